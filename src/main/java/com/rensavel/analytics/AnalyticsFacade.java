/*
 * Static entry points turn user actions into calls on the Flurry helper, the OEWA helper and the
 * GTM utilities, with each method choosing its own subset. Many methods read "what_search" and
 * "where_search" from the default shared preferences, getting "" when a key is absent. Many also
 * take the current page type from the application object, which requires the application context
 * to be a RensavelApplication. For OEWA, YELLOW_PAGES and OFFER_LIST map to the YP_ actions,
 * WHITE_PAGES to the WP_ actions, and any other page type is only logged. Only a few GTM paths run
 * inside try/catch blocks that report to Logcat and Crashlytics.
 */
package com.rensavel.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.rensavel.RensavelApplication;
import com.rensavel.analytics.gtm.GtmDataUtils;
import com.rensavel.analytics.gtm.GtmUtils;
import com.rensavel.analytics.gtm.mapper.GtmBaseViewTracker;
import com.rensavel.analytics.gtm.mapper.GtmEvent;
import com.rensavel.entity.Item;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.MapperPagesTypes;

import java.util.List;

/**
 * Main facade to send analytics messages to the supported analytics systems.
 */
public class AnalyticsFacade {
    /**
     * Search terms are read from the default shared preferences and the page type from
     * RensavelApplication at the moment each event is sent. Events therefore reflect the state at
     * send time, not when the screen was built.
     */
    private static String TAG = AnalyticsFacade.class.getSimpleName();

    /**
     * Origin labels. sendDetailsOpened passes its recievedFromPage argument on to Flurry
     * unchanged.
     */
    public static final String FROM_LIST = "list";
    public static final String FROM_MAP = "map";
    public static final String FROM_DETAILS = "details";

    /**
     * Sessions are tracked only in Flurry, so OEWA and GTM never see openSession or endSession.
     */
    public static void openSession(Context ctx) {
        FlurryAnalyticsHelper.openFlurrySession(ctx);
    }

    public static void endSession(Context ctx) {
        FlurryAnalyticsHelper.endFlurrySession(ctx);
    }

    public static void sendFirstLaunch(Context context) {
        FlurryAnalyticsHelper.sendFirstLaunch(context);
    }

