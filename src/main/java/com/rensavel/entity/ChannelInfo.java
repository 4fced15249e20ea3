package com.rensavel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Describes a list response: its type and sort order (raw attribute strings, converted by the
 * getters), the searched term, the analytics geo properties and the advertisement items.
 */
@Root
public class ChannelInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = -8852505417005469182L;

    /**
     * COMPANY_LIST is a business search, SUBSCR_LIST a people search, LOCATION_LIST the places
     * matching an ambiguous location, OFFER_LIST an offer search.
     */
    public enum ResponseType {
        COMPANY_LIST, SUBSCR_LIST, LOCATION_LIST, OFFER_LIST;

        /**
         * Matches the enum names ignoring case. Null or an unknown name gives null.
         */
        public static ResponseType getType(String type) {
            for (ResponseType value : values()) {
                if (value.name().equalsIgnoreCase(type)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * AUTO is by relevance, DIST by distance.
     */
    public enum SortType {
        AUTO, DIST;

        public static SortType getSortType(String sortType) {
            for (SortType value : values()) {
                if (value.name().equalsIgnoreCase(sortType)) {
                    return value;
                }
            }
            return null;
        }
    }

    @Attribute(name = "rspType", required = false)
    private String responseType;

    @Attribute(name = "sort", required = false)
    private String sortType;

    @Element(name = "searchTerm", required = false)
    private String searchTerm;

    @ElementList(entry = "geoProp", name = "analyticsGeo", required = false)
    private List<GeoProperty> analyticsGeoList;

    /**
     * Sponsored entries and the category banner, told apart by the item type attribute.
     */
    @ElementList(entry = "item", name = "ads", required = false)
    private List<Item> advertisements;

    public ResponseType getResponseType() {
        return ResponseType.getType(responseType);
    }

    public SortType getSortType() {
        return SortType.getSortType(sortType);
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public List<GeoProperty> getAnalyticsGeoList() {
        return analyticsGeoList;
    }

    /**
     * Returns the value of the first geoProp whose param equals the key name ignoring case, or ""
     * when there is none.
     */
    public String getGeoPropertyByKey(GeoProperty.GeoPropertyKey key) {
        if (analyticsGeoList != null) {
            for (GeoProperty property : analyticsGeoList) {
                if (key.name().equalsIgnoreCase(property.getParam())) {
                    return property.getValue();
                }
            }
        }
        return "";
    }

    /**
     * The MOBSPON items in list order; never null.
     */
    public List<Item> getMobsponAdvertisements() {
        List<Item> result = new ArrayList<Item>();
        if (advertisements != null) {
            for (Item item : advertisements) {
                if (item.getAdvertisementType() == Item.AdvertisementType.MOBSPON) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The first CATBAN item, or null.
     */
    public Item getCategoryBanner() {
        if (advertisements != null) {
            for (Item item : advertisements) {
                if (item.getAdvertisementType() == Item.AdvertisementType.CATBAN) {
                    return item;
                }
            }
        }
        return null;
    }
}
