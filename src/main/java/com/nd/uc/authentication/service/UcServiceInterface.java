/*
 * Binder interface for the token service. It offers two asynchronous refresh requests that take a
 * UcCallback and a synchronous query that returns the current user as JSON. UcServiceStub is the
 * service side, which UcService extends; it dispatches transaction codes to the three methods.
 * UcServiceProxy is the client side: it writes the interface token and arguments into a parcel,
 * sends it, and reads back any exception and the result. asInterface returns the stub itself for a
 * same-process binder and a proxy otherwise.
 */
package com.nd.uc.authentication.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

public interface UcServiceInterface extends IInterface {

    /**
     * In UcService this only queues the refresh; the outcome arrives later through the callback.
     */
    void refreshToken(UcCallback ucCallback) throws RemoteException;

    void forceRefreshToken(UcCallback ucCallback) throws RemoteException;

    /**
     * In UcService this returns an empty string, not null, when no user is logged in.
     */
    String getCurrentUserJson() throws RemoteException;

    abstract class UcServiceStub extends Binder implements UcServiceInterface {
        private static final String DESCRIPTOR = "com.nd.uc.authentication.service.IUcService";

        public UcServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Cast an IBinder object into an com.nd.uc.authentication.service.IUcService
         * interface, generating a proxy if needed.
         */
        public static UcServiceInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof UcServiceInterface))) {
                return ((UcServiceInterface) iin);
            }
            return new UcServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_refreshToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder. asInterface wraps it in a UcCallback
                    // proxy, or returns the client's own stub when that lives in this process, and
                    // yields null if the client sent none.
                    this.refreshToken(UcCallback.UcCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceRefreshToken: {
                    data.enforceInterface(DESCRIPTOR);
                    this.forceRefreshToken(UcCallback.UcCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentUserJson: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getCurrentUserJson();
                    // The exception header must come before the string to match the proxy, which
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class UcServiceProxy implements UcServiceInterface {
            private IBinder remote;

            UcServiceProxy(IBinder remote) {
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
            public void refreshToken(UcCallback ucCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder((((ucCallback != null)) ? (ucCallback.asBinder()) : (null)));
                    // Blocks until the service has queued the refresh and replied; it does not
                    // wait for the refresh itself.
                    remote.transact(TRANSACTION_refreshToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void forceRefreshToken(UcCallback ucCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((((ucCallback != null)) ? (ucCallback.asBinder()) : (null)));
                    remote.transact(TRANSACTION_forceRefreshToken, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentUserJson() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentUserJson, data, reply, 0);
                    // readException rethrows an exception reported by the service before any
                    // result is read.
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes must match on both ends; a new method needs the next free offset on both the stub
         * and the proxy.
         */
        static final int TRANSACTION_refreshToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_forceRefreshToken = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCurrentUserJson = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

}
