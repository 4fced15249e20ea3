package com.rensavel.analytics.gtm.mapper;

import java.util.Map;

/**
 * Maps any analytics data to a map to be parsable from GTM layer
 */
public abstract class MapperBase {
    /**
     * Returns the key/value pairs pushed to the GTM data layer.
     */
    public abstract Map<String, Object> getMap();
}
