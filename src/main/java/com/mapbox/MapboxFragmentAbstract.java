/*
 * Shows the current tab's search results as map markers and keeps them in step with selection. On
 * each resume, showSearchResultsOnMap clears the map and its three bookkeeping collections. It
 * then adds advertisement, category banner and company markers through buildItemAndAddMarker, and
 * buildIcon draws each icon from an inflated layout. Every marker's title is its index string, and
 * the same string keys both currentMarkers and mapMarkerIdMarkerItem, so the click handlers that
 * subclasses register in setOnMarkerClickEvent can map a Marker back to its MarkerItem. Selecting
 * a marker redraws it highlighted, un-highlights the others and recenters the camera; mapView must
 * be bound in onViewCreated before any of this runs.
 */
package com.mapbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.utils.Utils;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public abstract class MapboxFragmentAbstract extends Fragment {
    /**
     * getMapboxFragment also looks the fragment up under this tag, so the fragment must be added
     * with it for that lookup to succeed.
     */
    public static final String TAG = "MapboxFragment";
    /**
     * Argument key under which a factory stores a Serializable Item; onCreate reads it into
     * itemToSelect.
     */
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    protected static final double DEFAULT_LATITUDE = 47.52462;
    protected static final double DEFAULT_LONGITUDE = 14.354267;
    protected static final double DEFAULT_ZOOM = 6;
    protected static final double DEFAULT_ZOOM_ON_ONE_MARKER = 8;

    /**
     * With the multiplier at 1, icons are FLAG_WIDTH by FLAG_HEIGHT density-independent pixels,
     * e.g. 58 by 90 pixels at density 2.
     */
    protected static final double FLAG_GOLD_MULTIPLIER = 1;
    protected static final int FLAG_WIDTH = 29;
    protected static final int FLAG_HEIGHT = 45;

    protected String cameFrom = "list";

    protected OnFragmentInteractionListener mListener;
    /**
     * Camera target; it starts at the default coordinates and is overwritten by a user location
     * fix or by selecting a marker.
     */
    protected LatLng currentLatLng = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    protected MapView mapView = null;
    /**
     * Keyed by String.valueOf(marker index) and holds every marker drawn on the map; fitting the
     * bounds and selection both read from it.
     */
    protected Map<String, MarkerItem> currentMarkers = new HashMap<>();
    /**
     * Same keys and values as currentMarkers, but looked up by Marker.getTitle(), which addMarker
     * sets to the index string.
     */
    protected Map<String, MarkerItem> mapMarkerIdMarkerItem = new HashMap<>();
    /**
     * Uids already drawn during the current rebuild, so an item that appears both as an
     * advertisement and as a company gets only its first marker.
     */
    protected Set<String> currentMarkerUids = new HashSet<>();
    /**
     * Item to select once the map has loaded; it comes from the fragment arguments and is passed
     * to selectItem by the map change listener.
     */
    protected Item itemToSelect = null;
    /**
     * Records that change 6 has been seen; nothing resets it, so after the first 6 every change 10
     * calls selectItem.
     */
    private int lastMapChange = 0;

    public abstract void setOnMarkerClickEvent();

    /**
     * Returns null when no fragment with TAG is attached, since casting a null reference succeeds.
     */
    public static MapboxFragmentAbstract getMapboxFragment(FragmentActivity activity) {
        return (MapboxFragmentAbstract)activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    public MapboxFragmentAbstract() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(CURRENT_ITEM)) {
            this.itemToSelect = (Item)getArguments().getSerializable(CURRENT_ITEM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mapboxview);
        mapView.setStyleUrl("mapbox://styles/mapbox/streets-v8");
        mapView.setLatLng(this.currentLatLng);
        mapView.setZoom(DEFAULT_ZOOM);
        // Style, center and zoom are set first, then MapView.onCreate receives the saved state;
        // the lifecycle overrides below keep forwarding to this same view.
        mapView.onCreate(savedInstanceState);
        mapView.setRotateEnabled(false);
        super.onViewCreated(view, savedInstanceState);
        // Needs the fragment attached, because it reads the application from getActivity().
        moveMapToUserLocation();
        mapView.addOnMapChangedListener(new MapView.OnMapChangedListener() {

            @Override
            public void onMapChanged(int change) {
                // Select the pending item once the map has finished changing after event 6
                switch (change){
                    case 6:
                        lastMapChange = 6;
                        break;
                    case 10:
                        // selectItem returns early on null, so these repeated calls do nothing
                        // once itemToSelect has been cleared.
                        if (lastMapChange == 6) {
                            selectItem(itemToSelect);
                        }
                }
            }
        });
    }

    public void clearMarkerFromMap() {
        mapView.removeAllAnnotations();
    }

    /**
     * Redraws each highlighted marker with the normal icon; putting a new value under an existing
     * key is not a structural change to a HashMap, so iterating keySet at the same time does not
     * throw.
     */
    public void unselectMarkers() {
        MarkerItem currentMarker;
        for(String index : currentMarkers.keySet()) {
            currentMarker = currentMarkers.get(index);
            if(currentMarker.isHighlighted()) {
                replaceMarker(currentMarker, false);
            }
        }
    }

    private void moveMapToCurrentLatLng(int zoomLevel) {
        // Always move map to center
        mapView.setLatLng(this.currentLatLng, false);

        // Zoom in if the map is zoomed out further than the requested level
        if (zoomLevel > mapView.getZoom()) {
            // For example, a requested level of 10 at zoom 6 sets 10, while at zoom 12 nothing
            // changes.
            mapView.setZoom(zoomLevel);
        }
    }

    /**
     * Finds the first marker whose item has the same uid by a linear scan and asks the MapView to
     * select it; a uid with no marker is ignored silently.
     */
    public void selectItem(Item item) {
        MarkerItem markerItemFound = null;
        if (item == null) {
            Log.e("", "Item is null");
            return;
        }

        for(String markerPosition : currentMarkers.keySet()){
            MarkerItem markerItem = currentMarkers.get(markerPosition);
            if(markerItem.getItem().getUid().equals(item.getUid())) {
                markerItemFound = markerItem;
                break;
            }
        }

        if(markerItemFound != null) {
            mapView.selectMarker(markerItemFound.getMarker());
        }
    }

    /**
     * Makes the marker's position the new camera target, clears old highlights, redraws this
     * marker highlighted and moves the camera there, zoomed to at least 10.
     */
    public void selectMarker(MarkerItem markerItem){
        if (markerItem == null) {
            Log.e("", "MarkerItem is null");
            return;
        }
        this.currentLatLng = markerItem.getMarker().getPosition();

        unselectMarkers();
        // The entry is fetched again by index so that the MarkerItem stored in the maps is the one
        // replaced; afterwards it holds a new Marker object.
        replaceMarker(this.currentMarkers.get(String.valueOf(markerItem.getIndex())), true);
        moveMapToCurrentLatLng(10);
    }

    /**
     * The icon is not changed in place: the old marker is removed and a new one is added at the
     * same position with the same text and index title. Both maps are then pointed at the same
     * MarkerItem.
     */
    private void replaceMarker(MarkerItem markerItem, boolean highlighted){

        LatLng position = markerItem.getMarker().getPosition();
        String markerText = markerItem.getMarkerText();
        mapView.removeMarker(markerItem.getMarker());
        Marker marker = addMarker(String.valueOf(markerItem.getIndex()), markerText, position, markerItem.isStar(), highlighted);
        markerItem.setMarker(marker);
        markerItem.setHighlighted(highlighted);
        this.currentMarkers.put(String.valueOf(markerItem.getIndex()), markerItem);
        this.mapMarkerIdMarkerItem.put(String.valueOf(markerItem.getIndex()), markerItem);
    }

    public void showSearchResultsOnMap() {
        RensavelApplication application = (RensavelApplication) getActivity().getApplication();
        PagesResponse responseSearch = application.getPagesResponseForCurrentTab();

        // Info windows are hidden before removeAllAnnotations so none stays open for a marker that
        // is about to disappear.
        List<Marker> selectedMarkers = mapView.getSelectedMarkers();
        for (Marker selectedMarker : selectedMarkers) {
            selectedMarker.hideInfoWindow();
        }

        mapView.removeAllAnnotations();
        // All three collections are emptied together so the uid check and the index lookups match
        // only the freshly drawn markers.
        mapMarkerIdMarkerItem.clear();
        currentMarkers.clear();
        currentMarkerUids.clear();

        // With no items or no channel info, the map is left empty and only the bounds fit runs.
        if (responseSearch == null || responseSearch.getChannel() == null || responseSearch.getChannel().getItems() == null) {
            fitMapAndZoomOnCurrentMarker();
            return;
        }

        ChannelInfo channelInfo = responseSearch.getChannel().getChannelInfo();

        if (channelInfo == null) {
            fitMapAndZoomOnCurrentMarker();
            return;
        }

        // Indexes run through the adverts first, then the banner, then the companies; for example,
        // two adverts and a banner take indexes 0, 1 and 2, and companies start at 3.
        int indexCurrentMarker = 0;

        List<Item> adverts = channelInfo.getMobsponAdvertisements();
        for (int i = 0; i < adverts.size(); i++) {
            buildItemAndAddMarker(adverts.get(i), indexCurrentMarker,-1, true);
            indexCurrentMarker++;
        }

        // Add category banner
        if (channelInfo != null && channelInfo.getCategoryBanner() != null) {
            buildItemAndAddMarker(channelInfo.getCategoryBanner(), indexCurrentMarker,-1, true);
            indexCurrentMarker++;
        }

        this.addCompanies(responseSearch, indexCurrentMarker);
        // Registered after the markers exist, so subclass handlers can resolve every title.
        this.setOnMarkerClickEvent();
        fitMapAndZoomOnCurrentMarker();

    }

    /**
     * indexCurrentMarker advances for every item, but the visible number advances only for items
     * with details. Starting at index 3 with A (details), B (none) and C (details), A gets index 3
     * and label 1, and C gets index 5 and label 2. The return value is the next label number.
     */
    private int addCompanies(PagesResponse responseSearch, int indexCurrentMarker) {
        List<Item> items = responseSearch.getChannel().getItems();
        Item item;
        int positionMarker = 1;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.getItemDetails() != null) {
                buildItemAndAddMarker(item, indexCurrentMarker, positionMarker, false);
                positionMarker++;
            }
            indexCurrentMarker++;
        }
        return positionMarker;
    }

    /**
     * Skips items without details, items with latitude or longitude strictly between -1 and 1
     * (e.g. latitude 0.5), and uids already drawn; every path returns positionMarker unchanged.
     */
    public int buildItemAndAddMarker(Item item, int index, int positionMarker, boolean star) {
        if (item == null || item.getItemDetails() == null) {
            return positionMarker;
        }

        LatLng latLng = new LatLng(item.getItemDetails().getLatitude(), item.getItemDetails().getLongitude());
        if ((latLng.getLatitude() > -1 && latLng.getLatitude() < 1) || (latLng.getLongitude() > -1 && latLng.getLongitude() < 1)) {
            return positionMarker;
        }

        if (currentMarkerUids.contains(item.getUid())) {
            return positionMarker;
        }

        String markerText;

        if(star) {
            markerText = "advertisement";
        } else {
            markerText = "" + positionMarker;
        }

        Marker marker = addMarker(String.valueOf(index), markerText, latLng, star, false);
        currentMarkerUids.add(item.getUid());
        // Starred entries are stored with positionMarker -1, as passed by showSearchResultsOnMap.
        MarkerItem markerItem = new MarkerItem(item, marker, positionMarker, index, star, false);
        this.currentMarkers.put(String.valueOf(index), markerItem);
        this.mapMarkerIdMarkerItem.put(String.valueOf(index), markerItem);
        return positionMarker;
    }

    /**
     * Builds a String from the raw MD5 bytes of the position's text; if the digest cannot be
     * obtained, it returns the plain position text instead.
     */
    protected String getHashMarkerPosition(Marker marker){
        String s;
        try{
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] array = digest.digest(marker.getPosition().toString().getBytes());
            s = new String(array);
        }catch(Exception e){
            s = marker.getPosition().toString();
        }
        return s;
    }

    /**
     * The title carries the index string, which listeners use as the key into
     * mapMarkerIdMarkerItem.
     */
    private Marker addMarker(String index, String markerText, LatLng latLng, boolean star, boolean highlighted) {
        Icon icon = buildIcon(markerText, star, highlighted);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon).title(index);
        mapView.addMarker(markerOptions);
        // The Marker is read back from the options after they have been passed to
        // mapView.addMarker.
        return markerOptions.getMarker();
    }

    /**
     * Picks one of four layouts by star and highlighted. Only the non-star layouts get the text,
     * and text longer than two characters, such as "100", drops to 10dip.
     */
    protected Icon buildIcon(String markerText, boolean star, boolean highlighted) {
        View userMarker;
        if (!star) {
            if (highlighted) {
                userMarker = getActivity().getLayoutInflater().inflate(R.layout.map_marker_highlighted, null, false);
            }
            else {
                userMarker = getActivity().getLayoutInflater().inflate(R.layout.map_marker, null, false);
            }

            TextView markerTextView = (TextView) userMarker.findViewById(R.id.marker_text);

            if (StringUtils.isNotEmpty(markerText) && markerText.length() > 2) {
                markerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }

            markerTextView.setText(markerText);
        }
        else {
            if (highlighted) {
                userMarker = getActivity().getLayoutInflater().inflate(R.layout.map_marker_gold_highlighted, null, false);
            }
            else {
                userMarker = getActivity().getLayoutInflater().inflate(R.layout.map_marker_gold, null, false);
            }

        }

        float density = getActivity().getResources().getDisplayMetrics().density;
        // The detached view is measured and laid out to a fixed pixel size so it has dimensions
        // before it is drawn into the bitmap.
        userMarker = measure(getActivity(), (int)(FLAG_GOLD_MULTIPLIER * FLAG_WIDTH * density), (int)(FLAG_GOLD_MULTIPLIER * FLAG_HEIGHT * density), userMarker);
        Bitmap bitmapMarker = Bitmap.createBitmap(userMarker.getMeasuredWidth(), userMarker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapMarker);
        userMarker.draw(canvas);

        IconFactory mIconFactory = IconFactory.getInstance(getActivity());

        Icon icon = mIconFactory.fromBitmap(bitmapMarker);

        return icon;
    }


    private void fitMapAndZoomOnCurrentMarker() {
        // The same padding on all four sides keeps markers at the edge away from the map border.
        float paddingBoundingBox = 200;
        mapView.setVisibleCoordinateBounds(getCoordinates(this.currentMarkers), new RectF(paddingBoundingBox, paddingBoundingBox, paddingBoundingBox, paddingBoundingBox), true);
    }

    /**
     * The array order follows HashMap iteration, not marker index.
     */
    private LatLng[] getCoordinates(Map<String,MarkerItem> mapboxItems) {
        int itemsCount = mapboxItems.size();
        LatLng[] coordinates = new LatLng[itemsCount];
        int i = 0;
        for(String key : mapboxItems.keySet()){
            coordinates[i] = mapboxItems.get(key).getLatLng();
            i += 1;
        }
        return coordinates;
    }

    protected View measure(Activity activity, int width, int height, View view) {
        // EXACTLY specs force the given width and height whatever the layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /**
     * Selects the marker stored under this index; an index with no marker clears all highlights
     * instead.
     */
    public void highlightMarker(int id) {
        MarkerItem markerItem = this.currentMarkers.get(String.valueOf(id));
        if (markerItem != null) {
            mapView.selectMarker(markerItem.getMarker());
        }
        else {
            this.unselectMarkers();
        }
    }

    /**
     * On a fix, the camera moves there zoomed to at least 10; on failure, only the
     * disabled-providers code shows a dialog, and other codes leave the map as it is.
     */
    public void moveMapToUserLocation() {
        RensavelApplication application = (RensavelApplication)getActivity().getApplication();
        application.getRensavelLocationManager().getLastSuitableLocation(getActivity().getApplicationContext(),
                new RensavelLocationManager.RensavelLocationRequest() {
                    @Override
                    public void locationRequestSuccess(Location location) {
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        moveMapToCurrentLatLng(10);
                    }

                    @Override
                    public void locationRequestFail(int errorCode) {
                        if (errorCode == RensavelLocationManager.PROVIDERS_DISABLED) {
                            Utils.showNoLocationDialog(MapboxFragmentAbstract.this);
                        }
                    }
                });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Rebuilds every marker from the current tab's results each time the fragment resumes.
        showSearchResultsOnMap();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
