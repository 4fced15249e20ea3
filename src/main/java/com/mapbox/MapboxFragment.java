/*
 * Shows the current tab's search results as markers on a Mapbox map and shows details for a tapped
 * result. showResultsSearchOnMap reads the application's current PagesResponse, clears the map and
 * adds markers in three groups: advertisements, the category banner, then regular items. Only
 * regular items get a numbered bitmap icon and an entry in a title-keyed map of MapboxItem. That
 * same map is passed to the info window adapter and the marker click listener. findTitle turns a
 * running position counter back into an item and its display number. onViewCreated assigns
 * mapView, so it must run before the lifecycle callbacks that forward to it.
 */
package com.mapbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.ItemExt;
import com.rensavel.entity.PagesResponse;
import com.mapbox.mapboxsdk.annotations.RensavelInfoWindowView;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MapboxFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapboxFragment extends Fragment {
    /**
     * Initial camera center used by currentLatLng until an info window recenters the map.
     */
    private static final double DEFAULT_LATITUDE = 47.52462;
    private static final double DEFAULT_LONGITUDE = 14.354267;
    private static final double DEFAULT_ZOOM = 6.0;
    /**
     * Scale applied to the flag icon when star is set, making it 8% larger in both dimensions.
     */
    private static final double FLAG_GOLD_MULTIPLIER = 1.08;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private boolean star = false;
    private boolean highlighted = false;
    private String cameFrom = "list";
    private Item mCurrentItem = null;

    /**
     * Camera center; it starts at the default coordinates and is overwritten with a marker's
     * position whenever that marker's info window is built.
     */
    protected LatLng currentLatLng = new LatLng(DEFAULT_LATITUDE , DEFAULT_LONGITUDE);
    /**
     * Width of Flag.
     */
    public static final int FLAG_WIDTH = 29;

    /**
     * Height of Flag.
     */
    public static final int FLAG_HEIGHT = 45;
    /**
     * Stays null until onViewCreated, so calling showResultsSearchOnMap or any lifecycle callback
     * before then would dereference null.
     */
    private MapView mapView = null;

    private OnFragmentInteractionListener mListener;

    public MapboxFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MapboxFragment.
     */
    public static MapboxFragment newInstance(String param1, String param2) {
        MapboxFragment fragment = new MapboxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; a fragment created
        // with the empty constructor keeps both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mapbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map is looked up in the activity's view tree rather than in the inflated fragment
        // view.
        mapView = (MapView) getActivity().findViewById(R.id.mapboxview);
        mapView.setStyleUrl("mapbox://styles/mapbox/streets-v8");
        mapView.setLatLng(currentLatLng);
        mapView.setZoom(DEFAULT_ZOOM);
        // Style, center and zoom are set before the MapView's own onCreate receives the saved
        // state.
        mapView.onCreate(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebuilds all markers from scratch on each call and replaces every map listener, so the info
     * window adapter and click listener always see the current call's item map.
     */
    public void showResultsSearchOnMap() {
		/*
		 *  putting all markers with according info 
		 */
        RensavelApplication application = (RensavelApplication) getActivity().getApplication();

        PagesResponse responseSearch = application.getPagesResponseForCurrentTab();

        // Markers from a previous search are dropped so that repeated calls do not stack
        // duplicates.
        mapView.removeAllAnnotations();

        if (responseSearch != null && responseSearch.getChannel() != null && responseSearch.getChannel().getItems() != null) {
            ChannelInfo channelInfo = responseSearch.getChannel().getChannelInfo();

            if(channelInfo!=null){
                Map<String, MapboxItem> mapboxItems = new HashMap<String, MapboxItem>();
                List<Item> adverts = channelInfo.getMobsponAdvertisements();
                Item categoryBanner = channelInfo.getCategoryBanner();
                // Counts every advertisement, the banner and every item in the order findTitle
                // expects, including entries skipped for missing details or coordinates, so the
                // indexes stay aligned.
                int positionCounter = 0;
                // Advertisement markers get no title or icon, so they have no entry in mapboxItems
                // and their taps open nothing.
                for (int i = 0; i < adverts.size(); i++, positionCounter++) {

                    Item one = adverts.get(i);
                    ItemExt itemExt = one.getItemDetails();
                    if (itemExt == null) {
                        continue;
                    }
                    double longitude = itemExt.getLongitude();
                    double latitude = itemExt.getLatitude();
                    // Both coordinates strictly inside (-1, 1) count as missing; for example, lat
                    // 0.4 and lon -0.2 is skipped, but lat 47.5 and lon 0.4 is kept.
                    if (longitude > -1 && longitude < 1 && latitude > -1 && latitude < 1) {
                        continue;
                    }

                    mapView.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                }

                if (categoryBanner != null) {
                    if(categoryBanner.getItemDetails()!=null){
                        ItemExt itemExt = categoryBanner.getItemDetails();
                        double longitude = itemExt.getLongitude();
                        double latitude = itemExt.getLatitude();


                        if (longitude > -1 && longitude < 1 && latitude > -1 && latitude < 1) {
                            // coordinates around 0/0 are treated as missing
                        }else{
                            mapView.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                        }
                    }
                    // The banner occupies one counter slot whenever it exists, even if it has no
                    // details or no usable coordinates.
                    positionCounter++;
                }

                List<Item> items = responseSearch.getChannel().getItems();
                // Regular items start at a counter equal to the advert count plus one when there
                // is a banner, which matches noUiNumberCount in findTitle.
                for (int i = 0; i < items.size(); i++, positionCounter++) {

                    Item one = items.get(i);
                    if (one.getItemDetails() == null) {
                        continue;
                    }


                    ItemExt itemExt = one.getItemDetails();
                    double longitude = itemExt.getLongitude();
                    double latitude = itemExt.getLatitude();

                    if (longitude > -1 && longitude < 1 && latitude > -1 && latitude < 1) {
                        continue;
                    }

                    // With 2 adverts and a banner, the first item has counter 3, and findTitle
                    // returns items.get(0) numbered "1".
                    MapboxItem mapBoxItem = findTitle(positionCounter);
                    // The same string is used as the map key, the marker title and the badge text,
                    // so marker.getTitle() finds this entry later.
                    mapboxItems.put(mapBoxItem.getPosition(), mapBoxItem);

                    View userMarker = getActivity().getLayoutInflater().inflate(
                                    R.layout.map_marker, null, false);
                            TextView markerText = (TextView) userMarker
                                    .findViewById(R.id.marker_text);
                            markerText.setText(mapBoxItem.getPosition());
                            // Flag dimensions are given in dp and are converted to pixels with the
                            // screen density.
                            float density = getActivity().getResources().getDisplayMetrics().density;

                            // Casting truncates: at density 2 the flag is 58x90 px, or 62x97 px
                            // when star is set (62.64 and 97.2 rounded down).
                            userMarker = measure(getActivity(), (int) ((star ? FLAG_GOLD_MULTIPLIER : 1) * (FLAG_WIDTH * density)),
                                    (int) ((star ? FLAG_GOLD_MULTIPLIER : 1) * (FLAG_HEIGHT * density)), userMarker);

                            // The bitmap uses the exact measured size, because measure forced
                            // EXACTLY specs; this layout pass must happen before draw or the view
                            // would render at zero size.
                            Bitmap bitmapMarker = Bitmap.createBitmap(
                                    userMarker.getMeasuredWidth(),
                                    userMarker.getMeasuredHeight(),
                                    Bitmap.Config.ARGB_8888
                            );
                            Canvas canvas = new Canvas(bitmapMarker);
                            userMarker.draw(canvas);

                            IconFactory mIconFactory = IconFactory.getInstance(getActivity());
                            Icon icon = mIconFactory.fromBitmap(bitmapMarker);

                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(new LatLng(latitude, longitude))
                                    .title(mapBoxItem.getPosition())
                                    .icon(icon);

                            mapView.addMarker(markerOptions);
                            // This runs for every item, so the center ends on the last plotted
                            // item until the bounds call below overrides it.
                            mapView.setLatLng(mapBoxItem.getLatLng());
                }

                // Bounds cover only the numbered items in mapboxItems, not the adverts or the
                // banner, with 5 px padding on each side and an animated move.
                mapView.setVisibleCoordinateBounds(getCoordinates(mapboxItems), new RectF(5, 5, 5, 5), true);

                RensavelInfoWindoAdapter infoWindowAdapter = new RensavelInfoWindoAdapter(mapboxItems);
                mapView.setInfoWindowAdapter(infoWindowAdapter);
                RensavelOnMarkerClickListener rensavelOnMarkerClickListener = new RensavelOnMarkerClickListener(mapboxItems);
                mapView.setOnMarkerClickListener(rensavelOnMarkerClickListener);
                // Clicking an info window hides the bottom panel, and returning false leaves the
                // map's default handling in place.
                mapView.setOnInfoWindowClickListener(new MapView.OnInfoWindowClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        hideBottomMapInfoContainer();
                        return false;
                    }
                });
                // A tap on empty map closes the bottom panel only when no marker is still
                // selected, so the panel stays open while a marker is selected.
                mapView.setOnMapClickListener(new MapView.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng point) {
                        List<Marker> selectedMarkers = mapView.getSelectedMarkers();
                        if (selectedMarkers == null || selectedMarkers.isEmpty()) {
                            hideBottomMapInfoContainer();
                        }
                    }

                });

            }

        }
    }


    private void hideBottomMapInfoContainer(){
        ((LinearLayout) getActivity().findViewById(R.id.bottom_map_info_container)).setVisibility(View.GONE);
    }

    /**
     * extracts LatLng coordinates from MapBoxItems
     * @param mapboxItems
     * @return LatLng[]
     */
    private LatLng[] getCoordinates(Map<String, MapboxItem> mapboxItems){
        // The array order follows HashMap iteration, which does not matter for a bounding box; an
        // empty map yields an empty array.
        int itemsCount = mapboxItems.size();
        LatLng[] coordinates = new LatLng[itemsCount];
        int i = 0;
        for (String key : mapboxItems.keySet()) {
                coordinates[i] = mapboxItems.get(key).getLatLng();
                i++;
        }
       return coordinates;
    }

    /**
     * Sizes and lays out a view that is never attached to a window, so that it can be drawn into a
     * bitmap.
     */
    protected View measure(Activity activity, int width,
                           int height, View userMarker) {
        // EXACTLY specs force the view to the requested pixel size, so the measured size equals
        // width x height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        userMarker.measure(widthMeasureSpec, heightMeasureSpec);
        // Layout at the origin gives the view its bounds; draw needs these bounds.
        userMarker
                .layout(0, 0, width, height);
        return userMarker;
    }

    /**
     * Maps the combined counter used in showResultsSearchOnMap back to its source item; only
     * regular items receive a display number, counted from 1.
     */
    public MapboxItem findTitle(int position) {
        MapboxItem item = null;

        RensavelApplication application = (RensavelApplication) getActivity().getApplication();

        PagesResponse pagesResponse = application.getPagesResponseForCurrentTab();

        if (pagesResponse != null && pagesResponse.getChannel() != null && pagesResponse.getChannel().getChannelInfo() != null
                && pagesResponse.getChannel().getItems() != null) {
            ChannelInfo channelInfo = pagesResponse.getChannel().getChannelInfo();
            List<Item> adverts = channelInfo.getMobsponAdvertisements();
            Item categoryBanner = channelInfo.getCategoryBanner();
            List<Item> items = pagesResponse.getChannel().getItems();

            // Number of leading slots with no visible number: one per advert, plus one when there
            // is a banner.
            int noUiNumberCount = adverts.size();
            if (categoryBanner != null) {
                noUiNumberCount++;
            }
            Item itemForMapBox = null;
            String uiPrefixNumber = null;
            // For example, with 3 adverts and no banner, position 3 returns items.get(0) numbered
            // "1", and position 5 returns items.get(2) numbered "3".
            if (position >= noUiNumberCount) {
                itemForMapBox = items.get(position - noUiNumberCount);
                uiPrefixNumber = Integer.toString(position - noUiNumberCount + 1);
            } else if (position < adverts.size()) {
                itemForMapBox = adverts.get(position);
            } else if (position == adverts.size() && categoryBanner != null) {
                itemForMapBox = categoryBanner;
            }

            // Positions matching no branch leave both arguments null.
            item = new MapboxItem(itemForMapBox, uiPrefixNumber);

        } else if (mCurrentItem != null) {
            item = new MapboxItem(mCurrentItem, Integer.toString(position + 1));
        } else {
            item = new MapboxItem(null, null);
        }
        return item;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Every lifecycle callback forwards to mapView after the superclass call, which the MapView
     * needs to manage its rendering and resources.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Fills and shows the bottom info panel for a tapped numbered marker, looking the marker up by
     * its title in the shared item map.
     */
    public class RensavelOnMarkerClickListener implements MapView.OnMarkerClickListener {
        private Map<String, MapboxItem> mapboxItems;

        public RensavelOnMarkerClickListener(Map<String, MapboxItem> mapboxItems) {
            this.mapboxItems = mapboxItems;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {

            final MapboxItem mapboxItem = mapboxItems.get(marker.getTitle());
            // Adverts and the banner have no title and no entry: the tap opens nothing.
            if (mapboxItem == null) {
                return true;
            }

            LinearLayout bottomMapInfoContainer = (LinearLayout) getActivity().findViewById(R.id.bottom_map_info_container);
            TextView bottomTitle = (TextView) bottomMapInfoContainer.findViewById(R.id.bottom_map_info_container_title);

            bottomTitle.setText(mapboxItem.getTitle());

            Button bottomCallButton = (Button) bottomMapInfoContainer.findViewById(R.id.bottom_map_info_container_call_button);
            // The panel is only revealed and animated when a phone number exists; otherwise only
            // the call button is hidden and the panel keeps its current visibility.
            if (mapboxItem.getPhoneNumber() != null) {
                bottomCallButton.setText(mapboxItem.getPhoneNumber());
                bottomCallButton.setVisibility(View.VISIBLE);
                bottomCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // but does not place the call.
                        String uri = "tel:" + mapboxItem.getPhoneNumber();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri.trim()));
                        v.getContext().startActivity(intent);
                    }
                });

                // Slides the panel up from one full panel height below its final position to its
                // final position, with no horizontal movement.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

                translateAnimation.setDuration(200);
                bottomMapInfoContainer.setAnimation(translateAnimation);

                bottomMapInfoContainer.setVisibility(View.VISIBLE);
            } else {
                bottomCallButton.setVisibility(View.GONE);
            }

            // Returning false lets the map continue its default click handling, which shows the
            // info window built by the adapter.
            return false;
        }
    }

    /**
     * Builds the custom info window for a marker from the shared title-keyed map.
     */
    public class RensavelInfoWindoAdapter implements MapView.InfoWindowAdapter {
        private Map<String, MapboxItem> mapboxItems;

        public RensavelInfoWindoAdapter(Map<String, MapboxItem> mapboxItems) {
            this.mapboxItems = mapboxItems;
        }

        @Nullable
        @Override
        public View getInfoWindow(Marker marker) {
            // Opening an info window also recenters the map on the marker with animation and
            // records that position as the fragment's current center.
            currentLatLng = marker.getPosition();
            mapView.setLatLng(currentLatLng, true);

            // The map is passed as parent only to resolve layout parameters; attachToRoot is
            // false, so the view is returned for the map to place.
            RensavelInfoWindowView rensavelInfoWindowView = (RensavelInfoWindowView) LayoutInflater.from(mapView.getContext())
                    .inflate(R.layout.mapbox_infowindow_view, mapView, false);

            // Only titled item markers have entries here; adverts and the banner have none.
            MapboxItem mapboxItem = mapboxItems.get(marker.getTitle());

            rensavelInfoWindowView.setTitle(mapboxItem.getTitle());
            rensavelInfoWindowView.setAddress(mapboxItem.getAddress());
            rensavelInfoWindowView.setCryptedSid(mapboxItem.getCryptedSid());
            rensavelInfoWindowView.initialize(mapView.getContext());

            return rensavelInfoWindowView;

        }
    }
}
