/*
 * Binds one ListView of business entries in three sections, in this order: advertisement items,
 * then an optional category banner row, then ordinary listings. getView maps each absolute
 * position to a section using the ad list size and whether a banner is set. For listing rows it
 * reuses or inflates a row layout, caches its views in a PagesViewHolder stored as the view tag,
 * and fills it through initData and the set* helpers. The isTablet resource splits behaviour:
 * tablets highlight the selected row and map marker before opening details, while phones open
 * details directly and show a call button. Callers fill the sections with addAdvertisements,
 * setCategoryBanner and addItems, and empty all three at once with clear.
 */
package com.rensavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Action;
import com.rensavel.entity.ActionType;
import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Day;
import com.rensavel.entity.DirectMessage;
import com.rensavel.entity.Duration;
import com.rensavel.entity.Item;
import com.rensavel.entity.OpenningHours;
import com.rensavel.entity.PropertyList;
import com.rensavel.fragments.products.ProductsHelper;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.UIUtils;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Row positioning and selection are shared with BaseYWAdapter through the ListView given to its
 * constructor and the getPositionFromTag and getMobsponCount overrides at the end of this class.
 */
public class YellowPagesListAdapter extends BaseYWAdapter {
    private final static String TAG = YellowPagesListAdapter.class.getSimpleName();
    /**
     * Renders the visible ordinal of an ordinary listing, so ordinal 3 is shown as "3.".
     */
    private final static String ITEM_POSITION_FORMAT = "%s.";
    /**
     * Joins a localized prefix with a time string, for example the open_until text followed by the
     * duration's closing time.
     */
    private static final String OHRS_FORMAT = "%s %s";

    private final Context context;
    /**
     * Ordinary listings; an absolute position maps to an index here by subtracting the ad count
     * and one more row when a banner is set.
     */
    private List<Item> yellowPagesList;
    /**
     * Advertisement items, which occupy absolute positions 0 to size minus one.
     */
    private List<Item> mobsponList;
    /**
     * Optional banner; when non-null it takes exactly one row, at position mobsponList.size(),
     * between the ads and the listings.
     */
    private Item categoryBanner;
    private final ImageLoader loader;
    private final DetailsListener detailsListener;

