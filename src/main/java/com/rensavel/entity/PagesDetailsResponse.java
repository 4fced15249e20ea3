/*
 * Root of a page-details response: it wraps one required channel element, parses it into a
 * DescriptionPageChannel and exposes it read-only.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class PagesDetailsResponse implements Serializable {
	@Transient
	private static final long serialVersionUID = -2676906188937137339L;
	@Element(name = "channel")
	private DescriptionPageChannel channel;

	public DescriptionPageChannel getChannel() {
		return channel;
	}
}
