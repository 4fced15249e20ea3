/*
 * Shows an AmbiguityFragment with a message when no data was found, and sends a location-ambiguity
 * analytics event on each start. startActivity launches it only while the static sIsActive flag is
 * false, and onDestroy clears the flag, so requests made while an instance exists are dropped.
 * When data becomes ready, pages reload behind a progress dialog. On success the shared sIsNewData
 * flag is set, and the map or tabs screen is brought to front, according to CameFrom, before this
 * activity finishes.
 */
package com.rensavel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.R;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelError;
import com.rensavel.fragments.AmbiguityFragment;
import com.rensavel.utils.DimProgressDialog;
import com.mapbox.MapboxActivity;

public class NoDataFoundActivity extends BaseActivity {

    public static final String CAME_FROM = "came_from";
    public static final String MESSAGE = "message";
    /**
     * Set when the intent is sent, not in onCreate, so a second call made before the first
     * instance is created is also dropped; only onDestroy resets it.
     */
    private static boolean sIsActive = false;
    private CameFrom cameFrom;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // When extras exist, CAME_FROM must hold a CameFrom name: valueOf throws for any other
        // string, and a missing key gives null, which valueOf also rejects. Without extras both
        // fields stay null.
        if (getIntent().getExtras() != null) {
            cameFrom = CameFrom.valueOf(getIntent().getExtras().getString(
                    CAME_FROM));
            message = getIntent().getExtras().getString(MESSAGE);
        }
        Fragment fragment = new AmbiguityFragment();
        Bundle bundle = new Bundle();
        // The message, possibly null, is handed to the fragment under the same MESSAGE key.
        bundle.putString(MESSAGE, message);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.main_container, fragment,
                AmbiguityFragment.TAG);

        fragmentTransaction.commit();
        new NavigationDrawerListAdapter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsFacade.sendLocationAmbiguity(this);
    }

    public static void startActivity(Context context, CameFrom cameFrom,
                                     String message) {
        if (!sIsActive) {
            sIsActive = true;
            Intent intent = new Intent(context, NoDataFoundActivity.class);
            intent.putExtra(CAME_FROM, cameFrom.toString());
            intent.putExtra(MESSAGE, message);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsActive = false;
    }

    @Override
    protected void dataIsReadyForLoading() {
        dialog = DimProgressDialog.newInstance(this);
        dialog.show();
        this.loadPages(new AfterLoadListener() {

            @Override
            public void notifyDataLoaded() {

                dismissDialog();

                // PagesTabActivity.onResume reads this shared flag and rebuilds its fragment when
                // it is set.
                sIsNewData = true;
                // A null cameFrom, as when the intent had no extras, goes to the tabs screen.
                if (cameFrom == CameFrom.MAP) {
                    MapboxActivity.reorderToFrontActivity(NoDataFoundActivity.this);
                } else {
                    PagesTabActivity.reorderToFrontActivity(NoDataFoundActivity.this);
                }
                finish();
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }

    public enum CameFrom {
        MAP, TABS
    }
}
