/*
 * Maps a rating-and-review XML block onto a serializable object through Simple XML annotations.
 * The summary figures arrive as attributes of the root element, while the reviews, top tip, rating
 * links and per-category summaries arrive as child elements. Every mapped member is optional, so a
 * sparse response still deserializes: absent lists and strings stay null and absent numbers stay
 * 0. The class only carries data, through plain getters and setters.
 */
package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class RatingAndReview implements Serializable {

	@Transient
	private static final long serialVersionUID = -4836259185519315310L;
	
	/**
	 * Inline list, so each review element sits directly under the root with no wrapper; with no
	 * review elements the field stays null rather than empty, so callers must check for null.
	 */
	@ElementList(entry = "review", inline = true, required = false)
	private List<Review> reviews;
	
	@Element(name = "ratingUrl", required = false)
	private String ratingUrl;
	
	@Element(name = "mobileRatingUrl", required = false)
	private String mobileRatingUrl;
	
	/**
	 * Kept as the raw text of the element, not converted to a boolean.
	 */
	@Element(name = "ratingDeactivated", required = false)
	private String ratingDeactivated;

	/**
	 * Primitive attributes: an absent avgRate or count leaves 0, which cannot be told apart from a
	 * real zero.
	 */
	@Attribute(name = "avgRate", required = false)
	private float averageRating;

	@Attribute(name = "totReviews", required = false)
	private int totalReviews;
	
	@Attribute(name = "avgRecommendation", required = false)
	private int avgRecommendation;

	@Attribute(name = "totalRecommendation", required = false)
	private int totalRecommendation;
	
	@Element(name = "topTip", required = false)
	private ReviewTopTip topTip;
	
	/**
	 * Groups are read from inside a reviewCategoriesSummary wrapper element, each group being a
	 * direct child of that wrapper.
	 */
	@Path(value="reviewCategoriesSummary")
	@ElementList(inline=true, required=false, name="reviewCategorySummaryGroup")
	private List<ReviewCategorySummaryGroup> reviewCategorySummaryGroups; 
	
	public int getAvgRecommendation() {
		return avgRecommendation;
	}

	public void setAvgRecommendation(int avgRecommendation) {
		this.avgRecommendation = avgRecommendation;
	}

	public int getTotalRecommendation() {
		return totalRecommendation;
	}

	public void setTotalRecommendation(int totalRecommendation) {
		this.totalRecommendation = totalRecommendation;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}
	
	public String getRatingUrl() {
		return ratingUrl;
	}

	public void setRatingUrl(String ratingUrl) {
		this.ratingUrl = ratingUrl;
	}
	
	public String getMobileRatingUrl() {
		return mobileRatingUrl;
	}

	public void setMobileRatingUrl(String mobileRatingUrl) {
		this.mobileRatingUrl = mobileRatingUrl;
	}

	public float getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}

	public int getTotalReviews() {
		return totalReviews;
	}

	public void setTotalReviews(int totalReviews) {
		this.totalReviews = totalReviews;
	}

	public String getRatingDeactivated() {
		return ratingDeactivated;
	}

	public void setRatingDeactivated(String ratingDeactivated) {
		this.ratingDeactivated = ratingDeactivated;
	}

	public List<ReviewCategorySummaryGroup> getReviewCategorySummaryGroups() {
		return reviewCategorySummaryGroups;
	}

	public void setReviewCategorySummaryGroups(List<ReviewCategorySummaryGroup> reviewCategorySummaryGroups) {
		this.reviewCategorySummaryGroups = reviewCategorySummaryGroups;
	}

	public ReviewTopTip getTopTip() {
		return topTip;
	}

	public void setTopTip(ReviewTopTip topTip) {
		this.topTip = topTip;
	}
}
