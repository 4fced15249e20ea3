/*
 * Shows one item's details in a fragment that works on both phones and tablets. On view creation
 * it rebuilds mItemDetails from any saved state and fills the views from the short item it already
 * has. It then requests the full page details over REST, and the listener keeps only the newest
 * request's answer before posting the UI update. Progress is shown by an in-layout bar on tablets
 * and by the header bar fragment on phones. An analytics details-content event is sent at most
 * once per loaded item, when the details are both visible or expanded and fully loaded.
 */
package com.rensavel.fragments.details;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.Logger;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.PropertyList;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.listeners.DataSetContract;
import com.rensavel.listeners.OnSaveToContactListener;
import com.rensavel.listeners.OnViewChangedListener;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.rest.base.RestProxy;
import com.rensavel.utils.UIUtils;
import com.rensavel.utils.UIViewHandler;

import java.util.Arrays;

public class DetailsFragmentBase extends Fragment implements DataSetContract {

    public static final String TAG = DetailsFragmentBase.class.getSimpleName();
    /**
     * Layout resource inflated in onCreateView; this class never assigns it, so a subclass sets it
     * before the view is created.
     */
    protected int mCurrentFragmentLayout;
    /**
     * This class only shows and dismisses the popup; while it is null, showPopup and dismissPopup
     * only update tracking state.
     */
    protected PopupHandler mPopup = null;
    private RestProxy restProxy;
    /**
     * Incremented by every getFullDetails call; each RespListener keeps the value it was created
     * with, so only the newest request's response is applied.
     */
    private int currentRequest = 0;
    /**
     * Holds url, item, position, came-from and the tracking flags; it outlives view rebuilds done
     * by clearView.
     */
    protected ItemDetails mItemDetails = null;
    protected DetailHeaderview mDetailHeaderView;
    protected ViewHodler viewHolder;

    /**
     * Set where the details fragment is accesed from so especific views can be
     * added from places from where the details fragment can be accessed
     *
     * @param cameFrom
     */
    public void setCameFrom(String cameFrom) {
        mItemDetails.setCameFrom(cameFrom);
    }

    public int getPosition() {
        return mItemDetails.getPosition();
    }

    public Item getDetailItem() {
        return mItemDetails.getItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(mCurrentFragmentLayout, container, false);
        if (getResources().getBoolean(R.bool.isTablet)) {
            // consume touches so they don't pass through to the views below
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Applies the 40/60 or stacked arrangement for the orientation current at creation
            // time.
            setLayoutParamsAccordingToOrientation(view,
                    getActivity().getResources().getConfiguration());
        }
        return view;
    }

    @Override
    public void onResume() {
        fireOnViewChangedEvent();
        super.onResume();
    }

    @Override
    public void onPause() {
        fireOnViewChangedEvent();
        super.onPause();
    }

    /**
     * Phones only; a parent fragment, when present, must implement OnViewChangedListener or the
     * cast throws.
     */
    private void fireOnViewChangedEvent() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            OnViewChangedListener parentFragment = (OnViewChangedListener) getParentFragment();

