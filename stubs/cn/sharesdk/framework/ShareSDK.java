/*
 * Stand-in for the ShareSDK social-share SDK (cn.sharesdk), which no registry here serves and whose
 * share services are not rebuilt: starting and stopping it does nothing; the platforms are those
 * of Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
