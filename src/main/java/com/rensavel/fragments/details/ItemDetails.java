/*
 * Carries the context, URL, item, origin label and list position for one detail view, plus three
 * state flags that start false and change only through their setters.
 */
package com.rensavel.fragments.details;

import android.content.Context;

import com.rensavel.entity.Item;

/**
 * Holds data about an item that is requested to be displayed in a detail view/fragment
 * 
 * 
 */
public class ItemDetails {
	
	private final Context context;
	/**
	 * The url, item and cameFrom fields can be replaced later through setters, while context is
	 * fixed at construction.
	 */
	private String url;
	private Item item;
	private String cameFrom;
	/**
	 * The constructor keeps 0 for a non-positive position, but setPosition stores any value. For
	 * example, a constructor argument of -3 gives 0, while setPosition(-3) gives -3.
	 */
	private int position = 0;
	private boolean isDetailLoaded = false;
	private boolean isTrackingSent = false;
	private boolean isViewVisibleOrExpanded;
	
	/**
	 * A position of zero or below keeps the default 0. The other arguments are stored as given.
	 */
	public ItemDetails(Context context, String url, Item item, int position,
			String cameFrom) {
		super();
		this.context = context;
		this.url = url;
		this.item = item;
		this.position = position <= 0 ? this.position : position;
		this.cameFrom = cameFrom;
	}

	public void setItem(Item item) {
		this.item = item;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Context getContext() {
		return context;
	}
	public String getUrl() {
		return url;
	}
	public Item getItem() {
		return item;
	}
	public int getPosition() {
		return position;
	}
	
	public String getCameFrom() {
		return cameFrom;
	}
	
	public void setCameFrom(String cameFrom) {
		this.cameFrom = cameFrom;
	}

	public boolean isViewVisibleOrExpanded() {
		return isViewVisibleOrExpanded;
	}

	public void setViewVisibleOrExpanded(boolean isViewVisibleOrExpanded) {
		this.isViewVisibleOrExpanded = isViewVisibleOrExpanded;
	}

	public boolean isDetailLoaded() {
		return isDetailLoaded;
	}

	public void setDetailLoaded(boolean isDetailLoaded) {
		this.isDetailLoaded = isDetailLoaded;
	}

	public boolean isTrackingSent() {
		return isTrackingSent;
	}

	public void setTrackingSent(boolean isTrackingSent) {
		this.isTrackingSent = isTrackingSent;
	}
}
