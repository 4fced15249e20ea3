/*
 * Builds the genericEvent map from a category, an action, a label and a fixed value of "0". One
 * constructor builds the label from a page type's short description plus an optional id. The other
 * takes the label straight from the caller.
 */
package com.rensavel.analytics.gtm.mapper;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.MapperPagesTypes;

import java.util.Map;

/**
 * Generic tracking event
 */
public class GtmEvent extends MapperBase {
    private final String Kategorie;
    private final String Action;
    private String Label;
    private final String Wert;

    public GtmEvent(Context context, String category, String action, PagesTypes pageType, String labelSidOrPid) {
        Label = MapperPagesTypes.getShortDescriptionForPageType(context, pageType);
        // The id is joined with a colon only when present. For example, a description "abc" and an
        // id "42" give "abc:42", while a null id leaves just "abc".
        Label += (labelSidOrPid == null) ? "" : ":" + labelSidOrPid;
        Kategorie = category;
        Action = action;
        Wert = "0";
    }

    /**
     * use this constructor for all tracking event calls which does not require a generic data with sid
     */
    public GtmEvent(Context context, String category, String action, String label) {
        Kategorie = category;
        Action = action;
        // A null label becomes empty here. getMap also sends an empty string for any null Label.
        Label = label == null ? "" : label;
        Wert = "0";
    }

    @Override
    public Map<String, Object> getMap() {
        // nonInteraction goes out as the integer 0, while Wert is the string "0".
        return DataLayer.mapOf(
                "Kategorie", Kategorie,
                "Action", Action,
                "Label", Label == null ? "" : Label,
                "Wert", Wert,
                "nonInteraction", 0,
                "event", "genericEvent"
        );
    }
}
