/*
 * Logs the current call stack at warning level, one frame per line, for tracing who called a
 * method.
 */
package com.nd.sdp.im.common.utils.io;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

public class LogUtils {

    public LogUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A depth of 0 means every frame is printed.
     */
    public static void printInvokeStack() {
        printInvokeStack("jdoe", 0);
    }

    /**
     * A depth of 0 or less, or one larger than the stack, prints all frames. For example, a depth
     * of 3 on a 20-frame stack prints frames 0 to 2, where frame 0 is this method.
     */
    public static void printInvokeStack(String tag, int deep) {
        StringBuilder sb = new StringBuilder("");
        // The exception is never thrown. It only captures the stack trace at this point.
        Exception ex = new Exception("hhhhhhhhhhhhhhhhhhh");
        StackTraceElement[] se = ex.getStackTrace();
        if (deep <= 0) {
            deep = se.length;
        } else if (se.length < deep) {
            deep = se.length;
        }
        for (int i = 0; i < deep; i++) {
            sb.append(" " + se[i] + "\n");
        }
        Log.w(tag, sb.toString());
    }
}
