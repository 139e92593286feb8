/*
 * Binder interface that carries one pay result, a code and a message, between processes. Stub is
 * the receiving side: onTransact unpacks a call and invokes onPayCallback. Proxy is the sending
 * side and writes the token, code and message into a Parcel. asInterface returns the local object
 * when the binder lives in the same process, and a Proxy otherwise.
 */
package com.zenlalio.android.paysdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Pay result callback passed over Binder from the pay screen to CoolpayApi.
 */
public interface PayCallback extends IInterface {

    abstract class Stub extends Binder implements PayCallback {
        /**
         * Proxy writes this as the interface token, and the receiver checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.zenlalio.android.paysdk.aidl.PayCallback";
        public static final int TRANSACTION_onPayCallback = 1;

        public Stub() {
            // Same-process callers find the stub itself and skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转化为接口
         */
        public static PayCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in the Stub constructor only when
            // the binder is local; any other result falls through to a Proxy.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof PayCallback) {
                return (PayCallback) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onPayCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the code first, then the message, matching the Proxy write order.
                    onPayCallback(data.readInt(), data.readString());
                    return true;
                // Answers the framework's descriptor query with the interface name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements PayCallback {
            private final IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * 返回支付结果（单向调用，不等待）
             */
            @Override
            public void onPayCallback(int resultCode, String result) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(resultCode);
                    parcel.writeString(result);
                    // FLAG_ONEWAY returns at once with a null reply, so nothing the receiver
                    // throws reaches this caller.
                    mRemote.transact(TRANSACTION_onPayCallback, parcel, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws.
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * 返回支付结果
     */
    void onPayCallback(int resultCode, String result) throws RemoteException;
}
