/*
 * Speed filter that counts an average at or below 30 as slow, so 30.0 is slow and 30.5 is not.
 */
package anet.channel.executor;

import anet.channel.monitor.SpeedFilter;

import com.nd.sdp.imapp.fix.Hack;

final class SpeedThresholdFilter extends SpeedFilter {

    private final static int LOW_SPEED_KB = 30;

    SpeedThresholdFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isSlowSpeed(double avgSpeed) {
        return avgSpeed <= LOW_SPEED_KB;
    }

}
