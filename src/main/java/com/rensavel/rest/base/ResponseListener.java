package com.rensavel.rest.base;

import com.rensavel.entity.RensavelError;

/**
 * Called on RensavelRestProxy's Handler thread. error is null when the result carries no BEAN.
 */
public interface ResponseListener<T> {
	void completedWithResult(T result);
	void completedWithError(RensavelError error);
}
