/*
 * Shows the user's reservations as an expandable list. Each group is one order with a header, each
 * child is one reserved item, and every group ends with a summary row. GetOrdersTask fetches
 * orders page by page on a background thread, and its onPostExecute appends or replaces them in
 * ordersMerchants, stores countTotal and refreshes the list. The paging state in currentPageNo and
 * countTotal is shared by loadOrders, isMoreResults and the task. The constructor starts loading
 * at once, so the activity must already contain the footerLoading view.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrders;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.ContextDialog;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.task.CancelItemTask;
import com.rensavel.mymarket.task.LoadImageTask;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expandable list adapter showing the user's reservations grouped by order
 */
public class MyReservationsExpandableAdapter extends BaseExpandableListAdapter {

    private static final String TAG_LOG = "CartMerchant";
    /**
     * Page size for requests; page n starts at offset (n - 1) * 10, so page 3 starts at 20.
     */
    private static final int MAX_RESULT_PER_PAGE = 10;

    private int currentPageNo = 1;
    /**
     * -1 means no response has arrived yet, so isMoreResults answers true until the first
     * successful load sets the server total.
     */
    private long countTotal = -1;

    private String sessionId;
    /**
     * Orders from all pages loaded so far, in display order; group positions index directly into
     * this list.
     */
    private List<EDSPMyMarketOrder> ordersMerchants = new ArrayList<EDSPMyMarketOrder>();
    /**
     * State filter sent with every orders request.
     */
    private List<EDSPCartItem.State> states;
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Loading dialog created only by reloadOrders and dismissed when a task finishes.
     */
    private Dialog dialog;

    private ExpandableListView expandableListView;

    private boolean conversationReadOnly;

    /**
     * Leaves activity, fragment and states null, so loading or building views needs the other
     * constructor.
     */
    public MyReservationsExpandableAdapter() {
        super();
    }

    /**
     * The varargs states become the request filter, and page 1 is fetched right away without a
     * dialog.
     */
    public MyReservationsExpandableAdapter(FragmentActivity activity, Fragment fragment, ExpandableListView expandableListView, String sessionId, boolean conversationReadOnly, EDSPCartItem.State... state) {
        super();
        this.activity = activity;
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.states = Arrays.asList(state);
        this.expandableListView = expandableListView;
        this.conversationReadOnly = conversationReadOnly;
        loadOrders(currentPageNo, false);
    }

    /**
     * Requests currentPageNo again in append mode, and only if isMoreResults allows it.
     */
    public void loadOrders() {
        loadOrders(currentPageNo, false);
    }

    /**
     * Shows a loading dialog, then fetches pages 1 through currentPageNo in a single request that
     * replaces the current list.
     */
    public void reloadOrders() {
        dialog = LoadingDialog.newInstance(activity);
        dialog.show();
        loadOrders(currentPageNo, true);
    }

    /**
     * Records pageToLoad as currentPageNo before the request, so the page number moves on even if
     * the request later fails.
     */
    public void loadOrders(int pageToLoad, boolean reloadFirstPages) {
        // A reload always runs, so the list is refreshed and the dialog of reloadOrders dismissed,
        // even after the total has shrunk below the current page.
        if (reloadFirstPages || isMoreResults(pageToLoad)) {
            this.currentPageNo = pageToLoad;
            // The footer spinner stays visible until onPostExecute hides it.
            activity.findViewById(R.id.footerLoading).setVisibility(View.VISIBLE);
            GetOrdersTask ordersTask = new GetOrdersTask(this.sessionId, pageToLoad, reloadFirstPages, this.states);
            ordersTask.execute((Void) null);
        }
    }

    public boolean isMoreResults(int pageToLoad) {
        // With countTotal 25, page 3 gives 25 > 20, true; page 4 gives 25 > 30, false. A total of
        // exactly 20 stops at page 3.
        return countTotal == -1 || countTotal > (pageToLoad - 1) * MAX_RESULT_PER_PAGE;
    }

