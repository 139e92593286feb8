/*
 * Carries the three outcomes of a login (success with an optional Bundle, error with a code and
 * message, or cancel) across a Binder boundary. A caller turns an IBinder into an ILoginResult
 * through Stub.asInterface, which returns the object itself when it lives in the same process and
 * otherwise wraps the binder in Proxy. Proxy writes each call into a Parcel under a transaction
 * code and sends it one-way. On the receiving side, Stub.onTransact checks the descriptor, reads
 * the arguments back in the same order and calls the matching abstract method. A process-wide
 * fallback, set once through setDefaultImpl, gets the call when transact reports it was not
 * handled; Default supplies empty handlers.
 */
package com.zenlalio.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginResult extends IInterface {

    abstract class Stub extends Binder implements ILoginResult {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zenlalio.account.ILoginResult";
        /**
         * Proxy and Stub select the method by these codes, so a peer built with different values
         * would dispatch to the wrong callback.
         */
        public static final int TRANSACTION_onSuccess = 1;
        public static final int TRANSACTION_onError = 2;
        public static final int TRANSACTION_onCancel = 3;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers in asInterface get it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转化为接口
         */
        public static ILoginResult asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // A non-null result means the binder is a local Stub; calls then go straight to its
            // methods with no parceling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ILoginResult) {
                return (ILoginResult) iInterface;
            }

            return new Proxy(iBinder);
        }

        public static boolean setDefaultImpl(ILoginResult iLoginResult) {
            // Only the first non-null implementation is kept; a later call or a null argument
            // leaves the fallback unchanged and returns false.
            if (Proxy.sDefaultImpl == null && iLoginResult != null) {
                Proxy.sDefaultImpl = iLoginResult;
                return true;
            }
            return false;
        }

        public static ILoginResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int mirrors the flag Proxy.onSuccess writes: 0 yields a null
                    // Bundle, and any other value means a Bundle follows in the parcel.
                    onSuccess(data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read is the
                    // error code and the second is the message, matching the write order in
                    // Proxy.onError.
                    onError(data.readString(), data.readString());
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    onCancel();
                    return true;
                // Answers the framework's descriptor query by writing the descriptor into the
                // reply parcel.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            // Any other code is handed to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ILoginResult {
            /**
             * The remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            /**
             * 远端未处理事务时使用的默认实现
             */
            public static ILoginResult sDefaultImpl;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 返回成功
             */
            @Override
            public void onSuccess(android.os.Bundle bundle) throws RemoteException {
                // The parcel comes from a pool and is recycled in finally, so it is returned even
                // when transact throws.
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // The flag lets the receiver tell a null Bundle from an empty one; for
                    // example, null sends just 0, and onTransact then passes null.
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // FLAG_ONEWAY: no reply parcel, the call does not wait. The default
                    // implementation is used only when transact returns false.
                    if (mRemote.transact(TRANSACTION_onSuccess, parcel, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The fallback receives the caller's own Bundle object, not a copy read back
                    // from the parcel.
                    Stub.getDefaultImpl().onSuccess(bundle);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * 返回错误/失败
             */
            @Override
            public void onError(String errorCode, String errorMsg) throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(errorCode);
                    parcel.writeString(errorMsg);

                    // Same one-way send and fallback rule as onSuccess; null strings are written
                    // as they are.
                    if (this.mRemote.transact(TRANSACTION_onError, parcel, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onError(errorCode, errorMsg);
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * 取消返回不等于返回错误
             */
            @Override
            public void onCancel() throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);

                    // The cancel transaction carries only the interface token, no arguments.
                    if (this.mRemote.transact(TRANSACTION_onCancel, parcel, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onCancel();
                } finally {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * 返回成功
     */
    void onSuccess(android.os.Bundle bundle) throws RemoteException;

    /**
     * 返回错误/失败
     */
    void onError(String errorCode, String errorMessage) throws RemoteException;

    /**
     * 取消返回不等于返回错误
     */
    void onCancel() throws RemoteException;


    /**
     * Each callback does nothing, and asBinder returns null, so this object has no binder to hand
     * to another process.
     */
    class Default implements ILoginResult {
        @Override
        public void onSuccess(android.os.Bundle bundle) {

        }

        @Override
        public void onError(String errorCode, String errorMessage) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
