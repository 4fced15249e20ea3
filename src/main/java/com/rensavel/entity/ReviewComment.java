package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * The business's answer to a review, laid out like the review: paragraph text, authoredBy and the
 * author image as the enclosure url.
 */
@Root
public class ReviewComment implements Serializable {

    @Transient
    private static final long serialVersionUID = -9162223108988028250L;

    @Path("paragraph")
    @Text(required = false)
    private String text;

    @Element(name = "authoredBy", required = false)
    private String author;

    @Path("enclosure")
    @Attribute(name = "url", required = false)
    private String urlAuthorImage;

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrlAuthorImage() {
        return urlAuthorImage;
    }
}
