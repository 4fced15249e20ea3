/*
 * Shows the CIA SDK preference screen and keeps the SDK in step with those preferences. On
 * creation it copies the SDK's current enabled state into the pref_cia_globaly preference. It then
 * listens for preference changes and pushes the full configuration to the SDK, both as broadcast
 * intents and through CiaSDK setter calls. The static initCIASdk sends the init and config
 * broadcasts at app start and repeats a reduced config one second later. reConfigureSDK reapplies
 * the stored preferences without a changed key.
 */
package com.rensavel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adaffix.android.CiaSDK;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;

public class CIASettingsActivity extends PreferenceActivity {
	private static final String TAG = CIASettingsActivity.class.getSimpleName();
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
	 * listener referenced nowhere else could be garbage collected.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener = null;

	// Hardcoded SDK configuration defaults
	private static final String SDK_PID = "YOUR_CIA_SDK_PID";
	private static final String GOOGLE_ANALYTICS_ID = "UA-00000000-0";
	private static final boolean SDK_DEFAULT_ENABLED = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK state is written before the screen is inflated, so the checkbox shows it. The
		// write also comes before the change listener is registered, so it does not trigger
		// setCiaSDKConfiguration.
		boolean sdkIsInSDKEnabled = CiaSDK.getEnabled(getApplicationContext());
		// save state to this activity preferences
		SharedPreferences.Editor myPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		myPreferenceEditor.putBoolean("pref_cia_globaly", sdkIsInSDKEnabled);
		myPreferenceEditor.commit();
		
        addPreferencesFromResource(R.xml.cia_settings);
        
        // Add listener
		mPrefsListener = createSharePrefsListener();
        // Any key change in the default preferences, not only the ones on this screen, reaches
        // setCiaSDKConfiguration.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    prefs.registerOnSharedPreferenceChangeListener(mPrefsListener);
        
	    // Add listener for cia terms
        Preference buttonTerms = findPreference("pref_cia_terms");

        buttonTerms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);                
                startActivity(helpIntent);

                return true;
            }
        });
        
        // Add listener for cia info
        Preference buttonInfoSlider = findPreference("pref_cia_info_slider");

        buttonInfoSlider.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getApplicationContext(), RensavelActivity.class);                
                intent.putExtra("show_cia_info", true);                
                startActivity(intent);

                return true;
            }
        });
        
        
        // Analytics
        AnalyticsFacade.sendView(getApplicationContext(), "CIASettings");
	}
	
	public SharedPreferences.OnSharedPreferenceChangeListener createSharePrefsListener() {
		return new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				setCiaSDKConfiguration(getApplicationContext(), prefs, key);
			}
		};
	}

	public static void initCIASdk(Context context) {
		// init at app start (sets the SDK PID)
		String pid = SDK_PID;
		// INITSDK and CONFIG go out immediately, in that order. Enabled falls back to true when
		// the preference was never saved. The Handler below binds to the calling thread's Looper,
		// so this must be called on a Looper thread such as the main thread.
		Intent i = new Intent();
	    i.setAction("com.adaffix.android.intent.INITSDK");
	    i.putExtra("pid", pid);
	    context.sendBroadcast(i);
	    
	    // Do global SDK config
	    Intent configIntent = new Intent();
	    configIntent.setAction("com.adaffix.android.intent.CONFIG");
	    configIntent.putExtra("pid", pid);
	    configIntent.putExtra("Enabled", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_cia_globaly", SDK_DEFAULT_ENABLED));
	    configIntent.putExtra("EnableABDetails", true);
	    configIntent.putExtra("EnableAB", true);
	    configIntent.putExtra("EnableThirdPartyLogging", true);
	    configIntent.putExtra("googleAnalyticsID", GOOGLE_ANALYTICS_ID);
	    context.sendBroadcast(configIntent);
	    
	    // do it again!	    
	    Handler h = new Handler();
	    // The repeat one second later sends only pid, Enabled and EnableABDetails, with Enabled
	    // read from the preference, as above (on when never saved).
	    h.postDelayed(new Runnable() {
			@Override
			public void run() {
			    Intent configIntent = new Intent();
			    configIntent.setAction("com.adaffix.android.intent.CONFIG");
			    configIntent.putExtra("pid", SDK_PID);
			    configIntent.putExtra("Enabled", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_cia_globaly", SDK_DEFAULT_ENABLED));
			    configIntent.putExtra("EnableABDetails", true);
			    context.sendBroadcast(configIntent);			
			}
		}, 1000);
	}
	
	/**
	 * Passes a null key, so INITSDK is skipped and only the config broadcast and setters run. The
	 * logged value defaults to false while the configuration defaults to true when the preference
	 * is unset.
	 */
	public static void reConfigureSDK(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean globalEnabled = prefs.getBoolean("pref_cia_globaly", false);
		Log.d(TAG, "current state pref_cia_globaly: " + globalEnabled);
		setCiaSDKConfiguration(context, prefs, null);
	}

	/**
	 * Sends INITSDK only when the changed key is pref_cia_globaly and it is now on, then always
	 * sends CONFIG and applies every setter. Example: switching pref_cia_globaly from off to on
	 * sends INITSDK, then CONFIG with Enabled true. Changing any other preference sends only
	 * CONFIG.
	 */
	private static void setCiaSDKConfiguration(Context context, SharedPreferences prefs, String key) {		
		// Setup SDK PID
		if (key!= null && key.equalsIgnoreCase("pref_cia_globaly")) {
			if (prefs.getBoolean(key, false)) {
				// Change the CIA config
				Intent i = new Intent();
				i.setAction("com.adaffix.android.intent.INITSDK");
				i.putExtra("pid", SDK_PID);
				context.sendBroadcast(i);
			}
		}
		Intent configIntent = new Intent();
	    configIntent.setAction("com.adaffix.android.intent.CONFIG");	    
	    configIntent.putExtra("pid", SDK_PID);
	    configIntent.putExtra("Enabled", prefs.getBoolean("pref_cia_globaly", SDK_DEFAULT_ENABLED));
	    configIntent.putExtra("EnableABDetails", true);
	    configIntent.putExtra("EnableThirdPartyLogging", true);	
	    configIntent.putExtra("googleAnalyticsID", GOOGLE_ANALYTICS_ID);
	    context.sendBroadcast(configIntent);
	    
	    
	    // Do global SDK config
	    Context applicationContext = context.getApplicationContext();
	    // Each flag defaults to on when its preference was never saved, and WC is enabled
	    // regardless of any preference.
	    CiaSDK.setEnabled(applicationContext, prefs.getBoolean("pref_cia_globaly", SDK_DEFAULT_ENABLED));
		CiaSDK.setABEnabled(applicationContext, prefs.getBoolean("pref_cia_ab", SDK_DEFAULT_ENABLED));
		CiaSDK.setWICEnabled(applicationContext, prefs.getBoolean("pref_cia_wic", SDK_DEFAULT_ENABLED));
		CiaSDK.setIncomingSuccessEnabled(applicationContext, prefs.getBoolean("pref_cia_incoming_success", SDK_DEFAULT_ENABLED));
		CiaSDK.setIncomingFailedEnabled(applicationContext, prefs.getBoolean("pref_cia_incoming_failed", SDK_DEFAULT_ENABLED));
		CiaSDK.setWCEnabled(applicationContext, true);

	}
}
