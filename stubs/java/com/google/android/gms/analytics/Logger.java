// Stand-in for the Google Analytics Logger: keeps the log level.
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
