/*
 * Binder interface through which a token-refresh result is reported back to the caller, which may
 * be in another process. UcCallbackStub is the receiving side: it registers itself under
 * DESCRIPTOR and maps incoming transaction codes to onSuccess and onFailure. UcCallbackProxy is
 * the sending side: it wraps a remote IBinder and turns each method call into a transaction that
 * carries the same descriptor. asInterface chooses between the local stub and a new proxy.
 */
package com.nd.uc.authentication.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

public interface UcCallback extends IInterface {

    void onSuccess() throws RemoteException;

    void onFailure() throws RemoteException;

    abstract class UcCallbackStub extends Binder implements UcCallback {
        private static final String DESCRIPTOR = "com.nd.uc.authentication.service.IUcCallback";

        public UcCallbackStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Cast an IBinder object into an com.nd.uc.authentication.service.IUcCallback
         * interface, generating a proxy if needed.
         */
        public static UcCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local binder yields the object itself, so calls become direct Java calls;
            // otherwise a proxy marshals them.
            if (((iin != null) && (iin instanceof UcCallback))) {
                return ((UcCallback) iin);
            }
            return new UcCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same string the proxy
                    // writes as its token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR, so the method runs only for matching clients.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFailure();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class UcCallbackProxy implements UcCallback {
            private IBinder remote;

            UcCallbackProxy(IBinder remote) {
                this.remote = remote;
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: it blocks until the stub has run
                    // onSuccess and written its reply. readException then rethrows any exception
                    // the stub reported.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and go back to it whether or not the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Proxy and stub must agree on these codes; renumbering one side sends calls to the wrong
         * method.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

}
