/*
 * Loads the cart in the background and pre-fills the four contact fields of the data-entry form
 * with the cart user's e-mail, first name, last name and phone number. The cart found by
 * doInBackground is kept in a field and read by onPostExecute on the UI thread.
 */
package com.rensavel.mymarket.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import at.rensavel.edsp.mymarket.api.model.EDSPCart;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.service.MyMarketClientImpl;

/**
 * Task for loading the cart and filling in the user's data
 * 
 */
public class GetCartTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "GetCartTask";
	private final String sessionId;
	private EDSPCart cart;
	private Activity activity;
		
	/**
	 * Constructor
	 * 
	 * @param sessionId
	 * @param activity
	 */
	public GetCartTask(String sessionId, Activity activity) {
		this.sessionId = sessionId;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();
		// The activity serves as the Context, so an empty session id falls back to the cart id
		// stored in the session info.
		cart = myMarketClient.getCart(sessionId, activity);
		
		if (cart != null) {
			Log.i(TAG, "response:" + cart);
		} else {
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String errorCode) {
		
		if (errorCode == null ) {
			
			// The fields are left untouched when no cart came back or the cart has no user. The
			// activity's layout must hold all four ids, because findViewById returns null
			// otherwise.
			if(cart != null && cart.getUser() != null) {
				
				EditText eMailAdresse = (EditText) activity.findViewById(R.id.dateneingabe_emailadresse);
				EditText vorname = (EditText) activity.findViewById(R.id.dateneingabe_vorname);
				EditText nachname = (EditText) activity.findViewById(R.id.dateneingabe_nachname);
				EditText telefonnummer = (EditText) activity.findViewById(R.id.dateneingabe_telefonnummer);
				
				eMailAdresse.setText(cart.getUser().getEmail());
				vorname.setText(cart.getUser().getFirstName());
				nachname.setText(cart.getUser().getLastName());
				telefonnummer.setText(cart.getUser().getPhoneNumber());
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
