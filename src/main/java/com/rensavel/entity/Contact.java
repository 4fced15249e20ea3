package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Address of a listing and its contact info. Every part is optional and may be null.
 */
@Root
public class Contact implements Serializable {

    @Transient
    private static final long serialVersionUID = 6065540804892408505L;

    @Element(name = "street", required = false)
    private String street;

    /**
     * The part of the town shown before the street.
     */
    @Element(name = "cityInsc", required = false)
    private String cityInsc;

    @Element(name = "postalCode", required = false)
    private String postalCode;

    @Element(name = "city", required = false)
    private String city;

    @Element(name = "contactInfo", required = false)
    private ContactInfo contactInfo;

    public String getStreet() {
        return street;
    }

    public String getCityInsc() {
        return cityInsc;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }
}
