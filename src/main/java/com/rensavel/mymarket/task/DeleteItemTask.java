/*
 * Deletes one product from the cart in the background, either by session or, when the session id
 * is empty, from the stored anonymous cart. sessionId and myMarketClient come from
 * RefreshCartTask, whose post-execution handling is inherited.
 */
package com.rensavel.mymarket.task;

import android.content.Context;
import android.util.Log;

import com.rensavel.mymarket.adapter.CartMerchantExpandableAdapter;

public class DeleteItemTask extends RefreshCartTask  {

	private static final String TAG = "DeleteItemTask";
	private final String productId;
	private final String merchantId;
	private String errorCode;
	private CartMerchantExpandableAdapter adapter;
	private Context context;
		
	public DeleteItemTask(String productId, String merchantId, String sessionId, CartMerchantExpandableAdapter adapter, Context context) {
		super(sessionId, adapter);
		
		this.productId = productId;
		this.merchantId = merchantId;
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		// deleteItem catches its own errors and returns null, which is only logged here.
		String response = myMarketClient.deleteItem(sessionId, merchantId, productId, context);
		
		if (response != null) {
			Log.i(TAG, "response:" + response);
		} else {
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
}
