package com.rensavel.login.models.hui_service_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson bean for a profile photo; only its address is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HUIPhoto {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
