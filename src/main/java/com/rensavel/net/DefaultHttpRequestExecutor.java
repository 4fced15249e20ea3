/*
 * Sends GET and POST requests over HttpURLConnection and turns each reply into an HttpResponse.
 * executeRequest hands the request back to this object through HttpRequest.execute, and each
 * request type picks its own process overload. Both overloads set the timeouts and headers, read
 * the status line and headers, then wrap the reply body stream in an InputStreamEntity for the
 * caller to read.
 */
package com.rensavel.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DefaultHttpRequestExecutor implements HttpRequestExecutor,
		HttpRequestProcessor {

	private static final String LOG_TAG = DefaultHttpRequestExecutor.class
			.getSimpleName();

	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects.
	 */
	private static final int CONNECT_TIMEOUT = 35000;
	private static final int READ_TIMEOUT = 29000;

	@Override
	public HttpResponse executeRequest(HttpHost httpHost, HttpRequest httpRequest)
			throws IOException {
		// The request calls back into the process overload for its own type, so no type checks are
		// needed here.
		return httpRequest.execute(httpHost, this);
	}

	@Override
	public HttpResponse process(HttpHost host, HttpGet httpGet) throws IOException {

		HttpURLConnection conn = null;
		HttpResponse retValue = null;
		
		try {
			// toAbsolutePath ends with a slash, so the request URI is appended directly after it.
			URL url = new URL(host.toAbsolutePath() + httpGet.getUri());
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setRequestMethod(httpGet.getMethod());

			Map<String, String> headers = httpGet.getHeaders();
			for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
				conn.setRequestProperty(headerEntry.getKey(),
						headerEntry.getValue());
			}

			conn.setUseCaches(false);
			conn.setDoInput(true);

			// getResponseCode connects if needed and sends the request, so every setting above
			// must come before it.
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();

			retValue = new DefaultHttpResponse(responseCode, responseMessage);

			// Only the first value of each header is kept, so a header sent twice loses its later
			// values.
			Map<String, List<String>> responseFields = conn.getHeaderFields();
			for (Map.Entry<String, List<String>> responseField : responseFields
					.entrySet()) {
				retValue.addHeader(responseField.getKey(), responseField
						.getValue().get(0));
			}

			// Codes of 400 and up carry their body on the error stream, because getInputStream
			// throws for them.
			InputStream stream = responseCode >= 400 ? conn.getErrorStream()
					: conn.getInputStream();
			// The entity wraps the live stream, so the body is read only when the caller consumes
			// it.
			HttpEntity responseEntity = new InputStreamEntity(stream,
					conn.getContentType(), conn.getContentLength());
			retValue.setEntity(responseEntity);
		} catch (IOException e) {
			e.printStackTrace();
			// The connection stays open on success so the response entity can still be read
			if(conn != null) {
				conn.disconnect();
			}
			throw e;
		}

		return retValue;
	}

	@Override
	public HttpResponse process(HttpHost host, HttpPost httpPost) throws IOException {
		
		HttpEntity entity = httpPost.getEntity();
		
		HttpURLConnection conn = null;
		HttpResponse retValue = null;
		
		try {
			
			URL url = new URL(host.toAbsolutePath() + httpPost.getUri());
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setRequestMethod(httpPost.getMethod());
			
			Map<String, String> headers = httpPost.getHeaders();
			for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
				conn.setRequestProperty(headerEntry.getKey(),
						headerEntry.getValue());
			}
			
			// These are set after the caller's headers, so they replace any Content-Type or
			// Content-Length given there.
			conn.setRequestProperty("Content-Type",
					entity.getContentType());
			conn.setRequestProperty("Content-Length",
					Long.toString(entity.getContentLength()));
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);


			// Opening the output stream connects, and the body must be fully written and closed
			// before getResponseCode reads the reply.
			DataOutputStream wr = new DataOutputStream (
					conn.getOutputStream ());

			entity.writeTo(wr);
			
			wr.flush ();
			wr.close ();
			
			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();

			retValue = new DefaultHttpResponse(responseCode, responseMessage);

			Map<String, List<String>> responseFields = conn.getHeaderFields();
			for (Map.Entry<String, List<String>> responseField : responseFields
					.entrySet()) {
				retValue.addHeader(responseField.getKey(), responseField
						.getValue().get(0));
			}

			InputStream stream = responseCode >= 400 ? conn.getErrorStream()
					: conn.getInputStream();
			HttpEntity responseEntity = new InputStreamEntity(stream,
					conn.getContentType(), conn.getContentLength());
			retValue.setEntity(responseEntity);
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		return retValue;
	}
}
