/*
 * A GET request with no body, which execute routes to the processor's GET overload.
 */
package com.rensavel.net;

import java.io.IOException;

public final class HttpGet extends HttpRequest {

	private static final String METHOD = "GET";

	public HttpGet(String uri) {
		super(uri);
	}

	@Override
	String getMethod() {
		return METHOD;
	}

	@Override
	HttpResponse execute(HttpHost httpHost, HttpRequestProcessor processor) throws IOException {
		return processor.process(httpHost, this);		
	}
}
