/*
 * Shows a modal dialog with a what field and a where field, both with autosuggestions and clear
 * buttons, and hands the trimmed texts to the host activity's listener when the search button is
 * pressed. onCreateDialog builds the views. onStart then fills them from saved state, arguments or
 * the last search in the default SharedPreferences, in that order of preference. The where field
 * can hold a default text; searching with it waits for an asynchronous location request, while any
 * other text reads the last suitable location right away. Each search is written back to the
 * preferences before the dialog closes.
 */
package com.rensavel.fragments.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.listeners.tablet.RensavelTabletActionsListner;
import com.rensavel.suggestion.WhatAndWhereAutosuggestion;
import com.rensavel.utils.Utils;

/**
 * Modal what/where search dialog. The host activity must implement RensavelTabletActionsListner,
 * which receives the search. The last search is kept in the default SharedPreferences.
 */
public class TabletSearchBarDialogFragment extends DialogFragment {

    public static final String TAG = TabletSearchBarDialogFragment.class.getSimpleName();
    /**
     * Key for the where text in arguments, saved state and preferences alike; WHAT_SEARCH plays
     * the same role for the what text.
     */
    public static final String WHERE_SEARCH = "where_search";

    /**
     * Last location from the location manager; checkCurrentLocation sets it on success, and the
     * search button path may set it before searching.
     */
    private Location mCurrentLocation;

    public static final String WHAT_SEARCH = "what_search";

    private ImageButton    mClearKeywordButton;
    private ImageButton    mClearLocationButton;
    private AutoCompleteTextView    mSearchKeywordText;
    private AutoCompleteTextView mLocationText;
    private View            mBarContainer;
    /**
     * -1 means keep the layout's background; any other value is applied to the bar container in
     * initView.
     */
    private int             mCurrentColor = -1;

    /**
     * Set in onAttach; receives the what and where texts and then the onSearch call.
     */
    private RensavelTabletActionsListner rensavelActionsListner;

    private WhatAndWhereAutosuggestion autosuggestion;

