/*
 * Turns a search's keyword, typed location and response into flat search attributes. The hit count
 * and resolved place names come from the response only where its parts are present. The sort label
 * depends on whether a real location was typed. GtmDetailView merges this map into a listing's
 * map.
 */
package com.rensavel.analytics.gtm.mapper;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.rensavel.R;
import com.rensavel.entity.GeoProperty;
import com.rensavel.entity.PagesResponse;

import java.util.Map;

/**
 * Gtm event helper class for search information attached to a detail view event
 */
public class GtmSearchInfo extends MapperBase {

    private final String SearchSource;
    private final String WerWas;
    private final String LocationInput;
    /**
     * The count and location fields start empty so the map still has these keys when the response,
     * or parts of it, are missing.
     */
    private String AnzahlTreffer = "";
    private String LocationHBD_ort = "";
    private String LocationHBD_plz = "";
    private String LocationHBD_bezirk = "";
    private String LocationHBD_bundesland = "";
    private String LocationHBD_land = "";
    private String GeoSortierung;

    public GtmSearchInfo(Context context, PagesResponse response, String keyWord, String searchedWhere) {
        WerWas = keyWord;
        LocationInput = searchedWhere;

        // A null location, or one equal to the search bar's default text after trimming and
        // ignoring case, counts as no place given and is labelled distance. Any other text is
        // labelled relevance.
        if (searchedWhere == null || searchedWhere.trim().equalsIgnoreCase(context.getString(R.string.search_bar_location_default_text))) {
            GeoSortierung = "distance";
        } else {
            GeoSortierung = "relevance";
        }

        // Each level is checked on its own. For example, a response with a channel but no channel
        // extension keeps AnzahlTreffer empty yet can still fill the location fields.
        if (response != null && response.getChannel() != null) {
            if (response.getChannel().getChannelExt() != null) {
                // The total becomes a string through concatenation, so 25 becomes "25".
                AnzahlTreffer = response.getChannel().getChannelExt().getTotal() + "";
            }
            // The geo list must be non-null, but each value is read through getGeoPropertyByKey on
            // the channel info.
            if (response.getChannel().getChannelInfo() != null && response.getChannel().getChannelInfo().getAnalyticsGeoList() != null) {
                LocationHBD_ort = response.getChannel().getChannelInfo().getGeoPropertyByKey(GeoProperty.GeoPropertyKey.CITY);
                LocationHBD_plz = response.getChannel().getChannelInfo().getGeoPropertyByKey(GeoProperty.GeoPropertyKey.ZIPC);
                LocationHBD_bezirk = response.getChannel().getChannelInfo().getGeoPropertyByKey(GeoProperty.GeoPropertyKey.DISTRICT);
                LocationHBD_bundesland = response.getChannel().getChannelInfo().getGeoPropertyByKey(GeoProperty.GeoPropertyKey.REGION);
                LocationHBD_land = response.getChannel().getChannelInfo().getGeoPropertyByKey(GeoProperty.GeoPropertyKey.STATE);
            }
        }

        // SearchSource is the same fixed value for every instance.
        SearchSource = "intern";
    }

    @Override
    public Map<String, Object> getMap() {
        // Unlike the other mappers, this map has no event key, so merging it leaves the event
        // choice to the other map.
        return DataLayer.mapOf(
                "AnzahlTreffer", AnzahlTreffer,
                "WerWas", WerWas,
                "LocationInput", LocationInput,
                "LocationHBD_ort", LocationHBD_ort,
                "LocationHBD_plz", LocationHBD_plz,
                "LocationHBD_bezirk", LocationHBD_bezirk,
                "LocationHBD_bundesland", LocationHBD_bundesland,
                "LocationHBD_land", LocationHBD_land,
                "GeoSortierung", GeoSortierung,
                "SearchSource", SearchSource
        );
    }
}
