package com.rensavel.listeners.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.AmbiguityFragment;
import com.rensavel.listeners.PagesResponseListenerBase;

/**
 * Tablet handling of page responses: errors and empty results show AmbiguityFragment in the left
 * overlay, and loaded data refreshes the current list.
 */
public class TabletPagesResponseListener extends PagesResponseListenerBase {
    private static final String TAG = TabletPagesResponseListener.class.getSimpleName();
    private final RensavelTabletActionsListner rensavelActionsListner;
    private final PagesTypes typeToRun;
    private final int startPosition;

    /**
     * The type argument is not kept, so getCopyOfListener passes null for it. The activity must
     * implement RensavelTabletActionsListner, or the cast throws ClassCastException.
     */
    public TabletPagesResponseListener(FragmentActivity activity, PagesTypes type, int startPosition, PagesTypes fragmentToRun) {
        super(activity, startPosition, null);
        this.startPosition = startPosition;
        this.activity = activity;
        this.typeToRun = fragmentToRun;
        rensavelActionsListner = (RensavelTabletActionsListner) this.activity;
    }

    // show ambiguity fragment due to error, we show it via error string or string id
    private void runAmbiguityFragment(String error, boolean isNoSearchResult) {
        FragmentManager fm = this.activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both overlays are cleared before this transaction is committed, so the ambiguity view
        // does not sit on earlier overlay content. The clearing runs at once, so an ambiguity
        // fragment it removes is no longer found by tag below.
        checkLeftRightContent(fm);
        fm.executePendingTransactions();
        // A fragment found by tag is reused as it is, so it keeps the message and text it was
        // first given.
        Fragment frag = fm.findFragmentByTag(AmbiguityFragment.TAG);
        if (frag == null) {
            frag = new AmbiguityFragment();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(error)) {
                bundle.putString("message", error);
            }
            if (isNoSearchResult) {
                bundle.putInt("text_to_display", R.string.no_search_result);
            }
            frag.setArguments(bundle);
            ft.add(R.id.overlay_content_left, frag, AmbiguityFragment.TAG);
        } else if (frag.isDetached()) {
            ft.attach(frag);
        } else {
            ft.show(frag);
        }
        // On the back stack, so Back undoes the add, attach or show.
        ft.addToBackStack(null);
        ft.commit();
        // Sent every time the fragment is shown, for error strings and empty results alike.
        AnalyticsFacade.sendLocationAmbiguity(this.activity);

    }

    /**
     * Each filled overlay is removed in its own commit and one back stack entry is popped for it,
     * so two filled overlays pop two entries.
     */
    protected void checkLeftRightContent(FragmentManager fm) {
        Fragment leftFragment = fm.findFragmentById(R.id.overlay_content_left);
        Fragment rightFragment = fm.findFragmentById(R.id.overlay_content_right);

        if(leftFragment != null) {
            fm.beginTransaction().remove(leftFragment).commit();
            fm.popBackStack();
        }
        if(rightFragment != null) {
            fm.beginTransaction().remove(rightFragment).commit();
            fm.popBackStack();
        }
    }

    @Override
    protected void showError(String errorStr) {
        rensavelActionsListner.dismissProgressDialog();
        runAmbiguityFragment(errorStr,false);
    }

    @Override
    protected PagesResponseListenerBase getCopyOfListener() {
        return new TabletPagesResponseListener(this.activity, null, this.startPosition, this.typeToRun);
    }

    @Override
    protected void runAmbiguityFragment() {
        rensavelActionsListner.dismissProgressDialog();
        rensavelActionsListner.updateMapFragment();
        runAmbiguityFragment(null,true);
    }

    @Override
    protected void dataLoaded() {
        // The progress dialog is dismissed first; the WP/YP states are provided before the current
        // list is shown.
        rensavelActionsListner.dismissProgressDialog();
        rensavelActionsListner.provideWpOrYpStates();
        rensavelActionsListner.showCurrentList();
    }
}
