/*
 * Adds a maxHits limit to the exact autosuggest query and sends all four strings to
 * RestService.autosuggest instead of autosuggestExact, returning its AutoSuggestList.
 */
package com.rensavel.queries;

import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.entity.AutoSuggestList;

import java.io.IOException;

public class AutosuggestQuery extends AutosuggestExactQuery {
	private static final long serialVersionUID = 3151076075473838378L;
	private static final String TAG = AutosuggestQuery.class.getSimpleName();
	
	String maxHits;
	
	public AutosuggestQuery(String q, String type, String pid, String maxHits) {
		super(q, type, pid);
		this.maxHits = maxHits;
	}

	@Override
	public AutoSuggestList performQuery(RestService restService)
			throws IOException, RensavelException {
		// This method logs its own line rather than toString(), because toString() is inherited
		// unchanged and leaves out maxHits.
		Log.d(TAG, "q:" + q + " type:" + type + " pid:" + pid + " maxHits:" + maxHits);
		return restService.autosuggest(q, type, pid, maxHits);
	}

}
