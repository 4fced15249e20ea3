/*
 * Fills a container with one inflated block per review of a PropertyList, built by passing
 * sub-layouts and values to small UIViewGroupBase helpers through
 * UIViewHandler.setValueAndViewVisibility. The first block also carries the overall average and
 * per-category summaries. Every block then gets an author header, the review's stars, title and
 * text with per-category ratings, an optional reply that reuses the header helper, and a
 * helpful-vote footer. RatingGroup is shared by the average block and each review body, appending
 * one row per rating category into whichever container it is given.
 */
package com.rensavel.fragments.details;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.PropertyList;
import com.rensavel.entity.RatingAndReview;
import com.rensavel.entity.Review;
import com.rensavel.entity.ReviewCategory;
import com.rensavel.entity.ReviewCategoryGroup;
import com.rensavel.entity.ReviewCategorySummary;
import com.rensavel.entity.ReviewCategorySummaryGroup;
import com.rensavel.entity.ReviewComment;
import com.rensavel.utils.UIUtils;
import com.rensavel.utils.UIViewGroupBase;
import com.rensavel.utils.UIViewHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Holds only the fragment, which must be attached when buildReviewContent runs because its
 * Activity supplies the LayoutInflater.
 */
public class ReviewsAndRatingView {

    private Fragment mfragment = null;

    public ReviewsAndRatingView(Fragment fragment) {
        super();

        mfragment = fragment;

    }

    /**
     * Appends the blocks to v in review order; a null property list, rating object or review list
     * adds nothing, and so does an empty list. Each block is inflated against v with attachToRoot
     * false so v's layout params apply, then added explicitly.
     */
    public void buildReviewContent(ViewGroup v, PropertyList propertyList) {

        // Null-safe chain: either missing level leaves reviews null, which the check below treats
        // as nothing to show.
        RatingAndReview ratingAndReview = propertyList != null ? propertyList.getRatingAndReview() : null;
        List<Review> reviews = ratingAndReview != null ? ratingAndReview.getReviews() : null;

        if (propertyList != null && reviews != null) {

            LayoutInflater inflater = LayoutInflater.from(mfragment.getActivity());

            for (int i = 0; i < reviews.size(); i++) {

                ViewGroup mainContainer = (ViewGroup) inflater.inflate(R.layout.reviews_and_rating, v, false);


                Review review = reviews.get(i);

                LinearLayout averageLayout = (LinearLayout) mainContainer.findViewById(R.id.average_rating);

                // the average rating block is only shown above the first review
                if (UIViewHandler.checkExpression(averageLayout, i == 0)) {

                    // The separator goes inside the average block, so it sits between the averages
                    // and the first review's header.
                    UIViewHandler.setValueAndViewVisibility(averageLayout, ratingAndReview, new RatingAverage());
                    
                    View separator = inflater.inflate(R.layout.separator, v, false);

                    averageLayout.addView(separator);

                }

                LinearLayout ratingHeader = (LinearLayout) mainContainer.findViewById(R.id.rating_header);

                UIViewHandler.setValueAndViewVisibility(ratingHeader, review, new RatingHeader());
                
                
                LinearLayout reviewBodyView = (LinearLayout) mainContainer.findViewById(R.id.review_body);
                UIViewHandler.setValueAndViewVisibility(reviewBodyView, review, new ReviewBody());
             

                LinearLayout ratingComment = (LinearLayout) mainContainer.findViewById(R.id.rating_comment);

                // getReviewComment may be null; RatingComment checks for that itself.
                UIViewHandler.setValueAndViewVisibility(ratingComment, review.getReviewComment(), new RatingComment());

                LinearLayout ratingFooter = (LinearLayout) mainContainer.findViewById(R.id.rating_footer);

                UIViewHandler.setValueAndViewVisibility(ratingFooter, review, new RatingFooter());

                v.addView(mainContainer);
                
                // Separators go only between reviews: with three reviews one follows index 0 and
                // one follows index 1, none follows index 2.
                if(i != reviews.size() -1){
                    
                    View separator = inflater.inflate(R.layout.separator, v, false);

                    v.addView(separator);
                    
                }

            }

        }

    }

