/*
 * Keeps session values such as session id, cart id, account key and names as strings in the
 * private shared preferences file HUI_SESSION. A user counts as logged in while a non-empty
 * session id is stored; clearing the session keeps the cart id.
 */
package com.rensavel.mymarket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.lang3.StringUtils;

public class SessionUtil {

	public final static String SESSION_ID = "SESSION_ID";
	public final static String CART_ID = "CART_ID";
	public final static String ACCOUNT_KEY = "ACCOUNT_KEY";
	public final static String FIRST_NAME = "FIRST_NAME";
	public final static String LAST_NAME = "LAST_NAME";
	
	public final static String PROFILE_PHOTO_URL = "PROFILE_PHOTO_URL";
	
	private final static String PREFERENCE_NAME = "HUI_SESSION";
	
	public final static boolean isUserloggedIn(Context context){
		
		return StringUtils.isNotEmpty(readSessionInfo(SESSION_ID, context));
		
	}
	
	
	public final static void writeSessionInfo(String property,String value, Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(property, value);
		// commit writes synchronously, so the value is stored before the method returns; a null
		// value removes the key.
		editor.commit();
	}
	
	public final static String readSessionInfo(String property, String defaultValue, Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
		return preferences.getString(property, defaultValue);
	}	
	
	public final static String readSessionInfo(String property, Context context){
		
		return context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE).getString(property, null);
	}
	
	public final static void deleteSessionInfos(Context context){
		
		//save cartId
		String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, context);
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = preferences.edit();
		edit.clear().commit();
		edit.putString(CART_ID, cartId);
		edit.commit();


	}	
	
	
	
}
