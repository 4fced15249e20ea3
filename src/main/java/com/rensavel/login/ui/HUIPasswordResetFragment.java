/*
 * Password-reset screen. The layout's hui_b_login button and the send key on the hui_user field
 * both call startPwdResetProcess. It checks the entry with the user-name rule and, if it passes,
 * starts a PwdResetTask without a password. The outcome goes to the RensavelLogin listener, not
 * back to this fragment.
 */
package com.rensavel.login.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.R;
import com.rensavel.login.task.PwdResetTask;
import com.rensavel.login.utils.HUIUtils;

public class HUIPasswordResetFragment extends HUILoginFragmentBase {

    private View.OnClickListener resetListener = new View.OnClickListener() {
        public void onClick(View v) {
            startPwdResetProcess();
        }
    };

    private TextView.OnEditorActionListener resetListenerTV = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean handled = false;
            // Only the send action starts a reset; for other actions false is returned, so the
            // default handling goes on.
            if (i == EditorInfo.IME_ACTION_SEND) {
                startPwdResetProcess();
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which inflates the id held in layout_id.
        layout_id = R.layout.hui_frag_pwd_reset;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (getActivity().findViewById(R.id.hui_b_login)).setOnClickListener(resetListener);
        ((TextView) getActivity().findViewById(R.id.hui_user)).setOnEditorActionListener(resetListenerTV);
    }

    private void startPwdResetProcess() {
        TextView usernameOrMailTv = (TextView) getActivity().findViewById(R.id.hui_user);
        String usernameOrMail = usernameOrMailTv.getText().toString();
        // The user-name rule is applied here, so a mail address is accepted only when validateUser
        // accepts it.
        if (handleValidation(usernameOrMailTv, HUIUtils.validateUser(usernameOrMail))) {
            // The null password means executeRequest sends no password header for this request.
            HUIUserCredentials lc = new HUIUserCredentials(usernameOrMail, null);
            PwdResetTask pwdResetTask = new PwdResetTask(getActivity(), lc);
            pwdResetTask.execute();
        }
    }

    // validationId is 1 when valid, otherwise the string resource of the error message
    private boolean handleValidation(TextView tv, int validationId) {
        boolean valid = true;

        if (validationId != 1) {
            if (validationId != 1) {
                // Any id other than 1 is read as a string resource and shown in red as the field's
                // error. False is returned, so no task starts.
                String errorMessage = getResources().getString(validationId);
                tv.setError(Html.fromHtml("<font color='red'>" + errorMessage + "</font>"));
            }
            valid = false;
        }
        return valid;
    }
}
