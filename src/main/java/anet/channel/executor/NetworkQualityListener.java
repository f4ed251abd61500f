/*
 * Logs each network-quality change, with the speed class and the sampled average speed, and
 * resizes the core of the shared high-priority pool to match.
 */
package anet.channel.executor;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.SpeedSampler;
import anet.channel.util.ALog;

import com.nd.sdp.imapp.fix.Hack;

final class NetworkQualityListener implements INetworkQualityChangeListener {

    NetworkQualityListener() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
        ALog.i("awcn.ThreadPoolExecutorFactory", "", null, "Network", networkSpeed, "Speed", (int) SpeedSampler.getInstance().getAverageSpeed() * 1024);
        // A Slow speed raises the core size to 3 and any other speed sets it back to 2. Both
        // values stay below the pool maximum of 6 set in ThreadPools.
        ThreadPools.getHighPriorityPool().setCorePoolSize(networkSpeed == NetworkSpeed.Slow ? 3 : 2);
    }
}
