/*
 * Runs the tablet search screen: a map fragment fills the main container, while result lists and
 * item details are placed in left and right overlay panes beside it. The custom action bar view
 * carries the what and where fields, the page-type tabs and an expand button, and onResume binds
 * them to listeners that call back into this activity. A search copies the two fields into the
 * shared DataLoader, shows a dim progress dialog and starts a page load; dismissProgressDialog
 * closes that dialog later. Cached page responses and the current page type live on the
 * application object, which tab visibility and list display read and which onDestroy partly
 * clears.
 */
package com.rensavel.activities.tablet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.activities.BaseActivity;
import com.rensavel.activities.StartActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.communication.DataLoader;
import com.rensavel.config.RensavelConfig;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.ResultListFragmentBase;
import com.rensavel.fragments.SettingsDialogFragment;
import com.rensavel.fragments.details.DetailsFragmentBase;
import com.rensavel.fragments.details.DetailsFragmentOfferPages;
import com.rensavel.fragments.details.DetailsFragmentWhitePages;
import com.rensavel.fragments.details.DetailsFragmentYellowPages;
import com.rensavel.listeners.DetailsContract;
import com.rensavel.listeners.OnCompleteLoadPagesListener;
import com.rensavel.listeners.tablet.ActionBarEditorActionListener;
import com.rensavel.listeners.tablet.RensavelTabletActionsListner;
import com.rensavel.listeners.tablet.OnExpandClickListener;
import com.rensavel.listeners.tablet.WPYPRadioGroupChangeListener;
import com.rensavel.suggestion.WhatAndWhereAutosuggestion;
import com.rensavel.utils.DimProgressDialog;
import com.rensavel.utils.MapperPagesTypes;
import com.rensavel.utils.Utils;
import com.mapbox.MapboxFragmentAbstract;
import com.mapbox.MapboxFragmentTablet;

/**
 * Serves as the callback target for the tablet action bar listeners, result lists and map, and for
 * category searches started from yellow pages details.
 */
