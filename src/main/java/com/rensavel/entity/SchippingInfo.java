/*
 * Reads shipping details from XML: the weight as text and its unit as an attribute of a weight
 * element, and the price as the text of a price element nested under shipping. All three are
 * optional and exposed through getters only.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public class SchippingInfo implements Serializable {

	private static final long serialVersionUID = -1983416207461333987L;

	@Path(value = "weight")
	@Text(required = false)
	private String shippingInfo_weight;

	@Attribute(name = "unit", required = false)
	@Path(value = "weight")
	private String shippingInfo_weight_unit;

	@Path(value = "shipping/price")
	@Text(required = false)
	private String shippingInfo_price;

	public String getShippingInfo_weight() {
		return shippingInfo_weight;
	}

	public String getShippingInfo_weight_unit() {
		return shippingInfo_weight_unit;
	}

	public String getShippingInfo_price() {
		return shippingInfo_price;
	}
}
