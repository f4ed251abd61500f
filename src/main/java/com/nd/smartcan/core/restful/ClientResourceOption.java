/*
 * Turns the replacement of request URLs by the DNS optimizer on or off, as a process-wide setting
 * held in NetworkOptions.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.android.smartcan.network.dns.DnsOptimizer;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 为了实现在切换网络之间是否服务IP代理的实现
 * <p>
 */
public final class ClientResourceOption{
    private static final String TAG = "ClientResourceOption";

    private ClientResourceOption() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 是否开启服务IP代理
     */
    public static void enableNetworkConverter(boolean isEnable) {
        // Enabling installs the shared DnsOptimizer instance as converter; disabling passes null,
        // which clears any converter.
        NetworkOptions.setUrlConverter(isEnable ? DnsOptimizer.getInstance() : null);
        Logger.i(TAG,"enableNetworkConverter "+isEnable);
    }
}
