package com.rensavel.listeners;

import com.rensavel.entity.RensavelError;
import com.rensavel.entity.PagesResponse;

/**
 * Notified when loading more pages completes or fails
 */
public interface OnCompleteLoadPagesListener {
	void onLoadCompleted(final PagesResponse pagesResponse);

	/**
	 * LoadMorePagesResponseListener only calls this with a non-null error.
	 */
	void onLoadError(final RensavelError error);
}
