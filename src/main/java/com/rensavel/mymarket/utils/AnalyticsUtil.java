/*
 * Builds analytics data-layer maps for cart and reservation events and hands each to the
 * application's analyticsPushData. Reservation events share a header from initDataLayer with event
 * genericEvent and category Reservierung. Cart events carry an ecommerce object keyed by add or
 * remove and are followed by a push that sets ecommerce to null. updateQuantity turns a quantity
 * change into one of the cart events, and user ids fall back to gast when no account key is
 * stored.
 */
package com.rensavel.mymarket.utils;

import android.app.Activity;
import android.content.Context;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItems;

import com.rensavel.mymarket.model.LibraryApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsUtil {

	//properties
	public static final String EVENT = "event";
	public static final String ECOMMERCE = "ecommerce";
	public static final String NON_INTERACTION = "noninteraction";
	public static final String USER_ID = "UserID";
	public static final String SID = "SID";
	public static final String ACTION = "Action";
	public static final String GAST = "gast";
	public static final String LABEL = "Label";
	public static final String KATEGORIE = "Kategorie";
	public static final String BESCHREIBUNG = "Beschreibung";
	public static final String WERT = "Wert";
	
	public static final String RESERVIERUNG_PRODUKT_ID = "Reservierung_ProduktID";
	public static final String CURRENCY_CODE = "currencyCode";
	
	//values
	public static final String EUR = "EUR";
	
	/**
	 * Casts the activity's Application to LibraryApplication, so any activity passed in must
	 * belong to that application.
	 */
	private static final void pushData(Activity activity,Map<String, Object> dataLayer){
		LibraryApplication libraryApplication = (LibraryApplication)activity.getApplication();
		libraryApplication.analyticsPushData(activity, dataLayer);
	}
	/**
	 * Joins the merchant ids two ways: for [a, b] Label becomes <YP:a>,<YP:b> and SID becomes a,b;
	 * an empty list yields empty strings. UserID is added only when user is non-null.
	 */
	private static final Map<String, Object> initDataLayer(Activity activity, List<String> sids, String action, String description, String user){
		
		Map<String, Object> dataLayer = new HashMap<String,Object>();
		dataLayer.put(EVENT,"genericEvent");
		dataLayer.put(KATEGORIE,"Reservierung");
		dataLayer.put(ACTION,action);
		
		StringBuilder label = new StringBuilder();
		StringBuilder sidsStrings = new StringBuilder();
		String sep = "";
		for (String sid: sids){
			label.append(sep).append("<YP:").append(sid).append(">");
			sidsStrings.append(sep).append(sid);
			sep = ",";
		}
		
		dataLayer.put(LABEL,label.toString());
		dataLayer.put(SID,sidsStrings.toString());
		dataLayer.put(NON_INTERACTION,"false");
		dataLayer.put(BESCHREIBUNG,description);
		if (user != null){
			dataLayer.put(USER_ID,user);
		}
		
		return dataLayer;
	}
	
	/**
	 * Pushes a map holding only ecommerce mapped to null; addToCart and removeFromCart call it
	 * right after their own push.
	 */
	public static final void resetECommerce(Activity activity){
		
		Map<String, Object> dataLayer = new HashMap<String,Object>();
		dataLayer.put(ECOMMERCE,null);
		pushData(activity,dataLayer);		
	}
	
	/**
	 * Reservation request for several merchants; the product ids are joined with commas, for
	 * example p1,p2.
	 */
	public static final void reserveCart(Activity activity, List<String> sids,
			List<String> productIds){
		
		Map<String, Object> dataLayer = initDataLayer(activity, sids, "Reservierungsanfrage",
				"Klick auf den Jetzt anfragen Button", getUser(activity));
		dataLayer.put(RESERVIERUNG_PRODUKT_ID,getReservierungProduktId(productIds));
		
		pushData(activity,dataLayer);
	}

	public static final void clickMyReservations(Activity activity, List<String> sids){
		
		Map<String, Object> dataLayer = initDataLayer(activity, sids, "Meine Reservierungen Button klick",
				"Klick auf den Meine Reservierungen Button", null);
		
		pushData(activity,dataLayer);

	}
	
	public static final void sendMessage(Activity activity, String sid){
		
		Map<String, Object> dataLayer = initDataLayer(activity,Arrays.asList(new String[] {sid}),
				"Nachricht senden","Abesenden einer Nachricht an den Händler",null);
		
		pushData(activity,dataLayer);
	}
	
	/**
	 * The product id is formatted as id-merchant, the same form used for ecommerce product ids,
	 * and the cancellation is recorded as made by the buyer (Käufer).
	 */
	public static final void cancelProduct(Activity activity, EDSPCartItem cartItem){
		
		Map<String, Object> dataLayer = initDataLayer(activity, Arrays.asList(new String[] {cartItem.getMerchant()}), "Stornierung", 
				"Klick auf den Stornieren Link",null);
		dataLayer.put(RESERVIERUNG_PRODUKT_ID,getProductNo(cartItem.getId(), cartItem.getMerchant()));
		dataLayer.put("Reservierung_storniert", "Käufer");
		
		pushData(activity,dataLayer);
		
	}

	
	/**
	 * sid goes both into SID and, via getProductNo, into every product id.
	 */
	public static final void addToCart(Activity activity, String sid, EDSPCartItems cartItems){
		
		Map<String, Object> dataLayer = new HashMap<String,Object>();
		dataLayer.put(EVENT,"ec_addtocart");
		dataLayer.put(USER_ID,getUser(activity));
		dataLayer.put(SID, sid);
		
		dataLayer.put(ECOMMERCE, getEcommerceObject(sid,cartItems,"add"));
		
		pushData(activity,dataLayer);
		
		//reset
		resetECommerce(activity);
		
	}
	
	/**
	 * Logs a change from quantityOld to the item's current quantity as an add or remove of the
	 * difference: from 2 to 5 it sends an add of 3, from 5 to 2 a remove of 3, and an unchanged
	 * quantity sends nothing.
	 */
	public static final void updateQuantity(Activity activity,EDSPCartItem cartItem, int quantityOld){
		
		Map<String, Object> dataLayer = new HashMap<String,Object>();
		
		int quantityOriginal = cartItem.getQuantity();
		int quantityDiff = cartItem.getQuantity() - quantityOld;
		
		if (quantityDiff != 0){
			
			if (quantityDiff > 0){
				
				// The item itself is mutated to hold the difference for the event; it is restored
				// to quantityOriginal once both pushes are done.
				cartItem.setQuantity(quantityDiff);
				EDSPCartItems edspCartItems = new EDSPCartItems();
				edspCartItems.getItems().add(cartItem);
				
				addToCart(activity, cartItem.getMerchant(), edspCartItems);
			}
			else{
				cartItem.setQuantity(-quantityDiff);
				removeFromCart(activity, cartItem);
			}
			pushData(activity,dataLayer);
			
			// Restores the caller's item to its real quantity.
			cartItem.setQuantity(quantityOriginal);
		}
		
		
	}
	
	
	public static final void removeFromCart(Activity activity, EDSPCartItem cartItem){
		Map<String, Object> dataLayer = new HashMap<String,Object>();
		dataLayer.put(EVENT,"ec_deletefromcart");
		dataLayer.put(USER_ID,getUser(activity));
		dataLayer.put(SID, cartItem.getMerchant());
		
		EDSPCartItems cartItems = new EDSPCartItems();
		cartItems.getItems().add(cartItem);
		
		dataLayer.put(ECOMMERCE, getEcommerceObject(cartItem.getMerchant(),cartItems,"remove"));
		
		pushData(activity,dataLayer);
		
		//reset
		resetECommerce(activity);
	}
	
	
	/**
	 * Each item becomes a product map with id as id-sid, price truncated to two decimals, an empty
	 * variant and its quantity; the list sits under ecommerce[action].products next to
	 * currencyCode EUR.
	 */
	private static final Map<String, Object> getEcommerceObject(String sid, EDSPCartItems cartItems, String action){
		
		List<Map<String, Object>> products = new ArrayList<Map<String,Object>>();
		
		for (EDSPCartItem cartItem: cartItems.getItems()){
			
			Map<String, Object> product = new HashMap<String,Object>();	
			product.put("name",cartItem.getName());
			product.put("id",getProductNo(cartItem.getId(),sid));//+ id des Haendlers
			product.put("price",CommonUtil.formatPriceTwoDecimal(cartItem.getPrice()));
			product.put("brand",cartItem.getBrand());
			product.put("category",cartItem.getCategoryName());
			product.put("variant","");
			product.put("quantity",cartItem.getQuantity());
			products.add(product);
			
		}
		
		Map<String, Object> ecommerce = new HashMap<String,Object>();
		ecommerce.put(CURRENCY_CODE,EUR);
		Map<String, Object> actionMap = new HashMap<String,Object>();
		actionMap.put("products",products);
		ecommerce.put(action,actionMap);		
		
		return ecommerce;
	}
	
	
	/**
	 * A null or empty stored account key counts as a guest and is reported as gast.
	 */
	private static final String getUser(Context context){
		String accountKey = SessionUtil.readSessionInfo(SessionUtil.ACCOUNT_KEY, context);
		
		if (StringUtils.isEmpty(accountKey))
			accountKey = GAST;
		
		return accountKey;

	}
	
	/**
	 * Concatenates with a hyphen: product 42 at merchant m1 gives 42-m1; a null part appears as
	 * the text null.
	 */
	public static final String getProductNo(String productId, String sid) {
		return productId + "-" + sid;
	}
	
	
	/**
	 * Comma-joins ids in list order; an empty list gives an empty string.
	 */
	private static String getReservierungProduktId(List<String> productIds){

		StringBuilder label = new StringBuilder();
		String sep = "";
		for (String productId: productIds){
			label.append(sep).append(productId);
			sep = ",";
		}
		
		return label.toString();
	}
}
