/*
 * Hosts a PagesTabFragment under PagesTabFragment.TAG in main_container and rebuilds it when new
 * page data arrives. The shared sIsNewData flag, set by NoDataFoundActivity or by this class's own
 * reload, makes onResume swap in a fresh fragment and clear the flag. onResume then copies the
 * current page type from RensavelApplication into the fragment. Static helpers start the activity
 * or bring an existing instance to front.
 */
package com.rensavel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.entity.RensavelError;
import com.rensavel.fragments.PagesTabFragment;
import com.rensavel.utils.DimProgressDialog;

public class PagesTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOrReplacePagesFragment();

        new NavigationDrawerListAdapter(this);

        // Cleared because onCreate has just built a fresh fragment, so the first onResume does not
        // build another.
        sIsNewData = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For example, NoDataFoundActivity sets the flag and then reorders this activity to front;
        // the resumed instance rebuilds its fragment once and clears the flag.
        if (sIsNewData) {
            sIsNewData = false;
            addOrReplacePagesFragment();
        }

        PagesTabFragment pagesTabFragment = (PagesTabFragment) getSupportFragmentManager().findFragmentByTag(PagesTabFragment.TAG);
        if (pagesTabFragment != null) {
            RensavelApplication app = (RensavelApplication) getApplication();
            pagesTabFragment.setCurrentPageType(app.getCurrentPageType());
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PagesTabActivity.class);
        activity.startActivity(intent);
    }

    public static void reorderToFrontActivity(Context activity) {
        Intent intent = new Intent(activity, PagesTabActivity.class);
        // REORDER_TO_FRONT moves an existing instance to the top of the task instead of creating a
        // new one, so onResume, not onCreate, handles the pending flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void dataIsReadyForLoading() {

        dialog = DimProgressDialog.newInstance(this);
        dialog.show();

        this.loadPages(new AfterLoadListener() {

            @Override
            public void notifyDataLoaded() {

                sIsNewData = true;

                dismissDialog();
                addOrReplacePagesFragment();

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }

    private void addOrReplacePagesFragment() {

        Fragment toAddFragment = new PagesTabFragment();
        replaceFragmentByTag(PagesTabFragment.TAG, toAddFragment);
    }

    /**
     * Both branches add the new fragment under the tag, and an existing one is removed in the same
     * transaction, so one fragment holds the tag afterwards. commitAllowingStateLoss lets this run
     * after state was saved, for example from a load callback, at the risk of the change being
     * lost on restore.
     */
    private void replaceFragmentByTag(String fragmentTag, Fragment toAddFragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.add(R.id.main_container, toAddFragment, fragmentTag);
        } else {
            fragmentTransaction.add(R.id.main_container, toAddFragment, fragmentTag);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

}
