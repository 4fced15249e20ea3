package com.rensavel.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rensavel.login.RensavelLogin;
import com.rensavel.login.R;
import com.rensavel.login.utils.Util;

/**
 * Hosts one fragment, named in the intent. It must be started through createIntent, or getExtras()
 * is null and onCreate fails.
 */
public class HUILoginActivity extends FragmentActivity {

    private static final String FRAG2CREATE = "fragment2create";

    public static Intent createIntent(Context context, Class fragment2create) {
        Intent i = new Intent(context, HUILoginActivity.class);
        // The canonical name is stored so that Util.getFragmentByString can rebuild the fragment.
        i.putExtra(FRAG2CREATE, fragment2create.getCanonicalName());
        return i;
    }

    private Fragment getFragmentFromIntentBundle(Bundle bundle) {
        return Util.getFragmentByString(bundle.getString(FRAG2CREATE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.hui_activity);

        // The fragment goes into R.id.fragment_container, which later fragment replacements
        // target. A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            Fragment frag = getFragmentFromIntentBundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, frag).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RensavelLogin has this activity as context only while it is in the foreground. onPause
        // clears it.
        RensavelLogin.setLoginContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RensavelLogin.setLoginContext(null);
    }
}
