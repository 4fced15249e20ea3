/*
 * The base for requests, holding the URI while subclasses supply the method name and the processor
 * overload.
 */
package com.rensavel.net;

import android.text.TextUtils;

import java.io.IOException;

public abstract class HttpRequest extends DefaultHttpMessage {

	private final String uri;

	HttpRequest(String uri) {
		this.uri = uri;
	}
	
	public String getUri() {
		return uri;
	}
	
	@Override
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder();
		// The first line is the method and the URI, for example "GET items", and any non-empty
		// inherited text follows after a line break.
		sb.append(getMethod()).append(" ").append(uri).append("\r\n");
		String requestString = super.toFormattedString();
		if(!TextUtils.isEmpty(requestString)) { 
			sb.append(requestString).append("\r\n");
		}
		
		return sb.toString();
	}

	abstract String getMethod();

	abstract HttpResponse execute(HttpHost httpHost, HttpRequestProcessor processor) throws IOException;

	
}
