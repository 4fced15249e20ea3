/*
 * Static Android helpers for the login code: a connectivity check, reflective fragment creation
 * and opening a URL in another app.
 */
package com.rensavel.login.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class Util {

	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Builds a new instance of the fragment class with the given canonical name.
	 */
	public static Fragment getFragmentByString(String className) {
		try {
			// Needs a public no-argument constructor; any failure comes back as
			// IllegalArgumentException with the class name as message.
			return (Fragment) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(className, e);
		}
	}

	public static void openWebPage(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
