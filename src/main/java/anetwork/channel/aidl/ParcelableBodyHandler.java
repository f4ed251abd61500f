/*
 * Binder interface that passes a byte array to a handler, which may rewrite it, and asks whether
 * processing is complete. asInterface picks either the local object or a BodyHandlerProxy. The
 * proxy marshals the calls as codes 1 and 2, and the stub's onTransact unmarshals them. For code 1
 * the stub returns the int result and the possibly changed array, and the proxy copies the array
 * into the caller's buffer.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 处理body的变换
 */
public interface ParcelableBodyHandler extends IInterface {

    /**
     * When called through the proxy, both the returned int and the array's final contents travel
     * back to the caller.
     */
    int processBody(byte[] body) throws RemoteException;

    boolean isComplete() throws RemoteException;

    public abstract static class ParcelableBodyHandlerStub extends Binder
            implements ParcelableBodyHandler {

        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null. A binder in this process whose local interface is a
         * ParcelableBodyHandler is returned as is, with no transaction. Anything else is wrapped
         * in a proxy.
         */
        public static ParcelableBodyHandler asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface iin = remote
                    .queryLocalInterface("anetwork.channel.aidl.ParcelableBodyHandler");
            if (iin != null && iin instanceof ParcelableBodyHandler) {
                return (ParcelableBodyHandler) iin;
            }
            return new ParcelableBodyHandlerStub.BodyHandlerProxy(remote);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.ParcelableBodyHandler");
                    result = true;
                    break;
                }
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableBodyHandler");
                    // createByteArray allocates a new array, so the handler's changes reach the
                    // caller only through the array written back below.
                    byte[] bodys = data.createByteArray();
                    int len = processBody(bodys);
                    reply.writeNoException();
                    // The int is written before the array, matching the read order in
                    // BodyHandlerProxy.processBody.
                    reply.writeInt(len);
                    reply.writeByteArray(bodys);
                    result = true;
                    break;
                }
                case 2: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableBodyHandler");
                    boolean complete = this.isComplete();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0.
                    reply.writeInt(complete ? 1 : 0);
                    result = true;
                    break;
                }
                default: {
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return result;
        }

        private static class BodyHandlerProxy implements ParcelableBodyHandler {

            private IBinder remote;

            BodyHandlerProxy(IBinder remote) {
                this.remote = remote;
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int processBody(byte[] body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("anetwork.channel.aidl.ParcelableBodyHandler");
                    data.writeByteArray(body);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled when
                    // transact returns.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception reported by the handler before any result is read.
                    reply.readException();
                    result = reply.readInt();
                    // Copies the returned bytes into the caller's array in place.
                    // Parcel.readByteArray throws if the returned array's length differs from
                    // body's.
                    reply.readByteArray(body);
                } finally {
                    // Both parcels go back to the pool even when transact or a read throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("anetwork.channel.aidl.ParcelableBodyHandler");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so passing it on refers to the
                // handler itself.
                return this.remote;
            }
        }
    }
}
