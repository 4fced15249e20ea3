/*
 * Posts a message for an order in the background, then reloads the conversation list and dismisses
 * the dialog on the UI thread.
 */
package com.rensavel.mymarket.task;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

import com.rensavel.mymarket.adapter.ConversationListAdapter;
import com.rensavel.mymarket.service.MyMarketClientImpl;

public class SendMessageTask extends AsyncTask<Void, Void, String>{        

	private static final String TAG = "SendMessageTask";
	private final String sessionId;
	private final String orderId;
	private final String message;
	private Dialog dialog;
	private final ConversationListAdapter conversationListAdapter;
	private String errorCode;
	
	
	public SendMessageTask(String sessionId, String orderId, String message,Dialog dialog,ConversationListAdapter conversationListAdapter){
		this.sessionId = sessionId;
		this.orderId = orderId;
		this.message = message;
		this.dialog = dialog;
		this.conversationListAdapter = conversationListAdapter;
	}
	
	@Override
	protected String doInBackground(Void... params) {
	
		MyMarketClientImpl myMarketClient = new MyMarketClientImpl();
		
		// The reply is only logged; doInBackground returns null whatever it is.
		String response = myMarketClient.sendMessage(sessionId, orderId, message);
		if (response != null){
			Log.i(TAG, "response:" + response);	
		}
		else{
			Log.i(TAG, "cart NULL");
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorCode) {
		
		// Because the result is always null, this branch runs even when sendMessage returned null,
		// so the list reloads after every attempt.
		if (errorCode == null){
			conversationListAdapter.loadMessages();
			Log.i(TAG, "ok");
		}
		else{
			Log.i(TAG, "ko");
		}
		// Dismissed on both branches, so the caller has to supply a dialog.
		dialog.dismiss();
		
	}
	
	@Override
	protected void onCancelled() {
	}
}
