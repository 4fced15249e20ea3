package com.rensavel.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.rensavel.RensavelApplication;
import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.config.RensavelConfig;
import com.rensavel.config.RensavelEnvironment;
import com.rensavel.entity.Item;
import com.rensavel.entity.PropertyList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

	public static boolean isNetworkConnected(Context context) {
		boolean resultSuccess = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// Only the active network is checked. With no active network the result is false.
		if (netInfo != null && netInfo.isConnected()) {
			resultSuccess = true;
		}
		return resultSuccess;
	}

	/**
	 * Show if there is no location data
	 * 
	 */
	public static void showNoLocationDialog(Fragment fragment) {

		// The fragment must be attached here and again when the settings button is tapped, because
		// both places use getActivity().
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setMessage(R.string.no_location);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Show location settings when the user acknowledges the
				// alert dialog
				fragment.getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Show dialog if route calculation is failed
	 * 
	 */
	public static void showRouteCalculationFailDialog(Fragment fragment) {

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.route_calculation_err);
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Format time in minutes to hours and minutes
	 * 
	 * @param time time in minutes
	 * @return formatted time
	 */
	public static String formatTime(Context context, float time) {
		StringBuilder result = new StringBuilder();
		// Rounds before splitting into hours and minutes, so 59.6 becomes 60 and shows as 1 hour 0
		// minutes. 125.4 gives 2 hours 5 minutes.
		float t = Math.round(time);
		if (t / 60 >= 1) {
			int hours = (int) (t / 60);
			result.append(hours).append(context.getString(R.string.hours));
			int min = (int) (t % 60);
			result.append(min).append(context.getString(R.string.minutes));
		} else {
			result.append((int) t).append(context.getString(R.string.minutes));
		}
		return result.toString();
	}

	/**
	 * Determines whether one Location reading is better than the current Location
	 * fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 * @return result of location comparison
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {

		boolean isBetterLocation = false;
		// If either fix is null, the new one counts as better, so a first reading is always
		// accepted.
		if (currentBestLocation == null || location == null)
			return true;

		// Use a two minutes interval as a threshold
		final int TWO_MINUTES = 1000 * 60 * 2;
		// check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// 120000 ms. A difference of exactly two minutes is neither significantly newer nor older,
		// so it goes on to the accuracy checks.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use the new
		// location
		// because the user has likely moved
		if (isSignificantlyNewer) {
			isBetterLocation = true;
			// If the new location is more than two minutes older, it must be worse
		} else if (isSignificantlyOlder) {
			isBetterLocation = false;
		} else {

			// Check whether the new location fix is more or less accurate
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			// A new fix up to 200 m less precise can still win, but only when it is newer and
			// comes from the same provider.
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			// Check if the old and new location are from the same provider
			boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

			// Determine location quality using a combination of timeliness and accuracy
			if (isMoreAccurate) {
				isBetterLocation = true;
			} else if (isNewer && !isLessAccurate) {
				isBetterLocation = true;
			} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				isBetterLocation = true;
			}
		}

		return isBetterLocation;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public static String formatDistanceString(Context context, float distance) {
		StringBuffer result = new StringBuffer();
		// Below 1000 the metres are truncated rather than rounded, so 999.9 shows as 999.
		if (distance < 1000.0f) {
			result.append((int) distance + context.getString(R.string.meters));
		} else {
			// Rounds to one decimal in kilometres. 1234 m gives 1.2, and 15678 m gives 15.7, which
			// the next branch shows as 16.
			float roundedKMDistance = Math.round(distance / 100) / 10.0f;
			if (roundedKMDistance > 10.0f) {
				result.append(Math.round(roundedKMDistance) + " " + context.getString(R.string.km));
			} else {
				result.append(roundedKMDistance + " " + context.getString(R.string.km));
			}
			if (roundedKMDistance > 999.0f) {
				result.insert(result.length() - 6, ",");
			}
		}
		return result.toString();
	}
	
	public static void saveSearchedWhatAndWhere(Context context, String what, String where)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("what_search", what);
        editor.putString("where_search", where);
        // commit writes synchronously on the calling thread and returns only after the values are
        // stored.
        editor.commit();
	}
	
	
	public static void saveSearchedWhatAndWhere(Context context, String where)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Leaves the saved "what" value unchanged.
        editor.putString("where_search", where);
        editor.commit();
	}
	
	public static String getSearchedWhat(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when nothing has been saved.
        return preferences.getString("what_search", "");
	}
	
	 public static boolean isInTestMode(Context context)
    {
    	final boolean isInDebugMode = isInDebugMode(context);
    	
    	final boolean useProdHostPermanently = RensavelConfig.getEnvironment() == RensavelEnvironment.Prod
				|| RensavelConfig.getEnvironment() == RensavelEnvironment.Test;
		// True only for debuggable builds whose configured environment is neither Prod nor Test.
		return isInDebugMode && !useProdHostPermanently;
    }
	 
	public static boolean isInDebugMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	/**
	 * Converts a date from yyyy-MM-dd to dd.MM.yyyy
	* @param date
	* @return formatted date, or null if the date cannot be parsed
	*/
	public static String formatDate(String date){

	String COMMENT_DATE_FORMAT = "yyyy-MM-dd";
	SimpleDateFormat dateFormat = new SimpleDateFormat(COMMENT_DATE_FORMAT);

	String rensavelRatingDateFormat = "dd.MM.yyyy";
	SimpleDateFormat newSDF = new SimpleDateFormat(rensavelRatingDateFormat);

	String r = null;
	try {
		// parse reads from the start of the text and ignores anything after a match. On a
		// ParseException the error is logged and null is returned.
		r = newSDF.format(dateFormat.parse(date));
	} catch (ParseException e) {
		Logger.loge("Review.class_Entity", e.getMessage(), e);
	}
	return r;
	}
	
	
	/**
     * Change format of price
     *
     * @param price2format
     * @return String
     */
   public static String formatPrice(Double price2format)
    {
    	// Uses German symbols, so 1234.5 becomes "1.234,50". DecimalFormat rounds half-even by
    	// default, so 0.125 gives "0,12".
    	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.GERMAN);
    	df.applyPattern("#,###,##0.00");
    	return df.format(price2format);
    }
    
    /**
     * @return Current API version of device
     */
    public static int getCurrentAndroidVersion()
    {
    	return Build.VERSION.SDK_INT;
    }

	 /**
	  * Check fine Location permission
	  *	@return
	 */
	 public static boolean hasLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	 }

	/**
	 *	If Company is local hero 
	 *	@param Item
	 *	@return boolean
	 */
	public static boolean isLocalHeroCompany(Item item){
		PropertyList reviewProperty = item.getPropertyInfo(PropertyList.PropertyType.REVIEW);
		// Only the top tip's display flag decides. An item without a review property is never a
		// local hero.
		return reviewProperty != null && reviewProperty.getRatingAndReview().getTopTip() != null && reviewProperty.getRatingAndReview().getTopTip().isDisplay();
	}

	/**
	 *	Set local hero icon if company is local hero or not
	 *	@param View
	 *	@param int res of local hero logo
	 *	@param Item
	 */
	public static void setLocalHero(View view, int localHeroResource, Item item){
		ImageView companyLogoImageView = (ImageView) view.findViewById(localHeroResource);
		if (Utils.isLocalHeroCompany(item)) {
			((RensavelApplication) view.getContext().getApplicationContext()).getImageLoader();
			PropertyList reviewProperty = item.getPropertyInfo(PropertyList.PropertyType.REVIEW);
			String year = reviewProperty.getRatingAndReview().getTopTip().getYear();
			// Looks up the badge drawable by name, using the top tip year. getIdentifier returns 0
			// when no such drawable exists, and then the badge is hidden.
			int id =view.getResources().getIdentifier("local_rensavel_"+year, "drawable", view.getContext().getPackageName());

			if (id > 0){
				companyLogoImageView.setVisibility(View.VISIBLE);
				companyLogoImageView.setImageResource(id);
			}else {
				companyLogoImageView.setVisibility(View.GONE);
			}
		} else {
			companyLogoImageView.setVisibility(View.GONE);
		}
	}
}
