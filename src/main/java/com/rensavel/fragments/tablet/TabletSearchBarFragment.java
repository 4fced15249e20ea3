/*
 * Shows a search dialog with a keyword field, a location field and one shared suggestion list.
 * Typing a keyword starts a local history search, whose callback fills the list. Typing a location
 * schedules a web query 400 ms later; its answer is merged with stored location history before it
 * is shown. A suggestion click sets the inputTextWillChanged flag so the watcher skips the text it
 * causes. The search button may first resolve the device location; then startSearch stores both
 * texts in preferences, passes them to the host activity and dismisses, and onStart refills the
 * fields from saved state, arguments or those preferences.
 */
package com.rensavel.fragments.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.adapters.SuggestAdapter;
import com.rensavel.entity.AutoSuggestList;
import com.rensavel.entity.AutoSuggestProperty;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Suggestion;
import com.rensavel.listeners.RensavelActionsListner;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.suggestion.LocalSuggestionSearch;
import com.rensavel.suggestion.SuggestionHelper;
import com.rensavel.suggestion.UserSuggestionDBHelper;
import com.rensavel.suggestion.WebSearchTask;
import com.rensavel.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Search bar for the Tablet version.
 */
public class TabletSearchBarFragment extends DialogFragment {

    /**
     * Interface used to inject the callback for the search actions
     */
    public static interface SearchBarActions {
        /**
         * The two overloads let a caller give the place either as a device Location or as the
         * typed location text.
         */
        public void onSearch(String what, Location where);

        public void onSearch(String what, String where);
    }

    public static final String TAG = TabletSearchBarFragment.class.getSimpleName();

    /**
     * The same keys are used in the argument Bundle, the saved-state Bundle and the default
     * SharedPreferences, so onStart can read the texts from any of them.
     */
    public static final String WHAT_SEARCH = "what_search";
    public static final String WHERE_SEARCH = "where_search";

    /**
     * -1 means no color was set; initView applies any other value to the bar background.
     */
    private int mCurrentColor = -1;

    private View mBarContainer;

    private EditText mSearchKeywordText;

    /**
     * When Keyword field has focus
     */
    private boolean whatHasFocus;

    private ImageButton mClearKeywordButton;

    private EditText mLocationText;

    /**
     * When Location field has focus
     */
    private boolean whereHasFocus;

    private ImageButton mClearLocationButton;

    private ImageButton mSearchButton;

    private ListView mSuggestListView;

    private SuggestAdapter mSuggestionAdapter;

    /**
     * Set by checkCurrentLocation and by the search button; while it is non-null, each web answer
     * puts the current-location entry at the top of the list.
     */
    private Location mCurrentLocation;

    /**
     * This flag is needed to know if input text changed because of a clicked on a SuggestItem.
     */
    private boolean inputTextWillChanged;

    /**
     * Passed to each LocalSuggestionSearch and opened for reading in the web response, which
     * closes it again after its query.
     */
    private UserSuggestionDBHelper mDBHelper;

    /**
     * The single pending web query; each new location keystroke cancels it before scheduling a
     * fresh one.
     */
    private WebSearchTask mSearchTask;

    /**
     * Created in onCreate with mAutoSuggestResponse as its listener, so web answers arrive in that
     * callback.
     */
    private RensavelRestProxy<AutoSuggestList> restProxy;

    /**
     * One Timer created in onCreate; its background thread runs the delayed web queries.
     */
    private Timer mWebSearchTimer;

    private List<AutoSuggestProperty> lastWebSuggestions;

    /**
     * The trimmed location text of the latest scheduled web query; the response uses it as the
     * prefix for the history lookup.
     */
    private String mCurrentLocationQuery;

    /**
     * The host activity, set in onAttach; startSearch hands the final keyword and location texts
     * to it.
     */
    private RensavelActionsListner rensavelActionsListner;

    /**
     * The texts onSaveInstanceState stored last; onStart shows them in place of the arguments.
     */
    private Bundle mSavedState;

