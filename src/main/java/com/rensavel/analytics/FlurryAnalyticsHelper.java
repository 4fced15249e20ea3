/*
 * Sends app usage events to Flurry analytics. A session is opened and closed around app use, and
 * each send method builds a string-to-string parameter map and logs it under the event name from
 * AnalyticsAction.getFlurryMessage(). Events tied to a listing start from getDefaultMap's time,
 * device and OS entries and then add the listing context through addBaseLocationInfo. Search,
 * review-expand, ambiguity and emergency-call events build bare maps instead, and several events
 * carry no parameters at all. For details-opened and get-directions, the page type comes from the
 * RensavelApplication state rather than from an argument.
 */
package com.rensavel.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.AuthTokenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static methods and is package-private, so only code in com.rensavel.analytics can
 * call it directly.
 */
class FlurryAnalyticsHelper {

    /**
     * Pattern for the "Time" parameter: two-digit day, month and four-digit year, then 24-hour
     * hours, minutes and seconds.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";

    /*
     * Starts a Flurry session
     * > API_KEY from strings.xml
     */
    public static void openFlurrySession(Context context) {
        // If the app resumes within 20000 ms (20 seconds) of onEndSession, Flurry continues the
        // same session; a longer gap starts a new one.
        FlurryAgent.setContinueSessionMillis(20000);
        FlurryAgent.setLogEnabled(true);
        // Verbose Flurry SDK logging goes to logcat.
        FlurryAgent.setLogLevel(Log.VERBOSE);
        // The API key comes from string resources; each start should be paired with
        // endFlurrySession on the same context.
        FlurryAgent.onStartSession(context, context.getString(R.string.flurry_api_key));
    }

    /*
     * Ends the Flurry session
     */
    public static void endFlurrySession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    /**
     * Returns a new mutable map holding the local time of the call, the device model and the SDK
     * level as a decimal string (API 23 gives "23"); callers add their own keys to it.
     */
    private static Map<String, String> getDefaultMap(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // A formatter is created per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared; Locale.US keeps the digits ASCII.
        SimpleDateFormat simpeDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String date = simpeDateFormat.format(new Date());
        params.put("Time", date);
        params.put("Device", Build.MODEL);
        params.put("OSVersion", String.valueOf(Build.VERSION.SDK_INT));

        return params;
    }

    /*
     * [X] Initial entry in the app
     */
    public static void sendFirstLaunch(Context context) {
        Map<String, String> params = getDefaultMap(context);
        // Among the events here, only first launch carries the device id from AuthTokenHelper.
        params.put("DeviceId", AuthTokenHelper.getUniqueId(context));
        FlurryAgent.logEvent(AnalyticsAction.FIRST_LAUNCH.getFlurryMessage(), params);
    }

    /*
     * Basic info for RENSAVEL detail screen flurry event
     */
    private static Map<String, String> addBaseLocationInfo(Map<String, String> params, Context context, PagesTypes pageType, String detailsId,
                                                           int position, Item.AdvertisementType type, String keyWord, String searchedWhere, String cameFrom) {
        // The key is "SID YP" for yellow pages and "SID WP" for any other value, null included, so
        // the page type is carried in the key name rather than in the value.
        params.put("SID " + (pageType == PagesTypes.YELLOW_PAGES ? "YP" : "WP"), detailsId);
        params.put("Position", String.valueOf(position));
        // A null ad type is reported as NO_AD.
        params.put("Adv", (type == null ? Item.AdvertisementType.NO_AD : type).toString());
        params.put("KeyWord", keyWord);
        params.put("Location", searchedWhere);
        // A null origin becomes "list"; call, email, web, save-contact, write-review and
        // get-directions pass null, so they always record "list".
        params.put("From", (cameFrom == null) ? "list" : cameFrom);
        // Returns the same map it filled; callers ignore the return value.
        return params;
    }

    /*
     * [X] If details screen of any type is opened
     */
    public static void sendDetailsOpened(Context context, String detailsId, int position, Item.AdvertisementType type, String keyWord,
                                         String searchedWhere, String from) {
        // The page type comes from application state, not from the arguments. The application
        // context must be a RensavelApplication, or the cast throws ClassCastException.
        PagesTypes pagesTypes = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        Map<String, String> params = getDefaultMap(context);
        // Only YELLOW_PAGES and WHITE_PAGES log an event; any other page type sends nothing, and a
        // null page type throws NullPointerException at the switch.
        switch (pagesTypes) {
            case YELLOW_PAGES: {
                addBaseLocationInfo(params, context, PagesTypes.YELLOW_PAGES, detailsId, position, type, keyWord, searchedWhere, from);
                FlurryAgent.logEvent(AnalyticsAction.YP_DETAILS_OPENED.getFlurryMessage(), params);
                break;
            }
            case WHITE_PAGES: {
                // Passes a null ad type, so white-pages details always report Adv as NO_AD
                // whatever type the caller gave.
                addBaseLocationInfo(params, context, PagesTypes.WHITE_PAGES, detailsId, position, null, keyWord, searchedWhere, from);
                FlurryAgent.logEvent(AnalyticsAction.WP_DETAILS_OPENED.getFlurryMessage(), params);
                break;
            }
        }
    }

