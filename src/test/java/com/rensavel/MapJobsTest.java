/*
 * Robolectric tests that drive the map screen through the Device helper after Device.startServer.
 * Each test either runs a real search or parses the RESULTS XML into the application object, then
 * starts MapboxActivity and checks marker views, the info window, the bottom panel, the intents
 * started and the map centre. openMap grants fine location and idles the main looper, so markers,
 * camera moves and panels exist before any assertion reads them. The RESULTS fixture, built with
 * item and ext, pins down which results get a marker and how list numbers are counted.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mapbox.MapboxActivity;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.rensavel.activities.PagesTabActivity;
import com.rensavel.communication.XMLDataParser;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * On the phone: the results on the map, a marker tap with its info window and bottom panel,
 * "show on map" from the details, route and find nearby, my location; then the marker rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

    /**
     * A sponsored entry, a category banner, then the list: the sponsored entry again, one without
     * details, one next to 0/0 and one with an address and phone.
     */
    private static final String RESULTS = "<rss><channel><channelInfo rspType=\"COMPANY_LIST\"><ads>"
            + item("mobspon", "Café Anzeige", "501", ext(48.21, 16.37, null, null))
            + item("catban", "Wirt Banner", "502", ext(48.19, 16.35, null, null))
            + "</ads></channelInfo>"
            + item(null, "Café Anzeige", "501", ext(48.21, 16.37, null, null))
            + item(null, "Ohne Details", "503", "")
            + item(null, "Nullinsel", "504", ext(0.5, 16.3, null, null))
            + item(null, "Gasthaus Eck", "505", ext(48.2, 16.36, "Eckgasse 1", "+43 1 5550505"))
            + "</channel></rss>";

    /**
     * A new one per test. Every helper below reads the current top activity through it, so
     * assertions follow whichever screen is in front.
     */
    private Device device;

    /**
     * Runs before each test, so every test starts with the server started and a Device of its own.
     */
    @Before
    public void setUp() throws Exception {
        Device.startServer();
        device = new Device();
    }

    @Test
    public void mapButtonShowsOneMarkerPerResultAndSwitchesBackToTheTabs() throws Exception {
        // A real search whose header reads 10 of 12 companies; the map then holds the 10 loaded
        // results.
        searchBakeries();
        device.click(device.find("action_btn"));
        device.settle();
        assertTrue(device.top() instanceof MapboxActivity);

        // These are the parsed results the map was built from. Marker i is compared with item i,
        // so this search's markers come in list order with none skipped.
        List<Item> items = ((RensavelApplication) RuntimeEnvironment.getApplication()).getYellowPagesResponseData().getChannel().getItems();
        List<View> markers = Device.markers(map());
        // Ten markers for ten loaded items, so every result of this search carries coordinates.
        assertEquals(10, markers.size());
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(items.get(i).getItemDetails().getLatitude(), ((Marker) markers.get(i).getTag()).getPosition().getLatitude(), 0);
        }

        // The same header button toggles back to the tabs, and the count still shows there, so the
        // result data survives the round trip.
        device.click(device.find("action_btn"));
        device.settle();
        assertTrue(device.top() instanceof PagesTabActivity);
        assertTrue(device.texts().contains("Firmen: 10 von 12"));
    }

    @Test
    public void markerTapHighlightsItAndOpensInfoWindowAndPanelWithCall() throws Exception {
        // RESULTS has six items, and marker "5" is the sixth, the listing with an address and a
        // phone.
        openMapOn(RESULTS);
        device.click(markerView("5"));
        // Runs the queued main-looper work, so the info window and panel are filled before the
        // texts are read.
        idle();

        String texts = device.texts();
        // The number counts only list items with details: the sponsored copy is 1, the one near
        // 0/0 is 2, the one without details is skipped, so this listing is 3. The whole text dump
        // is the failure message.
        assertTrue(texts, texts.contains("rensavel_infowindow_title: 3. Gasthaus Eck"));
        // The description joins street, postal code and city from the contact block that ext
        // writes.
        assertTrue(texts.contains("rensavel_infowindow_description: Eckgasse 1, 1070 Wien"));
        assertTrue(texts.contains("bottom_map_info_container_title: 3. Gasthaus Eck"));
        // The tapped marker's icon is redrawn in the highlight colour that iconColor samples.
        assertEquals(0xffe2001a, iconColor("5"));
        // A tap also centres the map on the marker's latitude.
        assertEquals(48.2, centre().getLatitude(), 0);

        device.click(device.find("bottom_map_info_container_call_button"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialler gets the display form of the number with its spaces, not the telephone
        // element's text, which ext strips of spaces.
        assertEquals("tel:+43 1 5550505", dial.getDataString());
    }

    @Test
    public void showOnMapFromTheDetailsSelectsThatListingAndTheLinkOpensItsDetails() throws Exception {
        searchBakeries();
        // Opens the second result's details through its list-number prefix.
        device.perform("click:2.");
        device.waitFor("Auf Karte anzeigen");
        device.perform("click:Auf Karte anzeigen");
        // Waiting for the info window title shows that the map opened with this listing already
        // selected.
        device.waitFor("rensavel_infowindow_title: 2. Bäckerei Kornfeld");

        assertTrue(device.texts().contains("bottom_map_info_container_title: 2. Bäckerei Kornfeld"));
        List<Marker> selected = map().getSelectedMarkers();
        // Exactly one marker is selected, the one at the listing's latitude.
        assertEquals(1, selected.size());
        assertEquals(48.17207, selected.get(0).getPosition().getLatitude(), 0);

        device.click(device.find("rensavel_infowindow_link_detail"));
        // The info window's link leads back to the detail screen of the same listing.
        device.waitFor("YDStreet:  Reumannplatz 4");
    }

    @Test
    public void routeOpensTheMapsAppAndFindNearbyTheSearchBarWithTheAddress() throws Exception {
        openMapOn(RESULTS);
        device.click(markerView("5"));
        idle();

        device.click(device.find("buttonMapGetDirection"));
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.google.android.apps.maps", route.getPackage());
        // The route goes to the maps app's package as a geo query on the address; the trailing
        // space is part of the address string the app builds.
        assertEquals("geo:0,0?q=Eckgasse 1, 1070 Wien ", route.getDataString());

        device.click(device.find("buttonFindNearby"));
        idle();
        // Find nearby puts the same address, trailing space included, into the search bar's
        // location field.
        assertEquals("Eckgasse 1, 1070 Wien ", ((TextView) device.find("location_text")).getText().toString());
    }

    @Test
    public void myLocationCentresTheMapOrWarnsWhenLocationIsOff() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and has a fresh last known fix, so opening the map centres on that fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.0707);
        fix.setLongitude(15.4395);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        openMap();
        assertEquals(47.0707, centre().getLatitude(), 0);
        // Centring on the user's location also sets zoom 10.
        assertEquals(10, map().getZoom(), 0);

        // Both providers off: the map stays on Austria and a dialog leads to the settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openMap();
        // With no provider the map keeps its default centre.
        assertEquals(47.52462, centre().getLatitude(), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void markersSkipItemsWithoutCoordinatesAndNumberOnlyTheListWithDetails() throws Exception {
        openMapOn(RESULTS);

        // Sponsored entry 0 and banner 1 come first; the list starts at 2: its copy of the
        // sponsored entry (2), the item without details (3) and the one next to 0/0 (4) get none.
        List<View> markers = Device.markers(map());
        // Content descriptions are each item's index in the parsed results, ads included, not the
        // marker's position; markerView looks markers up by this string.
        assertEquals(3, markers.size());
        assertEquals("0", markers.get(0).getContentDescription());
        assertEquals("1", markers.get(1).getContentDescription());
        assertEquals("5", markers.get(2).getContentDescription());

        // The copy and the one next to 0/0 use up numbers 1 and 2; sponsored markers have none.
        device.click(markerView("0"));
        idle();
        assertTrue(device.texts().contains("rensavel_infowindow_title: Café Anzeige"));
        // A sponsored marker is highlighted in the same colour as a list marker.
        assertEquals(0xffe2001a, iconColor("0"));
        // Without a phone the call button goes and the panel is left as it was.
        assertFalse(device.find("bottom_map_info_container").isShown());
    }

    private void searchBakeries() throws Exception {
        // A real search, waiting for its count header before the map or the details are opened.
        device.launch("Bäckerei");
        device.waitFor("Firmen: 10 von 12");
    }

    /** Puts results into the app as a search does and opens the map as the header button does. */
    private void openMapOn(String xml) throws Exception {
        // The parser fills a fresh PagesResponse from the XML, and the result replaces what the
        // application held, which is where the map takes its items from.
        RensavelApplication application = (RensavelApplication) RuntimeEnvironment.getApplication();
        application.setYellowPagesResponseData(new XMLDataParser().parse(xml, new PagesResponse()));
        openMap();
    }

    private void openMap() {
        // The user allows the location when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Started with no extras, so the activity takes everything from the application object.
        device.start(new Intent(RuntimeEnvironment.getApplication(), MapboxActivity.class));
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including the map's marker and camera
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MapView map() {
        return (MapView) device.top().findViewById(R.id.mapboxview);
    }

    /** Where the app has centred the map. */
    private LatLng centre() {
        return Device.mapCentre((FragmentActivity) device.top());
    }

    private View markerView(String index) {
        // The marker view whose content description equals index.
        return Device.marker(map(), index);
    }

    /** The colour at the top middle of a marker's icon. */
    private int iconColor(String index) {
        Marker marker = (Marker) markerView(index).getTag();
        // Samples x = width / 2, y = 2; on a 40-pixel-wide icon that is pixel (20, 2), near the
        // top edge.
        return marker.getIcon().getBitmap().getPixel(marker.getIcon().getBitmap().getWidth() / 2, 2);
    }

    private static String item(String type, String title, String uid, String ext) {
        // A null type gives a plain list item; uid also serves as guid.
        return "<item" + (type == null ? "" : " type=\"" + type + "\"") + "><title>" + title + "</title><uid>" + uid
                + "</uid><guid>" + uid + "</guid>" + ext + "</item>";
    }

    private static String ext(double lat, double lon, String street, String phone) {
        // A null street writes coordinates only. A street needs a phone as well, since
        // phone.replace runs in the same branch. Postal code and city are always 1070 and Wien.
        // The display attribute keeps the spaces, while the element text drops them, so "+43 1
        // 5550505" becomes "+4315550505".
        return "<itemExt type=\"company\"><coord lat=\"" + lat + "\" long=\"" + lon + "\"/>"
                + (street == null ? "" : "<contact><street>" + street + "</street><postalCode>1070</postalCode><city>Wien</city>"
                + "<contactInfo><telephone display=\"" + phone + "\">" + phone.replace(" ", "") + "</telephone></contactInfo></contact>")
                + "</itemExt>";
    }
}
