/*
 * Maps one listing item: text elements, an Enclosure, an ItemInfo, an ItemExt in its own
 * namespace, a type attribute and an analyticsAd list. The lookup methods search ItemInfo's
 * property lists and actions, or scan adPropList. When parts are absent they return null or ""
 * instead of throwing, so callers must check the results.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An item element
 */
@Root
public class Item implements Serializable {

    @Transient
    private static final long serialVersionUID = 7055647466907822767L;

    /**
     * getAdvertisementType matches the type attribute against these names, ignoring case.
     */
    public enum AdvertisementType {
        CATBAN, MOBSPON, NO_AD
    }

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "enclosure", required = false)
    private Enclosure enclosure;

    @Element(name = "uid", required = false)
    private String uid;

    @Element(name = "link", required = false)
    private String link;

    @Element(name = "guid", required = false)
    private String guid;

    @Element(name = "description", required = false)
    private String description;

    /**
     * Kept as the raw attribute string; getAdvertisementType converts it on every call.
     */
    @Attribute(name = "type", required = false)
    private String advertisementType;

    @Element(name = "itemInfo", required = false)
    private ItemInfo itemInfo;

    /**
     * itemExt is bound in a different XML namespace from the rest of the item.
     */
    @Element(name = "itemExt", required = false)
    @Namespace(reference = "http://www.listing-schema.example/edsp/1.2.18/")
    private ItemExt itemDetails;

    @ElementList(entry = "adProp", name = "analyticsAd", required = false)
    private List<AdProperty> adPropList;

    /**
     * Same lookup as in Enclosure: the first adProp whose param resolves to key wins, and a
     * missing list or no match gives "".
     */
    public String getAdPropValue(AdProperty.AdPropKey key) {

        if (adPropList != null) {
            for (AdProperty adProperty : adPropList) {
                if (AdProperty.AdPropKey.getKeyByString(adProperty.param) == key) {
                    return adProperty.value;
                }
            }
        }

        return "";
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * Returns the first PropertyList in itemInfo whose type equals propertyKey; later lists of the
     * same type are never reached. A missing itemInfo, a null list or no match gives null.
     */
    public PropertyList getPropertyInfo(PropertyList.PropertyType propertyKey) {

        if (itemInfo != null) {
            List<PropertyList> propertyList = itemInfo.getPropertyList();
            if (propertyList != null) {
                for (PropertyList list : propertyList) {
                    if (list.getPropertyType() == propertyKey) {
                        return list;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first action of the given type in itemInfo wins; returns null when itemInfo, its action
     * list or a match is missing.
     */
    public Action getAction(ActionType type) {

        if (itemInfo != null) {
            List<Action> actions = itemInfo.getActions();
            if (actions != null) {
                for (Action action : actions) {
                    if (action.getActionType() == type) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ItemExt getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(ItemExt itemDetails) {
        this.itemDetails = itemDetails;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Matches against the enum names, ignoring case: "catban" or "CatBan" gives CATBAN, and
     * "no_ad" gives NO_AD. A null or empty attribute, or any other text, returns null rather than
     * NO_AD, so callers must handle null separately.
     */
    public AdvertisementType getAdvertisementType() {
        AdvertisementType[] values;
        if (advertisementType != null && advertisementType.length() > 0) {
            values = AdvertisementType.values();
            for (AdvertisementType type : values) {
                if (advertisementType.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
        }
        return null;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(Enclosure enclosure) {
        this.enclosure = enclosure;
    }

    public void setAdvertisementType(String advertisementType) {
        this.advertisementType = advertisementType;
    }

    /**
     * Passes on itemInfo's list, or null when itemInfo is absent; the list it returns can itself
     * be null.
     */
    public List<PropertyList> getPropertyList() {
        if (itemInfo != null) {
            return itemInfo.getPropertyList();
        }
        return null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
