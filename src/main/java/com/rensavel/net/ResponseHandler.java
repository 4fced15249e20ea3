package com.rensavel.net;

import com.rensavel.communication.RensavelException;

import java.io.IOException;

/**
 * Turns a response into a T and may fail with IOException or RensavelException.
 */
public interface ResponseHandler<T> {

    /**
     * Process HttpResponse and return some value corresponding to that response
     * @param response HttpResponse
     * @return Processed data
     * @throws IOException
     * @throws RensavelException
     */
	T handleResponse(HttpResponse response) throws IOException, RensavelException;

}
