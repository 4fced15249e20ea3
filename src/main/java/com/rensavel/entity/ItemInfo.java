/*
 * Holds the detail section of an item as parsed by Simple XML. lstDetail entries become
 * PropertyList objects, actionProp entries under lstDetails/actionProps become actions, and a
 * styleRef attribute decides bold display.
 */
package com.rensavel.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class ItemInfo implements Serializable {
	@Transient
	private static final long serialVersionUID = 3045968018264289859L;
	/**
	 * Entries are read with inline=true from inside the lstDetails wrapper and must carry the
	 * declared namespace; if there are no entries the list stays null.
	 */
	@ElementList(entry = "lstDetail", inline = true, required = false)
	@Namespace(reference = "http://www.europeandirectories.com/edsp/1.2.18/")
	@Path("lstDetails")
	private List<PropertyList> propertyList;
	@ElementList(entry = "actionProp", inline = true, required = false)
	@Namespace(reference = "http://www.europeandirectories.com/edsp/1.2.18/")
	@Path("lstDetails/actionProps")
	private List<Action> actions;

	/**
	 * Keeps the raw styleRef text from styleProps/styleProp; callers see it only through the
	 * boolean isShowBold.
	 */
	@Attribute(name = "styleRef", required = false)
	@Path("styleProps/styleProp")
	private String showBold;


	public List<PropertyList> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<PropertyList> propertyList) {
		this.propertyList = propertyList;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public boolean isShowBold() {
		// Substring match, so a styleRef such as "showBold large" also yields true; null or empty
		// yields false.
		return TextUtils.isEmpty(showBold) ? false : showBold.contains("showBold");
	}
}
