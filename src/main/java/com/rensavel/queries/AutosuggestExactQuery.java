/*
 * Wraps the three autosuggest parameters in a serializable Query whose performQuery logs them and
 * passes them unchanged to RestService.autosuggestExact.
 */
package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.AutoSuggestList;

import java.io.IOException;

public class AutosuggestExactQuery extends Query {
	
	private static final long serialVersionUID = -8080299801588463523L;
	private static final String TAG = AutosuggestExactQuery.class.getSimpleName();
	
	/**
	 * These fields are package-private rather than private, so AutosuggestQuery in the same
	 * package reads them directly when it logs and calls autosuggest.
	 */
	String q;
	String type;
	String pid;

	public AutosuggestExactQuery(String q, String type, String pid) {
		this.q = q;
		this.type = type;
		this.pid = pid;
	}

	@Override
	public AutoSuggestList performQuery(RestService restService)
			throws IOException, RensavelException {
		Log.d(TAG, this.toString());
		return restService.autosuggestExact(q, type, pid);
	}
	
	@Override
	public String toString() {
		return String.format("Query: q:%s type:%s pid:%s", q, type, pid);
	}

}
