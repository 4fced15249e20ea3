/*
 * Holds one opening interval: the "from" and "to" time strings, and the element's text as a
 * ready-made label. getFromHour and getTillHour turn the times into fractional hours that can be
 * compared as numbers.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * Opening duration
 */

@Root
public class Duration implements Serializable {

    @Transient
    private static final long serialVersionUID = 1480752271486947654L;

    @Attribute(name = "from")
    private String from;

    @Attribute(name = "to")
    private String to;

    @Text
    private String fromTillFormatted;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFromTillFormatted() {
        return fromTillFormatted;
    }

    public void setFromTillFormatted(String fromTillFormatted) {
        this.fromTillFormatted = fromTillFormatted;
    }

    /**
     * Trims from, splits it at ':' and adds the minutes as a fraction: " 08:30" gives 8 + 30/60 =
     * 8.5. Any exception is swallowed. A null from or an unparsable hour returns -1. "8" returns
     * 8.0, because the hour is stored before temp[1] fails.
     */
    public double getFromHour() {
        double retValue = -1;
        try {
            String[] temp = from.trim().split(":");
            retValue = Double.valueOf(temp[0]);
            int min = Integer.valueOf(temp[1]);
            retValue += (min / 60.0);
        } catch (Exception e) {}
        return retValue;
    }

    /**
     * Same conversion for to: "18:45" gives 18.75, and failures return -1 or just the hour, as in
     * getFromHour.
     */
    public double getTillHour() {
        double retValue = -1;
        try {
            String[] temp = to.trim().split(":");
            retValue = Double.valueOf(temp[0]);
            int min = Integer.valueOf(temp[1]);
            retValue += (min / 60.0);
        } catch (Exception e) {}
        return retValue;
    }

}
