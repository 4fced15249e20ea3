package com.rensavel.analytics.gtm;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the container holder loaded at start for the life of the process.
 */
public class ContainerHolderSingleton {

	private static ContainerHolder containerHolder;

	private ContainerHolderSingleton() {
	}

	public static void setContainerHolder(ContainerHolder holder) {
		containerHolder = holder;
	}
}
