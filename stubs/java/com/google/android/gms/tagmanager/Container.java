// Stand-in for the Google Tag Manager container: the key/value pairs loaded from the default container.
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
    private final Map<String, String> values;

    Container(Map<String, String> values) {
        this.values = values;
    }
}
