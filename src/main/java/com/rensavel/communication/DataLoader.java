/*
 * Starts searches through the rest proxies, using a query and a place that callers set beforehand.
 * Each load method first picks the location filter: a set Location sends its latitude and
 * longitude with an empty where string, otherwise the stored where string is sent with empty
 * coordinates. loadPages resets the application's stored responses, then fires a yellow-pages and
 * a white-pages request from position 0, each with its own listener. loadMorePages fires one
 * request of the given type from a later position. setQuery, setWhereStringLocation and
 * setLocation take effect only for loads started after them.
 */
package com.rensavel.communication;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.BaseActivity;
import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.LoadMorePagesResponseListener;
import com.rensavel.listeners.OnCompleteLoadPagesListener;
import com.rensavel.listeners.PagesResponseListener;
import com.rensavel.listeners.tablet.TabletPagesResponseListener;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.RestProxy;
import com.mapbox.MapboxActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataLoader {

	private static final String TAG = DataLoader.class.getSimpleName();

	/**
	 * URL-encoded by setQuery; null until setQuery is first called.
	 */
	private String query;
	private String whereStringLocation = "";
	private Location location;

	public void loadMorePages(Context context,
			OnCompleteLoadPagesListener completeLoadPagesListener,
			PagesTypes pageType, int startPosition) {

		String lat = "";
		String lon = "";
		String where = "";

		// A Location of 52.52, 13.40 sends lat "52.52" and lon "13.4", with where left empty.
		if (getLocation() == null) {
			where = getWhereStringLocation(context);
		} else {
			lat = String.valueOf(getLocation().getLatitude());
			lon = String.valueOf(getLocation().getLongitude());
		}

		switch (pageType) {
		case WHITE_PAGES:
			RestProxy whitePagesProxyRestService = new RensavelRestProxy<>(
					context, new LoadMorePagesResponseListener(context,
							completeLoadPagesListener));
			whitePagesProxyRestService.getWhitePages(getQuery(), "",
					String.valueOf(startPosition), where, lat, lon);
			break;
		case YELLOW_PAGES:
			RestProxy yellowPagesProxyRestService = new RensavelRestProxy<>(
					context, new LoadMorePagesResponseListener(context,
							completeLoadPagesListener));
			yellowPagesProxyRestService.getYellowPages(getQuery(), "",
					String.valueOf(startPosition), where, lat, lon);
			break;
		// Any other page type only logs; no request is sent and the listener is never called.
		default:
			Log.e(TAG, "loadMorePages for pageType: " + pageType.toString()
					+ " not supported!");
			break;
		}
	}

	public void loadPages(FragmentActivity activity) {

		String lat = "";
		String lon = "";
		String where = "";

		if (getLocation() == null) {
			where = getWhereStringLocation(activity);
		} else {
			lat = String.valueOf(getLocation().getLatitude());
			lon = String.valueOf(getLocation().getLongitude());
		}

		RensavelApplication application = (RensavelApplication) activity
				.getApplication();
		// Runs before either request is sent, so replies from the two new requests arrive after
		// the reset.
		application.resetAllResponses();

		PagesTypes type = application.getCurrentPageType();

		RestProxy restProxy = new RensavelRestProxy<>(
				activity, new TabletPagesResponseListener(activity,
						PagesTypes.YELLOW_PAGES, 0, type));
		restProxy.getYellowPages(getQuery(), "", "0", where, lat, lon);

		RestProxy restWhiteProxy = new RensavelRestProxy<>(
				activity, new TabletPagesResponseListener(activity,
						PagesTypes.WHITE_PAGES, 0, type));
		restWhiteProxy.getWhitePages(getQuery(), "", "0", where, lat, lon);
	}

	public void loadPages(FragmentActivity activity,
			BaseActivity.AfterLoadListener listener) {

		String lat = "";
		String lon = "";
		String where = "";

		// Reads the field directly, unlike the other two load methods, which go through
		// getLocation(); both give the same value here.
		if (location == null) {
			where = getWhereStringLocation(activity);
		} else {
			lat = String.valueOf(location.getLatitude());
			lon = String.valueOf(location.getLongitude());
		}

		RensavelApplication application = (RensavelApplication) activity
				.getApplication();
		application.resetAllResponses();

		// A MapboxActivity caller marks both listeners with MAP, any other activity with TABS.
		NoDataFoundActivity.CameFrom cameFrom = NoDataFoundActivity.CameFrom.TABS;
		if (activity instanceof MapboxActivity) {
			cameFrom = NoDataFoundActivity.CameFrom.MAP;
		}

		RestProxy restProxy = new RensavelRestProxy<>(
				activity, new PagesResponseListener(activity, cameFrom,
						PagesTypes.YELLOW_PAGES, 0, listener));
		restProxy.getYellowPages(query, "", "0", where, lat, lon);

		RestProxy restWhiteProxy = new RensavelRestProxy<>(
				activity, new PagesResponseListener(activity, cameFrom,
						PagesTypes.WHITE_PAGES, 0, listener));
		restWhiteProxy.getWhitePages(query, "", "0", where, lat, lon);
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		try {
			// URLEncoder turns spaces into '+', so "pizza hut" is stored as "pizza+hut"; null
			// becomes the empty string.
			this.query = query != null ? URLEncoder.encode(query, "UTF-8") : "";
		} catch (UnsupportedEncodingException e) {
			this.query = "";
		}
	}

	/**
	 * Returns the stored place, or "" when it is null or equals the default search-bar text. The
	 * text is checked both raw and with spaces as '+', the form that setWhereStringLocation's
	 * encoding produces.
	 */
	public String getWhereStringLocation(Context context) {

		String defaultLocationText = context.getApplicationContext().getString(
				R.string.search_bar_location_default_text);

		return (whereStringLocation != null
				&& !whereStringLocation.equals(defaultLocationText) && !whereStringLocation
					.equals(defaultLocationText.replace(" ", "+"))) ? whereStringLocation
				: "";
	}

	public void setWhereStringLocation(String whereStringLocation) {
		try {
			if (whereStringLocation != null) {
				this.whereStringLocation = URLEncoder.encode(
						whereStringLocation, "UTF-8");
			} else {
				this.whereStringLocation = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.whereStringLocation = "";
		}
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
