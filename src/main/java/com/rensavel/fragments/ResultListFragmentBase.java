/*
 * Base for result-list fragments. It holds a pages response, a list with its adapter, a header
 * with current and total match counts, and a footer progress bar for loading more. Each resume,
 * and each updatePagesResponse while attached, clears the adapter and calls the subclass's setData
 * to refill it. Loading more runs through a one-shot OnCompleteLoadPagesListener kept in a field
 * while the load is pending. The field keeps isLoadingMore true across refills; when the load
 * answers, the field is cleared and the new items are appended. Subclasses must fill mViewHolder
 * and pagesResponse, and the host activity must implement one of the two listener interfaces.
 */
package com.rensavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.adapters.BaseYWAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.RensavelActionsListner;
import com.rensavel.listeners.OnCompleteLoadPagesListener;
import com.rensavel.listeners.tablet.RensavelTabletActionsListner;

import java.util.List;

public abstract class ResultListFragmentBase extends Fragment {

    /**
     * Subclasses fill these views; showFooter and setListHeaderAmount use the footer and header
     * views without null checks.
     */
    protected class ViewHolder {

        public ListView listView;
        public Button expandButton;
        public LinearLayout listHeaderAmount;
        public View listFooterLoadingView;

        public BaseYWAdapter listAdapter;
    }

    /**
     * isLoadingMore is true while a page load is pending; hasNoResult is set after an empty or
     * failed load and reset on every refill.
     */
    protected boolean isLoadingMore = false;
    protected boolean hasNoResult = false;

    public static final String TAG = ResultListFragmentBase.class.getSimpleName();

    /**
     * Source of the header counts; subclasses set it.
     */
    protected PagesResponse pagesResponse;

    protected ViewHolder mViewHolder;

    protected RensavelActionsListner rensavelActionsListner;
    protected RensavelTabletActionsListner rensavelTabletActionsListner;

    protected OnCompleteLoadPagesListener onCompleteLoadPagesListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only one listener field is set, and the other stays null. An activity implementing both
        // interfaces is used only as RensavelActionsListner.
        if (activity instanceof RensavelActionsListner) {
            rensavelActionsListner = (RensavelActionsListner) activity;
        } else if (activity instanceof RensavelTabletActionsListner) {
            rensavelTabletActionsListner = (RensavelTabletActionsListner) activity;
        } else {
            throw new IllegalArgumentException("Activity should implement RensavelActionsListner");
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so every resume refills the list; a pending load stays pending.
        setPagesResponse();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_pages_fragment, container, false);

        return view;
    }

    protected void showFooter(boolean isShow) {
        // The footer layout must contain a ProgressBar with the id android.R.id.progress.
        ProgressBar progressBar = (ProgressBar) mViewHolder.listFooterLoadingView.findViewById(android.R.id.progress);
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the stored listener, so only the latest load is tracked; the caller hands
     * the returned listener to that load.
     */
    protected OnCompleteLoadPagesListener getOnCompleteLoadPagesListener() {
        onCompleteLoadPagesListener = new OnCompleteLoadPagesListener() {

            @Override
            public void onLoadCompleted(PagesResponse data) {
                // Clearing the field first marks the load as finished, so the next refill sets
                // isLoadingMore to false.
                onCompleteLoadPagesListener = null;
                showFooter(false);
                // An empty page sets hasNoResult and appends nothing.
                if (data.getChannel().getItems().isEmpty()) {
                    hasNoResult = true;
                } else {
                    addLoadedMoreItems(data.getChannel().getItems());
                    AnalyticsFacade.sendLoadedMoreItems(getActivity(), data.getChannel().getItems());
                    // Recounts from pagesResponse after the new items are added.
                    setListHeaderAmount();
                }

                // update map
                if (getResources().getBoolean(R.bool.isTablet)) {
                    // Needs rensavelTabletActionsListner, which is set only when the activity
                    // implements the tablet interface.
                    rensavelTabletActionsListner.updateMapFragment();
                }
            }

            @Override
            public void onLoadError(RensavelError error) {
                // A failed load is treated like an empty one: hasNoResult is set and the footer
                // spinner is hidden.
                onCompleteLoadPagesListener = null;
                Logger.logi(TAG, "onLoadError#, error = " + error);
                hasNoResult = true;
                showFooter(false);
            }
        };
        return onCompleteLoadPagesListener;
    }

    /**
     * Clears the loading flag and appends the page without clearing the rows already shown.
     */
    protected void addLoadedMoreItems(List<Item> items) {
        isLoadingMore = false;
        mViewHolder.listAdapter.addItems(items);
        mViewHolder.listAdapter.notifyDataSetChanged();
    }

    /**
     * Subclasses refill the cleared adapter from pagesResponse here.
     */
    protected abstract void setData();

    public void updatePagesResponse() {
        // Skipped while detached, because the header update needs getActivity().
        if(getActivity() != null) {
            setPagesResponse();
        }
    }

    protected void setPagesResponse() {
        // A load still pending is kept: its page is appended to the store this list is refilled
        // from, so no second load for the same page may start before it answers.
        isLoadingMore = onCompleteLoadPagesListener != null;
        hasNoResult = false;
        // Runs before the null check below, so mViewHolder must already be set whenever this is
        // called.
        setListHeaderAmount();
        
        if (mViewHolder != null && mViewHolder.listAdapter != null) {
            hasNoResult = false;

            // The list is emptied and redrawn before setData refills it, so setData starts from no
            // rows.
            mViewHolder.listAdapter.clear();
            mViewHolder.listAdapter.notifyDataSetChanged();

            setData();
        }
    }

    protected void setListHeaderAmount() {

        String amountCurrent = "";
        String amountTotal = "";
        // With 20 items loaded and a total of 134, the header gets the page type name, "20" and
        // "134"; with no items both counts are empty and the header is hidden, but its text is
        // still set.
        if (null != pagesResponse && null != pagesResponse.getChannel() && null != pagesResponse.getChannel().getItems()) {
            amountCurrent = pagesResponse.getChannel().getItems().size() + "";
            amountTotal = pagesResponse.getChannel().getChannelExt().getTotal() + "";
            mViewHolder.listHeaderAmount.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.listHeaderAmount.setVisibility(View.GONE);
        }

        // The page type is found from the concrete subclass, so each subclass must be mapped in
        // PagesTypes.
        String pageTypeString = getActivity().getString(PagesTypes.getPagesTypesByClass(getClass()).getStringId());
        String text = String.format(getString(R.string.matches_found_amount), pageTypeString, amountCurrent, amountTotal);

        TextView amountTextView = (TextView) mViewHolder.listHeaderAmount.findViewById(R.id.result_amount_txt);
        amountTextView.setText(text);
    }
}
