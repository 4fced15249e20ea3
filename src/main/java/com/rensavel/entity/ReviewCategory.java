/*
 * Simple XML binding of one review category: the title child element and the userRating attribute,
 * each read through its own getter.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The rating one review gives in one category.
 */
@Root
public class ReviewCategory implements Serializable {

    @Transient
    private static final long serialVersionUID = 5794928735090726630L;

    @Element(name = "title", required = false)
    private String title;

    /**
     * A primitive, so a category without the attribute reads as 0 rather than null.
     */
    @Attribute(name = "userRating", required = false)
    private float userRating;

    public String getTitle() {
        return title;
    }

    public float getUserRating() {
        return userRating;
    }
}
