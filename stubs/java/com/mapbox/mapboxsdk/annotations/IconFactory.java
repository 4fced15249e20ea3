// Stand-in for the Mapbox SDK IconFactory: makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context context) {
        return INSTANCE;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
