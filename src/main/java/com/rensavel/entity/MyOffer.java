/*
 * Describes one offer parsed by Simple XML. Title and body come from the attribute and text of a
 * paragraph child, and the link type, target and label come from an fReq child. An optional long
 * description and an enclosure complete it. Every mapping is optional and exposed read-only, so a
 * missing part comes back as null.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public class MyOffer implements Serializable {

	private static final long serialVersionUID = -2870170670874557991L;

	@Attribute(name = "title", required = false)
	@Path("paragraph")
	private String title;

	@Path("paragraph")
	@Text(required = false)
	private String description;

    /**
     * The three link fields share the fReq path, so they describe one and the same fReq element.
     */
    @Attribute(name = "type", required = false)
    @Path("fReq")
    private String externalLinkType;

    @Element(name = "reqQStr", required = false)
    @Path("fReq")
    private String externalLink;

    @Attribute(name = "reqVStr", required = false)
    @Path("fReq")
    private String externalLinkDescription;

    @Element(name = "longDescription", required = false)
    private String longDescription;

	@Element(name = "enclosure", required = false)
	private Enclosure enclosure;
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
    public String getLongDescription()
    {
        return longDescription;
    }

	public Enclosure getEnclosure() {
		return enclosure;
	}

    public String getExternalLinkType()
    {
        return externalLinkType;
    }

    public String getExternalLink()
    {
        return externalLink;
    }

    public String getExternalLinkDescription()
    {
        return externalLinkDescription;
    }
}
