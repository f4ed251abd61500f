package com.nd.datasdk;

import com.nd.cloudatlas.log.CloudAtlasLogger;
import com.nd.sdp.imapp.fix.Hack;

public class NDDataSdk {
    private static boolean jniLoaded = false;
    private static boolean jniInitialized = false;

    static {
        // Never runs, since Boolean.FALSE unboxes to false; it only keeps a compile-time reference
        // to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Property that indicates the JNI loading state.
     *
     * @return JNI load state.
     */
    public static boolean isJniLoaded() {
        return jniLoaded;
    }

    /**
     * Property that indicates the JNI initialization state.
     *
     * @return JNI init state.
     */
    public static boolean isJniInitialized() {
        return jniInitialized;
    }

    /**
     * Loads the native library.
     */
    public static void loadJni() {
        // Repeat calls return here, so the library is loaded at most once.
        if (jniLoaded) {
            CloudAtlasLogger.debug("Already load jni!");
            return;
        }

        try {
            System.loadLibrary("NDDataSdk");
        } catch (Exception e) {
            CloudAtlasLogger.error("Native sdk load failed", e);
        } catch (UnsatisfiedLinkError e) {
            CloudAtlasLogger.error("Native sdk load failed", new Exception(e));
        }
        // Set after the attempt even when the catch block ran, so a later call never tries to load
        // again.
        jniLoaded = true;
    }

    /**
     * Perform initialization for the jni.
     *
     * @param url  url passed to the native sdk
     * @param port port passed to the native sdk
     */
    public static void init(String url, int port) {
        // Only a successful native init sets the flag, so a failed or null-url call can be
        // retried.
        if (jniInitialized) {
            CloudAtlasLogger.debug("Already init jni!");
            return;
        }

        if (url != null) {
            jniInitialized = initJni(url, port);
            CloudAtlasLogger.info("Native init result = " + jniInitialized);
        } else {
            // A null url leaves the state unchanged and never calls native code.
            CloudAtlasLogger.warn("Url is invalid");
        }
    }

    private static native boolean initJni(String url, int port);

    /**
     * Sends big data through the native sdk.
     *
     * @param data      big data
     * @param encrypted encryption flag
     * @return is succeeded or not
     */
    public static native boolean sendBigDataJni(String data, boolean encrypted);

    /**
     * Returns the last error reported by the native sdk.
     *
     * @return the last error message
     */
    public static native String getLastErrorJni();
}
