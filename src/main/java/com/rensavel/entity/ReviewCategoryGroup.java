/*
 * Holds one titled group of a review's category ratings, read from XML: a required title element,
 * an optional catGroupNo attribute, and the category entries listed directly inside the group.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ReviewCategoryGroup implements Serializable {
 
	private static final long serialVersionUID = 5068611662818894869L;

	/**
	 * Inline and optional, so the entries need no wrapper element, and a group without entries
	 * leaves this null; getReviewCategory returns this whole list.
	 */
	@ElementList(inline=true, name="reviewCategorys", required = false)
	private List<ReviewCategory> reviewCategories;
	
	@Element(name="title")
	private String categoryTitle;
	
	@Attribute(name="catGroupNo", required = false)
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

	public List<ReviewCategory> getReviewCategory() {
		return reviewCategories;
	}

	public void setReviewCategory(List<ReviewCategory> reviewCategories) {
		this.reviewCategories = reviewCategories;
	}
}
