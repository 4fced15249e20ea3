/*
 * Header access and text formatting for an HTTP message.
 */
package com.rensavel.net;

import java.util.Map;

interface HttpMessage {

	void addHeader(String name, String value);
	
	Map<String, String> getHeaders();

	String getHeader(String name);

	String toFormattedString();
}
