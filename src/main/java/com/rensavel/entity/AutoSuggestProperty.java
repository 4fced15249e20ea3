/*
 * Simple XML mapping of one autosuggest entry. The suggestion text is read as property, then
 * listEntry, then its text.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * One suggestion; its text is the listEntry child.
 */
@Root
public class AutoSuggestProperty implements Serializable {

    @Transient
    private static final long serialVersionUID = 6737929828952179503L;

    /**
     * Unlike most fields in this package it is not marked required=false. Under Simple XML's
     * default, a property without a listEntry child makes the parse fail.
     */
    @Element(name = "listEntry")
    private ListEntrie listEntrie;

    public ListEntrie getListEntrie() {
        return listEntrie;
    }

    @Root
    public static class ListEntrie implements Serializable {

        @Transient
        private static final long serialVersionUID = -7551041168181864836L;

        /**
         * The element's text content, or null when the element is empty.
         */
        @Text
        private String value;

        public String getValue() {
            return value;
        }
    }
}
