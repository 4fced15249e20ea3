/*
 * Builds the action rows of an item's detail screen by reading the Item carried by an ItemDetails
 * and appending inflated rows to the shared viewHolder.propertyListLayout. setView is the one
 * public entry point and calls the private builders in a fixed order. Each plain row comes from
 * setItemAccordingToDevice or setItem, which return the row so the caller can attach a click
 * listener built mostly by PagesHelper. Reviews, direct messages and offers instead add an
 * expandable header whose child rows go into the header's inner android.R.id.content group, with
 * an ExpandableClickListener on the header. The isTablet resource flag decides which map and
 * save/share rows appear.
 */
package com.rensavel.fragments.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.NoDataFoundActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Action;
import com.rensavel.entity.ActionType;
import com.rensavel.entity.Advertisement;
import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.DirectMessage;
import com.rensavel.entity.FRequest;
import com.rensavel.entity.Fax;
import com.rensavel.entity.RensavelEmail;
import com.rensavel.entity.Item;
import com.rensavel.entity.MobileWeb;
import com.rensavel.entity.MyOffer;
import com.rensavel.entity.ProfileLinks;
import com.rensavel.entity.PropertyList;
import com.rensavel.entity.Telephone;
import com.rensavel.entity.Web;
import com.rensavel.listeners.BranchesOnClickListener;
import com.rensavel.listeners.ExpandableClickListener;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.UIUtils;
import com.rensavel.utils.Utils;
import com.mapbox.MapboxActivity;
import com.mapbox.MapboxItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers addOnLayoutChangeListener, which is called only after a runtime
 * check against HONEYCOMB.
 */
@SuppressLint("NewApi")
public class CommonActionViews extends DetailItemsBaseView {
	/**
	 * Used as the log tag for advertisement types that get no row.
	 */
	public static final String TAG = CommonActionViews.class.getSimpleName();

	/***
	 * Ctor
	 * 
	 * @param context
	 * @param viewHolder
	 */
	public CommonActionViews(Fragment context, DetailsFragmentBase.ViewHodler viewHolder) {
		// Every builder below works through the context fragment and viewHolder, which are
		// inherited members.
		super(context, viewHolder);
	}

