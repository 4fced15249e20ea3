package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * One actionProp: a switch (e.g. showOfferLink) with its enabled flag and a count (e.g. the number
 * of offers).
 */
@Root
public class Action implements Serializable {

    @Transient
    private static final long serialVersionUID = 8292474943197837131L;

    /**
     * Kept as the raw attribute string and converted only in getActionType.
     */
    @Attribute(name = "type", required = false)
    private String actionType;

    @Attribute(name = "enabled", required = false)
    private boolean enabled;

    @Attribute(name = "count", required = false)
    private int count;

    /**
     * Matches the ActionType names ignoring case. Null or an unknown type gives null.
     */
    public ActionType getActionType() {
        for (ActionType type : ActionType.values()) {
            if (type.name().equalsIgnoreCase(actionType)) {
                return type;
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }
}
