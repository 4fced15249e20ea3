/*
 * Holds one map entry: the found Item, its map Marker, a numeric position and a fixed index, plus
 * a star flag and a mutable highlighted flag. A negative position means unnumbered, so the title
 * gets no prefix and the marker text is empty. getLatLng sets position to -1 when the item's
 * coordinates lie within 0.01 degrees of 0/0. getTitle, getPosition and getMarkerText therefore
 * reflect a missing location only after getLatLng has run. Item, index and star are fixed at
 * construction, while the marker and highlighted flag can be replaced later.
 */
package com.mapbox;

import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Item;
import com.rensavel.utils.PagesHelper;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerItem {
	private final Item item;
	private Marker marker;
	/**
	 * Negative means no number; getLatLng can change it to -1 after construction.
	 */
	private int position;
	private final int index;
	private final boolean star;
	/**
	 * Mutable, unlike star, so the same entry can be toggled without being rebuilt.
	 */
	private boolean highlighted;

	public MarkerItem(Item item, Marker marker, int position, int index, boolean star, boolean highlighted)
	{
		this.item = item;
		this.marker = marker;
		this.position = position;
		this.index = index;
		this.star = star;
		this.highlighted = highlighted;
	}

	/**
	 * Only negative positions drop the prefix, so position 0 with title "Bakery" still gives "0.
	 * Bakery".
	 */
	public String getTitle()
	{
		String title = "";
		if (item == null)
		{
			title = "";
		}
		else if (position < 0)
		{
			title = item.getTitle();
		}
		else
		{
			title = position  + ". " + item.getTitle();
		}
		return title;
	}

	/**
	 * Returns "" when item, details or contact is missing; otherwise it joins a non-empty street
	 * and the PagesHelper zip-and-city text with ", ".
	 */
	public String getAddress() 
	{
		String address = "";
		if (item != null)
		{
			if (item.getItemDetails() != null && item.getItemDetails().getContact() != null) 
			{
				Contact contactInfos = item.getItemDetails().getContact();

				String street = "";
				if (contactInfos.getStreet() == null)
				{
					street = "";
				}
				else
				{
					street = contactInfos.getStreet();
				}
				String zipAndCity = PagesHelper.getZipAndCity(contactInfos.getPostalCode(), contactInfos.getCity());

				if (street.isEmpty())
				{
					address = zipAndCity;
				}
				else
				{
					address = street + ", " + zipAndCity;
				}
			}
		}
		return address;
	}

	/**
	 * Returns null, not "", when any link down to the telephone is missing.
	 */
	public String getPhoneNumber()
	{
		String telephone = null;
		if (item != null)
		{
			if (item != null && item.getItemDetails() != null && item.getItemDetails().getContact() != null && item.getItemDetails().getContact().getContactInfo() != null && item.getItemDetails().getContact().getContactInfo().getTelephone() != null)
			{
				Contact contactInfos = item.getItemDetails().getContact();
				ContactInfo contactInfo = contactInfos.getContactInfo();
				telephone = contactInfo.getTelephone().getTelephoneToDisplay();
			}
		}
		return telephone;
	}

	public String getCryptedSid() {
		return item.getGuid();
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Example: position 5 gives "5" through string concatenation, and -1 gives "".
	 */
	public String getMarkerText()
	{
		return position < 0 ? "" : "" + position;
	}

	/**
	 * The bounds are exclusive: latitude 0.005 and longitude -0.003 set position to -1, but a
	 * latitude of exactly 0.01 leaves it unchanged. Needs non-null item and details.
	 */
	public LatLng getLatLng() {
		LatLng latLng = new LatLng(item.getItemDetails().getLatitude(), item.getItemDetails().getLongitude());
		// coordinates near 0/0 mean the item has no real location, so it gets no position
		if (latLng.getLatitude() < 0.01d && latLng.getLatitude() > -0.01d &&
				latLng.getLongitude() < 0.01d && latLng.getLongitude() > -0.01d)
		{
			position = -1;
		}
		return latLng;
	}

	/**
	 * Replaces the marker reference held here, so getMarker returns the new one from then on.
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Item getItem() {
		return item;
	}

	public Marker getMarker() {
		return marker;
	}

	public int getIndex() {
		return index;
	}

	public boolean isStar() {
		return star;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
