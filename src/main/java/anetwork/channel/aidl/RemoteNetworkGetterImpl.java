/*
 * Serves getNetwork by lazily creating one INetwork per type and caching it in the service's
 * networks array. Later calls with the same type return the same instance.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;

import anetwork.channel.spdy.SpdyNetwork;
import anetwork.channel.http.HttpNetwork;

class RemoteNetworkGetterImpl extends IRemoteNetworkGetter.RemoteNetworkGetterStub {

    final NetworkService service;

    RemoteNetworkGetterImpl(NetworkService service) {
        this.service = service;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public INetwork getNetwork(int type) throws RemoteException {
        // Locking the shared array makes the null check and the creation one step, so concurrent
        // callers cannot build two networks for one type.
        synchronized (service.networks) {
            if (service.networks[type] == null) {
                // Type 1 builds a SpdyNetwork and any other type an HttpNetwork. Type must be a
                // valid index into service.networks, or an ArrayIndexOutOfBoundsException is
                // thrown.
                switch (type) {
                    case 1:
                        service.networks[type] = new SpdyNetwork(service.context);
                        break;
                    default:
                        service.networks[type] = new HttpNetwork(service.context);
                        break;
                }
            }
            return service.networks[type];
        }
    }
}
