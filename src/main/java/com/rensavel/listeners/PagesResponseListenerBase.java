/*
 * Counts pending page requests in a static counter shared by every instance. The constructor
 * increments it and each completion decrements it. A company-list result that carries external
 * OFFER_LIST requests starts one offer request per entry, each with a fresh copy of this listener.
 * Only when the count reaches zero does the data-loaded or error path run.
 */
package com.rensavel.listeners;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.BaseActivity;
import com.rensavel.communication.ErrorCodes;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.FRequest;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.PagesResponse;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.rest.base.RestProxy;
import com.rensavel.utils.MapperPagesTypes;
import com.rensavel.utils.UIUtils;

/**
 * Abstract Listener for pages responses; counts pending requests and
 * notifies once all of them have finished
 */
public abstract class PagesResponseListenerBase implements
		ResponseListener<PagesResponse> {
	private static final String TAG = PagesResponseListenerBase.class
			.getSimpleName();
	protected FragmentActivity activity;
	private static int requestCount = 0;

	public PagesResponseListenerBase(final FragmentActivity context,
			int startPosition, BaseActivity.AfterLoadListener listener) {
		this.activity = context;
		requestCount++;
	}

	@Override
	public void completedWithResult(final PagesResponse data) {
		// Example: the first listener's result brings the count from 1 to 0, and two offer copies
		// then raise it to 2, so nothing is notified yet. The second offer response brings it back
		// to 0 and triggers notifyDataLoaded.
		requestCount--;
		MapperPagesTypes.setPagesResponse(this.activity, data);

		RensavelApplication application = (RensavelApplication) activity
				.getApplication();

		if ((application.getYellowPagesResponseData() != null)
				&& (data.getChannel() != null)
				&& (data.getChannel().getChannelExt() != null)
				&& (data.getChannel().getChannelExt().getExternalFRequests() != null)
				&& (data.getChannel().getChannelInfo().getResponseType() == ChannelInfo.ResponseType.COMPANY_LIST)) {

			for (FRequest fReq : data.getChannel().getChannelExt()
					.getExternalFRequests()) {
				if (fReq.getExpectedResponseType() == ChannelInfo.ResponseType.OFFER_LIST) {
					final RestProxy restProxy = new RensavelRestProxy<PagesResponse>(
							this.activity, this.getCopyOfListener());
					restProxy.getOffers(fReq.getReqQstr());
				}
			}
		}

		if (requestCount == 0) {
			this.notifyDataLoaded();
		}
	}

	protected abstract PagesResponseListenerBase getCopyOfListener();

	@Override
	public void completedWithError(RensavelError error) {
		requestCount--;
		// While other requests are still pending, an error is ignored. NOGEO, NORESULT and
		// NOT_AUTHORIZED count as a successful load if any white-pages or yellow-pages data is
		// already stored.
		if (requestCount <= 0) {

			if (error == null) {
				Log.d(TAG, "completedWithError");
				UIUtils.showErrorDialog(this.activity, this.activity
						.getString(R.string.service_temporarily_unavailable),
						this.activity.getString(R.string.connecttion_error),
						null);
				showError(null);
			} else if (error.getCode() == ErrorCodes.NOGEO
					|| error.getCode() == ErrorCodes.NORESULT
					|| error.getCode() == ErrorCodes.NOT_AUTHORIZED) {
				RensavelApplication application = (RensavelApplication) activity
						.getApplication();
				if ((application.getWhitePagesResponseData() != null)
						|| (application.getYellowPagesResponseData() != null)) {
					this.notifyDataLoaded();
				} else {
					showError(error.getMessage());
				}
			} else if (error.getCode() == ErrorCodes.INVALID_PARAMETER) {
				showError(null);
			} else {
				this.notifyDataLoaded();
			}
		}
	}

	/**
	 * A stored city-list response takes priority and opens the ambiguity flow instead of
	 * dataLoaded.
	 */
	private void notifyDataLoaded() {
		// run ambiguity only if a city list was returned
		RensavelApplication application = (RensavelApplication) activity
				.getApplication();
		if (application.getCityListResponse() != null) {
			runAmbiguityFragment();
		} else {
			dataLoaded();
		}
	}

	protected abstract void showError(String message);

	protected abstract void runAmbiguityFragment();

	protected abstract void dataLoaded();
}
