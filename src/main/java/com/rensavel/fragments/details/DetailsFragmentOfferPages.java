/*
 * Shows an offer page by loading details from the first offer's external link instead of the given
 * url. After the common actions are built, it opens the full description on tablets. After 200 ms
 * it dispatches a synthetic touch and calls expandOffers. The popup is disabled.
 */
package com.rensavel.fragments.details;

import android.os.Handler;
import android.view.View;

import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.entity.PropertyList;

//////////////////////////////////////////////////////
/// DETAILS OFFER PAGES FRAGMENT
public class DetailsFragmentOfferPages extends DetailsFragmentYellowPages {
    public static final String TAG = DetailsFragmentOfferPages.class
	    .getSimpleName();

    // /////////////////////////
    // / SETDATA INHERITED METHOD //
    // ////////////////////////

    @Override
    public void setData(String loadUrl, Item item, int position) {
		// Takes the external link of the first MYOFFERS entry. A fresh ItemDetails without an item
		// replaces the old one, which resets its tracking and expanded flags.
		String eLink = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS).getMyOffers().get(0)
				.getExternalLink();
		this.mItemDetails = new ItemDetails(getActivity(), eLink, null,
				position, null);

		if (viewHolder != null) {
	    clearView(viewHolder);
	    setData(this.mItemDetails);
	    getFullDetails(this.mItemDetails);
		}
    }

	@Override
	protected void setCommonActions(ItemDetails itemDetails) {
		super.setCommonActions(itemDetails);
		showAndScrollToOffers();
	}

	private void showAndScrollToOffers() {
		//make sure the full description view is visible
		if (getResources().getBoolean(R.bool.isTablet)) {
			viewHolder.fullDescriptionView.setVisibility(View.VISIBLE);
			mItemDetails.setViewVisibleOrExpanded(true);
		}

		Handler handler = new Handler();
		// Runs 200 ms later through a handler on the current thread's looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				performTouchEvent();
				expandOffers();
			}
		}, 200);
	}

	@Override
	public void showPopup() {
	}

}
