package com.rensavel.login.task;

import android.content.Context;
import android.net.Uri;

import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.R;

/**
 * Logs a user in. The user name is URL-encoded into the URL path.
 */
public class UserLoginTask extends TaskBase {
    public UserLoginTask(Context c, HUIUserCredentials loginUserCredentials) {
        super();
        requestUrl = String.format(c.getResources().getString(R.string.hui_url_login), Uri.encode(loginUserCredentials.getUser()));

        // The password goes in a Base64 "password" header, not in the URL.
        this.loginUserCredentials = loginUserCredentials;
        rensavelLoginAction = RensavelLoginAction.LOGIN;
    }
}
