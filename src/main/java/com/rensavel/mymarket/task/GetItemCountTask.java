/*
 * Fetches the cart's item count in the background and shows it in the given badge view.
 */
package com.rensavel.mymarket.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rensavel.mymarket.service.MyMarketClientImpl;

/**
 * Task for showing the number of items in the cart
 * 
 */
public class GetItemCountTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "GetItemCountTask";
	private final String sessionId;
	private Integer cartItemsCount;
	private final TextView view;
	private Context context;
		
	/**
	 * Constructor
	 * 
	 * @param sessionId
	 * @param view
	 * @param context
	 */
	public GetItemCountTask(String sessionId, TextView view, Context context) {
		this.sessionId = sessionId;
		this.view = view;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();
		// With an empty session id this reads the stored cart id; if none is stored, the count
		// stays null.
		cartItemsCount = myMarketClient.getItemCount(sessionId, context);
		
		if (cartItemsCount != null) {
			Log.i(TAG, "response:" + cartItemsCount);
		} else {
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String errorCode) {
		
		if (errorCode == null ) {
			
			// Only a positive count changes the view. For example, 3 sets the text to 3 and makes
			// the view visible, while 0 or null leaves the view as it was, hidden or not.
			if(cartItemsCount != null && cartItemsCount > 0) {
				
				view.setText(cartItemsCount.toString());
				view.setVisibility(View.VISIBLE);
			}
			
			Log.i(TAG, "ok");
		} else {
			Log.i(TAG, "ko");
		}
	}

	@Override
	protected void onCancelled() {
	}	
}
