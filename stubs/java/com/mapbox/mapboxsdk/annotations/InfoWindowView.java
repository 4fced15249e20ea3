// Stand-in for the Mapbox SDK InfoWindowView: base of the info window layouts, which place their tip.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class InfoWindowView extends RelativeLayout {

    public InfoWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract void setTipViewMarginLeft(int marginLeft);
}
