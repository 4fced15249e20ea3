// Stand-in for the AddThis sharing SDK: keeps the last shared item and logs it, no network.
package com.addthis.core;

import android.content.Context;
import android.util.Log;

import com.addthis.error.ATDatabaseException;
import com.addthis.error.ATSharerException;

public class AddThis {
    private static String[] lastShared;

    public static void shareItem(Context context, String service, String url, String title, String description)
            throws ATDatabaseException, ATSharerException {
        lastShared = new String[] {service, url, title, description};
        Log.d("AddThis", "share " + service + " " + url + " " + title);
    }

    /**
     * Service, url, title and description of the last share, or null.
     */
    public static String[] getLastShared() {
        return lastShared;
    }
}
