/*
 * Translates between tab ids, PagesTypes values, result-list fragments and the search responses
 * cached in RensavelApplication. setPagesResponse files an incoming response in a slot chosen by
 * its channel response type, and for offers also by its sort type. getPagesResponseByPageType
 * reads the matching slot back, so both must agree on the pairing: yellow pages with COMPANY_LIST,
 * white pages with SUBSCR_LIST, and offers with OFFER_LIST plus DIST or AUTO. Unhandled cases are
 * logged and yield null or an empty string instead of throwing.
 */
package com.rensavel.utils;

import android.content.Context;
import android.util.Log;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.enums.PagesTypesOffer;
import com.rensavel.fragments.ResultListFragmentBase;
import com.rensavel.fragments.ResultOfferPagesListFragment;
import com.rensavel.fragments.ResultWhitePagesListFragment;
import com.rensavel.fragments.ResultYellowPagesListFragment;

/**
 * Mapping for pages types
 */
public class MapperPagesTypes {

	public static String TAG = MapperPagesTypes.class.getSimpleName();
	
	/**
	 * Returns null for any page type other than the three handled.
	 */
	public static ResultListFragmentBase getResultListByPagesType(PagesTypes pageType) {
		ResultListFragmentBase currentFragment = null;
        switch (pageType) {
            case YELLOW_PAGES:
                currentFragment = new ResultYellowPagesListFragment();
                break;
            case WHITE_PAGES:
                currentFragment = new ResultWhitePagesListFragment();
                break;
            case OFFER_LIST:
                currentFragment = new ResultOfferPagesListFragment();
                break;
            default:
            	Log.e(TAG, "getResultListByPagesType - page type not specified");
                break;
        }
        
        return  currentFragment;
	}

	/**
	 * Returns null when the id matches none of the three tabs.
	 */
	public static PagesTypes getPagesTypesByRBId(int rbId) {
		PagesTypes pageType = null;
		if (rbId == R.id.ypTab){
			pageType = PagesTypes.YELLOW_PAGES;
		}else if (rbId == R.id.wpTab){
			pageType = PagesTypes.WHITE_PAGES;
		}else if (rbId == R.id.offerTab){
			pageType = PagesTypes.OFFER_LIST;
		}else{
			Log.e(TAG, "Checked tab action not specified!");
		}		
		return pageType;
	}	

	
	public static PagesResponse getPagesResponseByPageType(Context context, PagesTypes pageType){
		RensavelApplication hApp = (RensavelApplication)context.getApplicationContext();
		// Only the presence of auto data matters: a cached auto response picks OFFER_SORT_BY_AUTO,
		// and none picks OFFER_SORT_BY_DIST; for yellow or white pages the chosen sort is ignored.
		PagesResponse resp = hApp.getOfferByAutoPagesResponseData();
		
		// auto sort when auto results are present, else distance
		PagesTypesOffer pageTypeOffer = resp != null ? PagesTypesOffer.OFFER_SORT_BY_AUTO : PagesTypesOffer.OFFER_SORT_BY_DIST;
		
		return getPagesResponseByPageType(context, pageType, pageTypeOffer);
	}
	
	/**
	 * pageTypeOffer is consulted only for OFFER_LIST; e.g. OFFER_LIST with OFFER_SORT_BY_DIST
	 * returns the distance-sorted cache, while OFFER_LIST with null logs and returns null.
	 */
	public static PagesResponse getPagesResponseByPageType(Context context, PagesTypes pageType, PagesTypesOffer pageTypeOffer) {
		PagesResponse data = null;
		RensavelApplication hApp = (RensavelApplication)context.getApplicationContext();
		switch (pageType) {
        case YELLOW_PAGES:
            data = hApp.getYellowPagesResponseData();
            break;
        case WHITE_PAGES:
            data = hApp.getWhitePagesResponseData();
            break;
        case OFFER_LIST:
        	if(pageTypeOffer != null) {
		        switch(pageTypeOffer) {
		        case OFFER_SORT_BY_DIST:
		        	data = hApp.getOfferByDistPagesResponseData();
		    		break;
		        case OFFER_SORT_BY_AUTO:
		        	data = hApp.getOfferByAutoPagesResponseData();
		    		break;
		        default: 
		        	Log.e(TAG, "getPagesResponseByPageType - type not specified - type: " + pageTypeOffer);
		        }
		    	break;
        	}
        	// no offer type: falls through to the error log
        default:
        	Log.e(TAG, "getPagesResponseByPageType - page type not specified");
            break;
		}
		return data;
	}
	
	@SuppressWarnings("incomplete-switch")
	public static void setPagesResponse(Context activity, PagesResponse data) {
		final RensavelApplication hApp = (RensavelApplication)activity.getApplicationContext();
		// data, its channel, its channel info and the response type must all be non-null, since a
		// switch on a null enum throws.
		ChannelInfo.ResponseType responseType = data.getChannel().getChannelInfo().getResponseType();
		switch(responseType) {
		case COMPANY_LIST:
			// YP
			hApp.setYellowPagesResponseData(data);
			// Only yellow-pages and white-pages searches report analytics, sending the channel's
			// total result count.
			AnalyticsFacade.sendYPSearch(activity, data.getChannel().getChannelExt().getTotal());
			break;
		case SUBSCR_LIST:
			// WP
			hApp.setWhitePagesResponseData(data);
			AnalyticsFacade.sendWPSearch(activity, data.getChannel().getChannelExt().getTotal());
			break;
		case LOCATION_LIST:
			// City lists are stored without an analytics event.
			hApp.setCityListResponse(data);
			break;
		case OFFER_LIST:
			// DIST, AUTO
	    	ChannelInfo.SortType type = data.getChannel().getChannelInfo().getSortType();
	        // Each sort order has its own slot, so a distance-sorted response never replaces the
	        // auto-sorted one.
	        switch(type) {
	        case DIST:
	        	hApp.setOfferByDistPagesResponseData(data);
	    		break;
	        case AUTO:
	        	hApp.setOfferByAutoPagesResponseData(data);
	    		break;
	        default: Log.e(TAG, "Response type not specified - type: " + type);
			}
			break;
		default: 
			Log.e(TAG, "Response type not specified - type: " + responseType);
		}
	} 
    
	/**
	 * The three handled types give fixed codes; any other type falls back to its own string
	 * resource.
	 */
	public static String getShortDescriptionForPageType(Context context, PagesTypes pageType) {
        String textPageType = "";
        switch (pageType) {
            case YELLOW_PAGES:
                textPageType = "YP";
                break;
            case WHITE_PAGES:
                textPageType = "WP";
                break;
            case OFFER_LIST:
                textPageType = "OFFER";
                break;
            default: 
            	Log.e(TAG, "getShortDescriptionForPageType - page type not specified");
            	textPageType = context.getString(pageType.getStringId());
                break;
        }
        return textPageType;
    }
	
	/**
	 * null gives an empty string; an offer type not listed gives its enum name.
	 */
	public static String getShortDescriptionForOfferPageType(Context context, PagesTypesOffer pagesTypesOffer) {
		String textPageTypeOffer = "";
		if(pagesTypesOffer != null) {
			switch(pagesTypesOffer) {
			case OFFER_SORT_BY_DIST:
				textPageTypeOffer = "DIST";
				break;
			case OFFER_SORT_BY_AUTO:
				textPageTypeOffer = "AUTO";
				break;
			default:
				Log.e(TAG, "getShortDescriptionForOfferPageType - offer page type not specified");
				textPageTypeOffer = pagesTypesOffer.toString();
				break;
			}
		}
	    return textPageTypeOffer;
    }	
	
	
}
