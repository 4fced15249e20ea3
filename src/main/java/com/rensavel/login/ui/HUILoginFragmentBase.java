/*
 * Inflates the layout whose id a subclass stores in layout_id during onCreate, which runs before
 * onCreateView. Passing false leaves attaching the view to the fragment system.
 */
package com.rensavel.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HUILoginFragmentBase extends Fragment {
    protected int layout_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout_id, container, false);
    }
}
