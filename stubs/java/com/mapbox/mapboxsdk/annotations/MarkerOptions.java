// Stand-in for the Mapbox SDK MarkerOptions: builds the one Marker that MapView.addMarker puts on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {
    private final Marker marker = new Marker();

    public MarkerOptions position(LatLng position) {
        marker.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        marker.title = title;
        return this;
    }

    public Marker getMarker() {
        return marker;
    }
}
