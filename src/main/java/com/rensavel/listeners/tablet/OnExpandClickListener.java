/*
 * On click, tells the fragment in the left overlay container to expand, if it implements
 * ExpandListener.
 */
package com.rensavel.listeners.tablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.rensavel.R;

public class OnExpandClickListener implements View.OnClickListener{

    private FragmentManager fragmentManager;
    public OnExpandClickListener(FragmentManager fm){
        this.fragmentManager = fm;
    }

    @Override
    public void onClick(View view) {
        Fragment f = fragmentManager.findFragmentById(R.id.overlay_content_left);
        // Nothing happens when the container is empty or holds another fragment type.
        if (f != null && f instanceof ExpandListener) {
            ((ExpandListener)f).onExpand();
        }
    }
}
