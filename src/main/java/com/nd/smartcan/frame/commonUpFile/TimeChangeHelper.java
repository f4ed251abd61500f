/*
 * Holds the static reset() entry point that TimeChangeReceiver calls.
 */
package com.nd.smartcan.frame.commonUpFile;

public class TimeChangeHelper {

    public static void reset() {
    }
}
