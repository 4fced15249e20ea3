/*
 * Fills a business detail screen for one item. setData lets the base class fill the shared parts,
 * then fills each section from the item's property list of that type: opening hours, products,
 * other info, payment, photos, videos and e-commerce products. A section whose list is null is
 * hidden. Section views are looked up once in initViewHolder and kept in a ViewHolderYP, which
 * every setter casts viewHolder to. On phones the first offer goes into a new PopupHandler, and
 * tapping it scrolls to and clicks a view on the page. Tapping the category label sends its text
 * and the item's postal code to the host activity when it implements SearchCategoryListener.
 */
package com.rensavel.fragments.details;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.VideoViewActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Day;
import com.rensavel.entity.RensavelPhoto;
import com.rensavel.entity.RensavelVideo;
import com.rensavel.entity.RensavelVideos;
import com.rensavel.entity.Item;
import com.rensavel.entity.MyOffer;
import com.rensavel.entity.OtherInfo;
import com.rensavel.entity.PayType;
import com.rensavel.entity.Product;
import com.rensavel.entity.PropertyList;
import com.rensavel.entity.PropertyList.PropertyType;
import com.rensavel.fragments.products.ProductsHelper;
import com.rensavel.listeners.HorizontalImageOnClickListener;
import com.rensavel.utils.PagesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class DetailsFragmentYellowPages extends DetailsFragmentBase {

	public static final String TAG  = DetailsFragmentYellowPages.class.getSimpleName();
	private ImageLoader imageLoader; //the images loader
	private SearchCategoryListener searchCategoryListener;

	/**
	 * Extends the base holder with the container and text views of the yellow pages sections. Its
	 * fields are filled in initViewHolder and shown, hidden or filled by the set methods.
	 */
	protected final class ViewHolderYP extends ViewHodler {
		protected ViewHolderYP() {
			super();
		}
		public LinearLayout imageLinearLayout;
		public LinearLayout ohrsLinearLayout;
		public TextView ohrsTextView;

		public LinearLayout paymentAcceptedLinearLayout;
		public TextView paymentAcceptedTextView;

		public LinearLayout otherInfoLinearLayout;
		public TextView otherInfo;

		public LinearLayout productsLinearLayout;
		public TextView productsTextView;

		public LinearLayout videoPreviewLayout;
		public LinearLayout videoPreviewImage;

		public LinearLayout imagesLinearLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Chooses the yellow pages layout for this fragment and is set ahead of the base
		// onCreateView call.
		mCurrentFragmentLayout = R.layout.details_yellow_pages;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reapplies the base class's orientation-dependent layout parameters to the current view,
		// using the new configuration.
		super.setLayoutParamsAccordingToOrientation(getView(),newConfig);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		//init the image loader with default settings
		RensavelApplication application = (RensavelApplication) activity.getApplication();
		// The application's shared image loader, fetched once the fragment is attached to its
		// activity.
		imageLoader = application.getImageLoader();

		// The host activity may skip this interface. In that case searchCategoryListener stays
		// null, and a tap on the category does nothing.
		if (!(activity instanceof SearchCategoryListener)) {
			Log.w(TAG, "Activity should implement SearchCategoryListener");
		}
		else {
			searchCategoryListener = (SearchCategoryListener) activity;
		}	

	}


	@Override
	protected void setData(ItemDetails itemDetails) {

		Item item = itemDetails.getItem();

		final boolean itemIsNull = item == null;

		// With no item the whole detail area is hidden and none of the section setters run.
		if (itemIsNull) {
			getActivity().findViewById(R.id.YPDetailOverall).setVisibility(View.GONE);
		} else {
			getActivity().findViewById(R.id.YPDetailOverall).setVisibility(View.VISIBLE);
			((ViewHolderYP) viewHolder).propertyListLayout.removeAllViews();

			// The actions list is cleared only on tablets, which the isTablet resource flag marks.
			if (getResources().getBoolean(R.bool.isTablet)) {
				((ViewHolderYP) viewHolder).actionsList.removeAllViews();
			}
			super.setData(itemDetails);

			// The section setters run after super.setData, so the base holder's shared views are
			// already filled when the sections are set.
			setCompanyBranchListener();
			setOppenningHours(item.getPropertyInfo(PropertyType.OHRS));
			setProducts(item.getPropertyInfo(PropertyType.PROD));
			setOtherInfo(item.getPropertyInfo(PropertyType.OTHER));
			setPaymentType(item.getPropertyInfo(PropertyType.PAYT));
			setImages(item.getPropertyInfo(PropertyType.PHOTO), item.getTitle());
			setVideoImages(item.getPropertyInfo(PropertyType.VIDEO));

			setEcommProducts(item, viewHolder.productsScrollView);

			if (!getResources().getBoolean(R.bool.isTablet)) {
				// A popup left from an earlier setData call is dismissed before a new PopupHandler
				// replaces it. mPopup must exist before setOffersPopup, because that method adds
				// its view to it.
				if(mPopup != null) {
					mPopup.dismiss();
				}
				mPopup = new PopupHandler(getActivity());
				setOffersPopup(item.getPropertyInfo(PropertyType.MYOFFERS));	
			}


		}

	}

	/**
	 * Delegates to ProductsHelper, which fills the given scroll view from the item.
	 */
	private void setEcommProducts(Item item, ViewGroup productsScrollView) {
		ProductsHelper.setProductsEcommScrollview(item, productsScrollView);
	}

	private void setOffersPopup(PropertyList propsOffers) {

		final LayoutInflater li = LayoutInflater.from(getActivity());

		// A null or empty offer list adds nothing to the popup, and only the first offer is ever
		// shown.
		if (propsOffers != null && propsOffers.getMyOffers().size() > 0) {
			final MyOffer offer = propsOffers.getMyOffers().get(0);
			ViewGroup ydDetailOverall = (ViewGroup) getActivity().findViewById(R.id.YPDetailOverall);
			// Inflated with the detail area as parent for its layout parameters but not attached,
			// because the popup handler wraps it in its own container.
			final View v = li.inflate(R.layout.offer_detail_popup, ydDetailOverall, false /*attachToRoot*/);

			final String popupTitle = v.getContext().getString(R.string.company_offer_popup_title);
			((TextView) v.findViewById(R.id.popup_title)).setText(popupTitle);


			((TextView) v.findViewById(R.id.offer_title)).setText(offer.getTitle());

			((TextView) v.findViewById(R.id.offer_description)).setText(offer.getDescription());

			final ImageView image = ((ImageView) v.findViewById(R.id.offer_image));

			// Without a non-empty thumbnail URL the image is hidden at once and no load is
			// started.
			if (offer.getEnclosure() != null && offer.getEnclosure().getUrlThumbnail() != null && !offer.getEnclosure().getUrlThumbnail().isEmpty()) {
				ImageLoader loader = ((RensavelApplication) getActivity().getApplication()).getImageLoader();
				loader.displayImage(offer.getEnclosure().getUrlThumbnail(), image, new ImageLoadingListener() {


					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap arg0) {
						// The image's visibility follows the load result: it is shown on success
						// and hidden on failure.
						image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
						image.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});
			} else {
				image.setVisibility(View.GONE);
			}


			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					expandOffers();
					// Removes the popup container holding this offer view, and the popup window is
					// dismissed when no containers remain.
					mPopup.removePopupView(v);
				}
			});
			mPopup.addPopupView(v);
		}
	}


	/**
	 * Finds the view with id 666 in this fragment's view, gives it focus, scrolls the detail
	 * scroll view to its bottom edge and simulates a tap on it. That view must be present in the
	 * fragment's layout.
	 */
	protected void expandOffers() {
		//expand everything
		View view2expand = getView().findViewById(666);
		Log.w(TAG, String.format("view2expand isFocusable: %s, isSchown: %s", view2expand.isFocusable(), view2expand.isShown()));
		view2expand.requestFocus();
		ScrollView sv = (ScrollView)getView().findViewById(R.id.YPDetailScrollview);
		sv.smoothScrollTo(0, view2expand.getBottom());
		view2expand.performClick();

	}

	/**
	 * Registers a click handler on the header's category view that starts a category search
	 * through the host activity.
	 */
	private void setCompanyBranchListener() {		

		mDetailHeaderView.setCategoryViewListener(getView(),
				new OnClickListener() {

			@Override
			public void onClick(View v) {


				// The postal code is null if the item, its details, its contact or the postal code
				// itself is missing, so the search still runs without a zip.
				String zip = (mItemDetails != null && mItemDetails.getItem() != null && mItemDetails.getItem().getItemDetails() != null && mItemDetails.getItem().getItemDetails().getContact() != null && mItemDetails.getItem().getItemDetails().getContact().getPostalCode() != null) ? mItemDetails.getItem().getItemDetails().getContact().getPostalCode() : null; 
				if (searchCategoryListener != null) {
					// The clicked view is cast to TextView, and its text is used as the search
					// term.
					searchCategoryListener.searchCategory(((TextView) v).getText().toString(), zip);
				}
			}
		}
				);
	}

	/**
	 * Adds one image view per photo to the images strip, or hides the images section when the list
	 * is null.
	 */
	private void setImages(final PropertyList propertyList, final String companyTitle) {

		if (propertyList == null) {
			((ViewHolderYP)viewHolder).imageLinearLayout.setVisibility(View.GONE);
		} else {			
			((ViewHolderYP)viewHolder).imageLinearLayout.setVisibility(View.VISIBLE);

			LayoutInflater inflater = LayoutInflater.from(getActivity());

			RensavelApplication application = (RensavelApplication) getActivity().getApplication();
			ImageLoader loader = application.getImageLoader();

			for (int i = 0; i < propertyList.getPhotos().size(); i++) {	
				RensavelPhoto photo = propertyList.getPhotos().get(i);
				ImageView image = ((ImageView) inflater.inflate(R.layout.yd_image, ((ViewHolderYP)viewHolder).imagesLinearLayout, false));

				((ViewHolderYP)viewHolder).imagesLinearLayout.addView(image);

				// Each listener gets the full photo list, the company title and the item uid. The
				// tag set below records which photo index the view shows.
				HorizontalImageOnClickListener listener = new HorizontalImageOnClickListener(getActivity(), propertyList.getPhotos(), companyTitle, mItemDetails.getItem().getUid());

				image.setOnClickListener(listener);

				//set the item position as a tag for the view
				image.setTag(i);

				// Loads the full-size image URL into the view, not a thumbnail.
				loader.displayImage(photo.getFullImageUrl(), image);
			}		
		}
	}

	/**
	 * Lists one payment type per line, each followed by a newline. For example, "Cash" and "Visa"
	 * give "Cash\nVisa\n".
	 */
	private void setPaymentType(PropertyList propertyList) {
		if (propertyList == null) {
			((ViewHolderYP)viewHolder).paymentAcceptedLinearLayout.setVisibility(View.GONE);
		} else {
			((ViewHolderYP)viewHolder).paymentAcceptedLinearLayout.setVisibility(View.VISIBLE);
			List<PayType> payTypes = propertyList.getPayTypes();

			StringBuilder builder = new StringBuilder();

			for (PayType payType : payTypes) {
				builder.append(payType.getType()).append("\n");
			}

			((ViewHolderYP)viewHolder).paymentAcceptedTextView.setText(builder);
		}
	}

	/**
	 * Builds HTML lines of a bold title with a leading asterisk, then the description. For
	 * example, title "Parking" and description "Free" give "<strong>*Parking:</strong> Free<br/>".
	 */
	private void setOtherInfo(PropertyList propertyList) {
		if (propertyList == null) {
			((ViewHolderYP)viewHolder).otherInfoLinearLayout.setVisibility(View.GONE);
		} else {
			((ViewHolderYP)viewHolder).otherInfoLinearLayout.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();

			List<OtherInfo> infos = propertyList.getOtherInfos();

			for (OtherInfo info : infos) {
				builder.append("<strong>*").append(info.getTitle()).append(":</strong> ").append(info.getDescription()).append("<br/>");
			}

			((ViewHolderYP)viewHolder).otherInfo.setText(Html.fromHtml(builder.toString()));
		}
	}

	/**
	 * Lists each product as title, then a line with its description, a null description counting
	 * as "". For example, "A" with "x" followed by "B" with none gives "A  \nx\n\nB  \n".
	 */
	private void setProducts(PropertyList propertyList) {
		if (propertyList == null) {
			((ViewHolderYP)viewHolder).productsLinearLayout.setVisibility(View.GONE);
		} else {
			((ViewHolderYP)viewHolder).productsLinearLayout.setVisibility(View.VISIBLE);

			List<Product> products = propertyList.getProducts();
			// When the product list is null, the section stays visible and its text is not set.
			if (products != null) {

				StringBuilder builder = new StringBuilder();

				for (int i = 0; i < products.size(); i++) {
					Product product = products.get(i);

					String price = "";
					String currency = "";
					String description = product.getDescription() == null ? "" : product.getDescription();


					builder
					.append(product.getTitle())
					.append(" ").append(price).append(" ").append(currency).append("\n").append(description);

					// The blank-line separator goes only between entries, never after the last
					// one.
					if (i != (products.size() - 1)) {
						builder.append("\n\n");
					}
				}

				((ViewHolderYP)viewHolder).productsTextView.setText(builder);
			}
		}
	}

	/**
	 * Shows formatted opening hours when a day list exists and otherwise falls back to the
	 * free-text comment. The section is hidden when there is neither.
	 */
	private void setOppenningHours(PropertyList propertyList) {
		if (propertyList == null) {
			((ViewHolderYP)viewHolder).ohrsLinearLayout.setVisibility(View.GONE);	
		} else {
			((ViewHolderYP)viewHolder).ohrsLinearLayout.setVisibility(View.VISIBLE);

			// A non-null property list is expected to carry opening hours, because
			// getOpenningHours is called without a null check.
			List<Day> days = propertyList.getOpenningHours().getDays();

			if (days != null) {

				String textOHR = PagesHelper.formatOpeningHours(getActivity(),
						propertyList.getOpenningHours());
				((ViewHolderYP)viewHolder).ohrsTextView.setText(textOHR);
				((ViewHolderYP)viewHolder).ohrsTextView.setContentDescription(textOHR);
			} else {

				if (propertyList.getOpenningHours().getComment() != null) {
					((ViewHolderYP)viewHolder).ohrsLinearLayout.setVisibility(View.VISIBLE);

					((ViewHolderYP)viewHolder).ohrsTextView.setText(propertyList.getOpenningHours().getComment());
				} else {
					((ViewHolderYP)viewHolder).ohrsLinearLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setVideoImages(PropertyList propertyList) {			

		//check for the version for which the video feature is available
		if (propertyList == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			((ViewHolderYP)viewHolder).videoPreviewLayout.setVisibility(View.GONE);
		} else {			
			((ViewHolderYP)viewHolder).videoPreviewLayout.setVisibility(View.GONE);

			LayoutInflater inflater = LayoutInflater.from(getActivity());

			RensavelApplication application = (RensavelApplication) getActivity().getApplication();
			ImageLoader loader = application.getImageLoader();

			List<RensavelVideos> videos = propertyList.getVideos();
			for (RensavelVideos videoQualityList : videos) {
				RensavelVideo video = videoQualityList.getDefaultVideoQuality();
				// Only entries whose MIME type contains "video/mp4" and that have a default
				// quality get a preview. Other entries are skipped.
				if (videoQualityList.getMimeType().contains("video/mp4") && video != null) {
					((ViewHolderYP)viewHolder).videoPreviewLayout.setVisibility(View.VISIBLE);
					final RelativeLayout previewLayout = (RelativeLayout) inflater.inflate(R.layout.yd_video, ((ViewHolderYP)viewHolder).videoPreviewLayout, false);
					((ViewHolderYP)viewHolder).videoPreviewLayout.addView(previewLayout);

					loader.displayImage(video.getUrlPreviewImage(), (ImageView) previewLayout.findViewById(R.id.YPVideoPreview));


					// Each preview gets its own intent with that video's URL under "videoUrl",
					// created here and captured by the click listener.
					final Intent myIntent = new Intent(getActivity(), VideoViewActivity.class);
					myIntent.putExtra("videoUrl", video.getUrlVideo());
					previewLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(myIntent);
							// Each tap on a preview also sends a video analytics event tagged with
							// the item uid.
							AnalyticsFacade.sendVideo(v.getContext(),mItemDetails.getItem().getUid());

						}
					});
				}
			}
		}
	}

	@Override
	protected void initViewHolder(View view) {
		// Created before super.initViewHolder so that viewHolder is a ViewHolderYP, which every
		// cast to ViewHolderYP in this class requires.
		viewHolder = new ViewHolderYP();
		super.initViewHolder(view);


		((ViewHolderYP)viewHolder).ohrsLinearLayout = (LinearLayout) view.findViewById(R.id.YDOhrsLayout);
		((ViewHolderYP)viewHolder).ohrsTextView = (TextView) view.findViewById(R.id.YDOhrText);
		((ViewHolderYP)viewHolder).otherInfo = (TextView) view.findViewById(R.id.YDOtherText);
		((ViewHolderYP)viewHolder).otherInfoLinearLayout = (LinearLayout) view.findViewById(R.id.YDOtherLayout);	
		((ViewHolderYP)viewHolder).paymentAcceptedLinearLayout = (LinearLayout) view.findViewById(R.id.YDPPaymentLayout);
		((ViewHolderYP)viewHolder).paymentAcceptedTextView = (TextView) view.findViewById(R.id.YDPaymentText);
		((ViewHolderYP)viewHolder).productsLinearLayout = (LinearLayout) view.findViewById(R.id.YDProductsLayout);
		((ViewHolderYP)viewHolder).productsTextView = (TextView) view.findViewById(R.id.YDProductsText);
		((ViewHolderYP)viewHolder).imageLinearLayout = (LinearLayout) view.findViewById(R.id.YDPImagesLayout);
		((ViewHolderYP)viewHolder).imagesLinearLayout = (LinearLayout) view.findViewById(R.id.YDImages);	
		((ViewHolderYP)viewHolder).videoPreviewLayout = (LinearLayout) view.findViewById(R.id.YDPVideoLayout);
		((ViewHolderYP)viewHolder).videoPreviewImage = (LinearLayout) view.findViewById(R.id.YDVideos);

	}

	/**
	 * Implemented by the host activity to run a category search. searchTerm is the tapped category
	 * text, and zip may be null.
	 */
	public interface SearchCategoryListener {
		public void searchCategory(String searchTerm, String zip);
	}


}
