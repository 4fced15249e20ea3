// Stand-in for the Mapbox SDK MapView (a native GL renderer): draws no map; it keeps the camera,
// markers, selection and listeners, and shows the marker icons side by side as clickable children.
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private static final int MARKERS_PER_ROW = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<OnMapChangedListener> onMapChangedListeners = new ArrayList<>();
    private LatLng latLng = new LatLng(0, 0);
    private double zoom;
    private long nextMarkerId;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DC);
    }

    // Nothing is rendered, so the style and the rotation gesture change nothing.
    public void setStyleUrl(String styleUrl) {
    }

    public void setRotateEnabled(boolean rotateEnabled) {
    }

    public void setLatLng(LatLng latLng) {
        setLatLng(latLng, false);
    }

    /**
     * The animated flag is ignored; Mapbox would animate the camera, here it jumps at once.
     */
    public void setLatLng(LatLng latLng, boolean animated) {
        this.latLng = latLng;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getZoom() {
        return zoom;
    }

    /**
     * Centers on the middle of the coordinates; nothing is drawn, so the zoom stays.
     */
    public void setVisibleCoordinateBounds(LatLng[] coordinates, RectF padding, boolean animated) {
        // Padding and the animated flag are ignored; Mapbox fits the bounds inside the padding.
        if (coordinates.length > 0) {
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (LatLng coordinate : coordinates) {
                minLat = Math.min(minLat, coordinate.getLatitude());
                maxLat = Math.max(maxLat, coordinate.getLatitude());
                minLon = Math.min(minLon, coordinate.getLongitude());
                maxLon = Math.max(maxLon, coordinate.getLongitude());
            }
            latLng = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        }
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        final Marker marker = markerOptions.getMarker();
        marker.setId(nextMarkerId++);
        ImageView view = new ImageView(getContext());
        // An icon is required here, as a null one throws; Mapbox draws its default marker when
        // none is set.
        view.setImageBitmap(marker.getIcon().getBitmap());
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        // A tap on the icon takes the path of a real marker tap.
        view.setOnClickListener(v -> selectMarker(marker));
        markers.put(marker, view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrangeMarkers();
        return marker;
    }

    /**
     * The icons stand side by side in rows, in the order they were added.
     */
    private void arrangeMarkers() {
        int index = 0;
        for (Map.Entry<Marker, ImageView> entry : markers.entrySet()) {
            Bitmap icon = entry.getKey().getIcon().getBitmap();
            LayoutParams params = (LayoutParams) entry.getValue().getLayoutParams();
            params.leftMargin = index % MARKERS_PER_ROW * icon.getWidth();
            params.topMargin = index / MARKERS_PER_ROW * icon.getHeight();
            index++;
        }
        requestLayout();
    }

    public void removeMarker(Marker marker) {
        marker.hideInfoWindow();
        selectedMarkers.remove(marker);
        removeView(markers.remove(marker));
        arrangeMarkers();
    }

    public void removeAllAnnotations() {
        deselectMarkers();
        for (ImageView view : markers.values()) {
            removeView(view);
        }
        markers.clear();
    }

    /**
     * As a real tap: the other markers are deselected, the click listener runs, and unless it
     * returns true the adapter's view opens as the info window.
     */
    public void selectMarker(final Marker marker) {
        if (selectedMarkers.contains(marker)) {
            return;
        }
        deselectMarkers();
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled && infoWindowAdapter != null) {
            View infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow != null) {
                infoWindow.setOnClickListener(v -> {
                    if (onInfoWindowClickListener == null || !onInfoWindowClickListener.onMarkerClick(marker)) {
                        marker.hideInfoWindow();
                    }
                });
                marker.showInfoWindow(infoWindow, this);
            }
        }
        selectedMarkers.add(marker);
    }

    private void deselectMarkers() {
        for (Marker marker : selectedMarkers) {
            marker.hideInfoWindow();
        }
        selectedMarkers.clear();
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(selectedMarkers);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        onMapChangedListeners.add(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /**
     * The map reports 6 (style loaded) and then 10 (frame fully rendered), later on the main looper.
     */
    public void onResume() {
        handler.post(() -> {
            for (int change : new int[] {6, 10}) {
                for (OnMapChangedListener listener : onMapChangedListeners) {
                    listener.onMapChanged(change);
                }
            }
        });
    }

    public void onPause() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Saves nothing, unlike Mapbox, which stores the camera and settings, so a recreated map
     * restarts centred on 0,0 at zoom 0.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A tap on the map itself deselects the markers and reports the current centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            deselectMarkers();
            if (onMapClickListener != null) {
                // The current centre goes out, not the touched point as in Mapbox, and any lifted
                // finger counts, even at the end of a drag.
                onMapClickListener.onMapClick(latLng);
            }
        }
        return true;
    }

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }
}
