package com.rensavel.listeners;

import com.rensavel.entity.Item;

/**
 * listener for list view with header
 * */
public interface DataSetContract {
	/**
	 * Hands the implementor an item with its property type and an int type.
	 */
	void setData(String propType, Item item, int type);
}
