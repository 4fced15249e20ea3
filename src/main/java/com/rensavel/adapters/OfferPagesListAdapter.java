/*
 * Binds a list of offer items to the rows of a ListView through BaseYWAdapter. getView inflates or
 * reuses a row, and initViewHolder caches the row's child views in its tag before calling
 * initData. initData fills the row from the item's first offer and its review property: a numbered
 * title, company name, image, rating, recommendation, description and distance. Clicking a row
 * either opens the first offer's external link in the browser or passes the item to the
 * DetailsListener, and then reports the open to analytics. On tablets a click also calls
 * setSelectedBackground and highlightMarker for the row's position.
 */
package com.rensavel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Item;
import com.rensavel.entity.MyOffer;
import com.rensavel.entity.PropertyList;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.UIUtils;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OfferPagesListAdapter extends BaseYWAdapter {
	private static final String TAG = OfferPagesListAdapter.class.getSimpleName();
	/**
	 * Format for the row number placed before the title; the value is already 1-based when
	 * formatted, so position 0 is shown as "1.".
	 */
	private static final String ITEM_POSITION_FORMAT = "%s.";
	/**
	 * Not final because setOfferPagesList can replace it; getCount, getItem, getView and
	 * getItemByAbsolutePosition all read whichever list is current.
	 */
	private List<Item> offerPagesList;
	private final ImageLoader loader;
	private final Context context;
	private final DetailsListener detailsListener;

	/*
	 * Constructors
	 */
	public OfferPagesListAdapter(Context context, DetailsListener listener, ListView listView) {
		super(listView);
		this.context = context;
		this.detailsListener = listener;
		offerPagesList = new ArrayList<Item>();
		// The cast requires the context's application object to be a RensavelApplication; any
		// other application class makes the constructor throw ClassCastException.
		loader = ((RensavelApplication)context.getApplicationContext()).getImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is reused only when it is non-null and not a RelativeLayout; in every other case
		// list_item_offer_pages is inflated anew.
		if (convertView == null || convertView instanceof RelativeLayout) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_offer_pages, parent, false);
		}
		final Item item = offerPagesList.get(position);

		// initViewHolder binds this item's data as well as returning the holder, so the row's
		// content is set before the click listeners are attached.
		final PagesViewHolder viewHolder = initViewHolder(convertView, position, item);

		// The tablet wrapper runs three steps in order: mark this position selected, run the same
		// listener phones use, then call highlightMarker for the position.
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedBackground(position);
					getItemOnClickListener(position, item).onClick(v);
					highlightMarker(position);
				}
			});
		} else {
			convertView.setOnClickListener(getItemOnClickListener(position, item));
			// Phones hide the ad separator here; on tablets initData hides it instead.
			viewHolder.adSeparatorView.setVisibility(View.GONE);
		}

		if (context.getResources().getBoolean(R.bool.isTablet)) {
			// The position is stored in the holder before setSelectedBackground(convertView) runs;
			// getPositionFromTag reads it back from the view's tag.
			viewHolder.position = position;
			setSelectedBackground(convertView);
		}
		return convertView;
	}

	/**
	 * Empties the current list in place, so a list handed in through setOfferPagesList is emptied
	 * as well.
	 */
	public void clear() {
		offerPagesList.clear();
	}

	/**
	 * get item {@link View.OnClickListener}
	 */
	private View.OnClickListener getItemOnClickListener(final int position, final Item item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// We have multiple type of offers. Some of them are external links
				// Only the first offer's link decides between opening the browser and loading
				// details.
				String adLink = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS).getMyOffers().get(0).getExternalLink();
				// For an external link, the URL opened in the browser is the value of the link's
				// "q" query parameter. For any other link, details are loaded through the
				// listener. In both cases the ad type is logged and the open is reported with the
				// "list" source.
				if (PagesHelper.isExternalLink(adLink)) {
					String externalUrl = Uri.parse(adLink).getQueryParameter("q").toString();
					PagesHelper.openURLinBrowser(v.getContext(), externalUrl);
				} else {
					detailsListener.onDetailsLoad(item, position);
				}

				Log.i(TAG, "ad type = " + item.getAdvertisementType());
				AnalyticsFacade.sendDetailsOpened(context,item,position, "list");
			}
		};
	}

	/**
	 * init data for the item
	 */
	private void initData(PagesViewHolder viewHolder, Item item, int position) {
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			viewHolder.adSeparatorView.setVisibility(View.GONE);
		}

		// The position is 0-based; for example, position 4 gives "5." followed by a space and the
		// title.
		int intListPosition = (position + 1);
		String listPosition = String.format(ITEM_POSITION_FORMAT, String.valueOf(intListPosition));
		viewHolder.nameTextView.setText(listPosition + " " + item.getTitle());

		// Only the first MyOffer supplies the company name, image and description. An empty offers
		// list makes get(0) throw IndexOutOfBoundsException.
		PropertyList offerProperty = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS);
		MyOffer offer = offerProperty.getMyOffers().get(0);
		viewHolder.companyNameTextView.setText(offer.getExternalLinkDescription());
		// The image is loaded only when both the enclosure and its URL exist; otherwise the image
		// view is not touched.
		if (offer.getEnclosure() != null && offer.getEnclosure().getUrl() != null) {
			loader.displayImage(offer.getEnclosure().getUrl(),
					viewHolder.binfoImageView);
		}

		// The REVIEW property may be null; setRating and setRecommendation both hide their view in
		// that case.
		PropertyList reviewProperty = item.getPropertyInfo(PropertyList.PropertyType.REVIEW);
		setRating(viewHolder.ratingBar, reviewProperty);
		setRecommendation(viewHolder.recommendation, reviewProperty);


		String offerDescr = offer.getDescription();
		viewHolder.streetAndNumberTextView.setText(offerDescr);

		setDistance(item, viewHolder.distanceTextView);
	}

	/**
	 * Display distance message
	 */
	private void setDistance(Item item, TextView distanceTextView) {
		// When the item or its details are null, the view's visibility and text are left
		// unchanged. Only a distance above zero is shown; zero or a negative value hides the view.
		if (item != null && item.getItemDetails() != null) {
			float kmDistance = item.getItemDetails().getDistance();
			if (kmDistance > 0) {
				distanceTextView.setVisibility(View.VISIBLE);
				distanceTextView.setText(Utils.formatDistanceString(context, kmDistance));
			} else {
				distanceTextView.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Hidden when there is no review property or no reviews. Otherwise the average rating picks
     * the star drawable shown left of the text, and the same average fills both the visible text
     * and the accessibility description through string resources.
     */
    protected void setRating(TextView ratingBar, PropertyList reviewProperty) {
        if(reviewProperty == null || reviewProperty.getRatingAndReview().getTotalReviews() == 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);

            int ratingImageID = UIUtils.getRatingStarImageIDForRating(reviewProperty.getRatingAndReview().getAverageRating());
            Drawable ratingDrawable = (ratingBar.getResources().getDrawable(ratingImageID));
            ratingBar.setCompoundDrawablesWithIntrinsicBounds(ratingDrawable, null, null, null);
            ratingBar.setText(String.format(context.getString(R.string.rating), reviewProperty.getRatingAndReview().getAverageRating()));

            String contentDesc = String.format(context.getString(R.string.accessibility_list_rating),
                    reviewProperty.getRatingAndReview().getAverageRating());
            ratingBar.setContentDescription(contentDesc);
        }
    }


    private void setRecommendation(TextView recommendation, PropertyList reviewProperty) {
        // Hidden when there is no review property or the recommendation total is zero or negative;
        // otherwise the average recommendation is formatted into the recommendationrate string.
        if (reviewProperty == null || reviewProperty.getRatingAndReview().getTotalRecommendation() <= 0) {
            recommendation.setVisibility(View.GONE);
        } else {
            recommendation.setVisibility(View.VISIBLE);

            String recommendationString = context.getResources().getString(R.string.recommendationrate);

            String recText = String.format(recommendationString, reviewProperty.getRatingAndReview().getAvgRecommendation());
            recommendation.setText(recText);
        }
    }

	/**
	 * Retrieve new or reuse old holder if possible
	 */
	private PagesViewHolder initViewHolder(View convertView, int position, Item item) {
		// A newly inflated view has no tag, so its child views are looked up once and the holder
		// is stored as the tag. initData runs every time, for a new holder and a reused one alike.
		PagesViewHolder retValue = (PagesViewHolder)convertView.getTag();
		if (retValue == null) {
			retValue = new PagesViewHolder();

			retValue.binfoImageView								= (ImageView)convertView.findViewById(R.id.business_item_img);
			retValue.distanceTextView						= (TextView)convertView.findViewById(R.id.business_item_distance);
			retValue.companyNameTextView			= (TextView)convertView.findViewById(R.id.business_item_name);
			retValue.nameTextView									= (TextView)convertView.findViewById(R.id.offer_title);

			retValue.ratingBar = (TextView)convertView.findViewById(R.id.rating);
			retValue.recommendation              = (TextView)convertView.findViewById(R.id.recommendation);
			retValue.streetAndNumberTextView					= (TextView)convertView.findViewById(R.id.offer_text);
			retValue.adSeparatorView                                      = convertView.findViewById(R.id.adSeparator);
			convertView.setTag(retValue);
		}

		initData(retValue, item, position);

		return retValue;
	}

	/*
	 * Container for all visible elements of offer item
	 */
	private class PagesViewHolder {
		private ImageView binfoImageView;
		private TextView companyNameTextView, streetAndNumberTextView, distanceTextView,
						  nameTextView, ratingBar ,recommendation;
		private View adSeparatorView;
		/**
		 * Stays -1 until a tablet getView sets it, so on phones getPositionFromTag returns -1.
		 */
		private int position = -1;
	}

	@Override
	public int getCount() {
		return offerPagesList.size();
	}

	public int getPagesCount() {
		return offerPagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return offerPagesList.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public void addItems(List<Item> list) {
		offerPagesList.addAll(list);
	}

	/*
	 * Getters and setters
	 */
	public List<Item> getOfferPagesList() {
		return offerPagesList;
	}

	public void setOfferPagesList(List<Item> offerPagesList) {
		this.offerPagesList = offerPagesList;
	}

	@Override
	protected int getPositionFromTag(Object tag) {
		return ((PagesViewHolder)tag).position;
	}

	@Override
	public Item getItemByAbsolutePosition(int absolutePosition) {
		// A negative position is clamped to 0; for example, -3 returns the first item. A position
		// past the end still throws IndexOutOfBoundsException.
		absolutePosition = absolutePosition < 0 ? 0 : absolutePosition;
		return offerPagesList.get(absolutePosition);
	}

	@Override
	protected int getMobsponCount() {
		return 0;
	}
}
