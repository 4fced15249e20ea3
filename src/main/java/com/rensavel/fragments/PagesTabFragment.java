/*
 * Builds a tab bar paired with a ViewPager through TabsAdapter, with one tab per PagesTypes value
 * in enum order. The offer tab is added only when offer data exists. Each tab change is forwarded
 * to the adapter and stored as the application's current page type. It also tells the header bar
 * fragment and sends an analytics event. The selected tab's tag is saved with the instance state
 * and restored when the tabs are rebuilt. Tab index and PagesTypes ordinal are used as the same
 * number throughout.
 */
package com.rensavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.adapters.TabsAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.OnBackPressed;
import com.rensavel.listeners.TabIndicatorListener;

import java.util.ArrayList;
import java.util.List;

public class PagesTabFragment extends Fragment implements TabIndicatorListener, OnBackPressed {

    public static final String TAG = PagesTabFragment.class.getSimpleName();
    
    /**
     * Set in onViewCreated; the tab listener and setCurrentPageType use it, so they must not run
     * before the view exists.
     */
    private ViewHolder viewHolder;

    private class ViewHolder {
        
        public TabHost tabHost;
        public ViewPager viewPager;
        public TabsAdapter mTabsAdapter;
    }

    /**
     * The TabsAdapter must be told first so the pager follows the tab before the page type is
     * stored.
     */
    private final TabHost.OnTabChangeListener mOnTabChangeLister = new TabHost.OnTabChangeListener() {

        public void onTabChanged(String tabId) {
            viewHolder.mTabsAdapter.onTabChanged(tabId);
            RensavelApplication application = (RensavelApplication) getActivity().getApplication();
            // Takes the tab index as the ordinal, which holds only while tabs are added in enum
            // order and none before this one is skipped.
            application.setCurrentPageType(PagesTypes.values()[viewHolder.tabHost.getCurrentTab()]);

            // The header bar may not be present; then only the page type and analytics are
            // updated.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(HeaderBarFragment.TAG);
            if (null != fragment) {
                HeaderBarFragment headerBarFragment = (HeaderBarFragment) fragment;
                headerBarFragment.pagesChanged();
            }

            AnalyticsFacade.sendCurrentTabList(getActivity());
        }
    };

    public PagesTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.pages_tab, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        viewHolder = new ViewHolder();
        viewHolder.tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        
        // A TabHost found by id must have setup() called before any tab is added.
        viewHolder.tabHost.setup();
        viewHolder.tabHost.setOnTabChangedListener(mOnTabChangeLister);
        
        viewHolder.viewPager = (ViewPager) view.findViewById(R.id.pager);
        
        initTabs(savedInstanceState);
    }

    /**
     * Holds every tab indicator view created in initTabs, in the order the tabs were added.
     */
    private final List<View> tabIndicatorList = new ArrayList<View>();

    private void initTabs(Bundle savedInstanceState) {
        viewHolder.mTabsAdapter = new TabsAdapter(this, viewHolder.tabHost, viewHolder.viewPager);
        RensavelApplication application = (RensavelApplication) getActivity().getApplicationContext();

        PagesResponse pagesResponse;
        View tempTabIndicator;

        // Iterating values() adds the tabs in ordinal order, which the index-to-type mapping
        // depends on.
        for (PagesTypes type : PagesTypes.values()) {
            switch (type) {
                case YELLOW_PAGES:
                    pagesResponse = application.getYellowPagesResponseData();
                    break;
                case WHITE_PAGES:
                    pagesResponse = application.getWhitePagesResponseData();
                    break;
                case OFFER_LIST:
                    // the offer tab is only shown when offer data is available
                    pagesResponse = application.getOfferByAutoPagesResponseData();
                    // Falls back to the distance-based offer data when the auto offer data is
                    // missing.
                    if (null == pagesResponse) {
                        pagesResponse = application.getOfferByDistPagesResponseData();
                    }
                    if (pagesResponse == null) {
                        // With neither kind of offer data, no indicator and no tab is created for
                        // this type.
                        continue;
                    }
                    break;
                // pagesResponse is only read to decide whether the offer tab is added, so other
                // types always get a tab.
                default:
                    pagesResponse = null;
                    Log.e(TAG, "Pages type not specified!");
                    break;
            }

            // Each tab gets its own inflated indicator labelled with the type's name string.
            tempTabIndicator = createTabIndicator(R.layout.pages_tab_item);
            ((TextView) tempTabIndicator.findViewById(R.id.bar_indicator)).setText(type.getStringId());
            
            tabIndicatorList.add(tempTabIndicator);

            // The tab tag is the enum name, which is the value saved in onSaveInstanceState.
            viewHolder.mTabsAdapter.addTab(viewHolder.tabHost.newTabSpec(type.name())
                            .setIndicator(tempTabIndicator), type.getTabClass(), null);
        }

        // Starts on the YELLOW_PAGES position by ordinal.
        viewHolder.mTabsAdapter.onPageSelected(PagesTypes.YELLOW_PAGES.ordinal());

        if (savedInstanceState != null) {
            // Restores the tab saved under the "tab" key by its enum name.
            viewHolder.tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab's tag, which is the PagesTypes name.
        outState.putString("tab", viewHolder.tabHost.getCurrentTabTag());
    }

    private View createTabIndicator(int layoutId) {
        // Inflated with no parent, so the indicator's root layout parameters are not applied.
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    @Override
    public void setTabCount(PagesTypes pageType, int count) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onBackPressed() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(HeaderBarFragment.TAG);
        if (null != fragment) {
            HeaderBarFragment headerBarFragment = (HeaderBarFragment) fragment;
            headerBarFragment.restoreActionButton();
        }
    }

    @Override
    public void setCurrentPageType(PagesTypes type) {
        // Moves the pager to the page whose index equals the type's ordinal.
        viewHolder.viewPager.setCurrentItem(type.ordinal());
    }
}
