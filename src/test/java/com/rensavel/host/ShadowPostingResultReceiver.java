package com.rensavel.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * On a device, a ResultReceiver built with a Handler gets its results on that Handler's thread.
 * Robolectric's own shadow calls onReceiveResult on the sending thread (here a pool thread of the
 * service), so this one posts to the Handler as Android does.
 */
@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver {

    @RealObject
    private ResultReceiver real;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable receive = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        Handler handler = ReflectionHelpers.getField(real, "mHandler");
        if (handler != null) {
            handler.post(receive);
        } else {
            receive.run();
        }
    }
}
