/*
 * Shows offer pages in a list that can be sorted by distance or by an auto order, loading more
 * items as the user scrolls. onViewCreated builds the view, picks the starting sort from the
 * responses the application holds, and wires both sort buttons to one handler. A tap stores the
 * chosen sort on the application. setPagesResponse then maps the page type and that sort to a
 * response and hands it to the base class, and setData replaces the adapter's items with that
 * response's channel. Reaching the bottom asks the tablet or phone action listener for more items,
 * and an item tap opens details in place on tablets or in DetailsActivity on phones.
 */
package com.rensavel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rensavel.RensavelApplication;
import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.activities.DetailsActivity;
import com.rensavel.adapters.OfferPagesListAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Channel;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.enums.PagesTypesOffer;
import com.rensavel.fragments.details.DetailsFragmentViewPager;
import com.rensavel.listeners.DetailsContract;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.listeners.tablet.ExpandListener;
import com.rensavel.ui.extres.SegmentedGroup;
import com.rensavel.utils.MapperPagesTypes;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Represents result list of offer pages.</p>
 */
public class ResultOfferPagesListFragment extends ResultListFragmentBase implements DetailsListener,
                                                                                    ExpandListener, DetailsContract {

    public static final String TAG = ResultOfferPagesListFragment.class.getSimpleName();

        @Override
    public Item getItemByAbsolutePosition(int position){
            return mViewHolder.listAdapter.getItemByAbsolutePosition(position);
        }

        /**
         * Scrolls to the position and highlights the same row in the adapter, so the scroll and
         * the highlight follow one index.
         */
        @Override
        public void selectListViewItem(int position) {
        	mViewHolder.listView.setSelection(position);
        	mViewHolder.listAdapter.setSelectedBackground(position);
    	}

	@Override
	public int getAdvtAndYellowCount() {
		return 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		RensavelApplication application = (RensavelApplication) getActivity().getApplication();
		PagesResponse pagesAutoResponse = application.getOfferByAutoPagesResponseData();
		PagesResponse pagesDistResponse = application.getOfferByDistPagesResponseData();
		SegmentedGroup segmentedRadio = (SegmentedGroup) view.findViewById(R.id.segmented_offer);
		// Distance sort wins when both responses exist, auto is used only when there is no
		// distance response, and the segmented control is hidden when neither exists.
		if (pagesDistResponse != null) {
			application.setCurrentPageTypeforOffer(PagesTypesOffer.OFFER_SORT_BY_DIST);
			segmentedRadio.check(R.id.button_sortBYDist);
			segmentedRadio.setVisibility(View.VISIBLE);
		} else if (pagesAutoResponse != null) {
			application.setCurrentPageTypeforOffer(PagesTypesOffer.OFFER_SORT_BY_AUTO);
			segmentedRadio.check(R.id.button_sortBYAuto);
			segmentedRadio.setVisibility(View.VISIBLE);
		} else {
			segmentedRadio.setVisibility(View.GONE);
		}
		
		segmentedRadio.setTintColor(getActivity().getResources().getColor(R.color.darkgrey_segmentedgroup));
		
	    // Each button gets its own listener with the same behavior and is enabled only when the
	    // application holds a response for its sort, so a disabled button cannot select a sort
	    // that has no data.
	    Button bAuto = (Button) view.findViewById(R.id.button_sortBYAuto);
		bAuto.setOnClickListener(getOfferSortingClickListener());
		bAuto.setEnabled(pagesAutoResponse != null);
		
		Button bDist = (Button) view.findViewById(R.id.button_sortBYDist);
		bDist.setOnClickListener(getOfferSortingClickListener());
		bDist.setEnabled(pagesDistResponse != null);
	}
	
	private View.OnClickListener getOfferSortingClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort must be stored before setPagesResponse runs, because that method reads
				// the current sort from the application to choose the response.
				toggleOfferSorting(v);
				setPagesResponse();
				AnalyticsFacade.sendOfferListings(getActivity());
			}
		};
	}
	
	/**
	 * Applies the sort order of the tapped button: distance for the distance button, auto for any
	 * other.
	 */
	private void toggleOfferSorting(View view) {
		RensavelApplication application = (RensavelApplication) getActivity().getApplication();
		// The tapped button must be a direct child of a RadioGroup, and its parent is checked so
		// the highlighted segment follows the tap.
		RadioGroup segmentedRadio = (RadioGroup) view.getParent();
		if (view.getId() == R.id.button_sortBYDist) {
			application.setCurrentPageTypeforOffer(PagesTypesOffer.OFFER_SORT_BY_DIST);
			segmentedRadio.check(R.id.button_sortBYDist);
		} else {
			application.setCurrentPageTypeforOffer(PagesTypesOffer.OFFER_SORT_BY_AUTO);
			segmentedRadio.check(R.id.button_sortBYAuto);
		}
	}

	/**
	 * Called from onViewCreated before the sort controls are set up.
	 */
	protected void initView(View v) {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = (ListView) v.findViewById(android.R.id.list);
        mViewHolder.listView.setEmptyView(v.findViewById(R.id.no_result));
        mViewHolder.listHeaderAmount = (LinearLayout) v.findViewById(R.id.result_amount);
		mViewHolder.listFooterLoadingView =
                LayoutInflater.from(getActivity()).inflate(R.layout.list_loading_footer, null, false);
		
		// The footer is added before setAdapter, which older platform versions require.
		mViewHolder.listView.addFooterView(mViewHolder.listFooterLoadingView);
		mViewHolder.listAdapter = new OfferPagesListAdapter(getActivity(), this, mViewHolder.listView);

		
		mViewHolder.listView.setAdapter(mViewHolder.listAdapter);

        mViewHolder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Now check if we already have listed 10 results, to enable lazy loading.
				if (visibleItemCount == 0 || mViewHolder.listAdapter.getCount() < 10) {
					return;
				}
				
				// totalItemCount counts the footer row, so with the first visible row at 15, 6
				// rows visible and 21 in total, 15 + 6 = 21 ≥ 21 and a load is due. The guard
				// above skips paging while nothing is visible or the adapter holds fewer than 10
				// items.
				final boolean shouldLoadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
				
				if (!hasNoResult && !isLoadingMore && shouldLoadMore) {
					// Load more pages.
					isLoadingMore = true;
					// isLoadingMore is raised before the request so later scroll callbacks skip
					// this block while it runs. The adapter's count is passed as the offset of the
					// next page, and the footer shows a loading row.
					if(ResultOfferPagesListFragment.this.getResources().getBoolean(R.bool.isTablet)){
						rensavelTabletActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.OFFER_LIST, mViewHolder.listAdapter.getCount());
					}else{
						rensavelActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.OFFER_LIST, mViewHolder.listAdapter.getCount());
					}
					   showFooter(true);
				}
				
			}
		});
        // Only tablet layouts have the expand button, which hides this list through onContract.
        if(getResources().getBoolean(R.bool.isTablet)) {
        	mViewHolder.expandButton = (Button) v.findViewById(R.id.showHideSubview);
        	mViewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onContract();
				}
			});
        }
	}

	@Override
	public void setPagesResponse() {
		
		// The page type comes from this class and the offer type from the application's current
		// sort, so the response follows the last sort tap or the sort chosen in onViewCreated.
		final PagesTypes pageType = PagesTypes.getPagesTypesByClass(getClass());
		final PagesTypesOffer offerType = ((RensavelApplication) getActivity().getApplication()).getCurrentPageTypeForOffer();
		pagesResponse = MapperPagesTypes.getPagesResponseByPageType(getActivity(), pageType, offerType);
		super.setPagesResponse();
	}

	@Override
	public void onDetailsLoad(Item item, int counter) {

        // Tablets open details through the tablet listener with the item itself. Phones pass only
        // the list type, the origin and the counter position to DetailsActivity in a bundle.
        if (ResultOfferPagesListFragment.this.getResources().getBoolean(R.bool.isTablet)){
            rensavelTabletActionsListner.openDetails(PagesTypes.OFFER_LIST, item, counter);
        }
        else {
        	Bundle bundle = DetailsFragmentViewPager.createBundle(PagesTypes.OFFER_LIST,
    				DetailsFragmentViewPager.FromPage.LIST, counter);
    		
    		DetailsActivity.startDetailsActivity(getActivity(), bundle);
        }
	}

	@Override
	protected void setData() {
        PagesResponse data = pagesResponse;
		if (data != null) {
			// Arrays.asList wraps the single response so it prints as a one-element list.
			Logger.logi(TAG, "getOfferPages#, data = " + Arrays.asList(data));
			Channel channel = data.getChannel();
			List<Item> items = channel.getItems();
			// Clearing first makes a sort switch replace the list instead of adding to it.
			mViewHolder.listAdapter.clear();
			mViewHolder.listAdapter.addItems(items);
			mViewHolder.listAdapter.notifyDataSetChanged();
			showFooter(false);

			// Do not change the tab-badge-value on the tablet
			if (!getResources().getBoolean(R.bool.isTablet)) {
				if (channel != null) {
					// The badge shows the channel's total count, not the number of items loaded,
					// and it is skipped when no tab fragment is found by tag.
					int totalItems = channel.getChannelExt().getTotal();
					PagesTabFragment fragment = (PagesTabFragment) getActivity().getSupportFragmentManager()
							.findFragmentByTag(PagesTabFragment.TAG);
					if (fragment != null) {
						fragment.setTabCount(PagesTypes.OFFER_LIST, totalItems);
					}
				}
			}
		}
	}

	@Override
	public void onExpand() {
		// Shows this list and hides the tablet expand button; onContract does the reverse, so the
		// button is visible only while the list is hidden.
		getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        rensavelTabletActionsListner.hideExpandButton();
	}

	@Override
	public void onContract() {
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        rensavelTabletActionsListner.showExpandButton();
	}

}
