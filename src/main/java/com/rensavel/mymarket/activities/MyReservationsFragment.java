package com.rensavel.mymarket.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.LibraryApplication;

/**
 * The user's reservations in two tabs, open and completed. Each tab gets the session id as its
 * arguments.
 */
public class MyReservationsFragment extends Fragment
{
  public static final String ARG_SESSION_ID = "sessionId";

  public static MyReservationsFragment newInstance( String sessionId )
  {
    MyReservationsFragment fragment = new MyReservationsFragment();
    Bundle args = new Bundle();
    args.putString( ARG_SESSION_ID, sessionId );
    fragment.setArguments( args );
    return fragment;
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    View view = inflater.inflate( R.layout.fragment_my_reservation, container, false );
    FragmentTabHost tabHost = (FragmentTabHost) view.findViewById( android.R.id.tabhost );
    tabHost.setup( getActivity(), getChildFragmentManager(), R.id.realtabcontent );
    addTab( inflater, tabHost, R.string.offene_reservierungen, OpenedReservationsFragment.class );
    addTab( inflater, tabHost, R.string.abgeschlossene_reservierungen, CompletedReservationsFragment.class );
    return view;
  }

  private void addTab( LayoutInflater inflater, FragmentTabHost tabHost, int titleId, Class<?> fragmentClass )
  {
    View indicator = inflater.inflate( R.layout.tab_layout, null );
    ((TextView) indicator.findViewById( R.id.tabLayoutText )).setText( titleId );
    tabHost.addTab( tabHost.newTabSpec( fragmentClass.getSimpleName() ).setIndicator( indicator ), fragmentClass, getArguments() );
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    ((LibraryApplication) getActivity().getApplication()).setSearchBarTitle( getView(), getString( R.string.meine_reservierungen ), false, false, getActivity() );
    super.onViewCreated( view, savedInstanceState );
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
