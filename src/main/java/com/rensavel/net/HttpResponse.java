/*
 * A reply's status code, status message and body, plus its headers.
 */
package com.rensavel.net;

public interface HttpResponse extends HttpMessage {

	HttpEntity getEntity();
	void setEntity(HttpEntity entity);
	
	int getResponseCode();
	String getResponseMessage();
	
}
