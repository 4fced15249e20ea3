/*
 * Adds one cart item on the server in the background and reports the outcome on the UI thread. The
 * constructor shows a loading dialog at once. doInBackground calls the client's addItem, which,
 * when there is no session, reuses and stores the anonymous cart id. onPostExecute then shows a
 * ProductAddedDialog or a toast and hides the loading dialog.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.ProductAddedDialog;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.utils.LoadingDialog;

/**
 * Task for add a item into cart
 * 
 */
public class AddItemTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "AddItemTask";
	private final String sessionId;
	private final EDSPCartItem item;
	private final int mainContainerId;
	/**
	 * Written on the background thread and read in onPostExecute, where a null value marks the add
	 * as failed.
	 */
	private String response = null;
	private String errorCode;
	private FragmentActivity activity;
	
	/**
	 * Loading
	 */
	private Dialog loadingDialog = null;
		
	public AddItemTask(String sessionId, EDSPCartItem item, int mainContainerId, FragmentActivity activity) {
		this.sessionId = sessionId;
		this.item = item;
		this.mainContainerId = mainContainerId;
		this.activity = activity;
		
		loadingDialog = LoadingDialog.newInstance(activity);
		loadingDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();
		// Only the item's merchant, id and quantity are sent.
		response = myMarketClient.addItem(sessionId, item.getMerchant(), item.getId(), item.getQuantity(), activity.getApplicationContext());
		// Null is returned on every path, so onPostExecute decides only on response.
		return null;
	}

	@Override
	protected void onPostExecute(String errorCode) {
		
		if (response != null && errorCode == null) {
			Log.i(TAG, "ok");
			
			ProductAddedDialog productAddedDialog = new ProductAddedDialog(item, mainContainerId, activity);
			productAddedDialog.show();
			
		} else {
			Log.i(TAG, "ko");
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.product_not_added), Toast.LENGTH_LONG).show();
		}
		loadingDialog.hide();
	}

	@Override
	protected void onCancelled() {
		loadingDialog.hide();
	}	
}
