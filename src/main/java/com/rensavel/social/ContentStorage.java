package com.rensavel.social;

/**
 * What a share to a social network carries: title, description, image URL and link.
 */
public class ContentStorage {

    public String title;
    public String description;
    public String image;
    public String url;

    public ContentStorage(String title, String description, String image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }
}
