/*
 * Root of a pages response that wraps one required channel element parsed into a Channel and
 * exposed read-only.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Declares four namespace prefixes so that namespaced child elements resolve when read and the
 * prefixes are written when the object is serialized.
 */
@Root
@NamespaceList({
    @Namespace(prefix = "edsp", reference = "http://www.europeandirectories.com/edsp/1.2.18/"),
    @Namespace(prefix = "nsp", reference = "http://www.europeandirectories.com/edsp/1.2.18/edsp-err"),
    @Namespace(prefix = "georss", reference = "http://www.georss.org/georss"),
    @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance")
})
public class PagesResponse implements Serializable {

	// @Transient keeps the serialization constant out of the XML mapping.
	@Transient
	private static final long serialVersionUID = 1L;

	@Element(name = "channel")
	private Channel channel;

	public Channel getChannel() {
		return channel;
	}
}
