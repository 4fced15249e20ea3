/*
 * Runs the tablet layout in landscape, with one test in portrait, through the Device host.
 * Graphics run natively so rows can be drawn and their pixels read. setUp zeroes the static
 * request counter, launches the app and keeps the TabletRensavelActivity. The helpers reach the
 * action bar's custom view, the fragments in the left and right panes, and the map view. search()
 * fills the where field, then the what field, fires the search action and waits for a given text.
 * WorkerThreadFilter replaces Robolectric's Filter, so filtering runs on a background thread and
 * publishes on the main looper.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.MapboxFragmentTablet;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.rensavel.activities.tablet.TabletRensavelActivity;
import com.rensavel.fragments.AmbiguityFragment;
import com.rensavel.fragments.InfoFragment;
import com.rensavel.fragments.ResultOfferPagesListFragment;
import com.rensavel.fragments.ResultYellowPagesListFragment;
import com.rensavel.fragments.details.DetailsFragmentYellowPages;
import com.rensavel.host.Device;
import com.rensavel.listeners.PagesResponseListenerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tablet jobs on the sw600dp qualifier: TabletRensavelActivity with the map in the
 * main container, the search in the action bar, lists in the left pane and details in the right
 * pane, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land", shadows = TabletJobsTest.WorkerThreadFilter.class)
public class TabletJobsTest {

    /**
     * Created in setUp, so every test gets a new host.
     */
    private Device device;
    /**
     * The launched screen, which every helper below reads its views and fragments from.
     */
    private TabletRensavelActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.startServer();
        // The app's pending-request count is static; a fresh process starts at 0, whatever tests
        // before this one in the same JVM left.
        ReflectionHelpers.setStaticField(PagesResponseListenerBase.class, "requestCount", 0);
        device = new Device();
        device.launch(null);
        activity = (TabletRensavelActivity) device.top();
    }

    @Test
    public void launchShowsTheMapAndTheSearchInTheActionBar() {
        // At launch only the main container holds a fragment, the map; both panes are empty.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MapboxFragmentTablet);
        assertNull(left());
        assertNull(right());
        String texts = device.texts();
        // The whole text dump is passed as the message, so a failure shows what was on screen.
        assertTrue(texts, texts.contains("AutoCompleteTextView#whatSearch: (Was? (Name, Branche))"));
        assertTrue(texts, texts.contains("AutoCompleteTextView#whereSearch: (Wo? (Ort, PLZ))"));
        assertTrue(texts, texts.contains("RadioButton#ypTab: Firmen"));
        // Landscape: the details pane takes two thirds beside the list.
        assertEquals(1f, weight(R.id.overlay_content_left), 0f);
        assertEquals(2f, weight(R.id.overlay_content_right), 0f);
    }

    /**
     * The method's qualifiers replace the class's landscape ones for this test only.
     */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp-port")
    public void portraitSplitsTheWidthEvenlyBetweenListAndDetails() {
        assertEquals(1f, weight(R.id.overlay_content_left), 0f);
        assertEquals(1f, weight(R.id.overlay_content_right), 0f);
    }

    @Test
    public void whatAndWhereFieldsOfferSuggestions() throws Exception {
        final AutoCompleteTextView what = field(R.id.whatSearch);
        what.requestFocus();
        what.setText("Bäck");
        // items() reads the adapter's current entries, so the await polls until the filter has
        // published "Bäckerei".
        device.await("what suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return items(what.getAdapter()).contains("Bäckerei");
            }
        });

        final AutoCompleteTextView where = field(R.id.whereSearch);
        where.requestFocus();
        // The focused where field with no text offers only the current-location entry.
        assertEquals("[Aktueller Standort]", items(where.getAdapter()).toString());
        where.setText("Gra");
        device.await("where suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return items(where.getAdapter()).contains("Innere Stadt, 8010 Graz");
            }
        });
        // After typing, the current-location entry stays first, ahead of the place suggestions.
        assertEquals("Aktueller Standort", where.getAdapter().getItem(0));
    }

    @Test
    public void searchShowsTheCurrentListAndItsMarkersAndTheTabsSwitchThem() throws Exception {
        // The left pane shows 10 of 20 business hits.
        search("Gastronomie", "", "Firmen: 10 von 20");
        assertTrue(left() instanceof ResultYellowPagesListFragment);
        // Two sponsored rows and ten listings; one sponsor is also a listing, and a uid gets one marker.
        assertEquals(11, Device.markers(map()).size());
        // No people carry that name, so the people tab is hidden; offers are there.
        assertEquals(View.GONE, bar(R.id.wpTab).getVisibility());
        assertEquals(View.VISIBLE, bar(R.id.offerTab).getVisibility());

        // The offer tab swaps both the list and the markers. Switching back to the business tab
        // restores the 11 markers.
        device.click(bar(R.id.offerTab));
        device.waitFor("Angebote: 5 von 5");
        assertTrue(left() instanceof ResultOfferPagesListFragment);
        assertEquals(5, Device.markers(map()).size());

        device.click(bar(R.id.ypTab));
        device.waitFor("Firmen: 10 von 20");
        assertEquals(11, Device.markers(map()).size());
    }

    @Test
    public void aKeyboardActionOtherThanSearchStartsNoSearch() throws Exception {
        AutoCompleteTextView what = field(R.id.whatSearch);
        what.setText("Gastronomie");
        // The done action, unlike the search action, must not start a search.
        what.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Settling lets any queued work run before checking that the left pane stayed empty.
        device.settle();
        assertNull(left());
    }

    @Test
    public void rowAndMarkerOpenTheDetailsInTheRightPaneAndStayInStep() throws Exception {
        search("Gastronomie", "", "Firmen: 10 von 20");
        ListView list = (ListView) left().getView().findViewById(android.R.id.list);
        // Rows 0 and 1 are the sponsored ones; row 3 is the second listing.
        final View row = rowAt(list, 3);
        final String rowTitle = ((TextView) row.findViewById(R.id.business_item_name)).getText().toString();
        device.click(row);
        device.await("the row's details", detailsTitle(rowTitle));
        assertTrue(right() instanceof DetailsFragmentYellowPages);
        // The marker titles follow row positions: row 3 selects marker "3", and marker "5" below
        // opens row 5.
        assertEquals("3", map().getSelectedMarkers().get(0).getTitle());
        // The row shows the highlight colour, not its list selector.
        assertEquals(activity.getResources().getColor(R.color.listview_highlighting), pixel(rowAt(list, 3)));

        View markerView = markerView("5");
        final String markerTitle = ((TextView) rowAt(list, 5).findViewById(R.id.business_item_name)).getText().toString();
        device.click(markerView);
        device.await("the marker's details", detailsTitle(markerTitle));
        assertEquals(activity.getResources().getColor(R.color.listview_highlighting), pixel(rowAt(list, 5)));
        // The row highlighted before is back to white, so only one row is highlighted at a time.
        assertEquals(activity.getResources().getColor(R.color.white), pixel(rowAt(list, 3)));
    }

    @Test
    public void aBranchRowOpensItsDetailsBesideTheBranchList() throws Exception {
        search("Bäckerei", "", "Firmen: 10 von 12");
        device.click(device.find("Bäckerei Kornfeld"));
        device.await("the details", detailsTitle("Bäckerei Kornfeld"));
        // "Alle Standorte" opens the branch list, which reports its hits under "Personen".
        device.click(device.find("Alle Standorte"));
        device.waitFor("Personen: 10 von 12");
        // The business details stay hidden under the branch list.
        assertTrue(right().isHidden());

        // Opening a branch shows the details pane again, filled with that branch's street.
        device.click(device.find("2. Bäckerei Kornfeld"));
        device.waitFor("YDStreet:  Wollzeile 21");
        assertFalse(right().isHidden());
    }

    @Test
    public void theProductSearchWorksAgainAfterGoingBackToTheProducts() throws Exception {
        search("Elektro Huber", "", "Firmen: 1 von 1");
        device.click(device.find("Elektro Huber"));
        device.waitFor("Alle Produkte");
        device.click(device.find("Alle Produkte"));
        device.waitFor("Funkwecker Digital");
        productSearch("Kaffee");
        // The search is done once the unfiltered product has left the screen.
        device.await("the found product", () -> !device.texts().contains("Funkwecker Digital"));
        device.perform("back");
        device.waitFor("Funkwecker Digital");
        // A second search after going back must filter the list again.
        productSearch("Toaster");
        device.await("the found product", () -> !device.texts().contains("Funkwecker Digital"));
        assertTrue(device.texts().contains("Toaster Duo"));
    }

    private void productSearch(String keyword) {
        // The keyword field sits in the right pane's view, where the product list is shown.
        TextView field = (TextView) right().getView().findViewById(R.id.search_keyword);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theListCollapsesAndExpands() throws Exception {
        search("Gastronomie", "", "Firmen: 10 von 20");
        // Hiding and showing the list goes through the same showHideSubview button inside the left
        // fragment.
        device.click(left().getView().findViewById(R.id.showHideSubview));
        // Idling runs what the click queued on the main looper before the pane is checked.
        idle();
        assertTrue(left().isHidden());
        View expand = activity.findViewById(R.id.expandButton);
        assertEquals(View.VISIBLE, expand.getVisibility());

        device.click(expand);
        idle();
        assertFalse(left().isHidden());
        assertEquals(View.GONE, expand.getVisibility());
    }

    @Test
    public void menuOffersMyLocationClearMapAndTheInfoPages() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.0707);
        here.setLongitude(15.4395);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled before the simulated fix is delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(activity).clickMenuItem(R.id.my_location);
        idle();
        LatLng centre = Device.mapCentre(activity);
        // The map must centre on the simulated fix to within 1e-6 degrees.
        assertEquals(47.0707, centre.getLatitude(), 1e-6);
        assertEquals(15.4395, centre.getLongitude(), 1e-6);

        search("Gastronomie", "", "Firmen: 10 von 20");
        shadowOf(activity).clickMenuItem(R.id.menuclearmap);
        idle();
        // Clearing the map removes every marker and the result list.
        assertEquals(0, Device.markers(map()).size());
        assertNull(left());

        // The info, terms and help entries open their page in the left pane; its close button
        // takes it away.
        shadowOf(activity).clickMenuItem(R.id.menuterms);
        idle();
        assertTrue(left() instanceof InfoFragment);
        WebView page = (WebView) left().getView().findViewById(R.id.info_site);
        // The terms page loads from a raw resource through the android_res file URL.
        assertEquals("file:///android_res/raw/terms.html", shadowOf(page).getLastLoadedUrl());
        device.click(left().getView().findViewById(R.id.showHideSubview));
        idle();
        assertNull(left());
    }

    @Test
    public void noResultAndAnAmbiguousPlaceShowInTheLeftPane() throws Exception {
        // A search with no hits puts an AmbiguityFragment in the left pane with the no-hit
        // message.
        search("Xyzzy", "", "Leider keine Treffer für „Xyzzy“.");
        assertTrue(left() instanceof AmbiguityFragment);

        // A null text makes search() return at once, because the answer is a place list dialog,
        // not a text.
        search("Gastronomie", "Innere Stadt", null);
        device.await("the place list", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(android.R.id.list) != null;
            }
        });
        assertTrue(left() instanceof AmbiguityFragment);
        ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("[Innere Stadt, 1010 Wien, Innere Stadt, 8010 Graz, Innere Stadt, 4020 Linz]", items(places.getAdapter()).toString());
        // Clicking position 1 picks the second place, the Graz entry, which has 4 hits.
        places.performItemClick(places, 1, 1);
        device.waitFor("Firmen: 4 von 4");
        // The chosen place is written back into the where field.
        assertEquals("Innere Stadt, 8010 Graz", field(R.id.whereSearch).getText().toString());
        assertTrue(left() instanceof ResultYellowPagesListFragment);
    }

    // ---- helpers ----

    /** Fills the action bar fields and presses the keyboard's search key, then waits for the text. */
    private void search(String what, String where, String shown) throws Exception {
        // The where field is set first, so the search action on the what field sends both values.
        field(R.id.whereSearch).setText(where);
        AutoCompleteTextView whatView = field(R.id.whatSearch);
        whatView.setText(what);
        whatView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        if (shown != null) {
            device.waitFor(shown);
        }
    }

    private View bar(int id) {
        // The search fields and tabs live in the action bar's custom view, not in the activity's
        // content.
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    private AutoCompleteTextView field(int id) {
        return (AutoCompleteTextView) bar(id);
    }

    private Fragment left() {
        // Null when the left pane has no fragment, which several tests check.
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay_content_left);
    }

    private Fragment right() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay_content_right);
    }

    private MapView map() {
        return (MapView) activity.findViewById(R.id.mapboxview);
    }

    private float weight(int id) {
        return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
    }

    private View markerView(String title) {
        return Device.marker(map(), title);
    }

    /**
     * setSelection and idle bring the row into view and lay it out. The child index is then
     * position minus the first visible position: position 5 with position 3 first visible gives
     * child 2.
     */
    private View rowAt(ListView list, int position) {
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** The colour the row shows at its top left corner. */
    private int pixel(View row) {
        // The row must already have a nonzero width and height, because Bitmap.createBitmap
        // rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        // The sample point sits two pixels in from the corner, inside the row's own background.
        return bitmap.getPixel(2, 2);
    }

    private Callable<Boolean> detailsTitle(final String title) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Each step may still be null while the details load, so the check returns false
                // instead of throwing.
                View view = right() == null ? null : right().getView();
                TextView shown = view == null ? null : (TextView) view.findViewById(R.id.YDTitle);
                return shown != null && title.equals(shown.getText().toString());
            }
        };
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        // A null adapter gives an empty list; each entry is turned into text with String.valueOf.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private void idle() {
        // Runs everything queued on the main looper, such as posted work and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On a device a Filter works on its own thread and publishes on the main thread; Robolectric's
     * filters run at once on the caller's thread, where the where-manager's wait for the
     * autosuggest answer (delivered on the main thread) could only time out.
     */
    @Implements(Filter.class)
    public static class WorkerThreadFilter {
        @RealObject
        private Filter real;

        @Implementation
        protected void filter(final CharSequence constraint, final Filter.FilterListener listener) {
            // The handler is bound to the main looper, so publishing happens there whatever thread
            // calls filter.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // performFiltering is protected, so it is called through reflection on the new
                    // thread.
                    final Object results = ReflectionHelpers.callInstanceMethod(real, "performFiltering",
                            ClassParameter.from(CharSequence.class, constraint));
                    // Posted results are published only when the main looper runs, for example
                    // from idle() or an await.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReflectionHelpers.callInstanceMethod(real, "publishResults",
                                        ClassParameter.from(CharSequence.class, constraint),
                                        ClassParameter.from(Class.forName("android.widget.Filter$FilterResults"), results));
                            } catch (ClassNotFoundException e) {
                                throw new IllegalStateException(e);
                            }
                            // The listener is optional. When present it gets the count from the
                            // results' count field, as on a device.
                            if (listener != null) {
                                listener.onFilterComplete(ReflectionHelpers.<Integer>getField(results, "count"));
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
