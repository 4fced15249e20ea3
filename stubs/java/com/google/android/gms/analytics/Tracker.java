// Stand-in for the Google Analytics Tracker: sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
