/*
 * Holds one titled group of category summaries from XML, shaped like ReviewCategoryGroup: the
 * title element is required, the catGroupNo attribute is optional, and the summaries appear as
 * direct children of the group.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ReviewCategorySummaryGroup implements Serializable {
 
	private static final long serialVersionUID = -599832148882611808L;

	/**
	 * Inline, so summary entries need no wrapper; if a group has none, the field stays null rather
	 * than holding an empty list.
	 */
	@ElementList(name="reviewCategorySummary", inline=true, required = false)
	private List<ReviewCategorySummary> reviewCategorySummaries;

	@Element(name = "title")
	private String categoryTitle;

	@Attribute(name = "catGroupNo", required = false)
	private String catGroupNo;

	public String getCatGroupNo() {
		return catGroupNo;
	}

	public void setCatGroupNo(String catGroupNo) {
		this.catGroupNo = catGroupNo;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public List<ReviewCategorySummary> getReviewCategorySummaries() {
		return reviewCategorySummaries;
	}

	public void setReviewCategorySummaries(List<ReviewCategorySummary> reviewCategorySummaries) {
		this.reviewCategorySummaries = reviewCategorySummaries;
	}
	
}
