/*
 * Sends an item's new quantity for the session through the inherited client, records the change
 * for analytics, and relies on RefreshCartTask to reload the cart adapter afterwards.
 */
package com.rensavel.mymarket.task;

import android.app.Activity;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.rensavel.mymarket.adapter.CartMerchantExpandableAdapter;
import com.rensavel.mymarket.utils.AnalyticsUtil;

public class UpdateItemTask extends RefreshCartTask{        

	private static final String TAG = "UpdateItemTask";
	private Activity activity;
	private int quantityOld;
	
	private EDSPCartItem item;
	
	public UpdateItemTask(EDSPCartItem item,String sessionId, int quantityOld, CartMerchantExpandableAdapter cartMerchantAdapter,Activity activity){
		super(sessionId,cartMerchantAdapter);
		this.item = item;
		this.activity = activity;
		this.quantityOld = quantityOld;
	}
	
	@Override
	protected String doInBackground(Void... params) {
				
		// The item already carries the new quantity; quantityOld lets analytics log the
		// difference, and is used only when the server answered.
		String response = myMarketClient.updateItem(sessionId, item,activity);
		if (response != null){
			Log.i(TAG, "response:" + response);
			AnalyticsUtil.updateQuantity(activity,item,quantityOld);
		}
		else{
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
}
