/*
 * Carries a PayCallback binder inside a Parcel so that another process can send a pay result back.
 * Writing stores only the callback's binder. Reading wraps that binder in a proxy with
 * asInterface, and onPayCallback forwards through the proxy and logs any failure.
 */
package com.zenlalio.android.paysdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlalio.android.paysdk.utils.CoolPayLog;

public class PayResponse implements Parcelable {
    // Remote callback that receives the pay result
    public final PayCallback payCallback;

    public PayResponse(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public PayResponse(Parcel in) {
        this.payCallback = PayCallback.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Any exception from the remote call is logged and dropped, such as a RemoteException when the
     * other process has gone, so callers never see it.
     */
    public void onPayCallback(int resultCode, String result) {
        try {
            payCallback.onPayCallback(resultCode, result);
        } catch (Exception e) {
            CoolPayLog.e(PayResponse.class.getSimpleName(), "onPayCallback:error:", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(this.payCallback.asBinder());
    }

    public static final Creator<PayResponse> CREATOR = new Creator<PayResponse>() {
        @Override
        public PayResponse createFromParcel(Parcel in) {
            return new PayResponse(in);
        }

        @Override
        public PayResponse[] newArray(int size) {
            return new PayResponse[size];
        }
    };
}
