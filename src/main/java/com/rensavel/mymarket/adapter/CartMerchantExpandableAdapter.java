/*
 * Shows a shopping cart grouped by merchant in an expandable list. Each group is a merchant, and
 * its children are that merchant's items plus one extra footer row with the merchant's totals.
 * Construction immediately starts one of two background tasks: one merges a given cart id into the
 * session's cart, the other just reloads it. Each task shows a loading dialog kept in the shared
 * dialog field and, when it finishes, calls updateCartInfos. That method replaces the list, writes
 * totals and view visibility into the host activity, and notifies the list to redraw. Item rows
 * start delete and quantity-update tasks that receive this adapter and the activity.
 */
package com.rensavel.mymarket.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCart;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartMerchantItems;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.ContextDialog;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.task.DeleteItemTask;
import com.rensavel.mymarket.task.LoadImageTask;
import com.rensavel.mymarket.task.UpdateItemTask;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.LoadingDialog;
import com.rensavel.mymarket.utils.SessionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CartMerchantExpandableAdapter extends BaseExpandableListAdapter {

    private final String TAG_LOG = "CartMerchant";
    private List<EDSPCartMerchantItems> cartMerchantItems;
    private FragmentActivity activity;
    private Fragment fragment;
    private String sessionId;
    private Dialog dialog;
    private ExpandableListView expandableListView;
    private String cartIdToMerge;

    /**
     * Only the empty list is set up; activity, fragment, session and list view stay null and no
     * load is started.
     */
    public CartMerchantExpandableAdapter() {
        this.cartMerchantItems = new ArrayList<EDSPCartMerchantItems>();
    }

    /*
    if the parameter cartIdToMerge != null, then the cart shall be merged otherwise the cart information shall be reloaded from the service
     */
    public CartMerchantExpandableAdapter(final FragmentActivity activity, Fragment fragment, final ExpandableListView expandableListView, final String sessionId, String cartIdToMerge) {
        this.cartMerchantItems = new ArrayList<EDSPCartMerchantItems>();
        this.activity = activity;
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.expandableListView = expandableListView;
        this.cartIdToMerge = cartIdToMerge;
        // A null cart id to merge means a plain reload; any other value starts a merge of that
        // cart into the session.
        if (cartIdToMerge == null) {
            refreshCart();
        } else {
            mergeCart();
        }
    }

    public void mergeCart() {
        // The new dialog is stored in the field and stays open until the task's onPostExecute
        // dismisses the dialog that the field holds at that time.
        this.dialog = LoadingDialog.newInstance(activity);
        dialog.show();
        MergeCartTask mergeCartTask = new MergeCartTask(this.sessionId, this.cartIdToMerge);
        mergeCartTask.execute((Void) null);
    }

    public void refreshCart() {
        this.dialog = LoadingDialog.newInstance(activity);
        dialog.show();
        GetCartTask cartTask = new GetCartTask(this.sessionId);
        cartTask.execute((Void) null);
    }

    @Override
    public int getGroupCount() {
        return cartMerchantItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra 1 is the merchant footer row. For example, 3 items give 4 children, and the
        // fourth one is drawn as the footer.
        return cartMerchantItems.get(groupPosition).getItems().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartMerchantItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The merchant's items are copied into a new list so that they can be read by position.
        List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
        items.addAll(cartMerchantItems.get(groupPosition).getItems());
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds returns false, so the list cannot rely on ids to track
        // rows.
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Header views are reused when the list passes one in, and are inflated only when none is
        // given.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.cart_merchant_header, null);
        }

        final EDSPCartMerchantItems items = this.cartMerchantItems.get(groupPosition);

        TextView title = (TextView) view.findViewById(R.id.cartMerchantNameText);
        title.setText(items.getMerchantName());
        // The id taken from the merchant's detail URL is captured for the menu dialog below.
        final String cryptedSid = CommonUtil.getCryptedSidFromUrl(items.getMerchantDetailUrl());

        ImageView merchantMenuMore = (ImageView) view.findViewById(R.id.merchantMenuMore);
        //register the context menu for the item
        this.fragment.registerForContextMenu(merchantMenuMore);
        merchantMenuMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ContextDialog dialog = new ContextDialog(activity, sessionId, cryptedSid, items.getMerchantAgbLink(),null,null, null, false);
                dialog.show();
            }
        });

        // Drawing a header also recolours the whole list and expands its group, so every merchant
        // group stays open.
        viewGroup.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        ((ExpandableListView) viewGroup).expandGroup(groupPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
        final EDSPCartMerchantItems cartMerchant = cartMerchantItems.get(groupPosition);
        items.addAll(cartMerchant.getItems());

        // The last child is the footer row that getChildrenCount adds, so all other positions are
        // item rows.
        if (!isLastChild) {
            final EDSPCartItem item = items.get(childPosition);
            if (item != null) {
                // Item rows are always inflated new and the view passed in is ignored, so each row
                // gets fresh listeners and a fresh spinner tag.
                LayoutInflater infalInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.cart_item, null);

                if (item.getThumbnailLink() != null) {
                    ImageView imageView = ((ImageView) view.findViewById(R.id.productPicture));
                    LoadImageTask loadImage = new LoadImageTask(imageView);
                    // The thumbnail is loaded by a separate task, and the row is shown before the
                    // image arrives.
                    loadImage.execute(new String[]{item.getThumbnailLink()});
                }

                final String cryptedSid = CommonUtil.getCryptedSidFromUrl(cartMerchant.getMerchantDetailUrl());

                TextView productName = (TextView) view.findViewById(R.id.productName);
                productName.setText(item.getName());
                productName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((LibraryApplication) activity.getApplication()).startDetailPageProduct(cartMerchant.getMerchantName(), cryptedSid, item, activity);
                    }
                });

                TextView descriptionTextView = (TextView) view.findViewById(R.id.productDescription);
                StringBuilder description = new StringBuilder();
                // Only the manufacturer part has no leading separator. With an empty manufacturer,
                // a colour "red" and a size "M", the text starts with the separator, as in " -
                // <colour label> red - <size label> M".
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
                unitPrice.setText(CommonUtil.formatPrice(activity, item.getPrice()));

                TextView price = (TextView) view.findViewById(R.id.cartItemPrice);

                // The row total is unit price times quantity, for example 2.50 × 3 = 7.50.
                BigDecimal priceProducts = item.getPrice().multiply(new BigDecimal(item.getQuantity()));

                price.setText(CommonUtil.formatPrice(activity, priceProducts));

                TextView removeProductLink = (TextView) view.findViewById(R.id.removeProductLink);
                removeProductLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                        adb.setTitle(String.format(activity.getString(R.string.removeProduct), item.getName()));
                        adb.setMessage(String.format(activity.getString(R.string.removeConfirmation), item.getName()));
                        adb.setNegativeButton(activity.getString(R.string.no), null);
                        adb.setPositiveButton(activity.getString(R.string.yes), new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete task receives the item id, the merchant, the session
                                // and this adapter, and the removal event is recorded as soon as
                                // the task is started.
                                DeleteItemTask deleteItemTask = new DeleteItemTask(item.getId(), cartMerchant.getMerchant(), sessionId, CartMerchantExpandableAdapter.this, activity);
                                deleteItemTask.execute();
                                AnalyticsUtil.removeFromCart(activity, item);
                            }
                        });
                        adb.show();
                    }
                });

                final Spinner quantitySpinner = (Spinner) view.findViewById(R.id.cartItemQuantity);

                //Quantity info
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_spinner_item, CommonUtil.getQuantityArray());
                quantitySpinner.setAdapter(adapter);
                // The spinner starts at the current quantity by finding its string in the quantity
                // list.
                int spinnerPosition = adapter.getPosition(String.valueOf(item.getQuantity()));
                quantitySpinner.setSelection(spinnerPosition);
                // A tag of true marks that the selection made during setup has not yet been
                // reported.
                quantitySpinner.setTag(true);

                quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // the first selection comes from the initial setup and is skipped
                        if (adapterView.getTag() != null && !(Boolean) adapterView.getTag()) {
                            String quantityString = (String) quantitySpinner.getSelectedItem();
                            updateQuantity(item, quantityString);
                        } else {
                            // The first callback only flips the tag to false, so only later
                            // selections made by the user call updateQuantity.
                            adapterView.setTag(false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                view.setBackgroundColor(activity.getResources().getColor(R.color.white));
            } else {
                // An item entry that is null yields a null row view.
                view = null;
            }
        } else {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.cart_merchant_footer, null);

            TextView merchantTotalArticle = (TextView) view.findViewById(R.id.cartMerchantTotalArticle);

            // The footer shows the merchant's quantity field, not the number of item rows.
            if (cartMerchant.getItems() != null) {
                merchantTotalArticle.setText(String.valueOf(cartMerchant.getQuantity()));
            }

            TextView merchantTotalPrice = (TextView) view.findViewById(R.id.cartMerchantTotalPrice);
            merchantTotalPrice.setText(CommonUtil.formatPrice(activity, cartMerchant.getTotalPrice()));
        }
        return view;
    }

    /**
     * The old quantity is kept for the task before the item is changed in place, so the list shows
     * the new quantity right away. Both dates are cleared before the item is sent, and the spinner
     * string must be a plain integer for parseInt.
     */
    private void updateQuantity(EDSPCartItem itemToUpdate, String quantityString) {
        int quantityOld = itemToUpdate.getQuantity();
        itemToUpdate.setCreationDate(null);
        itemToUpdate.setChangeDate(null);

        itemToUpdate.setQuantity(Integer.parseInt(quantityString));

        UpdateItemTask updateItemTask = new UpdateItemTask(itemToUpdate, sessionId, quantityOld, this, activity);
        updateItemTask.execute();
    }

    /**
     * Returns the adapter's own list, so changes made to it affect what the list shows.
     */
    public List<EDSPCartMerchantItems> getCartMerchantItems() {
        return cartMerchantItems;
    }

    private void updateCartInfos(final EDSPCart cart) {
        // The list is replaced, not merged. A null cart or one without merchant items leaves the
        // list empty and leads to the empty-cart state below.
        this.cartMerchantItems.clear();
        if (cart != null && cart.getCartItems() != null) {
            this.cartMerchantItems.addAll(cart.getCartItems());
        }

        // The filled-cart views are shown only when there is at least one merchant group;
        // otherwise the empty-cart branch runs.
        if (cart != null && cart.getCartItems() != null && !cart.getCartItems().isEmpty()) {

            activity.findViewById(R.id.cartMerchantsListView).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.cartHeader).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.emptyCartText).setVisibility(View.GONE);

            // The article count adds up the merchants' quantities. For example, merchants with 2
            // and 3 give 5.
            int itemCount = 0;
            for (EDSPCartMerchantItems items : this.cartMerchantItems) {
                itemCount += items.getQuantity();
            }

            TextView itemsCount = (TextView) activity.findViewById(R.id.cartTotalArticleCountText);
            String itemCountText = CommonUtil.getFormatedArticleCount(activity, itemCount);
            itemsCount.setText(itemCountText);

            TextView totalPrice = (TextView) activity.findViewById(R.id.cartTotalPriceText);
            String totalPriceText = CommonUtil.formatPrice(activity, cart.getTotalPrice());
            totalPrice.setText(totalPriceText);

            // The same texts are also written into the copies of these views inside the footer
            // wrapper, which have the same ids and are reached through the wrapper.
            View footerInfosWrapper = activity.findViewById(R.id.footerInfosWrapper);
            ((TextView) footerInfosWrapper.findViewById(R.id.cartTotalArticleCountText)).setText(itemCountText);
            ((TextView) footerInfosWrapper.findViewById(R.id.cartTotalPriceText)).setText(totalPriceText);

            //get information from cart and show or hide buttons regarding of the user is logged in or not
            if (!SessionUtil.isUserloggedIn(activity) && cart.getUser() != null) {
                // The buttons switch only for a guest whose cart already has user data; in every
                // other case their visibility is left as it is.
                activity.findViewById(R.id.weiterZurReservierungButton).setVisibility(View.GONE);
                activity.findViewById(R.id.weiterZurReservierungInfoText).setVisibility(View.GONE);
                activity.findViewById(R.id.reservierenButton).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.agbsTextWrapper).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.reservierungslisteAchtungText1).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.reservierungslisteAchtungText2).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.weitereWichtigeInformationen).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.showMore).setVisibility(View.VISIBLE);

            }
        } else {
            // In the empty state the list is hidden, and the search button is wired so the user
            // can go on shopping.
            activity.findViewById(R.id.cartMerchantsListView).setVisibility(View.GONE);
            activity.findViewById(R.id.cartHeader).setVisibility(View.GONE);
            activity.findViewById(R.id.emptyCartText).setVisibility(View.VISIBLE);
            Button openSearchBarButton = ((Button) activity.findViewById(R.id.openSearchBarButton));
            openSearchBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LibraryApplication) activity.getApplication()).openSearchBar(activity);
                }
            });
        }

        // The list is told to redraw only after its contents and the activity's totals have been
        // replaced.
        this.notifyDataSetChanged();
    }

    /**
     * Merges the given cart id into the session's cart on a background thread and then refreshes
     * the adapter on the UI thread.
     */
    public class MergeCartTask extends AsyncTask<Void, Void, String> {

        private final String sessionId;
        private final String cartId;
        private EDSPCart cart;
        private String errorCode;

        MergeCartTask(String sessionId, String cartId) {
            this.sessionId = sessionId;
            this.cartId = cartId;
        }

        @Override
        protected String doInBackground(Void... params) {
            MyMarketClientImpl webServiceClient = new MyMarketClientImpl();
            cart = webServiceClient.mergeCart(sessionId, cartId);
            if (cart != null) {
                Log.i(TAG_LOG, "cart" + cart.getId());
            } else {
                Log.i(TAG_LOG, "cart NULL");
            }
            // Because doInBackground returns null, onPostExecute always calls updateCartInfos, and
            // a null cart from the service leads to the empty-cart state.
            return null;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            if (errorCode == null) {
                updateCartInfos(this.cart);
            }
            // The loading dialog is dismissed whether or not the cart was updated.
            dialog.dismiss();
        }
    }

    /**
     * Reloads the session's cart on a background thread, following the same flow as the merge
     * task.
     */
    public class GetCartTask extends AsyncTask<Void, Void, String> {

        private final String sessionId;
        private EDSPCart cart;
        private String errorCode;

        GetCartTask(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        protected String doInBackground(Void... params) {
            MyMarketClientImpl webServiceClient = new MyMarketClientImpl();
            // The service call runs off the UI thread and also receives the activity.
            cart = webServiceClient.getCart(sessionId, activity);
            if (cart != null) {
                Log.i(TAG_LOG, "cart" + cart.getId());
            } else {
                Log.i(TAG_LOG, "cart NULL");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            if (errorCode == null) {
                updateCartInfos(this.cart);
            }
            // The dialog opened by refreshCart is closed here after the update.
            dialog.dismiss();
        }
    }
}
