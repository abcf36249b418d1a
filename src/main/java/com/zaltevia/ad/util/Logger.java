/*
 * Thin forwarders to android.util.Log; the tests read the tags these calls write through
 * ShadowLog.
 */
package com.zaltevia.ad.util;

import android.util.Log;

/**
 * 日志
 */
public final class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
