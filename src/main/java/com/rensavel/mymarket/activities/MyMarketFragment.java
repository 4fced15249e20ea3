package com.rensavel.mymarket.activities;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.task.ConfirmMailTask;
import com.rensavel.mymarket.utils.LoadingDialog;

/**
 * Frame of the MyMarket screens. It puts the screen of its type into mymarket_main_container
 * through the activity's fragment manager, which the later screens replace in the same container.
 */
public class MyMarketFragment extends Fragment
{
  public static final String ARG_SESSION_ID = "sessionId";
  public static final String ARG_CART_ID = "cartId";
  public static final String ARG_FRAGMENT_TYPE = "fragmentType";

  public enum FragmentType
  {
    CART, CONFIRMATION_MAIL, MY_RESERVATION
  }

  /**
   * For CART the cart id is the guest cart to merge into the user's cart, for CONFIRMATION_MAIL
   * the cart whose mail is confirmed.
   */
  public static MyMarketFragment newInstance( String sessionId, String cartId, FragmentType fragmentType )
  {
    MyMarketFragment fragment = new MyMarketFragment();
    Bundle args = new Bundle();
    args.putString( ARG_SESSION_ID, sessionId );
    args.putString( ARG_CART_ID, cartId );
    args.putSerializable( ARG_FRAGMENT_TYPE, fragmentType );
    fragment.setArguments( args );
    return fragment;
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    return inflater.inflate( R.layout.fragment_my_market, container, false );
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    super.onViewCreated( view, savedInstanceState );
    String sessionId = getArguments().getString( ARG_SESSION_ID );
    String cartId = getArguments().getString( ARG_CART_ID );
    FragmentType fragmentType = (FragmentType) getArguments().getSerializable( ARG_FRAGMENT_TYPE );

    if ( fragmentType == FragmentType.CONFIRMATION_MAIL )
    {
      Dialog dialog = LoadingDialog.newInstance( getActivity() );
      dialog.show();
      new ConfirmMailTask( cartId, getActivity(), dialog ).execute( (Void) null );
    }
    else
    {
      Fragment fragment = fragmentType == FragmentType.MY_RESERVATION ? MyReservationsFragment.newInstance( sessionId )
          : CartFragment.newInstance( sessionId, cartId );
      getActivity().getSupportFragmentManager().beginTransaction().replace( R.id.mymarket_main_container, fragment ).commit();
    }
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
