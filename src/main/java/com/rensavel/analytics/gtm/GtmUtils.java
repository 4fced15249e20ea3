/*
 * Pushes analytics data into the Tag Manager data layer. Each typed push method takes a mapper's
 * map and routes it through PushMap, which adds the configured uaid and the current screen
 * orientation before pushing and logging. The screen open and close methods instead push named
 * events carrying only a screenName.
 */
package com.rensavel.analytics.gtm;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.rensavel.analytics.gtm.mapper.GtmBaseViewTracker;
import com.rensavel.analytics.gtm.mapper.GtmDetailView;
import com.rensavel.analytics.gtm.mapper.GtmEvent;
import com.rensavel.analytics.gtm.mapper.GtmListing;
import com.rensavel.analytics.gtm.mapper.GtmPromotionListing;
import com.rensavel.analytics.gtm.mapper.GtmSearchInfo;
import com.rensavel.analytics.gtm.mapper.GtmSearchNoResult;
import com.rensavel.config.RensavelConfig;

import java.util.Map;

public class GtmUtils {

    private GtmUtils() {
        // Suppress default constructor for noninstantiability
    }

    /**
     * Mutates the given map: uaid and Viewport are put into it, replacing any values under those
     * keys, so the caller's map keeps them after the call and must be mutable.
     */
    public static void PushMap(Context context, Map<String, Object> map) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        map.put("uaid", RensavelConfig.getConfig().getUaid());
        map.put("Viewport", getOrientation(context));
        dataLayer.push(map);
        // Logs the full map at debug level on every push.
        Log.d("GtmUtils", "PushMap: " + map.toString());
    }

    /**
     * The typed push methods differ only in mapper type; each calls getMap once and hands the
     * result to PushMap.
     */
    public static void pushActionEvent(Context context, GtmEvent GtmEventMapper) {
        PushMap(context, GtmEventMapper.getMap());
    }

    public static void pushPromotionListing(Context context, GtmPromotionListing GtmPromotionListingMapper) {
        PushMap(context, GtmPromotionListingMapper.getMap());
    }

    public static void pushListing(Context context, GtmListing GtmListingMapper) {
        PushMap(context, GtmListingMapper.getMap());
    }

    public static void pushSearchInfos(Context context, GtmSearchInfo GtmSearchInfoMapper) {
        PushMap(context, GtmSearchInfoMapper.getMap());
    }

    public static void pushSearchNoResult(Context context, GtmSearchNoResult GtmSearchNoResultMapper) {
        PushMap(context, GtmSearchNoResultMapper.getMap());
    }

    public static void pushDetailsite(Context context, GtmDetailView GtmDetailViewMapper) {
        PushMap(context, GtmDetailViewMapper.getMap());
    }

    public static void pushBaseTracking(Context context, GtmBaseViewTracker GtmBaseViewTrackerMapper) {
        PushMap(context, GtmBaseViewTrackerMapper.getMap());
    }

    /**
     * Any orientation other than portrait, including undefined, is reported as Landscape.
     */
    private static final String getOrientation(Context context) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "Portrait";
        } else {
            return "Landscape";
        }
    }

    /**
     * Screen events bypass PushMap, so they carry no uaid or Viewport; open uses the application
     * context, close uses the context as given.
     */
    public static void pushOpenScreenEvent(Context context, String screenName) {
        DataLayer dataLayer = TagManager.getInstance(context.getApplicationContext()).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf(
                "screenName",
                screenName));
    }

    public static void pushCloseScreenEvent(Context context, String screenName) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        dataLayer.pushEvent("closeScreen", DataLayer.mapOf(
                "screenName",
                screenName));
    }
}
