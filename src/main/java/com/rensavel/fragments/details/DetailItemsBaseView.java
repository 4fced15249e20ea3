/*
 * Base for detail-screen sections that add icon-and-label rows to views held in a
 * DetailsFragmentBase.ViewHodler. setItemAccordingToDevice picks the layout: on tablets an action
 * item goes into actionsList, on phones a separator plus a property row goes into
 * propertyListLayout. The fragment supplies both the isTablet flag and the activity used for
 * inflating.
 */
package com.rensavel.fragments.details;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.R;

public class DetailItemsBaseView {
	protected Fragment context = null;
	protected DetailsFragmentBase.ViewHodler viewHolder = null;

	public DetailItemsBaseView(Fragment context, DetailsFragmentBase.ViewHodler viewHolder) {
		this.context = context;
		this.viewHolder = viewHolder;
	}

	protected View setItemAccordingToDevice(int img, String text) {
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			return setActionItem(img, text);
		}
		return setItem(img, text);
	}

	/**
	 * Each phone row gets its own separator, so n calls add 2n children to propertyListLayout;
	 * both are inflated with attachToRoot false and then added explicitly.
	 */
	protected View setItem(int img, String text) {
		LayoutInflater inflater = LayoutInflater.from(context.getActivity());

		View view = inflater.inflate(R.layout.separator, viewHolder.propertyListLayout, false);
		viewHolder.propertyListLayout.addView(view);

		view = inflater.inflate(R.layout.yd_property_item, viewHolder.propertyListLayout, false);
		TextView textView = (TextView) view.findViewById(R.id.YDPropertyName);
		textView.setText(text);
		ImageView imageView = (ImageView) view.findViewById(R.id.YDPropertyImage);
		imageView.setImageResource(img);
		viewHolder.propertyListLayout.addView(view);
		return view;
	}

	/**
	 * Adds no separator and returns the inflated row to the caller.
	 */
	protected View setActionItem(int img, String text) {
		LayoutInflater inflater = LayoutInflater.from(context.getActivity());
		View view = inflater.inflate(R.layout.action_property_item, viewHolder.propertyListLayout, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.YDPropertyImage);
		viewHolder.actionsList.addView(view);
		TextView textView = (TextView) view.findViewById(R.id.YDPropertyName);
		textView.setText(text);
		imageView.setImageResource(img);
		return view;
	}
}
