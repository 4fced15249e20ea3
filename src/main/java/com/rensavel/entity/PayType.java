/*
 * Wraps the text content of a single payment-type element as a string with a getter and a setter.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class PayType implements Serializable {
	@Transient
	private static final long serialVersionUID = 7136522760191071300L;
	@Text
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
