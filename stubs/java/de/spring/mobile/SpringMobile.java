// Stand-in for the OEWA (de.spring.mobile) measurement SDK: a commit logs the page view, no network.
package de.spring.mobile;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class SpringMobile {
    private final String site;
    private final String application;

    public SpringMobile(String site, String application, Context context) {
        this.site = site;
        this.application = application;
    }

    public void commit(Map<String, Object> params) {
        Log.d("SpringMobile", site + "/" + application + " " + params);
    }
}
