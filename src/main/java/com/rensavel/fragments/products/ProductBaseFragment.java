/*
 * Abstract base for product detail screens, driving a fixed order through the view lifecycle. The
 * subclass first parses its arguments, then supplies the layout. Once the view exists, the header
 * is filled from mItem, the search bar and tablet expand button are set up, the subclass shows its
 * initial data and a details request is sent. The response replaces mItem and flows into the
 * search bar and the subclass's updateData, while a header-bar progress indicator is shown on
 * phones during the request.
 */
package com.rensavel.fragments.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.rensavel.R;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.details.DetailHeaderview;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.rest.base.RestProxy;
import com.rensavel.utils.UIUtils;

public abstract class ProductBaseFragment extends Fragment implements ResponseListener<PagesDetailsResponse> {
    public static final String TAG = ProductBaseFragment.class.getSimpleName();

    protected static final String ITEM = "item";
    protected Item mItem = null;
    protected ProductsSearchBarView mProductSearchBar = null;
    /**
     * Starts true, so the first tap on the tablet expand button collapses the detail sections.
     */
    private boolean mTabletRightViewExpanded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so subclasses can set fields such as mItem that onViewCreated then
        // uses for the header.
        parseBundle();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        removeMapListToggleButton();
        new DetailHeaderview().setView(mItem, view, -1);
        addProductSearchBar();
        setTabletListener();
        setProductData();
        // The request goes last, after the search bar and initial data exist, since its callback
        // updates both.
        getFullDetails();
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void parseBundle();

    protected abstract void setProductData();

    protected abstract void updateData(PagesDetailsResponse data);

    private void removeMapListToggleButton() {
        UIUtils.hideMapListToggleButton(getActivity());
    }

    private void setTabletListener() {
        // On phones the expand button gets no listener.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Button expandButton = (Button) getView().findViewById(R.id.expandButton);
            expandButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleFullDescription();
                        }
                    });
        }
    }

    private void toggleFullDescription() {
        ViewGroup scrollViewContainer =
                (ViewGroup) ((ViewGroup) getActivity().findViewById(R.id.YPDetailScrollview)).getChildAt(0);
        for (int i = 0; i < scrollViewContainer.getChildCount(); i++) {
            View v = scrollViewContainer.getChildAt(i);
            // Every child of the scroll view's content except the detail header is hidden or shown
            // together.
            if (v.getId() != R.id.detail_header) {
                if (mTabletRightViewExpanded) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
        mTabletRightViewExpanded = !mTabletRightViewExpanded;
    }

    private void addProductSearchBar() {
        // Built for each new view, so a view recreated from the back stack gets its own.
        mProductSearchBar = new ProductsSearchBarView(getView(), mItem);
    }

    protected void getFullDetails() {
        RestProxy restProxy = new RensavelRestProxy<PagesDetailsResponse>(getActivity(), this);
        String productUrl = getProductUrl();
        // With an empty URL no request is made and no progress is shown, so the initial data
        // stays.
        if (!TextUtils.isEmpty(productUrl)) {
            restProxy.getPageDetails(productUrl);
            toggleProgress(true);
        }
    }

    protected abstract String getProductUrl();

    @Override
    public void completedWithResult(PagesDetailsResponse data) {
        toggleProgress(false);
        // Replaces the item from the arguments with the response's item before subclasses see the
        // data.
        mItem = data.getChannel().getItem();
        if (mProductSearchBar != null) {
            mProductSearchBar.setSearchTerm(data);
        }
        updateData(data);
    }

    @Override
    public void completedWithError(RensavelError error) {
        // Errors are only logged; progress is hidden and the views keep their initial data.
        toggleProgress(false);
        Log.e("ProductsResponseListener", "ProductsResponseListener - " + error.getMessage());
        Crashlytics.log("ProductsResponseListener - " + error.getMessage());
    }

    protected void toggleProgress(boolean showProgress) {
        // isAdded guards against a callback arriving after detach, when getResources and
        // getFragmentManager cannot be used; tablets show no progress here.
        if (isAdded() && !getResources().getBoolean(R.bool.isTablet)) {
            HeaderBarFragment fragment = (HeaderBarFragment) getFragmentManager().findFragmentByTag(HeaderBarFragment.TAG);
            if (fragment != null) {
                if (showProgress) {
                    fragment.showProgress();
                } else {
                    fragment.hideProgress();
                }
            }
        }
    }
}
