/*
 * Declares an empty class with no fields or methods.
 */
package com.rensavel.utils;

public class ComUtils {

}
