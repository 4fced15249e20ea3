package com.rensavel.mymarket.service;

import android.content.Context;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPCart;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItems;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrders;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;
import at.rensavel.edsp.mymarket.api.model.EDSPUser;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.rensavel.config.RensavelConfig;
import com.rensavel.mymarket.utils.SessionUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Client for the EDSP MyMarket REST API. Session calls use paths under "carts/" and "users/".
 * Anonymous calls use "nosession/" paths and take the cart id stored under "CART_ID". Ids are
 * joined into paths and query strings as given, with no URL encoding, so they must not contain
 * "/", "?" or "&". JSON that fails to parse or serialize is logged and comes back as null rather
 * than an exception.
 */
public class MyMarketClientImpl {
	
	private static final String TAG = MyMarketClientImpl.class.getSimpleName();
	
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	
	private final HttpClient httpClient;
	
	private final String edspUrl;
	
	/**
	 * 
	 * @param url EDSP Url from where the API is exposed
	 * @param authName Username for EDSP MyMarket-API authentication
	 * @param authPassword User-password for EDSP MyMarket-API authentication
	 */
	
	public MyMarketClientImpl(String url, String authName, String authPassword) {
		this.httpClient = new HttpClient(authName, authPassword);
		// Relative paths such as "carts/" are appended straight onto this value, so it must end
		// with "/".
		this.edspUrl = url;
	}
	
	/**
	 * Reads the URL and credentials from RensavelConfig for every new instance, and every task in
	 * this package builds its client this way.
	 */
	public MyMarketClientImpl() {
		this(RensavelConfig.getConfig().getEdspMyMarketUrl(), RensavelConfig.getConfig().getEdspMyMarketUser(),
				RensavelConfig.getConfig().getEdspMyMarketPassword());
	}
	
