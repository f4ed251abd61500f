/*
 * Binder interface with one call that returns an INetwork for an integer type. The stub decodes
 * transaction code 1, reads the type, calls getNetwork and writes the network's binder back.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

public interface IRemoteNetworkGetter extends IInterface {
    // abstract functions
    public INetwork getNetwork(int type) throws RemoteException;

    public abstract static class RemoteNetworkGetterStub extends Binder implements IRemoteNetworkGetter {
        public RemoteNetworkGetterStub() {
            // Registers the descriptor so that a same-process queryLocalInterface returns this
            // object.
            this.attachInterface(this, "anetwork.channel.aidl.IRemoteNetworkGetter");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.IRemoteNetworkGetter");
                    break;
                }
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
                    // The type is the only argument and is read as one int after the interface
                    // token.
                    int netType = data.readInt();
                    INetwork network = this.getNetwork(netType);
                    reply.writeNoException();
                    // A null network is sent as a null binder.
                    reply.writeStrongBinder(network != null ? network.asBinder() : null);
                    break;
                }
                default: {
                    // Other codes are handled by Binder, which returns false for unknown ones.
                    result = super.onTransact(code, data, reply, flags);
                }
            }
            return result;
        }
    }
}
