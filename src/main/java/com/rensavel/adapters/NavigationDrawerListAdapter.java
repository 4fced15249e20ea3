/*
 * Builds and renders the rows of the navigation drawer. The constructor attaches the adapter to
 * the drawer ListView and fills mListData through addDefaultNavigationItems. The rows depend on
 * the MyMarket config flag and on the stored session, and refresh rebuilds them from the current
 * state. getView chooses a layout by row type: a user header with its picture and a logout link, a
 * search row that opens the search bar, a separator label, a cart row with a count badge filled in
 * the background, and link rows that start their stored Intent, report an analytics click and
 * close the drawer.
 */
package com.rensavel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.CIASettingsActivity;
import com.rensavel.activities.CallDaActivity;
import com.rensavel.activities.EmergencyNumberActivity;
import com.rensavel.activities.HelpActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.activities.LoginActivity;
import com.rensavel.activities.MyMarketCartActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.config.RensavelConfig;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.task.GetItemCountTask;
import com.rensavel.mymarket.task.LoadImageTask;
import com.rensavel.mymarket.utils.SessionUtil;
import com.rensavel.utils.AppInfo;

import java.util.ArrayList;

/**
 * Adapter class for the drawer to show the items of the navigation drawer.
 */
public class NavigationDrawerListAdapter extends BaseAdapter {

	/**
	 * The activity provides the layout inflater, the string resources and the drawer, and it is
	 * also used to start every intent.
	 */
	private final Activity mActivity;
	private LayoutInflater mInflater = null;
	private ArrayList<NavigationDrawerRowItem> mListData = null;
	
	/**
	 * LINK is the ordinary row that starts an intent. SEPARATOR is a section heading, USER_INFOS
	 * is the logged-in header, CART is a link row with a count badge, and SUCHE opens the search
	 * bar instead of an intent.
	 */
	public enum ITEM_TYPE {
		LINK, SEPARATOR, USER_INFOS, CART, SUCHE
	}

	public NavigationDrawerListAdapter(final Activity activity) {
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		mListData = new ArrayList<NavigationDrawerRowItem>();
		
		// The activity's layout must contain a ListView with id drawer. The adapter is attached
		// before any rows are added in this same constructor.
		ListView lv = (ListView) activity.findViewById(R.id.drawer);
		lv.setAdapter(this);
		
		addDefaultNavigationItems();
	}

	public NavigationDrawerRowItem addRow(String label, int imageID, Intent intent, String statisticLabel) {
		return addRow(ITEM_TYPE.LINK, label, imageID, intent, statisticLabel);
	}

	/**
	 * Rows are appended, so the order of addRow and addSeparator calls is the order shown in the
	 * drawer.
	 */
	public NavigationDrawerRowItem addRow(ITEM_TYPE itemType, String label, int imageID, Intent intent, String statisticLabel) {
		NavigationDrawerRowItem rowItem = new NavigationDrawerRowItem(itemType, label, imageID, intent, statisticLabel);
		mListData.add(rowItem);
		return rowItem;
	}

	public void addSeparator(String label) {
		// A separator has no icon (-1), intent or statistic label; getView reads only its label.
		NavigationDrawerRowItem rowItem = new NavigationDrawerRowItem(ITEM_TYPE.SEPARATOR, label, -1, null, null);
		mListData.add(rowItem);
	}

