package com.rensavel.analytics.gtm;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Sets up each container when it is loaded, at start and whenever a newer one becomes available.
 */
public class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

	@Override
	public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
		registerCallbacksForContainer(containerHolder.getContainer());
	}

	/**
	 * The app's tags need no function-call callbacks, so there is nothing to register.
	 */
	public static void registerCallbacksForContainer(Container container) {
	}
}
