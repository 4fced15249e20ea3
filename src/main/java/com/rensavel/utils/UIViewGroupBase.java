/*
 * Lets a mapper fill a ViewGroup from a value for UIViewHandler.
 */
package com.rensavel.utils;

import android.view.ViewGroup;

public abstract class UIViewGroupBase {
	
	public abstract void setValueForView(ViewGroup view, Object value);

}
