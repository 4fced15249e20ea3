/*
 * Maps a web element whose display attribute and body text are both required, so deserialization
 * fails when either is missing.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class Web implements Serializable {

	@Transient
	private static final long serialVersionUID = 492527057380295926L;
	
	@Attribute(name = "display")
	private String webToDisplay;	
	
	/**
	 * The element's own text, not a child element.
	 */
	@Text
	private String webValue;

	public String getWebToDisplay() {
		return webToDisplay;
	}

	public void setWebToDisplay(String webToDisplay) {
		this.webToDisplay = webToDisplay;
	}

	public String getWebValue() {
		return webValue;
	}

	public void setWebValue(String webValue) {
		this.webValue = webValue;
	}
	
}