    /**
     * Reuses convertView when given. It fills the header with the company name, reference number
     * and creation date, and wires the more icon to open a ContextDialog for the order.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cart_merchant_header, null);
        }
        final EDSPMyMarketOrder order = ordersMerchants.get(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.cartMerchantNameText);
        title.setText(order.getCompanyName());

        TextView reservationNo = (TextView) convertView.findViewById(R.id.cartMerchantReservationNo);
        reservationNo.setVisibility(View.VISIBLE);
        reservationNo.setText(activity.getString(R.string.reservationNo) + " " + order.getReferenceNumber() + " "
                + activity.getString(R.string.vom) + " " + CommonUtil.formatDate(order.getCreationDate()));

        // The merchant identifier is taken from the order's detail URL and passed on to the
        // context dialog.
        final String cryptedSid = CommonUtil.getCryptedSidFromUrl(order.getMerchantDetailUrl());
        final ImageView merchantMenuMore = (ImageView) convertView.findViewById(R.id.merchantMenuMore);
        // Registration is repeated on every bind of the header view.
        fragment.registerForContextMenu(merchantMenuMore);
        merchantMenuMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextDialog dialog = new ContextDialog(activity, sessionId, cryptedSid, order.getMerchantAgbLink(),
                        order.getId(), order.getMerchant(), order.getCompanyName(), conversationReadOnly);
                dialog.show();
            }
        });
        // Every bind expands its group, so groups always appear open; parent is cast to
        // ExpandableListView and must be one.
        parent.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    /**
     * Inflates a new view on every call and ignores convertView. getChildrenCount reports items +
     * 1, so isLastChild picks the summary row. For an order with 2 items, positions 0 and 1 are
     * items and position 2 is the footer.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View result = null;
        // List of all items
        List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
        // The order corresponding to the current group
        final EDSPMyMarketOrder edspOrder = ordersMerchants.get(groupPosition);
        // Add all items of the current order
        items.addAll(edspOrder.getItems());

        if (!isLastChild) {
            final EDSPCartItem item = items.get(childPosition);
            // A null item leaves result null, and null is returned for that row.
            if (item != null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.my_reservation_item, null);

                // The thumbnail is loaded asynchronously into the row's image view; without a link
                // the layout's default image stays.
                if (item.getThumbnailLink() != null) {
                    ImageView imageView = (ImageView) result.findViewById(R.id.productPicture);
                    LoadImageTask task = new LoadImageTask(imageView);
                    task.execute(item.getThumbnailLink());
                }

                final String cryptedSid = CommonUtil.getCryptedSidFromUrl(edspOrder.getMerchantDetailUrl());

                final TextView nameTextView = (TextView) result.findViewById(R.id.productName);
                nameTextView.setText(item.getName());
                nameTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LibraryApplication application = (LibraryApplication) activity.getApplication();
                        application.startDetailPageProduct(edspOrder.getCompanyName(), cryptedSid, item, activity);
                    }
                });
                TextView price = (TextView) result.findViewById(R.id.productUnitPrice);
                price.setText(activity.getString(R.string.einzelpreis) + " " + CommonUtil.formatPrice(activity, item.getPrice()));

                price = (TextView) result.findViewById(R.id.cartItemPrice);
                // Line total is unit price times quantity, e.g. 2.50 × 3 = 7.50.
                BigDecimal priceProducts = item.getPrice().multiply(new BigDecimal(item.getQuantity()));
                price.setText(CommonUtil.formatPrice(activity, priceProducts));

                TextView quantityTextView = (TextView) result.findViewById(R.id.cartItemQuantity);
                quantityTextView.setText(String.valueOf(item.getQuantity()));

                TextView stateTextView = (TextView) result.findViewById(R.id.productState);
                // The status string picks both the label resource "state_" + status and the
                // background colour.
                stateTextView.setText(CommonUtil.getResourceString("state_" + item.getStatus(), activity));
                stateTextView.setBackgroundColor(CommonUtil.getResourceColor(item.getStatus(), activity));

                // The cancel link is set up only for pending or confirmed items; rows in other
                // states keep the layout's defaults for the separator and link.
                if (EDSPCartItem.State.pending.toString().equals(item.getStatus()) || EDSPCartItem.State.confirmed.toString().equals(item.getStatus())) {
                    View separator = result.findViewById(R.id.separator);
                    separator.setVisibility(View.VISIBLE);

                    TextView cancelProductLink = (TextView) result.findViewById(R.id.cancelProductLink);
                    cancelProductLink.setText(activity.getString(R.string.cancelItemLink));
                    cancelProductLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                            adb.setTitle(String.format(activity.getString(R.string.cancelProduct), item.getName()));
                            adb.setMessage(String.format(activity.getString(R.string.cancelConfirmation), item.getName()));
                            adb.setNegativeButton(activity.getString(R.string.no), null);
                            // On confirmation, CancelItemTask gets the order id, item id and this
                            // adapter, and analytics is recorded at once without waiting for the
                            // task's result.
                            adb.setPositiveButton(activity.getString(R.string.yes), new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CancelItemTask cancelItemTask = new CancelItemTask(sessionId, edspOrder.getId(), item.getId(), MyReservationsExpandableAdapter.this);
                                    cancelItemTask.execute();
                                    AnalyticsUtil.cancelProduct(activity, item);
                                }
                            });

                            adb.show();
                        }
                    });
                }
                result.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

        } else {
            // The last child of each group is the order summary footer
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer shows the quantity and total price reported by the order itself, not
            // values summed from the item rows.
            result = inflater.inflate(R.layout.cart_merchant_footer, null);
            TextView merchantTotalArticle = (TextView) result.findViewById(R.id.cartMerchantTotalArticle);
            merchantTotalArticle.setText(CommonUtil.getFormatedArticleCount(activity, edspOrder.getQuantity()));
            TextView merchantTotalPrice = (TextView) result.findViewById(R.id.cartMerchantTotalPrice);
            merchantTotalPrice.setText(CommonUtil.formatPrice(activity, edspOrder.getTotalPrice()));
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return ordersMerchants.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra child is the summary footer row at the end of each group.
        return ordersMerchants.get(groupPosition).getItems().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ordersMerchants.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
        items.addAll(ordersMerchants.get(groupPosition).getItems());
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, which matches hasStableIds returning false.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; interaction goes through the click listeners set on views
        // inside each row.
        return false;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * Changes the page that loadOrders() and reloadOrders use without fetching anything.
     */
    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    /**
     * Tasks to retrieve orders from backend
     * Used with the pagination
     */
    public class GetOrdersTask extends AsyncTask<Void, Void, String> {

