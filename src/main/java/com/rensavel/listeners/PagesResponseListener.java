/*
 * Supplies the screen-side hooks for the base class. Errors report to the AfterLoadListener and
 * open NoDataFoundActivity with the stored CameFrom; ambiguity runs AmbiguityFragment's
 * no-search-result flow; success calls notifyDataLoaded.
 */
package com.rensavel.listeners;

import android.support.v4.app.FragmentActivity;

import com.rensavel.activities.BaseActivity;
import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.AmbiguityFragment;

/**
 * Listener for pages responses, reporting to the shared AfterLoadListener
 */
public class PagesResponseListener extends PagesResponseListenerBase {
	private static final String TAG = PagesResponseListener.class
			.getSimpleName();
	private NoDataFoundActivity.CameFrom cameFrom;
	private PagesTypes pageType;
	/**
	 * This is static and replaced only when a non-null listener is passed. Offer-request copies,
	 * which are built with null, therefore still report to the most recent real listener.
	 */
	private static BaseActivity.AfterLoadListener afterLoadListener = null;

	public PagesResponseListener(final FragmentActivity context,
			final NoDataFoundActivity.CameFrom cameFrom, PagesTypes pageType, int startPosition,
			BaseActivity.AfterLoadListener listener) {
		super(context, startPosition, listener);
		this.cameFrom = cameFrom;
		this.pageType = pageType;
		if (listener != null) {
			afterLoadListener = listener;
		}
	}

	@Override
	protected PagesResponseListenerBase getCopyOfListener() {
		// A copy keeps the screen and page type but starts at position 0. Building it also raises
		// the shared pending-request count.
		return new PagesResponseListener(this.activity, this.cameFrom,
				this.pageType, 0, null);
	}

	@Override
	protected void showError(String message) {
		afterLoadListener.notifyError(null);
		NoDataFoundActivity.startActivity(this.activity, this.cameFrom, message);
	}

	@Override
	protected void runAmbiguityFragment() {
		AmbiguityFragment.runNoSearchResult(this.activity
				.getSupportFragmentManager());
	}

	@Override
	protected void dataLoaded() {
		afterLoadListener.notifyDataLoaded();
	}
}
