/*
 * Parses XML replies with the Simple XML Persister. A registry strategy lets the bound converters
 * handle Integer, Boolean, Double and Float values, and CustomMatcher is passed to the Persister.
 * Each parse reads the text at most twice: first into a fresh RensavelError, then, only if no
 * error code was found, into the caller's object. A code found in the first pass turns into a
 * thrown RensavelException.
 */
package com.rensavel.communication;

import android.util.Log;

import com.rensavel.entity.RensavelError;
import com.rensavel.parcer.BooleanConverter;
import com.rensavel.parcer.CustomMatcher;
import com.rensavel.parcer.DoubleConverter;
import com.rensavel.parcer.FloatConverter;
import com.rensavel.parcer.IntegerConverter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;

public final class XMLDataParser implements DataParser {

	private Registry registry;
	private RegistryStrategy strategy;
	private Persister serializer;

	private static final String LOG_TAG = "XMLDataParser.class";

	public XMLDataParser() {
		init();
	}

	/**
	 * Converters are bound after the Persister is built; the strategy holds the registry object
	 * itself, so these bindings still apply. All binds share one try, so a failed bind is logged
	 * and the remaining binds are skipped.
	 */
	protected void init() {
		this.registry = new Registry();
		this.strategy = new RegistryStrategy(this.registry);
		
		this.serializer = new Persister(strategy, new CustomMatcher());
		try {
			this.registry.bind(Integer.class, new IntegerConverter());
			this.registry.bind(Boolean.class, new BooleanConverter());
			this.registry.bind(Double.class, new DoubleConverter());
			this.registry.bind(Float.class, new FloatConverter());
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString(), e);
		}
	}

	@Override
	public <T> T parse(String data, T toType) throws RensavelException {
		RensavelError error = new RensavelError();
		Reader reader = new StringReader(data);
		String serializerAction = "parse Error";
		try {
			// Every body is first read as a RensavelError. Non-strict reading ignores elements the
			// class doesn't map.
			serializer.read(error, reader, false);
			if (error.getCode() == null) {
				// likely not an error
				reader = new StringReader(data);
				serializer.read(toType, reader, false);
			}
		} catch (Exception e) {
			// Parse failures are only logged. The caller then gets toType as filled so far, or a
			// RensavelException if an error code was already read.
			Log.e(LOG_TAG, "Serializer Action: " + serializerAction + " "
					+ e.getMessage() + " Stacktrace:"
					+ e.getStackTrace().toString());
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "could not close reader " + e.getMessage()
						+ " Stacktrace:" + e.getStackTrace().toString());
			}
		}
		// A non-null code throws even if the first read failed partway after setting it.
		if (error.getCode() != null) {
			Log.e(LOG_TAG, "RensavelError: " + error.getMessage());
			throw new RensavelException(error);
		} else {
			return toType;
		}
	}
}
