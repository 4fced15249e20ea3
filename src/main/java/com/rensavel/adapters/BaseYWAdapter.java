/*
 * Abstract list adapter that remembers one selected row and recolours the visible rows to match.
 * Subclasses supply the items, the mapping from a row view's tag to its position, and the number
 * of leading rows drawn in yellow. setSelectedBackground(int) stores the position and then passes
 * each touchable child of the list to setSelectedBackground(View), which picks one of three
 * colours. highlightMarker forwards a position to the map fragment registered under the tag
 * "MapboxFragment".
 */
package com.rensavel.adapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rensavel.R;
import com.rensavel.entity.Item;
import com.mapbox.MapboxFragmentAbstract;

import java.util.List;

public abstract class BaseYWAdapter extends BaseAdapter {

	protected final ListView listView;
	protected final FragmentActivity activity;

	/**
	 * Starts at -1, so a row is highlighted only when getPositionFromTag returns -1 or a position
	 * has been set.
	 */
	protected int selectedItemPosition = -1;
	
	public BaseYWAdapter(ListView lv) {
		listView = lv;
		// The cast requires the ListView to be created with a FragmentActivity as its context; any
		// other context throws ClassCastException here.
		activity = (FragmentActivity) lv.getContext();
	}

	public abstract void addItems(List<Item> items);

	public abstract void clear();

	/**
	 * <p>
	 * Die Absolute Position bezieht sich auf die gesamte Suchergebnisanzahl
	 * bzw. sie bezieht sich auf alle geladenen Items von allen Seiten
	 * </p>
	 * 
	 * @param position Absolute position
	 * @return Item
	 */
	public abstract Item getItemByAbsolutePosition(int position);
	
	public void setSelectedBackground(int position) {
		this.selectedItemPosition = position;
		// Only views returned by getTouchables are recoloured, so a row that is not touchable
		// keeps its previous background.
		List<View> views = listView.getTouchables();
		for (int i = 0, len = views.size(); i < len; i++) {
			View v = views.get(i);
			setSelectedBackground(v);
		}
	}

	protected void highlightMarker(int position) {
		Log.d("highlightMarker", "position = " + position);
		MapboxFragmentAbstract mapboxFragment = (MapboxFragmentAbstract) activity.getSupportFragmentManager().findFragmentByTag("MapboxFragment");
		mapboxFragment.highlightMarker(position);
	}
	
	protected abstract int getPositionFromTag(Object tag);
	
	protected abstract int getMobsponCount();
	
	protected void setSelectedBackground(View v) {
		if (v == null) {
			return;
		}
		
		Object tag = v.getTag();
		
		// Views without a tag, such as rows the subclass never tagged, are left unchanged.
		if (tag == null) {
			return;
		}
		
		int pos = getPositionFromTag(tag);
		
		Resources resources = activity.getResources();

		// The selected row takes priority over the yellow and white rule below.
		if (pos == selectedItemPosition) {

			int backgroundColor = resources.getColor(R.color.listview_highlighting);
			v.setBackgroundColor(backgroundColor);

		} else {
			// For example, if getMobsponCount() returns 3, unselected rows at positions 0 to 2
			// turn yellow and rows from position 3 on turn white.
			if (pos < getMobsponCount()) {
				// set to yellow
				v.setBackgroundColor(resources.getColor(R.color.main_yellow));
			} else {
				v.setBackgroundColor(resources.getColor(R.color.white));
			}
		}
	}
}
