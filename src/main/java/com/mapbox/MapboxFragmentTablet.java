/*
 * Tablet variant of the map fragment: it inflates the tablet layout and shows a blank info window
 * for every marker. On a marker tap, it highlights the marker and asks the hosting activity to
 * select the matching list entry. Its factory never stores an item to select, so the base class's
 * map change listener finds nothing to select.
 */
package com.mapbox;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.R;
import com.rensavel.listeners.tablet.RensavelTabletActionsListner;
import com.mapbox.mapboxsdk.annotations.RensavelInfoWindowEmptyView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.views.MapView;

public class MapboxFragmentTablet extends MapboxFragmentAbstract {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MapboxFragmentTablet.
     */
    public static MapboxFragmentTablet newInstance(String param1, String param2) {
        // Both parameters are ignored, and the arguments bundle stays empty.
        MapboxFragmentTablet fragment = new MapboxFragmentTablet();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MapboxFragmentTablet() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mapbox_tablet, container, false);
    }

    public void setOnMarkerClickEvent() {
        // Default view for highlighting marker
        mapView.setInfoWindowAdapter(new MapView.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(Marker marker) {
                // Every marker gets the same blank view, whatever its item.
                RensavelInfoWindowEmptyView rensavelInfoWindowEmptyView = (RensavelInfoWindowEmptyView) LayoutInflater.from(mapView.getContext())
                        .inflate(R.layout.mapbox_infowindow_empty_view, mapView, false);
                rensavelInfoWindowEmptyView.initialize(mapView.getContext());
                return rensavelInfoWindowEmptyView;
            }
        });
        RensavelTabletOnMarkerClickListener rensavelOnMarkerClickListener = new RensavelTabletOnMarkerClickListener();

        mapView.setOnMarkerClickListener(rensavelOnMarkerClickListener);
    }

    public class RensavelTabletOnMarkerClickListener implements MapView.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Resolves the tapped marker through its index title, as set by addMarker.
            MarkerItem markerItem = mapMarkerIdMarkerItem.get(marker.getTitle());
            selectMarker(markerItem);
            // The hosting activity must implement RensavelTabletActionsListner, or this cast throws.
            RensavelTabletActionsListner actionsListner = (RensavelTabletActionsListner) getActivity();
            // Passes the marker's index and Item so the activity can select the matching entry in
            // its list.
            actionsListner.selectListViewItem(markerItem.getIndex(), markerItem.getItem());

            return false;
        }
    }
}
