/*
 * Holds review entries plus an average rating, defaulting to zero, and a recommendation vote
 * count; an optional fixed size overrides the list length when reporting totals.
 */
package at.rensavel.mobile.model.review;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MOBReviews {

	private BigDecimal avgRating = BigDecimal.ZERO;
	private int recommendationVotes = 0;

	private List<MOBReview> reviews = new ArrayList<>(0);

	private final Integer size;

	public MOBReviews() {
		this.size = null;
	}

	public MOBReviews(final int size) {
		this.size = size;
	}

	public List<MOBReview> getReviews() {
		return reviews;
	}

	public void setReviews(final List<MOBReview> reviews) {
		this.reviews = reviews;
	}

	/**
	 * For example, new MOBReviews(25) holding 10 reviews reports 25, while the no-argument form
	 * holding 3 reviews reports 3.
	 */
	public Integer getSize() {
		return size != null ? size : reviews.size();
	}

	public BigDecimal getAvgRating() {
		return avgRating;
	}

	public void setAvgRating(final BigDecimal avgRating) {
		this.avgRating = avgRating;
	}

	public int getRecommendationVotes() {
		return recommendationVotes;
	}

	public void setRecommendationVotes(final int recommendationVotes) {
		this.recommendationVotes = recommendationVotes;
	}

}
