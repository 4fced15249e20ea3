/*
 * Builds a fixed body once for each instance: a random boundary of 32 hex characters (a UUID's 36
 * minus its four dashes) and the US-ASCII bytes of the closing delimiter line. The content type
 * names that same boundary, and getContent returns a new stream on each call, so the body can be
 * read more than once.
 */
package com.rensavel.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body without parts: only the closing boundary.
 */
public class MultipartEntity implements HttpEntity {

	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	/**
	 * For example, boundary b gives the bytes of "--b--" followed by CRLF.
	 */
	private final byte[] body = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body);
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public long getContentLength() {
		return body.length;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		outputStream.write(body);
	}
}