    /**
     * The texts onSaveInstanceState stored last; onStart shows them in place of the arguments.
     */
    private Bundle mSavedState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the listener fails here at attach time rather than on the
        // first search.
        if (!(activity instanceof RensavelTabletActionsListner)) {
            throw new IllegalArgumentException("Activity must implement RensavelActionsListner");
        }
        rensavelActionsListner = (RensavelTabletActionsListner) activity;
    }

    @Override
    public void onStart() {
        // onCreateDialog runs before onStart, so the fields assigned in initView exist by now;
        // onStart runs again after every stop, refilling the fields each time.
        super.onStart();
        // May set the default location text first, but setValuesWhatAndWhere, the saved texts or
        // the arguments overwrite the field right after.
        checkCurrentLocation();
        mSearchKeywordText.requestFocus();

        String wherePredefined = null;
        String whatPredefined = null;

        // Texts typed before a rotation or a stay in the background come back first.
        Bundle args = mSavedState != null ? mSavedState : getArguments();
        // Saved state is used whenever it exists, even if it holds no texts; then both values are
        // null and the preferences fill the fields.
        if (args != null) {
            wherePredefined = args.getString(WHERE_SEARCH);
            whatPredefined  = args.getString(WHAT_SEARCH);
        }

        // Saved texts or arguments win when either value is non-empty. The other field is then set
        // to null, which a TextView shows as empty, not as the default text.
        if (TextUtils.isEmpty(whatPredefined) && TextUtils.isEmpty(wherePredefined)) {
            setValuesWhatAndWhere();
        } else {
            mSearchKeywordText.setText(whatPredefined);
            mLocationText.setText(wherePredefined);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the what field on every resume, after onStart has already requested it.
        mSearchKeywordText.requestFocus();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null on a fresh dialog, so onStart falls back to the arguments; after recreation it
        // holds the texts saved by onSaveInstanceState.
        mSavedState = savedInstanceState;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog is built non-cancelable; the key listener in initView dismisses it on Back
        // itself.
        builder.setTitle(R.string.find_nearby)
                .setCancelable(false)
                .setView(initView(getActivity()))
                .setPositiveButton(R.string.search, mSearchButtonClickListener);
        return builder.create();
    }

    private View initView(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.search_bar_fragment, null);
        mBarContainer = v.findViewById(R.id.bar_container);
        if (mCurrentColor != -1) {
            mBarContainer.setBackgroundColor(mCurrentColor);
        }

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode,
                    final KeyEvent event) {

                boolean handled = false;
                // Back closes the dialog explicitly; other keys pass on unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    handled = true;
                }

                return handled;
            }
        });

        // One autosuggestion object supplies both adapters; the where adapter is also filtered and
        // reset by the listeners below.
        autosuggestion = new WhatAndWhereAutosuggestion(getActivity());

        mSearchKeywordText = (AutoCompleteTextView) v.findViewById(R.id.search_keyword);
        mSearchKeywordText.setAdapter(autosuggestion.getWhatAdapter());
        mSearchKeywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field has focus and holds text.
                mClearKeywordButton.setVisibility((hasFocus && !TextUtils.isEmpty(mSearchKeywordText.getText()))
                        ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mSearchKeywordText.addTextChangedListener(mWhatTextWatcher);

        mLocationText = (AutoCompleteTextView) v.findViewById(R.id.location_text);
        mLocationText.addTextChangedListener(mWhereTextWatcher);
        mLocationText.setAdapter(autosuggestion.getWhereAdapter());
        mClearLocationButton = (ImageButton) v.findViewById(R.id.clear_where_location_btn);
        mClearLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationText.setText("");
                mClearLocationButton.setVisibility(View.INVISIBLE);
            }
        });

        mClearKeywordButton = (ImageButton) v.findViewById(R.id.clear_what_location_btn);
        mClearKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchKeywordText.setText("");
                mClearKeywordButton.setVisibility(View.INVISIBLE);
            }
        });

        mLocationText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mClearLocationButton.setVisibility((hasFocus && !TextUtils.isEmpty(mLocationText.getText()))
                        ? View.VISIBLE : View.INVISIBLE);

                if (hasFocus) {
                    // Each time the where field gains focus, its suggestions are cleared, the
                    // current-location entry is added and the dropdown opens at once.
                    autosuggestion.getWhereAdapter().clearSuggestionsList();
                    autosuggestion.getWhereAdapter().addCurrentLocation();
                    mLocationText.showDropDown();
                }
            }
        });

        // Don't dismiss this searchbar on outside touch
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Text Filters
    ///////////////////////////////////////////////////////////////////////////

    private TextWatcher mWhatTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows the keyword clear button; empty text hides it with GONE and
            // also hides the location clear button.
            if (!TextUtils.isEmpty(s)) {
                mClearKeywordButton.setVisibility(View.VISIBLE);
            } else {
                mClearLocationButton.setVisibility(View.INVISIBLE);
                mClearKeywordButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    };

    private TextWatcher mWhereTextWatcher = new TextWatcher() {
        // Length of the where text after the previous change, so onTextChanged can tell a deletion
        // from an insertion.
        private int lastLen = 0;

        @Override
        public void afterTextChanged(Editable s) {
            // The default text, compared after trimming, is drawn blue; any other text is drawn
            // white.
            if (null != s && getString(R.string.search_bar_location_default_text).equals(s.toString().trim())) {
                mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
                mLocationText.setTextColor(getResources().getColor(android.R.color.white));
            }
            // Empty text hides the clear button; otherwise the where suggestions are filtered by
            // the current text.
            if (TextUtils.isEmpty(s)) {
                mClearLocationButton.setVisibility(View.INVISIBLE);
            } else {
                autosuggestion.filterWhereAdapter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Deleting a character from the default location text clears the whole field
            final String defaultLocationText = getResources().getString(R.string.search_bar_location_default_text);
            // Example: with a 10-character default text, one backspace leaves its first 9
            // characters, which match truncatedDefault, so the field is emptied; a shorter text
            // that does not match is kept.
            if (lastLen > s.toString().length()) {
                String truncatedDefault = defaultLocationText.substring(0, (defaultLocationText.length()-1));
                if (s.toString().equalsIgnoreCase(truncatedDefault)) {
                    mLocationText.setText("");
                }
            }
            // Updated after every change, including the change that emptied the field.
            lastLen = s.toString().length();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Dialog Actions
    ///////////////////////////////////////////////////////////////////////////

    private DialogInterface.OnClickListener mSearchButtonClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String location = mLocationText.getText().toString().trim();

            // The default text, compared ignoring case, takes the asynchronous location request
            // below; any other text reads the last suitable location synchronously and searches
            // immediately.
            if (!location.equalsIgnoreCase(getString(R.string.search_bar_location_default_text))) {
                RensavelApplication app = (RensavelApplication) getActivity().getApplication();
                RensavelLocationManager locationManager = app.getRensavelLocationManager();
                mCurrentLocation = locationManager.getLastSuitableLocation(getActivity().getApplicationContext());
                startSearch();
            } else {
                final RensavelApplication app = (RensavelApplication) getActivity().getApplication();
                final RensavelLocationManager locationManager = app.getRensavelLocationManager();
                // In this branch the search starts only from one of these callbacks, so nothing
                // happens until the location manager answers.
                locationManager.getLastSuitableLocation(getActivity().getApplicationContext(), new RensavelLocationManager.RensavelLocationRequest() {

                    @Override
                    public void locationRequestSuccess(Location location) {
                        mCurrentLocation = location;
                        startSearch();
                    }

                    @Override
                    public void locationRequestFail(int errorCode) {
                        // The no-location dialog appears only if no location was ever stored,
                        // providers are disabled and the text equals the default exactly; every
                        // other failure still searches.
                        if (mCurrentLocation == null
                                && errorCode == RensavelLocationManager.PROVIDERS_DISABLED
                                && location.equals(getString(R.string.search_bar_location_default_text))) {

                            Utils.showNoLocationDialog(TabletSearchBarDialogFragment.this);
                        } else {
                            startSearch();
                        }
                    }
                });

            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Interface
    ///////////////////////////////////////////////////////////////////////////

    public interface SearchBarActions  {
        public void onSearch(String what, String where);
        public void onSearch(String what, Location where);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper functions
    ///////////////////////////////////////////////////////////////////////////

    private void startSearch() {
        // Texts are trimmed before they go to the listener and the preferences, so surrounding
        // spaces reach neither.
        final String query = mSearchKeywordText.getText().toString().trim();
        final String location = mLocationText.getText().toString().trim();

        rensavelActionsListner.setWhatSearch(query);
        rensavelActionsListner.setWhereSearch(location);

        if (location.equals(getString(R.string.search_bar_location_default_text))) {
            saveSearchedWhatAndWhere(query, getString(R.string.search_bar_location_default_text));
        } else {
            saveSearchedWhatAndWhere(query, location);
        }
        // The setters come before onSearch so the listener already holds both texts when it runs;
        // the dialog then dismisses itself.
        rensavelActionsListner.onSearch();
        dismiss();
    }

    private void saveSearchedWhatAndWhere(String query, String location) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WHAT_SEARCH, query);
        editor.putString(WHERE_SEARCH, location);
        // commit writes synchronously, so the values are in the preferences before the dialog
        // closes and the next onStart reads them.
        editor.commit();
    }

    /**
     * Fills the default text into an empty field, then updates mCurrentLocation only on success.
     * Failures are ignored.
     */
    private void checkCurrentLocation() {
        if (TextUtils.isEmpty(mLocationText.getText().toString())) {
            setDefaultLocationText();
        }
        final RensavelApplication app = (RensavelApplication) getActivity().getApplication();
        final RensavelLocationManager locationManager = app.getRensavelLocationManager();
        locationManager.getLastSuitableLocation(getActivity().getApplicationContext(), new RensavelLocationManager.RensavelLocationRequest() {

            @Override
            public void locationRequestSuccess(Location location) {
                mCurrentLocation = location;
            }

            @Override
            public void locationRequestFail(int errorCode) {}
        });
    }

    @SuppressWarnings("deprecation")
    private void setDefaultLocationText() {
        mLocationText.setText(R.string.search_bar_location_default_text);
        mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same bundle object is kept and filled below, so a later onStart of this instance
        // shows these texts too.
        mSavedState = outState;

        String query = mSearchKeywordText.getText().toString().trim();
        String location = mLocationText.getText().toString().trim();

        // Both texts are stored when either is non-empty; with both empty nothing is stored, and
        // onStart then falls back to the preferences.
        if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(location)) {
            outState.putString(WHAT_SEARCH, mSearchKeywordText.getText().toString().trim());
            outState.putString(WHERE_SEARCH, mLocationText.getText().toString().trim());
        }
    }

    private void setValuesWhatAndWhere() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no saved search, the what field is empty and the where field gets the default text.
        mSearchKeywordText.setText(preferences.getString(WHAT_SEARCH, ""));
        mLocationText.setText(preferences.getString(
                WHERE_SEARCH, getString(R.string.search_bar_location_default_text)));
    }

    public void clearValuesWhatAndWhere() {
        // Resets only the fields; the preferences keep the last search, so the next onStart
        // without saved texts or arguments restores it.
        mSearchKeywordText.setText("");
        mLocationText.setText(getString(R.string.search_bar_location_default_text));
    }
}
