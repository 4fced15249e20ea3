package com.rensavel.entity;

/**
 * Names of the actionProp types, written as they appear in the XML.
 */
public enum ActionType {
    showFacebookLink, showTwitter, showGooglePlus, showOfferLink, ad_reserveable
}
