package com.rensavel.analytics.gtm.mapper;

import com.google.android.gms.tagmanager.DataLayer;

import java.util.Map;

/**
 * Gtm event data for a search without results
 */
public class GtmSearchNoResult extends MapperBase {
    @Override
    public Map<String, Object> getMap() {
        // Pushes only the event name, with no search details.
        return DataLayer.mapOf("event", "NullTreffer");
    }
}
