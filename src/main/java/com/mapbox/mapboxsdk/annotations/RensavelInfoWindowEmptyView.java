/*
 * Info-window view that inflates the shared info-window layout into itself and keeps only the tip
 * view. The InfoWindowView base can then place the tip under the marker. initialize must run
 * before setTipViewMarginLeft, since mTipView stays null until then.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.rensavel.R;

/**
 * Uses the same layout as RensavelInfoWindowView but binds no text or buttons. Only the tip view is
 * positioned.
 */
public class RensavelInfoWindowEmptyView extends InfoWindowView {

    private InfoWindowTipView mTipView;

    public RensavelInfoWindowEmptyView(Context context) {
        this(context, null);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public RensavelInfoWindowEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@SuppressWarnings({"UnusedDeclaration"})
	public RensavelInfoWindowEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so findViewById
     * can find the tip.
     */
    public void initialize(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.mapbox_infowindow_content, this);

        mTipView = (InfoWindowTipView) findViewById(R.id.rensavel_infowindow_tipview);
    }

    /**
     * Edits the tip's existing layout params in place; the cast requires the tip's parent in the
     * layout to be a RelativeLayout. The dimension is read as float pixels and truncated by the
     * int cast.
     */
    @Override
    void setTipViewMarginLeft(int marginLeft) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTipView.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.infowindow_offset);
    }

}
