/*
 * Base for background tasks that change the cart: a subclass's doInBackground sends its request
 * through the client built here and returns an error code, null meaning success.
 */
package com.rensavel.mymarket.task;

import android.os.AsyncTask;
import android.util.Log;

import com.rensavel.mymarket.adapter.CartMerchantExpandableAdapter;
import com.rensavel.mymarket.service.MyMarketClientImpl;

public abstract class RefreshCartTask extends AsyncTask<Void, Void, String>{        

	private static final String TAG = "RefreshCartTask";

	protected final String sessionId; 
	protected final CartMerchantExpandableAdapter cartMerchantAdapter;
	protected MyMarketClientImpl myMarketClient;
	
	public RefreshCartTask(String sessionId, CartMerchantExpandableAdapter cartMerchantAdapter){
		this.sessionId = sessionId;
		this.cartMerchantAdapter = cartMerchantAdapter;
		this.myMarketClient = new MyMarketClientImpl();
	}
		
	@Override
	protected void onPostExecute(String errorCode) {
		
		// Null is success; the adapter then reloads the cart, while a non-null code leaves the
		// view as it was.
		if (errorCode == null){
			Log.i(TAG, "ok");
			cartMerchantAdapter.refreshCart();
		}
		else{
			Log.i(TAG, "ko");
		}
	}
	
	@Override
	protected void onCancelled() {
	}
}
