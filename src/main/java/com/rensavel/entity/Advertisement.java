/*
 * Read-only ad entry parsed with Simple XML. It holds the type attribute and the link child, and
 * both may be missing.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An ad of the ADV section, e.g. an appointment booking link.
 */
@Root
public class Advertisement implements Serializable {

    @Transient
    private static final long serialVersionUID = 3908028262072398923L;

    /**
     * Kept as the raw attribute string without conversion, so callers compare the text themselves.
     * It is null when the attribute is absent.
     */
    @Attribute(name = "type", required = false)
    private String adType;

    @Element(name = "link", required = false)
    private String link;

    public String getAdType() {
        return adType;
    }

    public String getLink() {
        return link;
    }
}