    /**
     * Shows the helpful-vote text only when both counts exist and at least one user has voted.
     */
    private class RatingFooter extends UIViewGroupBase {
        @Override
        public void setValueForView(ViewGroup ll, Object r) {
            Review review = (Review) r;

            // With 3 of 5 users finding it helpful, reviewUseful is formatted with 3 and 5; a
            // total of 0 or null makes the condition false.
            int minimumTotUser = 1;

            // r is tested before the getters because the cast above lets null through.
            if (UIViewHandler.checkExpression(ll, r != null && review.getTotUserHelpfulReview() != null && review.getTotUserHelpfulReview() >= minimumTotUser && review.getHelpfulReview() != null)) {

                String useful = String.format(ll.getContext().getString(R.string.reviewUseful), review.getHelpfulReview(), review.getTotUserHelpfulReview());

                ((TextView) ll.findViewById(R.id.reviewHelpfulText)).setText(useful);
            }

        }
    }

    /**
     * Expects a non-null RatingAndReview; the same average drives both the star image and the
     * plain number text.
     */
    private class RatingAverage extends UIViewGroupBase {
        @Override
        public void setValueForView(ViewGroup v, Object value) {
            RatingAndReview r = (RatingAndReview) value;
            ((ImageView) v.findViewById(R.id.totalReviewRatingBar)).setImageResource(UIUtils.getRatingStarImageIDForRating(r.getAverageRating()));

            ((TextView) v.findViewById(R.id.rating_total)).setText("" + r.getAverageRating());

            ViewGroup rating_group = (ViewGroup) v.findViewById(R.id.rating_group);

            // Passes the summary groups, so RatingGroup builds rows showing average and count.
            UIViewHandler.setValueAndViewVisibility(rating_group, r.getReviewCategorySummaryGroups(), new RatingGroup());

        }

    }

    /**
     * Accepts a list that may mix ReviewCategoryGroup and ReviewCategorySummaryGroup entries and
     * appends rows for each into the same container; entries of any other type are skipped.
     */
    private class RatingGroup extends UIViewGroupBase {
        @Override
        public void setValueForView(ViewGroup ll, Object r) {
            List<Object> reviewGroup = null;
            if (r instanceof List<?>) {
                reviewGroup = (List<Object>) r;
            }
            for (Object group : reviewGroup) {
                if (group instanceof ReviewCategoryGroup) {
                    setReviewRatingGroup(ll, ((ReviewCategoryGroup) group).getReviewCategory());

                } else if (group instanceof ReviewCategorySummaryGroup) {
                    setAverageRatingGroup(ll, ((ReviewCategorySummaryGroup) group).getReviewCategorySummaries());
                }

            }

        }

        private void setReviewRatingGroup(ViewGroup ll, List<ReviewCategory> categories) {
            for (ReviewCategory category : categories) {
                final LayoutInflater inflator = LayoutInflater.from(ll.getContext());
                View v = inflator.inflate(R.layout.rating_group_item, ll, false);

                ((TextView) v.findViewById(R.id.rating_group_item_title)).setText(category.getTitle());

                ((ImageView) v.findViewById(R.id.totalReviewRatingBar)).setImageResource(UIUtils.getRatingStarImageIDForRating(category.getUserRating()));

                // Per-review category rows hide the amount field, which only the summary rows
                // fill.
                v.findViewById(R.id.rating_amount).setVisibility(View.GONE);

                ll.addView(v);
            }

        }

        private void setAverageRatingGroup(ViewGroup ll, List<ReviewCategorySummary> categories) {
            for (ReviewCategorySummary category : categories) {
                final LayoutInflater inflator = LayoutInflater.from(ll.getContext());
                View v = inflator.inflate(R.layout.rating_group_item, ll, false);

                ((TextView) v.findViewById(R.id.rating_group_item_title)).setText(category.getTitle());

                ((ImageView) v.findViewById(R.id.totalReviewRatingBar)).setImageResource(UIUtils.getRatingStarImageIDForRating(category.getAvgCatRating()));

                // An average of 4.5 from 12 ratings gives "4.5 (12) ", trailing space included.
                String ratingInfo = String.format("%s (%s) ", category.getAvgCatRating(), category.getTotCatRatings());

                ((TextView) v.findViewById(R.id.rating_amount)).setText(ratingInfo);

                ll.addView(v);

            }

        }

    }

    /**
     * Fills a reply block only when the review has a comment; the reply's header is a nested
     * rating_header inside this block and is filled by RatingHeader as a reply.
     */
    private class RatingComment extends UIViewGroupBase {

