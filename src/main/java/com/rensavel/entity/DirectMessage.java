/*
 * Maps a message element: title and body text both come from a nested "paragraph" element, the
 * external-link fields from a nested "fReq" element, and url and urlType from an "enclosure"
 * element. The class has getters only, so its fields are filled by the XML reader.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

/**
 * Message with title, description, optional enclosure and external link.
 */
public class DirectMessage implements Serializable {

    private static final long serialVersionUID = -5248748176882327299L;

    @Attribute(name = "current", required = false)
    private boolean current;

    @Attribute(name = "title")
    @Path("paragraph")
    private String title;

    /**
     * This field and urlType both read an attribute called "type"; only their paths, fReq and
     * enclosure, tell them apart.
     */
    @Attribute(name = "type", required = false)
    @Path("fReq")
    private String externalLinkType;

    @Attribute(name = "reqVStr", required = false)
    @Path("fReq")
    private String externalLinkDescription;

    @Attribute(name = "url", required = false)
    @Path("enclosure")
    private String url;

    @Attribute(name = "type", required = false)
    @Path("enclosure")
    private String urlType;

    /**
     * Text content of the same paragraph element whose attribute fills title.
     */
    @Path("paragraph")
    @Text
    private String description;

    @Element(name = "reqQStr", required = false)
    @Path("fReq")
    private String externalLink;

    /**
     * Required element, so a message without it fails to deserialize; the date is kept as an
     * unparsed string.
     */
    @Element(name = "validityDate")
    private String validityDate;

    public boolean isCurrent() {
        return current;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public String getExternalLinkType() {
        return externalLinkType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getExternalLinkDescription() {
        return externalLinkDescription;
    }
}