public class TabletRensavelActivity extends FragmentActivity implements RensavelTabletActionsListner,
		DetailsFragmentYellowPages.SearchCategoryListener {

	// Constants
	public static final String TAG = TabletRensavelActivity.class.getSimpleName();

	// Fields
	private WhatAndWhereAutosuggestion autosuggestion;
	/**
	 * Menu last passed to onPrepareOptionsMenu, kept so refreshMenuButtons can re-run the icon
	 * update; null until the first prepare.
	 */
	private Menu optionsMenu;
	/**
	 * Replaced with a new holder on every onResume by initActionBar, then filled from the custom
	 * action bar view.
	 */
	private ActionBarViewHolder actionBarViewHolder;
	private DataLoader dataLoader;
	/**
	 * Starts as "list" and is only read and written through getCameFrom and setCameFrom.
	 */
	private String mCameFrom = "list";
	/**
	 * Progress dialog from the latest loadPages call; the widget flow shows its own local dialog
	 * instead.
	 */
	private Dialog dialog;
	/**
	 * Chooses between the locked and plain location icons in onPrepareOptionsMenu.
	 */
	private boolean isMapCenteredToUserLocation = false;
	/**
	 * Set by the widget flow just before onSearch; while true, onSearch does not store the query
	 * as new autosuggestion keywords.
	 */
	private boolean isWidgetSearch;
	/**
	 * Map shown in main_container; menu actions, back presses and list display tell it to
	 * recenter, redraw results or clear markers.
	 */
	private MapboxFragmentAbstract mapboxFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		RensavelApplication application = (RensavelApplication) getApplication();
		// Yellow pages is the starting page type, and onSearch resets to it as well.
		application.setCurrentPageType(PagesTypes.YELLOW_PAGES);

		autosuggestion = new WhatAndWhereAutosuggestion(this);
		dataLoader = new DataLoader();
		// Pane weights are applied at startup here, because onConfigurationChanged only covers
		// later rotations.
		setOrientationParams(getResources().getConfiguration());

		// The action bar holder this widget flow writes to is only created in onResume, so the
		// work is posted to the handler instead of run inline.
		checkForWidgetData();

		if (getIntent().getExtras() != null && getIntent().getExtras().getString(StartActivity.INTENT_DATA_SEARCH) != null) {
		}
		// Asks for fine location only when it is not yet granted, using the request code defined
		// on BaseActivity.
		if(!Utils.hasLocationPermission(this)){
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},BaseActivity.MY_PERMISSIONS_REQUEST_FINE_LOCATION);
		}


		// Placed with the tag "MapboxFragment" and without a back stack entry, so popping lists
		// and details never removes the map.
		mapboxFragment = MapboxFragmentTablet.newInstance("","");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_container, mapboxFragment, "MapboxFragment");
		transaction.commit();
	}

	/**
	 * Swaps a fresh tablet map fragment into main_container, without the tag that onCreate uses
	 * and without a back stack entry.
	 */
	private void loadNewMap() {
		mapboxFragment = MapboxFragmentTablet.newInstance("","");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_container, mapboxFragment);
		transaction.commit();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Must run first: it creates the new holder and sets the custom view that
		// initActionBarViewHolder then searches.
		initActionBar();
		initActionBarViewHolder(getActionBar());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {			
	}

	/**
	 * When the launch intent carries EXTRA_SEARCH, reports it, then after 200 ms shows a dialog,
	 * puts the text in the what field and waits for a location. On success where gets the default
	 * location text, on failure it is blanked; either way the dialog closes and onSearch runs.
	 */
	private void checkForWidgetData() {		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			final String searchText = bundle.getString(StartActivity.EXTRA_SEARCH);
			if (searchText != null) {
				
				AnalyticsFacade.sendWidgetSearch(TabletRensavelActivity.this, searchText);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final Dialog dialog = DimProgressDialog.newInstance(TabletRensavelActivity.this);
						dialog.show();
						
						getActionBarViewHolder().getWhatEditText().setText(searchText);
						
						RensavelApplication hApp = (RensavelApplication) getApplication();
						RensavelLocationManager hManager = hApp.getRensavelLocationManager();
						hManager.getLastSuitableLocation(TabletRensavelActivity.this, new RensavelLocationManager.RensavelLocationRequest() {
							@Override
							public void locationRequestSuccess(Location location) {
								dialog.dismiss();
								// The default location text is what makes onSearch look up and
								// send the device location.
								getActionBarViewHolder().getWhereEditText().setText(
										getString(R.string.search_bar_location_default_text));
								isWidgetSearch = true;
								onSearch();
							}
							@Override
							public void locationRequestFail(int errorCode) {
								dialog.dismiss();
								isWidgetSearch = true;
								// An empty where field makes onSearch leave the location null and
								// mark location as not in use.
								getActionBarViewHolder().getWhereEditText().setText("");
								onSearch();
							}
						});						
					};
				}, 200);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the menu so the location icon is prepared again for the new layout.
		invalidateOptionsMenu();
		super.onConfigurationChanged(newConfig);
		setOrientationParams(newConfig);
	}

	/**
	 * Splits the width between the overlay panes: landscape gives left and right weights 1 and 2,
	 * so the right pane gets two thirds of the shared width; portrait gives 1 and 1, an even
	 * split. Both panes take width, height and margins from the left pane's params.
	 */
	private void setOrientationParams(Configuration newConfig) {
		// the FrameLayout containers have width="0dp", so their size
		// follows the weight (the greater the weight, the larger the layout)

		FrameLayout leftFrameLayout = (FrameLayout) findViewById(R.id.overlay_content_left);
		FrameLayout rightFrameLayout = (FrameLayout) findViewById(R.id.overlay_content_right);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftFrameLayout.getLayoutParams();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setNewWeight(leftFrameLayout, params, 1);
			setNewWeight(rightFrameLayout, params, 2);
		} else {
			setNewWeight(leftFrameLayout, params, 1);
			setNewWeight(rightFrameLayout, params, 1);
		}
	}

	/**
	 * Builds a fresh params object instead of changing the one passed in, since
	 * setOrientationParams passes the same object for both panes; size and margins are copied and
	 * only the weight differs.
	 */
	protected void setNewWeight(FrameLayout layout, LinearLayout.LayoutParams params, int weight) {
		LinearLayout.LayoutParams paramsNew = 
				new LinearLayout.LayoutParams(params.width, params.height, weight);
		paramsNew.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
		layout.setLayoutParams(paramsNew);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opened here and ended in onStop, so each visible period forms one analytics session.
		AnalyticsFacade.openSession(this);
		AnalyticsFacade.sendInitScreen(this);
		
		// Runs on every start but reports only once, on the first launch.
		checkFirstLaunch();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsFacade.endSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RensavelApplication application = (RensavelApplication) getApplication();
		// Drops the cached white and yellow responses from the application object so they do not
		// outlive this screen.
		application.setWhitePagesResponseData(null);
		application.setYellowPagesResponseData(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rensavel, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Stored so refreshMenuButtons can prepare the same menu again.
		optionsMenu = menu;

		MenuItem item = menu.findItem(R.id.my_location);
		if (item != null) {
			item.setIcon(isMapCenteredToUserLocation ? R.drawable.header_position_locked_icon
					: R.drawable.header_position_icon);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Re-applies the location icon to the stored menu; optionsMenu is null until
	 * onPrepareOptionsMenu has run once, and menu.findItem would then throw.
	 */
	public void refreshMenuButtons() {
		onPrepareOptionsMenu(optionsMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; anything unmatched goes to the superclass result.
		boolean result = true;

		int itemId = item.getItemId();
		if (itemId == R.id.menuhelp) {
			SettingsDialogFragment.onSettingsClick(this, 2);
		} else if (itemId == R.id.menuinfo) {
			SettingsDialogFragment.onSettingsClick(this, 0);
		} else if (itemId == R.id.my_location) {
			getSupportFragmentManager();
			if (mapboxFragment != null) {
				mapboxFragment.moveMapToUserLocation();
			}
		} else if (itemId == R.id.menuclearmap) {
			// Clearing the map also pops every back stack entry, taking lists and details off the
			// panes.
			clearMap();
			returnToInitialState();
		} else if (itemId == R.id.menuterms) {
			SettingsDialogFragment.onSettingsClick(this, 1);
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Reads the entry count once and queues that many pops; popBackStack is asynchronous, so the
	 * count would not drop inside the loop anyway. With 3 entries, three pops are queued.
	 */
	private void returnToInitialState() {
		int count = getSupportFragmentManager().getBackStackEntryCount();

		for (int i = count; i != 0; --i) {
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Creates a new holder and sets action_bar_search as the custom view, with an empty title and
	 * home, custom view and logo shown.
	 */
	@SuppressLint("NewApi")
	protected void initActionBar() {
		actionBarViewHolder = new ActionBarViewHolder();
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setCustomView(R.layout.action_bar_search);

		setBackgroundColor(actionBar.getCustomView());

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_USE_LOGO);
		actionBar.setDisplayUseLogoEnabled(true);
	}

	/**
	 * Tints the yellow pages tab by environment: green for Dev, red for Test, transparent for any
	 * other.
	 */
	private void setBackgroundColor(View view) {
		switch (RensavelConfig.getEnvironment()) {
			case Dev:
				view.findViewById(R.id.ypTab).setBackgroundResource(R.color.header_green);
				break;
			case Test:
				view.findViewById(R.id.ypTab).setBackgroundResource(R.color.red);
				break;
			default:
				view.findViewById(R.id.ypTab).setBackgroundColor(Color.TRANSPARENT);
				break;
		}
	}

	/**
	 * Looks up the tab group and the what and where fields inside the custom view and attaches
	 * their listeners; both fields share one editor-action listener type.
	 */
	@SuppressLint("NewApi")
	protected void initActionBarViewHolder(ActionBar actionBar) {
		View actionBarCustomView = actionBar.getCustomView();
		getActionBarViewHolder().setRadioGroup((RadioGroup) actionBarCustomView.findViewById(R.id.wpAndYpTabs));
		getActionBarViewHolder()
				.getRadioGroup()
				.setOnCheckedChangeListener(
						new WPYPRadioGroupChangeListener(TabletRensavelActivity.this, TabletRensavelActivity.this));
		getActionBarViewHolder().setWhatEditText((AutoCompleteTextView) actionBarCustomView.findViewById(R.id.whatSearch));
		getActionBarViewHolder().setWhereEditText(
				(AutoCompleteTextView) actionBarCustomView.findViewById(R.id.whereSearch));

		getActionBarViewHolder().getWhatEditText().setOnEditorActionListener(
				new ActionBarEditorActionListener(TabletRensavelActivity.this));
		getActionBarViewHolder().getWhereEditText().setOnEditorActionListener(
				new ActionBarEditorActionListener(TabletRensavelActivity.this));

		// The expand button is looked up in the activity's content view, not in the action bar
		// view.
		getActionBarViewHolder().setExpandButton((Button) findViewById(R.id.expandButton));
		getActionBarViewHolder().getExpandButton().setOnClickListener(
				new OnExpandClickListener(getSupportFragmentManager()));

		setWhatWhereAutocomplete();
	}

	/**
	 * Gives each field its suggestion adapter and a clear button, then keeps suggestions and
	 * clear-button visibility in step with the text and focus.
	 */
	private void setWhatWhereAutocomplete() {
		final AutoCompleteTextView whatView = getActionBarViewHolder().getWhatEditText();
		final AutoCompleteTextView whereView = getActionBarViewHolder().getWhereEditText();

		whatView.setAdapter(autosuggestion.getWhatAdapter());
		whereView.setAdapter(autosuggestion.getWhereAdapter());

		final ImageView clearWhereImageView = (ImageView) findViewById(R.id.clear_where_location_btn);
		clearWhereImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whereView.setText("");
			}
		});

		final ImageView clearWhatImageView = (ImageView) findViewById(R.id.clear_what_location_btn);
		clearWhatImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whatView.setText("");
			}
		});

		whatView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exceptions from filtering or visibility changes are caught and dropped, so
				// typing never ends in a crash.
				try {
					autosuggestion.filterWhatAdapter(whatView.getText().toString());
					// The clear button is shown only while the field holds text.
					if (!TextUtils.isEmpty(s))
						clearWhatImageView.setVisibility(View.VISIBLE);
					else
						clearWhatImageView.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		whereView.addTextChangedListener(new TextWatcher() {
			// Length after the previous change, which lets onTextChanged tell a deletion from an
			// insertion.
			private int lastLen = 0;
			private final String defaultWhereText = getResources().getString(R.string.search_bar_location_default_text);

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Catches a single backspace into the default location text: if the field
					// shrank and now equals that text without its last character, ignoring case,
					// the whole field is cleared. A default of n characters cut to n-1 matches;
					// deleting a character elsewhere generally does not.
					if (lastLen > s.toString().length()) {
						String shortened = defaultWhereText.substring(0, defaultWhereText.length() - 1);
						if (s.toString().equalsIgnoreCase(shortened)) {
							whereView.setText("");
						}
					}

					lastLen = s.toString().length();
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// An empty field offers only the current-location entry and opens the dropdown
					// at once.
					if (TextUtils.isEmpty(s)) {
						autosuggestion.getWhereAdapter().clearSuggestionsList();
						autosuggestion.getWhereAdapter().addCurrentLocation();
						whereView.showDropDown();
						clearWhereImageView.setVisibility(View.GONE);
					} else {
						autosuggestion.filterWhereAdapter(s.toString());
						clearWhereImageView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}
		});
		whereView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus offers the same current-location list, whatever the field holds.
				if (hasFocus) {
					try {
						autosuggestion.getWhereAdapter().clearSuggestionsList();
						autosuggestion.getWhereAdapter().addCurrentLocation();
						whereView.showDropDown();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
		invalidateOptionsMenu();
		// With the back stack empty no list or details remain, so all tabs return and markers are
		// cleared; otherwise tab visibility follows which responses are cached.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			hideExpandButton();
			restoreStates();
			clearMap();
		} else {
			provideWpOrYpStates();
		}

		// The map redraws the current results in both cases.
		if (mapboxFragment != null) {
			mapboxFragment.showSearchResultsOnMap();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void provideWpOrYpStates() {
		RensavelApplication application = (RensavelApplication) getApplication();
		View actionBarCustomView = getActionBar().getCustomView();
		toggleViewVisibility(actionBarCustomView.findViewById(R.id.wpTab),
				application.getWhitePagesResponseData());
		PagesResponse response = application.getOfferByAutoPagesResponseData() != null ? application
				.getOfferByAutoPagesResponseData() : application.getOfferByDistPagesResponseData();
		toggleViewVisibility(actionBarCustomView.findViewById(R.id.offerTab), response);
	}

	/**
	 * Null hides the view with GONE so it takes no space; any other value makes it visible.
	 */
	private void toggleViewVisibility(View view, Object value) {
		if (value == null)
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadMorePages(OnCompleteLoadPagesListener completeLoadPagesListener, PagesTypes pageType,
			int startPosition) {
		// Delegates paging to the shared loader with this activity as context; the listener
		// receives the completed pages.
		dataLoader.loadMorePages(this, completeLoadPagesListener, pageType, startPosition);
	}

	@Override
	public void showExpandButton() {
		getActionBarViewHolder().getExpandButton().setVisibility(View.VISIBLE);
	}

	@Override
	public void hideExpandButton() {
		getActionBarViewHolder().getExpandButton().setVisibility(View.GONE);
	}

	@Override
	public boolean isHiddenState() {
		// A visible expand button counts as the hidden state; showListFragment adds new lists
		// already hidden while it holds.
		return getActionBarViewHolder().getExpandButton().getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	public void openDetails(PagesTypes type, Item item, int position) {
		// Maps the page type to its details fragment; any other type is only logged and nothing
		// opens.
		switch (type) {
			case YELLOW_PAGES:
				runDetailsFragment(new DetailsFragmentYellowPages(), item, position);
				break;
			case WHITE_PAGES:
				runDetailsFragment(new DetailsFragmentWhitePages(), item, position);
				break;
			case OFFER_LIST:
				runDetailsFragment(new DetailsFragmentOfferPages(), item, position);
				break;
			default:
				Log.e(TAG, "Page type not specified");
				break;
		}
	}

	/**
	 * Reuses the details fragment shown under DetailsFragmentBase.TAG by handing it the new data.
	 * Opening further items then adds no back stack entry, so one back press leaves the details
	 * pane. fragmentToSet is not used in that case. One hidden under a branch list is not reused.
	 */
	private void runDetailsFragment(DetailsFragmentBase fragmentToSet, Item item, int position) {
		FragmentManager manager = getSupportFragmentManager();
		String link = item.getLink();
		
		Fragment fragment = manager.findFragmentByTag(DetailsFragmentBase.TAG);
		if (fragment != null && fragment instanceof DetailsFragmentBase && fragment.isVisible()) {
			((DetailsFragmentBase) fragment).setData(link, item, position);
		} else {
			fragmentToSet.setData(link, item, position);
			manager.beginTransaction().replace(R.id.overlay_content_right, fragmentToSet, DetailsFragmentBase.TAG)
					.addToBackStack(null).commit();
			// Runs the commit now, so an immediate second open finds the fragment by tag, visible,
			// and reuses it instead of adding another entry.
			manager.executePendingTransactions();
		}
	}

	@Override
	public ActionBarViewHolder getActionBarViewHolder() {
		return actionBarViewHolder;
	}

	/**
	 * Loads pages for the category and zip straight away, then mirrors them into the search
	 * fields; a null zip reaches the loader but leaves the where field unchanged.
	 */
	@Override
	public void searchCategory(String category, String zip) {
		dataLoader.setQuery(category);
		dataLoader.setWhereStringLocation(zip);

		loadPages();

		getActionBarViewHolder().getWhatEditText().setText(category);
		if (zip != null) {
			getActionBarViewHolder().getWhereEditText().setText(zip);
		}
	}

	/**
	 * Shows a new dim dialog, kept in dialog for dismissProgressDialog, and starts the load with
	 * whatever query and location the loader already holds, so callers set those first.
	 */
	private void loadPages() {
		dialog = DimProgressDialog.newInstance(this);
		dialog.show();
		dataLoader.loadPages(this);
	}

	private void checkFirstLaunch() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The flag defaults to false, so the first run writes true and sends the first-launch
		// event, while every later run skips both.
		boolean isFirstLaunch = preferences.getBoolean("first_launch", false);
		if (!isFirstLaunch) {
			preferences.edit().putBoolean("first_launch", true).apply();

			AnalyticsFacade.sendFirstLaunch(this);
		}
	}

	@Override
	public void updateMapFragment() {
		if (mapboxFragment != null) {
			mapboxFragment.showSearchResultsOnMap();
		}
	}

	public void clearMap() {
		// mapboxFragment is assigned in onCreate, before any menu item or back press can reach
		// this call.
		mapboxFragment.clearMarkerFromMap();
	}

	@SuppressLint("NewApi")
	@Override
	public void removeYellowPagesState() {
		View actionBarCustomView = getActionBar().getCustomView();
		// Hides the yellow pages tab and selects white pages; check also fires the tab group's
		// change listener.
		actionBarCustomView.findViewById(R.id.ypTab).setVisibility(View.GONE);
		getActionBarViewHolder().getRadioGroup().check(R.id.wpTab);
	}

	@SuppressLint("NewApi")
	@Override
	public void restoreStates() {
		View actionBarCustomView = getActionBar().getCustomView();
		actionBarCustomView.findViewById(R.id.wpTab).setVisibility(View.VISIBLE);
		actionBarCustomView.findViewById(R.id.ypTab).setVisibility(View.VISIBLE);
		actionBarCustomView.findViewById(R.id.offerTab).setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only when the left pane holds a DetailsContract fragment: it highlights the row, maps
	 * the checked tab to a page type and opens details at position minus getAdvtAndYellowCount.
	 * Row 5 with a count of 2 opens details at position 3.
	 */
	@Override
	public void selectListViewItem(int position, Item item) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.overlay_content_left);

		if(fragment instanceof DetailsContract) {
			DetailsContract detailsContract = (DetailsContract) fragment;
			detailsContract.selectListViewItem(position);

			PagesTypes pageType = MapperPagesTypes.getPagesTypesByRBId(actionBarViewHolder.getRadioGroup()
					.getCheckedRadioButtonId());
			openDetails(pageType, item, position - detailsContract.getAdvtAndYellowCount());
		}
	}
	
	@Override
	public void onSearch() {

		restoreStates();
		
		String query = getActionBarViewHolder().getWhatEditText().getText().toString();
		String where = getActionBarViewHolder().getWhereEditText().getText().toString();
		
		boolean isOnlineSearch = false;
		Location location = null;
		
		// An empty what field only shows a toast; nothing is loaded and the loader keeps its
		// previous query.
		if(TextUtils.isEmpty(query)) {
			Toast.makeText(this, this.getString(R.string.please_enter_search_data_), Toast.LENGTH_SHORT).show();
		} else {
			
			RensavelApplication hApp = (RensavelApplication) this.getApplication();
		    
			// The default location text means search near the device: the last suitable location
			// goes to the loader and location is marked in use; otherwise the location passed on
			// stays null.
			if (where.equals(getString(R.string.search_bar_location_default_text))) {
				RensavelLocationManager hManager = hApp.getRensavelLocationManager();
				hApp.setIsLocationInUse(true);
				location = hManager.getLastSuitableLocation(this);
			} else if(isOnlineSearch) {
				hApp.setIsLocationInUse(true);
			} else {
				hApp.setIsLocationInUse(false);
			}
			
			// Widget searches are not stored as new keywords in the suggestion database.
			if (!isWidgetSearch) {
				autosuggestion.putInDbNewKeywords(query, where);
			}

			dataLoader.setQuery(query);
			dataLoader.setWhereStringLocation(where);
			dataLoader.setLocation(location);
			
		    RadioGroup radioButtonGroup = getActionBarViewHolder().getRadioGroup();
		    // Every new search starts on yellow pages: the application page type and the tab
		    // selection are both reset before loading, and check also fires the tab listener.
		    hApp.setCurrentPageType(PagesTypes.YELLOW_PAGES);
		    radioButtonGroup.check(R.id.ypTab);
			
			loadPages();
		}
	}

	@Override
	public void setMapCenteredToUserLocation(boolean isMapCenteredToUserLocation) {
		this.isMapCenteredToUserLocation = isMapCenteredToUserLocation;
	}
	
	@Override
	public void dismissProgressDialog() {
		// Does nothing when no dialog was created or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * setText runs the what field's text watcher, so filtering and the clear button update as if
	 * typed.
	 */
	@Override
	public void setWhatSearch(String text) {
		AutoCompleteTextView whatView = getActionBarViewHolder().getWhatEditText();
		whatView.setText(text);
	}

	/**
	 * setText runs the where watchers, so an empty text reopens the current-location dropdown.
	 */
	@Override
	public void setWhereSearch(String text) {
		AutoCompleteTextView whereView = getActionBarViewHolder().getWhereEditText();
		whereView.setText(text);
	}
	
	@Override
	public String getCameFrom() {
		return mCameFrom;
	}
	
	@Override
	public void setCameFrom(String cameFrom) {
		mCameFrom = cameFrom;
	}
	
	/**
	 * Removes both panes' fragments in one transaction; a pop is queued before the commit when the
	 * right pane is occupied, and one more after it.
	 */
	private void removeListAndDetailFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment curLeft = fragmentManager.findFragmentById(R.id.overlay_content_left);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (curLeft != null) {
			transaction.remove(curLeft);
		}
		
		Fragment curRight = fragmentManager.findFragmentById(R.id.overlay_content_right);
		if (curRight != null) {
			transaction.remove(curRight);
			fragmentManager.popBackStack();
		}
		
		transaction.commit();
		fragmentManager.popBackStack();
	}
	
	/**
	 * Adds the list to the left pane under its own tag with a back stack entry, so a back press
	 * removes it; in the hidden state it is added already hidden.
	 */
	private void showListFragment(ResultListFragmentBase newListFragment, PagesResponse data2set) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		ResultListFragmentBase existing = (ResultListFragmentBase) fragmentManager.findFragmentByTag(newListFragment.getTag());

		transaction.add(R.id.overlay_content_left, newListFragment, newListFragment.getTag());
		
		if (isHiddenState()) {
			transaction.hide(newListFragment);
		} 
		
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Clears both panes, builds the list fragment for the application's current page type through
	 * MapperPagesTypes, redraws the map and reports which tab list is shown.
	 */
	@Override
	public void showCurrentList() {
		
		removeListAndDetailFragment();
		
		RensavelApplication application = (RensavelApplication) getApplication();
		PagesTypes currentPageType = application.getCurrentPageType();			
		ResultListFragmentBase resultListForCurrent = MapperPagesTypes.getResultListByPagesType(currentPageType);
		PagesResponse pageResponseForCurrent = MapperPagesTypes.getPagesResponseByPageType(
				getApplicationContext(), currentPageType);			
		showListFragment(resultListForCurrent, pageResponseForCurrent);
		
		updateMapFragment();
		
		AnalyticsFacade.sendCurrentTabList(this);
	}
}
