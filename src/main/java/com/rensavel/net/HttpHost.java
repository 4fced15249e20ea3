/*
 * Holds a scheme and a host name, and rebuilds the base URL that request URIs are appended to.
 */
package com.rensavel.net;

import android.util.Log;

public final class HttpHost {

	private final String host;
	private final String schema;

	public HttpHost(String schema, String host) {
		this.host = host;
		this.schema = schema;
	}

	public static HttpHost valueOf(String uri) {
		Log.i("valueOf", uri);
		// The input must contain "://", or reading index 1 throws. The host is the text up to the
		// next slash, so a port stays part of the host.
		String[] splitResult = uri.split("://");
		String schema = splitResult[0];
		String restUri = splitResult[1];
		String hostName = (restUri.contains("/") ? restUri.split("/")[0] : restUri);
		return new HttpHost(schema, hostName);
	}

	public String getHost() {
		return host;
	}

	public String getSchema() {
		return schema;
	}

	public String toAbsolutePath() {
		return String.format("%s://%s/", schema, host);
	}

	@Override
	public String toString() {
		return "HttpHost [host=" + host + ", schema=" + schema + "]";
	}

}
