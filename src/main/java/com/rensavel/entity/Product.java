/*
 * Maps a product element. Name, price, from-price flag and currency come from attributes, and the
 * description comes from the text of a description child. Other details come from child elements,
 * including a nested ProductInfo and an inline fReq list. getProductDetailURL and
 * getProductShopURL scan that list and return the first matching request's query string, or null.
 * Boxed Double and Boolean let a missing attribute stay null instead of defaulting.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class Product implements Serializable {
    @Transient
    private static final long serialVersionUID = -7339464660138440158L;

    @Path("description")
    @Text( required = false)
    private String description;

    @Attribute(name = "name", required = false)
    private String title;

    /**
     * Boxed, so an absent itemPrice stays null and is distinguishable from a price of 0.0.
     */
    @Attribute(name = "itemPrice", required = false)
    private Double price;
    
    @Attribute(name = "isFromPrice", required = false)
    private Boolean fromPrice;
    
    @Attribute(name = "currency", required = false)
    private String currency;
    
    /**
     * No name is given, so Simple XML uses the field name as the element name (brand here,
     * priceOld below).
     */
    @Element(required = false)
    private String brand;

    @Element(required = false)
    private String priceOld;

    @Element(name = "uid", required = false)
    private String uid;

    @Element(name = "enclosure", required = false)
    private Enclosure enclosure;

    @Element(name = "prodInfo", required = false)
    private ProductInfo prodInfo;
    
    /**
     * Inline fReq entries directly under the product; the list stays null when none are present,
     * which both URL getters guard against.
     */
    @ElementList(entry = "fReq", inline = true, required = false)
	private List<FRequest> frequests;

    /**
     * Primitive, so a missing reservable element leaves false.
     */
    @Element(name = "reservable", required = false)
    private boolean reservable;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Double getPrice() {
        return price;
    }

    public Boolean getFromPrice()
    {
		return fromPrice;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUid() {
        return uid;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    /**
	 * Get the URL for product details from the list.
	 *
	 * @return the URL
	 */
	public String getProductDetailURL() {
		// The first detail-flagged request wins, and a null list returns null without looping.
		if (frequests != null) {
			for (FRequest freq : frequests) {
				if (freq.isProductDetail()) {
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

	/**
	 * Get the URL for the product's shop from the list.
	 *
	 * @return the URL
	 */
	public String getProductShopURL() {
		// Same scan as getProductDetailURL, but it matches the shop flag instead.
		if (frequests != null) {
			for (FRequest freq : frequests) {
				if (freq.isProductShop()) {
					return freq.getReqQstr();
				}
			}
		}
		return null;
	}

    /**
     * Returns the same field as getProdInfo.
     */
    public ProductInfo getProductInfo()
	{
		return prodInfo;
	}
    
    public String getBrand()
    {
		return brand;
	}
    
    public String getPriceOld()
    {
		return priceOld;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFromPrice(Boolean fromPrice) {
		this.fromPrice = fromPrice;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setEnclosure(Enclosure enclosure) {
		this.enclosure = enclosure;
	}

	public List<FRequest> getFrequests() {
		return frequests;
	}

	public void setFrequests(List<FRequest> frequests) {
		this.frequests = frequests;
	}

	public ProductInfo getProdInfo() {
		return prodInfo;
	}

	public void setProdInfo(ProductInfo prodInfo) {
		this.prodInfo = prodInfo;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPriceOld(String priceOld) {
		this.priceOld = priceOld;
	}

	public boolean isReservable() {
		return reservable;
	}

	public void setReservable(boolean reservable) {
		this.reservable = reservable;
	}
}
