/*
 * Passes warnings to android.util.Log, and "" + msg turns a null message into the text null.
 */
package com.jaldevex.zpqzw.utils;

public class Log {
	public static void w(String tag, String msg) {
		android.util.Log.w(tag, "" + msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		android.util.Log.w(tag, "" + msg, t);
	}
}
