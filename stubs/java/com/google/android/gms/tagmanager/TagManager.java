// Stand-in for Google Tag Manager: loads the default container from a raw resource, no network.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        Log.d("TagManager", "verbose logging " + enabled);
    }

    /**
     * Reads the default container (a JSON object of key/value pairs) from the raw resource. The
     * holder goes to the callback on the main looper, as the real API does.
     */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        ContainerHolder loaded;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            loaded = new ContainerHolder(new Container(values), new Status(0));
        } catch (Exception e) {
            Log.e("TagManager", "loading container " + containerId + " failed", e);
            loaded = new ContainerHolder(null, new Status(8));
        }
        final ContainerHolder holder = loaded;
        return new PendingResult<ContainerHolder>() {
            @Override
            public void setResultCallback(final ResultCallback<? super ContainerHolder> callback, long time, TimeUnit units) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(holder);
                    }
                });
            }
        };
    }
}
