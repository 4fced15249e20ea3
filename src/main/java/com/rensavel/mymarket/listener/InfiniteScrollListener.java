/*
 * Requests the next page of orders from the reservations adapter when scrolling stops with the
 * last row of the expandable list in view. The page number is taken from the adapter each time, so
 * it follows whatever page the adapter last loaded.
 */
package com.rensavel.mymarket.listener;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.rensavel.mymarket.adapter.MyReservationsExpandableAdapter;

/**
 * loads the next page of orders when scrolling down to the end of the list
 */
public class InfiniteScrollListener implements AbsListView.OnScrollListener {


  private final ExpandableListView listView;
  private final MyReservationsExpandableAdapter expandableAdapter;
  private int currentPage = 1;


  public InfiniteScrollListener(ExpandableListView listView, MyReservationsExpandableAdapter expandableAdapter) {
    this.listView = listView;
    this.expandableAdapter = expandableAdapter;

  }


  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The check runs only when scrolling settles, so a fast fling past the end triggers at most
    // one load once it stops.
    boolean loadMore =
        scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= listView.getCount() - 1;

    if ( loadMore ) {
      // Example: if the adapter reports page 2, page 3 is requested; the field is only written
      // here.
      currentPage = expandableAdapter.getCurrentPageNo() + 1;
      expandableAdapter.loadOrders(currentPage, false);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

}
