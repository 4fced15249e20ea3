// Stand-in for the Adaffix caller-ID SDK: keeps the settings pushed to it in its own preferences.
package com.adaffix.android;

import android.content.Context;
import android.util.Log;

public class CiaSDK {
    private static final String PREFS = "CiaSDK";

    private static void set(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        Log.d(PREFS, key + " = " + value);
    }

    public static boolean getEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("Enabled", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        set(context, "Enabled", enabled);
    }

    public static void setABEnabled(Context context, boolean enabled) {
        set(context, "ABEnabled", enabled);
    }

    public static void setWICEnabled(Context context, boolean enabled) {
        set(context, "WICEnabled", enabled);
    }

    public static void setIncomingSuccessEnabled(Context context, boolean enabled) {
        set(context, "IncomingSuccessEnabled", enabled);
    }

    public static void setIncomingFailedEnabled(Context context, boolean enabled) {
        set(context, "IncomingFailedEnabled", enabled);
    }

    public static void setWCEnabled(Context context, boolean enabled) {
        set(context, "WCEnabled", enabled);
    }
}
