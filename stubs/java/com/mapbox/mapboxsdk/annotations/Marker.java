// Stand-in for the Mapbox SDK Marker: position, title and icon, plus the info window it shows.
package com.mapbox.mapboxsdk.annotations;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
    private long id = -1;
    LatLng position;
    String title;
    Icon icon;
    private View infoWindow;

    Marker() {
    }

    public long getId() {
        return id;
    }

    /**
     * Given by the map when the marker is added.
     */
    public void setId(long id) {
        this.id = id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public View getInfoWindow() {
        return infoWindow;
    }

    /**
     * Adds the view to the middle of the map and, for an InfoWindowView, puts its tip under the
     * view's middle.
     */
    public void showInfoWindow(View view, ViewGroup map) {
        infoWindow = view;
        if (view instanceof InfoWindowView) {
            view.measure(0, 0);
            ((InfoWindowView) view).setTipViewMarginLeft((view.getMeasuredWidth() - findTip(view).getMeasuredWidth()) / 2);
        }
        map.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.getParent() != null) {
            ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
        }
        infoWindow = null;
    }

    private static View findTip(View view) {
        if (view instanceof InfoWindowTipView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tip = findTip(((ViewGroup) view).getChildAt(i));
            if (tip != null) {
                return tip;
            }
        }
        return null;
    }
}
