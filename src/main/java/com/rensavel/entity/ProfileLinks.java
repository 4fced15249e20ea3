package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One fReq of a PROFILE_LINKS section: the label is its reqVStr attribute, the URL its reqQStr.
 */
@Root
public class ProfileLinks implements Serializable {

    @Transient
    private static final long serialVersionUID = 3868259210997026869L;

    @Attribute(name = "reqVStr", required = false)
    private String label;

    @Element(name = "reqQStr", required = false)
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
