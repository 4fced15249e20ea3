/*
 * Wraps android.util.Log calls at error, warning, info and verbose levels, and emits each only
 * when Config.isLogEnabled() returns true.
 */
package com.rensavel;

import android.util.Log;

public class Logger {
	public static void loge(String tag, String message, Throwable e) {
		if (Config.isLogEnabled()) Log.e(tag, message, e);
	}
	
	public static void logw(String tag, String message) {
		if (Config.isLogEnabled()) Log.w(tag, message );
	}
	
	public static void logi(String tag, String message) {
		// Info alone also drops a null message instead of passing it on.
		if (Config.isLogEnabled() && message !=null ) Log.i(tag, message);
	}
	
	public static void logv(String tag, String message) {
		if (Config.isLogEnabled()) Log.v(tag, message);
	}
	
}
