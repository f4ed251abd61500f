package com.hy.nd.android.video.common.net;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Describes the type of a network.
 *
 */
public enum NetworkType {

    /**
     * WLAN网络
     */
    WIFI,

    /**
     * 移动网络
     */
    MOBILE,

    /**
     * 其他网络
     */
    UNKNOWN,

    /**
     * 无网络连接
     */
    NO_CONNECT;

    NetworkType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
