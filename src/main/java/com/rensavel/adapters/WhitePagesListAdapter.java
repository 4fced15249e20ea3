/*
 * Binds people-listing items to the rows of a ListView through BaseYWAdapter. getView builds or
 * reuses a ViewHolder and fills it with a numbered name, address, business description, phone,
 * distance, item group and data source. On tablets the phone number is shown in a TextView. On
 * phones it is shown on a Button that gets its listener from PagesHelper.getCallButtonListener.
 * Clicking a row passes the item to the DetailsListener and reports analytics; on tablets it also
 * calls setSelectedBackground and highlightMarker. The location set through setmLocation feeds one
 * distance calculation inside getView.
 */
package com.rensavel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.Contact;
import com.rensavel.entity.ContactInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.ItemExt;
import com.rensavel.entity.PropertyList;
import com.rensavel.listeners.DetailsListener;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WhitePagesListAdapter extends BaseYWAdapter {
	/**
	 * Used by getView to measure the distance to each item; while it is null that measurement is
	 * skipped.
	 */
	private Location mLocation;
	private List<Item> whitePagesList;
	private final DetailsListener detailsListener;
	private final Context context;

	/*
	 * Constructors
	 */
	public WhitePagesListAdapter(Context context, DetailsListener listener, ListView listView) {
		super(listView);

		setWhitePagesList(new ArrayList<Item>());
		detailsListener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return getWhitePagesList().size();
	}

	@Override
	public Item getItem(int position) {
		return getWhitePagesList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_white_pages, parent, false);
			holder = new ViewHolder();

			// The same view id is cast to a TextView on tablets and to a Button on phones, so each
			// holder has exactly one of numberTextView and callButton set. The hiding code below
			// picks whichever is non-null.
			if(context.getResources().getBoolean(R.bool.isTablet)) {
				holder.numberTextView = (TextView)convertView.findViewById(R.id.people_list_call_button);
			} else {
				holder.callButton = (Button) convertView.findViewById(R.id.people_list_call_button);
			}

			holder.name = (TextView) convertView.findViewById(R.id.people_item_name);
			holder.street = (TextView) convertView.findViewById(R.id.people_item_street_and_number);
			holder.zipCity = (TextView) convertView.findViewById(R.id.people_item_zip_and_city);
			holder.distance = (TextView) convertView.findViewById(R.id.people_item_distance);
			holder.dataSource = (TextView) convertView.findViewById(R.id.people_item_datasource);
			holder.edsNameTextView = (TextView) convertView.findViewById(R.id.people_item_edsp_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Item item = getWhitePagesList().get(position);

		// Integer addition happens before the string concatenation, so position 2 gives "3. "
		// followed by the title.
		holder.name.setText(position + 1 + ". " + item.getTitle());
		// A non-bold item is set to the normal typeface; for a bold item the typeface is not set
		// here.
		if (!item.getItemInfo().isShowBold()) {
			holder.name.setTypeface(null, Typeface.NORMAL);
		}

		Contact contact = item.getItemDetails().getContact();

		// street, number, ZIP, city
		if (contact != null) {
			String streetAndNumberString = PagesHelper.getStreetZipCityWithParagraph(item);
			holder.street.setText(streetAndNumberString);

			// call button
			ContactInfo contactInfo = contact.getContactInfo();
			// The phone control is shown only when contact info with a telephone exists; otherwise
			// whichever control this device uses is hidden.
			if (contactInfo != null && contactInfo.getTelephone() != null) {
				String telephoneString = contactInfo.getTelephone().getTelephoneToDisplay();

				initCallButton(position, holder, item, contactInfo, telephoneString);
			} else {
				(holder.callButton != null ? holder.callButton : holder.numberTextView).setVisibility(View.GONE);
			}
		} else {
			holder.street.setText("");
			(holder.callButton != null ? holder.callButton : holder.numberTextView).setVisibility(View.GONE);
		}


		List<PropertyList> list =  item.getPropertyList();

		// The zipCity view shows the business description paragraph of the first property list,
		// and is hidden when there is none.
		if(list != null && list.size() > 0 && list.get(0).getBusinessDescription() != null) {
			holder.zipCity.setVisibility(View.VISIBLE);
			holder.zipCity.setText(list.get(0).getBusinessDescription().getParagraph());
		} else {
			holder.zipCity.setVisibility(View.GONE);
		}

		// distance from your location
		String lat = String.valueOf(item.getItemDetails().getLatitude());
		String lon = String.valueOf(item.getItemDetails().getLongitude());
		if (mLocation != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			Location itemLocation = new Location("gps");
			itemLocation.setLatitude(Double.parseDouble(lat));
			itemLocation.setLongitude(Double.parseDouble(lon));
			holder.distance.setText(PagesHelper.formatDistanceString(mLocation.distanceTo(itemLocation)));
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}

		// Edsp name
		setItemGroup(holder, item);

		// Data Source
		setDataSource(holder, item.getItemDetails());

		// Distance from current point
		setDistance(item, holder.distance);

		if(context.getResources().getBoolean(R.bool.isTablet)) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedBackground(position);
					getDetailsOnClickListener(item, position).onClick(v);
					highlightMarker(position);
				}
			});
			// The position is stored before setSelectedBackground(convertView) so that
			// getPositionFromTag can read it from the tag; phone rows keep -1.
			holder.position = position;
			setSelectedBackground(convertView);

		} else {
			convertView.setOnClickListener(getDetailsOnClickListener(item, position));
		}
		return convertView;
	}

	//Init callButton or numberTextView
	private void initCallButton(int position, ViewHolder holder, Item item, ContactInfo contactInfo, String telephoneString) {
		if(context.getResources().getBoolean(R.bool.isTablet)) {
			// The caller has already checked that the telephone is non-null, so the control is
			// hidden only when the telephone's value is null; otherwise the display string is
			// shown.
			if(contactInfo.getTelephone() != null && contactInfo.getTelephone().getTelephoneValue() == null) {
				holder.numberTextView.setVisibility(View.GONE);
			} else {
				holder.numberTextView.setVisibility(View.VISIBLE);
				holder.numberTextView.setText(telephoneString);
        	}
		} else {
			if(contactInfo.getTelephone() != null && contactInfo.getTelephone().getTelephoneValue() == null) {
				holder.callButton.setVisibility(View.GONE);
			} else {
				holder.callButton.setVisibility(View.VISIBLE);
				holder.callButton.setText(telephoneString);
				holder.callButton.setOnClickListener(PagesHelper.getCallButtonListener(item, position));
        	}
		}
	}

	/**
	 * Set edsp name
	 */
	protected void setItemGroup(ViewHolder holder, Item item) {
		if (!TextUtils.isEmpty(item.getItemDetails().getItemGroup())) {
			holder.edsNameTextView.setVisibility(View.VISIBLE);
			holder.edsNameTextView.setText(item.getItemDetails().getItemGroup());
		} else {
			holder.edsNameTextView.setVisibility(View.GONE);
		}
	}

	private void setDistance(Item item, TextView distanceTextView) {
		// The distance comes from PagesHelper.getDistance; only a value above zero is shown.
		float kmDistance = PagesHelper.getDistance(context, item);
		if (kmDistance > 0) {
			distanceTextView.setVisibility(View.VISIBLE);
			distanceTextView.setText(Utils.formatDistanceString(context, kmDistance));
		} else {
			distanceTextView.setVisibility(View.GONE);
		}
	}

	private void setDataSource(ViewHolder viewHolder, ItemExt itemDetails) {
		if (itemDetails != null && itemDetails.getDataSource() != null) {
			viewHolder.dataSource.setVisibility(View.VISIBLE);
			viewHolder.dataSource.setText(itemDetails.getDataSource());
		} else {
			viewHolder.dataSource.setVisibility(View.GONE);
		}
	}

	/**
	 * get item {@link View.OnClickListener}
	 */
	protected View.OnClickListener getDetailsOnClickListener(final Item item, final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The details load happens before the analytics report, which uses the "list"
				// source.
				detailsListener.onDetailsLoad(item, position);
				AnalyticsFacade.sendDetailsOpened(context,item,position, "list");
			}


		};
	}

	@Override
	public void addItems(List<Item> listToAdd) {
		getWhitePagesList().addAll(listToAdd);
	}

	@Override
	public void clear() {
		getWhitePagesList().clear();
	}

	/*
	 * Getters and setters
	 */
	public Location getmLocation() {
		return mLocation;
	}

	public void setmLocation(Location mLocation) {
		this.mLocation = mLocation;
	}

	public List<Item> getWhitePagesList() {
		return whitePagesList;
	}

	/**
	 * Replaces the list reference; getCount, getItem, addItems and clear all act on whichever list
	 * is current.
	 */
	public void setWhitePagesList(List<Item> whitePagesList) {
		this.whitePagesList = whitePagesList;
	}

	static class ViewHolder {
		Button callButton;
		TextView name, street, zipCity, distance, dataSource, edsNameTextView, numberTextView;
		/**
		 * Stays -1 until a tablet getView sets it.
		 */
		int position = -1;
	}

	@Override
	protected int getPositionFromTag(Object tag) {
		return ((ViewHolder)tag).position;
	}

	@Override
	public Item getItemByAbsolutePosition(int absolutePosition) {
		// Unlike the offer adapter, this does not clamp, so a negative or out-of-range position
		// throws IndexOutOfBoundsException.
		return whitePagesList.get(absolutePosition);
	}

	@Override
	protected int getMobsponCount() {
		return 0;
	}
}
