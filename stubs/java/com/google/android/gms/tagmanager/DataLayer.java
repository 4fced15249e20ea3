// Stand-in for the Google Tag Manager DataLayer: logs every pushed map, sends nothing.
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {
    DataLayer() {
    }

    /**
     * Builds a mutable map from alternating keys and values.
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void push(Map<String, Object> update) {
        Log.d("DataLayer", "push: " + update);
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put("event", eventName);
        push(map);
    }
}
