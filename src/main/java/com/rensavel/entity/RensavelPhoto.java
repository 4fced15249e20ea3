/*
 * Maps a photo entry. The full image URL comes from the url attribute of a nested enclosure
 * element, and the thumbnail from the text at enclosure/enclosureEx/tnailURL. Name, originator and
 * description sit on the photo element itself.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * Photo in element attachments
 */
@Root
public class RensavelPhoto implements Serializable {

    @Transient
    private static final long serialVersionUID = -3780190171691815363L;

    /**
     * Required attribute on the child enclosure element, unlike name and originator, which belong
     * to the photo element.
     */
    @Attribute(name = "url")
    @Path("enclosure")
    private String fullImageUrl;

    /**
     * Required text two levels below enclosure, so a photo without it fails to deserialize; read
     * and written through getThumbnail and setThumbnail.
     */
    @Path("enclosure/enclosureEx/tnailURL")
    @Text
    private String tumbNail;

    @Attribute(name = "name", required = false)
    private String name;

    @Element(name = "description", required = false)
    private String description;

    @Attribute(name = "originator", required = false)
    private String originator;

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getThumbnail() {
        return tumbNail;
    }

    public void setThumbnail(String thumbnail) {
        this.tumbNail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }
}
