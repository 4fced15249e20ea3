// Stand-in for the Google Tag Manager container: the key/value pairs loaded from the default container.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
    private final Map<String, String> values;

    Container(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        return values.containsKey(key) ? Long.parseLong(values.get(key)) : 0;
    }

    public double getDouble(String key) {
        return values.containsKey(key) ? Double.parseDouble(values.get(key)) : 0;
    }
}
