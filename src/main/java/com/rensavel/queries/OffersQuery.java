package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.PagesResponse;

import java.io.IOException;

public class OffersQuery extends Query {
	private static final long serialVersionUID = 7556259194758968539L;
	private static final String TAG = OffersQuery.class.getSimpleName();
	private final String query;

	/**
	 * RensavelRestProxy passes an offers URL here. It is handed to getOffers unchanged; this class
	 * differs from BranchesQuery only in that call and toString.
	 */
	public OffersQuery(String query) {
		super();
		this.query = query;
	}

	@Override
	public PagesResponse performQuery(RestService restService) throws IOException, RensavelException {
		Log.d(TAG, "q:" + query);

		return restService.getOffers(query);
	}

	@Override
	public String toString() {
		return String.format("Query: query: %s", query);
	}
}
