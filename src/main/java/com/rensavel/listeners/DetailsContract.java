package com.rensavel.listeners;

import com.rensavel.entity.Item;

/**
 * listener for list view with header
 */
public interface DetailsContract {
	int getAdvtAndYellowCount();
	void selectListViewItem(int position);
	/**
	 * Maps an absolute list position to its item.
	 */
	public Item getItemByAbsolutePosition(int position);
}
