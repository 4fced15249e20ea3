/*
 * Holds a response's status code and message, both fixed at construction, plus a body entity;
 * headers come from the inherited map.
 */
package com.rensavel.net;

public class DefaultHttpResponse extends DefaultHttpMessage implements HttpResponse {

	private final int responseCode;
	private final String responseMessage;
	/**
	 * Null until setEntity is called, for example when a response has no body.
	 */
	private HttpEntity entity;

	public DefaultHttpResponse(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	@Override
	public HttpEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}
}
