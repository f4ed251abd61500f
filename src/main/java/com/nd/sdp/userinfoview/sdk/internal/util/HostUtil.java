/*
 * Resolves a service host from the app factory's configuration and keeps it in one shared
 * instance, so the configuration is read once for the first module asked.
 */
package com.nd.sdp.userinfoview.sdk.internal.util;

import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

public class HostUtil {
    private String mHost;

    private HostUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 单例获取
     *@return 实例
     */
    public static HostUtil instance() {

        return Loader.instance;
    }

    /**
     * Holder class: the instance is built only when instance() first touches Loader, and JVM class
     * initialization runs this once.
     */
    private static final class Loader {
        private static final HostUtil instance = new HostUtil();

        private Loader() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public String getHost(String moudle) {
        // Only the first result is stored, so later calls with another module still get that first
        // host; the non-empty "unknown_host" fallback is cached too.
        if (StringUtil2.isEmpty(mHost)) {
            mHost = getHostInternal(moudle);
        }
        return mHost;
    }

    private String getHostInternal(String moudle) {

        return AppFactory.instance()
                                 .getConfigManager()
                                 .getServiceBean(moudle)
                                 .getProperty("host", "unknown_host");
    }
}
