/*
 * Lists the actions a host provides: loading pages and more pages, searching by text or location,
 * switching between map and tabs, and dialogs.
 */
package com.rensavel.listeners;

import android.location.Location;

import com.rensavel.activities.BaseActivity;
import com.rensavel.enums.PagesTypes;

/**
 * A listener to be notified by every action performed in the application
 */

public interface RensavelActionsListner {
	void loadPages(final BaseActivity.AfterLoadListener afterLoadListener);

	void loadMorePages(OnCompleteLoadPagesListener onCompleteLoadPagesListener,
			final PagesTypes pagesTypes, final int startPosition);

	void onSearchPerformed(String strWhat, String strWhere);

	void onSearchPerformed(String strWhat, Location latLng);

	void showSettingsDialog();

	void showDialog();

	void openMap();

	void switchToMap();

	void switchToTabs();

	void dismissDialog();
}
