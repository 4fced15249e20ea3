/*
 * Looks up suggestions that start with a keyword in the local SQLite database on a background
 * Timer thread and hands the combined list to a callback. Each call cancels the task still queued
 * from the previous call before scheduling a new one. The Timer and the pending task are static,
 * so this holds across every instance. The callback is invoked on the Timer thread, not the
 * caller's.
 */
package com.rensavel.suggestion;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensavel.entity.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalSuggestionSearch implements SuggestionHelper.ISuggestSearch {

    private SuggestionHelper.ISuggestSearchCallback mSearchResultCallback;

    private UserSuggestionDBHelper mDBHelper;

    /**
     * One Timer thread serves all instances, so searches run one at a time in scheduling order.
     */
    private static Timer timer = new Timer();
    private static TimerTask worker;

    public LocalSuggestionSearch(SuggestionHelper.ISuggestSearchCallback searchResultCallback, UserSuggestionDBHelper dbHelper) {
        mSearchResultCallback = searchResultCallback;
        mDBHelper = dbHelper;
    }

    @Override
    public void suggestionSearch(String keyword) {


        // cancel only stops a task that has not started; one already running still finishes and
        // reports its result. purge then drops cancelled tasks from the Timer queue.
        if (worker != null){
            worker.cancel();
        }
        worker = null;
        timer.purge();
        worker = new SearcherTask(keyword);
        timer.schedule(worker, 0);
    }

    class SearcherTask extends TimerTask {

        private String keyword;

        private SearcherTask(String keyword){
            this.keyword = keyword;
        }

        @Override
        public void run() {

            Cursor suggestionCursor = null;
            Suggestion suggestion;

            List<Suggestion> resultList = new ArrayList<>();

            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            try {
                try {
                    // User rows of WHAT_TYPE come first, newest first by _id. The keyword is bound
                    // as a prefix pattern, so "piz" becomes "piz%" and matches both "pizza" and
                    // "Pizzeria", since SQLite LIKE ignores ASCII case by default.
                    suggestionCursor = db.rawQuery("SELECT * from "+ UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME +" WHERE " + UserSuggestionDBHelper.SUGGESTION + " LIKE ? AND " + UserSuggestionDBHelper.SUGGESTION_TYPE + " = " + UserSuggestionDBHelper.WHAT_TYPE + " ORDER BY " + UserSuggestionDBHelper.SUGGESTION_ID + " DESC", new String[]{keyword + "%"});
                    if (suggestionCursor != null && suggestionCursor.getCount() > 0) {
                        while (suggestionCursor.moveToNext()) {
                            suggestion = new Suggestion();
                            suggestion.setName(suggestionCursor.getString(suggestionCursor.getColumnIndex(UserSuggestionDBHelper.SUGGESTION)));
                            // Marked type 1 and given the row id, so the adapter shows a delete
                            // icon and can delete the row by _id.
                            suggestion.setSuggestionType(1);
                            suggestion.setId(suggestionCursor.getInt(suggestionCursor.getColumnIndex(UserSuggestionDBHelper.SUGGESTION_ID)));
                            resultList.add(suggestion);
                        }
                    }

                } finally {

                    if (suggestionCursor != null) {
                        suggestionCursor.close();
                    }
                }

                try {
                    // Local rows follow the user rows, highest priority first. They get only a
                    // name, so they carry no id for deletion.
                    suggestionCursor = db.rawQuery("SELECT * from " +UserSuggestionDBHelper.LOCAL_SUGGESTION+" WHERE " + UserSuggestionDBHelper.SUGGESTION + " LIKE ? ORDER BY " + UserSuggestionDBHelper.PRIORITY + " DESC", new String[]{keyword + "%"});

                    while (suggestionCursor.moveToNext()) {
                        suggestion = new Suggestion();
                        suggestion.setName(suggestionCursor.getString(suggestionCursor.getColumnIndex(UserSuggestionDBHelper.SUGGESTION)));
                        resultList.add(suggestion);
                    }

                } finally {

                    if (suggestionCursor != null) {
                        suggestionCursor.close();
                    }
                }
            } finally {
                if (db != null) {
                    // The database is closed after each search.
                    db.close();
                }
            }

            // With a null callback the results are dropped.
            if (mSearchResultCallback != null) {
                mSearchResultCallback.suggestionSearchReady(resultList);
            }
        }
    }
}
