/*
 * Logs the current call stack at warning level, cut to a requested depth. It behaves the same as
 * LogUtils.printInvokeStack.
 */
package com.nd.sdp.im.editwidget.util;

import android.util.Log;

public class InvokeStackLogger {

	public static void printInvokeStack() {
		printInvokeStack("jdoe", 0);
	}

	public static void printInvokeStack(String tag, int deep) {
		StringBuilder sb = new StringBuilder("");
		Exception ex = new Exception("hhhhhhhhhhhhhhhhhhh");
		StackTraceElement[] se = ex.getStackTrace();
		// A depth of 0 or less, or one larger than the stack, prints every frame. Frame 0 is this
		// method itself.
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