    /*
     * [X] When call button is pressed
     */
    public static void sendCall(Context context, PagesTypes pagesType, String detailsId, int position, Item.AdvertisementType type, String keyWord,
                                String searchedWhere, String callNumber) {
        Map<String, String> params = getDefaultMap(context);
        addBaseLocationInfo(params, context, pagesType, detailsId, position, type, keyWord, searchedWhere, null);
        // CallNumber is added after the base info, so it is the only field beyond the listing
        // context and defaults.
        params.put("CallNumber", callNumber);
        FlurryAgent.logEvent(AnalyticsAction.ACTION_CALL.getFlurryMessage(), params);
    }

    /*
     * [X] When e-mail button is pressed
     */
    public static void sendEmail(Context context, PagesTypes pagesType, String detailsId, int position, Item.AdvertisementType type, String keyWord,
                                 String searchedWhere, String email) {
        Map<String, String> params = getDefaultMap(context);
        addBaseLocationInfo(params, context, pagesType, detailsId, position, type, keyWord, searchedWhere, null);
        params.put("Email", email);
        FlurryAgent.logEvent(AnalyticsAction.ACTION_EMAIL.getFlurryMessage(), params);
    }

    /*
     * [X] When web button is pressed
     */
    public static void sendWeb(Context context, PagesTypes pagesType, String detailsId, int position, Item.AdvertisementType type, String keyWord,
                               String searchedWhere, String webLink) {
        Map<String, String> params = getDefaultMap(context);
        addBaseLocationInfo(params, context, pagesType, detailsId, position, type, keyWord, searchedWhere, null);
        params.put("WebLink", webLink);
        FlurryAgent.logEvent(AnalyticsAction.ACTION_WEB.getFlurryMessage(), params);
    }

    /*
     * [X] When contact save button is pressed
     */
    public static void sendSaveContact(Context context, PagesTypes pagesType, String detailsId, int position, Item.AdvertisementType type,
                                       String keyWord, String searchedWhere) {
        Map<String, String> params = getDefaultMap(context);
        addBaseLocationInfo(params, context, pagesType, detailsId, position, type, keyWord, searchedWhere, null);
        // Carries only the defaults and listing context, with no extra field.
        FlurryAgent.logEvent(AnalyticsAction.SAVE_CONTACT.getFlurryMessage(), params);
    }

    /*
     * [X] When the app is shared
     */
    public static void sendShareApp(Context context) {
        Map<String, String> params = getDefaultMap(context);
        // Sends only the time, device and OS defaults.
        FlurryAgent.logEvent(AnalyticsAction.SHARE_APP.getFlurryMessage(), params);
    }


    /*
     *  Location ambiguity event
     */
    public static void sendLocationAmbiguity(String keyword, String location) {
        // No defaults here: the map holds just the keyword and location, with no Time, Device or
        // OS.
        Map<String, String> params = new HashMap<String, String>();
        params.put("KeyWord", keyword);
        params.put("Location", location);
        FlurryAgent.logEvent(AnalyticsAction.LOCATION_AMBIGUITY.getFlurryMessage(), params);
    }

    public static void sendTermsAndContions() {
        // This and the following simple events are logged with no parameters.
        FlurryAgent.logEvent(AnalyticsAction.TERM_AND_CONDITIONS.getFlurryMessage());
    }

    public static void sendHelp() {
        FlurryAgent.logEvent(AnalyticsAction.HELP.getFlurryMessage());
    }

    public static void sendInitScreen() {
        FlurryAgent.logEvent(AnalyticsAction.INIT_SCREEN.getFlurryMessage());
    }

    public static void sendCallDA() {
        FlurryAgent.logEvent(AnalyticsAction.CALL_DA.getFlurryMessage());
    }


    public static void sendInfo() {
        FlurryAgent.logEvent(AnalyticsAction.INFO.getFlurryMessage());
    }


    public static void sendVideo() {
        FlurryAgent.logEvent(AnalyticsAction.VIDEO.getFlurryMessage());
    }

