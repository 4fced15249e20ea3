/*
 * Holds the aggregate figures for one review category, read from XML: the average rating and
 * rating count as attributes of the element, plus a title and text taken from its paragraph child.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Text;

public class ReviewCategorySummary implements Serializable {

	private static final long serialVersionUID = -2521620851897837819L;
	
	/**
	 * Absent attributes leave 0, so an unrated category and a missing value look the same.
	 */
	@Attribute(name="avgCatRating", required = false)
	private float avgCatRating;
	
	@Attribute(name="totCatRatings", required = false)
	private int totCatRatings;

	/**
	 * Title (the attribute) and text (the body) both read from the same paragraph child, and
	 * either may be missing.
	 */
	@Attribute(name="title", required = false)
	@Path(value = "paragraph")
	private String title;
	
	@Path(value = "paragraph")
	@Text(required = false)
	private String text;

	public float getAvgCatRating() {
		return avgCatRating;
	}

	public void setAvgCatRating(float avgCatRating) {
		this.avgCatRating = avgCatRating;
	}

	public int getTotCatRatings() {
		return totCatRatings;
	}

	public void setTotCatRatings(int totCatRatings) {
		this.totCatRatings = totCatRatings;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