	/**
	 * Get the number of items in the cart
	 * 
	 * @param sessionId
	 * @param context
	 * 
	 * @return an item count
	 */
	public Integer getItemCount(String sessionId, Context context) {
		// Without a session, the count comes from the stored cart id. If no id is stored, no
		// request is made and the result is null, not zero.
		Integer itemCount = null;
		if (StringUtils.isEmpty(sessionId)) {
			String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, context);
			if (cartId != null) {
				itemCount = getItemCountNoSession(cartId);
			}
		} else {
			String url = edspUrl + "carts/" + sessionId + "/items/count";
			String response = httpClient.get(url, null);
			itemCount = this.getObjectFromJson(response, Integer.class);
		}
		return itemCount;
	}

	/**
	 * 
	 * @param sessionId
	 * @param paramStates
	 * @return
	 */
	public EDSPMyMarketOrders getOrders(String sessionId, List<EDSPCartItem.State> paramStates, int startIndex, int maxResult) {
		// Example: startIndex 0, maxResult 20 and states X and Y give
		// "users/<sessionId>/orders?startIndex=0&maxResults=20&state=X&state=Y". State is repeated
		// once per entry and written with its toString.
		StringBuilder url = new StringBuilder(edspUrl).append("users/").append(sessionId).append("/orders?startIndex=").append(startIndex).append("&maxResults=").append(maxResult);
		
		// A null or empty list adds no state filter.
		if (paramStates != null && !paramStates.isEmpty()) {
			for (EDSPCartItem.State state : paramStates) {
				url.append("&state=").append(state);
			}
		}
		
		String response = httpClient.get(url.toString(), new HashMap<String, String>());
		return this.getObjectFromJson(response, EDSPMyMarketOrders.class);
	}
	
	public EDSPMyMarketOrder getOrder(String sessionId, String orderId) {
		StringBuilder url = new StringBuilder(edspUrl).append("users/").append(sessionId).append("/orders/").append(orderId);
		String response = httpClient.get(url.toString(), new HashMap<String, String>());
		return this.getObjectFromJson(response, EDSPMyMarketOrder.class);
	}
	
	/**
	 * Get the cart
	 * 
	 * @param sessionId
	 * @param context
	 * 
	 * @return a cart
	 */
	public EDSPCart getCart(String sessionId, Context context) {
		EDSPCart cart;
		// Without a session, getCartNoSession returns null without a request when no cart id is
		// stored.
		if (StringUtils.isEmpty(sessionId)) {
			String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, context);
			cart = getCartNoSession(cartId);
		} else {
			String url = edspUrl + "carts/" + sessionId;
			String response = httpClient.get(url, null);
			cart = this.getObjectFromJson(response, EDSPCart.class);
		}
		return cart;
	}
	
	/**
	 * Add one or more items to the cart
	 * (Parameters in the body)
	 * 
	 * @param items
	 * @return a String
	 */
	public String addItems(String sessionId, EDSPCartItems items) {
		String url = edspUrl + "carts/" + sessionId + "/items";
		String itemsJsonString = this.getJsonStringFromObject(items);
		return this.httpClient.post(url, null, itemsJsonString);
	}
	
	
	/**
	 * Adds an item to the cart
	 * 
	 * @param sessionId
	 * @param merchantId
	 * @param productId
	 * @param quantity
	 * @param context
	 * 
	 * @return the response
	 */
	public String addItem(String sessionId, String merchantId, String productId, int quantity, Context context) {
		// Without a session, the reply is the cart id and, unless it is null, is written back under
		// "CART_ID". If no id was stored yet, addQueryParams leaves cartId out, and the id the
		// server returns is kept for later anonymous calls.
		String response = null;
		String clientResponse = null;
		
		if (StringUtils.isEmpty(sessionId)) {
			String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, context);
			response = addItemNoSession(merchantId, cartId, productId, quantity);
			if (response != null) {
				SessionUtil.writeSessionInfo(SessionUtil.CART_ID, response, context);
			}
		} else {
			String url = edspUrl + "carts/" + sessionId + "/merchants/" + merchantId + "/items/" + productId;
			
			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("quantity", String.valueOf(quantity));
			
			url = this.addQueryParams(url, queryParams);			
			
			// Jackson writes a String as a quoted JSON string, so the body is the two characters
			// `""`. reserveCart sends a truly empty body instead.
			String postContent = this.getJsonStringFromObject("");
			clientResponse = this.httpClient.post(url, null, postContent);			
			// The reply is read as a JSON string. A reply that is not valid JSON makes the result
			// null.
			response = getObjectFromJson(clientResponse, String.class);
		}
		
		return response;
	}

	
	/**
	 * Update a item
	 * 
	 * @param item
	 * @param sessionId
	 * @param context
	 * 
	 * @return the response
	 */
	public String updateItem(String sessionId, EDSPCartItem item, Context context) {
		String response;
		if (StringUtils.isEmpty(sessionId)) {
			response = updateItemNoSession(SessionUtil.readSessionInfo(SessionUtil.CART_ID, context), item);
		} else {
			String url = edspUrl + "carts/" + sessionId + "/items/" + item.getId();
			String itemJsonString = this.getJsonStringFromObject(item);
			response = httpClient.put(url, null, itemJsonString);
		}
		return response;
	}

	
	/**
	 * Send a message
	 * 
	 * @param sessionId
	 * @param orderId
	 * @param message
	 * 
	 * @return the response
	 */
	public String sendMessage(String sessionId, String orderId, String message) {
		// The message is sent as the raw body, not JSON-encoded as in updateItem.
		StringBuilder url = new StringBuilder(edspUrl).append("users/").append(sessionId).append("/orders/").append(orderId).append("/message/");
		return httpClient.put(url.toString(), null, message);
	}

	
	/**
	 * Reserve the cart
	 * 
	 * @return an EDSPMyMarketReservationResult
	 */
	public EDSPMyMarketReservationResult reserveCart(String sessionId) {
		String url = edspUrl + "carts/" + sessionId + "/reserve";
		String response = httpClient.post(url, null, "");
		return this.getObjectFromJson(response, EDSPMyMarketReservationResult.class);
	}

	
	/**
	 * Delete an item
	 * 
	 * @param sessionId
	 * @param merchantId
	 * @param productId
	 * @param context
	 * 
	 * @return the response
	 */
	public String deleteItem(String sessionId, String merchantId, String productId, Context context) {
		String response = null;
		
		if(StringUtils.isEmpty(sessionId)) {
			String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, context);
			response = deleteItemNoSession(cartId, merchantId, productId);
		} else {
			// Any exception from the request is logged and reported to Crashlytics, and the method
			// returns null. The no-session branch catches its own errors in deleteItemNoSession.
			try {
				String url = edspUrl + "carts/" + sessionId + "/merchants/" + merchantId + "/items/" + productId;
				response = this.httpClient.delete(url);
			} catch (Exception e) {
				Log.e(TAG, "error during json-parsing", e);
				Crashlytics.logException(e);
			}
		}
		
		return response;
	}
	
	/**
	 * Cancel an item
	 * 
	 * @param sessionId
	 * @param orderId
	 * @param productId
	 * 
	 * @return the response
	 */
	public String cancelItem(String sessionId, String orderId, String productId) {
		String response = null;

		// Any failure is logged and reported, and null is returned instead of throwing.
		try {
			String url = edspUrl + "users/" + sessionId + "/orders/" + orderId + "/items/" + productId + "/cancel";
			response = this.httpClient.put(url, null, "");

		} catch (Exception e) {
			Log.e(TAG, "error during json-parsing", e);
			Crashlytics.logException(e);
		}

		return response;
	}
	
	/**
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @return a item count
	 */

	public Integer getItemCountNoSession(String cartId) {
		// A null cartId is dropped by addQueryParams, so the request then carries no cart id at
		// all.
		String url = edspUrl + "nosession/carts/items/count";
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("cartId", cartId);
		url = this.addQueryParams(url, queryParams);
		String response = httpClient.get(url, null);
		return this.getObjectFromJson(response, Integer.class);
	}

	/**
	 * 
	 * @param merchantId
	 * @param cartId The current cart_id
	 * @param productId
	 * @param quantity
	 * 
	 * @return a cart_id
	 */
	public String addItemNoSession(String merchantId, String cartId, String productId, int quantity) {
		// A null cartId is omitted from the query. Because the parameters sit in a HashMap, the
		// order of cartId and quantity in the URL is not fixed.
		String url = edspUrl + "nosession/carts/merchants/" + merchantId + "/items/" + productId;
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("cartId", cartId);
		queryParams.put("quantity", String.valueOf(quantity));
		
		url = this.addQueryParams(url, queryParams);			
		
		String postContent = this.getJsonStringFromObject("");
		
		String clientResponse = this.httpClient.post(url, null, postContent);
		return getObjectFromJson(clientResponse, String.class);
	}

	/**
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @return a cart
	 */

	public EDSPCart getCartNoSession(String cartId) {
		EDSPCart cart = null;
		// A null id returns null without contacting the server.
		if (cartId != null) {
			String url = edspUrl + "nosession/carts/";
			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("cartId", cartId);
			url = this.addQueryParams(url, queryParams);
			String response = httpClient.get(url, null);
			cart = this.getObjectFromJson(response, EDSPCart.class);
		}
		return cart;
	}

	/**
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @param item The item
	 * 
	 * @return the response
	 */
	public String updateItemNoSession(String cartId, EDSPCartItem item) {
		String url = edspUrl + "nosession/carts/" + cartId + "/items/" + item.getId();
		String itemJsonString = this.getJsonStringFromObject(item);
		return httpClient.put(url, null, itemJsonString);
	}

	/**
	 * 
	 * @param cartId The current cart_id
	 * @param merchantId
	 * @param productId
	 * 
	 * @return the response
	 */
	public String deleteItemNoSession(String cartId, String merchantId, String productId) {
		String response = null;
		try {
			String url = edspUrl + "nosession/carts/" + cartId + "/merchants/" + merchantId + "/items/" + productId;
			response = this.httpClient.delete(url);
		} catch (Exception e) {
			Log.e(TAG, "error during json-parsing", e);
			Crashlytics.logException(e);
		}
		return response;
	}
	
	/**
	 * 
	 * @param user The user
	 * 
	 * @return an EDSPUser
	 */
	public EDSPUser saveReserver(EDSPUser user) {
		String url = edspUrl + "nosession/reserver/save";
		String userJsonString = this.getJsonStringFromObject(user);		
		String response = this.httpClient.post(url, null, userJsonString);
		return this.getObjectFromJson(response, EDSPUser.class);
	}
	
	/**
	 * 
	 * @param userKey The user key.
	 * 
	 * @return an EDSPUser
	 */
	public EDSPUser getReserver(String userKey) {
		String url = edspUrl + "nosession/reserver/" + userKey;
		String response = httpClient.get(url, null);
		return this.getObjectFromJson(response, EDSPUser.class);
	}
	
	/**
	 * Get the EDSPCart from a reservation
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @return an EDSPCart
	 */
	public EDSPCart reserveCartNoSession(String cartId) {
		String url = edspUrl + "nosession/carts/" + cartId + "/reserve";
		String response = httpClient.post(url, null, "");
		return this.getObjectFromJson(response, EDSPCart.class);
	}
	
	/**
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @return an EDSPMyMarketReservationResult
	 */
	public EDSPMyMarketReservationResult confirmEmail(String cartId) {
		String url = edspUrl + "nosession/carts/" + cartId + "/confirm";
		String response = httpClient.post(url, null, "");
		return this.getObjectFromJson(response, EDSPMyMarketReservationResult.class);
	}
	
	/**
	 * 
	 * @param cartId The current cart_id
	 * 
	 * @return the response
	 */
	public String deleteCartNoSession(String cartId) {
		String response = null;
		try {
			String url = edspUrl + "nosession/cart/" + cartId;
			response = this.httpClient.delete(url);
		} catch (Exception e) {
			Log.e(TAG, "error during json-parsing", e);
			Crashlytics.logException(e);
		}
		return response;
	}
	
	/**
	 * Merge 2 carts
	 * 
	 * @param sessionId
	 * @param fromCartId
	 * 
	 * @return an cart
	 */
	public EDSPCart mergeCart(String sessionId, String fromCartId) {
		String url = edspUrl + "carts/" + sessionId + "/merge";
		Map<String, String> queryParams = new HashMap<String, String>();
		// String.valueOf turns a null id into the text "null". The parameter is therefore sent as
		// "fromCartId=null" instead of being skipped.
		queryParams.put("fromCartId", String.valueOf(fromCartId));
		url = this.addQueryParams(url, queryParams);
		
		String response = httpClient.post(url, null, "");
		return this.getObjectFromJson(response, EDSPCart.class);
	}
	
	/*------------------*/
	/*---UTIL-METHOD---*/
	/*----------------*/
	
	/**
	 * Get the Json-Root-Name Element from the Specified Class
	 * @param clazz Class 
	 * @return String
	 */
	private static final String getRootElement(Class clazz)
	{
		String rootElement = null;
		if (clazz.isAnnotationPresent(JsonRootName.class)) {
			JsonRootName rootName = (JsonRootName) clazz.getAnnotation(JsonRootName.class);
			rootElement = rootName.value();
		}
		return rootElement;
	}
	
	/**
	 * Generate the JSON-String represented of the object
	 * @param obj
	 * @return String
	 */
	private String getJsonStringFromObject(Object obj)
	{
		// A serialization failure is logged and reported, and the method returns null. The caller
		// then sends that null as the body.
		String jsonInputString = null;
		try {
			jsonInputString = JsonMapper.MAPPER.writeValueAsString(obj);			
		} catch (JsonProcessingException e) {
			Log.e(TAG, e.getMessage());
			Crashlytics.logException(e);
		}
		return jsonInputString;
	}
	
	/**
	 * Json to object mapping
	 * @param json to deserialize
	 * @param classType
	 * 
	 * @return a object
	 */
	private <T> T getObjectFromJson(String json, Class<T> classType) {
		
		// Any IOException while parsing yields null. Callers cannot tell a failed parse from a
		// JSON null reply.
		T object = null;
		
		try {
			object = JsonMapper.MAPPER.readValue(json, classType);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			Crashlytics.logException(e);	
		}
		
		return object;
	}
	
	/**
	 * Adding queryParams into Url
	 * 
	 * @param urlWithoutQueryParams
	 * @param queryParams
	 * 
	 * @return url with queryParams
	 */
	private String addQueryParams(String urlWithoutQueryParams, Map<String, String> queryParams) {
		// Example: base ".../items/5" with cartId "7" and quantity "2" gives
		// ".../items/5?cartId=7&quantity=2", in HashMap order. Null values are skipped and do not
		// use up the "?". The base must not already contain a query string.
		String paramSeparator = "?";
		StringBuilder urlWithParams = new StringBuilder(urlWithoutQueryParams);
		for (String paramName : queryParams.keySet()) {
			String paramValue = queryParams.get(paramName);
			if (paramValue != null) {
				urlWithParams.append(paramSeparator).append(paramName).append("=").append(queryParams.get(paramName));
				paramSeparator = "&";
			}
		}
		
		return urlWithParams.toString();
	}
	
	/*------------------*/
	/*----ToString-----*/
	/*----------------*/
	
	@Override
	public String toString() {
		return super.toString();
	}
	
}
