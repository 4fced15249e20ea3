/*
 * Builds two tab views in code, one per reservation fragment class, and switches the child
 * fragment in realtabcontent on each tap. The same arguments bundle, holding the session id from
 * newInstance, is passed to every tab fragment. The search bar title is set once the view exists.
 */
package com.rensavel.mymarket.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.LibraryApplication;

/**
 * The user's reservations in two tabs, open and completed. A tap on a tab puts a new fragment of
 * that tab, with the session id as its arguments, into realtabcontent; the open tab is shown first.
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
    ViewGroup tabs = (ViewGroup) view.findViewById( android.R.id.tabs );
    View openedTab = addTab( inflater, tabs, R.string.offene_reservierungen, OpenedReservationsFragment.class );
    addTab( inflater, tabs, R.string.abgeschlossene_reservierungen, CompletedReservationsFragment.class );
    // On a fresh start the open tab is clicked in code, which runs its listener; after recreation
    // the child fragment manager restores realtabcontent instead.
    if ( savedInstanceState == null )
    {
      openedTab.performClick();
    }
    return view;
  }

  private View addTab( LayoutInflater inflater, final ViewGroup tabs, int titleId, final Class<? extends Fragment> fragmentClass )
  {
    View tab = inflater.inflate( R.layout.tab_layout, tabs, false );
    ((TextView) tab.findViewById( R.id.tabLayoutText )).setText( titleId );
    tab.setOnClickListener( new View.OnClickListener()
    {
      public void onClick( View v )
      {
        for ( int i = 0; i < tabs.getChildCount(); i++ )
        {
          // Only the tapped tab ends up selected.
          tabs.getChildAt( i ).setSelected( tabs.getChildAt( i ) == v );
        }
        // Fragment.instantiate needs a public no-argument constructor, which both reservation
        // fragments have, and gives the new fragment this fragment's arguments.
        Fragment fragment = Fragment.instantiate( getActivity(), fragmentClass.getName(), getArguments() );
        // replace drops the previous tab's fragment, so only one tab fragment at a time lives in
        // realtabcontent, inside this fragment's child manager.
        getChildFragmentManager().beginTransaction().replace( R.id.realtabcontent, fragment ).commit();
      }
    } );
    tabs.addView( tab );
    return tab;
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
