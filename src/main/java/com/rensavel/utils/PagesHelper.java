/*
 * Builds display strings, Android intents and click listeners for a listing Item: formatted
 * distances, address lines, opening hours and share text, plus dial, browser, email,
 * add-to-contacts and share actions. The browser, email, rate and add-to-contacts actions start
 * their intent only after isIntentAvailable finds a handler, and they report to AnalyticsFacade
 * either way. The dial listeners start ACTION_DIAL without that check. Address helpers all route
 * through getZipAndCity. runAddToContacts combines getClearEmail, getStreetZipCityWithParagraph,
 * getTelephoneNumber and the opening-hours text into one insert intent.
 */
package com.rensavel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Day;
import com.rensavel.entity.Duration;
import com.rensavel.entity.Item;
import com.rensavel.entity.OpenningHours;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.social.SocialNetworksHelper;

import java.util.List;

public class PagesHelper {

	/**
	 * Below 500 the value is truncated to whole metres, e.g. 123.7 gives "123m". Otherwise it is
	 * rounded to tenths of a kilometre, e.g. 1234 becomes round(12.34)=12, then 1.2, giving
	 * "1.2km". Negative input such as -1 also takes the metre branch and gives "-1m".
	 */
	public static String formatDistanceString(float dist) {
		StringBuffer sb = new StringBuffer();
		if (dist < 500) {
			sb.append((int) dist + "m");
		} else {
			float f = (float) Math.round(dist / 100) / 10;
			// Above 50 km the tenth is dropped: 62345 gives 62.3, then Math.round gives "62km".
			if (f > 50f) {
				sb.append(Math.round(f) + "km");
			} else {
				sb.append(f + "km");
			}
			// Above 999 km a comma is inserted five characters from the end, before the last three
			// digits and "km": 1234567 gives 1234.6, then "1235km", then "1,235km". At most one
			// comma is inserted.
			if (f > 999f) {
				sb.insert(sb.length() - 5, ",");
			}
		}
		return sb.toString();
	}


	/**
	 * Returns the street line and the postal-code/city line joined by a newline, or "" when the
	 * item has no details; the contact is assumed non-null. runAddToContacts uses it as the postal
	 * address.
	 */
	public static final String getStreetZipCityWithParagraph(Item item) {
		StringBuilder temp = new StringBuilder();

		if (item.getItemDetails() != null) {
			Contact contact = item.getItemDetails().getContact();
			String str = getStreetWithCityInsc(contact.getCityInsc(), contact.getStreet());
			// getZipAndCity never returns an empty string (it has at least its two spaces), so
			// this check and the one below always pass when details exist.
			if (!TextUtils.isEmpty(str)) {
				temp.append(str);
			}
			str = getZipAndCity(contact.getPostalCode(), contact.getCity());
			if (!TextUtils.isEmpty(str)) {
				temp.append("\n").append(str);
			}
		}
		return temp.toString();
	}

	/**
	 * The city inscription comes first and the street second, in getZipAndCity's "a b " layout.
	 */
	public static String getStreetWithCityInsc(String cityInsc, String street) {
		return getZipAndCity(cityInsc, street);
	}

	public static String getZipAndCity(String zip, String city) {
		if (city == null) {
			city = "";
		}
		if (zip == null) {
			zip = "";
		}
		// Nulls become "", so ("1234", "Town") gives "1234 Town " and (null, null) gives two
		// spaces. The trailing space is always present.
		return String.format("%s %s ", zip, city);
	}

