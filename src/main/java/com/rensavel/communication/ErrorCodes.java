/*
 * Four error kinds; ordinal() follows declaration order, from NOT_AUTHORIZED at 0.
 */
package com.rensavel.communication;

public enum ErrorCodes {

	NOT_AUTHORIZED,

	NORESULT, NOGEO, INVALID_PARAMETER;

}
