/*
 * Carries the top-tip badge read from XML as two required attributes, year and display; an element
 * missing either one fails to deserialize.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class ReviewTopTip implements Serializable {

    /**
     * Year stays a string and is not parsed as a number.
     */
    @Attribute(name = "year", required = true)
    protected String year;
    @Attribute(name = "display", required = true)
    protected boolean display;

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean value) {
        this.display = value;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String value) {
        this.year = value;
    }

}