	/**
	 * The listener reads the display telephone at click time, so item details, contact, contact
	 * info and telephone must all be non-null then.
	 */
	public static View.OnClickListener getCallButtonListener(final Item item, final int position) {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				ContactInfo contactInfo = item.getItemDetails().getContact().getContactInfo();
				String telephone = contactInfo.getTelephone().getTelephoneToDisplay();

				String uri = "tel:" + telephone;
				// Dashes and spaces are stripped, so "tel:012 345-67" becomes "tel:01234567".
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				uri = uri.replace("-", "");
				uri = uri.replace(" ", "");

				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri.trim()));
				v.getContext().startActivity(intent);

				// Analytics receives the unstripped number.
				AnalyticsFacade.sendCall(v.getContext(), item.getUid(), position, item.getAdvertisementType(), telephone);

			}

		};
	}
	
	/**
	 * Same dial flow with a number supplied by the caller; here the URI is not trimmed before
	 * parsing.
	 */
	public static View.OnClickListener getCallButtonListener(final String telephone, final Item item, final int position, final String cameFrom) {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				String uri = "tel:" + telephone;
				uri = uri.replace("-", "");
				uri = uri.replace(" ", "");

				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				v.getContext().startActivity(intent);
				
				AnalyticsFacade.sendCall(v.getContext(), item.getUid(), position, item.getAdvertisementType(), telephone);
			}

		};
	}



	public static final OnClickListener getURLOnClickListener(final String url, final Item item, final int position, final String cameFrom) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// openURLinBrowser does nothing for an empty URL or when no app can open it, but
				// the web event is still sent.
				openURLinBrowser(v.getContext(), url);
				AnalyticsFacade.sendWeb(v.getContext(), item.getUid(), position, item.getAdvertisementType(), cameFrom, url);
			}
		};
	}



	/**
	 * Checking isIntentAvailable first avoids the ActivityNotFoundException that startActivity
	 * throws when no activity resolves the intent.
	 */
	public static void openURLinBrowser(final Context context, final String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (isIntentAvailable(i, context)) {
				context.startActivity(i);
			}
		}
	}

	public static final OnClickListener getBannerURLOnClickListener(final String url, final Item item, final int position, final String cameFrom) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The banner URL wraps its target in a "q" parameter, so the browser opens the
				// unwrapped address. Analytics records the wrapped url and also logs a
				// details-opened event with the source "list".
				openURLinBrowser(v.getContext(), getExternalUrl(url));
				AnalyticsFacade.sendDetailsOpened(v.getContext(), item, position, "list");
				AnalyticsFacade.sendWeb(v.getContext(), item.getUid(), position, item.getAdvertisementType(), cameFrom, url);
			}
		};
	}

	public static String getExternalUrl(final String queryUrl) {
		Uri uri = Uri.parse(queryUrl);
		String urlParameter = uri.getQueryParameter("q");
		Uri parsedUri = Uri.parse(urlParameter);
		return parsedUri.toString();
	}

	public static final OnClickListener getRateURLOnClickListener(final String url, final Item item, final int position, final String cameFrom) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The URL is parsed here directly instead of going through openURLinBrowser. The
				// review event is sent whether or not an activity was found.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (isIntentAvailable(browserIntent, v.getContext())) {
					v.getContext().startActivity(browserIntent);
				}
				AnalyticsFacade.sendYPWriteReview(v.getContext(), position, item.getAdvertisementType(), item.getUid());
			}
		};
	}

	public static final OnClickListener getEmailOnClickListener(final String email, final Item item, final int position, final String cameFrom) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
				// EXTRA_EMAIL takes a String array of recipients, and the "message/rfc822" type
				// narrows the resolving apps to those that handle mail.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				emailIntent.setType("message/rfc822");
				if (isIntentAvailable(emailIntent, v.getContext())) {
					v.getContext().startActivity(emailIntent);
				}
				AnalyticsFacade.sendEmail(v.getContext(), item.getUid(), position, item.getAdvertisementType(), cameFrom, email);
			}
		};
	}

	/**
	 * A click opens SocialNetworksHelper's share dialog for the item; context must be a
	 * FragmentActivity for the cast at click time.
	 */
	public static final OnClickListener getShareOnClickListener(final Item item, final Activity context) {
		return new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(final View v) {
				String preparedText = prepareText(item, v, PagesTypes.YELLOW_PAGES);

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, preparedText);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, preparedText);
				Uri uri = VCFBuilder.getVCFPath(v.getContext(), item);
				if (uri != null) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				SocialNetworksHelper.showShareDialog((FragmentActivity) context, item);
				AnalyticsFacade.sendShareApp(v.getContext(), item.getUid());
			}
		};

	}

	/**
	 * Layout: greeting, blank line, title, street, zip/city, blank line, "Tel:" number and blank
	 * line when there is a telephone, link plus footer. The street has no newline before the
	 * zip/city line break.
	 */
	private static String prepareText(final Item item, final View v, final PagesTypes type) {
		// This stays empty when the item has no details; temp is then empty too, so the text holds
		// only the greeting, title and footer.
		String telephoneString = "";
		StringBuilder temp = new StringBuilder();

		if (item.getItemDetails() != null) {
			Contact contact = item.getItemDetails().getContact();
			if (contact.getStreet() != null) {
				temp.append(contact.getStreet());
			}
			// Because this string is never empty, the newline before it and the blank line after
			// it are always added when details exist.
			String str = getZipAndCity(contact.getPostalCode(), contact.getCity());
			if (!TextUtils.isEmpty(str)) {
				temp.append("\n").append(str).append("\n\n");
			}

			ContactInfo contactInfo = contact.getContactInfo();
			// A listing without a telephone gets no "Tel:" line.
			if (contactInfo.getTelephone() != null) {
				telephoneString = "Tel:" + contactInfo.getTelephone().getTelephoneToDisplay() + "\n\n";
			}
		}

		// The link and the footer resource are joined with no separator; a null link becomes the
		// text "null".
		String footer = item.getLink() + v.getContext().getString(R.string.share_copyright_footer);
		Log.d("PagesHelper", "footer: " + footer);

		StringBuilder builder = new StringBuilder();
		builder.append(v.getContext().getString(R.string.share_contact_greeting)).append("\n\n").append(item.getTitle()).append("\n").append(temp)
				.append(telephoneString).append(footer);
		return builder.toString();
	}

	/**
	 * Returns the raw telephone value rather than the display form, or "" when details or
	 * telephone are missing. Contact and contact info must be non-null.
	 */
	public static final String getTelephoneNumber(final Item item) {
		String temp = "";

		if (item.getItemDetails() != null) {
			Contact contact = item.getItemDetails().getContact();
			ContactInfo contactInfo = contact.getContactInfo();
			temp = contactInfo.getTelephone() != null ? contactInfo.getTelephone().getTelephoneValue() : "";

		}

		return temp;
	}

	/**
	 * Returns the display form of the first email, or "" when details or the email list are
	 * missing. A non-null list must hold at least one entry.
	 */
	public static final String getEmail(final Item item) {
		String temp = "";

		if (item.getItemDetails() != null) {
			Contact contact = item.getItemDetails().getContact();
			ContactInfo contactInfo = contact.getContactInfo();
			if (contactInfo.getEmails() != null) {
				temp = contactInfo.getEmails().get(0).getEmailToDisplay();
			} else {
				temp = "";
			}

		}

		return temp;
	}

	/**
	 * Returns the raw value of the first email. Without item details the result is null; with
	 * details, a missing list or a null value becomes "".
	 */
	public static final String getClearEmail(final Item item) {
		String temp = null;

		if (item.getItemDetails() != null) {
			Contact contact = item.getItemDetails().getContact();
			ContactInfo contactInfo = contact.getContactInfo();
			if (contactInfo.getEmails() != null) {
				temp = contactInfo.getEmails().get(0).getEmailValue();
			} else {
				temp = "";
			}
			if (temp == null) {
				temp = "";
			}
		}

		return temp;
	}

	/**
	 * Delegates to runAddToContacts with the clicked view's context.
	 */
	public static final OnClickListener getAddToContactsOnClickListener(final Item item, final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				runAddToContacts(v.getContext(), item, position);
			}
		};

	}

	/**
	 * Each day becomes one line: a day with two durations gives "name: d1, d2", plus the
	 * by-arrangement text when flagged, then "\n". The comment follows the last line, or "" if it
	 * is null. With null days only the comment is returned.
	 */
	public static String formatOpeningHours(final Context context, final OpenningHours ohr) {
		List<Day> days = ohr.getDays();
		StringBuilder builder = new StringBuilder();
		if (days != null) {
			for (Day day : days) {
				builder.append(day.getNameOfTheDay()).append(": ");
				List<Duration> durations = day.getDurations();
				if (durations != null) {
					for (int i = 0; i < durations.size(); i++) {
						if (i != 0) {
							builder.append(", ");
						}
						builder.append(durations.get(i).getFromTillFormatted());
					}
				}
				if (day.isByArrangementFlag()) {
					builder.append(" " + context.getString(R.string.byArrangement));
				}
				builder.append("\n");
			}
		}
		String comment = ohr.getComment();
		if (comment == null) {
			comment = "";
		}
		builder.append(comment);
		return builder.toString();
	}

	/**
	 * Returns the opening-hours heading, a newline and the formatOpeningHours output, or "" when
	 * the item, its OHRS property or its hours are null.
	 */
	private static String getOHRAndFormatText(final Context context, final Item item) {
		String textOHR = "";
		if (item != null && item.getPropertyInfo(PropertyList.PropertyType.OHRS) != null && item.getPropertyInfo(PropertyList.PropertyType.OHRS).getOpenningHours() != null) {
			StringBuilder temp = new StringBuilder(context.getString(R.string.openning_hours));
			temp.append("\n");
			temp.append(PagesHelper.formatOpeningHours(context, item.getPropertyInfo(PropertyList.PropertyType.OHRS).getOpenningHours()));
			textOHR = temp.toString();
		}
		return textOHR;
	}

	/**
	 * ACTION_INSERT with the raw-contact content type opens the contacts editor prefilled. The
	 * title fills both name and company, and the opening hours go to the notes. The save-contact
	 * event is sent even when no app handled the intent.
	 */
	public static final void runAddToContacts(final Context context, final Item item, final int position) {

		Intent insertIntent = new Intent(Intent.ACTION_INSERT);
		insertIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		insertIntent.putExtra(Intents.Insert.NAME, item.getTitle());
		insertIntent.putExtra(Intents.Insert.COMPANY, item.getTitle());
		insertIntent.putExtra(Intents.Insert.EMAIL, getClearEmail(item));
		insertIntent.putExtra(Intents.Insert.POSTAL, getStreetZipCityWithParagraph(item));
		insertIntent.putExtra(Intents.Insert.PHONE, getTelephoneNumber(item));
		insertIntent.putExtra(Intents.Insert.NOTES, getOHRAndFormatText(context, item));

		if (isIntentAvailable(insertIntent, context)) {
			context.startActivity(insertIntent);
		}

		AnalyticsFacade.sendSaveContact(context, item.getUid(), position, item.getAdvertisementType());
	}

	/**
	 * Flags 0 queries the activities matching the intent; the result is true when at least one
	 * exists.
	 */
	public static boolean isIntentAvailable(final Intent intent, final Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list != null && list.size() > 0;
	}

	public static boolean isExternalLink(final String link) {
		if (link != null) {
			// A plain substring test, so "ext_link" anywhere in the string counts.
			return link.contains("ext_link");
		} else {
			return false;
		}
	}

	/**
	 * Only the URI is trimmed; dashes and spaces stay, unlike in the listeners above, and the
	 * activity is started without an availability check.
	 */
	public static void makeDial(final Context context, final String phoneNumber) {
		String uri = "tel:" + phoneNumber;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri.trim()));
		context.startActivity(intent);
	}

	public static float getDistance(final Context context, final Item item) {

		// -1 means no distance could be determined
		float dist = -1.0f;
		// The application object must be a RensavelApplication.
		RensavelApplication application = (RensavelApplication) context.getApplicationContext();

		// Distance is computed only when location use is on and a last suitable location exists;
		// item details must then be non-null.
		if (application.isLocationInUse()) {
			RensavelLocationManager locationManager = application.getRensavelLocationManager();
			Location location = locationManager.getLastSuitableLocation(context);
			if (location != null) {
				dist = RensavelLocationManager.getDistanceBetween(location.getLatitude(), location.getLongitude(), item.getItemDetails().getLatitude(), item.getItemDetails().getLongitude());
			}
		}
		return dist;
	}

	public static void clearSearchText(final Activity activity) {
		// Removes the stored "what" and "where" search keys; commit writes synchronously.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.remove("what_search");
		editor.remove("where_search");
		editor.commit();
	}

	/**
	 * Creates share intent that can share current banner, all data about it and vCard.
	 */
	public static Intent getShareIntent(final Item item, final View v, final PagesTypes type) {
		// EXTRA_TEXT and "sms_body" carry the same text, so apps reading either key get it. The
		// vCard stream is attached only when VCFBuilder returns a URI.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		String preparedText = prepareText(item, v, type);
		shareIntent.putExtra(Intent.EXTRA_TEXT, preparedText);
		shareIntent.setType("text/plain");
		shareIntent.putExtra("sms_body", preparedText);
		shareIntent.putExtra(Intent.EXTRA_TEXT, preparedText);
		Uri uri = VCFBuilder.getVCFPath(v.getContext(), item);
		if (uri != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		return shareIntent;
	}

}
