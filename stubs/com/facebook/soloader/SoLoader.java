package com.facebook.soloader;

import android.content.Context;

/**
 * Stand-in for Facebook's SoLoader (native library loader, not served for the JVM). Records that
 * init ran; there are no native libraries to unpack on the JVM.
 */
public final class SoLoader {
    private static boolean sInited;

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
