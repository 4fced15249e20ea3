/*
 * Shows reservations of the given states in an expandable list that loads page after page. The
 * constructors fix the layout, the list view id, the read-only flag and the states. onViewCreated
 * hands these, with the session id from the arguments, to MyReservationsExpandableAdapter and
 * attaches an InfiniteScrollListener over the same adapter.
 */
package com.rensavel.mymarket.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.adapter.MyReservationsExpandableAdapter;
import com.rensavel.mymarket.listener.InfiniteScrollListener;

/**
 * Pending and confirmed orders, paged on scroll. The conversation with the merchant can still be
 * written to. CompletedReservationsFragment shows the other states with its own layout.
 */
public class OpenedReservationsFragment extends Fragment
{
  private final int layoutId;
  private final int listViewId;
  private final boolean conversationReadOnly;
  private final EDSPCartItem.State[] states;

  /**
   * Public no-argument constructor used by Fragment.instantiate; it selects the pending and
   * confirmed states.
   */
  public OpenedReservationsFragment()
  {
    this( R.layout.fragment_opened_reservations, R.id.openedReservationsListView, false, EDSPCartItem.State.pending, EDSPCartItem.State.confirmed );
  }

  /**
   * For subclasses; the states are kept as the array passed in.
   */
  protected OpenedReservationsFragment( int layoutId, int listViewId, boolean conversationReadOnly, EDSPCartItem.State... states )
  {
    this.layoutId = layoutId;
    this.listViewId = listViewId;
    this.conversationReadOnly = conversationReadOnly;
    this.states = states;
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    return inflater.inflate( layoutId, container, false );
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    // The adapter starts loading at once and shows the footerLoading view of this layout.
    ExpandableListView elView = (ExpandableListView) view.findViewById( listViewId );
    // The arguments must carry MyReservationsFragment.ARG_SESSION_ID, which that fragment passes
    // to each tab.
    MyReservationsExpandableAdapter adapter = new MyReservationsExpandableAdapter( getActivity(), this, elView,
        getArguments().getString( MyReservationsFragment.ARG_SESSION_ID ), conversationReadOnly, states );
    // The adapter is set before the scroll listener, which receives the same adapter.
    elView.setAdapter( adapter );
    elView.setOnScrollListener( new InfiniteScrollListener( elView, adapter ) );
    super.onViewCreated( view, savedInstanceState );
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
