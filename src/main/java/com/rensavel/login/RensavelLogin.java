/*
 * Entry point for the HUI login and password reset screens and for refreshing user data from a
 * session id. Each public action stores the caller's listener and checks the network. Only then
 * does it start the login activity or the update task. Without a connection the listener gets a
 * failed HUIResult instead. Credentials and the listener are static fields, so every instance and
 * the static getters share the latest values, and a new instance replaces the credentials.
 * dismissLoginView can only finish a login activity that was passed to setLoginContext.
 */
package com.rensavel.login;

import android.content.Context;
import android.content.Intent;

import com.rensavel.login.models.hui_service_models.HUIResult;
import com.rensavel.login.task.UpdateUserDataTask;
import com.rensavel.login.ui.HUILoginActivity;
import com.rensavel.login.ui.HUILoginFragment;
import com.rensavel.login.ui.HUIPasswordResetFragment;
import com.rensavel.login.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class RensavelLogin {
    //TODO Write documentation for class RensavelLogin
    //TODO anonymous login possible? or only users who have an HUI account (email/pwd)?

    private static Context loginContext;
    /**
     * Shared by all instances, and every show or update call overwrites it, so responses go to the
     * listener of the latest call.
     */
    private static RensavelLoginListener rensavelLoginListener;
    private static RensavelServiceCredentials loginServiceCredentials;

    /** The Base Context of the Application */
    private Context baseContext;

    public static RensavelLoginListener getRensavelLoginListener() {
        return rensavelLoginListener;
    }

    public static RensavelServiceCredentials getLoginServiceCredentials(){
        return loginServiceCredentials;
    }

    public RensavelLogin(Context context, RensavelServiceCredentials serviceCredentials) {
        loginServiceCredentials = serviceCredentials;
        baseContext = context;
    }

    /**
     * Shows the HUIlogin view
     *
     * @param rensavelLoginListener
     */
    public void showLoginView(RensavelLoginListener rensavelLoginListener){
        // Set before the network check, because networkConnectionAvailable reports a missing
        // connection through this listener.
        this.rensavelLoginListener = rensavelLoginListener;
        if(networkConnectionAvailable(RensavelLoginAction.LOGIN)){
            Intent i = HUILoginActivity.createIntent(baseContext, HUILoginFragment.class);
            baseContext.startActivity(i);
        }
    }

    /**
     * Shows the HUI pwd reset view
     *
     * @param rensavelLoginListener
     */
    public void showPasswordResetView(RensavelLoginListener rensavelLoginListener){
        this.rensavelLoginListener = rensavelLoginListener;
        if(networkConnectionAvailable(RensavelLoginAction.PASSWORD_RESET)) {
            Intent i = HUILoginActivity.createIntent(baseContext, HUIPasswordResetFragment.class);
            baseContext.startActivity(i);
        }
    }

    /**
     * Requests the current user data
     */
    public void updateUserDataFromSessionId(RensavelLoginListener rensavelLoginListener, String sessionId){
        this.rensavelLoginListener = rensavelLoginListener;

        if(networkConnectionAvailable(RensavelLoginAction.UPDATE_USER)) {
            UpdateUserDataTask updateUser = new UpdateUserDataTask(baseContext, sessionId);
            updateUser.execute();
        }
    }

    /**
     * Finishes the login activity and displays the last view in the backstack
     */
    public void dismissLoginView(){
        // Does nothing unless a login activity was registered through setLoginContext.
        if((loginContext != null) && (loginContext instanceof HUILoginActivity))
            ((HUILoginActivity) loginContext).finish();
    }

    public static void setLoginContext(Context context){
        // A context of any other type is ignored and the previous value stays; null clears it.
        if ((context instanceof HUILoginActivity) || (context == null)) {
            loginContext = context;
        }
    }

    /**
     * Returns context of the login activity
     */
    public static Context getLoginContext(){
        return loginContext;
    }

    private boolean networkConnectionAvailable(RensavelLoginAction rensavelLoginAction){
        boolean isConnectionAvailable = Util.checkNetworkConnection(baseContext);

        // The failed result holds one response code, the name of NO_NETWORK_CONNECTION. The same
        // name is also passed as the result string.
        if(!isConnectionAvailable) {
            HUIResult result = new HUIResult();
            result.setSucceeded(false);
            List<String> errorCodes = new ArrayList<String>();
            errorCodes.add(RensavelLoginError.NO_NETWORK_CONNECTION.toString());
            result.setResponseCodes(errorCodes);
            rensavelLoginListener.loginResponseReceived(rensavelLoginAction, result, RensavelLoginError.NO_NETWORK_CONNECTION.toString());
        }

        return isConnectionAvailable;
    }
}
