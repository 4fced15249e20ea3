/*
 * Shows the Rensavel login view inside main_screen and acts on what it reports back. onCreate
 * reads an optional cart id from the intent extras. showLoginView then builds a RensavelLogin with
 * credentials from RensavelConfig and registers this activity as its listener.
 * loginResponseReceived sends login and password-reset results to their handlers: a successful
 * login stores account fields through SessionUtil and opens either RensavelActivity or the cart,
 * while failure codes become alert dialogs. dataIsReadyForLoading shows a progress dialog while
 * pages load and then opens PagesTabActivity.
 */
package com.rensavel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.rensavel.R;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.config.RensavelConfig;
import com.rensavel.entity.RensavelError;
import com.rensavel.login.RensavelLogin;
import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.RensavelLoginListener;
import com.rensavel.login.RensavelServiceCredentials;
import com.rensavel.login.models.hui_service_models.HUIResult;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.utils.SessionUtil;
import com.rensavel.utils.DimProgressDialog;

/**
 * Hosts the RensavelLogin view and receives its callbacks. After a successful login it goes to
 * RensavelActivity, or to the cart screen when a cart id was passed in.
 */
public class LoginActivity
	extends BaseActivity 
    implements RensavelLoginListener 
{

	/**
	 * Extra key for a cart id; when present, a successful login continues to MyMarketCartActivity
	 * with that cart instead of the home screen.
	 */
	public static final String EXTRA_KEY_CART_ID = "EXTRA_KEY_CART_ID";
    
    /**
     * Created in showLoginView during onCreate and later used to dismiss the login view, so both
     * response handlers depend on onCreate having run.
     */
    private RensavelLogin login;
    
    /**
     * Stays null when the intent has no extras or no cart id extra; null selects the
     * RensavelActivity branch after login.
     */
    private String cartId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_screen);
        // The adapter instance is not kept; only its construction with this activity happens here.
        new NavigationDrawerListAdapter(this);
        
        Bundle extOfIntent = this.getIntent().getExtras();
        
        if (extOfIntent != null) {
        	cartId = this.getIntent().getExtras().getString(EXTRA_KEY_CART_ID);	       	
        }
        
        showLoginView(this,getIntent(), R.id.main_container);
                
    }

	private void showLoginView(FragmentActivity activity, Intent intent, int fragmentDestinationLayoutId) {

		login = new RensavelLogin(activity, getSelectedHUIServiceCredentials());
		// This cast requires the given activity to implement RensavelLoginListener; any other
		// activity fails with ClassCastException.
		RensavelLoginListener loginListener = (RensavelLoginListener) activity;
        login.showLoginView(loginListener);
	}

    @Override
    protected void dataIsReadyForLoading() {        
        
        // The dialog field comes from BaseActivity; both load callbacks dismiss it, so neither
        // success nor error leaves it on screen.
        dialog = DimProgressDialog.newInstance(this);
        dialog.show();

        this.loadPages(new AfterLoadListener() {

            @Override
            public void notifyDataLoaded() {
                dismissDialog();
                Intent i = new Intent(LoginActivity.this,
                        PagesTabActivity.class);
                startActivity(i);
            }

            @Override
            public void notifyError(RensavelError error) {
                dismissDialog();
            }
        });
    }

	@Override
	public void loginResponseReceived(RensavelLoginAction rensavelLoginAction, HUIResult huiResult, String responseAsString) {
		
		// Only LOGIN and PASSWORD_RESET are handled; any other action is ignored.
		switch (rensavelLoginAction) {
		case LOGIN:
			processLogin(huiResult,responseAsString);
			break;

		case PASSWORD_RESET:
			processPasswordReset(huiResult,responseAsString);
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * A null result shows nothing. Otherwise each response code is handled in list order, so a
	 * result carrying two codes produces two dialogs and an empty list produces none.
	 */
	private void processPasswordReset(HUIResult huiResult, String responseAsString) {
		
		if (huiResult != null) {
		
			for (String resultCode : huiResult.getResponseCodes()) {

				if ( "NO_NETWORK_CONNECTION".equals(resultCode) ) {
					showAlert(R.string.error,R.string.no_network_connection);
				}

				else if ( "NETWORK_FAILURE".equals(resultCode) ) {
					showAlert(R.string.error,R.string.network_failure);
				}

				else if ( "WRONG_LOGIN_OR_PASSWORD".equals(resultCode) ) {
					showAlert(R.string.error,R.string.wrong_login_or_password);
				}
				
				else if ( "SUCCESSFULL".equals(resultCode) ) {
					
					// The dialog prefers the login context and falls back to this activity when
					// RensavelLogin has none.
					Context ctx = RensavelLogin.getLoginContext();
			    	if (ctx == null) {
			    		ctx = this;
			    	}	
					String message = this.getResources().getString(R.string.password_reseted);
					
					Dialog dialog = new AlertDialog.Builder(ctx)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_info) 
					.setNegativeButton("OK", null).show();

					// The listener runs whenever the success dialog closes, not only on OK, and
					// dismisses the login view before starting a fresh LoginActivity.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					    public void onDismiss(DialogInterface dialog) {
				            login.dismissLoginView();
							Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				            startActivity(i);
					    }
					});
					
				} else {
					// Any code not matched above, e.g. "UNKNOWN", is shown as a wrong login or
					// password.
					showAlert(R.string.error,R.string.wrong_login_or_password);
				}
				
			}
			
		}
		
	}
	
	/**
	 * A login counts only when the result is non-null and getIsSucceeded is true; that branch
	 * dereferences getAccount and its session before the later null checks, so it needs both to be
	 * present.
	 */
	private void processLogin(HUIResult huiResult, String responseAsString) {
		
		if ( huiResult != null && huiResult.getIsSucceeded() ) {

			// Account fields are stored under fixed keys before the next screen starts;
			// PROFILE_PHOTO_URL is written only when the account has a photo.
			SessionUtil.writeSessionInfo("FIRST_NAME", huiResult.getAccount().getFirstName(), this);
			SessionUtil.writeSessionInfo("LAST_NAME", huiResult.getAccount().getLastName(), this);
			SessionUtil.writeSessionInfo("ACCOUNT_KEY", huiResult.getAccount().getAccountKey(), this);
			if (huiResult.getAccount().getProfilePhoto() != null)
				SessionUtil.writeSessionInfo("PROFILE_PHOTO_URL", huiResult.getAccount().getProfilePhoto().getUrl(), this);
			SessionUtil.writeSessionInfo("SESSION_ID", huiResult.getAccount().getSession().getPermanentSessionId(), this);
			
			login.dismissLoginView();
			
			if (huiResult.getAccount()!=null && huiResult.getAccount().getSession()!=null &&
					huiResult.getAccount().getSession().getPermanentSessionId()!=null) {
				Log.i("",huiResult.getAccount().getFirstName());
			}
			
            // Without a cart id, go home; FLAG_ACTIVITY_CLEAR_TOP removes activities above an
            // existing RensavelActivity in the task.
            if (cartId == null) {
            	
	            Intent i = new Intent(getApplicationContext(), RensavelActivity.class);
	            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(i);
	            
            } else {          	
            	
            	// The cart screen gets the session id, the cart id and FragmentType.CART under the
            	// keys that MyMarketCartActivity.addFragment reads.
            	Intent intent = new Intent(this, MyMarketCartActivity.class);
                intent.putExtra("sessionId", huiResult.getAccount().getSession().getPermanentSessionId());
                intent.putExtra("cartId", cartId);
                intent.putExtra("fragmentType",MyMarketFragment.FragmentType.CART);
                startActivity(intent);
            	              	
            }
            
        } else if (huiResult!=null){

			// A failed result shows one alert per response code. Codes not listed below fall back
			// to the wrong-login message, and an empty code list shows nothing.
			for (String code : huiResult.getResponseCodes()) {

				if ( "NO_NETWORK_CONNECTION".equals(code) ) {
					showAlert(R.string.error,R.string.no_network_connection);
				}

				else if ( "NETWORK_FAILURE".equals(code) ) {
					showAlert(R.string.error,R.string.network_failure);
				}

				else if ( "VIOLATION_COUNT_EXCEEDED".equals(code) ) {
					showAlert(R.string.error,R.string.violation_count_exceeded);
				}

				else if ( "SESSION_EXPIRED".equals(code) ) {
					showAlert(R.string.error,R.string.session_expired);
				}

				else if ( "MISSING_PASSWORD".equals(code) ) {
					showAlert(R.string.error,R.string.missing_password);
				}

				else if ( "WRONG_LOGIN_OR_PASSWORD".equals(code) ) {
					showAlert(R.string.error,R.string.wrong_login_or_password);
				}

				else {
					showAlert(R.string.error,R.string.wrong_login_or_password);
				}
				
			}
		}
		
	}

	/**
	 * Both strings are resolved from this activity's resources, but the dialog is built on the
	 * login context when RensavelLogin has one and on this activity otherwise. The OK button only
	 * closes it.
	 */
	private void showAlert(int title, int message) {

		Context ctx = RensavelLogin.getLoginContext();
    	if (ctx == null) {
    		ctx = this;
    	}	
		String title_message = this.getResources().getString(title);
		String mess = this.getResources().getString(message);
    	new AlertDialog.Builder(ctx).setTitle(title_message)
    	.setMessage(mess)
    	.setIcon(android.R.drawable.ic_dialog_info) 
    	.setNegativeButton("OK", null).show();
	}

	@Override
	public void loginRequestSent() {
		Log.i("","ok");
	}
	
    /**
     * Builds new credentials from RensavelConfig on every call.
     */
    private static RensavelServiceCredentials getSelectedHUIServiceCredentials() {
		
		return new RensavelServiceCredentials(RensavelConfig.getConfig().getHuiUser(), RensavelConfig.getConfig().getHuiPassword(), RensavelConfig.getConfig().getHuiUrl());
		
	}
}
