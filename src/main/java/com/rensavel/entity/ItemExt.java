/*
 * Maps an XML item-extension element to a serializable object with Simple XML annotations. Scalar
 * fields come from child elements, the coordinates come from attributes of a nested coord element,
 * and inline fReq entries fill a request list. Each of the four URL getters walks that list in
 * order and returns the query string of the first request whose flag matches. They return null
 * when the list is absent or nothing matches. isFollowUp compares the type attribute with a fixed
 * marker.
 */
package com.rensavel.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class ItemExt implements Serializable {
	private static final long serialVersionUID = 4253174317580119964L;
	/**
	 * Marker compared in isFollowUp; the comparison is case-sensitive, so "FollowUp" does not
	 * match.
	 */
	private static final String FOLLOW_UP_TYPE = "followup";
	@Element(name = "distance", required = false)
	private float distance;
	@Attribute(name = "long", required = false)
	@Path("coord")
	private double longitude;
	@Attribute(name = "lat", required = false)
	@Path("coord")
	private double latitude;
	@Element(name = "contact", required = false)
	private Contact contact;
	@Element(name = "dataSource", required = false)
	private String dataSource;
	@Element(name = "itemGroup", required = false)
	private String itemGroup;
	/**
	 * With inline=true the fReq elements sit directly under the item with no wrapping list
	 * element; when there are none the list stays null, which every URL getter checks before
	 * looping.
	 */
	@ElementList(entry = "fReq", inline = true, required = false)
	private List<FRequest> frequests;
	@Element(name = "rankingpoints", required = false)
	private int rankingpoints;
	/**
	 * The only mapping here without required=false, so an item element lacking a type attribute
	 * fails to deserialize.
	 */
	@Attribute(name = "type")
	private String type;

	
	public float getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getItemGroup() {
		return itemGroup;
	}

	public void setItemGroup(String itemGroup) {
		this.itemGroup = itemGroup;
	}

	public int getRankingpoints() {
		return rankingpoints;
	}

	/**
	 * Get the URL for details in the list.
	 * @return the URL
	 */
	public String getDetailsURL()
	{
		// The first request flagged as details wins; any later ones with the same flag are
		// ignored.
		if (frequests != null)
		{
			for (FRequest freq : frequests)
			{
				if (freq.isDetails())
				{
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

	/**
	 * Get the URL for branches in the list.
	 * @return the URL
	 */
	public String getBranchesURL()
	{
		if (frequests != null)
		{
			for (FRequest freq : frequests)
			{
				if (freq.isAltLink())
				{
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

	/**
	 * Get the URL for more products in the list.
	 * @return the URL
	 */
	public String getMoreProductsURL()
	{
		if (frequests != null)
		{
			for (FRequest freq : frequests)
			{
				if (freq.isMoreProducts())
				{
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

	/**
	 * Get the URL for all products in the list.
	 * @return the URL
	 */
	public String getAllProductsURL()
	{
		if (frequests != null)
		{
			for (FRequest freq : frequests)
			{
				if (freq.isAllProducts())
				{
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

	public boolean isFollowUp()
	{
		// The emptiness check keeps equals from being called on a null type; "followup" yields
		// true, while null, "" or "Followup" yield false.
		return ! TextUtils.isEmpty( type) && type.equals( FOLLOW_UP_TYPE);
	}
}
