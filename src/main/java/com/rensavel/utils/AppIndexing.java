/*
 * Opens a details screen from deep-link data. The last path segment of the link is taken as an id,
 * an analytics event is sent for it, and a yellow-pages details fragment is loaded from a
 * detail-request URL for that id and added to the given container. startDeeplinking stores the
 * context in the static mContext, which createDetailsUrlForSid then reads, so that call must come
 * first.
 */
package com.rensavel.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.config.RensavelConfig;
import com.rensavel.entity.Item;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.details.DetailsFragmentBase;
import com.rensavel.fragments.details.DetailsFragmentYellowPages;
import com.rensavel.resturlbuilder.MethodParamsBuilder;
import com.rensavel.resturlbuilder.MethodParamsBuilderFactory;
import com.rensavel.resturlbuilder.RestRequest;

public class AppIndexing {
    public static final String TAG = AppIndexing.class.getSimpleName();

    private static Context mContext = null;

    public static void startDeeplinking(Context context, String intentData, int detailContainerId){
    	mContext = context;
        
		IntentData idata = new IntentData(intentData);
		
		// Fire analytics
		AnalyticsFacade.sendAppIndexSearch(context, idata.sid);
		
        DetailsFragmentBase detailsFragment = getItem(idata.sid);
        // The context must be a FragmentActivity for this cast to succeed.
        FragmentTransaction xact = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        xact.add(detailContainerId, detailsFragment);
        xact.commit();
    }
    
    @SuppressWarnings("incomplete-switch")
	private static DetailsFragmentBase getItem(String sid) {
       
        Item currentItem = null ;
        String url_string = createDetailsUrlForSid(sid);
        // The page type is fixed here, so the switch always builds a DetailsFragmentYellowPages.
        PagesTypes currentPageType = PagesTypes.YELLOW_PAGES;

        DetailsFragmentBase fragment = null;
        switch (currentPageType) {
            case YELLOW_PAGES:
                fragment = new DetailsFragmentYellowPages();
                break;
 
        }
        // currentItem is null here, so only the URL carries the id into the fragment.
        fragment.setData(url_string, currentItem, 1);
        fragment.setCameFrom("list");

        return fragment;
    }
    
	private static String createDetailsUrlForSid(String sid) {
		// The request URL uses the configured host over http, the configured user, a token freshly
		// generated from mContext, and the sid.
		MethodParamsBuilder m = MethodParamsBuilderFactory.createURIBuilder(mContext, "http://" + RensavelConfig.getConfig().getEdspUrl());
		RestRequest r = m.searchYPDetail(RensavelConfig.getConfig().getEdspUser(), 
										 AuthTokenHelper.generateToken(mContext), sid);
		return r.getUrl();		        
	}
	
	private static class IntentData {
        private String sid;
        
        public IntentData(String intentdata){
        	parseData(intentdata);
        }

        private void parseData(String intentdata) {
            if (intentdata != null) {
                String dataA[]  = intentdata.split("/");
                // E.g. "app/details/123/" split on "/" gives [app, details, 123] because trailing
                // empty strings are dropped, so sid is "123"; with null data, sid stays null and
                // is still passed to analytics and the URL builder.
                sid = dataA[dataA.length - 1];
            } else {
                Log.w(TAG, "Intent contains no data to show details!");
            }
        }
    }
}
