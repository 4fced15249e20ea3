/*
 * Forwards an incoming link's data URI string to StartActivity under INTENT_DATA_SEARCH, the key
 * RensavelActivity checks for deep links, then finishes at once. A launch without data passes a
 * null extra.
 */
package com.rensavel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class RensavelIndexActivity extends FragmentActivity {
    public static final String TAG = RensavelIndexActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra(StartActivity.INTENT_DATA_SEARCH, this.getIntent().getDataString());
        startActivity(intent);
        finish();
    }
}
