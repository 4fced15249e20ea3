package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The business description of a BINFO section, one paragraph of text.
 */
@Root
public class BusinessDescription implements Serializable {

    @Transient
    private static final long serialVersionUID = 7770998669715286309L;

    @Element(name = "paragraph", required = false)
    private String paragraph;

    public String getParagraph() {
        return paragraph;
    }
}
