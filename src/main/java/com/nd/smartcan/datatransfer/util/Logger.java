/*
 * Static logging helpers: debug passes through only when debugEnabled is set, and error uses WARN
 * priority. log returns early when disabled, otherwise formats the message with String.format when
 * arguments are given and appends the throwable's stack trace if one is passed.
 */
package com.nd.smartcan.datatransfer.util;

import android.util.Log;

public final class Logger {

	private static volatile boolean enabled = true;
	private static volatile boolean debugEnabled = false;

	public static void debug(String message, Object... args) {
		if (debugEnabled) {
			log(Log.DEBUG, null, message, args);
		}
	}

	public static void error(String message, Object... args) {
		log(Log.WARN, null, message, args);
	}



	private static void log(int priority, Throwable e, String message, Object... args) {
		if (!enabled) {
			return;
		}
		if (args.length > 0) {
			message = String.format(message, args);
		}
		if (e != null) {
			String errorDesc;
			if (message == null) {
				errorDesc = e.getMessage();
			} else {
				errorDesc = message;
			}
			message = String.format("%1$s\n%2$s", errorDesc, Log.getStackTraceString(e));
		}
	}

}
