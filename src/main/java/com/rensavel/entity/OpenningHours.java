package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One opening-hours period: its day entries and an optional comment. Without day entries the list
 * stays null.
 */
@Root
public class OpenningHours implements Serializable {

    @Transient
    private static final long serialVersionUID = -3498440072551155323L;

    @ElementList(entry = "day", inline = true, required = false)
    private List<Day> days;

    @Element(name = "comment", required = false)
    private String comment;

    public List<Day> getDays() {
        return days;
    }

    public String getComment() {
        return comment;
    }
}