        @Override
        public void setValueForView(ViewGroup ll, Object r) {

            if (UIViewHandler.checkExpression(ll, r != null)) {

                LinearLayout commentHeader = (LinearLayout) ll.findViewById(R.id.rating_header);

                UIViewHandler.setValueAndViewVisibility(commentHeader, (ReviewComment) r, new RatingHeader());

                ((TextView) ll.findViewById(R.id.message_comment)).setText(((ReviewComment) r).getText());
            }

        }

    }

    private class ReviewBody extends UIViewGroupBase {
        
        @Override
        public void setValueForView(ViewGroup v, Object value) {
            // The cast selects the Review overload at compile time; without it this call would
            // invoke itself.
            setValueForView(v, (Review) value);
        }

        public void setValueForView(ViewGroup mainContainer, Review review) {
            
            
            ImageView reviewRatingBar = (ImageView) mainContainer.findViewById(R.id.reviewRatingBar);

            reviewRatingBar.setImageResource(UIUtils.getRatingStarImageIDForRating(review.getRating()));

            TextView reviewRatingBarText = (TextView) mainContainer.findViewById(R.id.reviewRatingBarText);

            
            // Singular only below 1.5, matching the %.0f rounding below: 1.4 prints "1 Stern",
            // while 1.5 rounds half up to "2 Sterne".
            String starWord = review.getRating() < 1.5 ? "Stern" : "Sterne";
            
            String ratingBarText = String.format("Gesamt: %.0f %s", review.getRating(), starWord);
           
            UIViewHandler.setValueAndViewVisibility(reviewRatingBarText, ratingBarText);

            LinearLayout recommendationLayout = (LinearLayout) mainContainer.findViewById(R.id.recommendation);

            // Its return value is ignored here, unlike the other checkExpression calls.
            UIViewHandler.checkExpression(recommendationLayout, review.isRecommended());

            TextView ratingTitle = (TextView) mainContainer.findViewById(R.id.review_title);

            TextView ratingTextTextView = (TextView) mainContainer.findViewById(R.id.message);

            UIViewHandler.setValueAndViewVisibility(ratingTitle, review.getTitle());
            UIViewHandler.setValueAndViewVisibility(ratingTextTextView, review.getText());
            
 

            LinearLayout ratingGroup = (LinearLayout) mainContainer.findViewById(R.id.rating_group_detail);

            // Passes the category groups, so rows show each category's user rating without an
            // amount.
            UIViewHandler.setValueAndViewVisibility(ratingGroup, review.getReviewCategoryGroups(), new RatingGroup());


        }
    }

    /**
     * Dispatches on the runtime type: a Review gets author and optional date, a ReviewComment gets
     * a reply label, and any other value leaves the layout unchanged.
     */
    private class RatingHeader extends UIViewGroupBase {
        @Override
        public void setValueForView(ViewGroup ll, Object r) {

            if (r instanceof Review) {
                // These casts require the header container to be a LinearLayout.
                setValueForView((LinearLayout) ll, (Review) r);
            } else if (r instanceof ReviewComment) {
                setValueForView((LinearLayout) ll, (ReviewComment) r);
            }

        }

        private void setValueForView(LinearLayout ll, Review r) {
            loadAndSetAuthorImage(r.getUrlAuthorImage(), ll);
            // Author alone when there is no date, otherwise author, a comma and the date.
            StringBuilder authorAndDate = new StringBuilder(r.getAuthor());
            if (r.getDate() != null) {
                authorAndDate.append(", " + r.getDate());
            }
            ((TextView) ll.findViewById(R.id.review_author)).setText(authorAndDate);
        }

        private void setValueForView(LinearLayout ll, ReviewComment r) {

            loadAndSetAuthorImage(r.getUrlAuthorImage(), ll);

            String commentAuthor = String.format("Antwort von: %s", r.getAuthor());
            ((TextView) ll.findViewById(R.id.review_author)).setText(commentAuthor);
        }

        /**
         * Without a URL the author image view is left as inflated.
         */
        private void loadAndSetAuthorImage(String url, LinearLayout ll) {
            if (url != null) {
                ImageView authorImage = (ImageView) ll.findViewById(R.id.review_author_image);
                
                // The view's context must be an Activity whose Application is RensavelApplication,
                // or these casts fail.
                ImageLoader imageloader = ((RensavelApplication) ((Activity) ll.getContext()).getApplication()).getImageLoader();

                // The application's shared Universal Image Loader loads the image asynchronously
                // into the view.
                imageloader.displayImage(url, authorImage);
            }
        }

    }


}