    /**
     * Builds the location list in a fixed order: the current-location entry with type 0 when a
     * location is known, then stored location history with type 2, newest first, then the web
     * entries. Example: location known, query "Ber", stored rows "Berlin" (_id 5) and "Bergen"
     * (_id 9) give the default text, Bergen, Berlin, then the web names.
     */
    private final ResponseListener<AutoSuggestList> mAutoSuggestResponse = new ResponseListener<AutoSuggestList>() {
        @Override
        public void completedWithResult(final AutoSuggestList data) {
            // A late answer after the fragment left its activity is dropped, since getActivity is
            // needed below to reach the UI thread.
            if (TabletSearchBarFragment.this == null || TabletSearchBarFragment.this.getActivity() == null ||
                    isDetached()) {
                return;
            }

            final List<Suggestion> list = new ArrayList<Suggestion>();

            // Picking this entry puts the default text into the location field, which makes the
            // search button ask for the device location.
            if (mCurrentLocation != null) {
                Suggestion suggestion = new Suggestion();
                suggestion.setName(getString(R.string.search_bar_location_default_text));
                suggestion.setSuggestionType(0);
                list.add(suggestion);
            }

            Cursor cursor = null;

            try {
                // The ? placeholder binds the query plus "%" as a prefix match; s_type 2 selects
                // location history, and the descending _id puts the newest row first.
                cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT * from user_suggestion WHERE suggestion"
                        + " LIKE ? AND s_type = 2 ORDER BY _id DESC",
                        new String[] { mCurrentLocationQuery + "%" });

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Suggestion suggestion = new Suggestion();
                        suggestion.setName(cursor.getString(cursor.getColumnIndex("suggestion")));
                        suggestion.setSuggestionType(2);
                        suggestion.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        list.add(suggestion);
                    }
                }
            } finally {
                // The cursor and the helper are closed even when the query throws.
                if (cursor != null) {
                    cursor.close();
                }
                mDBHelper.close();
            }

            // Null data adds no web entries, but the current-location and history entries are
            // still shown.
            if (data != null) {
                final List<AutoSuggestProperty> webSuggestions = data.getSuggestionList();
                lastWebSuggestions = webSuggestions;

                for (AutoSuggestProperty property : webSuggestions) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.setName(property.getListEntrie().getValue());
                    list.add(suggestion);
                }
            }

            // The answer may arrive off the UI thread, so the adapter and list view are only
            // changed in this posted Runnable.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSuggestionAdapter.clearSuggestionsList();
                    mSuggestionAdapter.addSuggestions(list);
                    mSuggestionAdapter.notifyDataSetChanged();

                    mSuggestListView.setVisibility(View.VISIBLE);
                }
            });

        }

        // Errors leave the list as it is.
        @Override
        public void completedWithError(RensavelError error) {
        }
    };

    /**
     * Callback for searching history.
     */
    private final SuggestionHelper.ISuggestSearchCallback mSearchCallback = new SuggestionHelper.ISuggestSearchCallback() {
        @Override
        public void suggestionSearchReady(final List<Suggestion> list) {
            // The answer can arrive after the fragment has left its activity; it is then dropped.
            final Activity activity = TabletSearchBarFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            // A null or empty result hides the list instead of leaving older suggestions on
            // screen.
            if (list != null && list.size() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSuggestionAdapter.clearSuggestionsList();
                        mSuggestionAdapter.addSuggestions(list);
                        mSuggestionAdapter.notifyDataSetChanged();

                        mSuggestListView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSuggestListView.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    private final TextWatcher mWhatTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Programmatic setText calls from onStart or the clear button do not set the flag, so
        // restored or cleared text is handled like typed text.
        @Override
        public void afterTextChanged(Editable s) {
            // text changed by the user
            if (!inputTextWillChanged) {
                // search
                if (!TextUtils.isEmpty(s)) {
                    // Each non-empty change starts a new history search; the result comes back
                    // through mSearchCallback.
                    SuggestionHelper.getInstance().searchSuggestion(s.toString(), new LocalSuggestionSearch
                            (mSearchCallback, mDBHelper));
                    mClearKeywordButton.setVisibility(View.VISIBLE);

                } else {
                    // An empty keyword hides both clear buttons.
                    mClearLocationButton.setVisibility(View.INVISIBLE);
                    mClearKeywordButton.setVisibility(View.GONE);
                }

                // text changed programmatic
            } else {
                // The flag is shared by both watchers; the watcher of the field the suggestion
                // click filled resets it, so only that one change is skipped.
                inputTextWillChanged = false;
            }

        }
    };

    private final TextWatcher mWhereTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // text changed programmatic
            if (inputTextWillChanged) {
                inputTextWillChanged = false;
                return;
            }

            // The default location text is drawn blue and any other text white; the color is set
            // before the empty check below.
            if (s != null && getString(R.string.search_bar_location_default_text).equals(s.toString().trim())) {
                mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
            } else {
                mLocationText.setTextColor(getResources().getColor(android.R.color.white));
            }

            // text was cleared. "X" is hidden.
            if (TextUtils.isEmpty(s)) {
                mClearLocationButton.setVisibility(View.INVISIBLE);
                mSuggestListView.setVisibility(View.GONE);
            } else {
                // The default text starts no web query and leaves the clear button as it was.
                if (getString(R.string.search_bar_location_default_text).equals(s.toString().trim())) {
                    return;
                }
                mClearLocationButton.setVisibility(View.VISIBLE);

                // Debounce: the pending task is cancelled, purge drops cancelled tasks from the
                // timer queue, and a new task runs after 400 ms. Typing "B", "e", "r" with under
                // 400 ms between keys runs only the "Ber" query.
                if (mSearchTask != null) {
                    mSearchTask.cancel();
                }

                mSearchTask = null;
                mWebSearchTimer.purge();

                mCurrentLocationQuery = mLocationText.getText().toString().trim();
                mSearchTask = new WebSearchTask(restProxy, mCurrentLocationQuery);
                mWebSearchTimer.schedule(mSearchTask, 400);

            }
        }

    };

    private final AdapterView.OnItemClickListener mSuggestItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Set before setText so the watcher skips the change the picked text causes and no new
            // search starts from it.
            inputTextWillChanged = true;

            String suggestionText = mSuggestionAdapter.getItem(position).getName();

            // Only the field that has focus receives the picked text.
            if (whatHasFocus) {
                mSearchKeywordText.setText(suggestionText);
            }
            if (whereHasFocus) {
                mLocationText.setText(suggestionText);
            }

            mSuggestListView.setVisibility(View.GONE);
        }
    };

    private final View.OnClickListener mSearchButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the dialog is dismissed by the search.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLocationText.getWindowToken(), 0);

            final String location = mLocationText.getText().toString().trim();
            // Typed text takes the last known location at once; the default text asks the location
            // manager and searches from its callback. In both cases startSearch passes only the
            // two texts to the listener.
            if (!location.equalsIgnoreCase(getString(R.string.search_bar_location_default_text))) {
                mCurrentLocation = ((RensavelApplication) getActivity().getApplication())
                .getRensavelLocationManager().getLastSuitableLocation(getActivity().getApplicationContext());

                startSearch();
            } else {
                final RensavelLocationManager locationManager = ((RensavelApplication) getActivity().getApplication())
                        .getRensavelLocationManager();

                locationManager.getLastSuitableLocation(getActivity().getApplicationContext(),
                        new RensavelLocationManager.RensavelLocationRequest() {

                    @Override
                    public void locationRequestSuccess(Location location) {
                        mCurrentLocation = location;
                        startSearch();
                    }

                    @Override
                    public void locationRequestFail(int errorCode) {
                        // The no-location dialog appears only when no earlier location exists,
                        // providers are disabled and the field held the default text; any other
                        // failure searches with whatever mCurrentLocation holds.
                        if (mCurrentLocation == null && errorCode == RensavelLocationManager.PROVIDERS_DISABLED && location.equals(getString(R.string
                                .search_bar_location_default_text))) {
                            Utils.showNoLocationDialog(TabletSearchBarFragment.this);
                        } else {
                            startSearch();
                        }
                    }
                });
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation; onStart then falls back to the arguments.
        mSavedState = savedInstanceState;

        // These are created before onCreateDialog builds the views, because the watchers and
        // listeners installed there use them.
        mDBHelper = new UserSuggestionDBHelper(getActivity());
        restProxy = new RensavelRestProxy<AutoSuggestList>(getActivity(), mAutoSuggestResponse);
        mWebSearchTimer = new Timer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so back and outside touches do not close it through the dialog; the
        // empty button listener is replaced once the dialog is shown.
        builder.setTitle(R.string.find_nearby)
                .setCancelable(false)
                .setView(initView(getActivity()))
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The button exists only after the dialog is shown, so the listener is set here;
                // it replaces the default one, so a press no longer dismisses by itself and only
                // startSearch dismisses.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(mSearchButtonClickListener);
            }
        });

        // Create the AlertDialog object and return it
        return dialog;
    }

    private View initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_bar_fragment, null);

        mBarContainer = v.findViewById(R.id.bar_container);
        // The color only takes effect if setCurrentColor ran before the dialog built its views.
        if (mCurrentColor != -1) {
            mBarContainer.setBackgroundColor(mCurrentColor);
        }

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // The back key detaches the fragment through a transaction instead of
                        // cancelling the dialog.
                        detachFragment();
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        mSearchKeywordText = ((EditText) v.findViewById(R.id.search_keyword));
        mSearchKeywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                whatHasFocus = hasFocus;

                // when "what" text field loses focus, autocomplete list is not more visible
                if (!whatHasFocus) {
                    mSuggestListView.setVisibility(View.GONE);
                }

                // The clear button shows only while the field has focus and holds text.
                mClearKeywordButton.setVisibility(whatHasFocus && !TextUtils.isEmpty(mSearchKeywordText.getText()) ?
                        View.VISIBLE : View.INVISIBLE);
            }
        });
        mSearchKeywordText.addTextChangedListener(mWhatTextWatcher);

        mLocationText = ((EditText) v.findViewById(R.id.location_text));
        mClearLocationButton = (ImageButton) v.findViewById(R.id.clear_where_location_btn);
        mClearLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location watcher then sees empty text and also hides the suggestion list.
                mLocationText.setText("");
                mClearLocationButton.setVisibility(View.INVISIBLE);
            }
        });

        mClearKeywordButton = (ImageButton) v.findViewById(R.id.clear_what_location_btn);
        mClearKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword watcher then sees empty text and hides both clear buttons.
                mSearchKeywordText.setText("");
                mClearKeywordButton.setVisibility(View.INVISIBLE);
            }
        });
        mLocationText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                whereHasFocus = hasFocus;

                mClearLocationButton.setVisibility(whereHasFocus && !TextUtils.isEmpty(mLocationText.getText()) ?
                        View.VISIBLE : View.INVISIBLE);

                // when "where" text field loses focus, autocomplete list is not more visible
                if (!whereHasFocus) {
                    mSuggestListView.setVisibility(View.GONE);
                }
            }
        });
        mLocationText.addTextChangedListener(mWhereTextWatcher);

        mSuggestListView = (ListView) v.findViewById(R.id.suggest_list);
        mSuggestListView.setOnItemClickListener(mSuggestItemClickListener);

        mSuggestionAdapter = new SuggestAdapter(new ArrayList<Suggestion>());
        mSuggestListView.setAdapter(mSuggestionAdapter);

        // Consuming every touch on the root view keeps touches from reaching the views behind it.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    /**
     * Must be called before the dialog creates its views, since initView reads the value only
     * once.
     */
    public void setCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The attaching activity must implement RensavelActionsListner, otherwise attaching fails.
        if (activity instanceof RensavelActionsListner) {
            rensavelActionsListner = (RensavelActionsListner) activity;
        } else {
            throw new IllegalArgumentException("Activity must implement RensavelActionsListner");
        }
    }

    private void startSearch() {
        // Both branches store the same location text: the default text or the typed text.
        final String what = mSearchKeywordText.getText().toString().trim();
        final String where = mLocationText.getText().toString().trim();

        if(where.equals(getString(R.string.search_bar_location_default_text))) {
            saveSearchedWhatAndWhere(what, getString(R.string.search_bar_location_default_text));
        } else {
            saveSearchedWhatAndWhere(what, where);
        }

        // The listener gets the texts; the resolved location stays in this fragment.
        rensavelActionsListner.onSearchPerformed(what, where);

        dismiss();
    }

    private void saveSearchedWhatAndWhere(String what, String where) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(WHAT_SEARCH, what);
        editor.putString(WHERE_SEARCH, where);
        // commit writes at once, so a dialog opened right after the search already sees the new
        // values.
        editor.commit();
    }

    protected void detachFragment() {
        // Runs on the back key; the fragment stays in the manager but its views are torn down.
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);

        // Each resume moves focus to the keyword field and asks for the soft keyboard.
        mSearchKeywordText.requestFocus();

        // open automatically the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchKeywordText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Fills an empty location field with the default text, then refreshes the location in the
     * background. Failures keep the previous mCurrentLocation.
     */
    private void checkCurrentLocation() {

        // Setting the default text runs the location watcher, which colors it blue and starts no
        // web query.
        if (TextUtils.isEmpty(mLocationText.getText().toString())) {
            setDefaultLocationText();
        }

        final RensavelLocationManager locationManager = ((RensavelApplication) getActivity().getApplication())
                .getRensavelLocationManager();

        locationManager.getLastSuitableLocation(getActivity().getApplicationContext(),
                new RensavelLocationManager.RensavelLocationRequest() {
            @Override
            public void locationRequestSuccess(Location location) {
                // Only a success updates the stored location; the result is used by later web
                // answers and searches.
                mCurrentLocation = location;
            }

            @Override
            public void locationRequestFail(int errorCode) {
            }
        });

    }

    private void setDefaultLocationText() {
        mLocationText.setText(R.string.search_bar_location_default_text);
        // The color is also set here, although the watcher has already applied the same color.
        mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs first, so the saved texts, arguments or stored preferences below overwrite the
        // default location text.
        checkCurrentLocation();
        // Focus goes to the keyword field before the texts are set, so its watcher sees them with
        // focus set.
        mSearchKeywordText.requestFocus();

        String wherePredefined = null;
        String whatPredefined = null;

        // Texts typed before a rotation or a stay in the background come back first.
        Bundle args = mSavedState != null ? mSavedState : getArguments();
        if (args != null) {
            wherePredefined = args.getString(WHERE_SEARCH);
            whatPredefined = args.getString(WHAT_SEARCH);
        }

        // Saved texts or arguments win when either value is present. A missing one then sets empty
        // text. With both empty, the last search is restored from preferences.
        if (TextUtils.isEmpty(whatPredefined) && TextUtils.isEmpty(wherePredefined)) {
            setValuesWhatAndWhere();
        } else {
            mSearchKeywordText.setText(whatPredefined);
            mLocationText.setText(wherePredefined);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the reference lets a later onStart without recreation read the saved texts.
        mSavedState = outState;

        final String what = mSearchKeywordText.getText().toString().trim();
        final String where = mLocationText.getText().toString().trim();

        // With both fields empty no keys are written; onStart then reads null from this bundle and
        // restores the last search from preferences.
        if (TextUtils.isEmpty(what) && TextUtils.isEmpty(where)) {
            return;
        }

        outState.putString(WHAT_SEARCH, mSearchKeywordText.getText().toString().trim());
        outState.putString(WHERE_SEARCH, mLocationText.getText().toString().trim());
    }

    private void setValuesWhatAndWhere() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When nothing is stored, the keyword is empty and the location falls back to the default
        // text.
        mSearchKeywordText.setText(preferences.getString(WHAT_SEARCH, ""));

        mLocationText.setText(preferences.getString(WHERE_SEARCH, getString(R.string
                .search_bar_location_default_text)));
    }

    /**
     * Resets the fields to an empty keyword and the default location, which the location watcher
     * colors blue without starting a web query.
     */
    public void clearValuesWhatAndWhere() {
        mSearchKeywordText.setText("");
        mLocationText.setText(getString(R.string.search_bar_location_default_text));
    }
}
