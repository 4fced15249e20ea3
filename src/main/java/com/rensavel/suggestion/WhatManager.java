/*
 * Feeds the what adapter's filter from the local database. findSuggestions starts a
 * LocalSuggestionSearch whose callback stores the result list and wakes any thread waiting on the
 * shared lock. waitResult blocks up to five seconds for that wake-up, and getSuggestions returns
 * the last stored list. Callers use the three in that order, as SuggestionFilter does.
 */
package com.rensavel.suggestion;

import android.text.TextUtils;

import com.rensavel.entity.Suggestion;

import java.util.ArrayList;
import java.util.List;

public final class WhatManager implements AutosuggestManager {
    private AutoSuggestionAdapter adapter;
    private Object sync = new Object();
    private List<Suggestion> suggestions = new ArrayList<>();
    private UserSuggestionDBHelper dbHelper;

    public WhatManager(UserSuggestionDBHelper dbHelperForSearch) {
        this.dbHelper = dbHelperForSearch;
    }

    public void setAdapter(AutoSuggestionAdapter autoSuggestionAdapter) {
        this.adapter = autoSuggestionAdapter;
    }

    @Override
    public void findSuggestions(String constraints) {
        // Empty input starts no search, so the following waitResult runs to its timeout and the
        // previous list is returned.
        if (!TextUtils.isEmpty(constraints)) {
            final String filteredString = constraints.trim();
            LocalSuggestionSearch suggestionSearch = new LocalSuggestionSearch(new SuggestionHelper.ISuggestSearchCallback() {
                @Override
                public void suggestionSearchReady(List<Suggestion> searchResult) {
                    suggestions = searchResult;
                    synchronized (sync) {
                        sync.notifyAll();
                    }
                }
            }, dbHelper);
            SuggestionHelper.getInstance().searchSuggestion(filteredString, suggestionSearch);
        }
    }

    @Override
    public void waitResult() {
        try {
            synchronized (sync) {
                // Waits at most 5 × 1000 = 5000 ms. On timeout or interrupt it returns, and
                // getSuggestions gives whatever list is stored.
                sync.wait(5 * 1000);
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
}
