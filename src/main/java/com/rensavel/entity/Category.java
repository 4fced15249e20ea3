package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * A business category; the element text is its name.
 */
@Root
public class Category implements Serializable {

    @Transient
    private static final long serialVersionUID = -853697257676222760L;

    @Text
    private String name;

    public String getName() {
        return name;
    }
}
