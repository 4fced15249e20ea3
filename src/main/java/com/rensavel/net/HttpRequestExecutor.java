/*
 * The entry point that sends a request to a host and returns its reply.
 */
package com.rensavel.net;

import java.io.IOException;

public interface HttpRequestExecutor {

	HttpResponse executeRequest(HttpHost httpHost, HttpRequest httpRequest) throws IOException;

}
