package com.rensavel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Search-service auth token "id.time.hash": the install id, the time in seconds and the URL-safe
 * Base64 SHA-256 of id, secret and time.
 */
public final class AuthTokenHelper {

	private static final String SECRET = "rensavel-edsp";
	private static final String UNIQUE_ID = "unique_id";

	private AuthTokenHelper() {
	}

	public static String generateToken(Context context) {
		String id = getUniqueId(context);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((id + SECRET + time).getBytes(StandardCharsets.UTF_8));
			return id + "." + time + "." + Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A random id made on first use and kept in the default preferences.
	 */
	public static synchronized String getUniqueId(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String id = preferences.getString(UNIQUE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(UNIQUE_ID, id).commit();
		}
		return id;
	}
}
