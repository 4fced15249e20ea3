/*
 * Sends the app's search calls over HTTP and turns their XML replies into entity objects. The
 * MethodParamsBuilder built from apiPath produces the search and autosuggest requests. Each is
 * converted to an HttpGet or HttpPost, run through one shared request executor, and handled by a
 * BasicResponseHandler using one shared XMLDataParser. Search goes to the host given at
 * construction, autosuggest to a fixed suggestion host. Details, branches and offers take a
 * complete URL instead, derive the host from it and request the rest of that URL as the path.
 */
package com.rensavel.communication;

import android.content.Context;
import android.util.Log;

import com.rensavel.entity.AutoSuggestList;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.PagesResponse;
import com.rensavel.net.DefaultHttpRequestExecutor;
import com.rensavel.net.HttpGet;
import com.rensavel.net.HttpHost;
import com.rensavel.net.HttpPost;
import com.rensavel.net.HttpRequest;
import com.rensavel.net.HttpResponse;
import com.rensavel.net.MultipartEntity;
import com.rensavel.net.ResponseHandler;
import com.rensavel.resturlbuilder.MethodParamsBuilder;
import com.rensavel.resturlbuilder.MethodParamsBuilderFactory;
import com.rensavel.resturlbuilder.RestRequest;

import java.io.IOException;

public final class DefaultRestService implements RestService {

	private static final String TAG_LOG = "DefaultRestService";

	private final HttpHost host;
	private final DefaultHttpRequestExecutor requestExecutor;
	private final DataParser dataParser;

	private final MethodParamsBuilder methodUriBuilder;

	private final String apiPath;

	/**
	 * Rejects a null host or apiPath with IllegalArgumentException before any field is set.
	 */
	public DefaultRestService(Context context, HttpHost host, String apiPath) {
		if (host == null) {
			throw new IllegalArgumentException(
					"The 'host' parameter can't be null");
		}

		if (apiPath == null) {
			throw new IllegalArgumentException(
					"The 'apiPath' parameter can't be null");
		}

		this.host = host;
		this.requestExecutor = new DefaultHttpRequestExecutor();
		this.dataParser = new XMLDataParser();
		this.methodUriBuilder = MethodParamsBuilderFactory.createURIBuilder(context,
				apiPath);
		this.apiPath = apiPath;
		Log.d(TAG_LOG, "S2SRestService created, host = " + host);
	}

	private <T> T executeRequest(HttpRequest request,
			ResponseHandler<T> responseHandler) throws IOException,
			RensavelException {
		HttpResponse response = requestExecutor.executeRequest(host, request);
		// With a null handler the response is not read and null is returned.
		return responseHandler == null ? null : responseHandler
				.handleResponse(response);
	}

	private <T> T executeRequestAutoSuggestion(HttpRequest request,
			ResponseHandler<T> responseHandler) throws IOException,
			RensavelException {
		// Ignores the host field: autosuggest always goes to this fixed host over plain http.
		HttpResponse response = requestExecutor.executeRequest(new HttpHost("http",
				"suggest-service.example"), request);
		return responseHandler == null ? null : responseHandler
				.handleResponse(response);
	}

	@Override
	public PagesResponse searchWPAndYP(String login, String query,
			String statisticKey, String searchType, String auth,
			String startPage, String location, String lat, String lon) throws IOException, RensavelException {

		RestRequest request = this.methodUriBuilder.searchWPAndYP(login, query,
				statisticKey, searchType, auth, startPage, location, lat, lon);

		HttpRequest httpRequest = getRequestByType(request);

		// A 500 reply, or an error document inside a 200 reply, surfaces as RensavelException.
		return this.executeRequest(httpRequest,
				new BasicResponseHandler<PagesResponse>(this.dataParser,
						PagesResponse.class));
	}

	/**
	 * Any request type other than GET and POST is sent as a GET. POST carries a newly created
	 * multipart entity to which nothing is added here.
	 */
	private HttpRequest getRequestByType(RestRequest request) {
		HttpRequest httpRequest;
		switch (request.getRequestType()) {
		case GET:
			httpRequest = new HttpGet(request.getUrl());
			break;
		case POST:
			httpRequest = new HttpPost(request.getUrl(),
					new MultipartEntity());
			break;

		default:
			httpRequest = new HttpGet(request.getUrl());
			break;
		}
		return httpRequest;
	}

	@Override
	public AutoSuggestList autosuggest(String q, String type, String pid,
			String maxHits) throws IOException, RensavelException {

		RestRequest request = this.methodUriBuilder.autosuggest(q, type,
				pid, maxHits);

		HttpRequest httpRequest = getRequestByType(request);

		// As in search, 500 error bodies and error documents inside 200 replies both become
		// RensavelException.
		return this.executeRequestAutoSuggestion(
				httpRequest, new BasicResponseHandler<AutoSuggestList>(
						this.dataParser, AutoSuggestList.class));
	}

	@Override
	public PagesDetailsResponse getDetails(String detailsUrl) throws IOException,
			RensavelException {
		// The host is parsed from the full URL. The URL is then split at the host's
		// toAbsolutePath() text, and the part after it becomes the request path. If that text does
		// not occur, index 1 does not exist and an ArrayIndexOutOfBoundsException is thrown.
		HttpHost httpHost = HttpHost.valueOf(detailsUrl);
		String url = detailsUrl.split(httpHost.toAbsolutePath())[1];
		HttpRequest httpRequest = new HttpGet(url);
		HttpResponse response = requestExecutor.executeRequest(httpHost,
				httpRequest);
		BasicResponseHandler<PagesDetailsResponse> responseHandler = new BasicResponseHandler<PagesDetailsResponse>(
				this.dataParser, PagesDetailsResponse.class);
		return responseHandler.handleResponse(response);
	}

	@Override
	public AutoSuggestList autosuggestExact(String q, String type, String pid)
			throws IOException, RensavelException {
		return null;
	}

	@Override
	public PagesResponse getBranches(String query) throws IOException,
			RensavelException {
		// Same host-and-path split as getDetails, parsed into a PagesResponse.
		HttpHost httpHost = HttpHost.valueOf(query);
		String url = query.split(httpHost.toAbsolutePath())[1];
		HttpRequest httpRequest = new HttpGet(url);
		HttpResponse response = requestExecutor.executeRequest(httpHost,
				httpRequest);
		BasicResponseHandler<PagesResponse> responseHandler = new BasicResponseHandler<PagesResponse>(
				this.dataParser, PagesResponse.class);
		return responseHandler.handleResponse(response);
	}

	@Override
	public PagesResponse getOffers(String query) throws IOException,
			RensavelException {
		// Same steps as getBranches, so the two calls differ only in the URL passed in.
		HttpHost httpHost = HttpHost.valueOf(query);
		String url = query.split(httpHost.toAbsolutePath())[1];
		HttpRequest httpRequest = new HttpGet(url);
		HttpResponse response = requestExecutor.executeRequest(httpHost,
				httpRequest);
		BasicResponseHandler<PagesResponse> responseHandler = new BasicResponseHandler<PagesResponse>(
				this.dataParser, PagesResponse.class);
		return responseHandler.handleResponse(response);
	}

	@Override
	public HttpHost getHost() {
		return host;
	}
}
