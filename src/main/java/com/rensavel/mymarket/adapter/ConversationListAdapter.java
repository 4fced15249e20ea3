/*
 * Lists the chat messages of one order, fetched from the web service when the adapter is built or
 * when loadMessages is called again. loadMessages shows a loading dialog and starts GetOrderTask;
 * its background step fetches the order, and its UI-thread step dismisses the dialog, replaces the
 * list with every message whose type isn't "system", refreshes the list and toggles the activity's
 * empty-conversation view. getView picks a customer or merchant bubble layout by message type.
 */
package com.rensavel.mymarket.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketMessage;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

	private static final String TAG_LOG = "Conversation";
	private Fragment fragment;
	private FragmentActivity activity;

	private List<EDSPMyMarketMessage> messages = new ArrayList<EDSPMyMarketMessage>();

	private String sessionId;
	private String orderId;
	private ListView listView;
	/**
	 * Held so the task's onPostExecute can dismiss the dialog that loadMessages showed.
	 */
	private Dialog dialog;

	public ConversationListAdapter(FragmentActivity activity, Fragment fragment, ListView listView, String sessionId, String orderId) {
		this.activity = activity;
		this.fragment = fragment;
		this.sessionId = sessionId;
		this.orderId = orderId;
		this.listView = listView;

		loadMessages();
	}

	/**
	 * Each call creates and shows a new dialog and overwrites the field, so the task dismisses
	 * whichever dialog was shown last.
	 */
	public void loadMessages() {

		dialog = LoadingDialog.newInstance(activity);
		dialog.show();

		GetOrderTask orderTask = new GetOrderTask(sessionId, orderId);
		orderTask.execute((Void) null);
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int location) {
		return messages == null ? null : messages.get(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh layout for "customer" or "merchant" messages and fills in the text and
	 * formatted date; for any other type, a null message or a position past the end, the incoming
	 * view is returned unchanged, which may be null.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (position < getCount()) {
			EDSPMyMarketMessage message = messages.get(position);
			if (message != null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if ("customer".equals(message.getType())) {
					view = inflater.inflate(R.layout.conversation_message_customer, null);

				} else if ("merchant".equals(message.getType())) {
					view = inflater.inflate(R.layout.conversation_message_merchant, null);
				}

				if (view != null) {
					TextView messageText = (TextView) view.findViewById(R.id.messageText);
					messageText.setText(message.getMessage());
					TextView messageDate = (TextView) view.findViewById(R.id.messageDate);
					messageDate.setText(CommonUtil.formatDateTime(message.getMessageDate()));
				}
			}

		}

		return view;
	}

	/* Async Task */

	public class GetOrderTask extends AsyncTask<Void, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
		 */
		private EDSPMyMarketOrder order;
		private final String sessionId;
		private final String orderId;

		GetOrderTask(String sessionId, String orderId) {
			this.sessionId = sessionId;
			this.orderId = orderId;
		}

		@Override
		protected String doInBackground(Void... params) {
			MyMarketClientImpl webServiceClient = new MyMarketClientImpl();
			order = webServiceClient.getOrder(sessionId, orderId);

			if (order == null) {
				Log.i(TAG_LOG, "order NULL");
			}

			// The result is null, so onPostExecute always takes its update branch; a null order
			// still clears the messages and shows the empty view.
			return null;
		}

		@Override
		protected void onPostExecute(final String errorCode) {

			if (errorCode == null) {

				dialog.dismiss();

				// Cleared before refilling, so a reload replaces messages rather than appending
				// them.
				messages.clear();

				boolean isThereMessage = false;

				if (order != null && order.getMessages() != null) {
					for (EDSPMyMarketMessage message : order.getMessages()) {
						// System messages are dropped; isThereMessage turns true only when at
						// least one other message is kept.
						if ("system".equals(message.getType())) {
						} else {
							messages.add(message);
							isThereMessage = true;
						}

					}
				}
				notifyDataSetChanged();

				// Looked up in the activity, not the list, so the activity's layout must contain
				// emptyConversation.
				View emptyConversation = activity.findViewById(R.id.emptyConversation);
				if (isThereMessage == false) {
					emptyConversation.setVisibility(View.VISIBLE);
				} else {
					emptyConversation.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

}
