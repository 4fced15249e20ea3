/*
 * Holds one optional param/value attribute pair of geographic data, readable only through getters.
 * GeoPropertyKey names five keys; no method in this class maps param onto them.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class GeoProperty implements Serializable {

    private static final long serialVersionUID = 4812331210262728819L;

    @Attribute(name = "param", required = false)
    private String param;

    @Attribute(name = "value", required = false)
    private String value;

    public String getParam() {
        return param;
    }

    public String getValue() {
        return value;
    }

    public enum GeoPropertyKey {
        ZIPC, CITY, DISTRICT, REGION, STATE
    }
}
