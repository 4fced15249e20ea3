package com.rensavel.enums;

/**
 * Enum for offer type
 */
public enum PagesTypesOffer {
    /**
     * Sort modes for the offer list, declared in this order.
     */
    OFFER_SORT_BY_DIST,
    OFFER_SORT_BY_AUTO
}
