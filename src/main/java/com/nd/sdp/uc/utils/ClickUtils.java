/*
 * Keeps one process-wide flag. The first isAllowClick call sets it and returns true, and every
 * later call returns false until reset clears it.
 */
package com.nd.sdp.uc.utils;

/**
 * 防止重复点击：放行一次点击后，直到 reset() 前都不再放行。
 */
public final class ClickUtils {

    private static boolean sClicked;

    private ClickUtils() {
    }

    public static synchronized boolean isAllowClick() {
        if (sClicked) {
            return false;
        }
        sClicked = true;
        return true;
    }

    public static synchronized void reset() {
        sClicked = false;
    }
}
