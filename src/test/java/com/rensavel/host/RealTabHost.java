package com.rensavel.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of its
 * TabWidget, so the labels draw over each other. This one leaves the real TabHost code at work.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
