// Stand-in for the Fabric SDK: starting kits only logs their names.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
