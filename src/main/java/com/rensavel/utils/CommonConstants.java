package com.rensavel.utils;

/**
 * Application common constants
 */
public class CommonConstants {

    /**
     * Number of results asked for in each paged request.
     */
    public static final int COUNT_PER_REQUEST = 10;

}
