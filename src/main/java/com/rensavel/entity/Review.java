/*
 * Maps one review element to an object. Its key and user rating are attributes, the title and body
 * come from a nested paragraph element, the author image from an enclosure element, and the
 * category ratings from a reviewCategories wrapper. Most members are required, so deserializing a
 * review that lacks one of them fails.
 */
package com.rensavel.entity;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class Review implements Serializable {
	
	@Transient
	private static final long serialVersionUID = -7538698566296793694L;

	/**
	 * Pattern that getDate uses to parse timeStamp; a timestamp in any other layout makes getDate
	 * return null.
	 */
	public static final String COMMENT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss" ;
	
	@Attribute(name = "key")
	private String key;
	
	@Element(name = "timestamp")
	private String timeStamp;
	
	@Element(name = "locale")
	private String locale;
	
	@Element(name = "reviewComment", required = false)
	private ReviewComment reviewComment;
	
	@Attribute(name = "userRating")
	private float rating;

	/**
	 * Title and text share the paragraph path: title is that element's attribute and text is its
	 * body.
	 */
	@Path(value="paragraph")
	@Attribute(name="title", required=false)
	private String title;
	
	@Path(value = "paragraph")
	@Text
	private String text;
	
	@Element(name="authoredBy")
	private String author;
	
	@Path(value="enclosure")
	@Attribute(name="url")
	private String urlAuthorImage;
	
	@ElementList(inline=true, name="reviewCategoryGroup", required = false)
	@Path(value="reviewCategories")
	private List<ReviewCategoryGroup> reviewCategoryGroups;
	
	/**
	 * Primitive, so an absent attribute reads as false, the same as an explicit not-recommended.
	 */
	@Attribute(name = "recommended", required = false)
	private boolean recommended;
	
	/**
	 * Boxed integers, so an absent attribute leaves null, and unboxing one without a check throws
	 * NullPointerException.
	 */
	@Attribute(name = "helpfulReview", required = false)
	private Integer helpfulReview;
	
	@Attribute(name = "totUserHelpfulReview", required = false)
	private Integer totUserHelpfulReview;
	
	/**
	 * Parses timeStamp with COMMENT_DATE_FORMAT and re-renders only the day, month and year as
	 * dd.MM.yyyy, dropping the time. Both formatters use the default locale and time zone and are
	 * built on each call, so no formatter instance is shared between callers.
	 */
	public String getDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(COMMENT_DATE_FORMAT) ; 
		SimpleDateFormat newSDF = new SimpleDateFormat("dd.MM.yyyy");
		String result = null ;
		try {
			// parse reads from the start of the string and may stop before its end, so trailing
			// text after the seconds, such as a zone suffix, is ignored.
			result = newSDF.format(dateFormat.parse(timeStamp));
		} catch (ParseException e) {
			// On a parse failure the error is logged and null is returned instead of throwing.
			Log.e("Review.class_Entity", e.getMessage(), e);
		}
		return result ; 
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getAuthor() {
		return author;
	}
	
	public String getUrlAuthorImage() {
		return urlAuthorImage;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ReviewComment getReviewComment() {
		return reviewComment;
	}

	public void setReviewComment(ReviewComment reviewComment) {
		this.reviewComment = reviewComment;
	}
	
	public List<ReviewCategoryGroup> getReviewCategoryGroups() {
		return reviewCategoryGroups;
	}

	public void setReviewCategoryGroups(List<ReviewCategoryGroup> reviewCategoryGroups) {
		this.reviewCategoryGroups = reviewCategoryGroups;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrlAuthorImage(String urlAuthorImage) {
		this.urlAuthorImage = urlAuthorImage;
	}
	

	public Integer getHelpfulReview() {
		return helpfulReview;
	}

	public Integer getTotUserHelpfulReview() {
		return totUserHelpfulReview;
	}

}
