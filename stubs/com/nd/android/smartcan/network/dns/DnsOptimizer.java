package com.nd.android.smartcan.network.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the maker's network library DNS optimizer: resolves a host through the system
 * resolver (no HTTP-DNS service is set up in this build).
 */
public final class DnsOptimizer {
    private static final DnsOptimizer INSTANCE = new DnsOptimizer();

    private DnsOptimizer() {
    }

    public static DnsOptimizer getInstance() {
        return INSTANCE;
    }

    /**
     * 解析不了的主机返回空数组
     */
    public static InetAddress[] getBetterHostByName(String host) {
        try {
            return InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            return new InetAddress[0];
        }
    }
}
