package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.PagesResponse;

import java.io.IOException;

public class BranchesQuery extends Query {
	private static final long serialVersionUID = 7556259194758968539L;
	private static final String TAG = BranchesQuery.class.getSimpleName();
	private final String query;
	
	/**
	 * RensavelRestProxy passes a branches URL here. It is handed to getBranches unchanged, and the
	 * final field keeps it fixed for this query object.
	 */
	public BranchesQuery(String query) {
		super();
		this.query = query;
	}

	@Override
	public PagesResponse performQuery(RestService restService) throws IOException, RensavelException {
		Log.d(TAG, "q:" + query);

		return restService.getBranches(query);
	}

	@Override
	public String toString() {
		return String.format("Query: %s", query);
	}
}
