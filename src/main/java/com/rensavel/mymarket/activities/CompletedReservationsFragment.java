/*
 * Reuses the opened-reservations list with its own layout and list view, a read-only conversation
 * and the five final states.
 */
package com.rensavel.mymarket.activities;

import android.net.Uri;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.rensavel.mymarket.R;

/**
 * Orders in a final state. Their conversation is shown read-only.
 */
public class CompletedReservationsFragment extends OpenedReservationsFragment
{
  public CompletedReservationsFragment()
  {
    // Public no-argument constructor, so Fragment.instantiate in MyReservationsFragment can create
    // it.
    super( R.layout.fragment_completed_reservations, R.id.completedReservationsListView, true, EDSPCartItem.State.done,
        EDSPCartItem.State.canceled, EDSPCartItem.State.abandoned, EDSPCartItem.State.released, EDSPCartItem.State.returned );
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