	/***
	 * Add all action items to the list
	 * 
	 * @param itemDetails
	 */
	public void setView(ItemDetails itemDetails) {
		// Rows are appended to propertyListLayout in call order: review, map actions, contact
		// rows, branches, direct messages, offers, tablet-only save/share, advertisements, then a
		// closing separator. Reordering these calls reorders the screen.
		final Item item = itemDetails.getItem();
		// Position and origin are passed unchanged into each PagesHelper listener factory that
		// setView and the builders call.
		final int position = itemDetails.getPosition();
		final String cameFrom = itemDetails.getCameFrom();

		setReview(itemDetails);
		setMapActions(itemDetails);

		// Contact rows need item details, a contact and its contact info; the branches row and
		// later sections are built even when these are missing.
		if (item.getItemDetails() != null) {
			final Contact contact = item.getItemDetails().getContact();
			ContactInfo contactInfo = contact != null ? contact.getContactInfo() : null;
			if (contact != null && contactInfo != null) {

				// Collect telephones followed by mobile telephones
		            List<Telephone> telList = contactInfo.getTelephones();
		            List<Telephone> mobTelList = contactInfo.getMobileTelephone();
		            List<Telephone> allPhones = new ArrayList<Telephone>();
		            
		            if(telList != null){
		            	allPhones.addAll(telList);
		            }
		            if(mobTelList != null){
		            	allPhones.addAll(mobTelList);
		            }            
		            // Example: with telephones [t1, t2] and mobiles [m1], allPhones is [t1, t2,
		            // m1], and after the removal only t2 and m1 can get rows.
		            if(allPhones.size() > 0){
		            	allPhones.remove(0); // Skip the first one
		            }
		            
		            for(final Telephone tel : allPhones){
		            	// The label prefers the telephone info text, but the number handed to the
		            	// call listener is always the display form, never the raw value.
		            	String displayableTelephone = tel.getTelephoneInfo() == null? tel.getTelephoneToDisplay() : tel.getTelephoneInfo(); 
		            	
		            	// A phone whose value is null gets no row at all.
		            	if (tel.getTelephoneValue() != null) {
		            		setItemAccordingToDevice(R.drawable.mobile, displayableTelephone).setOnClickListener(
		            				PagesHelper.getCallButtonListener(tel.getTelephoneToDisplay(), item, position,
		            						cameFrom));
		            	}
		            }

				// Email
				List<RensavelEmail> mails = contactInfo.getEmails();
				// A null email list adds nothing; each mail row shows the display form while the
				// listener receives the raw value.
				if (mails != null) {
					for (final RensavelEmail email : mails) {
						setItemAccordingToDevice(R.drawable.icon_mail, email.getEmailToDisplay()).setOnClickListener(
								PagesHelper.getEmailOnClickListener(email.getEmailValue(), item, position, cameFrom));
					}
				}

				// Mobile website
				List<MobileWeb> mobileWebList = contactInfo.getMobileWeb();
				// Same pattern as email: the display text labels the row and the value is the URL
				// that gets opened.
				if (mobileWebList != null) {
					for (final MobileWeb web : mobileWebList) {
						setItemAccordingToDevice(R.drawable.icon_globe, web.getMobileWebToDisplay()).setOnClickListener(
								PagesHelper.getURLOnClickListener(web.getMobileWebValue(), item, position, cameFrom));
					}
				}

				// Website
				List<Web> webList = contactInfo.getWebSites();
				if (webList != null) {
					for (final Web website : contactInfo.getWebSites()) {
						setItemAccordingToDevice(R.drawable.icon_globe, website.getWebToDisplay()).setOnClickListener(
								PagesHelper.getURLOnClickListener(website.getWebValue(), item, position, cameFrom));
					}
				}
				
				// Profile links
				if(item.getPropertyInfo(PropertyList.PropertyType.PROFILE_LINKS) != null){
					List<ProfileLinks> links = item.getPropertyInfo(PropertyList.PropertyType.PROFILE_LINKS).getProfileLinks();
					for(final ProfileLinks link : links){
						 setItemAccordingToDevice(R.drawable.icon_globe, link.getLabel()).setOnClickListener(
								PagesHelper.getURLOnClickListener(link.getValue(), item, position, cameFrom));
					}
				}
				 
				if(contactInfo.getFaxes() != null){
					for (final Fax fax : contactInfo.getFaxes()) {
						// Faxes are shown without a click action
						setItemAccordingToDevice(R.drawable.fax, fax.getFaxToDisplay()).setOnClickListener(null);
					}	
				}
			}
		}
		// All locations of the company ("Alle Standorte"), when the item carries that request.
		final String branchesURL = item.getItemDetails() != null ? item.getItemDetails().getBranchesURL() : null;
		// "map".equals tolerates a null cameFrom; any value other than "map", null included,
		// selects TABS.
		if (branchesURL != null) {
			setItemAccordingToDevice(R.drawable.icon_map_marker, FRequest.BRANCHES).setOnClickListener(
					new BranchesOnClickListener(context.getActivity(), branchesURL,
							("map".equals(cameFrom) ? NoDataFoundActivity.CameFrom.MAP : NoDataFoundActivity.CameFrom.TABS).name()));
		}
		setDirectmessage(item);
		setOffer(item);

		// Save-to-contact and share rows are added only on tablets.
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			addSaveToContactAndShare(itemDetails);
		}
		
		setAdvertismentItems(itemDetails);
		
		LayoutInflater inflater = LayoutInflater.from(context.getActivity());

