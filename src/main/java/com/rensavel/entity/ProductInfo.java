/*
 * Holds extended product attributes parsed by Simple XML; every mapping is optional, so missing
 * elements leave nulls. Dimensions and weight come from attributes, and for weight also the text,
 * of dimension and weight children. Value and unit are kept as separate, unparsed strings. Two
 * wrapped lists hold extra images and free-text characteristics, and shipping details are
 * delegated to a SchippingInfo object.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public class ProductInfo implements Serializable {
	private static final long serialVersionUID = -9159865627437102620L;

	@Element(name = "description", required = false)
	private String description;
	
	/**
	 * Boxed Boolean, so null means the element was absent rather than false.
	 */
	@Element(name = "identifierExists", required = false)
    private Boolean identifierExists;
	
	@Element(name = "articleNumber", required = false)
    private String articleNumber;

	@Element(name = "manufacturer", required = false)
    private String manufacturer;

	@Element(name = "stock", required = false)
    private String stock;
	
	/**
	 * With inline=false the enclosure entries are read from inside an additionalEnclosure wrapper
	 * element.
	 */
	@ElementList(entry = "enclosure", inline = false, name = "additionalEnclosure", required = false)
    private List<Enclosure> additionalImages;
	
	/**
	 * No name is given, so the element name comes from the field name, as for the other unnamed
	 * elements here.
	 */
	@Element(required = false)
    private String modelNumber;
	
	@Element( required = false)
	private String condition;

    @Element(required = false)
    private String size;

	@Element(required = false)
	private String color;
	
	@Element(required = false)
    private String salesChannel;
	
    /**
     * All four dimension attributes share the dimension path, so they come from one element; the
     * values stay strings and are never converted to numbers.
     */
    @Attribute(name = "length", required = false)
    @Path("dimension")
    private String dimensionLength;
    
    @Attribute(name = "width", required = false)
    @Path("dimension")
	private String dimensionWidth;
    
    @Attribute(name = "height", required = false)
    @Path("dimension")
	private String dimensionHeight;

    @Attribute(name = "unit", required = false)
    @Path("dimension")
    private String dimensionUnit;
    
    /**
     * weight maps the text of the weight element while weightUnit maps its unit attribute; a
     * weight element with unit "kg" and text "2.5" gives "2.5" and "kg".
     */
    @Path("weight")
    @Text(required = false)
    private String weight;
    
    @Attribute(name = "unit", required = false)
    @Path("weight")
    private String weightUnit;
    
    @Element(required = false)
    private String originCountry;
    
    /**
     * The text of each customCharacteristic entry inside the customCharacteristics wrapper becomes
     * one string in the list.
     */
    @ElementList(entry = "customCharacteristic", inline = false, name = "customCharacteristics", required = false)
    private List<String> customCharacteristics;
    
    @Element(name = "shippingInfo", required = false)
    private SchippingInfo shippingInfo;
    
    @Element(required = false)
    private String merchantInfo;

    public String getDescription() {
        return description;
    }

    public Boolean getIdentifierExists() {
        return identifierExists;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getStock() {
        return stock;
    }

    public List<Enclosure> getAdditionalImages() {
        return additionalImages;
    }

	public String getModelNumber()
	{
		return modelNumber;
	}

	public String getCondition()
	{
		return condition;
	}

	public String getColor()
	{
		return color;
	}

	public String getSalesChannel()
	{
		return salesChannel;
	}

	public String getDimensionLength()
	{
		return dimensionLength;
	}

	public String getDimensionWidth()
	{
		return dimensionWidth;
	}

	public String getDimensionHeight()
	{
		return dimensionHeight;
	}

	public String getDimensionUnit()
	{
		return dimensionUnit;
	}

	public String getWeight()
	{
		return weight;
	}

	public String getWeightUnit()
	{
		return weightUnit;
	}

	public String getOriginCountry()
	{
		return originCountry;
	}

    public String getSize()
    {
        return size;
    }

	public List<String> getCustomCharacteristics()
	{
		return customCharacteristics;
	}

	public SchippingInfo getShippingInfo()
	{
		return shippingInfo;
	}

	public String getMerchantInfo()
	{
		return merchantInfo;
	}
}
