package com.rensavel.communication;

import com.rensavel.entity.AutoSuggestList;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.PagesResponse;
import com.rensavel.net.HttpHost;

import java.io.IOException;

/**
 * Blocking calls, so run them off the main thread. IOException means a transport failure or an
 * unexpected HTTP status; RensavelException means a server-reported error.
 */
public interface RestService {

	PagesResponse searchWPAndYP(String login, String query,
			String statisticKey, String searchType, String auth,
			String startPage, String location, String lat, String lon) throws IOException, RensavelException;

	AutoSuggestList autosuggest(String q, String type, String pid,
			String maxHits) throws IOException, RensavelException;

	AutoSuggestList autosuggestExact(String q, String type, String pid)
			throws IOException, RensavelException;

	/**
	 * Takes a complete URL. The host comes from that URL, not from getHost().
	 */
	PagesDetailsResponse getDetails(String detailsUrl) throws IOException,
			RensavelException;

	PagesResponse getBranches(String query) throws IOException, RensavelException;

	PagesResponse getOffers(String query) throws IOException, RensavelException;

	HttpHost getHost();
}
