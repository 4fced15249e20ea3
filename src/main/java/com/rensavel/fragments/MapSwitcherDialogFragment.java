/*
 * Shows a translucent dialog that lists, one row each, every PagesTypes value except the one the
 * application records as current. Each row stores its type's ordinal as its tag. A tap maps the
 * tag back through PagesTypes.values(), hands that type to the MapSwitcherListener and dismisses
 * the dialog. setOnSwitchListener must be called before any row can be tapped, because the click
 * handler calls the listener directly.
 */
package com.rensavel.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.enums.PagesTypes;

public class MapSwitcherDialogFragment extends DialogFragment {

    public static final String TAG = MapSwitcherDialogFragment.class.getSimpleName();
    private MapSwitcherListener mSwitcherListener;

    public MapSwitcherDialogFragment() {}

    /**
     * One shared handler for every row, which tells the rows apart by their tags.
     */
    private final View.OnClickListener mListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The tag is the ordinal set when the row was built, so it always indexes a valid
            // value.
            Integer tag = (Integer) v.getTag();
            if (tag != null) {
                mSwitcherListener.onSwitchBetweenTabs(PagesTypes.values()[tag]);
            } else {
                Log.e(TAG, "view tag is null!!! could not switch to tab!");
            }
            // Dismisses whether or not a switch was made.
            MapSwitcherDialogFragment.this.dismiss();
        }
    };

    public interface MapSwitcherListener {
        void onSwitchBetweenTabs(PagesTypes pagesType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // A window feature must be requested before setContentView, so this comes first.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.map_switcher);
                ViewGroup pagesSwitcherLayout = (ViewGroup) findViewById(R.id.map_switcher);

                try {
                    RensavelApplication app = (RensavelApplication) getActivity().getApplication();
                    PagesTypes currentPagetype = app.getCurrentPageType();
                    for (PagesTypes pageType : PagesTypes.values()) {
                        // With values A, B and C and B current, only rows for A and C are added,
                        // in enum order.
                        if (pageType != currentPagetype) {

                            LayoutInflater inflator = getActivity().getLayoutInflater();
                            TextView pageTabRow = (TextView) inflator.inflate(R.layout.map_switcher_row, pagesSwitcherLayout, false);
                            pageTabRow.setText(pageType.getStringId());
                            pageTabRow.setTag(pageType.ordinal());
                            pageTabRow.setOnClickListener(mListener);
                            pagesSwitcherLayout.addView(pageTabRow);
                        }
                    }
                } catch (NullPointerException ex) {
                    pagesSwitcherLayout.setVisibility(View.GONE);
                    dismiss();
                    Log.e(TAG, "Exception - map switcher ", ex);
                }
            }
        };

        return dialog;
    }

    /**
     * Replaces any earlier listener; there is only one at a time.
     */
    public void setOnSwitchListener(MapSwitcherListener switcherListener) {
        mSwitcherListener = switcherListener;
    }
}
