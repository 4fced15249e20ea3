package com.rensavel.login.task;

import android.content.Context;
import android.net.Uri;

import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.R;

/**
 * Requests a reset for a user name or mail address. The value is URL-encoded into the URL path.
 */
public class PwdResetTask extends TaskBase {
    public PwdResetTask(Context c, HUIUserCredentials loginUserCredentials) {
        super();
        requestUrl = String.format(c.getResources().getString(R.string.hui_url_pwd_reset), Uri.encode(loginUserCredentials.getUser()));

        // These credentials have no password, so executeRequest sends no password header.
        this.loginUserCredentials = loginUserCredentials;
        rensavelLoginAction = RensavelLoginAction.PASSWORD_RESET;
    }
}
