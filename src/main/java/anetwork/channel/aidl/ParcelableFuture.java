/*
 * Binder interface that mirrors a Future over a NetworkResponse, with cancel, isDone, isCancelled
 * and a timed getResponse. ParcelableFutureStub decodes transaction codes 1 to 4 into those calls
 * and encodes each result into the reply, with booleans written as 1 or 0.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

public interface ParcelableFuture extends IInterface {
    public abstract static class ParcelableFutureStub extends Binder implements ParcelableFuture {

        public ParcelableFutureStub() {
            // Registering the descriptor lets a same-process queryLocalInterface return this
            // object.
            this.attachInterface(this, "anetwork.channel.aidl.ParcelableFuture");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.ParcelableFuture");
                    break;
                }
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    // The interrupt flag arrives as an int, and any non-zero value means true.
                    boolean bRet = cancel(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(bRet ? 1 : 0);
                    break;
                }
                case 2: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    boolean bRet = isDone();
                    reply.writeNoException();
                    reply.writeInt(bRet ? 1 : 0);
                    break;
                }
                case 3: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    boolean bRet = isCancelled();
                    reply.writeNoException();
                    reply.writeInt(bRet ? 1 : 0);
                    break;
                }
                case 4: {
                    data.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    // The timeout is read as a long and passed unchanged to getResponse.
                    NetworkResponse response = getResponse(data.readLong());
                    reply.writeNoException();
                    // A leading 1 or 0 tells the reader whether a response follows, since a null
                    // response writes nothing after it.
                    if (response != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as being written as a
                        // return value.
                        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                default: {
                    // Codes other than the interface query and 1 to 4 are left to Binder.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }
    }

    boolean cancel(boolean mayInterruptIfRunning) throws RemoteException;

    boolean isCancelled() throws RemoteException;

    boolean isDone() throws RemoteException;

    NetworkResponse getResponse(long timeout) throws RemoteException;
}
