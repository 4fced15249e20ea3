package com.rensavel.rest.base;

/**
 * Every call returns immediately, and RensavelRestProxy delivers the outcome later through its
 * ResponseListener. All String parameters, including lat, lon and startPage, pass through
 * unconverted.
 */
public interface RestProxy {

	/**
	 * fetches white pages
	 */
	void getWhitePages(String query, String statisticKey, String startPage, String location, String lat, String lon);

	/**
	 * fetches yellow pages
	 */
	void getYellowPages(String query, String statisticKey, String startPage, String location, String lat, String lon);

	/**
	 * Gets autosuggestion list
	 */
	void getAutoSuggestion(String q, String type, String pid, String maxHits);

	/**
	 * fetches page details for given url
	 */
	void getPageDetails(String detailsUrl);

	/**
	 * fetches branches
	 */
	void getBranches(String url);

	/**
	 * fetches offers
	 */
	void getOffers(String url);
}
