/*
 * Shows three InfoFragment pages (imprint, help and terms) in a ViewPager that TabsAdapter ties to
 * a TabHost. An analytics event is sent for each tab the user switches to. Each page learns which
 * content to show from a "page" int in its arguments. The current tab tag is saved and restored
 * across recreation, and an analytics session spans onStart to onStop.
 */
package com.rensavel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.adapters.TabsAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.fragments.InfoFragment;
import com.rensavel.utils.UIUtils;

public class HelpActivity extends FragmentActivity {
	
	public TabHost mTabHost;
    public ViewPager mViewPager;
    public TabsAdapter mTabsAdapter;
    
    /**
     * A listener that listens to changes in the tabhost.
     * It forwards the change to the tabs adapter and reports the selected tab to analytics.
     */
    private final TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
        	// Tab ids are the localized strings used as tab tags in onCreate, so these comparisons
        	// must use the same string resources.
        	mTabsAdapter.onTabChanged(tabId);
        	if (tabId.equals(getString(R.string.imprint))) {
        		AnalyticsFacade.sendInfo(HelpActivity.this);
        	}
        	else if (tabId.equals(getString(R.string.help))) {
        		AnalyticsFacade.sendHelp(HelpActivity.this);
        	}
        	else if (tabId.equals(getString(R.string.t_c_s))) {
        		AnalyticsFacade.sendTermsAndContions(HelpActivity.this);
        	}
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
        SurfaceView tempSurfaceView = (SurfaceView) findViewById(android.R.id.widget_frame);
        FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
        // The SurfaceView found by id is taken out of the content frame before the tabs are built.
        frameLayout.removeView(tempSurfaceView);
        
        mTabHost = (TabHost) this.findViewById(android.R.id.tabhost);
        // A TabHost found by id rather than hosted by TabActivity needs setup() before any tab is
        // added.
        mTabHost.setup();
        mViewPager = (ViewPager) this.findViewById(R.id.pager);
        
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        mTabHost.setOnTabChangedListener(mOnTabChangeListener);
        
        // Page numbers do not follow tab order: imprint is page 0, help is page 2 and terms is
        // page 1.
        Bundle bundle = new Bundle();
	    bundle.putInt("page", 0);
	    mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.imprint)).setIndicator(createTabIndicator(R.string.imprint)),
	    		InfoFragment.class, bundle);
	    
	    bundle = new Bundle();
	    bundle.putInt("page", 2);
	    mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.help)).setIndicator(createTabIndicator(R.string.help)),
	    		InfoFragment.class, bundle);
	    
	    bundle = new Bundle();
	    bundle.putInt("page", 1);
	    // The tag comes from t_c_s while the visible label comes from terms. The listener and the
	    // saved state go by the t_c_s tag.
	    mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.t_c_s)).setIndicator(createTabIndicator(R.string.terms)),
	    		InfoFragment.class, bundle);
	    
	    if (savedInstanceState != null) {
	    	// The listener is already set at this point, so restoring a tab other than the current
	    	// one fires it and sends that tab's analytics event.
	    	mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
	    }
	    mTabHost.setOnTabChangedListener(mOnTabChangeListener);
	    
	    View helpRensavelTitle = findViewById(R.id.help_rensavel_title);
        UIUtils.addEnvironmentListener(helpRensavelTitle, this);
        
        
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    AnalyticsFacade.openSession(this);
	}
	
    @Override
    protected void onStop() {
        super.onStop();
        
        AnalyticsFacade.endSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tag is read back in onCreate to reselect the same tab after recreation.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }
    
    private View createTabIndicator(int text) {
        // The view is inflated without a parent, so attributes tied to the layout root's parent
        // are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        
    	TextView barItem = (TextView) view.findViewById(R.id.bar_indicator);
    	barItem.setText(getString(text));

        return view;
    }
}
