/*
 * Handles the response to a load-more request. It appends the new items to the data the
 * application holds, then passes the same response to an OnCompleteLoadPagesListener. It appends
 * to the branch response if one is stored; otherwise it appends to the yellow-pages or white-pages
 * data, depending on the current page type.
 */
package com.rensavel.listeners;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.utils.UIUtils;

/**
 * Listener for the response of loading more pages
 */
public class LoadMorePagesResponseListener implements ResponseListener<PagesResponse> {
	private static final String TAG = LoadMorePagesResponseListener.class.getSimpleName();
	private final Context context;
	private final OnCompleteLoadPagesListener onCompleteLoadPagesListener;

	public LoadMorePagesResponseListener(final Context activity, final OnCompleteLoadPagesListener onCompleteLoadPagesListener) {
		this.context = activity;
		this.onCompleteLoadPagesListener = onCompleteLoadPagesListener;
	}

	@Override
	public void completedWithResult(final PagesResponse data) {
		// With no completion listener the response is dropped: nothing is appended and nothing is
		// notified.
		if (this.onCompleteLoadPagesListener != null) {
			// The context passed to the constructor must be an Activity, because it is cast here
			// to reach the application.
			final RensavelApplication app = (RensavelApplication) ((Activity) context).getApplication();

			// Appended to the branch response while one is shown, otherwise to whichever page type
			// is current when the response arrives.
			if (app.getBranchPagesResponse() != null) {
				app.getBranchPagesResponse().getChannel().getItems().addAll(data.getChannel().getItems());
			} else if (app.getCurrentPageType() == PagesTypes.YELLOW_PAGES) {
				app.addYellowPagesResponseData(data);
			} else if (app.getCurrentPageType() == PagesTypes.WHITE_PAGES) {
				app.addWhitePagesResponseData(data);
			} else {
				Log.e(TAG, "FIXME completedWithResult for: " + app.getCurrentPageType());
			}

			this.onCompleteLoadPagesListener.onLoadCompleted(data);
		}
	}

	@Override
	public void completedWithError(RensavelError error) {
		// A null error shows a connection-error dialog instead of notifying the listener, so the
		// caller gets no onLoadError in that case.
		if (error == null) {
			Log.d(TAG, "completedWithError");
			UIUtils.showErrorDialog(context, context.getString(R.string.service_temporarily_unavailable),
					context.getString(R.string.connecttion_error), null);

		} else {
			if (this.onCompleteLoadPagesListener != null) {
				this.onCompleteLoadPagesListener.onLoadError(error);
			}
		}
	}
}
