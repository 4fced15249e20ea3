/*
 * Shows the message history of one order with one merchant and, unless the screen is read-only,
 * lets the user send new messages. The arguments set in newInstance are read in onCreate, and the
 * merchant name is appended to the title in onViewCreated. A list adapter built from the session
 * and order id fills the list. Each send starts a task that gets the text, a loading dialog and
 * that same adapter, then clears the input and records an analytics event. The host activity must
 * implement the nested listener interface.
 */
package com.rensavel.mymarket.activities;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.adapter.ConversationListAdapter;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.mymarket.task.SendMessageTask;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.LoadingDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ConversationFragment#OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ConversationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConversationFragment extends Fragment
{
  /**
   * Keys shared by newInstance and onCreate; readOnly is stored as a boolean, the rest as strings.
   */
  public static final String ARG_SESSION_ID        = "sessionId";
  public static final String ARG_ORDER_ID = "orderId";
  public static final String ARG_MERCHANT_ID = "merchantId";
  public static final String ARG_MERCHANT_NAME = "merchantName";
  public static final String ARG_READ_ONLY = "readOnly";

  private OnFragmentInteractionListener mListener;
  private String                        sessionId;
  private String orderId;
  private String merchantId;
  private String merchantName;
  /**
   * Read with getBoolean, so it is false, allowing sending, when no arguments were set.
   */
  private boolean readOnly;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * 
   * @return A new instance of fragment ConversationFragment.
   */
  public static ConversationFragment newInstance( String sessionId, String orderId, String merchantId, String merchantName, boolean readOnly )
  {
    ConversationFragment fragment = new ConversationFragment();
    Bundle args = new Bundle();
    args.putString( ARG_SESSION_ID, sessionId );
    args.putString( ARG_ORDER_ID, orderId );
    args.putString( ARG_MERCHANT_ID, merchantId );
    args.putString( ARG_MERCHANT_NAME, merchantName );
    args.putBoolean( ARG_READ_ONLY, readOnly );
    fragment.setArguments( args );
    return fragment;
  }

  public ConversationFragment()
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
      orderId = getArguments().getString( ARG_ORDER_ID );
      merchantId = getArguments().getString( ARG_MERCHANT_ID );
      merchantName = getArguments().getString( ARG_MERCHANT_NAME );
      readOnly = getArguments().getBoolean( ARG_READ_ONLY );
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    // Inflate the layout for this fragment
    return inflater.inflate( R.layout.fragment_conversation, container, false );
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    ((LibraryApplication) getActivity().getApplication()).setSearchBarTitle( getView(), getString( R.string.nachrichtenverlauf ) + " " + merchantName, true,
        false, getActivity() );

    ListView listView = (ListView) getView().findViewById( R.id.conversationListView );

    // Created once and captured by the send listener, so the task for every message gets this same
    // adapter instance.
    final ConversationListAdapter conversationListAdapter = new ConversationListAdapter( getActivity(), this, listView, sessionId, orderId );

    listView.setAdapter( conversationListAdapter );

    final Button sendMessageButton = (Button) getView().findViewById( R.id.sendMessageButton );

    // In read-only mode the whole input row is hidden and no listener is attached to the send
    // button.
    if ( readOnly )
    {
      LinearLayout sendMessageLayout = (LinearLayout) getView().findViewById( R.id.sendMessageLayout );
      sendMessageLayout.setVisibility( View.GONE );
    }
    else
    {
      sendMessageButton.setOnClickListener( new View.OnClickListener()
      {
        public void onClick( View v )
        {
          EditText sendMessageText = (EditText) getView().findViewById( R.id.sendMessageText );
          // isNotEmpty only rejects null and empty strings, so text made only of spaces is still
          // sent; empty input does nothing and shows no dialog.
          if ( sendMessageText.getText() != null && StringUtils.isNotEmpty( sendMessageText.getText().toString() ) )
          {
            Dialog dialog = LoadingDialog.newInstance( getActivity() );
            dialog.show();
            // The text is read into the task before the field is cleared, and the dialog and the
            // adapter are handed to the task.
            final SendMessageTask task = new SendMessageTask( sessionId, orderId, sendMessageText.getText().toString(), dialog,
                conversationListAdapter );
            task.execute( (Void) null );
            // The field is cleared right after the task is started, not after it finishes.
            sendMessageText.setText( "" );
            
            // The analytics event is keyed by the merchant id from the arguments, not by the
            // order.
            AnalyticsUtil.sendMessage( getActivity(), merchantId );
          }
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
    mListener = null;
  }

  public interface OnFragmentInteractionListener
  {
    public void onFragmentInteraction( Uri uri );
  }

}
