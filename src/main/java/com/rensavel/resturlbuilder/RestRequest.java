/*
 * Immutable, serializable value that pairs a built request URL with its GET or POST request type.
 */
package com.rensavel.resturlbuilder;

import com.rensavel.resturlbuilder.UriFormat.RequestType;

import java.io.Serializable;

/**
 * Generated rest request object<br>
 * Contains url string and request type
 */
public class RestRequest implements Serializable {

    /**
     * The fixed version id keeps earlier serialized instances readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 3554764281864644185L;
    
    private final String url;

    private final RequestType requestType;

    public RestRequest(String url, RequestType type) {
        this.url = url;
        this.requestType = type;
    }

    public String getUrl() {
        return url;
    }

    public RequestType getRequestType() {
        return requestType;
    }

}
