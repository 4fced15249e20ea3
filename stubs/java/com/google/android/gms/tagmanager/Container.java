// Stand-in for the Google Tag Manager container: the default container, loaded from its raw resource.
package com.google.android.gms.tagmanager;

public class Container {
}
