// Stand-in for the Google Tag Manager ContainerHolder: the loaded container and the load status.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container container;
    private final Status status;

    ContainerHolder(Container container, Status status) {
        this.container = container;
        this.status = status;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Called when a newer container arrives from the network; with no network here it is never called.
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
