/*
 * Lists emergency and service numbers in an expandable list, with one titled group per
 * string-array resource, and lets the user open the dialer on a number. onCreate fills the adapter
 * with five groups in a fixed order and expands the first. Each child string is split at commas
 * into a label and a number. The number is shown on a button that opens ACTION_DIAL and reports
 * the call to analytics.
 */
package com.rensavel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmergencyNumberActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.emergencynumber_activity);
		EmergencyAdapter adapter = new EmergencyAdapter(this);
		adapter.addGroup(R.array.most_important_emergencynumbers,
				R.string.emergency_important);
		adapter.addGroup(R.array.important_emergencynumbers,
				R.string.emergency_numbers_and_services);
		adapter.addGroup(R.array.important_automobile_associations,
				R.string.emergency_automobil);
		adapter.addGroup(R.array.important_creditcardnumbers,
				R.string.emergency_creditcard);
		adapter.addGroup(R.array.important_servicenumbers,
				R.string.emergency_servicenumbers);
		ExpandableListView list = (ExpandableListView) findViewById(R.id.emergencynumbers_list);
		list.setAdapter(adapter);
		// Group 0 starts expanded, and getGroupView gives that group no expand/collapse icon.
		list.expandGroup(0);
	}

	private class EmergencyAdapter extends BaseExpandableListAdapter {
		/**
		 * These are parallel lists: entry i of mListGroup holds the rows titled by entry i of
		 * mListGroupTitles, and addGroup appends to both together to keep them aligned.
		 */
		private final List<List<String>> mListGroup;
		private final List<String> mListGroupTitles;
		private final Activity mActivity;
		private final LayoutInflater mInflater;
		private final int mGreyColor;
		private final int mYellowColor;

		public EmergencyAdapter(Activity activity) {
			mActivity = activity;
			mListGroup = new ArrayList<List<String>>();
			mListGroupTitles = new ArrayList<String>();
			mInflater = activity.getLayoutInflater();
			mGreyColor = activity.getResources().getColor(R.color.light_gray);
			mYellowColor = activity.getResources().getColor(R.color.main_yellow);
		}

		public void addGroup(int content, int title) {
			// Arrays.asList wraps the resource array as a fixed-size list, so a group's entries
			// are read-only here.
			mListGroup.add(Arrays.asList(mActivity.getResources()
					.getStringArray(content)));
			mListGroupTitles.add(mActivity.getResources().getString(title));
		}

		@Override
		public int getGroupCount() {
			return mListGroup.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mListGroup.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mListGroup.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mListGroup.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child reports id 0. hasStableIds returns false, so the list does not rely on
			// these ids.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// convertView is never reused, so every group and child row is freshly inflated.
			View v = mInflater.inflate(R.layout.emergency_list_item, null);
			v.setBackgroundColor(mYellowColor);
			((Button) v.findViewById(R.id.emergency_number))
					.setVisibility(View.GONE);
			TextView label = (TextView) v.findViewById(R.id.emergency_label);
			label.setTypeface(null, Typeface.BOLD);
			label.setText(mListGroupTitles.get(groupPosition));
			final int icon = isExpanded ? R.drawable.expand_ratings_icon
					: R.drawable.collapse_ratings_icon;
			// Only groups after the first show the expanded or collapsed icon chosen above.
			if(groupPosition > 0)
			{
				label.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(icon), null);
			}
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Entries take the form label,number. For example "Label,12 34-56" shows Label beside
			// a "12 34-56" button. An entry without a comma makes item[1] throw, and any text
			// after a second comma is dropped.
			String[] item = mListGroup.get(groupPosition).get(childPosition)
					.split(",");
			View v = mInflater.inflate(R.layout.emergency_list_item, null);
			((TextView) v.findViewById(R.id.emergency_label)).setText(item[0]);
			// Odd child positions get the grey background, so rows alternate in colour.
			if (childPosition % 2 != 0) {
				v.setBackgroundColor(mGreyColor);
			}
			Button numberB = (Button) v.findViewById(R.id.emergency_number);
			numberB.setText(item[1]);
			numberB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String number = "tel:" + ((Button) v).getText();
					// Dashes and spaces are stripped, so a button reading "12 34-56" dials
					// tel:123456.
					number = number.replace("-", "");
					number = number.replace(" ", "");
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(number.trim()));
					v.getContext().startActivity(intent);
					AnalyticsFacade.sendEmergencyCall(v.getContext(), ((Button)v).getText().toString());
				}
			});
			return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows themselves are not selectable, so taps act only through the number button.
			return false;
		}

	}

}
