/*
 * Restyles every RadioButton child as one segment of a shared control. Each one gets a state-list
 * background and white-or-tint text colours and loses its radio circle. updateBackground runs
 * after inflation and again on each setTintColor, so buttons added in code later stay unstyled
 * until the tint is set again.
 */
package com.rensavel.ui.extres;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as one segmented control: the buttons sit side by side in a shared outline
 * of the tint color, the checked one filled with it. Only the outer corners are rounded.
 */
public class SegmentedGroup extends RadioGroup {

	private int mTintColor = Color.DKGRAY;
	private final float mRadius;
	private final int mStroke;

	public SegmentedGroup(Context context) {
		this(context, null);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius is 5 dp in pixels. The stroke is density rounded but never under 1 px, e.g.
		// 1.5 gives 2 and 0.75 gives 1.
		mRadius = 5 * density;
		mStroke = Math.max(1, Math.round(density));
	}

	public void setTintColor(int tintColor) {
		mTintColor = tintColor;
		updateBackground();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	private void updateBackground() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			// Corners follow the child index over all children, counting non-buttons too. So if
			// the first or last child is not a RadioButton, no button gets those outer corners.
			float left = i == 0 ? mRadius : 0;
			float right = i == count - 1 ? mRadius : 0;
			// GradientDrawable reads x,y pairs in the order top-left, top-right, bottom-right,
			// bottom-left. Here the left pairs come from left and the right pairs from right.
			float[] radii = { left, left, right, right, right, right, left, left };

			StateListDrawable background = new StateListDrawable();
			// StateListDrawable uses the first set that matches. The checked shape must come
			// before the empty set, which matches every state.
			background.addState(new int[] { android.R.attr.state_checked }, createShape(radii, mTintColor));
			background.addState(new int[] {}, createShape(radii, Color.TRANSPARENT));

			RadioButton button = (RadioButton) child;
			button.setBackgroundDrawable(background);
			// Removes the radio circle, so only the segment background shows.
			button.setButtonDrawable(null);
			button.setTextColor(new ColorStateList(
					new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { Color.WHITE, mTintColor }));
		}
	}

	/**
	 * Both shapes draw the tint outline; only the fill differs, tint when checked and transparent
	 * otherwise.
	 */
	private GradientDrawable createShape(float[] radii, int fillColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadii(radii);
		shape.setColor(fillColor);
		shape.setStroke(mStroke, mTintColor);
		return shape;
	}
}
