/*
 * Handles a change of the checked radio button. It maps the button id to a page type, stores that
 * type as the application's current page type, and, unless the application holds a branch
 * response, asks the activity to show the current list.
 */
package com.rensavel.listeners.tablet;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.rensavel.RensavelApplication;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.MapperPagesTypes;

public class WPYPRadioGroupChangeListener implements RadioGroup.OnCheckedChangeListener{
    public static final String TAG = WPYPRadioGroupChangeListener.class.getSimpleName();
    private final FragmentActivity fragmentActivity;
    private final RensavelTabletActionsListner activityApi;
    /**
     * Calls go through this cast activity, not activityApi, so fragmentActivity must implement
     * RensavelTabletActionsListner.
     */
    private final RensavelTabletActionsListner rensavelActionsListner;

    public WPYPRadioGroupChangeListener(FragmentActivity fragmentActivity,
                                        RensavelTabletActionsListner activityApi) {
        this.fragmentActivity = fragmentActivity;
        this.activityApi = activityApi;
        // The cast runs in the constructor, so an activity that does not implement the interface
        // throws ClassCastException at creation, not on the first tab change.
        rensavelActionsListner = (RensavelTabletActionsListner) fragmentActivity;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        PagesTypes pagesTypes = MapperPagesTypes.getPagesTypesByRBId(checkedId);
        // The activity's application must be a RensavelApplication, or this cast throws
        // ClassCastException.
        RensavelApplication application = (RensavelApplication) fragmentActivity.getApplication();
        application.setCurrentPageType(pagesTypes);
        // A branch list checks the white pages tab when it attaches; it stays shown.
        if (application.getBranchPagesResponse() == null) {
            rensavelActionsListner.showCurrentList();
        }
    }
}
