package com.rensavel.listeners;

import com.rensavel.entity.Item;

/**
 * listener for saved to contact string
 * */
public interface OnSaveToContactListener {
	/**
	 * Reports the item and its list position after a save to contact.
	 */
	void updateListener(final Item item, int position);
}
