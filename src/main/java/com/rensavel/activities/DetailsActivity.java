/*
 * Hosts the details pager fragment and runs a new search when a category is picked from the
 * yellow-pages details fragment. A search updates the header bar, stores the what/where text in
 * default shared preferences, and sets the query on the inherited dataLoader. It then loads pages
 * behind a dim progress dialog. When data arrives, the activity brings the list or the map screen
 * forward, chosen by the SOURCE_PAGE extra, and finishes itself. On error it only dismisses the
 * dialog.
 */
package com.rensavel.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.R;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.entity.RensavelError;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.details.DetailsFragmentViewPager;
import com.rensavel.fragments.details.DetailsFragmentYellowPages;
import com.rensavel.utils.DimProgressDialog;
import com.mapbox.MapboxActivity;

public class DetailsActivity extends BaseActivity implements DetailsFragmentYellowPages.SearchCategoryListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DetailsFragmentViewPager detailsFragment = new DetailsFragmentViewPager();
		Bundle extras = getIntent().getExtras();
		// The fragment gets the same extras bundle that notifyDataLoaded later reads SOURCE_PAGE
		// from.
		detailsFragment.setArguments(extras);
		fragmentTransaction.add(R.id.main_container, detailsFragment, "DetailsViewPagerFragment");
		fragmentTransaction.commit();
		
		new NavigationDrawerListAdapter(this);
	}

	/**
	 * The bundle must carry a SOURCE_PAGE string that names a DetailsFragmentViewPager.FromPage
	 * constant. notifyDataLoaded parses it with valueOf, which throws for a missing or unknown
	 * name.
	 */
	public static void startDetailsActivity(Activity activity, Bundle bundle) {
		Intent i = new Intent(activity, DetailsActivity.class);
		i.putExtras(bundle);
		activity.startActivity(i);
	}

	@Override
	public void searchCategory(String category, String address) {
		Fragment headerBarFragment = getSupportFragmentManager().findFragmentByTag("HeaderBarFragment");
		
		// With no fragment tagged HeaderBarFragment attached, the header update is skipped, but
		// the preferences below are still written.
		if (headerBarFragment != null) {
			((HeaderBarFragment)headerBarFragment).setSearchText(category, address);
		}
		
		// These are the same keys RensavelActivity writes for a widget search, so the header text
		// shows again after restore.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("what_search", category);
		editor.putString("where_search", address);
		editor.commit();
		
		dataLoader.setQuery(category);
		// A null address leaves the loader's previous where-location in place, so only the
		// category changes.
		if (address != null) {
			dataLoader.setWhereStringLocation(address);
		}
		dialog = DimProgressDialog.newInstance(this);
		dialog.show();
		loadPages(getAfterLoadListener());
		
    }

    @Override
    protected void dataIsReadyForLoading() {
        dialog = DimProgressDialog.newInstance(this);
        dialog.show();
        loadPages(getAfterLoadListener());
    }

    protected AfterLoadListener getAfterLoadListener() {
        return new AfterLoadListener() {

            @Override
            public void notifyDataLoaded() {
                dismissDialog();
                // Sets the shared flag for fresh results. RensavelActivity clears it again in
                // onResume.
                sIsNewData = true;
                
                Bundle bundle = getIntent().getExtras();
                // LIST returns the user to PagesTabActivity. Any other FromPage value goes to the
                // map activity instead.
                if (DetailsFragmentViewPager.FromPage.LIST
                        == DetailsFragmentViewPager.FromPage.valueOf(bundle.getString("SOURCE_PAGE"))) {
                    PagesTabActivity.reorderToFrontActivity(DetailsActivity.this);
                }
                else {
                    MapboxActivity.reorderToFrontActivity(DetailsActivity.this);
                }
                
                // Finishing removes the details screen, so the reordered list or map screen is
                // what remains in view.
                finish();
                
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        };
    }
}
