package com.rensavel.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class EntityUtils {

	private EntityUtils() {
	}

	/**
	 * Reads the whole body, decoded with the charset named in its content type, else UTF-8.
	 */
	public static String toString(HttpEntity entity) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		entity.writeTo(baos);
		String contentType = entity.getContentType();
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		String charset = i < 0 ? "UTF-8" : contentType.substring(i + 8).split(";")[0].trim();
		return baos.toString(charset);
	}
}
