/*
 * Describes a message body: its stream, type and length, and how to write it out.
 */
package com.rensavel.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {

	InputStream getContent();
	String getContentType();
	long getContentLength();	
	void writeTo(OutputStream outputStream) throws IOException;
}
