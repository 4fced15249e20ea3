/*
 * Shows the yellow-pages result list and pages it on scroll. setData fills a
 * YellowPagesListAdapter from the response the application keeps, with advertisements and the
 * category banner ahead of the listings, so list positions count those extra rows. Reaching the
 * end of a list of at least ten rows asks the phone or tablet actions listener for more pages at
 * an offset of listings only. Taps open details in a pane on tablets and in DetailsActivity on
 * phones, and on tablets the fragment is hidden and shown again through the expand button.
 */
package com.rensavel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rensavel.RensavelApplication;
import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.activities.DetailsActivity;
import com.rensavel.adapters.YellowPagesListAdapter;
import com.rensavel.entity.Channel;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.details.DetailsFragmentViewPager;
import com.rensavel.listeners.DetailsContract;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.listeners.tablet.ExpandListener;

import java.util.Arrays;

/**
 * <p>Represents result list of the yellow pages: advertisements, the category banner, then the
 * listings.</p>
 */
public class ResultYellowPagesListFragment extends ResultListFragmentBase implements DetailsListener, ExpandListener,
                                                                                 DetailsContract {
	public static final String TAG = ResultYellowPagesListFragment.class.getSimpleName();

	@Override
	public Item getItemByAbsolutePosition(int position) {
		return mViewHolder.listAdapter.getItemByAbsolutePosition(position);
	}

	@Override
	public void selectListViewItem(int position) {
		// setSelection only scrolls the row into place; the highlight comes separately from the
		// adapter's setSelectedBackground.
		mViewHolder.listView.setSelection(position);
		mViewHolder.listAdapter.setSelectedBackground(position);
	}

	/**
	 * Rows before the first listing: the advertisements plus the category banner.
	 */
	@Override
	public int getAdvtAndYellowCount() {
		YellowPagesListAdapter adapter = (YellowPagesListAdapter) mViewHolder.listAdapter;
		// Example: three advertisements and a banner give 3 + 1 = 4, so the first listing is row
		// 4; without a banner it is row 3.
		return adapter.getMobsponList().size() + (adapter.getCategoryBanner() != null ? 1 : 0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because setData casts and fills the adapter that initView
		// creates.
		initView(view);
		setData();
	}

	protected void initView(View v) {
		mViewHolder = new ViewHolder();
		mViewHolder.listView = (ListView) v.findViewById(android.R.id.list);
		// The no_result view takes the list's place while the adapter has no rows.
		mViewHolder.listView.setEmptyView(v.findViewById(R.id.no_result));
		mViewHolder.listHeaderAmount = (LinearLayout) v.findViewById(R.id.result_amount);
		mViewHolder.listFooterLoadingView =
				LayoutInflater.from(getActivity()).inflate(R.layout.list_loading_footer, null, false);
		// The footer is added before setAdapter, the order ListView requires on older Android
		// versions.
		mViewHolder.listView.addFooterView(mViewHolder.listFooterLoadingView);

		RensavelApplication application = (RensavelApplication) getActivity().getApplication();
		mViewHolder.listAdapter = new YellowPagesListAdapter(getActivity(), application.getImageLoader(), this,
				mViewHolder.listView);
		mViewHolder.listView.setAdapter(mViewHolder.listAdapter);
		mViewHolder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Nothing is requested before rows are laid out, and a list with fewer than ten
				// rows never asks for more.
				if (visibleItemCount == 0 || mViewHolder.listAdapter.getCount() < 10) {
					return;
				}
				// Example: rows 20 to 29 visible of 30 in total gives 20 + 10 = 30 >= 30, so the
				// last row is on screen; totalItemCount includes the footer row.
				final boolean shouldLoadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;

				if (!hasNoResult && !isLoadingMore && shouldLoadMore) {
					// Set before the request, so the many onScroll calls that follow while the
					// user keeps scrolling do not send it again.
					isLoadingMore = true;
					// The offset counts listings only; advertisements and the banner are not pages.
					int offset = ((YellowPagesListAdapter) mViewHolder.listAdapter).getPagesCount();
					if (getResources().getBoolean(R.bool.isTablet)) {
						rensavelTabletActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.YELLOW_PAGES, offset);
					} else {
						rensavelActionsListner.loadMorePages(getOnCompleteLoadPagesListener(), PagesTypes.YELLOW_PAGES, offset);
					}
					// The loading footer stays visible until setData hides it after filling the
					// adapter.
					showFooter(true);
				}
			}
		});
		if (getResources().getBoolean(R.bool.isTablet)) {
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
		// The field is assigned before the base method runs, so that method works on the
		// yellow-pages response.
		pagesResponse = ((RensavelApplication) getActivity().getApplication()).getYellowPagesResponseData();
		super.setPagesResponse();
	}

	@Override
	public void onDetailsLoad(Item item, int counter) {
		if (getResources().getBoolean(R.bool.isTablet)) {
			// Tablets open the item inside the current screen through the tablet actions listener;
			// phones start DetailsActivity with a bundle that marks the list as origin and passes
			// counter on.
			rensavelTabletActionsListner.openDetails(PagesTypes.YELLOW_PAGES, item, counter);
		} else {
			Bundle bundle = DetailsFragmentViewPager.createBundle(PagesTypes.YELLOW_PAGES,
					DetailsFragmentViewPager.FromPage.LIST, counter);
			DetailsActivity.startDetailsActivity(getActivity(), bundle);
		}
	}

	@Override
	protected void setData() {
		PagesResponse data = pagesResponse;
		// Without a response nothing is filled and the footer is left as it is.
		if (data != null) {
			Logger.logi(TAG, "getYellowPages#, data = " + Arrays.asList(data));
			final Channel channel = data.getChannel();
			YellowPagesListAdapter adapter = (YellowPagesListAdapter) mViewHolder.listAdapter;
			ChannelInfo channelInfo = channel.getChannelInfo();
			if (channelInfo != null) {
				// Advertisements are added only when present, while the banner is passed on even
				// when it is null.
				if (channelInfo.getMobsponAdvertisements() != null) {
					adapter.addAdvertisements(channelInfo.getMobsponAdvertisements());
				}
				adapter.setCategoryBanner(channelInfo.getCategoryBanner());
			}
			adapter.addItems(channel.getItems());
			// One notify after all rows are added, then the loading footer is hidden.
			adapter.notifyDataSetChanged();
			showFooter(false);
			// Do not change the tab-badge-value on the tablet
			if (!getResources().getBoolean(R.bool.isTablet)) {
				// On phones the tab badge gets the total count from channelExt, not the number of
				// rows loaded so far.
				PagesTabFragment fragment = (PagesTabFragment) getActivity().getSupportFragmentManager()
						.findFragmentByTag(PagesTabFragment.TAG);
				if (fragment != null) {
					fragment.setTabCount(PagesTypes.YELLOW_PAGES, channel.getChannelExt().getTotal());
				}
			}
		}
	}

	@Override
	public void onExpand() {
		// Shows this fragment again and hides the expand button; onContract does the reverse and
		// is what the tablet showHideSubview button calls.
		getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
		rensavelTabletActionsListner.hideExpandButton();
	}

	@Override
	public void onContract() {
		getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
		rensavelTabletActionsListner.showExpandButton();
	}
}
