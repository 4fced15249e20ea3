/*
 * Shows a list of branch results from a PagesResponse and a branch URL passed as intent extras,
 * and reuses one list fragment across resumes. A new search from the header loads pages through
 * the shared loader under a progress dialog and opens the tab activity on success. Loading more
 * branch results rewrites the branch URL's start index and asks the REST proxy for the next batch.
 */
package com.rensavel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.R;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.ResultWhitePagesListFragment;
import com.rensavel.listeners.LoadMorePagesResponseListener;
import com.rensavel.listeners.OnCompleteLoadPagesListener;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.RestProxy;
import com.rensavel.utils.CommonConstants;
import com.rensavel.utils.DimProgressDialog;

public final class BranchesActivity extends BaseActivity {

	private String branchUrl;

	private PagesResponse response;

	public static final String PAGES_RESPONSE = "pages_response";
	public static final String BRANCH_URL = "branch_url";

	public static void reorderToFrontActivity(Context context) {
		Intent intent = new Intent(context, BranchesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Extras are read on every resume, so the starting intent must carry them; without any,
		// the activity throws.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			throw new IllegalArgumentException("No extras were found");
		}
		response = (PagesResponse) bundle.getSerializable(PAGES_RESPONSE);
		// Reset from the intent on each resume, which undoes any start-index advance made earlier
		// by loadMorePages.
		branchUrl = bundle.getString(BRANCH_URL);
		HeaderBarFragment headerBarFragment = (HeaderBarFragment) getSupportFragmentManager().findFragmentByTag("HeaderBarFragment");
		headerBarFragment.pagesChanged();

		setMainFragment();

	}

	/**
	 * Adds the branch result list fragment to the main container
	 */
	private void setMainFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// On a later resume (e.g. back from the details) the list added first is still there.
		if (fm.findFragmentByTag(ResultWhitePagesListFragment.TAG) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();

		ResultWhitePagesListFragment listFragment = new ResultWhitePagesListFragment();
		listFragment.setIsBranch(true);

		ft.add(R.id.main_container, listFragment, ResultWhitePagesListFragment.TAG);
		ft.commit();
	}

	@Override
	protected void dataIsReadyForLoading() {
		// The dialog is dismissed on both success and error before anything else happens.
		dialog = DimProgressDialog.newInstance(this);
		dialog.show();
		loadPages(new AfterLoadListener() {

			@Override
			public void notifyDataLoaded() {
				dismissDialog();
				Intent intent = new Intent(BranchesActivity.this, PagesTabActivity.class);
				BranchesActivity.this.startActivity(intent);
			}

			@Override
			public void notifyError(RensavelError error) {
				dismissDialog();
			}
		});

	}

	@Override
	public void loadMorePages(OnCompleteLoadPagesListener completeLoadPagesListener, PagesTypes pageType, int startPosition) {
		RestProxy restService = new RensavelRestProxy<PagesResponse>(this, new LoadMorePagesResponseListener(this,
				completeLoadPagesListener));
		// advance the "i" start index in the branch url by 10
		String[] urlParts = branchUrl.split("&i=");

		String tail = urlParts[1];

		int ampersandIndex = tail.indexOf("&");
		// Example with COUNT_PER_REQUEST at 10: for "...&i=20&n=5" the tail is "20&n=5", the index
		// 20 becomes 30, and the url becomes "...&i=30&n=5". The url must contain "&i=" followed
		// by a number, or the split or parse throws.
		int startIndex = Integer.valueOf(tail.split("&")[0]);

		startIndex += CommonConstants.COUNT_PER_REQUEST;
		tail = tail.substring(ampersandIndex + 1);

		branchUrl = urlParts[0] + "&i=" + startIndex + "&" + tail;
		restService.getBranches(branchUrl);

	}

}
