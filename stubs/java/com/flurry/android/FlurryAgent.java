// Stand-in for the Flurry Analytics SDK: sessions and events go to android.util.Log only.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "continueSessionMillis " + millis);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "logEnabled " + enabled);
    }

    public static void setLogLevel(int level) {
        Log.d(TAG, "logLevel " + level);
    }

    /**
     * Only logs; the Flurry SDK would start a session and report it to its servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "startSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "endSession");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }
}
