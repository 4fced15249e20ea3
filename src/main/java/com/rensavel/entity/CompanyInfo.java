package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The activity element of a CINFO section. Nothing in it is read yet.
 */
@Root
public class CompanyInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = -1824951649109460644L;
}
