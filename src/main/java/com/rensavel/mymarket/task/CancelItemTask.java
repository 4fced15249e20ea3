/*
 * Cancels one product of a reservation order in the background and then asks the adapter to reload
 * its orders.
 */
package com.rensavel.mymarket.task;

import android.os.AsyncTask;
import android.util.Log;

import com.rensavel.mymarket.adapter.MyReservationsExpandableAdapter;
import com.rensavel.mymarket.service.MyMarketClientImpl;

public class CancelItemTask extends AsyncTask<Void, Void, String> {

	private final String TAG = "CancelItemTask";
	
	private final String sessionId;
	private final String orderId;
	private final String productId;
	private String errorCode;
	private MyReservationsExpandableAdapter adapter;	
	private MyMarketClientImpl myMarketClient;
		
	public CancelItemTask(String sessionId, String orderId, String productId, MyReservationsExpandableAdapter adapter) {
		
		this.productId = productId;
		this.orderId = orderId;
		this.sessionId = sessionId;
		this.adapter = adapter;
		
		// The client is built here, so its URL and credentials are read from the config when the
		// task is created, not when it runs.
		myMarketClient = new MyMarketClientImpl();
	}

	@Override
	protected String doInBackground(Void... params) {
		
		String response = myMarketClient.cancelItem(sessionId, orderId, productId);
		
		if (response != null) {
			Log.i(TAG, "response:" + response);
		} else {
			Log.i(TAG, "cart NULL");
		}
		
		// Null is returned on every path, so onPostExecute reloads the orders even when cancelItem
		// returned null after a failure.
		return null;
	}

	@Override
	protected void onPostExecute(String errorCode) {
		
		if (errorCode == null) {
			Log.i(TAG, "ok");
			adapter.reloadOrders();
		} else {
			Log.i(TAG, "ko");
		}
	}

	@Override
	protected void onCancelled() {
	}	
}
