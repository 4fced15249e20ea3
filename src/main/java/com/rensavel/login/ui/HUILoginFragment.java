/*
 * Login screen. It wires the login, register and reset buttons and the password field's send key.
 * Login checks the user name, then the password, and starts a UserLoginTask only if both pass.
 * Register hands the service's registration URL to Util.openWebPage. Reset swaps this fragment for
 * the password-reset fragment in the activity's fragment container.
 */
package com.rensavel.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.RensavelLogin;
import com.rensavel.login.RensavelServiceCredentials;
import com.rensavel.login.R;
import com.rensavel.login.task.UserLoginTask;
import com.rensavel.login.utils.HUIUtils;
import com.rensavel.login.utils.Util;

public class HUILoginFragment extends HUILoginFragmentBase {

    /**
     * Listeners are fields built with the fragment, so the same instances are attached each time
     * the view is created.
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        public void onClick(View v) {
            startLoginProcess();
        }
    };

    private View.OnClickListener registerListener = new View.OnClickListener() {
        public void onClick(View v) {
            RensavelServiceCredentials loginServiceCredentials = RensavelLogin.getLoginServiceCredentials();
            // Registration page URL: the service base URL plus the register path resource, with no
            // separator added.
            String url = loginServiceCredentials.getServiceBaseUrl() + getString(R.string.hui_url_register);
            Util.openWebPage(getActivity(), url);
        }
    };

    private View.OnClickListener resetPwd = new View.OnClickListener() {
        public void onClick(View v) {
            startResetPwdFragment();
        }
    };

    private TextView.OnEditorActionListener loginListenerTV = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean handled = false;
            // Only the send action starts a login; for any other action false is returned, so the
            // default handling goes on.
            if (i == EditorInfo.IME_ACTION_SEND) {
                startLoginProcess();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate but before onCreateView, which inflates whatever layout_id
        // holds.
        layout_id = R.layout.hui_frag_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (getActivity().findViewById(R.id.hui_b_login)).setOnClickListener(loginListener);
        (getActivity().findViewById(R.id.hui_b_register)).setOnClickListener(registerListener);
        (getActivity().findViewById(R.id.hui_b_resetPwd)).setOnClickListener(resetPwd);
        ((EditText) getActivity().findViewById(R.id.hui_pwd)).setOnEditorActionListener(loginListenerTV);
    }

    // validationId is 1 when valid, otherwise the string resource of the error message
    private boolean handleValidation(TextView tv, int validationId) {
        boolean valid = true;

        if (validationId != 1) {
            if (validationId != 1) {
                // Any id other than 1 is looked up as a string resource. The message is wrapped in
                // a red font tag, so the field's error popup shows red text, and false is
                // returned.
                String errorMessage = getResources().getString(validationId);
                tv.setError(Html.fromHtml("<font color='red'>" + errorMessage + "</font>"));
            }
            valid = false;
        }
        return valid;
    }

    private void startLoginProcess() {
        TextView userTv = (TextView) getActivity().findViewById(R.id.hui_user);
        TextView pwdTv = (TextView) getActivity().findViewById(R.id.hui_pwd);
        HUIUserCredentials lc = new HUIUserCredentials(userTv.getText().toString(), pwdTv.getText().toString());

        // The password is checked only when the user name passes, so at most one field shows an
        // error per attempt.
        boolean validationSucceeded = handleValidation(userTv, HUIUtils.validateUser(lc.getUser()));
        if (validationSucceeded) {
            validationSucceeded = handleValidation(pwdTv, HUIUtils.validatePwd(lc.getPwd()));
        }

        if (validationSucceeded) {
            // Constructing the task already reports loginRequestSent to the listener; execute then
            // runs the request in the background.
            UserLoginTask loginTask = new UserLoginTask(getActivity(), lc);
            // The result arrives through the RensavelLogin listener, not here.
            loginTask.execute();
        }
    }

    private void startResetPwdFragment() {
        Fragment frag = Util.getFragmentByString(HUIPasswordResetFragment.class.getCanonicalName());
        // replace removes the login fragment from the container. With no back-stack entry,
        // pressing back does not bring it back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag).commit();
    }
}
