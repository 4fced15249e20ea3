/*
 * Bridges Android's Filter to an AutosuggestManager. performFiltering runs on the Filter's worker
 * thread and blocks while the manager searches. publishResults runs on the UI thread and swaps the
 * result into the manager's adapter.
 */
package com.rensavel.suggestion;

import android.content.Context;
import android.widget.Filter;

import com.rensavel.entity.Suggestion;

import java.util.List;

public final class SuggestionFilter extends Filter {
    private final AutosuggestManager autosuggestManager;
    private Context context;

    public SuggestionFilter(Context context, AutosuggestManager autosuggestManager) {
        super();
        this.autosuggestManager = autosuggestManager;
        this.context = context;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        if (constraint == null) {
            constraint = "";
        }
        // These calls must stay in this order: start the search, wait for it, then read the list.
        autosuggestManager.findSuggestions(constraint.toString());
        autosuggestManager.waitResult();
        FilterResults filterResults = new FilterResults();
        List<Suggestion> suggestionList = autosuggestManager.getSuggestions();
        filterResults.count = suggestionList.size();
        filterResults.values = suggestionList;

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result leaves the adapter showing its previous rows.
        if (results.count != 0) {
            AutoSuggestionAdapter adapter = autosuggestManager.getAdapter();
            adapter.clearSuggestionsList();
            List<Suggestion> listOfSuggestions = (List<Suggestion>) results.values;
            if (adapter.getAutosuggestManager() instanceof WhereManager) {
                // This adds to the same list object the manager returned. The current-location row
                // goes first so the adapter can colour it at position 0.
                listOfSuggestions.add(0, WhereManager.getCurrentLocation(context));
            }

            adapter.setSuggestList(listOfSuggestions);
            adapter.notifyDataSetChanged();
        }
    }
}
