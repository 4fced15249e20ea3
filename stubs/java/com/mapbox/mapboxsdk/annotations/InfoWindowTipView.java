// Stand-in for the Mapbox SDK InfoWindowTipView: the white triangle pointing from the info window to its marker.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class InfoWindowTipView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InfoWindowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2f, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
