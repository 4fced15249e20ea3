/*
 * Maps a media enclosure: the required url attribute, plus a thumbnail URL and an "analyticsAd"
 * list of adProp entries, both nested under an "enclosureExt" child.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class Enclosure implements Serializable {

    @Transient
    private static final long serialVersionUID = 3217547746789635243L;

    @Attribute(name = "url")
    private String url;

    @Element(name = "tnailURL", required = false)
    @Path("enclosureExt")
    private String urlThumbnail;

    @ElementList(entry = "adProp", name = "analyticsAd", required = false)
    @Path("enclosureExt")
    private List<AdProperty> adPropList;

    public String getUrl() {
        return url;
    }

    public String getUrlThumbnail() {
        return urlThumbnail;
    }

    /**
     * Scans adPropList in order and returns the value of the first entry whose param
     * AdProperty.AdPropKey.getKeyByString resolves to key. With no list or no match it returns ""
     * rather than null, so callers can use the result directly.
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public List<AdProperty> getAdPropList() {
        return adPropList;
    }

    public void setAdPropList(List<AdProperty> adPropList) {
        this.adPropList = adPropList;
    }
}
