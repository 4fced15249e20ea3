/*
 * Each constant pairs two fixed strings, a Flurry event name and an OEWA path, both set by the
 * constructor and read back through the getters. Several constants share a string, so a string
 * alone does not always identify the constant that produced it.
 */
package com.rensavel.analytics;

/**
 * Actions reported to both OEWA and Flurry analytics.
 */
enum AnalyticsAction {

    /**
     * FIRST_LAUNCH and the other constants built with "" as their second argument carry an empty
     * OEWA path.
     */
    FIRST_LAUNCH("first_launch", ""),
    INIT_SCREEN("init_screen", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_GET_DIRECTIONS("wp_get_directions", "Service/Verzeichnisse/Routenplaner"),
    YP_GET_DIRECTIONS("yp_get_directions", "Service/Verzeichnisse/Routenplaner"),
    YP_DETAILS_OPENED("yp_details_page_opened", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_DETAILS_OPENED("wp_details_page_opened", "Service/Verzeichnisse/Telefonbuecher"),
    YP_REVIEW_WRITE("yp_write_review", ""),
    YP_SEARCH("yp_search", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_SEARCH("wp_search", "Service/Verzeichnisse/Telefonbuecher"),
    /**
     * This constant has the same two strings as YP_SEARCH, and WP_MAP_SEARCH likewise copies
     * WP_SEARCH. Only the constant itself tells map searches from list searches.
     */
    YP_MAP_SEARCH("yp_search", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_MAP_SEARCH("wp_search", "Service/Verzeichnisse/Telefonbuecher"),
    YP_REVIEW_EXPANDED("yp_review_expanded", ""),
    CALL_DA("call_da", ""),
    CALL_EM("call_emergency", ""),
    INFO("info", ""),
    VIDEO("video", ""),
    HELP("help", "Service/Unternehmenskommunikation/Unternehmenskommunikation"),
    ACTION_CALL("call", ""),
    ACTION_EMAIL("email", ""),
    ACTION_WEB("web", ""),
    SAVE_CONTACT("save_contact", ""),
    SHARE_APP("share_application", ""),
    LOCATION_AMBIGUITY("location_ambiguity", ""),
    TERM_AND_CONDITIONS("terms_and_conditions", "Service/Unternehmenskommunikation/Unternehmenskommunikation"),
    /**
     * The only constant whose two strings are identical.
     */
    UNDEFINED("UNDEFINED", "UNDEFINED"),

    YP_MAP("yp_map", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_MAP("wp_map", "Service/Verzeichnisse/Telefonbuecher"),
    YP_LIST("yp_list", "Service/Verzeichnisse/Branchen/Unternehmensverzeichnisse"),
    WP_LIST("wp_list", "Service/Verzeichnisse/Telefonbuecher");

    /**
     * Both fields are assigned only in the constructor, so each constant's strings stay fixed for
     * the life of the process.
     */
    private String mFlurryMessage;
    private String mOewaMessage;
    AnalyticsAction(String flurryMessage, String oewaMessage) {
        mFlurryMessage = flurryMessage;
        mOewaMessage = oewaMessage;
    }


    public String getFlurryMessage() {
        return mFlurryMessage;
    }

    public String getOewaMessage() {
        return mOewaMessage;
    }

}
