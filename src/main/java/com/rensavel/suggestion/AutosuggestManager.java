/*
 * Contract for a filter: start a search, wait for it, read the results, reach the adapter.
 */
package com.rensavel.suggestion;

import com.rensavel.entity.Suggestion;

import java.util.List;

interface AutosuggestManager {

    void findSuggestions(String text);

    void waitResult();

    List<Suggestion> getSuggestions();

    AutoSuggestionAdapter getAdapter();

}
