/*
 * Checks the search layer beneath the screens. It covers request URLs from
 * MethodParamsBuilderFactory, answers and error documents through DefaultRestService and
 * XMLDataParser, and how PagesResponseListener turns errors into a dialog or the no-data screen.
 * It also covers which responses RensavelApplication keeps, how YellowPagesListAdapter orders rows
 * and counts the next page's offset, and the local suggestion database. search() sends query and
 * place through DataLoader, so requests carry the same encoding the app uses. searchError()
 * returns the RensavelError a search throws and fails the test when none is thrown. setUp starts
 * the server before the service is built against the configured host.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavel.activities.BaseActivity;
import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.adapters.YellowPagesListAdapter;
import com.rensavel.communication.DataLoader;
import com.rensavel.communication.DefaultRestService;
import com.rensavel.communication.ErrorCodes;
import com.rensavel.communication.RensavelException;
import com.rensavel.communication.RestService;
import com.rensavel.communication.XMLDataParser;
import com.rensavel.config.RensavelConfig;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.FRequest;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Suggestion;
import com.rensavel.enums.PagesTypes;
import com.rensavel.host.Device;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.listeners.PagesResponseListener;
import com.rensavel.net.HttpHost;
import com.rensavel.resturlbuilder.MethodParamsBuilderFactory;
import com.rensavel.resturlbuilder.RestRequest;
import com.rensavel.resturlbuilder.UriFormat;
import com.rensavel.suggestion.LocalSuggestionSearch;
import com.rensavel.suggestion.SuggestionHelper;
import com.rensavel.suggestion.UserSuggestionDBHelper;
import com.rensavel.utils.AuthTokenHelper;
import com.rensavel.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rules the search jobs rest on: how requests are built, how answers and error documents are
 * read and what each error shows, result rows and the next page's offset, and the suggestion
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    /**
     * Set in setUp; the suggestion and listener tests cast it to RensavelApplication.
     */
    private Application app;
    private RestService service;

    @Before
    public void setUp() throws Exception {
        Device.startServer();
        app = RuntimeEnvironment.getApplication();
        // One service for all tests, built against the configured host with the "http" scheme.
        service = new DefaultRestService(app, new HttpHost("http", RensavelConfig.getConfig().getEdspUrl()), "");
    }

    /** A search as the app sends it: query and place go through DataLoader's encoding. */
    private PagesResponse search(String type, String query, String start, String place) throws Exception {
        // DataLoader holds query and place and hands them back in the form a request needs. The
        // place getter takes the context so it can compare the text against a string resource.
        DataLoader input = new DataLoader();
        input.setQuery(query);
        input.setWhereStringLocation(place);
        // The start argument is the result offset: "0" asks for the first page and "10" for the
        // page after ten listings.
        return service.searchWPAndYP(RensavelConfig.getConfig().getEdspUser(), input.getQuery(), "", type,
                AuthTokenHelper.generateToken(app), start, input.getWhereStringLocation(app), "", "");
    }

    private RensavelError searchError(String query, String place) throws Exception {
        try {
            search("yp_srch", query, "0", place);
        } catch (RensavelException e) {
            // Only a RensavelException counts as the expected error; any other exception fails the
            // test as thrown.
            return e.getError();
        }
        fail("no error for " + query + " in " + place);
        // Never reached, because fail throws an AssertionError; the return only completes the
        // method.
        return null;
    }

    @Test
    public void requestUrlsPutEachArgumentInItsPlaceEncodedOnce() {
        DataLoader input = new DataLoader();
        input.setQuery("Café & Bar");
        input.setWhereStringLocation("Innere Stadt");
        RestRequest request = MethodParamsBuilderFactory.createURIBuilder(app, "").searchWPAndYP("rensavel-app",
                input.getQuery(), "", "wp_srch", "token", "10", input.getWhereStringLocation(app), "48.2", "16.3");
        // In "Café & Bar" the é becomes %C3%A9 (UTF-8), the space becomes "+" and "&" becomes %26.
        // No %25 appears, so nothing is encoded twice. The start argument "10" shows up as i=10.
        assertEquals("search?aId=rensavel-app&c=10&q=Caf%C3%A9+%26+Bar&statisticKey=&provider=&type=wp_srch&channel="
                + "&auth=token&i=10&loc=Innere+Stadt&lat=48.2&long=16.3", request.getUrl());
        assertSame(UriFormat.RequestType.GET, request.getRequestType());

        // The base path passed to the factory, here "/v2", is put in front of the method path.
        assertEquals("/v2/autosuggest.xml?q=Gr&type=where&pid=rensavel&maxHits=50",
                MethodParamsBuilderFactory.createURIBuilder(app, "/v2").autosuggest("Gr", "where", "rensavel", "50").getUrl());

        // The "current location" text, and no text at all, send no place.
        input.setWhereStringLocation(app.getString(R.string.search_bar_location_default_text));
        assertEquals("", input.getWhereStringLocation(app));
        // A null place also gives an empty string rather than failing.
        input.setWhereStringLocation(null);
        assertEquals("", input.getWhereStringLocation(app));
    }

    @Test
    public void answersAndErrorDocumentsOfTheSearchService() throws Exception {
        PagesResponse restaurants = search("yp_srch", "Restaurant", "0", "");
        ChannelInfo info = restaurants.getChannel().getChannelInfo();
        assertSame(ChannelInfo.ResponseType.COMPANY_LIST, info.getResponseType());
        // A total of 5 with 5 items means the first page holds every hit.
        assertEquals(5, restaurants.getChannel().getChannelExt().getTotal());
        assertEquals(5, restaurants.getChannel().getItems().size());
        assertEquals("Pizzeria Bella Napoli", info.getMobsponAdvertisements().get(0).getTitle());
        assertNotNull(info.getCategoryBanner());
        List<ChannelInfo.SortType> offerSorts = new ArrayList<ChannelInfo.SortType>();
        // Each external request that expects an offer list is fetched with its own query string.
        // The answer must be an offer list sorted as the request expects.
        for (FRequest request : restaurants.getChannel().getChannelExt().getExternalFRequests()) {
            if (request.getExpectedResponseType() == ChannelInfo.ResponseType.OFFER_LIST) {
                offerSorts.add(request.getExpectedSortType());
                PagesResponse offers = service.getOffers(request.getReqQstr());
                assertSame(ChannelInfo.ResponseType.OFFER_LIST, offers.getChannel().getChannelInfo().getResponseType());
                assertSame(request.getExpectedSortType(), offers.getChannel().getChannelInfo().getSortType());
                assertEquals(4, offers.getChannel().getItems().size());
            }
        }
        // Exactly two of the external requests lead to offer lists.
        assertEquals(2, offerSorts.size());

        // The second page of a 12 hit search starts after the first ten listings.
        PagesResponse secondPage = search("yp_srch", "Bäckerei", "10", "");
        assertEquals(12, secondPage.getChannel().getChannelExt().getTotal());
        // With a start of 10 and a total of 12, the second page holds 12 − 10 = 2 items.
        assertEquals(2, secondPage.getChannel().getItems().size());
        // A people search (wp_srch) answers with a subscriber list, not a company list.
        assertSame(ChannelInfo.ResponseType.SUBSCR_LIST,
                search("wp_srch", "Huber", "0", "").getChannel().getChannelInfo().getResponseType());

        PagesResponse places = search("yp_srch", "Gastronomie", "0", "Innere Stadt");
        // A place name that matches several places answers with a list of candidate places; item 1
        // is the second candidate.
        assertSame(ChannelInfo.ResponseType.LOCATION_LIST, places.getChannel().getChannelInfo().getResponseType());
        assertEquals("Innere Stadt, 8010 Graz", places.getChannel().getItems().get(1).getTitle());

        RensavelError noPlace = searchError("Gastronomie", "Atlantis");
        // An unknown place gives the NOGEO code, and its message quotes the place name.
        assertSame(ErrorCodes.NOGEO, noPlace.getCode());
        assertEquals("Der Ort „Atlantis“ wurde nicht gefunden.", noPlace.getMessage());

        // An error document is an error whatever the status it came with.
        try {
            // The error document is parsed directly, with no HTTP status involved, and still
            // throws with its code.
            new XMLDataParser().parse("<error><code>NORESULT</code><message>keine</message></error>", new PagesResponse());
            fail();
        } catch (RensavelException e) {
            assertSame(ErrorCodes.NORESULT, e.getError().getCode());
        }
    }

    /** Records what a search's AfterLoadListener hears. */
    private static class Outcome implements BaseActivity.AfterLoadListener {
        int loaded;
        int errors;

        @Override
        public void notifyDataLoaded() {
            loaded++;
        }

        @Override
        public void notifyError(RensavelError error) {
            errors++;
        }
    }

    /** Opens the no-data screen the app started, reads its text and closes it again. */
    private String noDataScreenText() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next screen
        // the app started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoDataFoundActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NoDataFoundActivity> screen = Robolectric.buildActivity(NoDataFoundActivity.class, started).setup();
        String text = ((TextView) screen.get().findViewById(android.R.id.text1)).getText().toString();
        // The screen is torn down before returning, so later steps start with no no-data screen
        // open.
        screen.pause().stop().destroy();
        return text;
    }

    @Test
    public void errorCodesDecideWhatTheAppShows() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(RensavelActivity.class).setup().get();
        // The loop drains every intent started while the main screen was set up. The peek and next
        // calls below then see only what the listeners start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the location permission request of the main screen
        }
        ((RensavelApplication) app).resetAllResponses();
        RensavelError noPlace = searchError("Gastronomie", "Atlantis");

        // Both requests of a search fail: only the last one to answer shows the message.
        Outcome outcome = new Outcome();
        // Both listeners share one Outcome, the same activity and the same offset 0, and differ
        // only in the page type.
        PagesResponseListener yellow = new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.YELLOW_PAGES, 0, outcome);
        PagesResponseListener white = new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.WHITE_PAGES, 0, outcome);
        yellow.completedWithError(noPlace);
        // peekNextStartedActivity does not consume, so null here means nothing was started after
        // the first error.
        assertNull(shadowOf(app).peekNextStartedActivity());
        white.completedWithError(noPlace);
        // The pair reports one error in total, not one per listener.
        assertEquals(1, outcome.errors);
        assertEquals("Der Ort „Atlantis“ wurde nicht gefunden.", noDataScreenText());

        // A missing search term shows the general no-result text.
        new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.YELLOW_PAGES, 0, outcome)
                .completedWithError(searchError("", "Wien"));
        assertEquals(app.getString(R.string.no_matches_were_found), noDataScreenText());

        // No answer at all: the service-unavailable dialog, then the no-data screen.
        new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.YELLOW_PAGES, 0, outcome).completedWithError(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.service_temporarily_unavailable), shadowOf(dialog).getMessage().toString());
        // Pressing OK is what leads on to the no-data screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.no_matches_were_found), noDataScreenText());

        // A dialog that goes without OK or cancel (e.g. with its screen) lets the next one show.
        UIUtils.showErrorDialog(activity, "Erster Fehler", null, null);
        // Idling runs whatever is queued on the main looper before the first dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        UIUtils.showErrorDialog(activity, "Zweiter Fehler", null, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog shows its own message, so dismissing the first one freed the way for
        // it.
        assertEquals("Zweiter Fehler", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No people but businesses found: the results open.
        outcome = new Outcome();
        PagesResponseListener businesses = new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.YELLOW_PAGES, 0, outcome);
        PagesResponseListener people = new PagesResponseListener(activity, NoDataFoundActivity.CameFrom.TABS, PagesTypes.WHITE_PAGES, 0, outcome);
        businesses.completedWithResult(search("yp_srch", "Apotheke", "0", "Wien"));
        people.completedWithError(searchError("Xyzzy", ""));
        // A business result with a failed people search counts as one load and no error, and it
        // starts no no-data screen.
        assertEquals(1, outcome.loaded);
        assertEquals(0, outcome.errors);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aPageOrOfferListArrivingWithNoResultsHeldIsKept() throws Exception {
        RensavelApplication application = (RensavelApplication) app;
        // Starts from no held responses, which is the case this test is about.
        application.resetAllResponses();
        PagesResponse secondPage = search("yp_srch", "Bäckerei", "10", "");
        application.addYellowPagesResponseData(secondPage);
        // assertSame shows that the arriving page itself is kept, not a copy or a merge.
        assertSame(secondPage, application.getYellowPagesResponseData());

        application.resetAllResponses();
        for (FRequest request : search("yp_srch", "Restaurant", "0", "").getChannel().getChannelExt().getExternalFRequests()) {
            // Only the request with the AUTO sort is fetched and stored as the offer list.
            if (request.getExpectedSortType() == ChannelInfo.SortType.AUTO) {
                application.setOfferByAutoPagesResponseData(service.getOffers(request.getReqQstr()));
            }
        }
        assertEquals(4, application.getOfferByAutoPagesResponseData().getChannel().getItems().size());
    }

    @Test
    public void resultRowsWithAdsAndBannerAndTheNextPagesOffset() throws Exception {
        PagesResponse restaurants = search("yp_srch", "Restaurant", "0", "");
        List<Item> listings = restaurants.getChannel().getItems();
        FragmentActivity activity = Robolectric.buildActivity(RensavelActivity.class).setup().get();
        ListView list = new ListView(activity);
        // The details listener is left empty, because only rows and counts are checked here.
        YellowPagesListAdapter adapter = new YellowPagesListAdapter(activity, ((RensavelApplication) app).getImageLoader(),
                new DetailsListener() {
                    @Override
                    public void onDetailsLoad(Item item, int position) {
                    }
                }, list);
        // Ads, then banner, then listings, which is the order the row positions below rely on.
        adapter.addAdvertisements(restaurants.getChannel().getChannelInfo().getMobsponAdvertisements());
        adapter.setCategoryBanner(restaurants.getChannel().getChannelInfo().getCategoryBanner());
        adapter.addItems(listings);

        // Rows: the ad, the banner, then the five listings numbered from 1.
        assertEquals(7, adapter.getCount());
        assertEquals("Pizzeria Bella Napoli", adapter.getItemByAbsolutePosition(0).getTitle());
        assertSame(restaurants.getChannel().getChannelInfo().getCategoryBanner(), adapter.getItemByAbsolutePosition(1));
        assertSame(listings.get(0), adapter.getItemByAbsolutePosition(2));
        assertSame(listings.get(4), adapter.getItemByAbsolutePosition(6));
        FrameLayout parent = new FrameLayout(activity);
        assertNotNull(adapter.getView(1, null, parent).findViewById(R.id.banner_image));
        // The listing counter starts at 1 after the two extra rows: position 2 shows "1." and
        // position 6 shows "5.".
        assertEquals("1.", counter(adapter.getView(2, null, parent)));
        assertEquals("5.", counter(adapter.getView(6, null, parent)));
        // The ad row hides the counter instead of numbering it.
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.business_item_name_counter).getVisibility());

        // The next page starts after the listings; the ad and the banner are not results.
        assertEquals(5, adapter.getPagesCount());
    }

    /**
     * Reads the listing number text of a row.
     */
    private static String counter(View row) {
        return ((TextView) row.findViewById(R.id.business_item_name_counter)).getText().toString();
    }

    /** Runs a keyword lookup as the search bar does and waits for its answer. */
    private static List<String> whatSuggestions(UserSuggestionDBHelper helper, String typed) throws Exception {
        // The callback may run on another thread. The list is filled before countDown, so what the
        // callback wrote is visible after await returns.
        final List<String> names = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        SuggestionHelper.getInstance().searchSuggestion(typed, new LocalSuggestionSearch(new SuggestionHelper.ISuggestSearchCallback() {
            @Override
            public void suggestionSearchReady(List<Suggestion> result) {
                for (Suggestion suggestion : result) {
                    // Suggestions of type 1 are marked " (own)", so the checks can tell own terms
                    // from seeded ones.
                    names.add(suggestion.getName() + (suggestion.getSuggestionType() == 1 ? " (own)" : ""));
                }
                done.countDown();
            }
        }, helper));
        // The lookup must answer within 10 seconds; otherwise the test fails here instead of
        // hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return names;
    }

    @Test
    public void suggestionDatabaseSeedOwnTermsAndPrefixMatch() throws Exception {
        UserSuggestionDBHelper helper = new UserSuggestionDBHelper(app);
        // The seed is filled in the background, so this polls for up to 10 seconds. Each round
        // idles the main looper and sleeps 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!helper.isLocalSuggestionTableNotEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        InputStream raw = app.getResources().openRawResource(R.raw.local_suggestions);
        // The "\\A" delimiter makes Scanner read the whole stream as one token.
        String seed = new Scanner(raw, "UTF-8").useDelimiter("\\A").next();
        int seeded = 0;
        Matcher entries = Pattern.compile("<suggestion>").matcher(seed);
        while (entries.find()) {
            seeded++;
        }
        Cursor count = helper.getReadableDatabase().rawQuery("select count(*) from local_suggestion", null);
        count.moveToFirst();
        // The row count equals the number of "<suggestion>" tags in the raw resource, so each seed
        // entry becomes exactly one row.
        assertEquals(seeded, count.getInt(0));
        count.close();

        SQLiteDatabase db = helper.getWritableDatabase();
        // Two own keyword terms with type 1 and a place with type 2 go into user_suggestion.
        // "Bäckerei am Eck" goes in last.
        for (Object[] row : new Object[][] {{"Bäckerei Kornfeld", 1}, {"Bärnbach", 2}, {"Bäckerei am Eck", 1}}) {
            ContentValues values = new ContentValues();
            values.put("suggestion", (String) row[0]);
            values.put("s_type", (Integer) row[1]);
            db.insert("user_suggestion", null, values);
        }
        // The helper is closed before the lookup, which reaches the database through the same
        // helper.
        helper.close();

        // Own terms first, the newest on top, then the seeded ones; places are not keywords.
        List<String> found = whatSuggestions(helper, "Bä");
        // The own term added last comes first, which shows that own terms are ordered newest
        // first.
        assertEquals("Bäckerei am Eck (own)", found.get(0));
        assertEquals("Bäckerei Kornfeld (own)", found.get(1));
        assertTrue(found.contains("Bäckerei"));
        assertFalse(found.contains("Bärnbach"));
        // Only the beginning of a term matches.
        assertTrue(whatSuggestions(helper, "äckerei").isEmpty());
    }
}