		// Inflating with the parent but attachToRoot false gives the separator the parent's layout
		// params before addView attaches it.
		View separator = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
		viewHolder.propertyListLayout.addView(separator);
	}

	/***
	 * Add the expandable offers section to the view
	 * 
	 * @param item
	 */
	private void setOffer(final Item item) {
		LayoutInflater inflater = LayoutInflater.from(context.getActivity());

		// Each enabled showOfferLink action adds its own section, so two such actions would add
		// two headers listing the same offers.
		if (item != null && item.getItemInfo() != null && item.getItemInfo().getActions() != null) {
			for (final Action action : item.getItemInfo().getActions()) {
				ActionType type = action.getActionType();
				if (type == ActionType.showOfferLink && action.isEnabled()) {

					View separator = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
					viewHolder.propertyListLayout.addView(separator);

					final View view2expand = inflater.inflate(R.layout.yd_property_item_rating,
							viewHolder.propertyListLayout, false);
					// A count above one picks the plural string, so count 1 (or 0) gives
					// company_offer and count 3 gives company_offers; the leading space is part of
					// the title.
					final String offerTitle = " "
							+ view2expand.getContext().getString(
									action.getCount() > 1 ? R.string.company_offers : R.string.company_offer);
					((TextView) view2expand.findViewById(R.id.YDPropertyNameRating)).setText(offerTitle);
					((ImageView) view2expand.findViewById(R.id.YDPropertyImageRating)).setImageResource(R.drawable.speaker);
					view2expand.setOnClickListener(new ExpandableClickListener(view2expand, item));
					// Fixed id 666 sets the offers header apart from the direct-message header,
					// which gets 999.
					view2expand.setId(666);
					
					// Offer rows are added to this nested group inside the header, not to
					// propertyListLayout.
					final ViewGroup nestedLayout = (ViewGroup) view2expand.findViewById(android.R.id.content);
					PropertyList propL = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS);
					if(propL != null){
						for (MyOffer offer : propL.getMyOffers()) {
							View v = inflater.inflate(R.layout.offer_detail, nestedLayout, false);
							((TextView)v.findViewById(R.id.offer_title)).setText(offer.getTitle());
							// The long description replaces the short one whenever it is non-null.
							String text = offer.getDescription();
							if(offer.getLongDescription() != null){
								text = offer.getLongDescription();
							}
							((TextView)v.findViewById(R.id.offer_description)).setText(text);
							
							final ImageView image = (ImageView)v.findViewById(R.id.offer_image);
							// The image is shown only for a non-empty enclosure URL; otherwise it
							// is set to GONE so the row takes no image space.
							if(offer.getEnclosure() != null && offer.getEnclosure().getUrl() != null && !offer.getEnclosure().getUrl().isEmpty()){
								image.setVisibility(View.VISIBLE);
								ImageLoader loader =  ((RensavelApplication)context.getActivity().getApplication()).getImageLoader();
								loader.displayImage(offer.getEnclosure().getUrl(), image, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) { }
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason arg0) {
										// A failed load hides the image so no empty frame stays in
										// the row.
										image.setVisibility(View.GONE);
									}
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap arg0) { }
									@Override
									public void onLoadingCancelled(String imageUri, View view) { }
								});
							}else{
								image.setVisibility(View.GONE);
							}
							
							// The link row appears only for link type "extLink", compared without
							// case.
							if(offer.getExternalLink() != null && offer.getExternalLinkType().equalsIgnoreCase("extLink")){
								// The target URL is carried in the "q" query parameter
								final String url = Uri.parse(offer.getExternalLink()).getQueryParameter("q");
								TextView externalLink = (TextView)v.findViewById(R.id.offer_link);
								externalLink.setVisibility(View.VISIBLE);
								externalLink.setText(offer.getExternalLinkDescription()+">>");
								
								// The listener sits on the link's parent, so the whole area around
								// the text is tappable.
								View parent = (View)externalLink.getParent();
								parent.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// A link without "q" has no target, so the tap does nothing.
										if(url == null){
											return;
										}
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										// startActivity is reached only when
										// PagesHelper.isIntentAvailable returns true for this
										// intent.
										if(PagesHelper.isIntentAvailable(browserIntent, v.getContext())){
											v.getContext().startActivity(browserIntent);
										}
									}
								});
							}
							
							nestedLayout.addView(v);
							
							View sep = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
							nestedLayout.addView(sep);
						}
					}
					// The header is attached after all its nested rows are built, right below the
					// separator added at the top of this branch.
					viewHolder.propertyListLayout.addView(view2expand);
				}
			}
		}
	}

	/***
	 * Add the expandable direct messages section to the view
	 * 
	 * @param item
	 */
	private void setDirectmessage(final Item item) {
		// Without a DIRECTMESSAGE property the method adds nothing, not even a separator.
		PropertyList propL = item.getPropertyInfo(PropertyList.PropertyType.DIRECTMESSAGE);
		if (propL != null) {
			LayoutInflater inflater = LayoutInflater.from(context.getActivity());

			View separator = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
			viewHolder.propertyListLayout.addView(separator);

			final View view2expand = inflater.inflate(R.layout.yd_property_item_rating,
					viewHolder.propertyListLayout, false);
			((TextView) view2expand.findViewById(R.id.YDPropertyNameRating)).setText(view2expand.getContext().getString(
							R.string.company_direct_message));
			((ImageView) view2expand.findViewById(R.id.YDPropertyImageRating)).setImageResource(R.drawable.bubble);
			view2expand.setOnClickListener(new ExpandableClickListener(view2expand, item));
			// Fixed id 999 marks the direct-message header, as 666 marks the offers header.
			view2expand.setId(999);
			
			final ViewGroup nestedLayout = (ViewGroup) view2expand.findViewById(android.R.id.content);
			// OnLayoutChangeListener exists from HONEYCOMB on; older versions skip the visibility
			// analytics.
			if(Utils.getCurrentAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB){
				nestedLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			        @Override
			        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					        int oldTop, int oldRight, int oldBottom) {
			        	// Runs on every layout change of the nested group, so the event can be
			        	// sent more than once per screen.
			        	AnalyticsFacade.sendDirectMessageVisible(nestedLayout.getContext(), item.getUid());	
			        }
				});
			}
			
			if(propL != null){
				for (DirectMessage dm : propL.getDirectMessages()) {
					View v = inflater.inflate(R.layout.direct_message_detail, nestedLayout, false);
					((TextView)v.findViewById(R.id.dm_date)).setText(Utils.formatDate(dm.getValidityDate()));
					((TextView)v.findViewById(R.id.dm_title)).setText(dm.getTitle());
					((TextView)v.findViewById(R.id.dm_description)).setText(dm.getDescription());
					
					final ImageView image = (ImageView)v.findViewById(R.id.dm_image);
					// An image needs a non-empty URL and a non-null URL type; otherwise it is set
					// to GONE.
					if(dm.getUrl() != null && !dm.getUrl().isEmpty() && dm.getUrlType() != null){
						image.setVisibility(View.VISIBLE);
						ImageLoader loader =  ((RensavelApplication)context.getActivity().getApplication()).getImageLoader();
						loader.displayImage(dm.getUrl(), image);
					}else{
						image.setVisibility(View.GONE);
					}  
					
					// As with offers, only link type "extLink" (any case) gets a tappable link
					// row.
					if(dm.getExternalLink() != null && dm.getExternalLinkType().equalsIgnoreCase("extLink")){
						final String url = dm.getExternalLink();
						TextView externalLink = (TextView)v.findViewById(R.id.dm_link);
						externalLink.setVisibility(View.VISIBLE);
						// Unlike offers, the link text is a fixed German label rather than a
						// description from the data.
						externalLink.setText("Mehr dazu >>");
						
						View parent = (View)externalLink.getParent();
						parent.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								if(PagesHelper.isIntentAvailable(browserIntent, v.getContext())){
									// The click analytics event is sent only when the intent can
									// be handled, just before the browser is started.
									AnalyticsFacade.sendDirectMessageClickedLink(nestedLayout.getContext(), item.getUid());		
									v.getContext().startActivity(browserIntent);
								}
							}
						});
					}
					
					nestedLayout.addView(v);
					
					View sep = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
					nestedLayout.addView(sep);
				}
			}
			
			viewHolder.propertyListLayout.addView(view2expand);
		}
	}

	/***
	 * Save to contacts and share
	 * 
	 * @param itemDetails
	 */
	private void addSaveToContactAndShare(ItemDetails itemDetails) {
		final Item item = itemDetails.getItem();
		final int position = itemDetails.getPosition();
		setItemAccordingToDevice(R.drawable.add_to_contact, context.getString(R.string.save_new_contact)).setOnClickListener(
				PagesHelper.getAddToContactsOnClickListener(item, position));

		setItemAccordingToDevice(R.drawable.share, context.getString(R.string.share)).setOnClickListener(
				PagesHelper.getShareOnClickListener(item, context.getActivity()));
	}
	
	/**
	 * Add an appointment action for appointment advertisements, log all others
	 * 
	 * @param itemDetails
	 */
	private void setAdvertismentItems(ItemDetails itemDetails) {
		final Item item = itemDetails.getItem();
		final int position = itemDetails.getPosition();
		final String cameFrom = itemDetails.getCameFrom();
		
		if (item != null) {
			PropertyList propertyInfo = item.getPropertyInfo(PropertyList.PropertyType.ADV);
			if (propertyInfo != null) {
				for (final Advertisement ad : propertyInfo.getAdvertisements()) {
					// Only ad types containing "APPOINTM" with a non-null link get a row; every
					// other ad is only logged.
					if (ad.getAdType().contains("APPOINTM") && ad.getLink() != null) {
						
						String url = ad.getLink();
						// The row opens the decoded value of the link's "q" query parameter, not
						// the link itself.
						url = Uri.parse(url).getQueryParameter("q");
						
						setItemAccordingToDevice(R.drawable.icon_globe,
								context.getResources().getString(R.string.appointment)).setOnClickListener(
								PagesHelper.getURLOnClickListener(url, item, position, cameFrom));
					}else{
						Log.w(TAG, "Layout not specified for Advertisment: " + ad.getAdType());
					}
				}
			}
		}
	}
	
	/**
	 * Show items on map
	 * The first one directly shows the map with currently selected item
	 * The second one (plan route) opens the address in Google Maps
	 * @param itemDetails
	 */
	private void setMapActions(final ItemDetails itemDetails) {
		final Item item = itemDetails.getItem();
		// These two calls leave their results unused; the map listeners need only the item.
		itemDetails.getPosition();
		itemDetails.getCameFrom();
		
		// A coordinate of exactly 0 counts as missing, so both latitude and longitude must be
		// non-zero for either map row to appear.
		if(item.getItemDetails() != null 
				&& item.getItemDetails().getLatitude() != 0 && item.getItemDetails().getLongitude() != 0){
			
			// The show-on-map row is added only on non-tablet devices; the route row below is
			// added on all devices.
			if (!context.getResources().getBoolean(R.bool.isTablet)) {
				setItemAccordingToDevice(R.drawable.icon_map_marker, context.getString(R.string.auf_karte_anzeigen)).setOnClickListener(
					new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	AnalyticsFacade.sendMap(context.getActivity(), item.getUid());
				            MapboxActivity.startActivityAndSelectItem(context.getActivity(), item);
				        }
				    });
			}
			
			setItemAccordingToDevice(R.drawable.icon_mapnroute, context.getString(R.string.route_planen)).setOnClickListener(
				new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// The address string is built through MapboxItem, with null as its second
			        	// argument.
			        	String address = new MapboxItem(item, null).getAddress();
			        	
			        	// The geo URI with 0,0 coordinates and a q parameter asks the maps app to
			        	// search for the address text instead of a point.
			        	Uri mapUri = Uri.parse("geo:0,0?q=" + address);
						Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
						// Setting the package limits the intent to that one maps app.
						mapIntent.setPackage("com.google.android.apps.maps");
						context.startActivity(mapIntent);
			        }
			    });
		}
	}
	
	/***
	 * Add review to the view
	 * 
	 * @param itemDetails
	 */
	private void setReview(ItemDetails itemDetails) {
		final Item item = itemDetails.getItem();
		PropertyList review = item.getPropertyInfo(PropertyList.PropertyType.REVIEW);
		// Nothing is added, not even a rate row, unless the REVIEW property has rating-and-review
		// data.
		if (review != null && review.getRatingAndReview() != null) {
			int count = review.getRatingAndReview().getTotalReviews();
			// The expandable reviews section needs a positive total and a non-null review list.
			if (count > 0 && review.getRatingAndReview().getReviews() != null) {
				View reviewActionButtonView = setRatingActionViewButton(review);
				final View.OnClickListener listener = new ExpandableClickListener(reviewActionButtonView, item);
				reviewActionButtonView.setOnClickListener(listener);
				
				final ViewGroup nestedLayout = (ViewGroup) reviewActionButtonView.findViewById(android.R.id.content); 
				// OnLayoutChangeListener exists from HONEYCOMB on; older versions send no
				// reviews-visible event.
				if(Utils.getCurrentAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB){
					nestedLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				        @Override
				        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						        int oldTop, int oldRight, int oldBottom) {
				        	AnalyticsFacade.sendReviewsVisible(nestedLayout.getContext(), item.getUid());	
				        }
					});
				}
				
				// The review entries are built into the header's nested group by
				// ReviewsAndRatingView.
				new ReviewsAndRatingView(context).buildReviewContent(nestedLayout, review);
			}
			

			// The rate row appears whenever rating is not deactivated, even when the total is zero
			// and no reviews section was built.
			if (review.getRatingAndReview().getRatingDeactivated() == null) {
				final int position = itemDetails.getPosition();
				final String cameFrom = itemDetails.getCameFrom();
				int rateImg = R.drawable.rating;

				// Uses setItem rather than setItemAccordingToDevice, and its listener opens the
				// mobile rating URL.
				setItem(rateImg, context.getString(R.string.rate_it)).setOnClickListener(
						PagesHelper.getRateURLOnClickListener(review.getRatingAndReview().getMobileRatingUrl(), item, position, cameFrom));
			}
		}
	}

	/***
	 * Add Rating info to the action list
	 * 
	 * @param review
	 *            Review property to show
	 * @return View for rating action action-item
	 */
	private View setRatingActionViewButton(PropertyList review) {
		LayoutInflater inflater = LayoutInflater.from(context.getActivity());

		// The separator and the rating view are both attached here, so the returned view is
		// already part of propertyListLayout.
		View separator = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
		viewHolder.propertyListLayout.addView(separator);

		View ratingView = inflater.inflate(R.layout.yd_property_item_rating, viewHolder.propertyListLayout, false);

		int count = review.getRatingAndReview().getTotalReviews();
		// The count is passed as text, so a total of 12 fills the format's placeholder with "12".
		String name = String.format(context.getString(R.string.reviews_and_rating), String.valueOf(count));

		((TextView) ratingView.findViewById(R.id.YDPropertyNameRating)).setText(name);
		ImageView imageView = (ImageView) ratingView.findViewById(R.id.YDPropertyImageRating);
		// UIUtils maps the average rating to a star image resource.
		imageView.setImageResource(UIUtils.getRatingStarImageIDForRating(review.getRatingAndReview()
				.getAverageRating()));

		int recCount = review.getRatingAndReview().getTotalRecommendation();
		// The recommendation line is filled and made visible only when at least one recommendation
		// exists; otherwise it keeps its layout visibility.
		if (recCount > 0) {
			// The format receives the average recommendation first and the recommendation count
			// second, in that order.
			String recommendationText = String.format(context.getString(R.string.recommendationrate_detail),
					review.getRatingAndReview().getAvgRecommendation(), recCount);
			((TextView) ratingView.findViewById(R.id.YDPropertyNameRecommendation)).setText(recommendationText);
			ImageView recommendationImage = (ImageView) ratingView.findViewById(R.id.YDPropertyImageRecommendation);
			recommendationImage.setImageResource(R.drawable.recommendation);
			ratingView.findViewById(R.id.YDPropertyRecommendation).setVisibility(View.VISIBLE);
		}

		viewHolder.propertyListLayout.addView(ratingView);
		return ratingView;
	}
}
