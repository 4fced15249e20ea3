/*
 * Reports page views to the OEWA measurement through the SpringMobile library. register picks the
 * site and application names, then commitOEWA sends the page's OEWA message under the "cp"
 * parameter. UNDEFINED pages are skipped.
 */
package com.rensavel.analytics;

import android.content.Context;
import android.util.Log;

import com.rensavel.R;

import de.spring.mobile.SpringMobile;

import java.util.HashMap;

class OewaAnakyticsHelper {

    private static String APPLICATION = "RENSAVEL mobile Android";
    private static String SITE = "YOUR_OEWA_SITE";
    private static final String CONTENT_PAGE_VARIABLE = "cp";

    public static void register(Context context, AnalyticsAction page) {
        // On tablets both static names are replaced from resources, and the change persists for
        // later calls; on other devices the initializer values stay in use.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            APPLICATION = context.getString(R.string.oewa_application);
            SITE = context.getString(R.string.oewa_site);
        }
        commitOEWA(context, page);
    }

    private static void commitOEWA(Context context, AnalyticsAction page) {
        if (page != AnalyticsAction.UNDEFINED) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(CONTENT_PAGE_VARIABLE, page.getOewaMessage());

            // Initializing
            SpringMobile oewa = new SpringMobile(SITE, APPLICATION, context);

            // Send visit
            oewa.commit(params);
            Log.i("OewaAnakyticsHelper", "message = " + page.getOewaMessage());
        }
    }

}
