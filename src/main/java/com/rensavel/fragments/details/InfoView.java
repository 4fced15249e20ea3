/*
 * Shows an item's business description paragraph in the shared info section, or hides that section
 * when the property list is null.
 */
package com.rensavel.fragments.details;

import android.view.View;

import com.rensavel.entity.PropertyList;

public class InfoView {
	public static void setView(DetailsFragmentBase.ViewHodler viewHolder, PropertyList propertyInfo) {
		if (propertyInfo == null) {
			viewHolder.infoLinearLayout.setVisibility(View.GONE);
		} else {
			viewHolder.infoLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.infoTextView.setText(propertyInfo.getBusinessDescription().getParagraph());
		}
	}
}
