package com.rensavel.queries;

import android.app.Service;
import android.util.Log;

import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.rest.base.RestRequestListener;

import java.io.IOException;
import java.io.Serializable;

public abstract class Query implements Serializable {
	private static final long serialVersionUID = 3867472938266058584L;
	private static final String TAG = Query.class.getSimpleName();

	/**
	 * Runs synchronously on the calling thread and may throw. performRequest wraps it and turns
	 * the outcome into listener calls.
	 */
	public abstract <T extends Serializable> T performQuery(RestService restService) throws IOException, RensavelException;

	/**
	 * Each checked failure gives one onRequestFailed call: null for an IOException, the
	 * exception's own error for a RensavelException. Runtime exceptions from the query or the
	 * listener propagate to the caller.
	 */
	public <T extends Serializable> void performRequest(Service context, RestService restService, RestRequestListener<T> requestListener) {
		try {
			T result = performQuery(restService);
			requestListener.onRequestCompleted(result);
			Log.d(TAG, "no exception");
		} catch (IOException ex) {
			Log.d(TAG, "IOException: " + ex);
			ex.printStackTrace();
			requestListener.onRequestFailed(null);
		} catch (RensavelException ex) {
			Log.d(TAG, "RensavelException: " + ex);
			ex.printStackTrace();
			requestListener.onRequestFailed(ex.getError());
		}
	}

	public abstract String toString();
}
