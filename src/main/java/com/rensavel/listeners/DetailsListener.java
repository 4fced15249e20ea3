/*
 * Declares one callback that receives an Item and its position.
 */
package com.rensavel.listeners;

import com.rensavel.entity.Item;

/**
 * listener for detail 
 */
public interface DetailsListener {
	void onDetailsLoad(Item item, int position);
}
