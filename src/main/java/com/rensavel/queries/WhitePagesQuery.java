/*
 * Holds the nine string parameters of a page search and, when run, passes them in one call to
 * RestService.searchWPAndYP, returning its PagesResponse. Every field is final and set once in the
 * constructor, so the serialized query carries exactly what RensavelRestProxy supplied, including
 * an auth token generated before the query was built.
 */
package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.PagesResponse;

import java.io.IOException;

/**
 * Serves both white- and yellow-pages searches. searchType, set by RensavelRestProxy to wp_srch or
 * yp_srch, selects which one.
 */
public class WhitePagesQuery extends Query {

	private static final long serialVersionUID = -661922454286310141L;
	private static final String TAG = WhitePagesQuery.class.getSimpleName();
	private final String auth;
	private final String login;
	private final String query;
	private final String searchType;
	private final String startPage;
	private final String statisticKey;
	private final String location;
	private final String lat;
	private final String lon;

	/**
	 * All nine arguments are Strings, so the compiler cannot catch two that are swapped; this
	 * parameter order is the same order performQuery passes to searchWPAndYP.
	 */
	public WhitePagesQuery(String login, String query, String statisticKey, String searchType, String auth, String startPage,
			String location, String lat, String lon) {
		this.login = login;
		this.query = query;
		this.statisticKey = statisticKey;
		this.searchType = searchType;
		this.auth = auth;
		this.startPage = startPage;
		this.location = location;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public PagesResponse performQuery(RestService restService) throws IOException, RensavelException {
		Log.d(TAG, "q:" + query + ", searchType: " + searchType);
		return restService.searchWPAndYP(login, query, statisticKey, searchType, auth, startPage, location, lat, lon);
	}

	@Override
	public String toString() {
		return String.format("Query: q:%s, searchType:%s ", query, searchType);
	}
}
