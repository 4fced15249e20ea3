// Stand-in for the AddThis sharing SDK: logs the shared item, no network.
package com.addthis.core;

import android.content.Context;
import android.util.Log;

import com.addthis.error.ATDatabaseException;
import com.addthis.error.ATSharerException;

public class AddThis {

    public static void shareItem(Context context, String service, String url, String title, String description)
            throws ATDatabaseException, ATSharerException {
        Log.d("AddThis", "share " + service + " " + url + " " + title);
    }
}
