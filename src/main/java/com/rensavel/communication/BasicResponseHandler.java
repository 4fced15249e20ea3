/*
 * Turns an HTTP response into a typed result. It reads the whole body as a string and passes it,
 * with a new empty instance of the target class, to the DataParser, which fills that instance. The
 * same parser and reflection path serve both the expected type and RensavelError.
 */
package com.rensavel.communication;

import android.util.Log;

import com.rensavel.entity.RensavelError;
import com.rensavel.net.EntityUtils;
import com.rensavel.net.HttpEntity;
import com.rensavel.net.HttpResponse;
import com.rensavel.net.ResponseHandler;

import java.io.IOException;

/**
 * Maps an HTTP response to T. A 200 parses the body, a 500 parses a RensavelError and throws it, and
 * any other status becomes an IOException.
 */
public class BasicResponseHandler<T> implements ResponseHandler<T> {
	private static final String LOG_TAG = "BasicResponseHandler";

	private final DataParser dataParser;
	private final Class<T> clazz;

	public BasicResponseHandler(DataParser dataParser, Class<T> toClass) {
		this.dataParser = dataParser;
		this.clazz = toClass;
	}

	@Override
	public T handleResponse(HttpResponse response) throws IOException, RensavelException {
		T retValue;
		if (response.getResponseCode() == 200) {
			HttpEntity entity = response.getEntity();
			String body = EntityUtils.toString(entity);
			// parse can still throw RensavelException here when the 200 body carries an error
			// code.
			retValue = dataParser.parse(body, instantiate(clazz));
		} else if (response.getResponseCode() == 500) {
			HttpEntity entity = response.getEntity();
			String body = EntityUtils.toString(entity);
			RensavelError error = dataParser
					.parse(body, instantiate(RensavelError.class));
			throw createRensavelException(error);
		} else {
			throw createIOException(response);
		}
		return retValue;
	}

	private RensavelException createRensavelException(RensavelError error) {
		return new RensavelException(error);
	}

	/**
	 * Uses the no-argument constructor; if that fails, the exception is logged and null is passed
	 * on to the parser.
	 */
	private static <K> K instantiate(Class<K> clazz) {
		K retValue = null;
		try {
			retValue = clazz.newInstance();
		} catch (InstantiationException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		return retValue;
	}

	private IOException createIOException(HttpResponse response) {
		// A 404 with message "Not Found" yields an IOException whose message is "404 Not Found".
		return new IOException(String.format("%s %s", response.getResponseCode(),
				response.getResponseMessage()));
	}
}
