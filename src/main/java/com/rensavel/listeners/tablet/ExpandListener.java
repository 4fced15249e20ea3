/*
 * Callbacks a fragment implements to be expanded or contracted.
 */
package com.rensavel.listeners.tablet;

public interface ExpandListener {
    public void onExpand();
    public void onContract();
}
