/*
 * Produces location suggestions for a search field by merging the user's saved location entries
 * from a local SQLite table with the results of a web autosuggest request. findSuggestions records
 * the query and schedules a short-delay web search on a timer, cancelling the one still pending.
 * The REST proxy reports back through autoSuggestResponse, which rebuilds the suggestion list and
 * wakes any thread blocked in waitResult on the shared sync monitor. The fixed current-location
 * entry is handled apart: findSuggestions ignores its text, and setCurrentLocationOnFocus shows it
 * alone.
 */
package com.rensavel.suggestion;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rensavel.R;
import com.rensavel.entity.AutoSuggestList;
import com.rensavel.entity.AutoSuggestProperty;
import com.rensavel.entity.RensavelError;
import com.rensavel.entity.Suggestion;
import com.rensavel.rest.base.RensavelRestProxy;
import com.rensavel.rest.base.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public final class WhereManager implements AutosuggestManager {

    private final Context activity;
    private final UserSuggestionDBHelper dbHelper;

    private final Timer webSearchTimer;
    private final RensavelRestProxy<AutoSuggestList> restProxy;
    /**
     * Written by findSuggestions and read by the response listener as the prefix for the local
     * database query, so it must be set before the web reply arrives.
     */
    private String currentLocationQuery;
    private WebSearchTask searchTask;

    private final Object sync = new Object();
    /**
     * Replaced by a new list rather than cleared, so a caller holding an earlier reference keeps
     * the old contents.
     */
    private List<Suggestion> suggestions = new ArrayList<>();
    private List<AutoSuggestProperty> autoSuggestProperties = new LinkedList<>();

    private AutoSuggestionAdapter adapter;

    private final ResponseListener<AutoSuggestList> autoSuggestResponse = new ResponseListener<AutoSuggestList>() {

        @Override
        public void completedWithResult(AutoSuggestList data) {
            // Local rows come first, then web entries; e.g. the query "Ber" becomes LIKE 'Ber%'
            // and matches a saved "Berlin", newest saved row first by descending _id, followed by
            // the web list in its own order.
            suggestions = new ArrayList<>();
            Cursor cursor = null;
            try {
                // user suggestions
                cursor = dbHelper.getReadableDatabase().rawQuery(
                        "SELECT * from user_suggestion WHERE suggestion LIKE ? AND s_type = 2 ORDER BY _id DESC",
                        new String[]{currentLocationQuery + "%"});

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Suggestion suggestion = new Suggestion();
                        suggestion.setName(cursor.getString(cursor.getColumnIndex("suggestion")));
                        suggestion.setSuggestionType(2);
                        suggestion.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        suggestions.add(suggestion);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The helper is closed after each lookup; the next reply opens it again through
                // getReadableDatabase.
                dbHelper.close();
            }

            // web services filling
            if (data != null) {
                autoSuggestProperties = data.getSuggestionList();
                if (autoSuggestProperties != null) {
                    for (AutoSuggestProperty autoSuggestProperty : autoSuggestProperties) {
                        Suggestion suggestion = new Suggestion();
                        // Web entries get only a name; their type and id stay at Suggestion's
                        // defaults.
                        suggestion.setName(autoSuggestProperty.getListEntrie().getValue());
                        suggestions.add(suggestion);
                    }
                }
            }

            synchronized (sync) {
                sync.notifyAll();
            }

        }

        @Override
        public void completedWithError(RensavelError error) {

            // An error leaves the previous suggestions in place and only releases waiting threads.
            synchronized (sync) {
                sync.notifyAll();
            }
        }
    };

    public WhereManager(Context activity, UserSuggestionDBHelper dbHelper) {
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.webSearchTimer = new Timer();
        this.restProxy = new RensavelRestProxy<>(activity, autoSuggestResponse);
    }

    /**
     * Holds the list from the last successful web reply, which is null if that reply carried no
     * list.
     */
    public List<AutoSuggestProperty> getAutoSuggestProperties() {
        return autoSuggestProperties;
    }

    public void setAdapter(AutoSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void findSuggestions(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();

            if (!activity.getString(R.string.search_bar_location_default_text).equalsIgnoreCase(text)) {
                // A task still waiting out its 50 ms is dropped when newer text arrives, and purge
                // removes cancelled entries from the timer queue, so rapid typing does not pile up
                // requests.
                if (searchTask != null) {
                    searchTask.cancel();
                }

                webSearchTimer.purge();

                currentLocationQuery = text;
                searchTask = new WebSearchTask(restProxy, currentLocationQuery);
                webSearchTimer.schedule(searchTask, 50);
            }
        }
    }

    @Override
    public void waitResult() {
        try {
            synchronized (sync) {
                // Returns once a response notifies sync or after 5 seconds, whichever comes first;
                // an interrupt ends the wait quietly.
                sync.wait(5000);
            }
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    @Override
    public AutoSuggestionAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentLocationOnFocus() {
        // Discards any merged results so that only the current-location entry is offered.
        suggestions = new ArrayList<>();
        suggestions.add(getCurrentLocation(activity));
    }

    /**
     * Builds the entry whose name is the same default text findSuggestions skips, with type 0, the
     * smallest int id and the largest int priority.
     */
    public static Suggestion getCurrentLocation(Context context) {
        Suggestion currentLocation = new Suggestion();
        currentLocation.setSuggestionType(0);
        currentLocation.setName(context.getResources().getString(R.string.search_bar_location_default_text));
        currentLocation.setId(Integer.MIN_VALUE);
        currentLocation.setPriority(Integer.MAX_VALUE);
        return currentLocation;
    }
}
