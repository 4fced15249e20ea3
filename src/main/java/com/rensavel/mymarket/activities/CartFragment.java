/*
 * Shows the shopping cart as an expandable list of merchant groups and lets the user reserve it,
 * with different controls for logged-in and logged-out users. Arguments flow from newInstance
 * through onCreate into fields that onViewCreated passes to the list adapter. The reserve button
 * requires the terms checkbox, starts one of two reservation tasks with a shared loading dialog,
 * and records analytics from the adapter's items. Logged-out users instead get a button that moves
 * on to the user data screen. The host activity must implement the nested listener interface,
 * which is checked when the fragment attaches.
 */
package com.rensavel.mymarket.activities;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartMerchantItems;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.adapter.CartMerchantExpandableAdapter;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.task.ReserveCartNoSessionTask;
import com.rensavel.mymarket.task.ReserveCartTask;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.LoadingDialog;
import com.rensavel.mymarket.utils.SessionUtil;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment
{
  /**
   * Keys under which newInstance stores the arguments and onCreate reads them back, so both sides
   * must use these same constants.
   */
  public static final String ARG_SESSION_ID = "sessionId";
  public static final String ARG_CART_ID_TO_MERGE = "cartIdToMerge";

  /**
   * Created in onViewCreated; the reserve click later reads the merchant groups from it, so it
   * must exist before that button can be pressed.
   */
  private CartMerchantExpandableAdapter cartMerchantAdapter;
  /**
   * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not attached.
   */
  private OnFragmentInteractionListener mListener;
  /**
   * Both come from the fragment arguments in onCreate and stay null when no arguments were set;
   * both go to the adapter, and sessionId also goes to the logged-in reservation task.
   */
  private String                        sessionId;
  private String                        cartIdToMerge;

  /**
   * Toggles the extra information text together with its show-more and show-less labels, so after
   * each click exactly one of the two labels is visible.
   */
  private class WichtigeInformationenClickListener implements View.OnClickListener
  {
    final TextView reservierungslisteAchtungText3;
    final TextView showMore;
    final TextView showLess;

    public WichtigeInformationenClickListener( TextView reservierungslisteAchtungText3, TextView showMore, TextView showLess )
    {
      this.reservierungslisteAchtungText3 = reservierungslisteAchtungText3;
      this.showMore = showMore;
      this.showLess = showLess;
    }

    @Override
    public void onClick( View v )
    {
      // The text's current visibility decides the direction: if it is visible, a click hides it
      // and shows showMore, and the next click shows it and swaps to showLess; GONE and INVISIBLE
      // both count as hidden here.
      if ( reservierungslisteAchtungText3.getVisibility() == View.VISIBLE )
      {
        reservierungslisteAchtungText3.setVisibility( View.GONE );
        showLess.setVisibility( View.GONE );
        showMore.setVisibility( View.VISIBLE );
      }
      else
      {
        reservierungslisteAchtungText3.setVisibility( View.VISIBLE );
        showMore.setVisibility( View.GONE );
        showLess.setVisibility( View.VISIBLE );
      }
    }
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * 
   * @return A new instance of fragment CartFragment.
   */
  public static CartFragment newInstance( String sessionId, String cartIdToMerge )
  {
    // Values go into a Bundle so the framework can recreate the fragment through the empty
    // constructor with the same arguments.
    CartFragment fragment = new CartFragment();
    Bundle args = new Bundle();
    args.putString( ARG_SESSION_ID, sessionId );
    args.putString( ARG_CART_ID_TO_MERGE, cartIdToMerge );
    fragment.setArguments( args );
    return fragment;
  }

  public CartFragment()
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
      cartIdToMerge = getArguments().getString( ARG_CART_ID_TO_MERGE );
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    // Only inflates the layout; all wiring happens in onViewCreated, where getView() is already
    // non-null.
    return inflater.inflate( R.layout.mymarket_frame, container, false );
  }

  /**
   * Forwards to the host activity only while attached; otherwise the call is dropped.
   */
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
    ((LibraryApplication) getActivity().getApplication()).setSearchBarTitle( getView(), getString( R.string.cart ), false, false, getActivity() );

    ExpandableListView elView = (ExpandableListView) getView().findViewById( R.id.cartMerchantsListView );
    elView.setItemsCanFocus( true );
    LayoutInflater layoutInflater = getLayoutInflater( savedInstanceState );
    // The footer is added before setAdapter, because older ListView versions reject footers added
    // after an adapter is set.
    View footerInfosView = layoutInflater.inflate( R.layout.cart_footer_infos, null );
    elView.addFooterView( footerInfosView );
    cartMerchantAdapter = new CartMerchantExpandableAdapter( getActivity(), this, elView, sessionId, cartIdToMerge );
    elView.setAdapter( cartMerchantAdapter );


    final Button reservierenButton = (Button) getView().findViewById( R.id.reservierenButton );
    reservierenButton.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        // The checkbox is looked up on every click, so its checked state is read at the moment the
        // button is pressed.
        final CheckBox agbsCheckBox = (CheckBox) getView().findViewById( R.id.agbsCheckbox );
        TextView view = (TextView) getView().findViewById( R.id.agbsText );
        if ( agbsCheckBox.isChecked() )
        {
          // One loading dialog is created and handed to whichever reservation task runs; this
          // fragment does not dismiss it itself.
          Dialog dialog = LoadingDialog.newInstance( getActivity() );
          dialog.show();

          // Logged-in users reserve by session id; otherwise the cart id stored in the session
          // info is used.
          if ( SessionUtil.isUserloggedIn( getActivity() ) )
          {
            final ReserveCartTask task = new ReserveCartTask( sessionId, getActivity(), dialog );
            task.execute( (Void) null );
          }
          else
          {
            String cartId = SessionUtil.readSessionInfo( SessionUtil.CART_ID, getActivity() );
            final ReserveCartNoSessionTask task = new ReserveCartNoSessionTask( cartId, getActivity(), dialog );
            task.execute( (Void) null );
          }
          // Analytics are built from the adapter's items in the same click, right after the task
          // is started: one sid per merchant group and one product number per item, so two
          // merchants with 3 and 1 items give 2 sids and 4 product ids.
          List<EDSPCartMerchantItems> cartMerchantItems = cartMerchantAdapter.getCartMerchantItems();
          List<String> sids = new ArrayList<String>();
          List<String> productIds = new ArrayList<String>();
          for ( EDSPCartMerchantItems merchant : cartMerchantItems )
          {
            sids.add( merchant.getMerchant() );
            for ( EDSPCartItem item : merchant.getItems() )
            {
              productIds.add( AnalyticsUtil.getProductNo( item.getId(), item.getMerchant() ) );
            }
          }
          AnalyticsUtil.reserveCart( getActivity(), sids, productIds );
        }
        else
        {
          // If the terms checkbox is not ticked, no task starts and only an alert with an empty
          // title is shown.
          CommonUtil.showAlert( getActivity(), getResources(), "", getString( R.string.agbsBestaetigen ) );
        }
      }
    } );

    TextView agbsText = (TextView) getView().findViewById( R.id.agbsText );
    // Setting the movement method first makes the TextView keep its text as a Spannable, which the
    // cast on the next line relies on; it also makes links in the text clickable.
    agbsText.setMovementMethod( LinkMovementMethod.getInstance() );
    CommonUtil.removeUnderlines( (Spannable) agbsText.getText() );
    TextView reservierungslisteAchtungText3 = (TextView) getView().findViewById( R.id.reservierungslisteAchtungText3 );
    reservierungslisteAchtungText3.setMovementMethod( LinkMovementMethod.getInstance() );
    CommonUtil.removeUnderlines( (Spannable) reservierungslisteAchtungText3.getText() );

    TextView weitereWichtigeInformationen = (TextView) getView().findViewById( R.id.weitereWichtigeInformationen );
    TextView showMore = (TextView) getView().findViewById( R.id.showMore );
    TextView showLess = (TextView) getView().findViewById( R.id.showLess );
    WichtigeInformationenClickListener wichtigeInformationenClickListener = new WichtigeInformationenClickListener( reservierungslisteAchtungText3, showMore,
        showLess );
    weitereWichtigeInformationen.setOnClickListener( wichtigeInformationenClickListener );

    final Button weiterZurReservierungButton = (Button) getView().findViewById( R.id.weiterZurReservierungButton );
    // Replaces the main container with the user data screen and adds the transaction to the back
    // stack, so Back returns to the cart.
    weiterZurReservierungButton.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        UserDataFragment userDataFragment = UserDataFragment.newInstance();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace( R.id.mymarket_main_container, userDataFragment );
        fragmentTransaction.addToBackStack( null );
        fragmentTransaction.commit();

      }
    } );

    // Logged-out users see neither the information texts nor the terms and reserve button; they
    // get the continue button and its info text instead.
    if ( !SessionUtil.isUserloggedIn( getActivity() ) )
    {
      getView().findViewById( R.id.reservierungslisteAchtungText1 ).setVisibility( View.GONE );
      getView().findViewById( R.id.reservierungslisteAchtungText2 ).setVisibility( View.GONE );
      getView().findViewById( R.id.weitereWichtigeInformationen ).setVisibility( View.GONE );
      getView().findViewById( R.id.reservierungslisteAchtungText3 ).setVisibility( View.GONE );
      getView().findViewById( R.id.showMore ).setVisibility( View.GONE );
      getView().findViewById( R.id.showLess ).setVisibility( View.GONE );
      reservierenButton.setVisibility( View.GONE );
      getView().findViewById( R.id.agbsTextWrapper ).setVisibility( View.GONE );
      weiterZurReservierungButton.setVisibility( View.VISIBLE );
      getView().findViewById( R.id.weiterZurReservierungInfoText ).setVisibility( View.VISIBLE );
    }
    super.onViewCreated( view, savedInstanceState );
  }

  @Override
  public void onAttach( Activity activity )
  {
    super.onAttach( activity );
    try
    {
      // The host activity must implement the interface; any other host fails at attach time with a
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
    mListener = null;
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
