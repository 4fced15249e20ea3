/*
 * Turns the app's current page state into Tag Manager analytics pushes for listings, promotions,
 * searches, clicks, detail views and base page views. Each public method reads the current page
 * type, and for some the offer page type, from the application object. It looks up the matching
 * cached response through MapperPagesTypes, wraps items in mapper objects and hands them to
 * GtmUtils for pushing. Positions follow one layout: sponsored ads come first, then for clicks the
 * category banner, then regular items. Each listing carries a position within its group and an
 * overall position.
 */
package com.rensavel.analytics.gtm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.rensavel.RensavelApplication;
import com.rensavel.analytics.gtm.mapper.GtmBaseViewTracker;
import com.rensavel.analytics.gtm.mapper.GtmDetailView;
import com.rensavel.analytics.gtm.mapper.GtmListing;
import com.rensavel.analytics.gtm.mapper.GtmPromotionListing;
import com.rensavel.analytics.gtm.mapper.GtmPromotionVideo;
import com.rensavel.analytics.gtm.mapper.GtmSearchInfo;
import com.rensavel.analytics.gtm.mapper.GtmSearchNoResult;
import com.rensavel.entity.RensavelVideo;
import com.rensavel.entity.RensavelVideos;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.enums.PagesTypesOffer;
import com.rensavel.utils.MapperPagesTypes;

import java.util.List;

/**
 * Stateless static helpers; every method casts the application context to RensavelApplication, so
 * a context whose application is another class throws ClassCastException.
 */
public class GtmDataUtils {

    //    LISTING EVENTS

    public static void trackListings(Context context) {
        // The page type read here decides which cached response is used and is passed to every
        // promotion mapper, so the pushes describe whichever page is current at call time.
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesResponse currentResponse = MapperPagesTypes.getPagesResponseByPageType(context, pages_type);
        // Without a response or a channel there is nothing to report, so no event at all is
        // pushed.
        if (currentResponse == null) {
            return;
        }
        if (currentResponse.getChannel() == null) {
            return;
        }

        Item cat_ban = null;

        if (currentResponse.getChannel().getChannelInfo() != null) {
            cat_ban = currentResponse.getChannel().getChannelInfo().getCategoryBanner();
        }
        // The category banner is reported only as a promotion view here; it takes no listing
        // position, unlike in trackListingsClick.
        if (cat_ban != null) {
            GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, currentResponse.getChannel().getChannelInfo().getCategoryBanner(), pages_type, GtmPromotionListing.PromotionListingType.CATBAN, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW));
        }

        List<Item> mob_spon_list;
        // Count of sponsored ads, left at 0 when there are none, so that regular items' overall
        // positions start after them.
        int lenght_mobspon = 0;

        if (currentResponse.getChannel().getChannelInfo() != null && currentResponse.getChannel().getChannelInfo().getMobsponAdvertisements() != null) {
            mob_spon_list = currentResponse.getChannel().getChannelInfo().getMobsponAdvertisements();
            lenght_mobspon = mob_spon_list.size();
            // Each sponsored ad yields two pushes, a promotion view and a listing view, with i as
            // both its own and its overall position because the ads fill the first positions.
            for (int i = 0; i < mob_spon_list.size(); i++) {
                Item current = mob_spon_list.get(i);

                // mapping for all Promotion Listings
                GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, current, pages_type, GtmPromotionListing.PromotionListingType.MOBSPON, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW));

                //mapping for all Listings
                GtmUtils.pushListing(context, new GtmListing(context, current, i, i, GtmListing.ListingEventType.REIHUNGSVIEW));
            }
        }

        if (currentResponse == null || currentResponse.getChannel() == null) {
            return;
        }

        // If getItems returns null, executeBasicItemsTracking pushes nothing.
        List<Item> itemList = currentResponse.getChannel().getItems();
        //mapping for all Listings and Promotion Listings
        executeBasicItemsTracking(context, itemList, lenght_mobspon, pages_type);

    }


    /**
     * The offset comes from the sponsored ads of the current cached response, while each item in
     * listOfMoreItems is numbered from 0 within the given list.
     */
    public static void trackListingsLoadedMore(Context context, List<Item> listOfMoreItems) {
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesResponse currentResponse = MapperPagesTypes.getPagesResponseByPageType(context, pages_type);

        int lenght_mobspon = 0;
        if (currentResponse != null && currentResponse.getChannel() != null && currentResponse.getChannel().getChannelInfo() != null && currentResponse.getChannel().getChannelInfo().getMobsponAdvertisements() != null) {
            lenght_mobspon = currentResponse.getChannel().getChannelInfo().getMobsponAdvertisements().size();
        }
        executeBasicItemsTracking(context, listOfMoreItems, lenght_mobspon, pages_type);
    }

    /**
     * Pushes a listing view per item with position i and overall position lenght_mobspon + i; with
     * 2 sponsored ads the item at i = 0 is reported at 0 and 2. Items with an enclosure URL also
     * get a top logo promotion view. A null list pushes nothing.
     */
    private static void executeBasicItemsTracking(Context context, List<Item> itemList, int lenght_mobspon, PagesTypes pages_type) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                Item current = itemList.get(i);

                GtmUtils.pushListing(context, new GtmListing(context, current, i, lenght_mobspon + i, GtmListing.ListingEventType.REIHUNGSVIEW));

                if (current.getEnclosure() != null && current.getEnclosure().getUrl() != null) {
                    GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, current, pages_type, GtmPromotionListing.PromotionListingType.TOPLOGO, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW));
                }
            }
        }
    }

    //    Promotion items for Listings and Detailpage


    public static void trackOfferAdvertismentListings(Context context) {
        // Offer pages pass the offer sub-type as well to the three-argument lookup of the
        // response.
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesTypesOffer pages_type_offer = ((RensavelApplication) context.getApplicationContext()).getCurrentPageTypeForOffer();

        PagesResponse currentResponse = MapperPagesTypes.getPagesResponseByPageType(context, pages_type, pages_type_offer);

        if (currentResponse != null && currentResponse.getChannel() != null && currentResponse.getChannel().getItems() != null) {
            List<Item> currentItemList = currentResponse.getChannel().getItems();
            if (currentItemList != null) {
                // Every offer item is reported as an OFFER promotion view; no listing events are
                // sent for offers here.
                for (Item current : currentItemList) {
                    GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, current, pages_type, GtmPromotionListing.PromotionListingType.OFFER, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW));
                }
            }
        }
    }

