/*
 * Shows a reservation result as an expandable list with one group per merchant order and, under
 * each group, one row per cart item followed by a footer row with that order's totals. The
 * constructor copies the orders, then sums the article count and total price across all orders and
 * writes both into views of the hosting fragment. getChildrenCount adds one extra slot per group,
 * and getChildView renders the footer in that slot when isLastChild is set. Group headers offer a
 * context dialog, a dial action and a map route action built from the order's data, and each group
 * expands itself whenever its header is drawn.
 */
package com.rensavel.mymarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.ContextDialog;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.task.LoadImageTask;
import com.rensavel.mymarket.utils.CommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConfirmationCartMerchantExpandableAdapter extends BaseExpandableListAdapter {

	private final String TAG_LOG = "ConfirmationCartMerchant";
	private FragmentActivity activity;
	Fragment fragment;
	/**
	 * Filled once in the constructor; group positions index into this list, so the order of
	 * reservationOrders.getOrders() is the display order.
	 */
	private List<EDSPMyMarketOrder> orders = new ArrayList<EDSPMyMarketOrder>();
	/**
	 * Running sum built by setTotalPriceAndQuantity; it starts at zero, so an empty order list
	 * shows a zero total.
	 */
	private BigDecimal ordersTotalPrice = new BigDecimal("0");
	private String sessionId;
	

	public ConfirmationCartMerchantExpandableAdapter() {
	}

	/**
	 * The fragment's view must already exist here, because setTotalPriceAndQuantity looks up the
	 * summary text views through fragment.getView() before this constructor returns.
	 */
	public ConfirmationCartMerchantExpandableAdapter(FragmentActivity activity, Fragment fragment, EDSPMyMarketReservationResult reservationOrders, String sessionId) {
		this.activity = activity;
		this.fragment = fragment;
		this.sessionId = sessionId;
		this.orders.addAll(reservationOrders.getOrders());
		setTotalPriceAndQuantity();
	}

	/**
	 * Writes the grand totals shown above the list. Quantities are summed into a label: orders
	 * with quantities 2 and 3 give "(5 " plus the article string plus ")". Total prices are added
	 * onto ordersTotalPrice and formatted with CommonUtil.formatPrice.
	 */
	private void setTotalPriceAndQuantity() {
		// for each merchant
		TextView itemsCountView = (TextView) fragment.getView().findViewById(R.id.cartTotalArticleCountText);
		int itemCount = 0;
		for (EDSPMyMarketOrder order : orders) {
			itemCount = itemCount + order.getQuantity();
		}
		itemsCountView.setText("(" + itemCount + " " + activity.getString(R.string.article) + ")");

		// Adds onto the field rather than a local, so a second call would count every order twice.
		for (EDSPMyMarketOrder order : orders) {
			ordersTotalPrice = ordersTotalPrice.add(order.getTotalPrice());
		}
		TextView totalPrice = (TextView) fragment.getView().findViewById(R.id.cartTotalPriceText);
		totalPrice.setText(CommonUtil.formatPrice(activity, ordersTotalPrice));
	}

	/**
	 * Reuses the given header view if there is one, otherwise inflates cart_merchant_header;
	 * either way every label and button is rebound for the order at groupPosition.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.cart_merchant_header, null);
		}
		final EDSPMyMarketOrder order = orders.get(groupPosition);

		TextView title = (TextView) view.findViewById(R.id.cartMerchantNameText);
		title.setText(order.getCompanyName());
		// Colours the whole list container, not just this header, so each header draw repaints the
		// parent light gray.
		viewGroup.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));

		// Derived per header and captured by the click listener below, so the dialog gets the sid
		// of this group's merchant.
		final String cryptedSid = CommonUtil.getCryptedSidFromUrl(order.getMerchantDetailUrl());

		ImageView merchantMenuMore = (ImageView) view.findViewById(R.id.merchantMenuMore);
		// Registration repeats on every bind of the header; the click itself opens a ContextDialog
		// directly.
		fragment.registerForContextMenu(merchantMenuMore);
		merchantMenuMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContextDialog dialog = new ContextDialog(activity, sessionId, cryptedSid, order.getMerchantAgbLink(), null, null, null, false);
				dialog.show();
			}
		});

		Button buttonAnrufen = (Button) view.findViewById(R.id.confirmation_anrufen);
		// Visibility depends on getPhone, but the dial URI is built from getPhoneForDisplay;
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		if (StringUtils.isNotEmpty(order.getPhone())) {
			buttonAnrufen.setVisibility(View.VISIBLE);
			buttonAnrufen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uriPhone = "tel:" + order.getPhoneForDisplay();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uriPhone.trim()));
					v.getContext().startActivity(intent);

				}
			});
		} else {
			// Hiding in this branch matters because a reused header view may still be visible and
			// hold a listener from another order.
			buttonAnrufen.setVisibility(View.GONE);
		}

		Button buttonRoutePlanen = (Button) view.findViewById(R.id.confirmation_route_planen);
		if (StringUtils.isNotEmpty(order.getAddress())) {
			buttonRoutePlanen.setVisibility(View.VISIBLE);
			buttonRoutePlanen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The address goes into a geo query with 0,0 coordinates so the map app
					// searches for it; setPackage limits the intent to the Google Maps app, and
					// startActivity throws ActivityNotFoundException if nothing can handle it.
					Uri mapUri = Uri.parse("geo:0,0?q=" + order.getAddress());
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					activity.startActivity(mapIntent);
				}
			});
		} else {
			buttonRoutePlanen.setVisibility(View.GONE);
		}

		// Requires the parent to be an ExpandableListView; expanding here keeps every group open
		// as soon as its header is drawn, so items show without a tap.
		ExpandableListView eLV = (ExpandableListView) viewGroup;
		eLV.expandGroup(groupPosition);

		return view;
	}

	/**
	 * Ignores the convert view and inflates a fresh layout each time: an item row, or the merchant
	 * footer when isLastChild. Positions 0 to n-1 map to the order's items and position n, added
	 * by getChildrenCount, is the footer; with two items, positions 0 and 1 are rows and 2 is the
	 * footer.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

		// Copied into a list so an item can be fetched by index.
		final List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
		final EDSPMyMarketOrder order = orders.get(groupPosition);
		items.addAll(order.getItems());

		if (!isLastChild) {
			final EDSPCartItem item = items.get(childPosition);

			// A null item makes this method return a null view.
			if (item != null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.confirmation_cart_item, null);

				if (item.getThumbnailLink() != null) {
					// Bild aus Internet laden
					ImageView imageView = (ImageView) view.findViewById(R.id.productPicture);
					LoadImageTask loadImage = new LoadImageTask(imageView);
					loadImage.execute(item.getThumbnailLink());
				}

				final String cryptedSid = CommonUtil.getCryptedSidFromUrl(order.getMerchantDetailUrl());
				TextView productName = (TextView) view.findViewById(R.id.productName);
				productName.setText(item.getName());
				productName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LibraryApplication libraryApplication = (LibraryApplication) activity.getApplication();
						libraryApplication.startDetailPageProduct(order.getCompanyName(), cryptedSid, item, activity);
					}
				});

				TextView descriptionTextView = (TextView) view.findViewById(R.id.productDescription);
				// Parts are joined with " - " in the order manufacturer, colour, size, article
				// number, each labelled from string resources and skipped when empty; manufacturer
				// X and size M give "<manufacturer label> X - <size label> M".
				StringBuilder description = new StringBuilder();
				String sep = " - ";

				if (StringUtils.isNotEmpty(item.getManufacturer())) {
					description.append(activity.getString(R.string.product_manufacturer)).append(" ").append(item.getManufacturer());
				}

				if (StringUtils.isNotEmpty(item.getColor())) {
					description.append(sep).append(activity.getString(R.string.product_color)).append(" ").append(item.getColor());
				}

				if (StringUtils.isNotEmpty(item.getSize())) {
					description.append(sep).append(activity.getString(R.string.product_size)).append(" ").append(item.getSize());
				}

				if (StringUtils.isNotEmpty(item.getArticleNumber())) {
					description.append(sep).append(activity.getString(R.string.artikelnummer)).append(" ").append(item.getArticleNumber());
				}

				descriptionTextView.setText(description.toString());

				TextView unitPrice = (TextView) view.findViewById(R.id.productUnitPrice);
				unitPrice.setText(activity.getString(R.string.einzelpreis) + " " + CommonUtil.formatPrice(activity, item.getPrice()));

				TextView price = (TextView) view.findViewById(R.id.cartItemPrice);
				
				// The line total is unit price times quantity, for example 2.50 × 3 = 7.50,
				// formatted the same way as the unit price.
				BigDecimal priceProducts = item.getPrice().multiply(new BigDecimal(item.getQuantity()));
				price.setText(CommonUtil.formatPrice(activity, priceProducts));

				TextView quantity = (TextView) view.findViewById(R.id.cartItemQuantity);
				quantity.setText(String.valueOf(item.getQuantity()));

				// White sets item rows apart from the light gray parent set in getGroupView.
				view.setBackgroundColor(activity.getResources().getColor(R.color.white));
			} else {
				view = null;
			}

		} else { // Spezifisch fuer last_child

			// The footer shows quantity and price taken from the order itself, not recomputed from
			// its items.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.cart_merchant_footer, null);
			
			TextView merchantTotalArticle = (TextView) view.findViewById(R.id.cartMerchantTotalArticle);
			merchantTotalArticle.setText(CommonUtil.getFormatedArticleCount(activity, order.getQuantity()));
			
			TextView merchantTotalPrice = (TextView) view.findViewById(R.id.cartMerchantTotalPrice);
			merchantTotalPrice.setText(CommonUtil.formatPrice(activity, order.getTotalPrice()));
		}
		return (view);
	}


	@Override
	public int getGroupCount() {
		return orders.size();
	}

	/**
	 * One extra child per group reserves the footer slot, so an order with no items still gets its
	 * footer.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		EDSPMyMarketOrder order = orders.get(groupPosition);
		return (order.getItems().size() + 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		EDSPMyMarketOrder order = orders.get(groupPosition);
		return (order);
	}

	/**
	 * Returns the cart item at childPosition; only item positions, below getItems().size(), have a
	 * backing object.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
		EDSPMyMarketOrder order = orders.get(groupPosition);
		items.addAll(order.getItems());

		return (items.get(childPosition));
	}

	/**
	 * All ids are zero and hasStableIds reports false, so the list cannot track rows by id across
	 * data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	/**
	 * Rows are never selectable; interaction goes through the product name click listener instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return (false);
	}
}
