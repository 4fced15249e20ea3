/*
 * Receives the outcome of Query.performRequest: either the result, or an error that is null after
 * an IOException.
 */
package com.rensavel.rest.base;

import com.rensavel.entity.RensavelError;

import java.io.Serializable;

public interface RestRequestListener<T extends Serializable> {
	public void onRequestCompleted(T result);
	public void onRequestFailed(RensavelError error);
}
