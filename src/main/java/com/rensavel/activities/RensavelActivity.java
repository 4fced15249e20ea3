/*
 * Runs the start screen. It adds the start fragment, may show the CIA info tour, and acts on
 * search or deep-link extras. A widget search waits for a last suitable location, stores the
 * what/where text in default shared preferences, and passes the search to onSearchPerformed. A
 * deep link adds an app-indexing container and starts deeplinking into main_container_detail. When
 * inherited loading reports data ready, pages load behind a dim dialog and PagesTabActivity opens.
 * onStart clears the cached page responses, and onResume clears sIsNewData and restores the header
 * bar button.
 */
package com.rensavel.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.adapters.CiaInfoScreenSlidePagerAdapter;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelError;
import com.rensavel.fragments.AppIndexingFragmentContainer;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.StartScreenFragment;
import com.rensavel.utils.AppIndexing;
import com.rensavel.utils.DimProgressDialog;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.Utils;

public class RensavelActivity extends BaseActivity {
	public static final String TAG = RensavelActivity.class.getSimpleName();

	/**
	 * CLEAR_TOP closes any activities above an existing instance in the task instead of stacking a
	 * new one on top.
	 */
	public static Intent getIntent(Context ctx) {
		Intent i = new Intent(ctx, RensavelActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // First launch is read from the application. It is cleared below once the tour has been
	    // shown, so later creations skip the first-launch steps.
	    boolean showActivateCIAInfo = ((RensavelApplication) getApplication()).isFirstLaunch();

	    boolean showCIAInfo = false;
	    if (getIntent().getExtras() != null) {
	        showCIAInfo = getIntent().getExtras().getBoolean("show_cia_info");
	    }
	    
	    boolean startSearchWidget = false;
	    // A non-null search extra alone triggers the widget search; startExtraSearch reads the
	    // text from the intent again.
	    if (getIntent().getExtras() != null && getIntent().getExtras().getString(StartActivity.EXTRA_SEARCH) != null) {
	        startSearchWidget = true;
	    }
	    
	    boolean startDeepLinkSearch = false;
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(StartActivity.INTENT_DATA_SEARCH) != null) {
            startDeepLinkSearch = true;
        }
	    
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
        // The start screen gets true only when no tour is shown, whether first-launch or
        // requested. A recreated activity gets it back from the saved state.
        if (savedInstanceState == null) {
            addHelloFragment(!showActivateCIAInfo && !showCIAInfo);
        }
        new NavigationDrawerListAdapter(this);
        PagesHelper.clearSearchText(this);
        
        if (startSearchWidget) {
            startExtraSearch();
        }
        if (startDeepLinkSearch) {
            // The container is added, and its transaction executed, before deeplinking starts with
            // main_container_detail as the target.
            addAppIndexingDetailFragmentContainer();
            AppIndexing.startDeeplinking(this,  getIntent().getExtras().getString(StartActivity.INTENT_DATA_SEARCH), R.id.main_container_detail);
        }

        // SDK reconfiguration runs on every creation. SDK initialisation and the first-launch
        // analytics event run only when first launch is set.
        CIASettingsActivity.reConfigureSDK(getApplicationContext());
        if (showActivateCIAInfo) {
            AnalyticsFacade.sendFirstLaunch(this);
            CIASettingsActivity.initCIASdk(this);
            // After the tour is shown the flag is cleared, so a later creation passes true to the
            // start screen unless show_cia_info asks for the tour.
            showFirstLaunchInfo();
            ((RensavelApplication)getApplication()).setIsFirstLaunch(false);
        }

        // show_cia_info shows the tour even when this is not the first launch.
        if (showCIAInfo) {
            showFirstLaunchInfo();
        }
        if (!Utils.hasLocationPermission(this)) {
            // The user's answer comes back with MY_PERMISSIONS_REQUEST_FINE_LOCATION as the
            // request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
	}

	private void addAppIndexingDetailFragmentContainer(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_container, new AppIndexingFragmentContainer());
        ft.commit();
        // executePendingTransactions runs the add right away instead of leaving it queued, so the
        // container is attached before deeplinking begins.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void startExtraSearch() {
        Intent intent =getIntent();
        Bundle bundle = intent.getExtras();
        
        if (bundle != null) {
            final String searchText = bundle.getString(StartActivity.EXTRA_SEARCH);
            if (searchText != null) {
                AnalyticsFacade.sendWidgetSearch(this, searchText);
                // The dialog stays up until one of the two location callbacks runs, and both
                // dismiss it.
                showDialog();
                RensavelApplication hApp = (RensavelApplication) getApplication();
                RensavelLocationManager hManager = hApp.getRensavelLocationManager();
                hManager.getLastSuitableLocation(this, new RensavelLocationManager.RensavelLocationRequest() {
                    
                    @Override
                    public void locationRequestSuccess(Location location) {
                        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RensavelActivity.this);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("what_search", searchText);
                        // With a location, the stored where text is the default location label,
                        // while the search itself uses the Location object.
                        editor.putString("where_search", getString(R.string.search_bar_location_default_text));
                        editor.commit();
                        
                        onSearchPerformed(searchText, location);
                        dialog.dismiss();
                    }
                    
                    @Override
                    public void locationRequestFail(int errorCode) {
                        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(RensavelActivity.this);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("what_search", searchText);
                        // Without a location, where is stored empty and the search runs with an
                        // empty place string.
                        editor.putString("where_search", "");
                        editor.commit();
                        
                        onSearchPerformed(searchText, "");
                        dialog.dismiss();                        
                    }
                });
            }
        }
    }
	
	@Override
	protected void onResume() {
	    super.onResume();

	    // Coming back here clears the flag that DetailsActivity sets after loading new results.
	    sIsNewData = false;
	    restoreHeaderBar();
	}

	/**
	 * Displays the CIA info tour pager.
	 */
	private void showFirstLaunchInfo(){
	    ViewPager viewPager = (ViewPager) findViewById(R.id.firstlaunch_overlay_viewpager);
	    PagerAdapter mPagerAdapter = new CiaInfoScreenSlidePagerAdapter(this);
	    viewPager.setAdapter(mPagerAdapter);
	    // The adapter is cast to a page change listener, so CiaInfoScreenSlidePagerAdapter must
	    // implement that interface or this line throws ClassCastException.
	    viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) mPagerAdapter);
	}


	private void restoreHeaderBar() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.header_bar);
		// Nothing happens when no fragment occupies header_bar.
		if (fragment != null) {
			HeaderBarFragment headerBar = (HeaderBarFragment) fragment;
			headerBar.restoreActionButton();
		}
	}

	private void addHelloFragment(boolean showActivateCIAInfo) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putBoolean("showActivateCIAInfo", showActivateCIAInfo);
		Fragment startScreenFragment = new StartScreenFragment();
		startScreenFragment.setArguments(arguments);
		fragmentTransaction.add(R.id.main_container, startScreenFragment,
				StartScreenFragment.TAG);
		fragmentTransaction.commit();
	}

	@Override
	protected void onStart() {
	    super.onStart();

	    AnalyticsFacade.sendInitScreen(this);
		RensavelApplication app = (RensavelApplication) getApplication();
		app.setYellowPagesResponseData(null);
		app.setWhitePagesResponseData(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items lets the menu open. onPrepareOptionsMenu then uses
		// each opening to show the settings dialog.
		return true;
	}

	@Override
	protected void dataIsReadyForLoading() {
		dialog = DimProgressDialog.newInstance(this);
		dialog.show();
		loadPages(new AfterLoadListener() {

			@Override
			public void notifyDataLoaded() {
				dismissDialog();
				Intent intent = new Intent(RensavelActivity.this,
						PagesTabActivity.class);
				// Unlike DetailsActivity, this screen does not finish after starting
				// PagesTabActivity, so it stays in the back stack.
				startActivity(intent);
			}

			@Override
			public void notifyError(RensavelError error) {
				dismissDialog();
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		showSettingsDialog();
		return super.onPrepareOptionsMenu(menu);
	}

}
