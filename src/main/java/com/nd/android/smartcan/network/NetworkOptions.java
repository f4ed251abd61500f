/*
 * Holds one process-wide DnsOptimizer in a volatile static, so a converter set on any thread is
 * visible to every thread.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.dns.DnsOptimizer;

/**
 * 网络模块的全局选项：请求地址的转换器（服务IP代理），为 null 时不转换。
 */
public final class NetworkOptions {

    private static volatile DnsOptimizer sUrlConverter;

    private NetworkOptions() {
    }

    public static void setUrlConverter(DnsOptimizer urlConverter) {
        sUrlConverter = urlConverter;
    }
}
