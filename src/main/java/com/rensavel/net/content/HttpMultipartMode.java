/*
 * Names the two multipart encoding modes: strict and browser compatible.
 */
package com.rensavel.net.content;

public enum HttpMultipartMode {
	STRICT,
	BROWSER_COMPATIBLE;
}
