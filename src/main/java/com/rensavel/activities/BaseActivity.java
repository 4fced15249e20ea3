/*
 * Shared base for the app's screens. It inflates the main screen layout, adds the header bar
 * fragment once, and copies saved search terms into a static DataLoader. Because the loader is
 * static, every subclass reads and writes the same query state. Search callbacks from the header
 * write the query and either a Location or a place string into that loader, then hand control to
 * the subclass through dataIsReadyForLoading. Page loading, map and tab switching, the progress
 * dialog and analytics sessions are handled here for all subclasses.
 */
package com.rensavel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.communication.DataLoader;
import com.rensavel.entity.RensavelError;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.SettingsDialogFragment;
import com.rensavel.listeners.RensavelActionsListner;
import com.rensavel.listeners.OnCompleteLoadPagesListener;
import com.rensavel.utils.DimProgressDialog;
import com.mapbox.MapboxActivity;

public abstract class BaseActivity extends FragmentActivity implements RensavelActionsListner {

	public static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
	/**
	 * Static, so the query, location and paging state are shared by every activity that extends
	 * this class.
	 */
	protected static DataLoader dataLoader = new DataLoader();
	protected static boolean sIsNewData = false;
	/**
	 * Progress dialog set by showDialog. dismissDialog nulls it, so a second dismiss does nothing.
	 */
	protected Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		// A recreated activity gets its header back from the saved state.
		if (savedInstanceState == null) {
			addHeaderBarFragment();
		}

		// Runs on every creation and overwrites the shared loader's query and place string with
		// the saved values, which default to empty strings.
		getSearchParams();

	}

	private void getSearchParams() {
		/*
		 * get search parameters from shared preferences
		 */
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		dataLoader.setQuery(preferences.getString("what_search", ""));
		dataLoader.setWhereStringLocation(preferences.getString("where_search", ""));
	}

	protected void addHeaderBarFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment headerBarFragment = new HeaderBarFragment();

		// Tagged so that changeTab and updateHeaderBarText can look it up later by name.
		ft.add(R.id.header_bar, headerBarFragment, "HeaderBarFragment");

		ft.commit();
	}
	
	

	@Override
	public void onSearchPerformed(String whatString, Location whereLocation) {
		dataLoader.setQuery(whatString);
		dataLoader.setLocation(whereLocation);
		// Clearing the place string marks this as a location-based search, and the application
		// flag records the same choice.
		dataLoader.setWhereStringLocation(null);
		((RensavelApplication) getApplication()).setIsLocationInUse(true);
		dataIsReadyForLoading();

	}

	/**
	 * Called after a search has updated dataLoader. Each subclass decides how to load and show the
	 * results.
	 */
	abstract protected void dataIsReadyForLoading();

	@Override
	protected void onResume() {
		super.onResume();
		// Both calls cast the fragment found under the header tag and use it directly, so a
		// missing header fragment would throw here.
		changeTab();
		updateHeaderBarText();
	}

	private void updateHeaderBarText() {
		HeaderBarFragment frag = (HeaderBarFragment) getSupportFragmentManager().findFragmentByTag("HeaderBarFragment");
		frag.updateText();
	}

	@Override
	public void onSearchPerformed(String whatString, String whereString) {
		// A place-string search carries no Location, so the loader's location is cleared and the
		// application's location-in-use flag ends up false.
		final Location locationInUse = null;

		dataLoader.setQuery(whatString);
		dataLoader.setLocation(locationInUse);
		dataLoader.setWhereStringLocation(whereString);
		final RensavelApplication application = (RensavelApplication) getApplication();
		
		if(locationInUse == null) {
			application.setIsLocationInUse(false);
		} else {
			application.setIsLocationInUse(true);
		}

		dataIsReadyForLoading();

	}

	@Override
	public void loadMorePages(OnCompleteLoadPagesListener completeLoadPagesListener, PagesTypes pageType, int startPosition) {
		dataLoader.loadMorePages(this, completeLoadPagesListener, pageType, startPosition);
	}
	
	@Override
	public void loadPages(AfterLoadListener listener) {
		dataLoader.loadPages(this, listener);
	}

	public interface AfterLoadListener {
		void notifyDataLoaded();

		void notifyError(RensavelError error);
	}

	
	@Override
	public void switchToMap() {
		Intent intent = new Intent(this, MapboxActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void switchToTabs() {
		RensavelApplication application= (RensavelApplication) getApplication();
		// With no stored branch response the tab activity is brought forward; otherwise the branch
		// list is.
		if (application.getBranchPagesResponse()==null)
			PagesTabActivity.reorderToFrontActivity(this);
		else 
			BranchesActivity.reorderToFrontActivity(this);
	}

	

	@Override
	public void openMap() {
		MapboxActivity.startActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showSettingsDialog() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(new SettingsDialogFragment(), SettingsDialogFragment.TAG);
		// Allows the dialog to be added even after state has been saved, at the cost of losing it
		// if the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	public void changeTab() {
		HeaderBarFragment headerBarFragment = (HeaderBarFragment) getSupportFragmentManager().findFragmentByTag("HeaderBarFragment");
		headerBarFragment.pagesChanged();
	}

	
	@Override
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void showDialog() {
		// Any exception from creating or showing the dialog is swallowed, so a failed show leaves
		// nothing visible.
		try {
			dialog = DimProgressDialog.newInstance(BaseActivity.this);
			dialog.show();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, matching the activity's
		// visible lifetime.
		AnalyticsFacade.openSession(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsFacade.endSession(this);
	}
}
