/*
 * Carries one details URL, set by RensavelRestProxy.getPageDetails, through serialization to the
 * worker, where performQuery passes it unchanged to RestService.getDetails and returns its
 * PagesDetailsResponse.
 */
package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.PagesDetailsResponse;

import java.io.IOException;

public class PageDetailsQuery extends Query {
	private static final long serialVersionUID = 7553138547295445476L;
	private static final String TAG = PageDetailsQuery.class.getSimpleName();
	/**
	 * The field is final, so a query object always requests the URL it was built with.
	 */
	private final String detailsUrl;

	public PageDetailsQuery(String detailsUrl) {
		super();
		this.detailsUrl = detailsUrl;
	}

	@Override
	public PagesDetailsResponse performQuery(RestService restService)
			throws IOException, RensavelException {
		Log.d(TAG, "dUrl:" + detailsUrl);

		return restService.getDetails(detailsUrl);
	}

	@Override
	public String toString() {
		return String.format("Query: detailsUrl: %s", detailsUrl);
	}
}