            if (parentFragment != null) {
                parentFragment.onViewStateChanged();
            }
        }
    }

    /**
     * Landscape gives the left part weight 1 and the right 1.5, so of 2.5 total the left gets 40%
     * and the right 60% of the width. Portrait stacks both at full width. Nothing changes unless
     * all three views exist in the inflated layout.
     */
    protected void setLayoutParamsAccordingToOrientation(View view, Configuration newConfig) {
        // 40% 60% on landscape
        // 100% 100% on portrait
        // there are 2 versions of that layout. one containes the second part, while the other doesn't
        LinearLayout fullDetails = (LinearLayout) view.findViewById(R.id.fullDescription);
        LinearLayout detailsLeftPart = (LinearLayout) view.findViewById(R.id.details_part_left);
        LinearLayout detailsRightPart = (LinearLayout) view.findViewById(R.id.details_part_right);

        if (detailsLeftPart != null && detailsRightPart != null && fullDetails != null) {
            LayoutParams leftDetailsParams = (LayoutParams) detailsLeftPart.getLayoutParams();
            LayoutParams rightDetailsParams = (LayoutParams) detailsRightPart.getLayoutParams();
            LayoutParams newParams;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullDetails.setOrientation(LinearLayout.HORIZONTAL);
                // meke right layout more heavy
                newParams = copyLayoutParam(leftDetailsParams);
                // Zero width lets the weight alone decide the share of the horizontal space.
                newParams.width = 0;
                newParams.weight = 1;
                detailsLeftPart.setLayoutParams(newParams);

                newParams = copyLayoutParam(rightDetailsParams);
                newParams.width = 0;
                newParams.weight = 1.5f;
                detailsRightPart.setLayoutParams(newParams);
            } else {
                fullDetails.setOrientation(LinearLayout.VERTICAL);
                newParams = copyLayoutParam(leftDetailsParams);
                newParams.width = LayoutParams.MATCH_PARENT;
                detailsLeftPart.setLayoutParams(newParams);

                newParams = copyLayoutParam(rightDetailsParams);
                newParams.width = LayoutParams.MATCH_PARENT;
                detailsRightPart.setLayoutParams(newParams);
            }
        }

    }

    /**
     * Only width, height, the four margins, weight and gravity are carried over to the new params.
     */
    public LayoutParams copyLayoutParam(LayoutParams other) {
        LayoutParams layoutParams = new LayoutParams(other.width, other.height);
        layoutParams.width = other.width;
        layoutParams.height = other.height;
        layoutParams.leftMargin = other.leftMargin;
        layoutParams.topMargin = other.topMargin;
        layoutParams.rightMargin = other.rightMargin;
        layoutParams.bottomMargin = other.bottomMargin;
        layoutParams.weight = other.weight;
        layoutParams.gravity = other.gravity;
        return layoutParams;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just passed in, so the holder is bound to the fresh layout.
        initViewHolder(getView());
        // After recreation the saved url, item, position and origin are merged into mItemDetails
        // before the views are filled.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString("url");
            int position = savedInstanceState.getInt("position", 0);
            Item shortDescriptionItem = (Item) savedInstanceState
                    .getSerializable("item");
            String cameFrom = savedInstanceState.getString("from");
            createOrUpdateDetailsDTO(getActivity(), url, shortDescriptionItem, position,
                    cameFrom);
        }
        // The short item is shown at once, and getFullDetails then fetches the complete page that
        // replaces it.
        setData(mItemDetails);
        getFullDetails(mItemDetails);
    }

    /**
     * An existing holder keeps its values for a null url or item and for position 0 or less. For
     * example, position 0 leaves a stored 3 unchanged. cameFrom is used only when a new holder is
     * built.
     */
    private void createOrUpdateDetailsDTO(Context context, String url,
                                          Item shortDescriptionItem, int position, String cameFrom) {
        if (mItemDetails == null) {
            mItemDetails = new ItemDetails(context, url, shortDescriptionItem, position,
                    cameFrom);
        } else {
            if (url != null) {
                mItemDetails.setUrl(url);
            }
            if (shortDescriptionItem != null) {
                mItemDetails.setItem(shortDescriptionItem);
            }
            if (position > 0) {
                mItemDetails.setPosition(position);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onViewCreated.
        outState.putString("url", mItemDetails.getUrl());
        outState.putInt("position", mItemDetails.getPosition());
        outState.putSerializable("item", mItemDetails.getItem());
        outState.putString("from", mItemDetails.getCameFrom());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setData(String loadUrl, Item item, int position) {
        createOrUpdateDetailsDTO(getActivity(), loadUrl, item, position, null);
        // Reset so the newly loaded item gets its own analytics event.
        mItemDetails.setTrackingSent(false);
        // Without a view holder, onViewCreated performs the fill and the load later.
        if (viewHolder != null) {
            clearView(viewHolder);
            setData(mItemDetails);
            getFullDetails(mItemDetails);
        }
    }

    // ///////////////////////////////////////////
    // /GET FULL DETAILS, CHANGE PROGRSS STATUS//
    // //////////////////////////////////////////

    protected void getFullDetails(ItemDetails itemDetails) {
        currentRequest++;
        // The listener captures this request's number to detect stale responses.
        restProxy = new RensavelRestProxy<PagesDetailsResponse>(getActivity(), new RespListener(currentRequest));
        restProxy.getPageDetails(itemDetails.getUrl());
        // for tablet
        if (getResources().getBoolean(R.bool.isTablet)) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            // make sure the header bar is in searching mode
            // show progress
            final HeaderBarFragment fragment = (HeaderBarFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(HeaderBarFragment.TAG);
            if (fragment != null) {
                fragment.hideActionButton();
                fragment.showProgress();
            }
        }
    }

    /**
     * Detaching and attaching rebuilds the view, so onCreateView and onViewCreated run again and
     * reload the data. Any earlier requests become stale through the counter.
     */
    protected void clearView(ViewHodler _viewHolder){
        // Remembers whether the full description was open so initViewHolder reopens it after the
        // rebuild. Phones have no such view and keep their state.
        if (viewHolder.fullDescriptionView != null) {
            mItemDetails.setViewVisibleOrExpanded(viewHolder.fullDescriptionView.getVisibility()==View.VISIBLE);
        }
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Fills the info block from the BINFO property, the header from the item and position, the
     * common actions and the description. Subclasses extend it by overriding setCommonActions.
     */
    protected void setData(ItemDetails itemDetails) {
        Item item = itemDetails.getItem();
        InfoView.setView(viewHolder,
                item.getPropertyInfo(PropertyList.PropertyType.BINFO));

        mDetailHeaderView = new DetailHeaderview();
        mDetailHeaderView.setView(itemDetails.getItem(), getView(), itemDetails.getPosition());
        setCommonActions(itemDetails);

        setDescription(item.getDescription());
    }

    protected void setCommonActions(ItemDetails itemDetails) {
        new CommonActionViews(this, viewHolder).setView(itemDetails);

    }

    private void setDescription(String description) {
        // The description section is visible only when a description exists.
        UIViewHandler.checkExpression(viewHolder.descriptionLinearLayout, description != null);
        UIViewHandler.setValueAndViewVisibility(viewHolder.descriptionTextView, description);
    }

    // /////////////////////////////
    // / OVERLAY VIEW EVENTS//
    // ////////////////////////////

    public void showPopup() {
        // Marks the details visible, which may send the analytics event if the full details have
        // already loaded.
        setStatusForTracking(true, mItemDetails.isDetailLoaded());
        if (mPopup != null && isAdded()) {
            // The popup is placed above the details action bar by that bar's height.
            int bottomOffset = (int) getResources().getDimension(R.dimen.details_action_bar_height);

            mPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, bottomOffset);
            performTouchEvent();
        }
    }

    /**
     * When the text is expanded we need to send content event only when the
     * full details are loaded
     *
     * @param visible
     * @param detailsLoaded
     */
    private void setStatusForTracking(boolean visible, boolean detailsLoaded) {
        // make sure the fragment is attached to an activity
        if (isAdded()) {
            mItemDetails.setViewVisibleOrExpanded(visible);
            mItemDetails.setDetailLoaded(detailsLoaded);

            if (mItemDetails.isViewVisibleOrExpanded() && mItemDetails.isDetailLoaded()
                    && !mItemDetails.isTrackingSent()) {
                // the event is triggered only if the full details are loaded
                AnalyticsFacade.sendDetailsContent(getActivity(), mItemDetails.getItem(),
                        mItemDetails.getPosition());// send the event only once
                mItemDetails.setTrackingSent(true);
            }

        }
    }

    // dispatches a synthetic ACTION_DOWN event to the fragment's root view
    protected void performTouchEvent() {
        long downTime = SystemClock.uptimeMillis();
        // The down event carries an event time 100 ms after its down time and targets the root
        // view's top-left corner.
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState);
        getView().dispatchTouchEvent(motionEvent);
    }

    public void dismissPopup() {
        // Keeps the loaded flag and only clears visibility, so a later showPopup can still send
        // the event.
        setStatusForTracking(false, mItemDetails.isDetailLoaded());
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    // ////////////////
    // / INNERCLASS //
    // ///////////////
    protected class ViewHodler {
        public View currentView;
        public LinearLayout infoLinearLayout;
        public TextView infoTextView;
        public LinearLayout propertyListLayout;
        public LinearLayout dataSourceLinearLayout;
        public LinearLayout actionsList;
        public View fullDescriptionView;
        public View separatorSourceDescriptionView;
        public LinearLayout descriptionLinearLayout;
        public TextView descriptionTextView;
        public Button expandButton;
        public ProgressBar progressBar;
        public ViewGroup productsScrollView;

    }

    /**
     * On tablets the stored expanded state is reapplied, which restores the full description after
     * clearView rebuilds the view.
     */
    protected void initViewHolder(View view) {
        viewHolder.currentView = view;
        if (getResources().getBoolean(R.bool.isTablet)) {
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.fullDescriptionView = view.findViewById(R.id.fullDescription);
            if (mItemDetails.isViewVisibleOrExpanded()) {
                viewHolder.fullDescriptionView.setVisibility(View.VISIBLE);
            }

            viewHolder.actionsList = (LinearLayout) view
                    .findViewById(R.id.YDActionsPropertyList);
            viewHolder.expandButton = (Button) view.findViewById(R.id.expandButton);
            viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullDescription();
                    // Re-evaluates tracking after the toggle, so expanding once the details are
                    // loaded can send the event.
                    setStatusForTracking(mItemDetails.isViewVisibleOrExpanded(),
                            mItemDetails.isDetailLoaded());
                }
            });
        }

        viewHolder.infoLinearLayout = (LinearLayout) view.findViewById(R.id.YDInfoLayout);
        viewHolder.infoTextView = (TextView) view.findViewById(R.id.YDInfoText);

        viewHolder.propertyListLayout = (LinearLayout) view.findViewById(R.id.YDPropertyList);
        viewHolder.dataSourceLinearLayout = (LinearLayout) view
                .findViewById(R.id.wdDataSourceLayout);
        viewHolder.separatorSourceDescriptionView = view
                .findViewById(R.id.separator);
        viewHolder.descriptionLinearLayout = (LinearLayout) view
                .findViewById(R.id.YDDescriptionLayout);
        viewHolder.descriptionTextView = (TextView) view.findViewById(R.id.YDDescriptionText);
        viewHolder.productsScrollView = (ViewGroup) view.findViewById(R.id.products_scrollview);
    }

    protected void toggleFullDescription() {
        // Only GONE counts as collapsed, so an INVISIBLE view is treated as open and hidden on
        // toggle.
        if (viewHolder.fullDescriptionView.getVisibility() == View.GONE) {
            viewHolder.fullDescriptionView.setVisibility(View.VISIBLE);
            mItemDetails.setViewVisibleOrExpanded(true);
        } else {
            viewHolder.fullDescriptionView.setVisibility(View.GONE);
            mItemDetails.setViewVisibleOrExpanded(false);
        }
    }

    // /////////////////////////////
    // / INNER CLASS //
    // ////////////////////////////
    private class RespListener implements ResponseListener<PagesDetailsResponse> {
        /**
         * Created when getFullDetails builds the listener, so posted updates run on that thread's
         * looper.
         */
        private final Handler updateDataHandler = new Handler();
        private final int current;

        public RespListener(int current) {
            this.current = current;
        }
        @Override
        public void completedWithResult(PagesDetailsResponse data) {
            // A newer request has started since this one, so its data is only logged and
            // discarded.
            if (currentRequest != current) {
                Log.w(TAG, "currentRequest != current");
            } else {
                Logger.logi(TAG,
                        "get__Pages#, data = " + Arrays.asList(data));
                // With no activity the fragment is detached and the response is dropped.
                if (getActivity() != null) {
                    // The CATBAN check must read the short item before setItem replaces it with
                    // the loaded one.
                    boolean isItemCatban = false;

                    if (mItemDetails.getItem() != null && mItemDetails.getItem().getAdvertisementType() == Item.AdvertisementType.CATBAN) {
                        isItemCatban = true;
                    }
                    mItemDetails.setItem(data.getChannel().getItem());

                    // copy the loaded location details to the category banner of the list
                    if (isItemCatban) {
                        RensavelApplication app = (RensavelApplication)getActivity().getApplication();
                        Item item = app.getYellowPagesResponseData().getChannel().getChannelInfo().getCategoryBanner();

                        if (mItemDetails != null && mItemDetails.getItem() != null && mItemDetails.getItem().getItemDetails() != null && item.getItemDetails() != null) {
                            if (mItemDetails.getItem().getItemDetails() != null) {
                                item.getItemDetails().setLatitude(mItemDetails.getItem().getItemDetails().getLatitude());
                                item.getItemDetails().setLongitude(mItemDetails.getItem().getItemDetails().getLongitude());
                            }
                        } else {
                            if (item.getItemDetails() == null && mItemDetails.getItem() != null) {
                                item.setItemDetails(mItemDetails.getItem().getItemDetails());
                            }
                        }
                    }

                    // The UI update is posted rather than run inline, so views change on the
                    // handler's thread.
                    final ItemDetails result = mItemDetails;
                    updateDataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateData(result);
                            // Full details now count as loaded, so an already expanded view sends
                            // the event here.
                            setStatusForTracking(mItemDetails.isViewVisibleOrExpanded(), true);
                        }
                    });
                }
            }

        }

        @Override
        public void completedWithError(RensavelError error) {
            // Errors for stale requests are ignored. Both branches show the same connection error
            // dialog, and only the log line differs.
            if (currentRequest == current) {
                if (error == null) {
                    Log.d(TAG, "completedWithError - error = null");
                    UIUtils.showErrorDialog(getActivity(),
                            getString(R.string.service_temporarily_unavailable),
                            getString(R.string.connecttion_error), null);
                } else {
                    Log.d(TAG, "completedWithError");
                    UIUtils.showErrorDialog(getActivity(),
                            getString(R.string.service_temporarily_unavailable),
                            getString(R.string.connecttion_error), null);
                }
                hideProgress();
            }

        }

        /**
         * Notifies a parent OnSaveToContactListener of the loaded item and its position, refills
         * the views if they exist, then hides whichever progress indicator the device uses.
         */
        private void updateData(final ItemDetails itemDetails) {
            Item result = itemDetails.getItem();
            if (result != null) {
                // let the parent fragment update its list too
                if (getParentFragment() != null && getParentFragment() instanceof OnSaveToContactListener) {
                    OnSaveToContactListener parent = (OnSaveToContactListener) getParentFragment();
                    parent.updateListener(result, itemDetails.getPosition());
                }

                // A view replaced meanwhile (e.g. by the products on a tablet) is filled when it
                // comes back.
                if (getView() != null) {
                    setData(itemDetails);
                }
            }

            if (getResources().getBoolean(R.bool.isTablet)) {
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                hideProgress();
            }
        }

    }

    /**
     * Phones hide the header bar progress only while an activity is attached.
     */
    private void hideProgress() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            // hide progress
            if (getActivity() != null) {
                HeaderBarFragment fragment = (HeaderBarFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(HeaderBarFragment.TAG);
                if (fragment != null) {
                    fragment.hideProgress();
                }
            }
        }

    }
}
