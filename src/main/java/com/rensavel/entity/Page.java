/*
 * Immutable record of a page's link and two integer identifiers. Simple XML builds it through the
 * annotated constructor because the fields are final.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Page implements Serializable {
	
	
	private static final long serialVersionUID = 3142349035758550919L;
	
	@Element(name = "guid")
	private final int GUID;

	@Element(name = "uid")
	private final int UID;
	
	@Element(name = "link")
	private final String link;
	
	/**
	 * The parameter annotations must match the field element names so Simple XML can pass link,
	 * uid and guid here; all three are required.
	 */
	public Page(@Element(name = "link") String link, @Element(name = "uid") int UID, @Element(name = "guid") int GUID) {
		super();
		this.link = link;
		this.UID = UID;
		this.GUID = GUID;
	}

	public String getLink() {
		return link;
	}

	public int getUID() {
		return UID;
	}

	public int getGUID() {
		return GUID;
	}

}
