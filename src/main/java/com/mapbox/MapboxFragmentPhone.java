/*
 * Phone variant of the map fragment: it inflates its layout, carries an optional Item to select in
 * its arguments, and ties map clicks to a bottom info panel. When a marker is tapped, the listener
 * resolves its MarkerItem from the marker title, highlights it through selectMarker, and fills the
 * panel with the title and a dial button. Tapping the info window, or empty map while no marker is
 * selected, hides the panel. The info window adapter builds a custom view from the same MarkerItem
 * and clears the pending item to select.
 */
package com.mapbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Item;
import com.mapbox.mapboxsdk.annotations.RensavelInfoWindowView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import java.util.List;

public class MapboxFragmentPhone extends MapboxFragmentAbstract {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mapbox, container, false);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MapboxFragmentPhone.
     */
    public static MapboxFragmentPhone newInstance(Item itemToSelect) {
        MapboxFragmentPhone fragment = new MapboxFragmentPhone();
        Bundle args = new Bundle();

        // The Item is stored only when it is non-null, so otherwise the base onCreate leaves
        // itemToSelect null.
        if (itemToSelect != null) {
            args.putSerializable(CURRENT_ITEM, itemToSelect);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public MapboxFragmentPhone() {
        super();
    }

    /**
     * The base class calls this after every rebuild of the markers, so each call replaces the
     * previously set adapter and listeners.
     */
    public void setOnMarkerClickEvent() {
        // Default view for highlighting marker
        RensavelInfoWindowAdapter infoWindowAdapter = new RensavelInfoWindowAdapter();
        mapView.setInfoWindowAdapter(infoWindowAdapter);

        RensavelOnMarkerClickListener rensavelOnMarkerClickListener = new RensavelOnMarkerClickListener();

        mapView.setOnMarkerClickListener(rensavelOnMarkerClickListener);


        mapView.setOnInfoWindowClickListener(new MapView.OnInfoWindowClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // It seems that we don't hide InfoWindow when click on info window (we have only this). So when we click on it, it will be hidden
                // but we need to hide bottom info widget.
                hideBottomMapInfoContainer();
                return false;
            }
        });

        // To hide widget with number and call button when clicking on empty map
        mapView.setOnMapClickListener(new MapView.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A map click while a marker is still selected leaves the panel visible.
                List<Marker> selectedMarkers = mapView.getSelectedMarkers();
                if (selectedMarkers == null || selectedMarkers.isEmpty()) {
                    hideBottomMapInfoContainer();
                }
            }
        });

    }

    private void hideBottomMapInfoContainer() {
        LinearLayout bottomInfoContainer = (LinearLayout)getActivity().findViewById(R.id.bottom_map_info_container);
        bottomInfoContainer.setVisibility(View.GONE);
    }

    public class RensavelInfoWindowAdapter implements MapView.InfoWindowAdapter {
        @Nullable
        @Override
        public View getInfoWindow(Marker marker) {
            // If the title matches no MarkerItem, the view is still shown, but without a title,
            // address or sid.
            MarkerItem markerItem = mapMarkerIdMarkerItem.get(marker.getTitle());
            RensavelInfoWindowView rensavelInfoWindowView = (RensavelInfoWindowView) LayoutInflater.from(mapView.getContext())
                    .inflate(R.layout.mapbox_infowindow_view, mapView, false);

            if (markerItem != null) {
                rensavelInfoWindowView.setTitle(markerItem.getTitle());
                rensavelInfoWindowView.setAddress(markerItem.getAddress());
                rensavelInfoWindowView.setCryptedSid(markerItem.getCryptedSid());
            }

            rensavelInfoWindowView.initialize(mapView.getContext());
            // The pending item has been shown, so it is not selected again
            itemToSelect = null;
            return rensavelInfoWindowView;
        }
    }

    public class RensavelOnMarkerClickListener implements MapView.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // An unknown title does nothing, and the click still returns false.
            final MarkerItem markerItem = mapMarkerIdMarkerItem.get(marker.getTitle());
            if (markerItem != null) {
                MapboxFragmentPhone.this.selectMarker(markerItem);
                LinearLayout bottomMapInfoContainer = (LinearLayout) getActivity().findViewById(R.id.bottom_map_info_container);
                TextView bottomTitle = (TextView) bottomMapInfoContainer.findViewById(R.id.bottom_map_info_container_title);
                bottomTitle.setText(markerItem.getTitle());
                Button bottomCallButton = (Button) bottomMapInfoContainer.findViewById(R.id.bottom_map_info_container_call_button);
                // Without a phone number, only the button is hidden and the panel's visibility is
                // left as it was.
                if (markerItem.getPhoneNumber() != null) {
                    bottomCallButton.setText(markerItem.getPhoneNumber());
                    bottomCallButton.setVisibility(View.VISIBLE);
                    bottomCallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the dialer with a trimmed tel: URI instead of calling
                            // directly, then reports the call to analytics with -1 as the third
                            // argument.
                            String uri = "tel:" + markerItem.getPhoneNumber();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(uri.trim()));
                            v.getContext().startActivity(intent);

                            AnalyticsFacade.sendCall(v.getContext(), markerItem.getItem().getUid(), -1, markerItem.getItem().getAdvertisementType(), markerItem.getPhoneNumber());
                        }
                    });
                    // Slides the panel from one full height of itself below its place up to its
                    // final position over 200 ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,0f,
                            Animation.ABSOLUTE,0f,
                            Animation.RELATIVE_TO_SELF,1f,
                            Animation.RELATIVE_TO_SELF,0f);
                    translateAnimation.setDuration(200);
                    bottomMapInfoContainer.setAnimation(translateAnimation);
                    bottomMapInfoContainer.setVisibility(View.VISIBLE);
                }
                else {
                    bottomCallButton.setVisibility(View.GONE);
                }
            }
            // Returns false so this listener does not report the click as consumed.
            return false;
        }
    }
}
