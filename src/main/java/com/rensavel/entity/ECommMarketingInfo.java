/*
 * Holds an optional marketing title and a list of bullet strings, both read from XML.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Transient;

public class ECommMarketingInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = -4843216495564234310L;

    @Element(name = "title", required = false)
    private String title;

    @ElementList(entry = "bullet", inline = true, required = false)
    @Path("bullets")
    private List<String> bullets;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public List<String> getBullets() {
        return bullets;
    }

    public void setBullets(List<String> bullets) {
        this.bullets = bullets;
    }
}
