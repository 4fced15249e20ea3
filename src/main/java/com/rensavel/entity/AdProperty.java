package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * An analytics param/value pair of an ad. The fields are read directly by the getAdPropValue
 * methods of Item, Enclosure and RensavelVideos.
 */
@Root
public class AdProperty implements Serializable {

    @Transient
    private static final long serialVersionUID = 1276079645057298986L;

    public enum AdPropKey {
        ADV_NO, ARTICLETYPEC, ExternalSystemKey, GRAFICNO, HEADING, LOCATION_KEY, ORDERNO, ORDERPOS, SID;

        /**
         * Matches the enum names ignoring case. Null or an unknown param gives null.
         */
        public static AdPropKey getKeyByString(String param) {
            for (AdPropKey key : values()) {
                if (key.name().equalsIgnoreCase(param)) {
                    return key;
                }
            }
            return null;
        }
    }

    @Attribute(name = "param", required = false)
    String param;

    @Attribute(name = "value", required = false)
    String value;
}
