package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * defines a single video quality with a url a video preview image and a name for the quality
 */
@Root
public class RensavelVideo implements Serializable {

    @Transient
    private static final long serialVersionUID = 2309180640232383130L;

    /**
     * This attribute is required. RensavelVideos.getDefaultVideoQuality falls back to the first
     * entry whose quality contains "SD360".
     */
    @Attribute
    private String quality;

    /**
     * When the attribute is absent, this stays false and the entry is never picked in the first
     * pass of getDefaultVideoQuality.
     */
    @Attribute(required = false)
    private boolean defaultQuality;

    /**
     * The source and poster elements are both required, so a videosource missing either fails
     * parsing.
     */
    @Element(name = "source")
    private String urlVideo;

    @Element(name = "poster")
    private String urlPreviewImage;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean getDefaultQuality() {
        return defaultQuality;
    }

    public void setDefaultQuality(boolean defaultQuality) {
        this.defaultQuality = defaultQuality;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public String getUrlPreviewImage() {
        return urlPreviewImage;
    }

    public void setUrlPreviewImage(String urlPreviewImage) {
        this.urlPreviewImage = urlPreviewImage;
    }
}
