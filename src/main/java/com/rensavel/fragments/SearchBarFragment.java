/*
 * Provides a search bar with a keyword field ("what") and a location field ("where"), shows
 * suggestions while the user types, and runs a search that is recorded and handed to the header
 * fragment. Keyword edits query local suggestions through SuggestionHelper. Location edits
 * schedule a web autosuggest request 400 ms later, whose answer is merged with a current-location
 * entry and stored location entries from the user_suggestion table. The searchId counter is bumped
 * on every focus and text change, and each callback keeps the id it was made with, so an answer
 * that arrives after a newer change is dropped. startSearch stores new terms in the database, pops
 * the back stack and calls HeaderBarFragment.onSearch.
 */
package com.rensavel.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavel.RensavelApplication;
import com.rensavel.RensavelLocationManager;
import com.rensavel.R;
import com.rensavel.adapters.SuggestAdapter;
import com.rensavel.entity.AutoSuggestList;
import com.rensavel.entity.AutoSuggestProperty;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Suggestion;
import com.rensavel.enums.PagesTypes;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;
import com.rensavel.suggestion.LocalSuggestionSearch;
import com.rensavel.suggestion.SuggestionHelper;
import com.rensavel.suggestion.UserSuggestionDBHelper;
import com.rensavel.suggestion.WebSearchTask;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SearchBarFragment extends Fragment implements TextView.OnEditorActionListener {
    /**
     * These two keys are used for the fragment arguments read in onStart, for the saved instance
     * state and for the default shared preferences read in setValuesWhatAndWhere.
     */
    public static final String WHAT_SEARCH = "what_search";
    public static final String WHERE_SEARCH = "where_search";
    public static final String TAG = SearchBarFragment.class.getSimpleName();
    private EditText mSearchKeywordText, mLocationText;
    private UserSuggestionDBHelper mDBHelper;
    private ListView mSuggestListView;
    private WebSearchTask mSearchTask;
    private Timer mWebSearchTimer;
    private ImageButton mClearKeywordButton, mClearLocationButton, mSearchButton;
    private String mCurrentLocationQuery;
    private SuggestAdapter mSuggestionAdapter;
    /**
     * Generation counter for suggestion requests: a callback captures the value current when it
     * was created and updates the list only if it still matches. Example: typing "ca" makes a
     * request with id 5, typing "caf" bumps the id to 6, and the later answer for 5 is ignored.
     */
    private int searchId = 0;
    /**
     * Latest web suggestion list, kept so startSearch does not store a location that the web
     * service already offered.
     */
    private List<AutoSuggestProperty> lastWebSuggestions;
    /**
     * The two focus flags are set as opposites by the focus listeners and decide which field a
     * picked suggestion fills; inputTextWillChanged makes the next afterTextChanged skip its
     * search and reset the flag.
     */
    private boolean whatHasFocus,
            whereHasFocus,
            inputTextWillChanged;
    private View mBarContainer;
    /**
     * Device location from the location manager; when non-null, web results are shown below a
     * current-location entry, and it is sent to onSearch when the location field holds the default
     * text.
     */
    private Location mCurrentLocation;
    /**
     * Replaced by a new proxy, bound to the current searchId, on each location edit that starts a
     * web request.
     */
    private RensavelRestProxy<AutoSuggestList> restProxy;

    /**
     * The two onSearch forms carry either a typed location or a device Location; startSearch uses
     * both forms on HeaderBarFragment.
     */
    public interface SearchBarActions {
        void onSearch(String what, String where);

        void onSearch(String what, Location where);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is opened and closed around each use below and reopened by the next
        // getReadableDatabase or getWritableDatabase call.
        mDBHelper = new UserSuggestionDBHelper(getActivity());
        // One timer serves every delayed web request, so a pending one can be cancelled when a
        // newer keystroke arrives.
        mWebSearchTimer = new Timer();
    }

    /**
     * Builds the web answer handler bound to a request id. The merged list holds a
     * current-location entry of type 0 when a location is known, then stored location entries of
     * type 2 whose text starts with the query, newest first, then web entries with no type set.
     */
    private ResponseListener<AutoSuggestList> createAutosuggestResponseCallback(final int id) {

        return new ResponseListener<AutoSuggestList>() {
            @Override
            public void completedWithResult(final AutoSuggestList data) {
                // The answer can come after the fragment has left its activity; getString and
                // getActivity below need it attached, so the answer is then dropped.
                if (SearchBarFragment.this == null || SearchBarFragment.this.getActivity() == null || SearchBarFragment.this.isDetached()) {
                    return;
                }
                final List<Suggestion> list = new ArrayList<Suggestion>();
                if (mCurrentLocation != null) {
                    Suggestion currentLocation = new Suggestion();

                    currentLocation.setName(getString(R.string.search_bar_location_default_text));
                    currentLocation.setSuggestionType(0);
                    list.add(currentLocation);
                }

                Cursor locationCursor = null;
                try {
                    // The prefix is taken from mCurrentLocationQuery as it stands when the answer
                    // arrives; a query of "Lis" becomes the pattern "Lis%".
                    locationCursor = mDBHelper.getReadableDatabase().rawQuery(
                            "SELECT * from user_suggestion WHERE suggestion LIKE ? AND s_type = 2 ORDER BY _id DESC",
                            new String[]{mCurrentLocationQuery + "%"});

                    if (locationCursor != null && locationCursor.getCount() > 0) {
                        while (locationCursor.moveToNext()) {
                            Suggestion s = new Suggestion();
                            s.setName(locationCursor.getString(locationCursor
                                    .getColumnIndex("suggestion")));
                            s.setSuggestionType(2);
                            s.setId(locationCursor.getInt(locationCursor.getColumnIndex("_id")));
                            list.add(s);
                        }
                    }
                } finally {
                    if (locationCursor != null) {
                        locationCursor.close();
                    }
                    mDBHelper.close();
                }
                // With no data only the local entries are shown and lastWebSuggestions keeps its
                // old value; with data but no list it becomes null.
                if (data != null) {
                    List<AutoSuggestProperty> webSuggestions = data.getSuggestionList();
                    lastWebSuggestions = webSuggestions;
                    if (webSuggestions != null) {
                        for (AutoSuggestProperty property : webSuggestions) {
                            Suggestion s = new Suggestion();
                            s.setName(property.getListEntrie().getValue());
                            list.add(s);
                        }
                    }
                }
                // The id check runs on the UI thread, where searchId is changed, so any focus or
                // text change made after this request discards the list.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchId == id) {
                            mSuggestionAdapter.clearSuggestionsList();
                            mSuggestionAdapter.addSuggestions(list);
                            mSuggestionAdapter.notifyDataSetChanged();
                            mSuggestListView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            // Errors leave the suggestion list as it is.
            @Override
            public void completedWithError(final RensavelError error) {
            }
        };
    }

    /**
     * Builds the keyword suggestion handler bound to a request id: a non-empty list replaces the
     * adapter contents, while a null or empty one hides the list, both only if the id is still
     * current.
     */
    private SuggestionHelper.ISuggestSearchCallback createSearchCallback(final int id) {
        return new SuggestionHelper.ISuggestSearchCallback() {
            @Override
            public void suggestionSearchReady(final List<Suggestion> list) {
                // The answer can arrive after the fragment has left its activity; it is then dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchId == id) {
                                mSuggestionAdapter.clearSuggestionsList();
                                mSuggestionAdapter.addSuggestions(list);
                                mSuggestionAdapter.notifyDataSetChanged();
                                mSuggestListView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchId == id) {
                                mSuggestListView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.search_bar_fragment, container, false);
        final RensavelApplication application = ((RensavelApplication) getActivity().getApplication());
        mBarContainer = v.findViewById(R.id.bar_container);
        // The bar takes the color of the current page type, falling back to the yellow pages color
        // when none is set.
        if (application.getCurrentPageType() == null) {
            mBarContainer.setBackgroundResource(PagesTypes.YELLOW_PAGES.getColorId());
        } else {
            mBarContainer.setBackgroundResource(application.getCurrentPageType().getColorId());
        }

        // Back on the root view detaches this fragment instead of letting the key reach the
        // activity.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    detachFragment();
                    value = true;
                }
                return value;
            }
        });
        mSearchKeywordText = (EditText) v.findViewById(R.id.search_keyword);
        mSearchKeywordText.setOnEditorActionListener(this);
        mSearchKeywordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Bumping the id here drops any suggestion answer still on its way from before the
                // focus change.
                searchId++;
                whatHasFocus = hasFocus;
                whereHasFocus = !whatHasFocus;

                if (!whatHasFocus) {
                    mSuggestListView.setVisibility(View.GONE);
                }
                // The clear button shows only while this field has focus and holds text.
                mClearKeywordButton
                        .setVisibility(whatHasFocus
                                && !TextUtils.isEmpty(mSearchKeywordText.getText()) ? View.VISIBLE
                                : View.INVISIBLE);
            }
        });
        mSearchKeywordText.addTextChangedListener(mWhatTextWatcher);

        mSearchKeywordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                // Enter starts the search only on key release, so one press gives one search; the
                // down event is not consumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    startSearch();
                    value = true;
                }
                return value;
            }
        });

        mLocationText = (EditText) v.findViewById(R.id.location_text);
        mLocationText.setOnEditorActionListener(this);
        mLocationText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean value = false;
                // Delete on the default location text clears the whole text instead of removing
                // one character.
                if ((keyCode == KeyEvent.KEYCODE_DEL)
                        && mLocationText.getText().toString()
                        .equals(getString(R.string.search_bar_location_default_text))) {
                    mLocationText.setText("");
                    value = true;
                } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    startSearch();
                    value = true;
                }
                return value;
            }
        });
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
                searchId++;
                whereHasFocus = hasFocus;
                whatHasFocus = !whereHasFocus;
                mClearLocationButton
                        .setVisibility(whereHasFocus
                                && !TextUtils.isEmpty(mLocationText.getText()) ? View.VISIBLE
                                : View.INVISIBLE);
                // Gaining focus shows the current-location entry at once, before anything is
                // typed.
                if (!whereHasFocus) {
                    mSuggestListView.setVisibility(View.GONE);
                } else {
                    showLocationSuggestion();
                }
            }
        });
        mLocationText.addTextChangedListener(mWhereTextWatcher);

        mSearchButton = (ImageButton) v.findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(mSearchButtonClickListener);

        mSuggestListView = (ListView) v.findViewById(R.id.suggest_list);
        mSuggestListView.setOnItemClickListener(mSuggestItemClickListener);

        // The adapter starts empty and is refilled in place by the callbacks and
        // showLocationSuggestion.
        mSuggestionAdapter = new SuggestAdapter(new ArrayList<Suggestion>());
        mSuggestListView.setAdapter(mSuggestionAdapter);
        // consume touches so they do not reach views below the bar
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return v;
    }

    /**
     * Runs a local suggestion search on each keyword edit. The id is bumped before the callback is
     * built, so the callback holds the new value; empty text hides the clear buttons instead.
     */
    private TextWatcher mWhatTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchId++;
            if (!inputTextWillChanged) {
                if (!TextUtils.isEmpty(s)) {
                    SuggestionHelper.getInstance().searchSuggestion(
                            s.toString(),
                            new LocalSuggestionSearch(
                                    createSearchCallback(searchId),
                                    mDBHelper));
                    mClearKeywordButton.setVisibility(View.VISIBLE);
                } else {
                    mClearLocationButton.setVisibility(View.INVISIBLE);
                    mClearKeywordButton.setVisibility(View.GONE);
                }
            } else {
                // This edit came from a picked suggestion, so no new search is started and the
                // flag is reset for the next edit.
                inputTextWillChanged = false;
            }
        }
    };

    /**
     * Handles location edits. The default text is shown in blue and any other text in black; empty
     * text hides the clear button and the list, then shows the current-location entry; other text
     * schedules a web request.
     */
    private TextWatcher mWhereTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchId++;
            if (!inputTextWillChanged) {
                if (s != null && getString(R.string.search_bar_location_default_text).equals(s.toString().trim())) {
                    mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
                } else {
                    mLocationText.setTextColor(getResources().getColor(android.R.color.black));
                }

                if (TextUtils.isEmpty(s)) {
                    mClearLocationButton.setVisibility(View.INVISIBLE);
                    mSuggestListView.setVisibility(View.GONE);
                } else if (!getString(R.string.search_bar_location_default_text).equals(s.toString().trim())) {
                    mClearLocationButton.setVisibility(View.VISIBLE);
                    // A pending request is cancelled and the timer queue purged so only the last
                    // edit within 400 ms is sent; typing "Por" then "Port" quickly sends only
                    // "Port".
                    if (mSearchTask != null) {
                        mSearchTask.cancel();
                    }
                    mSearchTask = null;
                    mWebSearchTimer.purge();

                    mCurrentLocationQuery = mLocationText.getText().toString().trim();
                    // A new proxy per request binds its answer to the id of this edit.
                    restProxy = new RensavelRestProxy<>(getActivity(), createAutosuggestResponseCallback(searchId));
                    mSearchTask = new WebSearchTask(restProxy, mCurrentLocationQuery);
                    mWebSearchTimer.schedule(mSearchTask, 400);
                }
                if (TextUtils.isEmpty(s)) {
                    showLocationSuggestion();
                }
            } else {
                inputTextWillChanged = false;
            }
        }
    };
    private AdapterView.OnItemClickListener mSuggestItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Set before setText so the watcher of the filled field skips its search and clears
            // the flag.
            inputTextWillChanged = true;

            String suggestionText = mSuggestionAdapter.getItem(position).getName();
            // Since the focus listeners keep the two flags opposite, once a focus change has
            // happened one field is filled; before any focus change neither is.
            if (whatHasFocus) {
                mSearchKeywordText.setText(suggestionText);
                mSearchKeywordText.setSelection(mSearchKeywordText.getText().length());
            }
            if (whereHasFocus) {
                mLocationText.setText(suggestionText);
                mLocationText.setSelection(mLocationText.getText().length());
            }
            mSuggestListView.setVisibility(View.GONE);
        }
    };

    /**
     * Replaces the list with the single current-location entry of type 0, but only while the
     * location field has focus.
     */
    private void showLocationSuggestion() {
        if (whereHasFocus) {
            List<Suggestion> list = new ArrayList<Suggestion>();

            Suggestion currentLocation = new Suggestion();
            currentLocation.setName(getString(R.string.search_bar_location_default_text));
            currentLocation.setSuggestionType(0);
            list.add(currentLocation);

            mSuggestionAdapter.clearSuggestionsList();
            mSuggestionAdapter.addSuggestions(list);
            mSuggestionAdapter.notifyDataSetChanged();
            mSuggestListView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mSearchButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With both fields empty the user gets a message and no search starts.
            if (TextUtils.isEmpty(mSearchKeywordText.getText()) && TextUtils
                    .isEmpty(mLocationText.getText())) {

                Toast.makeText(getActivity(),
                        getString(R.string.please_enter_search_data_), Toast.LENGTH_SHORT).show();
            } else {
                final String location = mLocationText.getText().toString().trim();

                // A typed location searches at once with the last known device location; the
                // default text (in any case) waits for a location request first.
                if (!location.equalsIgnoreCase(getString(R.string.search_bar_location_default_text))) {
                    mCurrentLocation = ((RensavelApplication) getActivity().getApplication()).getRensavelLocationManager()
                            .getLastSuitableLocation(getActivity().getApplicationContext());
                    startSearch();
                } else {
                    ((RensavelApplication) getActivity().getApplication()).getRensavelLocationManager()
                            .getLastSuitableLocation(getActivity().getApplicationContext(), new RensavelLocationManager.RensavelLocationRequest() {
                                @Override
                                public void locationRequestSuccess(Location location) {
                                    mCurrentLocation = location;
                                    startSearch();
                                }

                                @Override
                                public void locationRequestFail(int errorCode) {
                                    // On failure the search still runs when an earlier location is
                                    // known or the text differs from the default only in case;
                                    // otherwise the no-location dialog is shown.
                                    if (mCurrentLocation != null
                                            || !location.equals(getString(R.string.search_bar_location_default_text))) {
                                        startSearch();
                                    } else {
                                        Utils.showNoLocationDialog(SearchBarFragment.this);
                                    }
                                }
                            });
                }
            }
        }
    };

    /**
     * Records the terms and hands the search to the header fragment. The keyword is stored under
     * WHAT_TYPE only if it is absent both under that type and from local_suggestion. The location
     * is stored under WHERE_TYPE only if absent, not the default text and not equal, ignoring
     * case, to any last web suggestion. Any exception is logged and the search is abandoned.
     */
    private void startSearch() {
        try {
            boolean save = true;
            final String what = mSearchKeywordText.getText().toString().trim();
            final String where = mLocationText.getText().toString().trim();

            SQLiteDatabase db = mDBHelper.getWritableDatabase();

            Cursor whatCursor = db.query("user_suggestion", null,
                    "suggestion = ? AND s_type = ?", new String[]{what,
                            String.valueOf(UserSuggestionDBHelper.WHAT_TYPE)}, null, null, null);

            if (whatCursor != null && whatCursor.getCount() == 0) {
                save = true;
            } else {
                save = false;
            }
            whatCursor.close();

            Cursor whatCursorLocal = db.query("local_suggestion", null,
                    "suggestion = ?", new String[]{what},
                    null, null, null);

            if (whatCursorLocal != null && whatCursorLocal.getCount() == 0) {
                // Combines both checks: one existing row in either table is enough to skip storing
                // the keyword.
                save = save && true;
            } else {
                save = save && false;
            }
            whatCursorLocal.close();

            if (save) {
                ContentValues values = new ContentValues();

                values.put("suggestion", what);
                values.put("s_type", UserSuggestionDBHelper.WHAT_TYPE);
                db.insert("user_suggestion", null, values);
            }

            // Reset so the location check starts fresh from the keyword result.
            save = true;
            Cursor whereCursor = db.query("user_suggestion", null,
                    "suggestion = ? AND s_type = ?", new String[]{where,
                            String.valueOf(UserSuggestionDBHelper.WHERE_TYPE)}, null, null, null);

            if (whereCursor != null && whereCursor.getCount() == 0) {
                save = true;
            } else {
                save = false;
            }
            whereCursor.close();

            if (getString(R.string.search_bar_location_default_text).equalsIgnoreCase(where)) {
                save = false;
            } else if (lastWebSuggestions != null) {
                for (AutoSuggestProperty suggestion : lastWebSuggestions) {
                    if (suggestion.getListEntrie().getValue().equalsIgnoreCase(where)) {
                        save = false;
                        break;
                    }
                }
            }
            if (save) {
                ContentValues values = new ContentValues();

                values.put("suggestion", where);
                values.put("s_type", UserSuggestionDBHelper.WHERE_TYPE);
                db.insert("user_suggestion", null, values);
            }
            mDBHelper.close();
            // The header fragment is looked up before the back stack is popped, then called once
            // this bar is gone.
            FragmentManager manager = getFragmentManager();
            HeaderBarFragment headerFragment = (HeaderBarFragment) manager.findFragmentByTag(HeaderBarFragment.TAG);
            // The exact default text means the device location is sent; any other text is sent as
            // typed.
            if (where.equals(getString(R.string.search_bar_location_default_text))) {
                Utils.saveSearchedWhatAndWhere(getActivity(), what, getString(R.string.search_bar_location_default_text));
                manager.popBackStackImmediate();
                headerFragment.onSearch(what, mCurrentLocation);
            } else {
                Utils.saveSearchedWhatAndWhere(getActivity(), what, where);
                manager.popBackStackImmediate();
                headerFragment.onSearch(what, where);
            }
        } catch (Exception ex) {
            Log.d(TAG, "startSearch error");
            ex.printStackTrace();
        }
    }

    /**
     * Detaching keeps the fragment in the manager while removing its view.
     */
    protected void detachFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .detach(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);

        // Focus goes to the keyword field and the soft keyboard is requested implicitly, so the
        // user can type at once.
        mSearchKeywordText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchKeywordText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Puts the default text into an empty location field, then asks the location manager for a
     * location; success stores it and failure keeps the previous value.
     */
    private void checkCurrentLocation() {
        if (TextUtils.isEmpty(mLocationText.getText().toString())) {
            setDefaultLocationText();
        }
        RensavelLocationManager locationManager = ((RensavelApplication) getActivity().getApplication()).getRensavelLocationManager();

        locationManager.getLastSuitableLocation(getActivity().getApplicationContext(),
                new RensavelLocationManager.RensavelLocationRequest() {

                    @Override
                    public void locationRequestSuccess(Location location) {
                        mCurrentLocation = location;
                    }

                    @Override
                    public void locationRequestFail(int errorCode) {

                    }
                });
    }

    private void setDefaultLocationText() {
        mLocationText.setText(R.string.search_bar_location_default_text);
        mLocationText.setTextColor(getResources().getColor(R.color.text_blue));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs first so an empty location field gets the default text before the arguments or
        // preferences below overwrite it.
        checkCurrentLocation();
        mSearchKeywordText.requestFocus();
        String wherePredefined = null;
        String whatPredefined = null;
        Bundle args = getArguments();
        if (args != null) {
            wherePredefined = args.getString(WHERE_SEARCH);
            whatPredefined = args.getString(WHAT_SEARCH);
        }
        // When neither argument is set, both fields come from preferences, the location defaulting
        // to the default text. When only one is set, the other field is set to null and so shows
        // empty. Each setText here runs the watchers, so a location other than the default
        // schedules a web request.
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
        String what = mSearchKeywordText.getText().toString().trim();
        String where = mLocationText.getText().toString().trim();

        // Both values are saved only when at least one field holds text after trimming.
        if (!TextUtils.isEmpty(what) || !TextUtils.isEmpty(where)) {
            outState.putString(WHAT_SEARCH, mSearchKeywordText.getText().toString().trim());
            outState.putString(WHERE_SEARCH, mLocationText.getText().toString().trim());
        }
    }

    private void setValuesWhatAndWhere() {

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        mSearchKeywordText.setText(preferences.getString(WHAT_SEARCH, ""));
        mLocationText.setText(preferences.getString(WHERE_SEARCH, getString(R.string.search_bar_location_default_text)));
    }

    /**
     * Resets the keyword to empty and the location to the default text, and clears the stored
     * search text through PagesHelper.
     */
    public void clearValuesWhatAndWhere() {
        mSearchKeywordText.setText("");
        mLocationText.setText(getString(R.string.search_bar_location_default_text));
        PagesHelper.clearSearchText(getActivity());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action starts a search, but true is returned for every action, so
        // all of them are consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearch();
        }
        return true;
    }
}
