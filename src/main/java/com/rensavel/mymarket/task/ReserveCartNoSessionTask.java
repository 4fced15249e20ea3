/*
 * Reserves a cart known only by its stored cart id, without a login session, and on success clears
 * that id and shows the confirmation screen. doInBackground stores the server's cart in a field
 * that onPostExecute later reads on the UI thread. The passed-in dialog is dismissed once the task
 * finishes, whatever the outcome.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPCart;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.activities.ConfirmationCartFragment;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.utils.SessionUtil;

public class ReserveCartNoSessionTask extends AsyncTask<Void, Void, String>{        

	private static final String TAG = "ReserveCartTask";

	private final Dialog dialog;	
	private EDSPCart cart = null;
	private final FragmentActivity activity;
	private String cartId;
	
	public ReserveCartNoSessionTask(String cartId, FragmentActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
		this.cartId = cartId;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();

		// A null cart marks failure; doInBackground always returns null, so this field alone
		// decides the outcome below.
		cart = myMarketClient.reserveCartNoSession(cartId);
		if (cart != null){
			Log.i(TAG, "response:" + cart);	
		}
		else{
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorCode) {
		
		if ((errorCode == null) && (cart != null)){
			// Writing null removes the saved cart id, so a later reservation does not reuse it.
			SessionUtil.writeSessionInfo(SessionUtil.CART_ID,null,activity);
			ConfirmationCartFragment confirmationCartFragment = ConfirmationCartFragment.newInstance(null, null, false);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mymarket_main_container, confirmationCartFragment);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();		
			Log.i(TAG, "ok");
		}
		else{
			Log.i(TAG, "ko");
		}
		dialog.dismiss();
		
	}
	
	@Override
	protected void onCancelled() {
	}
}
