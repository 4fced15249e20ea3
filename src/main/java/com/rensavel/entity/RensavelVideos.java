package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * this class holds a video list
 * a video list consists of several videos with different quality settings
 */
@Root
public class RensavelVideos implements Serializable {

    @Transient
    private static final long serialVersionUID = -4476657481641368378L;

    @Attribute
    private String mimeType;

    /**
     * The videosource entries sit directly inside this element with no wrapper. Without them, the
     * list stays null.
     */
    @ElementList(entry = "videosource", inline = true, required = false)
    private List<RensavelVideo> videosource;

    /**
     * Here analyticsAd is a direct child, unlike Enclosure, which nests it in enclosureExt.
     */
    @ElementList(entry = "adProp", name = "analyticsAd", required = false)
    private List<AdProperty> adPropList;

    /**
     * Returns the value of the first adProp whose param resolves to key, or "" when the list is
     * null or nothing matches.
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List<RensavelVideo> getVideo() {
        return videosource;
    }

    public void setVideos(List<RensavelVideo> videosource) {
        this.videosource = videosource;
    }

    /**
     * this function checks for a default video quality in the video list
     * if not found: the SD360 quality will be returned
     *
     * @return the default quality, otherwise SD360, otherwise null
     */
    public RensavelVideo getDefaultVideoQuality() {
        if (videosource == null) {
            return null;
        }
        // The first pass prefers an explicitly flagged entry. If several are flagged, the earliest
        // in list order wins.
        for (RensavelVideo video : videosource) {
            if (video.getDefaultQuality()) {
                return video;
            }
        }

        // The fallback uses a case-sensitive substring match, so "SD360p" matches but "sd360" does
        // not.
        for (RensavelVideo video : videosource) {
            if (video.getQuality().contains("SD360")) {
                return video;
            }
        }

        return null;
    }
}
