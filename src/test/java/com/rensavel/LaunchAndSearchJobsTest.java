/*
 * Runs the main search flows on the phone layout: the first launch with its tour, restoring the
 * start screen after recreation, suggestions while typing, result tabs for businesses, people and
 * offers with paging on scroll, and the empty-field, no-result and place-choice screens. Each test
 * gets a fresh Device from setUp and then launches. Most searches go through search(), which opens
 * the search bar when needed, fills both fields, lets the suggestion lookups finish, taps search
 * and waits for an expected text. Result lists are reached through page() and list(), which look
 * up a tab's fragment inside the PagesTabFragment; selecting the last row makes the next page
 * load.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.activities.PagesTabActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.fragments.HeaderBarFragment;
import com.rensavel.fragments.PagesTabFragment;
import com.rensavel.fragments.ResultListFragmentBase;
import com.rensavel.fragments.ResultOfferPagesListFragment;
import com.rensavel.fragments.ResultWhitePagesListFragment;
import com.rensavel.fragments.ResultYellowPagesListFragment;
import com.rensavel.fragments.StartScreenFragment;
import com.rensavel.host.Device;
import com.rensavel.suggestion.UserSuggestionDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * On the phone layout: launch, suggestions, business, people and offer tabs, no result and
 * ambiguous place, each from the launch through the app's own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndSearchJobsTest {

    /**
     * Built anew before each test; launch can be called more than once on it, as the first test
     * does to see a second launch.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        Device.startServer();
        device = new Device();
    }

    @Test
    public void launchOpensMainScreenWithTourOnFirstLaunchOnly() throws Exception {
        // The first launch in this test shows the tour text on the main screen.
        device.launch(null);
        assertTrue(device.top() instanceof RensavelActivity);
        assertTrue(device.texts().contains("first_launch_info_title: Alternativen bei besetzt"));

        // A second launch on the same Device no longer shows the tour, so the first launch stored
        // that it had been seen.
        device.launch(null);
        assertTrue(device.top() instanceof RensavelActivity);
        assertTrue(device.texts().contains("start_search_field: Was? Wer? Wo?"));
        assertFalse(device.texts().contains("first_launch_info"));
    }

    @Test
    public void recreatedMainScreenShowsOneStartScreenAndHeader() {
        // Built with Robolectric directly, outside the Device, to check fragment restore on its
        // own.
        ActivityController<RensavelActivity> main = Robolectric.buildActivity(RensavelActivity.class).setup();
        // Recreation restores fragments from saved state; each count below would reach 2 if the
        // activity added its fragments again on top of the restored ones.
        main.recreate();
        int startScreens = 0;
        int headers = 0;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            startScreens += fragment instanceof StartScreenFragment ? 1 : 0;
            headers += fragment instanceof HeaderBarFragment ? 1 : 0;
        }
        assertEquals(1, startScreens);
        assertEquals(1, headers);
    }

    @Test
    public void suggestionsWhileTypingFromLocalDbUserTermsAndAutosuggest() throws Exception {
        // The fix is set before launch, so the current-location suggestion can be offered.
        locationFix();
        device.launch(null);
        device.tap("start_search_field");
        device.type("search_keyword", "Bä");
        device.waitFor("suggest_text: Bäckerei");

        device.type("location_text", "Gr");
        device.waitFor("suggest_text: Innere Stadt, 8010 Graz");
        String texts = device.texts();
        // The current-location row is located by its index in the dump and must come before the
        // Graz place suggestions.
        int currentLocation = texts.indexOf("suggest_text: Aktueller Standort");
        // Both indices are positions in the same dump, so a smaller index means a row higher in
        // the list.
        assertTrue(currentLocation >= 0 && currentLocation < texts.indexOf("suggest_text: Graz"));

        // A searched term is kept as the user's own suggestion, with a delete icon.
        search("Kornfeld", "Linz", "Firmen: 2 von 2");
        // Back from the results to the main screen, where the search bar is opened again.
        device.perform("back");
        device.tap("start_search_field");
        device.type("search_keyword", "Korn");
        device.waitFor("suggest_text: Kornfeld");
        assertTrue(device.texts().contains("ImageView#delete_img"));

        // The delete tap removes the own term, and await checks repeatedly until its row has gone
        // from the dump.
        device.tap("delete_img");
        device.await("no Kornfeld suggestion", () -> !device.texts().contains("suggest_text: Kornfeld"));
    }

    @Test
    public void twoOwnTermsDeletedOneRightAfterTheOtherBothGo() throws Exception {
        device.launch(null);
        // Writes three own terms straight into the user_suggestion table instead of running a
        // search for each.
        UserSuggestionDBHelper helper = new UserSuggestionDBHelper(RuntimeEnvironment.getApplication());
        for (String term : new String[] {"Kornblume", "Kornfeld", "Kornkreis"}) {
            ContentValues values = new ContentValues();
            values.put("suggestion", term);
            values.put("s_type", 1);
            helper.getWritableDatabase().insert("user_suggestion", null, values);
        }
        helper.close();
        device.tap("start_search_field");
        device.type("search_keyword", "Korn");
        // Kornkreis is inserted last, so waiting for it waits until the list holds all three
        // terms.
        device.waitFor("suggest_text: Kornkreis");

        // The newest on top: the first two rows' delete icons, tapped in quick succession.
        ListView list = (ListView) device.find("suggest_list");
        // getChildAt reads laid-out children, so positions 0 and 1 are the two rows on top; with
        // the newest first, these are Kornkreis and Kornfeld.
        View first = list.getChildAt(0).findViewById(R.id.delete_img);
        View second = list.getChildAt(1).findViewById(R.id.delete_img);
        // Two clicks with no settling between them, so the second delete starts before the first
        // has finished.
        device.click(first);
        device.click(second);
        // Splitting on the prefix gives one piece more than there are matching rows; a dump with
        // one Korn row splits into 2 pieces.
        device.await("one term left", () -> device.texts().split("suggest_text: Korn").length == 2);
        assertTrue(device.texts().contains("suggest_text: Kornblume"));
    }

    @Test
    public void businessSearchShowsAdsCountAndPagesOnScroll() throws Exception {
        device.launch(null);
        // 10 of 20 means the first page of ten is loaded out of 20 hits.
        search("Gastronomie", "", "Firmen: 10 von 20");
        assertTrue(device.top() instanceof PagesTabActivity);
        String texts = device.texts();
        // The sponsored rows come first, marked and without a running number.
        int ad = texts.indexOf("View#adSeparator");
        assertTrue(ad >= 0 && texts.indexOf("business_item_name: Kaffeehaus Schottenring") > ad);
        // No running-number view before the first regular row means the sponsored rows carry no
        // counter.
        assertFalse(texts.substring(0, texts.indexOf("business_item_name: Kaffeehaus Schottenring")).contains("name_counter"));

        // Selecting the last row makes the second page load, after which all 20 are counted.
        scrollToEnd(ResultYellowPagesListFragment.class);
        device.waitFor("Firmen: 20 von 20");
    }

    @Test
    public void aListRefilledWhileAPageLoadsAsksForThatPageOnce() throws Exception {
        device.launch(null);
        search("Gastronomie", "", "Firmen: 10 von 20");
        scrollToEnd(ResultYellowPagesListFragment.class);
        // Runs the queued main-thread work, so the request for the second page is under way.
        shadowOf(Looper.getMainLooper()).idle();
        // As on a resume, the list is refilled while the next page is still on its way.
        ((ResultListFragmentBase) page(ResultYellowPagesListFragment.class)).updatePagesResponse();
        // A second scroll to the end while the page may still be loading; the count must still
        // read 20 of 20.
        scrollToEnd(ResultYellowPagesListFragment.class);
        device.settle();
        // The dump is passed as the failure message, to show what was on screen.
        assertTrue(device.texts(), device.texts().contains("Firmen: 20 von 20"));
    }

    @Test
    public void aBusinessWithoutPhoneHasNoCallButton() throws Exception {
        device.launch("Autowerkstatt");
        device.waitFor("business_item_name: Autowerkstatt Gruber");
        // GONE rather than INVISIBLE, so the row keeps no space for the missing button.
        assertEquals(View.GONE, device.find("business_list_call_button").getVisibility());
    }

    @Test
    public void peopleSearchShowsPeopleTabAndPagesOnScroll() throws Exception {
        device.launch(null);
        // The business tab shows first, with one hit; the people tab is chosen afterwards.
        search("Huber", "", "Firmen: 1 von 1");
        device.perform("click:Personen");
        device.waitFor("Personen: 10 von 12");
        // People rows carry a running number in front of the name.
        assertTrue(device.texts().contains("people_item_name: 1. Maria Huber"));

        scrollToEnd(ResultWhitePagesListFragment.class);
        device.waitFor("Personen: 12 von 12");
    }

    @Test
    public void offersTabTogglesBetweenDistanceAndRelevance() throws Exception {
        locationFix();
        device.launch(null);
        // Searching at the current location waits for the offers tab indicator, not for a count.
        search("Pizzeria", "Aktueller Standort", "bar_indicator: Angebote");
        device.perform("click:Angebote");
        // The first offer shown is the nearest one; after clicking Entfernung below, it is first
        // again.
        device.waitFor("Angebote: 2 von 2");
        assertTrue(device.texts().contains("offer_title: 1. Trattoria Da Marco"));

        device.perform("click:Relevanz");
        // After a reload, the list would otherwise stay at its loading footer, and the top row
        // would not be in the dump.
        scrollToTop(ResultOfferPagesListFragment.class);
        device.waitFor("offer_title: 1. Pizzeria Bella Napoli");
        device.perform("click:Entfernung");
        scrollToTop(ResultOfferPagesListFragment.class);
        device.waitFor("offer_title: 1. Trattoria Da Marco");
    }

    @Test
    public void emptyFieldsNoResultAndAmbiguousPlace() throws Exception {
        device.launch(null);
        device.tap("start_search_field");
        // Both fields are emptied, so tapping search only shows the toast asking for a term.
        device.type("search_keyword", "");
        device.type("location_text", "");
        device.tap("search_button");
        assertEquals("Bitte geben Sie einen Suchbegriff ein.", ShadowToast.getTextOfLatestToast());

        // An ambiguous place stops at a chooser; waiting for its first candidate waits for that
        // list.
        search("Gastronomie", "Innere Stadt", "Innere Stadt, 4020 Linz");
        assertTrue(device.texts().contains("Meinten Sie?"));
        // Picking the Graz candidate runs the search there and opens the result tabs.
        device.tap("Innere Stadt, 8010 Graz");
        device.waitFor("Firmen: 4 von 4");
        assertTrue(device.top() instanceof PagesTabActivity);
        assertTrue(device.texts().contains("search_text: Gastronomie in Innere Stadt, 8010 Graz"));

        device.perform("back");
        // A term without hits leads to the no-data screen, with the term quoted in its message.
        search("Xyzzy", "", "Leider keine Treffer für „Xyzzy“.");
        assertTrue(device.top() instanceof NoDataFoundActivity);
        // Leaves the no-data screen, so the next one can open.
        device.perform("back");
    }

    @Test
    public void thePlaceListOutlivesARotation() throws Exception {
        device.launch(null);
        search("Gastronomie", "Innere Stadt", "Innere Stadt, 4020 Linz");
        // Rotation recreates the activity, and the chooser with its candidates must come back with
        // it.
        device.rotate();
        String texts = device.texts();
        assertTrue(texts, texts.contains("Meinten Sie?") && texts.contains("Innere Stadt, 8010 Graz"));
    }

    /** Opens the search bar, fills both fields, starts the search and waits for a text. */
    private void search(String what, String where, String expected) throws Exception {
        // Opens the bar only when the keyword field is not on screen, so the helper works from the
        // start screen and on an open bar alike.
        if (!device.texts().contains("#search_keyword")) {
            device.tap("start_search_field");
        }
        device.type("search_keyword", what);
        device.type("location_text", where);
        // As a user would, lets the suggestion lookups of the typing end before tapping search.
        device.settle();
        // Tapping only after settling means the search does not race the suggestion requests.
        device.tap("search_button");
        device.waitFor(expected);
    }

    /** Scrolls the result list of one tab to its end, as a fling does. */
    private void scrollToEnd(Class<? extends Fragment> page) {
        // getCount() - 1 is the last position the list holds, footer rows included.
        list(page).setSelection(list(page).getCount() - 1);
    }

    /**
     * Scrolls a result list back to its top. (The host's window is not in touch mode, so a list
     * keeps a selection, and a reloaded list scrolls to its loading footer.)
     */
    private void scrollToTop(Class<? extends Fragment> page) {
        list(page).setSelection(0);
        // Runs the main-thread work the selection queues, so the top rows are laid out before
        // waitFor reads the dump.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(Class<? extends Fragment> page) {
        // Each tab's list is found by the platform list id inside the fragment's own view.
        return (ListView) page(page).getView().findViewById(android.R.id.list);
    }

    private Fragment page(Class<? extends Fragment> page) {
        // The tabs live in a fragment tagged PagesTabFragment.TAG on the top activity; each tab's
        // result list is a child fragment, so the child manager is searched.
        Fragment tabs = ((FragmentActivity) device.top()).getSupportFragmentManager().findFragmentByTag(PagesTabFragment.TAG);
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment;
            }
        }
        // Fails with the class name when no child fragment of that type exists yet.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** A last known fix in Wien-Neubau: the device's current location. */
    private static void locationFix() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2019);
        fix.setLongitude(16.3488);
        // A current timestamp keeps the fix recent.
        fix.setTime(System.currentTimeMillis());
        // The enabled provider and its last known fix are both set on the location manager's
        // shadow.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }
}
