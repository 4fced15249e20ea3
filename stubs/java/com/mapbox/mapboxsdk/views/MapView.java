// Stand-in for the Mapbox SDK MapView (a native GL renderer): draws no map; it keeps camera, markers,
// selection and listeners, and shows each marker's icon and open info window as child views.
package com.mapbox.mapboxsdk.views;

import android.content.Context;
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
    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<OnMapChangedListener> onMapChangedListeners = new ArrayList<>();
    private LatLng latLng = new LatLng(0, 0);
    private double zoom;
    private LatLng[] pendingBounds;
    private RectF pendingPadding;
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

    public void setLatLng(LatLng latLng, boolean animated) {
        this.latLng = latLng;
        pendingBounds = null;
        requestLayout();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        pendingBounds = null;
        requestLayout();
    }

    public double getZoom() {
        return zoom;
    }

    /**
     * Centers on the coordinates and zooms so they fit inside the padding (pixels). Before the
     * view has a size, the fit waits for it.
     */
    public void setVisibleCoordinateBounds(LatLng[] coordinates, RectF padding, boolean animated) {
        pendingBounds = coordinates;
        pendingPadding = padding;
        if (getWidth() > 0 && coordinates.length > 0) {
            double minX = 1, maxX = 0, minY = 1, maxY = 0;
            for (LatLng coordinate : coordinates) {
                minX = Math.min(minX, worldX(coordinate));
                maxX = Math.max(maxX, worldX(coordinate));
                minY = Math.min(minY, worldY(coordinate));
                maxY = Math.max(maxY, worldY(coordinate));
            }
            double scale = Math.min(Math.max(1, getWidth() - padding.left - padding.right) / (maxX - minX),
                    Math.max(1, getHeight() - padding.top - padding.bottom) / (maxY - minY)) / tileSize();
            zoom = Math.max(0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
            latLng = fromWorld((minX + maxX) / 2, (minY + maxY) / 2);
            requestLayout();
        }
        if (getWidth() > 0) {
            pendingBounds = null;
        }
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        final Marker marker = markerOptions.getMarker();
        marker.setId(nextMarkerId++);
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(marker.getIcon().getBitmap());
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        // A tap on the icon takes the path of a real marker tap.
        view.setOnClickListener(v -> selectMarker(marker));
        markers.put(marker, view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    public void removeMarker(Marker marker) {
        marker.hideInfoWindow();
        selectedMarkers.remove(marker);
        removeView(markers.remove(marker));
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
        requestLayout();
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

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A tap on the map itself deselects the markers and reports the tapped point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            deselectMarkers();
            if (onMapClickListener != null) {
                double scale = tileSize() * Math.pow(2, zoom);
                onMapClickListener.onMapClick(fromWorld(worldX(latLng) + (event.getX() - getWidth() / 2) / scale,
                        worldY(latLng) + (event.getY() - getHeight() / 2) / scale));
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingBounds != null) {
            setVisibleCoordinateBounds(pendingBounds, pendingPadding, false);
        }
    }

    /**
     * Each icon stands with its bottom middle on its position; an info window sits above its icon.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<Marker, ImageView> entry : markers.entrySet()) {
            place(entry.getValue(), entry.getKey().getPosition(), 0);
        }
        for (Marker marker : selectedMarkers) {
            if (marker.getInfoWindow() != null) {
                place(marker.getInfoWindow(), marker.getPosition(), marker.getIcon().getBitmap().getHeight());
            }
        }
    }

    private void place(View view, LatLng position, int above) {
        double scale = tileSize() * Math.pow(2, zoom);
        int x = (int) (getWidth() / 2 + (worldX(position) - worldX(latLng)) * scale) - view.getMeasuredWidth() / 2;
        int y = (int) (getHeight() / 2 + (worldY(position) - worldY(latLng)) * scale) - above;
        view.layout(x, y - view.getMeasuredHeight(), x + view.getMeasuredWidth(), y);
    }

    private double tileSize() {
        return TILE_SIZE * getResources().getDisplayMetrics().density;
    }

    // Web Mercator: the world is the unit square, x east from 180W, y south from the top.
    private static double worldX(LatLng latLng) {
        return (latLng.getLongitude() + 180) / 360;
    }

    private static double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.getLatitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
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
