/*
 * One overload per request type, chosen by each request's execute method.
 */
package com.rensavel.net;

import java.io.IOException;

interface HttpRequestProcessor {

	HttpResponse process(HttpHost httpHost, HttpGet httpGet) throws IOException;
	HttpResponse process(HttpHost httpHost, HttpPost httpPost) throws IOException;

}
