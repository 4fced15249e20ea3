package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * One paragraph of an OTHER section: the title attribute and the text of the element.
 */
@Root
public class OtherInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = -4319499126149756941L;

    @Attribute(name = "title", required = false)
    private String title;

    @Text(required = false)
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
