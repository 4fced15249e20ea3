/*
 * A mime4j body with a content descriptor that also gives a file name.
 */
package com.rensavel.net.content;

import org.apache.james.mime4j.descriptor.ContentDescriptor;
import org.apache.james.mime4j.message.Body;

public interface ContentBody extends Body, ContentDescriptor {

	String getFilename();
}
