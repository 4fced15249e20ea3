/*
 * Maps an element whose text content is a mobile web value and whose display attribute gives the
 * text to show; both are plain strings with no processing.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class MobileWeb implements Serializable {
	@Transient
	private static final long serialVersionUID = -483962966709691276L;
	/**
	 * Required attribute: an element without display fails to deserialize.
	 */
	@Attribute(name = "display")
	private String mobileWebToDisplay;
	@Text
	private String mobileWebValue;

	public String getMobileWebToDisplay() {
		return mobileWebToDisplay;
	}

	public void setMobileWebToDisplay(String mobileWebToDisplay) {
		this.mobileWebToDisplay = mobileWebToDisplay;
	}

	public String getMobileWebValue() {
		return mobileWebValue;
	}

	public void setMobileWebValue(String mobileWebValue) {
		this.mobileWebValue = mobileWebValue;
	}
}
