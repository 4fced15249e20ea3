/*
 * Confirms the e-mail for an anonymous cart in the background. When the server returns a
 * reservation result, it is shown in a ConfirmationCartFragment. The result is kept in a field
 * between doInBackground and onPostExecute. The dialog passed in is dismissed once the UI step
 * finishes, whether or not the confirmation worked.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.activities.ConfirmationCartFragment;
import com.rensavel.mymarket.service.MyMarketClientImpl;

/**
 * Task for confirming the e-mail of a cart reservation
 * 
 */
public class ConfirmMailTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "ReserveCartTask";
	private final String cartId;
	private final FragmentActivity activity;
	private final Dialog dialog;
	
	private EDSPMyMarketReservationResult reservationResult = null;
		
	/**
	 * Constructor
	 * 
	 * @param cartId
	 * @param activity
	 * @param dialog
	 */
	public ConfirmMailTask(String cartId, FragmentActivity activity, Dialog dialog) {
		this.cartId = cartId;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params) {
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();
		// Posts to the cart's confirm endpoint; confirmEmail returns null when the reply cannot be
		// parsed.
		reservationResult = myMarketClient.confirmEmail(cartId);
		
		if (reservationResult != null) {
			Log.i(TAG, "response:" + reservationResult);
		} else {
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorCode) {
		
		if (errorCode == null && reservationResult != null) {
			
				// The fragment replaces the main container and is put on the back stack, so Back
				// returns to the previous screen.
				ConfirmationCartFragment confirmationCartFragment = ConfirmationCartFragment.newInstance(null, reservationResult, true);
				
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.mymarket_main_container, confirmationCartFragment);
				transaction.addToBackStack(null);
				// commitAllowingStateLoss avoids the exception a plain commit throws if the
				// activity has already saved its state.
				transaction.commitAllowingStateLoss();
			
			Log.i(TAG, "ok");
		} else {
			Log.i(TAG, "ko");
		}
		
		dialog.dismiss();
	}

	@Override
	protected void onCancelled() {
	}	
}
