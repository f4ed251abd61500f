/*
 * Binder interface for a remote connection that reports its state, session, target and stats and
 * can be disconnected. ConnectionStub is the receiving side. It registers its descriptor, and
 * onTransact maps each transaction code to one of these methods and writes the result into the
 * reply.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

public interface IConnection extends IInterface {
    // abstract functions
    public int getState() throws RemoteException;

    public ISession getSession() throws RemoteException;

    public void disconnect() throws RemoteException;

    public String getTarget() throws RemoteException;

    public Map getStats() throws RemoteException;

    public abstract static class ConnectionStub extends Binder implements IConnection {

        public ConnectionStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself within the same process.
            this.attachInterface(this, "anetwork.channel.aidl.Connection");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes map as follows: 1 getSession, 2 getState, 3 getTarget, 4 getStats, 5 disconnect.
         * Each handled case first checks the interface token with enforceInterface, which throws
         * SecurityException on a mismatch. It writes the no-exception header before any result, so
         * a caller must read in that order.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("anetwork.channel.aidl.Connection");
                    break;
                }

                case 2: {
                    data.enforceInterface("anetwork.channel.aidl.Connection");
                    int stateCode = this.getState();
                    reply.writeNoException();
                    reply.writeInt(stateCode);
                    break;
                }
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.Connection");
                    ISession session = this.getSession();
                    reply.writeNoException();
                    // A null session is sent as a null binder rather than failing.
                    reply.writeStrongBinder(session != null ? session.asBinder() : null);
                    break;
                }
                case 5: {
                    data.enforceInterface("anetwork.channel.aidl.Connection");
                    this.disconnect();
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    data.enforceInterface("anetwork.channel.aidl.Connection");
                    String target = this.getTarget();
                    reply.writeNoException();
                    reply.writeString(target);
                    break;
                }
                case 4: {
                    data.enforceInterface("anetwork.channel.aidl.Connection");
                    Map stats = this.getStats();
                    reply.writeNoException();
                    reply.writeMap(stats);
                    break;
                }
                default: {
                    // Unknown codes go to Binder, which returns false for them.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }

    }
}
