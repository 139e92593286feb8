/*
 * Wraps an ILoginResult binder interface so it can travel in a Bundle as a Parcelable.
 * writeToParcel stores only the binder, and the Parcel constructor turns it back into the
 * interface with Stub.asInterface. The three callback methods forward to the wrapped interface and
 * log and swallow any exception, so a caller never sees a remote failure.
 */
package com.zenlalio.account.view.login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenlalio.account.ILoginResult;
import com.zenlalio.sdk.common.utils.Logger;

import java.util.Arrays;

public class LoginResult implements Parcelable {
    private static final String TAG = "LoginResult";
    private final ILoginResult mResult;

    public LoginResult(ILoginResult result) {
        mResult = result;
    }

    public LoginResult(Parcel source) {
        // When the parcel came from another process, this yields a proxy, and calls on it go back
        // across the binder.
        mResult = ILoginResult.Stub.asInterface(source.readStrongBinder());
    }

    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel source) {
            return new LoginResult(source);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the binder is written, and it is read back with readStrongBinder in the Parcel
        // constructor.
        dest.writeStrongBinder(mResult.asBinder());
    }

    public void onCancel() {
        try {
            Logger.log(TAG,"onCancel: ");
            mResult.onCancel();
        } catch (Exception e){
            Logger.logError(TAG,"onCancel: Exception->",e);
        }
    }

    public void onError(String code, String message) {
        try {
            Logger.log(TAG,"onError: code="+code+"message="+message);
            mResult.onError(code,message);
        } catch (Exception e){
            Logger.logError(TAG,"onError: Exception->",e);
        }
    }

    public void onSuccess(Bundle bundle) {
        try {
            // The log lists only the bundle's keys, not its values, which include the token.
            Logger.log(TAG,"onSuccess: bundle="+ Arrays.toString(bundle.keySet().toArray()));
            mResult.onSuccess(bundle);
        } catch (Exception e){
            Logger.logError(TAG,"onSuccess: Exception->",e);
        }
    }
}
