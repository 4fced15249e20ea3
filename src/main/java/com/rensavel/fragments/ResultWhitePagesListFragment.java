/*
 * Shows a white pages list, or a list of branches after setIsBranch(true), with paging on scroll
 * and details opening as in the other result lists. setPagesResponse picks the branch response or
 * the white pages response from the application, and setData adds its channel's items to the
 * adapter and updates the phone tab badge. A branch list also publishes its response to the
 * application on resume, then clears it or keeps it on pause and on destroy, each time asking the
 * map fragment to redraw its results. On tablets, a branch list saves the action bar radio
 * selection on attach and restores it on stop.
 */
package com.rensavel.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.rensavel.RensavelApplication;
import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.activities.DetailsActivity;
import com.rensavel.adapters.WhitePagesListAdapter;
import com.rensavel.entity.Channel;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.details.DetailsFragmentViewPager;
import com.rensavel.listeners.DetailsContract;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.listeners.tablet.ExpandListener;
import com.mapbox.MapboxFragmentAbstract;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Represents result list of the white pages.</p>
 */
public class ResultWhitePagesListFragment extends ResultListFragmentBase implements DetailsListener, ExpandListener,
                                                                                DetailsContract {
    public static final String TAG = ResultWhitePagesListFragment.class.getSimpleName();

	/**
	 * Only its presence matters here: onStop restores the tablet state only when it is set.
	 */
	private SpinnerAdapter spinnerAdapter;
	/**
	 * Selects the branch response and turns on the branch lifecycle handling. Set it through
	 * setIsBranch before the fragment attaches, because onAttach reads it.
	 */
	private boolean isBranch = false;
	private Location mCurrentLocation;
	/**
	 * Radio button id that was checked in the tablet action bar when a branch list attached, put
	 * back in onStop.
	 */
	private int spinnerCheckedId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The selection is saved before removeYellowPagesState runs, so onStop can check the saved
		// id again and call restoreStates.
		if (getResources().getBoolean(R.bool.isTablet) && isBranch) {
			spinnerCheckedId = rensavelTabletActionsListner.getActionBarViewHolder().getRadioGroup().getCheckedRadioButtonId();
			rensavelTabletActionsListner.removeYellowPagesState();
		}
	}
	
        @Override
        public Item getItemByAbsolutePosition(int position){
            return mViewHolder.listAdapter.getItemByAbsolutePosition(position);
        }
        
		@Override
	    public void onStop() {
	        super.onStop();
	        if (getResources().getBoolean(R.bool.isTablet)
	        		&& isBranch
	        		&& spinnerAdapter != null) {
	        	rensavelTabletActionsListner.getActionBarViewHolder().getRadioGroup().check(spinnerCheckedId);
	        	rensavelTabletActionsListner.restoreStates();
	        }
	    }
	
	@Override
	public void selectListViewItem(int position) {
		mViewHolder.listView.setSelection(position);
		mViewHolder.listAdapter.setSelectedBackground(position);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Unlike the offer list, data is set right after the view is built, from whatever
		// pagesResponse holds at that point.
		initView(view);
		setData();
	}

	protected void initView(View v) {
		
		mViewHolder = new ViewHolder();
	        mViewHolder.listView = (ListView) v.findViewById(android.R.id.list);
	        mViewHolder.listView.setEmptyView(v.findViewById(R.id.no_result));
	        mViewHolder.listHeaderAmount = (LinearLayout) v.findViewById(R.id.result_amount);
			mViewHolder.listFooterLoadingView =
	                LayoutInflater.from(getActivity()).inflate(R.layout.list_loading_footer, null, false);
			
			mViewHolder.listView.addFooterView(mViewHolder.listFooterLoadingView);
			
		// The footer is added before setAdapter, as older platforms require, and the adapter then
		// receives the current location.
		mViewHolder.listAdapter = new WhitePagesListAdapter(getActivity(), this, mViewHolder.listView);
		mViewHolder.listView.setAdapter(mViewHolder.listAdapter);
		((WhitePagesListAdapter)mViewHolder.listAdapter).setmLocation(mCurrentLocation);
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
				
				// A load is due once the last visible row reaches the end, footer included: first
				// row 15 plus 6 visible against 21 in total gives 21 ≥ 21.
				final boolean shouldLoadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
				
				if (!hasNoResult && !isLoadingMore && shouldLoadMore) {
					// Load more pages.
					isLoadingMore = true;
					// isLoadingMore is raised before the request so repeated scroll callbacks
					// start no second load. The offset is the adapter's current count.
					if(ResultWhitePagesListFragment.this.getResources().getBoolean(R.bool.isTablet)){
						rensavelTabletActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.WHITE_PAGES, mViewHolder.listAdapter.getCount());
					}else{
						rensavelActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.WHITE_PAGES, mViewHolder.listAdapter.getCount());
					}
					   showFooter(true);
				}
					
			}
		});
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
		// isBranch must already be set when this runs, since it decides which application response
		// is read.
		if (isBranch) {
			pagesResponse = ((RensavelApplication) getActivity().getApplication()).getBranchPagesResponse();
		} else {
			pagesResponse = ((RensavelApplication) getActivity().getApplication()).getWhitePagesResponseData();
		}
		super.setPagesResponse();
	}

	@Override
	public void onDetailsLoad(Item item, int counter) {
		if (ResultWhitePagesListFragment.this.getResources().getBoolean(R.bool.isTablet)) {
            rensavelTabletActionsListner.openDetails(PagesTypes.WHITE_PAGES, item, counter);
        } else {
			Bundle bundle = DetailsFragmentViewPager.createBundle(PagesTypes.WHITE_PAGES,
					DetailsFragmentViewPager.FromPage.LIST, counter);
			DetailsActivity.startDetailsActivity(getActivity(), bundle);
        }
	}

	@Override
	protected void setData() {
		PagesResponse data = pagesResponse;
		if (data != null) {
			Logger.logi(TAG, "getWhitePages#, data = " + Arrays.asList(data));
            final Channel channel = data.getChannel();
			List<Item> items = channel.getItems();
			mViewHolder.listAdapter.addItems(items);
			mViewHolder.listAdapter.notifyDataSetChanged();
			showFooter(false);
			// Do not change the tab-badge-value on the tablet
			if (!getResources().getBoolean(R.bool.isTablet))

				if (channel != null) {
					// The unbraced tablet check above guards this whole block, so a statement
					// placed between them would change what is guarded.
					int totalItems = channel.getChannelExt().getTotal();
					PagesTabFragment fragment = (PagesTabFragment) getActivity().getSupportFragmentManager()
							.findFragmentByTag(PagesTabFragment.TAG);
					if (fragment != null) {
						fragment.setTabCount(PagesTypes.WHITE_PAGES, totalItems);
					}
				}
		}
	}

	@Override
	public void onExpand() {
		getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        rensavelTabletActionsListner.hideExpandButton();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resuming publishes this list's response for a branch list and clears the application's
		// branch response otherwise.
		refreshBranch(true);
	}

	@Override
	public void onPause() {
		// Pausing clears the branch response on tablets. On phones a branch list keeps publishing
		// it, and onDestroy clears it later.
		if (getResources().getBoolean(R.bool.isTablet)) {
			refreshBranch(false);
		} else {
			refreshBranch(true);
		}
		super.onPause();
	}
	
	@Override
    public void onDestroy() {
		if (!getResources().getBoolean(R.bool.isTablet)) {
			((RensavelApplication) getActivity().getApplication()).setBranchResponse(null);
		}
    	super.onDestroy();
    }
	
	/**
	 * Stores pagesResponse as the branch response only when updateData and isBranch are both true,
	 * and null otherwise. A tablet pause passes false, for example, so null is stored even for a
	 * branch list. The map fragment, when present, then redraws its search results.
	 */
	private void refreshBranch(boolean updateData) {
		RensavelApplication application = ((RensavelApplication) getActivity().getApplication());
		if (updateData && isBranch) {
			application.setBranchResponse(pagesResponse);
		} else {
			application.setBranchResponse(null);
		}
		MapboxFragmentAbstract mapbox = MapboxFragmentAbstract.getMapboxFragment(getActivity());
		if (mapbox != null) {
			mapbox.showSearchResultsOnMap();
		}
	}

	@Override
	public void onContract() {
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        rensavelTabletActionsListner.showExpandButton();
	}

	/**
	 * Call before attach and before setPagesResponse, since both read the flag.
	 */
	public void setIsBranch(boolean branch) {
		isBranch = branch;
	}

	@Override
	public int getAdvtAndYellowCount() {
		return 0;
	}

}
