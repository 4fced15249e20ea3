/*
 * Expands or collapses the child with id android.R.id.content inside a given row view, using slide
 * animations and swapping the expand/collapse icon. Collapsing plays slide_bottom, scrolls the
 * enclosing scroll view to the content, sets the content to GONE when the animation ends, and
 * reports the item's review count and average rating to analytics. Expanding makes the content
 * visible and plays slide_top.
 */
package com.rensavel.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Item;
import com.rensavel.entity.PropertyList;
import com.rensavel.entity.RatingAndReview;
import com.rensavel.widget.CustomScrollView;

public class ExpandableClickListener implements View.OnClickListener {
	private final View toHideShow;
	private final ImageView collapseExpandIcon;
	private final Item item;

	public ExpandableClickListener(final View view, final Item item) {
		this.toHideShow = view.findViewById(android.R.id.content);
		this.collapseExpandIcon = (ImageView) view
				.findViewById(R.id.YDPropertyImageCollapsExpand);
		this.item = item;
	}

	 @Override
	public void onClick(View clickedView) {
		final Context context = clickedView.getContext();
		toggleView(context);
	}

	private void toggleView(final Context context) {
		// Only VISIBLE takes the collapse branch; both GONE and INVISIBLE expand.
		if (toHideShow.getVisibility() == View.VISIBLE) {
			collapseExpandIcon
					.setImageResource(R.drawable.expand_ratings_icon);
			final Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_bottom);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation startedAnimation) {
					// walk up to the enclosing scroll view, summing the offsets
					View sv = (View) toHideShow.getParent();
					// The loop adds the top offset of each ancestor below the scroll view,
					// starting at -100. For example, a parent at top 300 and a grandparent at top
					// 40 give -100 + 300 + 40 = 240, so the view scrolls to y = 240.
					int dy = -100;
					while (!validateView(sv)) {
						dy += sv.getTop();
						sv = (View) sv.getParent();
					}
					if (sv != null) {
						sv.scrollTo(0, dy);
					}
				}

				private boolean validateView(View view) {
					boolean isOk = false;
					// On tablets the loop stops at a plain ScrollView; on phones it stops only at
					// a CustomScrollView.
					if (view.getResources().getBoolean(R.bool.isTablet)) {
						if (view != null && view instanceof ScrollView) {
							isOk = true;
						}
					} else {
						if (view != null && view instanceof CustomScrollView) {
							isOk = true;
						}
					}
					return isOk;
				}

				@Override
				public void onAnimationRepeat(Animation repeatedAnimation) {

				}

				@Override
				public void onAnimationEnd(Animation endedAnimation) {
					// Visibility switches to GONE only after the slide ends, so the content stays
					// drawn while it animates out.
					toHideShow.setVisibility(View.GONE);
				}
			});
			toHideShow.startAnimation(animation);
			animation.start();
			logInteraction(item);
		} else {
			collapseExpandIcon
					.setImageResource(R.drawable.collapse_ratings_icon);
			// The content is made visible before the slide starts, so the slide-in animation is
			// drawn.
			toHideShow.setVisibility(View.VISIBLE);
			final Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_top);
			toHideShow.startAnimation(animation);
			animation.start();
		}
	}

	private void logInteraction(final Item item) {
		final PropertyList propertyList = item
				.getPropertyInfo(PropertyList.PropertyType.REVIEW);
		final RatingAndReview ratingAndReview = propertyList
				.getRatingAndReview();
		// A null review list counts as zero reviews. The REVIEW property and its RatingAndReview
		// are used without null checks.
		int reviewCount = 0;
		if (ratingAndReview.getReviews() != null) {
			reviewCount = ratingAndReview.getReviews().size();
		}
		AnalyticsFacade.sendYPReviewsExpanded(item.getUid(), reviewCount,
				ratingAndReview.getAverageRating());
	}
}
