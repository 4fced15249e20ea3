/*
 * Reserves the cart of the logged-in session and, when the server returns a reservation result,
 * replaces the main container with a confirmation screen built from the session id and that
 * result. The result travels from doInBackground to onPostExecute through a field, and the dialog
 * is dismissed on both outcomes.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.activities.ConfirmationCartFragment;
import com.rensavel.mymarket.service.MyMarketClientImpl;

public class ReserveCartTask extends AsyncTask<Void, Void, String>{        

	private static final String TAG = "ReserveCartTask";
	private final String sessionId;
	private final Dialog dialog;	
	private EDSPMyMarketReservationResult reservationResult = null;
	private final FragmentActivity activity;
	
	public ReserveCartTask(String sessionId, FragmentActivity activity, Dialog dialog){
		this.sessionId = sessionId;
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();

		// Null means the reservation failed; the returned error code is always null, so only this
		// field decides the branch in onPostExecute.
		reservationResult = myMarketClient.reserveCart(sessionId);
		if (reservationResult != null){
			Log.i(TAG, "response:" + reservationResult);	
		}
		else{
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorCode) {
		
		if ((errorCode == null) && (reservationResult != null)){
			ConfirmationCartFragment confirmationCartFragment = ConfirmationCartFragment.newInstance(sessionId,reservationResult, false);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mymarket_main_container, confirmationCartFragment);
			transaction.addToBackStack(null);
			// commitAllowingStateLoss keeps the transaction from throwing if the activity has
			// already saved its state; the back stack entry lets Back return to the previous
			// screen.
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
