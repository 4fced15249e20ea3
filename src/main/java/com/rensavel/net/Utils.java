/*
 * Static helpers shared by the HTTP classes.
 */
package com.rensavel.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Utils {

	private static final String LOG_TAG = Utils.class.getSimpleName();

	/**
	 * The constructor is private so no instance is made, and the assert fires only when assertions
	 * are enabled.
	 */
	private Utils() {
		assert false;
	}

	/**
	 * Write failures are logged, not thrown, so callers get whatever bytes were written before the
	 * error.
	 */
	public static byte[] consumeContent(HttpEntity entity) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			entity.writeTo(baos);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		return baos.toByteArray();
	}
}