    public YellowPagesListAdapter(final Context context, final ImageLoader loader,
                                  final DetailsListener detailsListener, final ListView listView) {
        super(listView);
        this.context = context;
        this.detailsListener = detailsListener;
        this.loader = loader;
        yellowPagesList = new ArrayList<Item>();
        mobsponList = new ArrayList<Item>();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view;
        int mobsponSize = mobsponList.size();
        // With 2 ads and a banner, position 2 is the banner row; with no banner, position 2 falls
        // through to the first ordinary listing.
        if (mobsponSize == position && categoryBanner != null) {
            view = createCatBan(convertView, parent, position);
        } else {
            // Banner rows are inflated fresh in createCatBan. A recycled view that is a
            // RelativeLayout is not reused, and a listing row is inflated in its place.
            if (convertView == null || convertView instanceof RelativeLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_yellow_pages,
                        parent, false);
            }
            final PagesViewHolder viewHolder;
            // Ad branch: the item comes straight from mobsponList at the absolute position.
            if (mobsponSize != 0 && position < mobsponSize) {
                final Item item = mobsponList.get(position);
                viewHolder = initViewHolder(convertView, position, item);
                if (context.getResources().getBoolean(R.bool.isTablet)) {
                    convertView.setOnClickListener(createListItemOnClickListenerTablet(position, item));
                    // This runs after initViewHolder, so for ad rows it decides the final
                    // separator visibility over the value set in initData.
                    viewHolder.adSeparatorView.setVisibility(View.GONE);
                } else {
                    convertView.setOnClickListener(createListItemOnClickListenerPhone(position, item));
                    viewHolder.adSeparatorView.setVisibility(View.VISIBLE);
                }
            } else {
                // Worked example: with 2 ads and a banner, position 5 gives 5 - 2 - 1 = 2, the
                // third listing; without a banner, position 2 gives index 0.
                int offset = categoryBanner != null ? 1 : 0;
                final int normalListingPosition = position - mobsponSize - offset;
                final Item item = yellowPagesList.get(normalListingPosition);
                viewHolder = initViewHolder(convertView, position, item);
                if (context.getResources().getBoolean(R.bool.isTablet)) {
                    convertView.setOnClickListener(createListItemOnClickListenerTablet(position, item));
                } else {
                    convertView.setOnClickListener(createListItemOnClickListenerPhone(position, item));
                    // On phones, listing rows never show the ad separator. On tablets, initData
                    // already hides it for non-ad items.
                    viewHolder.adSeparatorView.setVisibility(View.GONE);
                    //show LocalHero icon if it's necessary
                    Utils.setLocalHero(convertView, R.id.localHeroItem, item);
                }
            }
            // The stored position is what getPositionFromTag returns, so the base class can tell
            // which row a recycled view currently shows when it applies the selection background.
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                //set position for highligting
                viewHolder.position = position;
                setSelectedBackground(convertView);
            }
            view = convertView;
        }
        return view;
    }

    /**
     * convertView is not used: every banner row is newly inflated, so banner rows never carry a
     * PagesViewHolder tag.
     */
    private View createCatBan(View convertView, ViewGroup parent, final int position) {
        final View view;
        view = LayoutInflater.from(context).inflate(R.layout.list_item_banner, parent, false);
        final ImageView bannerImageView =
                (ImageView) view.findViewById(R.id.banner_image);

        if (categoryBanner.getEnclosure() != null && categoryBanner
                .getEnclosure().getUrl() != null) {
            loader.displayImage(categoryBanner.getEnclosure().getUrl(),
                    bannerImageView);
        } else {
            // A banner without an image URL is still shown and clickable; the missing image is
            // only reported to Crashlytics together with the banner uid.
            Crashlytics.logException(new Exception("Catban image is null or empty! sid:" + categoryBanner.getUid()));
        }
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        // External links get their listener from PagesHelper. On tablets the selection background
        // is set to this row while binding, not when it is clicked.
        if (PagesHelper
                .isExternalLink(categoryBanner
                        .getLink())) {
            if (isTablet) {
                setSelectedBackground(position);
            }
            view.setOnClickListener(
                    PagesHelper.getBannerURLOnClickListener(
                            categoryBanner.getLink(),
                            categoryBanner,
                            position, "list"));
        } else {
            if (isTablet) {
                // Tablet internal banner: this highlights the row and loads details, then runs the
                // shared banner listener. On tablets that listener skips onDetailsLoad, so details
                // load once and only analytics is added.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedBackground(position);
                        detailsListener.onDetailsLoad(categoryBanner, position);
                        getBannerOnClickListener(categoryBanner, position).onClick(v);
                    }
                });
            } else {
                view.setOnClickListener(
                        getBannerOnClickListener(categoryBanner,
                                position));
            }
        }
        return view;
    }

    @Override
    public void clear() {
        categoryBanner = null;
        mobsponList.clear();
        yellowPagesList.clear();
    }

    /**
     * Tablet click: highlights the row and its map marker first, then delegates to the phone
     * listener for the details load and the analytics event.
     */
    private View.OnClickListener createListItemOnClickListenerTablet(
            final int position, final Item item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setSelectedBackground(position);
                highlightMarker(position);
                createListItemOnClickListenerPhone(position, item).onClick(v);
            }
        };
    }

    private View.OnClickListener createListItemOnClickListenerPhone(
            final int position, final Item item
    ) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                detailsListener.onDetailsLoad(item, position);
                AnalyticsFacade
                        .sendDetailsOpened(context, item,
                                position, "list");
            }
        };
    }

    /**
     * Phones load details here. On tablets the caller in createCatBan has already called
     * onDetailsLoad, so this listener only sends the analytics event.
     */
    private View.OnClickListener getBannerOnClickListener(Item item, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!context.getResources().getBoolean(R.bool.isTablet))
                    detailsListener.onDetailsLoad(item, position);
                AnalyticsFacade
                        .sendDetailsOpened(context, item,
                                position, "list");
            }
        };
    }

    @SuppressWarnings("deprecation")
    private void initData(final PagesViewHolder viewHolder, final Item item,
                          final int position) {
        if (item.getAdvertisementType() != null) {
            viewHolder.mainContainerLayout.setBackgroundResource(R.drawable.yellow_listselector);
            viewHolder.positionInListTextView.setVisibility(View.GONE);
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                viewHolder.adSeparatorView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mainContainerLayout.setBackgroundResource(R.drawable.listselector);
            viewHolder.positionInListTextView.setVisibility(View.VISIBLE);
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                viewHolder.adSeparatorView.setVisibility(View.GONE);
            }
            // Worked example of the ordinal: with no ads and no banner, position 0 becomes 1. With
            // 2 ads and no banner, position 2 becomes 2 - 2 + 1 = 1. With 2 ads and a banner,
            // position 3 becomes 3 - 2 = 1. With a banner but no ads, position 1 becomes 1.
            int intListPosition = position;
            if (mobsponList.size() == 0 && categoryBanner == null) {
                intListPosition += 1;
            } else if (categoryBanner == null) {
                intListPosition = position - mobsponList.size() + 1;
            } else {
                intListPosition = position - mobsponList.size();
            }
            String listPosition = String.format(ITEM_POSITION_FORMAT, String.valueOf(intListPosition));
            viewHolder.positionInListTextView.setText(listPosition);
        }
        viewHolder.nameTextView.setText(item.getTitle());
        // Info line priority: the BINFO business paragraph first, else an enabled Facebook action
        // shows the description or the more_info text, else the line is hidden.
        final PropertyList binfoProperty = item.getPropertyInfo(PropertyList.PropertyType.BINFO);
        final Action facebookAction = item.getAction(ActionType.showFacebookLink);
        setInfoLine(viewHolder.infoLineTextView, facebookAction, binfoProperty,
                item.getDescription());
        // The image view is hidden when there is no enclosure URL, so a recycled row does not keep
        // showing the previous item's image.
        if (item.getEnclosure() != null && item.getEnclosure().getUrl() != null) {
            viewHolder.binfoImageView.setVisibility(View.VISIBLE);
            loader.displayImage(item.getEnclosure().getUrl(), viewHolder.binfoImageView);
        } else {
            viewHolder.binfoImageView.setVisibility(View.GONE);
        }

        // Rating and recommendation both read the same REVIEW property; either is hidden when that
        // property is null.
        PropertyList revPr = item.getPropertyInfo(PropertyList.PropertyType.REVIEW);
        setRating(viewHolder.ratingBar, revPr);
        setRecommendation(viewHolder.recommendation, viewHolder.recommendation_text, revPr);

        // Address, phone, hours, distance, direct message, offers and products are bound only when
        // the item has a contact; otherwise a recycled row's are cleared or hidden.
        final Contact contact = item.getItemDetails().getContact();
        if (contact != null) {
            String streetAndNumberString = PagesHelper.getStreetZipCityWithParagraph(item);
            viewHolder.streetAndNumberTextView.setText(streetAndNumberString);

            final ContactInfo info = contact.getContactInfo();
            // The displayed text comes from getTelephoneToDisplay, but whether the phone is shown
            // is decided by getTelephoneValue below.
            String telephoneString = null;
            if (info != null && info.getTelephone() != null)
                telephoneString = info.getTelephone().getTelephoneToDisplay();

            // The phone is hidden when there is no contact info or telephone, or when a telephone
            // object exists but has no value.
            if (info == null || info.getTelephone() == null || info.getTelephone().getTelephoneValue() == null) {
                // Tablets show the number as text after a prefix. Phones hide the prefix and use
                // the call button instead.
                if (context.getResources().getBoolean(R.bool.isTablet)) {
                    viewHolder.numberTextView.setText("");
                    viewHolder.telPrefix.setVisibility(View.GONE);
                } else {
                    viewHolder.telPrefix.setVisibility(View.GONE);
                    viewHolder.callButton.setVisibility(View.GONE);
                }
            } else {
                if (context.getResources().getBoolean(R.bool.isTablet)) {
                    viewHolder.numberTextView.setText(telephoneString);
                    viewHolder.telPrefix.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.telPrefix.setVisibility(View.GONE);
                    viewHolder.callButton.setVisibility(View.VISIBLE);
                    viewHolder.callButton.setText(telephoneString);
                    // The call listener is attached only when a number exists; otherwise the
                    // button is hidden instead.
                    viewHolder.callButton.setOnClickListener(PagesHelper.getCallButtonListener(item, position));
                }
            }
            setOpenningHours(item.getPropertyInfo(PropertyList.PropertyType.OHRS),
                    viewHolder.openningHoursTextView);
            setDistance(item, viewHolder.distanceTextView);
            setDirectMessage(item.getPropertyInfo(PropertyList.PropertyType.DIRECTMESSAGE),
                    viewHolder.directMessageView);
            setOffer(item, viewHolder.offerView);
            setEcommProducts(item, viewHolder.productsScrollView);
        } else {
            viewHolder.streetAndNumberTextView.setText("");
            viewHolder.telPrefix.setVisibility(View.GONE);
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                viewHolder.numberTextView.setText("");
            } else {
                viewHolder.callButton.setVisibility(View.GONE);
            }
            viewHolder.openningHoursTextView.setVisibility(View.GONE);
            viewHolder.distanceTextView.setVisibility(View.GONE);
            viewHolder.directMessageView.setVisibility(View.GONE);
            viewHolder.offerView.setVisibility(View.GONE);
            viewHolder.productsScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the products container visible; its content comes from ProductsHelper.
     */
    private void setEcommProducts(final Item item, final ViewGroup productsScrollView) {
        productsScrollView.setVisibility(View.VISIBLE);
        ProductsHelper.setProductsEcommScrollview(item, productsScrollView);
    }

    /**
     * The first enabled showOfferLink action wins and shows its count with a singular or plural
     * label, for example "3 " followed by company_offers when the count exceeds 1. Each
     * non-matching action met before it hides the view, and the break keeps a later non-matching
     * action from hiding an offer already shown.
     */
    private void setOffer(Item item, TextView offerView) {
        if (item != null && item.getItemInfo() != null &&
                item.getItemInfo().getActions() != null) {
            for (final Action action : item.getItemInfo().getActions()) {
                if (action.getActionType() == ActionType.showOfferLink &&
                        action.isEnabled()) {
                    final String offerTitle = " " + offerView.getContext().getString(action
                            .getCount() > 1 ? R.string.company_offers : R.string.company_offer);
                    offerView.setText(action.getCount() + offerTitle);
                    offerView.setVisibility(View.VISIBLE);
                    break;
                } else {
                    offerView.setVisibility(View.GONE);
                }
            }
        } else {
            offerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the fixed direct message label as soon as any message reports isCurrent. With no
     * property or no current message, the view is hidden.
     */
    private void setDirectMessage(PropertyList properties, TextView directMessageView) {
        if (properties != null) {
            for (DirectMessage message : properties.getDirectMessages()) {
                if (message.isCurrent()) {
                    directMessageView.setText(directMessageView.getContext().getString(R.string
                            .company_direct_message));
                    directMessageView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        directMessageView.setVisibility(View.GONE);
    }

    /**
     * The distance is shown only when PagesHelper returns a positive value, so zero or negative
     * distances hide the view.
     */
    private void setDistance(Item item, TextView distanceTextView) {
        float kmDistance = PagesHelper.getDistance(context, item);
        if (kmDistance > 0) {
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setText(Utils.formatDistanceString(context, kmDistance));
        } else {
            distanceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks today's and tomorrow's entries from the opening hours, then chooses an "open at" or
     * "open until" text by comparing the current time as a fractional hour, for example 14:30 as
     * 14.5, with each duration's numeric hours. The shown times are the duration's own from and to
     * strings.
     */
    private void setOpenningHours(PropertyList openningHoursProperty, TextView textView) {
        if (openningHoursProperty == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            OpenningHours openningHours = openningHoursProperty.getOpenningHours();
            if (openningHours == null) {
                textView.setVisibility(View.GONE);
            } else {
                List<Day> days = openningHours.getDays();
                final Calendar c = Calendar.getInstance();
                int currentDay = c.get(Calendar.DAY_OF_WEEK);
                double currentHour = c.get(Calendar.HOUR_OF_DAY);
                final int currentMin = c.get(Calendar.MINUTE);
                currentHour += (currentMin / 60.0);
                if (days != null) {
                    String openUntil = context.getString(R.string.open_until);
                    String openAt = context.getString(R.string.open_at);
                    List<Duration> durationsToUse = null;
                    List<Duration> durationNextDay = null;
                    // Day numbers are compared against Calendar.DAY_OF_WEEK (1 = Sunday … 7 =
                    // Saturday), so the day after Saturday is Sunday.
                    int nextDay = currentDay % Calendar.SATURDAY + 1;
                    // If several Day entries share a number, the last one in the list wins for
                    // both today and tomorrow.
                    for (Day checkedDay : days) {
                        if (currentDay == checkedDay.getDay()) {
                            durationsToUse = checkedDay.getDurations();
                        }
                        if (nextDay == checkedDay.getDay()) {
                            durationNextDay = checkedDay.getDurations();
                        }
                    }
                    // Single period, for example 9 to 18: at 8.0 it shows open_at with today's
                    // from time, at 12.5 open_until with the to time, and at 19.0 open_at with
                    // tomorrow's first from time, or today's from time when tomorrow has no entry.
                    if (durationsToUse != null && durationsToUse.size() == 1 && durationsToUse.get(0) != null) {
                        final Duration duration = durationsToUse.get(0);
                        double opHour = duration.getFromHour();
                        final double clHour = duration.getTillHour();
                        final String timeFrom = duration.getFrom();
                        final String timeTo = duration.getTo();
                        if (currentHour < opHour) {
                            textView.setText(String.format(OHRS_FORMAT, openAt, timeFrom));
                        } else if (currentHour < clHour) {
                            textView.setText(String.format(OHRS_FORMAT, openUntil, timeTo));
                        } else if (currentHour >= clHour) {
                            String dayResult = timeFrom;
                            if (durationNextDay != null && !durationNextDay.isEmpty() && durationNextDay.get(0) != null)
                                dayResult = durationNextDay.get(0).getFrom();
                            textView.setText(String.format(OHRS_FORMAT, openAt, dayResult));
                        }
                    } else if (durationsToUse != null && durationsToUse.size() >= 2 && durationsToUse.get(0) != null && durationsToUse.get(1) != null) {
                        // Two periods, for example 9 to 12 and 14 to 18: at 13.0 it shows open_at
                        // with the second from time, and at 15.0 open_until with the second to
                        // time. From 18.0 on it shows tomorrow's first opening. Durations beyond
                        // the second are ignored.
                        final Duration duration = durationsToUse.get(0);
                        final Duration durationSecond = durationsToUse.get(1);
                        double opHour = duration.getFromHour();
                        double clHour = duration.getTillHour();
                        final String timeFrom = duration.getFrom();
                        final String timeTo = duration.getTo();
                        double opHourSecond = durationSecond.getFromHour();
                        final double clHourSecond = durationSecond.getTillHour();
                        final String timeFromSecond = durationSecond.getFrom();
                        final String timeToSecond = durationSecond.getTo();
                        if (currentHour < opHour) {
                            textView.setText(String.format(OHRS_FORMAT, openAt, timeFrom));
                        } else if (currentHour < clHour) {
                            textView.setText(String.format(OHRS_FORMAT, openUntil, timeTo));
                        } else if (currentHour > clHour && currentHour < opHourSecond) {
                            textView.setText(String.format(OHRS_FORMAT, openAt, timeFromSecond));
                        } else if (currentHour > clHour && currentHour < clHourSecond) {
                            textView.setText(String.format(OHRS_FORMAT, openUntil, timeToSecond));
                        } else if (currentHour >= clHourSecond) {
                            String dayResult = timeFrom;
                            if (durationNextDay != null && !durationNextDay.isEmpty() && durationNextDay.get(0) != null)
                                dayResult = durationNextDay.get(0).getFrom();
                            textView.setText(String.format(OHRS_FORMAT, openAt, dayResult));
                        }
                    } else if (durationsToUse == null) {
                        // No entry for today hides the opening hours line.
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hidden when there is no review property or zero reviews. Otherwise the star drawable and the
     * accessibility description are both built from the average rating.
     */
    protected void setRating(final ImageView ratingBar, final PropertyList prop) {
        if (prop == null || prop.getRatingAndReview().getTotalReviews() == 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setImageResource(UIUtils.getRatingStarImageIDForRating(prop
                    .getRatingAndReview().getAverageRating()));
            final String contentDesc = String.format(
                    context.getString(R.string.accessibility_list_rating),
                    prop.getRatingAndReview().getAverageRating());
            ratingBar.setContentDescription(contentDesc);
        }
    }

    /**
     * Shown only when the total recommendation count is positive; the average recommendation is
     * formatted into the recommendationrate string.
     */
    private void setRecommendation(LinearLayout recommendation, TextView recommendation_text, PropertyList prop) {
        if (prop == null || prop.getRatingAndReview().getTotalRecommendation() <= 0) {
            recommendation.setVisibility(View.GONE);
        } else {
            recommendation.setVisibility(View.VISIBLE);
            String recommendationString = context.getResources().getString(R.string.recommendationrate);
            String recText = String.format(recommendationString, prop.getRatingAndReview().getAvgRecommendation());
            recommendation_text.setText(recText);
        }
    }

    /**
     * Visibility is set to shown first, so each branch that sets text leaves the line visible, and
     * only the fallback hides it.
     */
    protected void setInfoLine(final TextView infoline, final Action facebookAction,
                               final PropertyList binfoProperty, String description) {
        infoline.setVisibility(View.VISIBLE);
        if (binfoProperty != null) {
            infoline.setText(
                    binfoProperty.getBusinessDescription().getParagraph());
        } else if (facebookAction != null && facebookAction.isEnabled()) {
            infoline.setText(description == null ? context.getString(R.string.more_info) : description);
        } else {
            infoline.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once per inflated row and caches them in the tag. Later binds reuse
     * the holder, and initData runs on every call. Distance and rating start hidden until initData
     * decides.
     */
    private PagesViewHolder initViewHolder(final View convertView, final int position,
                                           final Item item) {
        PagesViewHolder retValue;
        retValue = (PagesViewHolder) convertView.getTag();
        if (retValue == null) {
            retValue = new PagesViewHolder();
            retValue.binfoImageView = (ImageView) convertView.findViewById(R.id.business_item_img);
            retValue.distanceTextView =
                    (TextView) convertView.findViewById(R.id.business_item_distance);
            retValue.distanceTextView.setVisibility(View.GONE);
            retValue.infoLineTextView =
                    (TextView) convertView.findViewById(R.id.business_item_infoline);
            retValue.nameTextView = (TextView) convertView.findViewById(R.id.business_item_name);
            retValue.openningHoursTextView =
                    (TextView) convertView.findViewById(R.id.business_item_openning_hours);
            retValue.ratingBar = (ImageView) convertView.findViewById(R.id.ratingBar);
            retValue.ratingBar.setVisibility(View.GONE);
            retValue.recommendation = (LinearLayout) convertView.findViewById(R.id.recommendationLayout);
            retValue.recommendation_text = (TextView) convertView.findViewById(R.id.recommendation_text);
            retValue.streetAndNumberTextView =
                    (TextView) convertView.findViewById(R.id.business_item_street_and_number);
            retValue.mainContainerLayout = convertView.findViewById(R.id.business_content);
            retValue.positionInListTextView = (TextView) convertView.
                    findViewById(R.id.business_item_name_counter);
            retValue.offerView = (TextView) convertView.findViewById(R.id.offer);
            retValue.directMessageView = (TextView) convertView.findViewById(R.id.directMessage);
            retValue.productsScrollView = (ViewGroup) convertView.findViewById(R.id.products_scrollview);
            retValue.adSeparatorView = convertView.findViewById(R.id.adSeparator);
            retValue.telPrefix = (TextView) convertView.findViewById(R.id.telPrefix);
            // numberTextView and callButton resolve to the same view id, so the tablet number text
            // and the phone call button are one widget.
            retValue.numberTextView = (TextView) convertView.findViewById(R.id.business_list_call_button);
            retValue.callButton = (Button) convertView.findViewById(R.id.business_list_call_button);
            convertView.setTag(retValue);
        }
        initData(retValue, item, position);
        return retValue;
    }

    @Override
    public int getCount() {
        //number of entered items + category banner + mobspon items
        return yellowPagesList.size() + (categoryBanner == null ? 0 : 1)
                + mobsponList.size();
    }

    /**
     * Counts only ordinary listings, excluding ads and the banner.
     */
    public int getPagesCount() {
        return yellowPagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return yellowPagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void addItems(List<Item> shopList) {
        yellowPagesList.addAll(shopList);
    }

    /**
     * Appends to the ad section, which shifts the position of every banner and listing row by the
     * number of items added.
     */
    public void addAdvertisements(List<Item> adList) {
        mobsponList.addAll(adList);
    }

    public void setCategoryBanner(Item catBan) {
        categoryBanner = catBan;
    }

    public List<Item> getYellowPagesList() {
        return yellowPagesList;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it through either reference are
     * seen by the adapter.
     */
    public void setYellowPagesList(List<Item> yellowPagesList) {
        this.yellowPagesList = yellowPagesList;
    }

    public List<Item> getMobsponList() {
        return mobsponList;
    }

    public void setMobsponList(List<Item> mobsponList) {
        this.mobsponList = mobsponList;
    }

    public Item getCategoryBanner() {
        return categoryBanner;
    }

    @Override
    protected int getPositionFromTag(Object tag) {
        return ((PagesViewHolder) tag).position;
    }

    /**
     * Same mapping as getView, but it also returns the banner for its own row. With 2 ads and a
     * banner, position 2 returns the banner and position 3 the first listing. A negative index is
     * clamped to 0.
     */
    @Override
    public Item getItemByAbsolutePosition(int position) {
        Item item;
        if (position < mobsponList.size()) {
            item = mobsponList.get(position);
        } else {
            int normPos = position - mobsponList.size();
            if (categoryBanner != null && normPos == 0) {
                item = categoryBanner;
            } else {
                if (categoryBanner != null) normPos--;
                item = yellowPagesList.get(normPos < 0 ? 0 : normPos);
            }
        }
        return item;
    }

    @Override
    protected int getMobsponCount() {
        return mobsponList.size() + (categoryBanner != null ? 1 : 0);
    }

    /**
     * Saves current view information.
     */
    private class PagesViewHolder {
        private ImageView binfoImageView;
        private TextView distanceTextView;
        private TextView infoLineTextView;
        private TextView nameTextView;
        private TextView openningHoursTextView;
        private TextView streetAndNumberTextView;
        private ImageView ratingBar;
        private LinearLayout recommendation;
        private TextView recommendation_text;
        private View mainContainerLayout;
        private TextView positionInListTextView;
        private TextView offerView;
        private TextView directMessageView;
        private ViewGroup productsScrollView;
        private View adSeparatorView;
        private TextView telPrefix;
        private TextView numberTextView;
        private Button callButton;

        /**
         * Stays -1 until a tablet bind in getView records the row's absolute position.
         */
        private int position = -1;
    }


}
