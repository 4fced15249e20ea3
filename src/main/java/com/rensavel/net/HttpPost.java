/*
 * A POST request that carries an HttpEntity body, which execute routes to the processor's POST
 * overload.
 */
package com.rensavel.net;

import java.io.IOException;

public final class HttpPost extends HttpRequest {

	private static final String METHOD = "POST";
	
	private final HttpEntity entity;

	public HttpPost(String uri, HttpEntity entity) {
		super(uri);
		
		this.entity = entity;
	}

	@Override
	String getMethod() {
		return METHOD;
	}	
	
	
	@Override
	HttpResponse execute(HttpHost httpHost, HttpRequestProcessor processor) throws IOException {
		return processor.process(httpHost, this);		
	}
	
	public HttpEntity getEntity() {
		return entity;
	}
	
	@Override
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toFormattedString()).append("\r\n");
		// The whole entity is written into memory and decoded with the platform charset. A write
		// failure leaves only the bytes written before it.
		byte[] dataToSend = Utils.consumeContent(entity);
		sb.append(new String(dataToSend));
		
		return sb.toString();
	}
}
