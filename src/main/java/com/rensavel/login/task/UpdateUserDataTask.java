/*
 * Fetches user data for a session. The session id is formatted into the URL path as given, no
 * password header is sent and the replies are tagged UPDATE_USER.
 */
package com.rensavel.login.task;

import android.content.Context;

import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.R;

public class UpdateUserDataTask extends TaskBase {
    public UpdateUserDataTask(Context c, String sessionId) {
        super();
        requestUrl = String.format(c.getResources().getString(R.string.hui_url_update_user_session), sessionId);

        loginUserCredentials = null;
        rensavelLoginAction = RensavelLoginAction.UPDATE_USER;
    }
}
