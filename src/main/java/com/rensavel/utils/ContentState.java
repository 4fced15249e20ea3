/*
 * Lists two content states, MAP and TABS, with no extra data.
 */
package com.rensavel.utils;

public enum ContentState{
    MAP,
    TABS;
}
