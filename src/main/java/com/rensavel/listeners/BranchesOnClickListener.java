/*
 * When clicked, shows a dimming progress dialog and requests the branches at the given URL through
 * a RensavelRestProxy. The listener passed to the proxy dismisses the dialog and then branches on
 * the isTablet resource. On success it stores the response on the application, then shows a branch
 * list in the tablet overlay or starts BranchesActivity on phones. On failure it shows
 * AmbiguityFragment on tablets or starts NoDataFoundActivity on phones. Each click builds a new
 * proxy and a new dialog.
 */
package com.rensavel.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.BranchesActivity;
import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.communication.ErrorCodes;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.PagesResponse;
import com.rensavel.fragments.AmbiguityFragment;
import com.rensavel.fragments.ResultWhitePagesListFragment;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.rest.base.RestProxy;
import com.rensavel.utils.DimProgressDialog;

/**
 * Listener for click on branches
 */

public class BranchesOnClickListener implements View.OnClickListener {
    private final String branchesURL;
    /**
     * Used only on the phone error path, where CameFrom.valueOf converts it, so it must be the
     * exact name of a NoDataFoundActivity.CameFrom constant: any other string throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    private final String cameFrom;
	private final FragmentActivity fragmentActivity;

	/***
	 * 
	 * @param context
	 *            - the hosting activity
	 * @param branchesURL
	 *            - URL to call for display branches
	 */
	public BranchesOnClickListener(final FragmentActivity context,
			final String branchesURL, String cameFrom) {
		this.branchesURL = branchesURL;
		this.fragmentActivity = context;
		this.cameFrom = cameFrom;
	}

	@Override
	public void onClick(View view) {

		// The dialog is shown before the request starts, and both callbacks capture it and dismiss
		// it only if it is still showing.
		final Dialog dialog = DimProgressDialog.newInstance(fragmentActivity);
		dialog.show();
		RestProxy restProxy = new RensavelRestProxy<PagesResponse>(
				fragmentActivity, new ResponseListener<PagesResponse>() {

					@Override
					public void completedWithResult(PagesResponse data) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						RensavelApplication application = (RensavelApplication) fragmentActivity
								.getApplication();
						// The response is stored on the application on both device types; only the
						// phone path also passes it and the URL as intent extras.
						application.setBranchResponse(data);
						if (fragmentActivity.getResources().getBoolean(
								R.bool.isTablet)) {
							showWhitePagesSearchFragment(data);
						} else {
							Intent intent = new Intent(fragmentActivity,
									BranchesActivity.class);
							intent.putExtra("pages_response", data);
							intent.putExtra("branch_url", branchesURL);
							fragmentActivity.startActivity(intent);
						}

					}

					@Override
					public void completedWithError(RensavelError error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (fragmentActivity.getResources().getBoolean(
								R.bool.isTablet)) {
							showNoDataFragment();
						} else {
							NoDataFoundActivity.CameFrom eCameFrom = NoDataFoundActivity.CameFrom.valueOf(cameFrom);
							String message = null;
							// A message is forwarded only for NOGEO and NORESULT errors, so a null
							// error or any other code opens the no-data screen with a null
							// message.
							if (error != null && ((error.getCode() == ErrorCodes.NOGEO)
									|| error.getCode() == ErrorCodes.NORESULT)) {
								message = error.getMessage();
							}
							NoDataFoundActivity.startActivity(fragmentActivity,
									eCameFrom, message);
						}
					}
				});
		restProxy.getBranches(branchesURL);
	}

	/***
	 * Show the white pages list fragment for the branches
	 * 
	 * @param data
	 *            the ResponsePage Branch data
	 */
	private void showWhitePagesSearchFragment(PagesResponse data) {
		// Puts a new branch list into the left overlay container and hides whatever was in the
		// left and right containers. The old fragments are looked up before the add, so they are
		// the previous occupants. Because the transaction is on the back stack, pressing back
		// removes the list and shows the hidden fragments again.
		FragmentManager fragmentManager = fragmentActivity
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The left fragment
		Fragment oldLeftFragment = fragmentManager
				.findFragmentById(R.id.overlay_content_left);
		// The right fragment
		Fragment oldRightFragment = fragmentManager
				.findFragmentById(R.id.overlay_content_right);
		// add branches fragment on the left, hiding the old ones
		ResultWhitePagesListFragment list = new ResultWhitePagesListFragment();
		list.setIsBranch(true);
		fragmentTransaction.add(R.id.overlay_content_left, list,
				ResultWhitePagesListFragment.TAG);
		if (oldLeftFragment != null) {
			fragmentTransaction.hide(oldLeftFragment);
		}
		if (oldRightFragment != null) {
			fragmentTransaction.hide(oldRightFragment);
		}

		fragmentTransaction.addToBackStack(ResultWhitePagesListFragment.TAG);
		fragmentTransaction.commit();
	}

    /**
     * Reuses the AmbiguityFragment found by its tag: it adds one to the right container if there
     * is none, attaches it if it is detached, and otherwise shows it. The transaction is not added
     * to the back stack, and the location-ambiguity analytics event is sent on every call.
     */
    protected void showNoDataFragment() {
        FragmentManager fragmentManager = fragmentActivity
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        Fragment foundFragment = fragmentManager
                .findFragmentByTag(AmbiguityFragment.TAG);

        if (foundFragment == null) {
        	foundFragment = new AmbiguityFragment();
            fragmentTransaction.add(R.id.overlay_content_right, foundFragment,
                        AmbiguityFragment.TAG);
            } else if (foundFragment.isDetached()) {
                    fragmentTransaction.attach(foundFragment);
            } else {
                    fragmentTransaction.show(foundFragment);
            }
        fragmentTransaction.commit();
        AnalyticsFacade.sendLocationAmbiguity(fragmentActivity);
    }
}
