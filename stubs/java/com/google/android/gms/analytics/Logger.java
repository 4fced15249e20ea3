// Stand-in for the Google Analytics Logger: nothing is sent or logged, so the level changes nothing.
package com.google.android.gms.analytics;

public class Logger {

    public void setLogLevel(int level) {
    }
}
