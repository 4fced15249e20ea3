/*
 * Wraps a found Item with a text position label so map code can read a display title, a one-line
 * address, a phone number, an id and coordinates. getLatLng has a side effect: when the item's
 * coordinates lie within 0.01 degrees of 0/0, it sets position to null. After that, getTitle drops
 * its numbered prefix and getPosition returns null, so callers wanting that effect must call
 * getLatLng first.
 */
package com.mapbox;

import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Item;
import com.rensavel.utils.PagesHelper;
import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MapboxItem {
	private Item item = null;
	private String position = "";

	public MapboxItem(Item foundItem, String position) {
		this.item = foundItem;
		this.position = position;
	}
	
	/**
	 * Example: position "3" and item title "Bakery" give "3. Bakery". A null item gives "" and a
	 * null position gives just "Bakery", but an empty position still adds the separator, giving ".
	 * Bakery".
	 */
	public String getTitle()
	{
		String title = "";
		if (item == null)
		{
			title = "";
		}
		else if (position == null)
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
	 * Returns "" when the item, its details or its contact is missing. A null street counts as
	 * empty, so only the PagesHelper zip-and-city text is used; otherwise street and that text are
	 * joined with ", ".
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
	 * Unlike getAddress, this returns null rather than "" when any link from item down to the
	 * telephone is missing.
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

	public String getPosition() {
		return position;
	}

	/**
	 * Needs a non-null item with non-null details.
	 */
	public LatLng getLatLng() {
		LatLng latLng = new LatLng(item.getItemDetails().getLatitude(), item.getItemDetails().getLongitude());
		// coordinates near 0/0 mean the item has no real location, so it gets no position
		if (latLng.getLatitude() < 0.01d && latLng.getLatitude() > -0.01d
				&& latLng.getLongitude() < 0.01d && latLng.getLongitude() > -0.01d)
		{
			position = null;
		}
		return latLng;
	}
}
