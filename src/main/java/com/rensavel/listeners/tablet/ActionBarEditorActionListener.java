/*
 * Turns the action bar search field's editor action into a search. A keyboard search action or an
 * Enter press calls onSearch on the listener given at construction.
 */
package com.rensavel.listeners.tablet;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class ActionBarEditorActionListener implements TextView.OnEditorActionListener {

    private RensavelTabletActionsListner rensavelActionsListner;
    public ActionBarEditorActionListener(RensavelTabletActionsListner rensavelActionsListner) {
        this.rensavelActionsListner = rensavelActionsListner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Enter counts only on ACTION_DOWN, so its up event does not start a second search. The
        // event is null when the keyboard's action button fires.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
            rensavelActionsListner.onSearch();
            handled = true;
        }
        return handled;
    }
}
