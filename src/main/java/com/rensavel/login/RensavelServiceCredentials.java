package com.rensavel.login;

/**
 * Service account and base URL for HUI requests, stored as given; RensavelLogin holds the current
 * one statically.
 */
public class RensavelServiceCredentials {

    private String user;
    private String pwd;
    private String serviceBaseUrl;

    public RensavelServiceCredentials(String serviceUser, String servicePwd, String serviceBaseUrl) {
        this.user = serviceUser;
        this.pwd = servicePwd;
        this.serviceBaseUrl = serviceBaseUrl;
    }

    public String getUser() {
        return this.user;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getServiceBaseUrl() {
        return this.serviceBaseUrl;
    }
}
