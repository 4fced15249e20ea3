/*
 * Shows a map screen. onCreate reads an optional Item from the launch intent, passes it to a phone
 * map fragment and places that fragment in the main container. The static helpers build intents
 * that launch this activity or bring it forward, and only startActivityAndSelectItem carries an
 * Item. When the base class calls dataIsReadyForLoading, a dimming progress dialog stays up while
 * pages load. On success the fragment stored in onCreate draws the search results, the dialog
 * closes and a map-search analytics event is sent.
 */
package com.mapbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.R;
import com.rensavel.activities.BaseActivity;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Item;
import com.rensavel.utils.DimProgressDialog;

public class MapboxActivity extends BaseActivity implements
        MapboxFragmentAbstract.OnFragmentInteractionListener{
    /**
     * Extra key written by startActivityAndSelectItem and read back in onCreate, so both sides
     * must keep using this same constant.
     */
    private static final String CURRENT_ITEM = "CURRENT_ITEM";
    private static final String POSITION = "PAGES_POSITION";
    private static final String SWITCH_ENABLED = "switch_enabled";
    private static final String CAME_FROM = "CAME_FROM";
    private MapboxFragmentAbstract mapboxFragment;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        // Stays null when the activity was opened by startActivity or reorderToFrontActivity,
        // which add no extra, and that null goes straight to newInstance.
        Item currentItem = null;
        if (getIntent().getExtras() != null) {
            currentItem = (Item) getIntent().getExtras().getSerializable(CURRENT_ITEM);
        }
        new NavigationDrawerListAdapter(this);

        mapboxFragment = MapboxFragmentPhone.newInstance(currentItem);
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in main_container before adding this one
        // under the tag "MapboxFragment".
        transaction.replace(R.id.main_container, mapboxFragment, "MapboxFragment");
        transaction.commit();
    }

    public static void reorderToFrontActivity(Context context) {
        Intent intent = new Intent(context, MapboxActivity.class);
        // An instance already in the task is moved to the front instead of a new one being
        // created, so its onCreate does not run again and its current fragment stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    
    public static void startActivityAndSelectItem(Activity activity, Item item) {
    	Intent intent = new Intent(activity, MapboxActivity.class);
    	intent.putExtra(CURRENT_ITEM, item);
    	activity.startActivity(intent);
	}
    
    public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, MapboxActivity.class);		
		activity.startActivity(intent);
	}
    
    @Override
    protected void dataIsReadyForLoading() {
    	dialog = DimProgressDialog.newInstance(this);
        dialog.show();
        loadPages(new AfterLoadListener() {
            @Override
            public void notifyDataLoaded() {
                sIsNewData = true;
                mapboxFragment.showSearchResultsOnMap();
                dismissDialog();
                AnalyticsFacade.sendMapSearch(MapboxActivity.this);
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Fragment interactions are ignored here.
        return;
    }

}
