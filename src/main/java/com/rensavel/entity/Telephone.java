/*
 * Maps a telephone element: the required display attribute, an optional info attribute, and the
 * element's own text as the value. Deserializing an element without display fails, while a missing
 * info attribute leaves telephoneInfo null.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class Telephone implements Serializable {

	@Transient
	private static final long serialVersionUID = 6000497321210881296L;
	
	@Attribute(name = "display")
	private String telephoneToDisplay;	
	
	@Attribute(name="info", required=false)
	private String telephoneInfo;	
	
	/**
	 * Read from the element's body text rather than from a child element.
	 */
	@Text(required = false)
	private String telephoneValue;

	public String getTelephoneToDisplay() {
		return telephoneToDisplay;
	}

	public void setTelephoneToDisplay(String telephoneToDisplay) {
		this.telephoneToDisplay = telephoneToDisplay;
	}

	public String getTelephoneValue() {
		return telephoneValue;
	}

	public void setTelephoneValue(String telephoneValue) {
		this.telephoneValue = telephoneValue;
	}

	public String getTelephoneInfo() {
		return telephoneInfo;
	}

	public void setTelephoneInfo(String telephoneInfo) {
		this.telephoneInfo = telephoneInfo;
	}
	
}