//    SEARCH EVENTS

    public static void trackSearchInfos(Context context) {
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesTypesOffer pages_type_offer = ((RensavelApplication) context.getApplicationContext()).getCurrentPageTypeForOffer();
        PagesResponse currentResponse = MapperPagesTypes.getPagesResponseByPageType(context, pages_type, pages_type_offer);
        // Search terms come from default shared preferences; missing keys become empty strings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String what_search = prefs.getString("what_search", "");
        String where_search = prefs.getString("where_search", "");

        // Search info is pushed even when the response is null, and only in that case a no-result
        // event follows, so a failed lookup yields two pushes.
        GtmUtils.pushSearchInfos(context, new GtmSearchInfo(context, currentResponse, what_search, where_search));

        if (currentResponse == null) {
            GtmUtils.pushSearchNoResult(context, new GtmSearchNoResult());
        }
    }

//    CLICK or DETAIL EVENTS

    public static void trackListingsClick(Context context, Item item, int index) {

        // index is the position in the list as shown, with sponsored ads first, then the category
        // banner, then items; this method maps it back to the matching event type.
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesResponse currentYellowPageResponse;

        // A page type outside these three cases pushes nothing, and a null page type makes the
        // switch throw NullPointerException.
        switch (pages_type) {
            case YELLOW_PAGES:
                currentYellowPageResponse = ((RensavelApplication) context.getApplicationContext()).getYellowPagesResponseData();
                //   Listing click events from yellow pages
                if (currentYellowPageResponse != null && currentYellowPageResponse.getChannel() != null) {

                    // The two counters shift index back: with 3 sponsored ads and a banner, index
                    // 5 becomes listing position 1 and overall position 4, the same 3 + 1 that
                    // trackListings gives that item.
                    int lenth_mobspon = 0;
                    int lenth_cat_ban = 0;
                    //Listing click events from yellow pages - position(mobspon)
                    if (currentYellowPageResponse.getChannel().getChannelInfo() != null && currentYellowPageResponse.getChannel().getChannelInfo().getMobsponAdvertisements() != null) {
                        lenth_mobspon = currentYellowPageResponse.getChannel().getChannelInfo().getMobsponAdvertisements().size();
                        // An index inside the sponsored block is a promotion click; break leaves
                        // the whole switch, so no listing event follows.
                        if (index < lenth_mobspon) { //position in yellow pages for mobspon
                            GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, item, pages_type, GtmPromotionListing.PromotionListingType.MOBSPON, GtmPromotionListing.PromotionEventType.PROMOTIONCLICK));
                            break;
                        }
                    }

                    //Listing click events from yellow pages - position(catban) if available
                    if (currentYellowPageResponse.getChannel().getChannelInfo() != null && currentYellowPageResponse.getChannel().getChannelInfo().getCategoryBanner() != null) {
                        // At most one category banner counts, taking the single position right
                        // after the sponsored ads.
                        lenth_cat_ban++;
                        if (index < lenth_mobspon + lenth_cat_ban) { // only 1 catban available
                            GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, item, pages_type, GtmPromotionListing.PromotionListingType.CATBAN, GtmPromotionListing.PromotionEventType.PROMOTIONCLICK));
                            break;
                        }
                    }

                    //else always a  listing
                    GtmUtils.pushListing(context, new GtmListing(context, item, index - lenth_mobspon - lenth_cat_ban, index - lenth_cat_ban, GtmListing.ListingEventType.REIHUNGSCLICK));
                }
                // If the yellow pages response or its channel is missing, the click is dropped.
                break;

            case OFFER_LIST:
                GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, item, pages_type, GtmPromotionListing.PromotionListingType.OFFER, GtmPromotionListing.PromotionEventType.PROMOTIONCLICK));
                break;

            case WHITE_PAGES:
                // White pages have no promotion block, so index serves as both positions.
                GtmUtils.pushListing(context, new GtmListing(context, item, index, index, GtmListing.ListingEventType.REIHUNGSCLICK));
                break;
        }
    }

    public static void trackDetailContent(Context context, Item item) {
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();

        if (item.getEnclosure() != null && item.getEnclosure().getUrl() != null) {
            GtmUtils.pushPromotionListing(context, new GtmPromotionListing(context, item, pages_type, GtmPromotionListing.PromotionListingType.TOPLOGO, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW));
        }

        // Video promotions are pushed only above API level HONEYCOMB, and only for video groups
        // whose MIME type contains video/mp4 and that have a default quality, one push per
        // matching group.
        if (item.getPropertyInfo(PropertyList.PropertyType.VIDEO) != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            PropertyList pl = item.getPropertyInfo(PropertyList.PropertyType.VIDEO);
            List<RensavelVideos> videos = pl.getVideos();
            for (RensavelVideos currentVideos : videos) {
                RensavelVideo currentVideo = currentVideos.getDefaultVideoQuality();
                if (currentVideos.getMimeType().contains("video/mp4") && currentVideo != null) {
                    // GtmPromotionVideo is accepted where a GtmPromotionListing is expected, so it
                    // goes through the same promotion push.
                    GtmUtils.pushPromotionListing(context, new GtmPromotionVideo(context, pages_type, GtmPromotionListing.PromotionListingType.VIDEO, GtmPromotionListing.PromotionEventType.PROMOTIONVIEW, currentVideos));
                }
            }
        }
    }

    /**
     * Bundles a listing view for item, with index as both positions, and the current search info
     * into one detail-page push.
     */
    public static void trackDetailViewLoaded(Context context, Item item, int index) {

        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesTypesOffer pages_type_offer = ((RensavelApplication) context.getApplicationContext()).getCurrentPageTypeForOffer();

        PagesResponse currentResponse = MapperPagesTypes.getPagesResponseByPageType(context, pages_type, pages_type_offer);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String what_search = prefs.getString("what_search", "");
        String where_search = prefs.getString("where_search", "");

        GtmDetailView GtmDetailView =
                new GtmDetailView(
                        new GtmListing(context, item, index, index, GtmListing.ListingEventType.REIHUNGSVIEW)
                        , new GtmSearchInfo(context, currentResponse, what_search, where_search));

        GtmUtils.pushDetailsite(context, GtmDetailView);
    }

    public static void trackBaseViewListOrDetail(Context context, boolean isFromList) {
        PagesTypes pages_type = ((RensavelApplication) context.getApplicationContext()).getCurrentPageType();
        PagesTypesOffer pages_type_offer = ((RensavelApplication) context.getApplicationContext()).getCurrentPageTypeForOffer();

        String first = MapperPagesTypes.getShortDescriptionForPageType(context, pages_type);
        // Builds the id "<page>_result" or "<page>_detail_home"; on offer pages with an offer type
        // a third "_<offer>" part is appended, while the first two parts are also passed
        // separately.
        String second = isFromList ? "result" : "detail_home";
        String detail_package_id = first + "_" + second;
        if (pages_type == PagesTypes.OFFER_LIST && pages_type_offer != null) {
            detail_package_id = detail_package_id + "_" + MapperPagesTypes.getShortDescriptionForOfferPageType(context, pages_type_offer);
        }

        GtmBaseViewTracker gtmBaseViewMapper =
                new GtmBaseViewTracker(
                        first
                        , second
                        , detail_package_id);

        GtmUtils.pushBaseTracking(context, gtmBaseViewMapper);
    }
}
