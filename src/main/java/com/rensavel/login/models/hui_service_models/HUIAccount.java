/*
 * Plain bean that Jackson fills from a login reply: the account key, the user's names, two
 * HUIPhoto objects and the HUISession, each through a getter and setter pair whose names match the
 * JSON keys.
 */
package com.rensavel.login.models.hui_service_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson bean for the account of a login reply. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HUIAccount {
    private String accountKey;
    private String firstName;
    private String lastName;
    /**
     * The full photo and the preview are separate objects; either stays null when the reply has no
     * such key.
     */
    private HUIPhoto profilePhoto;
    private HUIPhoto profilePhotoPreview;
    /**
     * Nested object holding the session part of the login reply; its own fields are mapped by
     * HUISession.
     */
    private HUISession session;

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public HUIPhoto getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(HUIPhoto profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public HUIPhoto getProfilePhotoPreview() {
        return profilePhotoPreview;
    }

    public void setProfilePhotoPreview(HUIPhoto profilePhotoPreview) {
        this.profilePhotoPreview = profilePhotoPreview;
    }

    public HUISession getSession() {
        return session;
    }

    public void setSession(HUISession session) {
        this.session = session;
    }
}
