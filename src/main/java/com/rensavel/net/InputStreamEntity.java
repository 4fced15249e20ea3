/*
 * Wraps a stream given by the caller, together with its content type and declared length, as an
 * HTTP body. writeTo copies the stream to the output in 4096-byte chunks until end of stream and
 * closes it even when a read or write throws. After one writeTo the body cannot be read again, and
 * getContent hands out that same stream.
 */
package com.rensavel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body read from a stream; it can be read once.
 */
public class InputStreamEntity implements HttpEntity {

	private final InputStream content;
	private final String contentType;
	private final long contentLength;

	public InputStreamEntity(InputStream content, String contentType, long contentLength) {
		this.content = content;
		this.contentType = contentType;
		this.contentLength = contentLength;
	}

	@Override
	public InputStream getContent() {
		return content;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	/**
	 * -1 when the length is not known.
	 */
	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = content.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
		} finally {
			// Closing in finally means a failed copy also releases the stream, which leaves
			// nothing to retry with.
			content.close();
		}
	}
}