	/**
	 * Replaces the list instead of clearing it, then calls notifyDataSetChanged so the ListView
	 * re-reads the rows with the current session values.
	 */
	public void refresh(){
		// Clear list and recreate items
		mListData = new ArrayList<NavigationDrawerListAdapter.NavigationDrawerRowItem>();
		addDefaultNavigationItems();
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData!= null && mListData.size()+1 > position ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it names a different row whenever refresh changes the
		// row set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row view.
		final NavigationDrawerRowItem item = mListData.get(position);
		
		View rowView = null;

		switch (item.getType()) {
		case USER_INFOS:
			rowView = mInflater.inflate( R.layout.navigationdrawer_userinfos, null);
			
			// Handle the userpicture
			ImageView userPictureView = (ImageView) rowView.findViewById(R.id.navigationUserPicture);
			LoadImageTask loadImage = new LoadImageTask(userPictureView, true);
			// The profile picture is loaded in the background from the URL stored when the header
			// row was built.
			loadImage.execute(new String[]{item.getUserPictureUrl()});
			
			// Handle username
			TextView textView = (TextView) rowView.findViewById(R.id.navigationUsername);
			textView.setText(item.getUsername());
			
			textView = (TextView) rowView.findViewById(R.id.logout);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout removes the stored session data before returning to RensavelActivity.
					SessionUtil.deleteSessionInfos(mActivity);
					
					Intent i = new Intent(mActivity, RensavelActivity.class);
					// CLEAR_TOP drops any activities above an existing RensavelActivity.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(i);		
				}
			});
			
			break;

		case SUCHE:
			rowView = mInflater.inflate( R.layout.navigationdrawer_row, null);
			((ImageView) rowView.findViewById(R.id.navigation_icon)).setImageResource(item.getImageID());
			((TextView) rowView.findViewById(R.id.navigation_label)).setText(item.getItemName());
			// The search row carries no intent; clicking it closes the drawer and asks the
			// application to open the search bar, which requires the activity to be a
			// FragmentActivity.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
					((RensavelApplication)mActivity.getApplication()).openSearchBar((FragmentActivity)mActivity);
				}
			});
			
			break;

		case SEPARATOR:
			rowView = mInflater.inflate( R.layout.navigationdrawer_separator, null);
			((TextView) rowView.findViewById(R.id.navigation_label)).setText(item.getItemName());
			
			break;
		
		case CART:
			// The session ID is null when the user is logged out, and it is passed to the count
			// task as it is.
			String sessionId = SessionUtil.readSessionInfo("SESSION_ID", mActivity);
			
			rowView = mInflater.inflate(R.layout.navigationdrawer_row, null);
			LinearLayout pullRightLayout = (LinearLayout) rowView.findViewById(R.id.navigation_pull_right_wrapper);
			
			LinearLayout badgeLayout = (LinearLayout) mInflater.inflate(R.layout.navigation_badge, null);
			pullRightLayout.addView(badgeLayout);
			
			TextView badge = (TextView) badgeLayout.findViewById(R.id.navigation_label_badge);
			// INVISIBLE keeps the badge's space in the layout while GetItemCountTask, which is
			// given the badge view, loads the count.
			badge.setVisibility(View.INVISIBLE);
			GetItemCountTask getItemCountTask = new GetItemCountTask(sessionId, badge, mActivity);
			getItemCountTask.execute((Void) null);
			// falls through to set icon, label and click handling
		
		default:
			// When control falls through from CART the cart layout is already inflated and is
			// kept; LINK rows inflate their layout here.
			if (rowView == null){
				rowView = mInflater.inflate( R.layout.navigationdrawer_row, null);
			}
			
			if (rowView == null || mListData == null || mListData.size()+1 < position){
				// This case should not happen but if so we should handle it this way, if not it can crash
				Log.w(getClass().getSimpleName(), "getView - params validation failed!");
				rowView = rowView != null? rowView: null;
				break;
			}
			((ImageView) rowView.findViewById(R.id.navigation_icon)).setImageResource(item.getImageID());
			((TextView) rowView.findViewById(R.id.navigation_label)).setText(item.getItemName());
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// If no activity can handle the intent, the exception is caught. The
						// analytics click is sent only after a successful start, while the drawer
						// closes in both cases.
						mActivity.startActivity(item.getIntent());
	
						AnalyticsFacade.sendMenuClick(v.getContext(), item.getStatisticLabel());
					} catch (Exception e) {
						// Activity could not be started; log and report the error
						Log.e(getClass().getSimpleName(), "Could not start Activity.", e);
						Crashlytics.logException(e);
					}
					((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
				}
			});
			break;
		}

		return rowView;
	}

	private void addDefaultNavigationItems() {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// From Android M on, the SMS intent uses an sms: URI with a prefilled body. Older versions
		// set the SMS/MMS MIME type instead of a data URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			smsIntent.setData(Uri.parse("sms:"));
			smsIntent.putExtra("sms_body", mActivity.getString(R.string.menu_sms_text));
		} else {
			smsIntent.putExtra("sms_body", mActivity.getString(R.string.menu_sms_text));
			smsIntent.setType("vnd.android-dir/mms-sms");
		}

		// Opens the app store listing for this app's own package name.
		Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
		Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);

		// email intent for support feedback
		Intent supportEmailIntent = new Intent(Intent.ACTION_SEND);
		// Support mail goes to the configured support address with a fixed subject.
		supportEmailIntent.setType("text/html");
		supportEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mActivity.getString(R.string.action_support_email_address)});
		supportEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback zur Nordwind Android App");
		PackageInfo packageInfo = AppInfo.getAppInfo(mActivity);
		// The body lists the package name, the version name and the version code; for version name
		// 2.1 and code 40 the text ends with "Version: 2.1-40".
		String appInfos = String.format("App-Version: %s, Version: %s-%s", packageInfo.packageName,
				packageInfo.versionName, packageInfo.versionCode);
		supportEmailIntent.putExtra(Intent.EXTRA_TEXT, appInfos);

		// 1. MyMarket
		if (RensavelConfig.getConfig().isMyMarketEnabled()) {
			/*
			 * MyMarket might not be enabled in the config
			 */
			
			/*
			 * If user is logged in add profile picture and name above the first separator
			 */
			String sessionId = SessionUtil.readSessionInfo("SESSION_ID", mActivity);
			// A null session ID means the user is logged out. The login row then carries any
			// stored cart ID to LoginActivity.
			if (sessionId == null) {
					// User is NOT logged in

				Intent intentLogin = new Intent(mActivity, LoginActivity.class);

				String cartId = SessionUtil.readSessionInfo("CART_ID", mActivity);

				intentLogin.putExtra("EXTRA_KEY_CART_ID", cartId);

				addRow(mActivity.getString(R.string.action_login), R.drawable.navigation_profile, intentLogin,
						"AppMyMarket");
			} else {
				// User is logged in
				String fn = SessionUtil.readSessionInfo("FIRST_NAME", "", mActivity);
				String ln = SessionUtil.readSessionInfo("LAST_NAME", "", mActivity);

				// Missing names default to empty strings, so a user with no stored names gets a
				// single space as the username.
				String username = fn + " " + ln;
				String userPictureUrl = SessionUtil.readSessionInfo("PROFILE_PHOTO_URL", mActivity);
				// The header row uses the two-argument constructor, which fixes its type to
				// USER_INFOS.
				NavigationDrawerRowItem rowItem = new NavigationDrawerRowItem(userPictureUrl, username);
				mListData.add(rowItem);
			}
			
			/*
			 * 1.1 Suche in MyMarket
			 */
			addSeparator(mActivity.getString(R.string.action_separator_suche));
			addRow(ITEM_TYPE.SUCHE, mActivity.getString(R.string.action_suche), R.drawable.navigation_search, null, "AppMyMarket");

			/*
			 * 1.2 Cart and reservations
			 */
			addSeparator(mActivity.getString(R.string.action_separator_my_rensavel));
			
			Intent goToCartIntent = new Intent(mActivity, MyMarketCartActivity.class);
			// The cart row is added whether or not the user is logged in, and its intent carries
			// the session ID even when that ID is null.
			goToCartIntent.putExtra("sessionId", sessionId);
			goToCartIntent.putExtra("fragmentType", MyMarketFragment.FragmentType.CART);
			
			addRow(ITEM_TYPE.CART, mActivity.getString(R.string.action_cart), R.drawable.navigation_cart_white, goToCartIntent, "AppMyMarket");
			
			
			// Reservations are listed only for a logged-in session.
			if (sessionId != null) {
				/*
				 * Menu items for logged-in users
				 */
				Intent intent = new Intent(mActivity, MyMarketCartActivity.class);
				intent.putExtra("sessionId", sessionId);
				intent.putExtra("fragmentType", MyMarketFragment.FragmentType.MY_RESERVATION);
				
				addRow(mActivity.getString(R.string.action_my_reservations), R.drawable.navigation_cart_white, intent, "AppMyMarket");
			}
		}
		
		/*
		 * 2. Bewertung/Feedback
		 */
		addSeparator(mActivity.getString(R.string.action_separator_feedback));
		addRow(mActivity.getString(R.string.action_rate_app), R.drawable.navigation_rating_w, goToMarketIntent,
				"AppRating");
		addRow(mActivity.getString(R.string.action_feedback_to_rensavel), R.drawable.navigation_brief, supportEmailIntent,
				"AppFeedback");

		addRow(mActivity.getResources().getText(R.string.menu_send_app).toString(), R.drawable.navigation_feedback, smsIntent,
				"SendApp");

		/*
		 * 3. Information
		 */
		addSeparator(mActivity.getString(R.string.action_separator_info));
		addRow(mActivity.getResources().getText(R.string.action_help).toString(), R.drawable.navigation_info, new Intent(mActivity,
				HelpActivity.class), "InfoMenu");

		addRow(mActivity.getResources().getText(R.string.menu_number).toString(), R.drawable.navigation_phone, 
				new Intent(mActivity, CallDaActivity.class), "MobileAuskunft");
		addRow(mActivity.getResources().getText(R.string.action_emergency_number).toString(), R.drawable.navigation_cross,
				new Intent(mActivity, EmergencyNumberActivity.class), "EmergencyNumbers");
		
		/*
		 * 4. Optionen
		 */
		addSeparator(mActivity.getString(R.string.action_settings));
		addRow(mActivity.getString(R.string.action_call_detection), R.drawable.navigation_caller_detection,
				new Intent(mActivity, CIASettingsActivity.class), "CallerDetection");
	}

	/**
	 * A single drawer row. Every field is final, so a row never changes after construction, and
	 * refresh builds new rows instead of changing existing ones.
	 */
	private class NavigationDrawerRowItem {
		private final String itemName;
		private final int imageID;
		private final Intent intent;
		private final ITEM_TYPE type;
		private final String userPictureUrl;
		private final String username;
		private final String statisticLabel;

		/**
		 * Used for link, separator, cart and search rows; the user fields stay null.
		 */
		public NavigationDrawerRowItem(ITEM_TYPE type, String itemName, int imageID, Intent intent, String statisticLabel) {
			this.itemName = itemName;
			this.imageID = imageID;
			this.intent = intent;
			this.statisticLabel = statisticLabel;

			this.userPictureUrl = null;
			this.username = null;
			this.type = type;
		}

		/**
		 * Used only for the logged-in header; the name, icon, intent and statistic label are left
		 * empty because getView reads only the picture URL and the username for this type.
		 */
		public NavigationDrawerRowItem(String userPictureUrl, String username) {
			this.itemName = null;
			this.imageID = -1;
			this.intent = null;
			this.statisticLabel = null;

			this.userPictureUrl = userPictureUrl;
			this.username = username;
			this.type = ITEM_TYPE.USER_INFOS;
		}

		public String getItemName() {
			return itemName;
		}

		public int getImageID() {
			return imageID;
		}

		public Intent getIntent() {
			return intent;
		}

		public ITEM_TYPE getType() {
			return type;
		}

		public String getUserPictureUrl() {
			return userPictureUrl;
		}

		public String getUsername() {
			return username;
		}

		public String getStatisticLabel() {
			return statisticLabel;
		}
	}
}
