/*
 * Holds one day of an opening-hours list: the day name from the "name" attribute, an optional
 * by-arrangement flag, and the inline "duration" entries, each one a Duration. getDay turns the
 * stored name into a java.util.Calendar day constant, so callers can compare it with a Calendar's
 * DAY_OF_WEEK.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Day in opening hour list
 */

@Root
public class Day implements Serializable {

    @Transient
    private static final long serialVersionUID = -7977688836709165051L;

    @Attribute(name = "name")
    private String nameOfTheDay;

    /**
     * Optional attribute; when it is absent the primitive keeps its default, false.
     */
    @Attribute(name = "byArrangement", required = false)
    private boolean byArrangementFlag;

    /**
     * The duration entries sit directly inside the day element, with no wrapping list element;
     * when there are none the list can stay null, so check it before iterating.
     */
    @ElementList(entry = "duration", inline = true, required = false)
    @Namespace(reference = "http://www.listing-schema.example/edsp/1.2.18/")
    private List<Duration> durations;

    public String getNameOfTheDay() {
        return nameOfTheDay;
    }

    public void setNameOfTheDay(String nameOfTheDay) {
        this.nameOfTheDay = nameOfTheDay;
    }

    public boolean isByArrangementFlag() {
        return byArrangementFlag;
    }

    public void setByArrangementFlag(boolean byArrangementFlag) {
        this.byArrangementFlag = byArrangementFlag;
    }

    public List<Duration> getDurations() {
        return durations;
    }

    public void setDurations(List<Duration> durations) {
        this.durations = durations;
    }

    /**
     * Compares the exact text, case included: "Mo" gives Calendar.MONDAY (2) and "So" gives
     * Calendar.SUNDAY (1). A null name or any other text, such as "mo", returns -1, which is no
     * Calendar day.
     */
    public int getDay() {
        int result = -1;
        if (nameOfTheDay != null) {
            if (nameOfTheDay.equals("Mo")) {
                result = Calendar.MONDAY;
            } else if (nameOfTheDay.equals("Di")) {
                result = Calendar.TUESDAY;
            } else if (nameOfTheDay.equals("Mi")) {
                result = Calendar.WEDNESDAY;
            } else if (nameOfTheDay.equals("Do")) {
                result = Calendar.THURSDAY;
            } else if (nameOfTheDay.equals("Fr")) {
                result = Calendar.FRIDAY;
            } else if (nameOfTheDay.equals("Sa")) {
                result = Calendar.SATURDAY;
            } else if (nameOfTheDay.equals("So")) {
                result = Calendar.SUNDAY;
            }
        }
        return result;
    }

}
