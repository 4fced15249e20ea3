/*
 * Declares one no-argument onViewStateChanged callback for implementers.
 */
package com.rensavel.listeners;

public interface OnViewChangedListener {
	void onViewStateChanged();

}
