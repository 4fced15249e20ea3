/*
 * Sends reserver details to the server and, when it answers with a user, opens the cart screen.
 * doInBackground overwrites the user passed in with the server's reply, which onPostExecute then
 * checks; a null reply keeps the current screen.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import at.rensavel.edsp.mymarket.api.model.EDSPUser;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.activities.CartFragment;
import com.rensavel.mymarket.service.MyMarketClientImpl;

public  class SaveReserverTask extends AsyncTask<Void, Void, String>{        

	private static final String TAG = "SaveReserverTask";
	private final Dialog dialog;	
	private EDSPUser edspUser = null;
	private final FragmentActivity activity;
	
	public SaveReserverTask(EDSPUser user, FragmentActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
		this.edspUser = user;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();

		// The input object is replaced by the reply, so after a failure edspUser is null rather
		// than the original details.
		edspUser = myMarketClient.saveReserver(edspUser);
		if (edspUser != null){
			Log.i(TAG, "response:" + edspUser);	
		}
		else{
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorCode) {
		
		if ((errorCode == null) && (edspUser != null)){
			CartFragment cartFragment = CartFragment.newInstance(null,null);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mymarket_main_container, cartFragment);
			transaction.addToBackStack(null);
			// Back returns to the previous screen; allowing state loss avoids an exception when
			// the activity has already saved its state.
			transaction.commitAllowingStateLoss();		
			Log.i(TAG, "ok");
		}
		else{
			Log.i(TAG, "ko");
		}
		// Dismissed on both branches; the caller may hand no dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}
	
	@Override
	protected void onCancelled() {
	}
}