    /**
     * The GTM click is tracked first and kept in its own try/catch. If it throws, the exception is
     * logged and the Flurry and OEWA reports below still go out.
     */
    public static void sendDetailsOpened(Context context, Item item, int position, String recievedFromPage) {
        try {
            GtmDataUtils.trackListingsClick(context, item, position);
        } catch (Exception exception) {
            Log.e(TAG, "sendDetailsOpened", exception);
            Crashlytics.logException(exception);
        }
        // A null advertisement type is replaced by NO_AD, so the Flurry helper never gets null
        // here.
        Item.AdvertisementType type = item.getAdvertisementType();
        if (type == null || type == Item.AdvertisementType.NO_AD) {
            type = Item.AdvertisementType.NO_AD;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String keyWord = preferences.getString("what_search", "");
        String searchedWhere = preferences.getString("where_search", "");

        FlurryAnalyticsHelper.sendDetailsOpened(context, item.getUid(), position, type, keyWord, searchedWhere, recievedFromPage);
        // The OEWA action depends on the page type at send time: YP_DETAILS_OPENED for yellow
        // pages and offer lists, WP_DETAILS_OPENED for white pages.
        sendOewaDetails(context);
        Log.i("AnalyticsFacade", "sendDetailsOpened");
    }

    /**
     * Flurry gets the item id, position, ad type, both search terms and the address. GTM gets a
     * click with the page type and item id.
     */
    public static void sendEmail(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType, String cameFrom, String email) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        RensavelApplication rensavelApplication = (RensavelApplication) context.getApplicationContext();
        // The page type must be non-null, because pageType.name() below would otherwise throw
        // NullPointerException.
        PagesTypes pageType = rensavelApplication.getCurrentPageType();

        Log.i("FlurryAnalyticsHelper.sendCall", "pagetype: " + pageType.name());

        FlurryAnalyticsHelper.sendEmail(context, pageType, detailsId, itemPositionNr, advertisementType, whatSearched, whereSearched, email);
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "E-Mail", "click", pageType, detailsId));
    }

    /**
     * Follows the same pattern as sendEmail: Flurry receives the dialled value as call, and GTM
     * receives the page type and id.
     */
    public static void sendCall(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType, String call) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        PagesTypes pageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();

        FlurryAnalyticsHelper.sendCall(context, pageType, detailsId, itemPositionNr, advertisementType, whatSearched, whereSearched, call);
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Call", "click", pageType, detailsId));
    }

    /**
     * Follows the same pattern as sendEmail, with the web address passed to Flurry.
     */
    public static void sendWeb(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType, String cameFrom, String web) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        PagesTypes pageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();

        FlurryAnalyticsHelper.sendWeb(context, pageType, detailsId, itemPositionNr, advertisementType, whatSearched, whereSearched, web);
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Weblink", "click", pageType, detailsId));
    }

    /**
     * Flurry and GTM only, with no OEWA registration.
     */
    public static void sendSaveContact(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        PagesTypes pageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();

        FlurryAnalyticsHelper.sendSaveContact(context, pageType, detailsId, itemPositionNr, advertisementType, whatSearched, whereSearched);
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Save Contact", "click", pageType, detailsId));
    }

    /**
     * Flurry gets no details, while GTM still receives the page type and detailsId.
     */
    public static void sendShareApp(Context context, String detailsId) {
        FlurryAnalyticsHelper.sendShareApp(context);
        PagesTypes pageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile share", "click", pageType, detailsId));
    }

    /**
     * Reports to all three systems: Flurry, OEWA via TERM_AND_CONDITIONS, and a GTM view named
     * "termsofuse" built by sendView.
     */
    public static void sendTermsAndContions(Context context) {
        FlurryAnalyticsHelper.sendTermsAndContions();
        OewaAnakyticsHelper.register(context, AnalyticsAction.TERM_AND_CONDITIONS);
        sendView(context, "termsofuse");
    }

    /**
     * Follows the same three-system pattern as sendTermsAndContions, using OEWA HELP and the GTM
     * view "help".
     */
    public static void sendHelp(Context context) {
        FlurryAnalyticsHelper.sendHelp();
        OewaAnakyticsHelper.register(context, AnalyticsAction.HELP);
        sendView(context, "help");
    }

    /**
     * Flurry and OEWA only; no GTM view is pushed for this screen.
     */
    public static void sendInitScreen(Context context) {
        FlurryAnalyticsHelper.sendInitScreen();
        OewaAnakyticsHelper.register(context, AnalyticsAction.INIT_SCREEN);
    }

    /**
     * OEWA only. Unlike the separate cases in sendOewaMap, YELLOW_PAGES falls through to
     * OFFER_LIST here. A null page type makes the switch throw NullPointerException.
     */
    public static void sendMapSearch(Context context) {
        RensavelApplication rensavelApplication = (RensavelApplication) context.getApplicationContext();
        PagesTypes currentPage = rensavelApplication.getCurrentPageType();
        switch (currentPage) {
            case YELLOW_PAGES:
            case OFFER_LIST:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_MAP_SEARCH);
                break;

            case WHITE_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.WP_MAP_SEARCH);
                break;

            default:
                Log.e(TAG, "Page type not specified!!");
                break;
        }


    }

    /**
     * Flurry only, sending the keyword and location that were current when the call happened.
     */
    public static void sendLocationAmbiguity(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String keyword = preferences.getString("what_search", "");
        String location = preferences.getString("where_search", "");
        FlurryAnalyticsHelper.sendLocationAmbiguity(keyword, location);
    }




    /**
     * Pushes a GTM click, then a GTM base view. The view name is the lowercased short description
     * plus "_detail_route". For example, a short description of "WP" gives "wp" and the page name
     * "wp_detail_route".
     */
    public static void sendShowGetDirectionsFields(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Route", "click", currentPageType, detailsId));

        String shortDescription = MapperPagesTypes.getShortDescriptionForPageType(context, currentPageType).toLowerCase();
        String gtmPageType = "detail_route";
        String gtmPageName = shortDescription + "_" + gtmPageType;
        GtmUtils.pushBaseTracking(context, new GtmBaseViewTracker(shortDescription, gtmPageType, gtmPageName));
    }

    /**
     * Fires when directions are actually requested, and reaches all three systems. GTM gets the
     * action "send", while sendShowGetDirectionsFields sends "click" for the same "Mobile Route"
     * event.
     */
    public static void sendGetDirections(Context context, String detailsId, int itemPositionNr, Item.AdvertisementType advertisementType) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");

        FlurryAnalyticsHelper.sendGetDirections(context, detailsId, itemPositionNr, advertisementType, whatSearched, whereSearched);
        // The OEWA action is picked from the page type at send time by sendOewaGetDirections.
        sendOewaGetDirections(context);
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Route", "send", currentPageType, detailsId));
    }

    /**
     * Flurry only. numberOfPositions is forwarded as given, with no check on its range.
     */
    public static void sendYPSearch(Context context, int numberOfPositions) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        FlurryAnalyticsHelper.sendYPSearch(whatSearched, whereSearched, numberOfPositions);
    }

    /**
     * Follows the same pattern as sendYPSearch, on the white-pages Flurry call.
     */
    public static void sendWPSearch(Context context, int numberOfPositions) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        FlurryAnalyticsHelper.sendWPSearch(whatSearched, whereSearched, numberOfPositions);
    }

    /**
     * Needs no Context. The id is prefixed before sending, so "123" becomes "YP: 123".
     */
    public static void sendYPReviewsExpanded(String detailPageId,  int totalReviews, float rating) {
        FlurryAnalyticsHelper.sendYPReviewsExpanded("YP: " + detailPageId, totalReviews, rating);
    }

    /**
     * eventId is used both as the Flurry identifier and as the id in the GTM "Review"/"write"
     * event.
     */
    public static void sendYPWriteReview(Context context, int itemPositionNr, Item.AdvertisementType advertisementType, String eventId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        FlurryAnalyticsHelper.sendYPWriteReview(context, eventId, itemPositionNr, advertisementType, whatSearched, whereSearched);

        PagesTypes pagesTypes = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Review", "write", pagesTypes, eventId));
    }

    /**
     * GTM only, recording that more reviews were shown for detailsId.
     */
    public static void sendReviewsVisible(Context context, String detailsId) {
        PagesTypes pagesTypes = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Review", "more", pagesTypes, detailsId));
    }

    /**
     * The GTM event uses the constructor without a page type, and the view tag is a fixed string
     * passed through sendView.
     */
    public static void sendCallDA(Context context) {
        FlurryAnalyticsHelper.sendCallDA();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Auskunft", "click", null));
        sendView(context, "auskunft118877");
    }

    /**
     * Flurry plus a GTM view named "imprint", with no OEWA registration.
     */
    public static void sendInfo(Context context) {
        FlurryAnalyticsHelper.sendInfo();
        sendView(context, "imprint");
    }

    /**
     * Flurry gets only the event, while GTM gets the page type and detailsId.
     */
    public static void sendVideo(Context context, String detailsId) {
        FlurryAnalyticsHelper.sendVideo();
        PagesTypes pageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Video", "play", pageType, detailsId));
    }

    /**
     * The same eventId goes to Flurry and into the page-type-free GTM event.
     */
    public static void sendEmergencyCall(Context context, String eventId) {
        FlurryAnalyticsHelper.sendEmergencyCall(eventId);
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Emergency", "call", eventId));

    }

    /**
     * YELLOW_PAGES and OFFER_LIST both register YP_MAP, and WHITE_PAGES registers WP_MAP. The
     * default case only logs and comes last, so it needs no break.
     */
    public static void sendOewaMap(Context context) {
        PagesTypes currentPage = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        switch (currentPage) {
            case YELLOW_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_MAP);
                break;
            case OFFER_LIST:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_MAP);
                break;

            case WHITE_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.WP_MAP);
                break;

            default:
                Log.e("sendOewaMap", "Pages type not specified!");
        }
    }


    /**
     * Uses the same page-type mapping as sendOewaMap, applied to the GET_DIRECTIONS actions.
     */
    public static void sendOewaGetDirections(Context context) {
        PagesTypes currentPage = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        switch (currentPage) {
            case YELLOW_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_GET_DIRECTIONS);
                break;
            case OFFER_LIST:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_GET_DIRECTIONS);
                break;

            case WHITE_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.WP_GET_DIRECTIONS);
                break;

            default:
                Log.e("sendOewaGetDirections", "Pages type not specified!");
        }
    }

    /**
     * Uses the same page-type mapping as sendOewaMap, applied to the DETAILS_OPENED actions.
     * sendDetailsOpened relies on it.
     */
    public static void sendOewaDetails(Context context) {
        PagesTypes currentPage = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        switch (currentPage) {
            case YELLOW_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_DETAILS_OPENED);
                break;
            case OFFER_LIST:
                OewaAnakyticsHelper.register(context, AnalyticsAction.YP_DETAILS_OPENED);
                break;

            case WHITE_PAGES:
                OewaAnakyticsHelper.register(context, AnalyticsAction.WP_DETAILS_OPENED);
                break;

            default:
                Log.e("sendOewaDetails", "Pages type not specified!");
        }
    }

    /**
     * The order is: a GTM navigation click, then search info, then a list base view (true here,
     * false in sendDetailsContent), then the listings and the OEWA list action for the page type.
     * All of it shares one try, so an exception at any step skips every later step, including
     * OEWA, and is logged to Crashlytics.
     */
    public static void sendCurrentTabList(Context context) {
        try {
            PagesTypes currentPage = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
            GtmUtils.pushActionEvent(context, new GtmEvent(context, "Main Navigation", "click", currentPage, null));
            GtmDataUtils.trackSearchInfos(context);
            GtmDataUtils.trackBaseViewListOrDetail(context, true);
            switch (currentPage) {
                case YELLOW_PAGES:
                    GtmDataUtils.trackListings(context);
                    OewaAnakyticsHelper.register(context, AnalyticsAction.YP_LIST);
                    break;
                case OFFER_LIST:
                    // Offer lists are tracked through sendOfferListings, which catches its own
                    // exceptions. A failure there therefore still lets YP_LIST be registered.
                    AnalyticsFacade.sendOfferListings(context);
                    OewaAnakyticsHelper.register(context, AnalyticsAction.YP_LIST);
                    break;

                case WHITE_PAGES:
                    GtmDataUtils.trackListings(context);
                    OewaAnakyticsHelper.register(context, AnalyticsAction.WP_LIST);
                    break;

                default:
                    Log.e("sendCurrentTabList", "Pages type not specified!");
            }
        } catch (Exception exception) {
            Log.e(TAG, "sendCurrentTabList", exception);
            Crashlytics.logException(exception);
        }
    }

    /**
     * Wraps the GTM offer tracking so its exceptions are logged instead of passed to the caller.
     */
    public static void sendOfferListings(Context context) {
        try {
            GtmDataUtils.trackOfferAdvertismentListings(context);
        } catch (Exception exception) {
            Log.e(TAG, "sendOfferListings", exception);
            Crashlytics.logException(exception);
        }
    }



    /**
     * Sends the GTM map click and then the page-dependent OEWA map action. sendMapPinSelected
     * sends the same GTM event without OEWA.
     */
    public static void sendMap(Context context, String detailsId) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Map", "click", currentPageType, detailsId));
        sendOewaMap(context);
    }

    /**
     * Flurry only. The three lists and the banner item are passed through as given, together with
     * the current search terms.
     */
    public static void sendYpList(Context context, List<Item> advts, List<Item> yp, Item baner) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        FlurryAnalyticsHelper.sendYpList(context, advts, yp, baner, whatSearched, whereSearched);
        Log.i("AnalyticsFacade", "sendYpList");
    }

    /**
     * The white-pages counterpart of sendYpList, also Flurry only.
     */
    public static void sendWpList(Context context, List<Item> wp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String whatSearched = prefs.getString("what_search", "");
        String whereSearched = prefs.getString("where_search", "");
        FlurryAnalyticsHelper.sendWpList(context, wp, whatSearched, whereSearched);
        Log.i("AnalyticsFacade", "sendWpList");
    }


    /**
     * GTM only, sending the same "Mobile Map" click as sendMap.
     */
    public static void sendMapPinSelected(Context context, String detailsId) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Map", "click", currentPageType, detailsId));
    }

    /**
     * GTM only, recording an enlarged photo on detailsId.
     */
    public static void sendImageClicked(Context context, String detailsId) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Foto", "enlarge", currentPageType, detailsId));
    }

    /**
     * "clicklink" in the next method separates link clicks from this plain "click" on the same
     * event.
     */
    public static void sendDirectMessageVisible(Context context, String detailsId) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "News Austria", "click", currentPageType, detailsId));
    }

    public static void sendDirectMessageClickedLink(Context context, String detailsId) {
        PagesTypes currentPageType = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "News Austria", "clicklink", currentPageType, detailsId));
    }

    /**
     * Uses the label constructor, so no page type is read and no RensavelApplication cast happens.
     */
    public static void sendWidgetSearch(Context context, String label) {
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Buttons", "click", label));
    }

    public static void sendWidgetInstalled(Context context) {
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Mobile Buttons", "install", null));
    }

    /**
     * The page type is fixed to YELLOW_PAGES, whatever the current page is, before the search info
     * is tracked.
     */
    public static void sendNoResult(Context context) {
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "Main Navigation", "click", PagesTypes.YELLOW_PAGES, null));
        GtmDataUtils.trackSearchInfos(context);
    }

    /**
     * Three GTM calls share one try, so if an earlier one throws, the later ones are skipped and
     * the exception goes to Logcat and Crashlytics.
     */
    public static void sendDetailsContent(Context context, Item item, int position) {
        try {
            GtmDataUtils.trackDetailContent(context, item);
            GtmDataUtils.trackDetailViewLoaded(context, item, position);
            GtmDataUtils.trackBaseViewListOrDetail(context, false);
        } catch (Exception exception) {
            Log.e(TAG, "sendDetailsContent", exception);
            Crashlytics.logException(exception);
        }
    }

    /**
     * The short description is always "about", and tag is used for both of the other two
     * arguments. For example, "help" produces ("about", "help", "help").
     */
    public static void sendView(Context context, String tag) {
        String shortDescription = "about";
        String gtmPageName = tag;
        String navigationPart1 = tag;
        GtmUtils.pushBaseTracking(context, new GtmBaseViewTracker(shortDescription, gtmPageName, navigationPart1));
    }

    /**
     * A fixed homepage view that does not depend on the current page type or on the search
     * preferences.
     */
    public static void sendStartedApp(Context context) {
        String shortDescription = "YP";
        String gtmPageName = "homepage";
        String navigationPart1 = "homepage";
        GtmUtils.pushBaseTracking(context, new GtmBaseViewTracker(shortDescription, gtmPageName, navigationPart1));
    }

    /**
     * Label-based GTM event with no page type.
     */
    public static void sendMenuClick(Context context, String label) {
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "AppMenu", "click", label));
    }

    /**
     * Passes the newly loaded items straight to GTM, with no try/catch.
     */
    public static void sendLoadedMoreItems(Context context, List<Item> list) {
        GtmDataUtils.trackListingsLoadedMore(context, list);
    }

    /**
     * The action string becomes the label of a GTM "AppIndexed"/"open" event.
     */
    public static void sendAppIndexSearch(Context context, String action) {
        GtmUtils.pushActionEvent(context, new GtmEvent(context, "AppIndexed", "open", action));
    }



}