        private final String sessionId;
        /**
         * Zero-based offset of the requested page.
         */
        private final int startIndex;
        private final int itemCount;
        private final boolean reloadFirstPages;
        private List<EDSPCartItem.State> states;
        /**
         * Written in doInBackground and read in onPostExecute; null means the request returned
         * nothing.
         */
        private EDSPMyMarketOrders orders;

        GetOrdersTask(String sessionId, int pageToLoad, boolean reloadFirstPages, List<EDSPCartItem.State> states) {
            this.sessionId = sessionId;
            this.states = states;
            this.reloadFirstPages = reloadFirstPages;
            // For page 2 this gives startIndex 10 with itemCount 10.
            this.startIndex = (pageToLoad - 1) * MAX_RESULT_PER_PAGE;
            this.itemCount = MAX_RESULT_PER_PAGE;
        }

        /**
         * Convenience overload that wraps the varargs states in a list.
         */
        GetOrdersTask(String sessionId, int pageToLoad, boolean reloadFirstPages, EDSPCartItem.State... states) {
            this(sessionId, pageToLoad, reloadFirstPages, Arrays.asList(states));
        }

        /**
         * Always returns null; whether the request worked is carried by the orders field instead.
         */
        @Override
        protected String doInBackground(Void... params) {
            MyMarketClientImpl webServiceClient = new MyMarketClientImpl();
            if (reloadFirstPages) {
                // Replace all pages loaded so far
                int endIndex = startIndex + MAX_RESULT_PER_PAGE;
                // The fourth argument is the count, as in the append branch. For page 3,
                // startIndex 20 gives endIndex 30, so pages one to three arrive in one response
                // starting at offset 0.
                orders = webServiceClient.getOrders(sessionId, states, 0, endIndex);
            } else {
                // Append new portion of data
                orders = webServiceClient.getOrders(sessionId, states, startIndex, itemCount);
            }
            // A null response is only logged, so the current list stays as it was.
            if (orders == null) {
                Log.i(TAG_LOG, "orders NULL");
            }
            return null;
        }

        /**
         * Runs on the UI thread. success is always null here, so the branch always runs. A reload
         * clears the list only when new orders arrived, so a failed reload keeps the old rows. The
         * dialog and footer are hidden whether or not data came back.
         */
        @Override
        protected void onPostExecute(final String success) {
            if (success == null) {
                if (orders != null) {
                    if (reloadFirstPages) {
                        // Empty current items
                        ordersMerchants.clear();
                    }
                    // Takes the server's total count, which later bounds isMoreResults.
                    countTotal = orders.getCount();
                    ordersMerchants.addAll(orders.getOrderItems());
                    notifyDataSetChanged();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.findViewById(R.id.footerLoading).setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing; the footer and dialog are hidden only in onPostExecute.
         */
        @Override
        protected void onCancelled() {
        }
    }

}
