/*
 * Sets a view's content from a value or hides it. A null view is logged and skipped, and a null
 * value hides the view with GONE. A TextView gets the value as text, and a UIViewGroupBase mapper
 * fills a ViewGroup.
 */
package com.rensavel.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UIViewHandler {
	
	private static String TAG = UIViewHandler.class.getSimpleName();

	/**
	 * The Boolean is unboxed for the comparison, so it must not be null.
	 */
	public static Boolean checkExpression(View v, Boolean expression) {
		if (expression == false) {
			v.setVisibility(View.GONE);
			return false;
		} else {
			v.setVisibility(View.VISIBLE);
			return true;
		}

	}

	public static void setValueAndViewVisibility(View v, Object value) {
		setValueAndViewVisibility(v, value, null);
	}
	
	public static void setValueAndViewVisibility(View v, Object value, Object viewGroupMapper) {
		setValueAndViewVisibility(v, value, viewGroupMapper, View.GONE);
	}

	/**
	 * Set value of the view, or hide the view if value is null.
	 * @param v
	 * @param value
	 */
	public static void setValueAndViewVisibility(View v, Object value, Object viewGroupMapper, int visibility) {

		if (v == null) {
			Log.e(TAG, "View is null " + (value == null ? null : value.getClass().getSimpleName()) + ", "
					+ (viewGroupMapper == null ? null : viewGroupMapper.getClass().getSimpleName()));
			return;
		}

		// If value null hide the view
		if (value == null) {
			v.setVisibility(View.GONE);
			return;
		};

		// The value is cast to String, so a TextView needs a String value.
		if (v instanceof TextView) {
			((TextView) v).setText("" + (String) value);
		}

		// When a mapper is given, v must be a ViewGroup for the cast.
		if (viewGroupMapper != null && viewGroupMapper instanceof UIViewGroupBase) {
			((UIViewGroupBase)viewGroupMapper).setValueForView((ViewGroup) v, value);
		}

	}

}
