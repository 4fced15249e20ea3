/*
 * Merges one listing map and one search-info map into a single detail-view payload that carries no
 * event name.
 */
package com.rensavel.analytics.gtm.mapper;

import android.util.Log;

import java.util.Map;

/**
 * Gtm event for detail view tracking
 */
public class GtmDetailView extends MapperBase {

    private static final String TAG = GtmDetailView.class.getSimpleName();
    GtmListing listItem;
    GtmSearchInfo searchInfo;

    public GtmDetailView(GtmListing listItem, GtmSearchInfo searchInfo) {
        this.listItem = listItem;
        this.searchInfo = searchInfo;
    }

    @Override
    public Map<String, Object> getMap() {
        // Both listItem and searchInfo must be non-null here. Search-info entries are added last,
        // so they win on any shared key. The listing's "event" entry is then removed.
        Map<String, Object> result = listItem.getMap();
        result.putAll(searchInfo.getMap());
        result.remove("event");
        Log.d(TAG, "map: " + result.toString());
        return result;
    }
}
