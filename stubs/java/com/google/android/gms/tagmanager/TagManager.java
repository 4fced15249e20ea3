// Stand-in for Google Tag Manager: loads the default container from a raw resource, no network.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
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
     * Opens the default container's raw resource; loading fails when it cannot be read. The holder
     * goes to the callback on the main looper, as the real API does.
     */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        ContainerHolder loaded;
        // Only checks that the resource opens; the real call also fetches a fresher container from
        // the network.
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            loaded = new ContainerHolder(new Container(), new Status(0));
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