    public static void sendEmergencyCall(String call_number) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Number:", call_number);
        // The number is the only parameter; no defaults are added.
        FlurryAgent.logEvent(AnalyticsAction.CALL_EM.getFlurryMessage(), params);
    }

    public static void sendYPSearch(String what, String where, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Keyword", what);
        params.put("Location", where);
        // The count is sent as decimal text, so 12 results become "12".
        params.put("NumberOfResult", String.valueOf(count));
        FlurryAgent.logEvent(AnalyticsAction.YP_SEARCH.getFlurryMessage(), params);
    }

    public static void sendWPSearch(String what, String where, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Keyword", what);
        params.put("Location", where);
        params.put("NumberOfResults", String.valueOf(count));
        FlurryAgent.logEvent(AnalyticsAction.WP_SEARCH.getFlurryMessage(), params);
    }

    public static void sendYPReviewsExpanded(String detailsId, int reviewCount, float totalRating) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("SID", detailsId);
        params.put("NumberOfReviews", String.valueOf(reviewCount));
        // The float is turned into text by String.valueOf, so 4.5f becomes "4.5".
        params.put("TotalRating", String.valueOf(totalRating));
        FlurryAgent.logEvent(AnalyticsAction.YP_REVIEW_EXPANDED.getFlurryMessage(), params);
    }


    public static void sendYPWriteReview(Context context, String detailsId, int position, Item.AdvertisementType type, String keyWord, String searchedWhere) {
        Map<String, String> params = getDefaultMap(context);
        // Always uses the yellow-pages SID key, whatever the current page type is.
        addBaseLocationInfo(params, context, PagesTypes.YELLOW_PAGES, detailsId, position, type, keyWord, searchedWhere, null);

        FlurryAgent.logEvent(AnalyticsAction.YP_REVIEW_WRITE.getFlurryMessage(), params);
    }

    public static void sendGetDirections(Context context, String detailsId, int position, Item.AdvertisementType type, String keyWord, String searchedWhere) {
        Map<String, String> params = getDefaultMap(context);
        // Same page-type lookup and cast requirement as sendDetailsOpened.
        PagesTypes pagesTypes = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();

        switch (pagesTypes) {
            case YELLOW_PAGES: {
                addBaseLocationInfo(params, context, PagesTypes.YELLOW_PAGES, detailsId, position, type, keyWord, searchedWhere, null);
                FlurryAgent.logEvent(AnalyticsAction.YP_GET_DIRECTIONS.getFlurryMessage(), params);
                break;
            }
            case WHITE_PAGES: {
                addBaseLocationInfo(params, context, PagesTypes.WHITE_PAGES, detailsId, position, type, keyWord, searchedWhere, null);
                FlurryAgent.logEvent(AnalyticsAction.WP_GET_DIRECTIONS.getFlurryMessage(), params);
                break;
            }
            default: {
                // Any other page type only writes an error to logcat; nothing is sent to Flurry.
                Log.e("sendDetailsOpened", "Page type not specified!");
            }
        }
    }

    public static void sendWpMap(Context context, String detailsId, int position, Item.AdvertisementType type, String keyWord, String searchedWhere, String from) {
        Map<String, String> params = getDefaultMap(context);
        // Always uses the white-pages key; a null from is recorded as "list".
        addBaseLocationInfo(params, context, PagesTypes.WHITE_PAGES, detailsId, position, type, keyWord, searchedWhere, from);
        FlurryAgent.logEvent(AnalyticsAction.WP_MAP.getFlurryMessage(), params);
    }

    public static void sendYpMap(Context context, String detailsId, int position, Item.AdvertisementType type, String keyWord, String searchedWhere, String from) {
        Map<String, String> params = getDefaultMap(context);
        addBaseLocationInfo(params, context, PagesTypes.YELLOW_PAGES, detailsId, position, type, keyWord, searchedWhere, from);
        FlurryAgent.logEvent(AnalyticsAction.YP_MAP.getFlurryMessage(), params);
    }

    /**
     * Joins every uid into one comma-separated "SID YP" value: ads first, then the banner, then
     * the regular items.
     */
    public static void sendYpList(Context context, List<Item> advt, List<Item> items, Item baner, String keyWord, String searchedWhere) {
        Map<String, String> params = getDefaultMap(context);
        StringBuffer ids = new StringBuffer();

        if (advt != null) {
            for (Item one : advt) {
                ids.append(one.getUid());
                // Ads and banner always get a trailing comma, while items are joined without one.
                // With ads a1,a2, banner b and items i1,i2 the value is "a1,a2,b,i1,i2"; with null
                // or empty items it is "a1,a2,b,".
                ids.append(",");
            }
        }

        if (baner != null) {
            ids.append(baner.getUid());
            ids.append(",");
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Item one = items.get(i);
                ids.append(one.getUid());
                if (i != items.size() - 1) {
                    ids.append(",");
                }
            }
        }

        params.put("SID YP", ids.toString());
        params.put("KeyWord", keyWord);
        params.put("Location", searchedWhere);
        FlurryAgent.logEvent(AnalyticsAction.YP_LIST.getFlurryMessage(), params);
    }

    /**
     * Joins only the item uids, with no trailing comma; a null or empty list gives an empty
     * string.
     */
    public static void sendWpList(Context context, List<Item> items, String keyWord, String searchedWhere) {
        Map<String, String> params = getDefaultMap(context);
        StringBuffer ids = new StringBuffer();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Item one = items.get(i);
                ids.append(one.getUid());
                if (i != items.size() - 1) {
                    ids.append(",");
                }
            }
        }

        params.put("SID WP", ids.toString());
        params.put("KeyWord", keyWord);
        params.put("Location", searchedWhere);
        FlurryAgent.logEvent(AnalyticsAction.WP_LIST.getFlurryMessage(), params);
    }


}
