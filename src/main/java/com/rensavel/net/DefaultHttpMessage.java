package com.rensavel.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers in the order added; adding a name again replaces its value.
 */
public abstract class DefaultHttpMessage implements HttpMessage {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	@Override
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getHeader(String name) {
		return headers.get(name);
	}

	/**
	 * "name: value" lines joined by CRLF, with no CRLF after the last one.
	 */
	@Override
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			sb.append(header.getKey()).append(": ").append(header.getValue());
		}
		return sb.toString();
	}
}
