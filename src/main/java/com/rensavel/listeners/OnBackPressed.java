/*
 * Declares one no-argument onBackPressed method for implementers.
 */
package com.rensavel.listeners;

public interface OnBackPressed {

	public void onBackPressed();
	
}
