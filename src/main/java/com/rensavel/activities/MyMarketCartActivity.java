/*
 * Opens the MyMarket screen with a single MyMarketFragment chosen from the launching intent.
 * onCreate looks for a VIEW intent whose second path segment is confirmEMailNoSession.do and takes
 * its cartId query parameter. addFragment then picks the confirmation-mail type for that id;
 * otherwise it uses the cartId and fragmentType extras set by LoginActivity. The fragment
 * interaction callbacks are ignored, and data loading runs behind a progress dialog before
 * PagesTabActivity opens.
 */
package com.rensavel.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rensavel.R;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.entity.RensavelError;
import com.rensavel.mymarket.activities.CartFragment;
import com.rensavel.mymarket.activities.CompletedReservationsFragment;
import com.rensavel.mymarket.activities.ConfirmationCartFragment;
import com.rensavel.mymarket.activities.ConversationFragment;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.activities.MyReservationsFragment;
import com.rensavel.mymarket.activities.OpenedReservationsFragment;
import com.rensavel.mymarket.activities.UserDataFragment;
import com.rensavel.utils.DimProgressDialog;

import java.util.List;

public class MyMarketCartActivity
	extends BaseActivity 
    implements MyMarketFragment.OnFragmentInteractionListener,
    CartFragment.OnFragmentInteractionListener,
    ConfirmationCartFragment.OnFragmentInteractionListener,
    MyReservationsFragment.OnFragmentInteractionListener,
    OpenedReservationsFragment.OnFragmentInteractionListener,
    CompletedReservationsFragment.OnFragmentInteractionListener,
    ConversationFragment.OnFragmentInteractionListener,
    UserDataFragment.OnFragmentInteractionListener
{    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        String cartIdConfirmMail = null;
        Intent data = getIntent();
        
        // For a link path /x/confirmEMailNoSession.do?cartId=42 the segments are ["x",
        // "confirmEMailNoSession.do"], so segment 1 matches and cartIdConfirmMail becomes "42";
        // paths with fewer than two segments skip the check.
        String action=data.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
        	// Assumes a VIEW intent carries a data Uri.
        	List<String> segments = data.getData().getPathSegments();
        	if (segments.size()>1)
	            if (segments.get(1).equals("confirmEMailNoSession.do"))
	            	cartIdConfirmMail=data.getData().getQueryParameter("cartId");
        }
        
        this.setContentView(R.layout.main_screen);
        new NavigationDrawerListAdapter(this);
        addFragment(this,getIntent(), R.id.main_container, cartIdConfirmMail);
        
    }

    /**
     * Static and given the activity explicitly, so it reads nothing from instance state.
     */
    private static void addFragment(FragmentActivity activity, Intent intent, int fragmentDestinationLayoutId, String cartIdConfirmMail) {
    	
    	MyMarketFragment f;
    	// links opened from a confirmation mail carry no extras
    	String sessionId = intent.getExtras() != null ? (String) intent.getExtras().get("sessionId") : null;
    	
    	// A confirmation-mail cart id takes precedence over any cart extras in the intent.
    	if (cartIdConfirmMail != null) {
    		
    		f = MyMarketFragment.newInstance(sessionId, cartIdConfirmMail, MyMarketFragment.FragmentType.CONFIRMATION_MAIL);
    		
    	} else {
	    		
	        // Reads "cartId" and a FragmentType under "fragmentType"; without them (e.g. another
	        // link) both are null and the cart is shown.
	        String cartId = intent.getStringExtra("cartId");
	        MyMarketFragment.FragmentType fragmentType = (MyMarketFragment.FragmentType) intent.getSerializableExtra("fragmentType");
    		f = MyMarketFragment.newInstance(sessionId, cartId, fragmentType);
    	}
    	
    	FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container, so a recreated activity
        // does not stack a second MyMarketFragment.
        fragmentTransaction.replace(fragmentDestinationLayoutId, f);
        fragmentTransaction.commit();        
	}

	/**
	 * One method serves every implemented fragment listener interface, and it ignores every
	 * interaction.
	 */
	@Override
    public void onFragmentInteraction(Uri uri) {
		
    }

    @Override
    protected void dataIsReadyForLoading() {        
        
        dialog = DimProgressDialog.newInstance(this);
        dialog.show();

        this.loadPages(new AfterLoadListener() {

            @Override
            public void notifyDataLoaded() {
                dismissDialog();
                Intent i = new Intent(MyMarketCartActivity.this,
                        PagesTabActivity.class);
                startActivity(i);
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }
}
