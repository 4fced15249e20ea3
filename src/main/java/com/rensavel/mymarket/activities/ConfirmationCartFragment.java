/*
 * Shows the result of a cart reservation, taking the session id, a serialized reservation result
 * and a confirmMail flag as arguments. When the user is logged in or confirmMail is set, the
 * orders of the result are listed per merchant through an expandable adapter. Logged-in users also
 * get a button that opens their reservations and records which merchants were involved. Everyone
 * else sees a separate panel whose button opens the search bar. As with the other screens, the
 * host activity must implement the nested listener interface.
 */
package com.rensavel.mymarket.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrder;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketReservationResult;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.adapter.ConfirmationCartMerchantExpandableAdapter;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.SessionUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmationCartFragment extends Fragment
{
  /**
   * Keys shared by newInstance and onCreate; the reservation result is stored as a Serializable.
   */
  public static final String                     ARG_SESSION_ID        = "sessionId";
  public static final String                     ARG_RESERVATION_RESULT = "reservationResult";
  public static final String                     ARG_CONFIRM_MAIL = "confirmMail";

  private OnFragmentInteractionListener             mListener;
  private String                                    sessionId;
  private EDSPMyMarketReservationResult             reservationResult;
  /**
   * Read with getBoolean, so it is false when no arguments were set.
   */
  private boolean confirmMail;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * 
   * @return A new instance of fragment ConfirmationCartFragment.
   */
  public static ConfirmationCartFragment newInstance( String sessionId, EDSPMyMarketReservationResult reservationResult, boolean confirmMail )
  {
    ConfirmationCartFragment fragment = new ConfirmationCartFragment();
    Bundle args = new Bundle();
    args.putString( ARG_SESSION_ID, sessionId );
    args.putSerializable( ARG_RESERVATION_RESULT, reservationResult );
    args.putBoolean( ARG_CONFIRM_MAIL, confirmMail );
    fragment.setArguments( args );
    return fragment;
  }

  public ConfirmationCartFragment()
  {
    // Required empty public constructor
  }

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    if (getArguments() != null)
    {
      sessionId = getArguments().getString( ARG_SESSION_ID );
      // Stays null without arguments; the first branch of onViewCreated needs it non-null because
      // it calls getOrders on it.
      reservationResult = (EDSPMyMarketReservationResult) getArguments().getSerializable( ARG_RESERVATION_RESULT );
      confirmMail = getArguments().getBoolean( ARG_CONFIRM_MAIL );
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    return inflater.inflate( R.layout.fragment_confirmation_cart, container, false );
  }

  public void onButtonPressed( Uri uri )
  {
    if (mListener != null)
    {
      mListener.onFragmentInteraction( uri );
    }
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    // The order list is shown when the user is logged in or confirmMail is set, but only logged-in
    // users also get the my-reservations button.
    if (SessionUtil.isUserloggedIn( getActivity() ) || confirmMail)
    {
      getView().findViewById( R.id.confirmationUserLoggedInWrapper ).setVisibility( View.VISIBLE );
      getView().findViewById( R.id.confirmationUserNotLoggedInWrapper ).setVisibility( View.GONE );

      if ( SessionUtil.isUserloggedIn( getActivity() ) )
      {
        Button meinReservierungButton = (Button) getView().findViewById( R.id.meinReservierungButton );
        meinReservierungButton.setVisibility( View.VISIBLE );
        meinReservierungButton.setOnClickListener( new View.OnClickListener()
        {
          public void onClick( View v )
          {
            // Navigation is committed first and analytics are recorded in the same click; the back
            // stack entry lets Back return to this confirmation.
            MyReservationsFragment myReservationsFragment = MyReservationsFragment.newInstance( sessionId );
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace( R.id.mymarket_main_container, myReservationsFragment );
            fragmentTransaction.addToBackStack( null );
            fragmentTransaction.commit();

            // One sid is added per order, so a merchant with two orders is listed twice.
            List<String> sids = new ArrayList<String>();
            for ( EDSPMyMarketOrder order : reservationResult.getOrders() )
            {
              sids.add( order.getMerchant() );
            }
            AnalyticsUtil.clickMyReservations( getActivity(), sids );
          }
        } );
      }

      List<EDSPMyMarketOrder> orders = new ArrayList<EDSPMyMarketOrder>();
      orders.addAll( reservationResult.getOrders() );

      ExpandableListView elView = (ExpandableListView) getView().findViewById( R.id.confirmationCartMerchantsListView );
      // The adapter receives the whole reservation result and the session id, not the list built
      // just above.
      ConfirmationCartMerchantExpandableAdapter confirmationCartMerchantAdapter = new ConfirmationCartMerchantExpandableAdapter( getActivity(), this, reservationResult, sessionId );
      elView.setAdapter( confirmationCartMerchantAdapter );
    }
    else
    {
      // Neither logged in nor confirmMail: both the logged-in panel and the list are hidden, and a
      // button to open the search bar is offered instead.
      getView().findViewById( R.id.confirmationUserLoggedInWrapper ).setVisibility( View.GONE );
      getView().findViewById( R.id.confirmationUserNotLoggedInWrapper ).setVisibility( View.VISIBLE );
      getView().findViewById( R.id.confirmationCartMerchantsListView ).setVisibility( View.GONE );

      final Button searchProductButton = (Button) getView().findViewById( R.id.searchProductButton );
      searchProductButton.setOnClickListener( new View.OnClickListener()
      {
        public void onClick( View v )
        {
          ((LibraryApplication) getActivity().getApplication()).openSearchBar( getActivity() );
        }
      } );
    }

    super.onViewCreated( view, savedInstanceState );
  }

  @Override
  public void onAttach( Activity activity )
  {
    super.onAttach( activity );
    try
    {
      // The host activity must implement the interface, otherwise attaching fails with a
      // ClassCastException naming the activity.
      mListener = (OnFragmentInteractionListener) activity;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException( activity.toString() + " must implement OnFragmentInteractionListener" );
    }
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    // Cleared so no detached activity is referenced; onButtonPressed then does nothing.
    mListener = null;
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
