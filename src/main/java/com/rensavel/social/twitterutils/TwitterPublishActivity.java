/*
 * Shows a share web dialog in Twitter mode that carries the message from the start intent as a
 * ContentStorage title, and finishes once a fragment is detached. createIntent builds the start
 * intent under the same extra key that onCreate reads.
 */
package com.rensavel.social.twitterutils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rensavel.social.ContentStorage;
import com.rensavel.social.ShareWebDialog;

/**
 * Publishes a tweet through Twitter's web intent, shown in the share web dialog. The activity
 * closes when the dialog goes.
 */
public class TwitterPublishActivity extends FragmentActivity {

    private static final String EXTRA_MESSAGE = "message";

    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, TwitterPublishActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the dialog is shown. The false flag limits it to fragments of this
        // activity's own manager, and any such detach, not only the dialog's, ends the activity.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                finish();
            }
        }, false);

        // On recreation the fragment manager restores the dialog itself, so adding a new one here
        // would show two.
        if (savedInstanceState == null) {
            ShareWebDialog dialog = new ShareWebDialog();
            dialog.setMode(ShareWebDialog.MODE_TWITTER);
            // Only the title is set; description and image stay null.
            dialog.setContentStorage(new ContentStorage(getIntent().getStringExtra(EXTRA_MESSAGE), null, null));
            dialog.show(getSupportFragmentManager(), ShareWebDialog.TAG);
        }
    }
}
