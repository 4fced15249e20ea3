/*
 * Info window for one map item that shows its title and address. It offers three actions:
 * directions in an external maps app, a search near the address, and the item's detail page.
 * Title, address and cryptedSid are plain fields filled through setters. initialize writes title
 * and address into the text views once, so the setters must run before initialize for the text to
 * appear. The click handlers read address and cryptedSid at click time. The context given to
 * initialize must be a FragmentActivity whose application is a RensavelApplication.
 */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.fragments.SearchBarFragment;

public class RensavelInfoWindowView extends InfoWindowView {

    private InfoWindowTipView mTipView;
    private String title;
	private String address;
	/**
	 * Id handed to startDetailPageYP when the detail link is tapped.
	 */
	private String cryptedSid;

    public RensavelInfoWindowView(Context context) {
        this(context, null);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public RensavelInfoWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@SuppressWarnings({"UnusedDeclaration"})
    public RensavelInfoWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the current title and address. Later setter calls change what the buttons use, but not
     * the displayed text.
     */
    public void initialize(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.mapbox_infowindow_content, this);
        
        mTipView = (InfoWindowTipView) findViewById(R.id.rensavel_infowindow_tipview);
        
        TextView titleTextView = (TextView) findViewById(R.id.rensavel_infowindow_title);
        titleTextView.setText(title);
        
        TextView adressTextView = (TextView) findViewById(R.id.rensavel_infowindow_description);
        adressTextView.setText(address);
        
        Button mapGetDirection = (Button) findViewById(R.id.buttonMapGetDirection);
        mapGetDirection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Create a Uri from an intent string. Use the result to create an Intent.
				Uri mapUri = Uri.parse("geo:0,0?q=" + address);

				// Create an Intent from mapUri. Set the action to ACTION_VIEW
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
				// Make the Intent explicit by setting the Google Maps package
				mapIntent.setPackage("com.google.android.apps.maps");
				
				// The intent names one package, so if that app is not installed, startActivity
				// throws ActivityNotFoundException.
				context.startActivity(mapIntent);
			}
		});
        
        Button buttonFindNearby = (Button) findViewById(R.id.buttonFindNearby);
        buttonFindNearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if the context given to initialize is not a
				// FragmentActivity.
				startSearchBarFragment((FragmentActivity) context, address);
			}
		});

        ImageView ImageViewLinkDetail = (ImageView) findViewById(R.id.rensavel_infowindow_link_detail);
        ImageViewLinkDetail.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		((RensavelApplication) context.getApplicationContext()).startDetailPageYP(cryptedSid, (FragmentActivity) context);
        	}
        });
    }
    
    /**
     * Puts a SearchBarFragment over R.id.overlay_content with this address as "where_search" and
     * the stored "what_search" preference, which defaults to "", as its query. It uses add rather
     * than replace, so the view underneath stays. The back stack entry named SearchBarFragment.TAG
     * lets Back remove it. commit only schedules the transaction, so the fragment appears
     * asynchronously.
     */
    private void startSearchBarFragment(FragmentActivity context, String address)
    {
    	FragmentManager supportFragmentManager = context.getSupportFragmentManager();
		FragmentTransaction transact = supportFragmentManager.beginTransaction();
		SearchBarFragment searchFragment = new SearchBarFragment();
		Bundle args = new Bundle();
        args.putString("where_search", address);
		String whatSearch = PreferenceManager.getDefaultSharedPreferences(context).getString("what_search", "");
		args.putString("what_search", whatSearch);
		searchFragment.setArguments(args);
		transact.add(R.id.overlay_content, searchFragment, SearchBarFragment.TAG);
		transact.addToBackStack(SearchBarFragment.TAG);
		transact.commit();    
    }

    /**
     * Uses mTipView, which is set only in initialize, so this must not run before it.
     */
    @Override
    void setTipViewMarginLeft(int marginLeft) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTipView.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        // Same tip placement as RensavelInfoWindowEmptyView: the left margin follows the marker, and
        // the top margin is fixed by the resource.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.infowindow_offset);
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Also read by the directions and nearby-search handlers each time they are clicked.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getCryptedSid() {
		return cryptedSid;
	}

	/**
	 * Read when the detail link is clicked, so it can be set after initialize.
	 */
	public void setCryptedSid(String cryptedSid) {
		this.cryptedSid = cryptedSid;
	}
}
