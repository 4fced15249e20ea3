/*
 * Fills the header of an item's detail screen from an Item: logo, local hero badge, title,
 * category names, item group, then street, zip and city, and a call button. setView is the entry
 * point and runs the logo, title and category steps before it reads the contact, so those parts
 * are set even when item details or contact are missing. setCategoryViewListener is called
 * separately to attach a click handler to the same category text that setView fills.
 */
package com.rensavel.fragments.details;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.Category;
import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.ItemExt;
import com.rensavel.entity.PropertyList;
import com.rensavel.entity.Telephone;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.UIViewHandler;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailHeaderview {

	/**
	 * itemPosition is only passed on to the call button listener built by PagesHelper. Returns
	 * without touching any view if item, view or its context is null, because setCompanyLogo
	 * reaches the application's ImageLoader through the context.
	 */
	public void setView(Item item, View view, int itemPosition) {

		if (item == null || view == null || view.getContext() == null) {
			return;
		}

		setCompanyLogo(view, item);
		Utils.setLocalHero(view, R.id.localHero, item);

		// Concatenating onto an empty string turns a null title into the text "null" instead of
		// passing null to setText.
		String adTitle = "";
		adTitle += item.getTitle();

		TextView title = (TextView) view.findViewById(R.id.YDTitle);
		title.setText(adTitle);

		setCategoryView(view,
				item.getPropertyInfo(PropertyList.PropertyType.CAT));

		setItemCategory(view, item);

		// Every step below needs item details and a contact; if either is absent, the street, city
		// and call button views are left unchanged.
		if (item.getItemDetails() == null) {
			return;
		}

		Contact contact = item.getItemDetails().getContact();
		if (contact == null) {
			return;
		}

		TextView text = (TextView) view.findViewById(R.id.YDStreet);
		if (UIViewHandler.checkExpression(text, contact.getStreet() != null)) {
			text.setText(PagesHelper.getStreetWithCityInsc(
					contact.getCityInsc(), contact.getStreet()));
		}

		text = (TextView) view.findViewById(R.id.YDCityZip);
		// The text is set only when the combined postal code and city string is non-empty.
		String city = PagesHelper.getZipAndCity(contact.getPostalCode(),
				contact.getCity());
		if (UIViewHandler.checkExpression(text, !TextUtils.isEmpty(city))) {
			text.setText(city);
		}

		ContactInfo contactInfo = contact.getContactInfo();
		Telephone telephone = null;

		if (contactInfo != null) {
			telephone = contactInfo.getTelephone();
		}

		Button callButton = (Button) view.findViewById(R.id.YDCallButton);
		if (UIViewHandler.checkExpression(callButton, telephone != null
				&& telephone.getTelephoneValue() != null)) {

			// On tablets the button reads the R.string.tel_ label followed by the displayed
			// number, on phones the number alone; the condition above guarantees telephone is
			// non-null here.
			if (view.getResources().getBoolean(R.bool.isTablet)) {
				callButton.setText(view.getContext().getString(R.string.tel_)
						+ telephone.getTelephoneToDisplay());
			} else {
				callButton.setText(telephone.getTelephoneToDisplay());
			}
			callButton.setOnClickListener(PagesHelper.getCallButtonListener(
					item, itemPosition));
		}
	}

	/**
	 * Joins all category names, each followed by a space, so categories Bakery and Cafe give
	 * "Bakery Cafe ". When the list is empty the builder stays empty and the second check leaves
	 * the text unset.
	 */
	private void setCategoryView(View view, PropertyList propertyInfo) {
		TextView cat = (TextView) view.findViewById(R.id.YDCategory);
		if (UIViewHandler.checkExpression(cat, propertyInfo != null)) {
			List<Category> categories = propertyInfo.getCategories();

			StringBuilder builder = new StringBuilder();
			for (Category category : categories) {
				builder.append(category.getName()).append(" ");
			}

			if (UIViewHandler.checkExpression(cat,
					!TextUtils.isEmpty(builder.toString()))) {
				cat.setText(builder);
			}
		}
	}

	/**
	 * When details or the item group are missing, the view is set to GONE.
	 */
	private void setItemCategory(View view, Item item) {
		ItemExt itemExt = item.getItemDetails();
		TextView itemGroup = (TextView) view.findViewById(R.id.wdItemGroup);
		if (itemExt != null && itemExt.getItemGroup() != null) {
			itemGroup.setText(itemExt.getItemGroup());
		} else {
			itemGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * The logo is made visible only when the enclosure has a non-null URL; in every other case it
	 * is set to GONE.
	 */
	private void setCompanyLogo(View view, Item item) {
		ImageLoader imageLoader = ((RensavelApplication) view.getContext()
				.getApplicationContext()).getImageLoader();
		ImageView companyLogo = (ImageView) view.findViewById(R.id.YDCompanyLogo);
		if (item.getEnclosure() != null) {
			String adImageLink = null;
			if (item.getEnclosure() != null) {
				adImageLink = item.getEnclosure().getUrl();
			}
			if (adImageLink == null) {
				companyLogo.setVisibility(View.GONE);
			} else {
				companyLogo.setVisibility(View.VISIBLE);
				imageLoader.displayImage(adImageLink, companyLogo);

			}
		} else {
			companyLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a year-specific award drawable for items that Utils.isLocalHeroCompany accepts,
	 * reading the year from the REVIEW property's top tip.
	 */
	private void setLocalHero(View view, Item item) {

		ImageView companyLogo = (ImageView) view.findViewById(R.id.localHero);

		if (Utils.isLocalHeroCompany(item)) {
			((RensavelApplication) view.getContext()
					.getApplicationContext()).getImageLoader();
			PropertyList propertyInfo = item
					.getPropertyInfo(PropertyList.PropertyType.REVIEW);

			String year = propertyInfo.getRatingAndReview().getTopTip()
					.getYear();
			// Drawables are named by award year, e.g. local_rensavel_<year>
			int imageId = view.getResources().getIdentifier(
					"local_rensavel_" + year, "drawable",
					view.getContext().getPackageName());

			// getIdentifier returns 0 when no drawable has that name, so a year without a matching
			// drawable hides the badge.
			if (imageId > 0) {
				companyLogo.setVisibility(View.VISIBLE);
				companyLogo.setImageResource(imageId);
			} else {
				companyLogo.setVisibility(View.GONE);
			}
		} else {
			companyLogo.setVisibility(View.GONE);
		}

	}

	public void setCategoryViewListener(View view, View.OnClickListener listener) {
		TextView catTxt = (TextView) view.findViewById(R.id.YDCategory);
		catTxt.setOnClickListener(listener);
	}
}
