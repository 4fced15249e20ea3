package com.rensavel.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Goes with RealTabHost: the real TabSpec, which builds its indicator into the TabWidget. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
