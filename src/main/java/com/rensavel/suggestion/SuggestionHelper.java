package com.rensavel.suggestion;

import com.rensavel.entity.Suggestion;

import java.util.List;

/**
 * Process-wide singleton. It dispatches searches and optionally holds a list of local suggestions.
 */
public class SuggestionHelper {
    private List<Suggestion> mLocalSuggestionList;

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private volatile static SuggestionHelper mInstance;

    private SuggestionHelper() {
        // do nothing
    }

    /**
     * The given ISuggestSearch decides where the search runs and which source it reads.
     */
    public void searchSuggestion(String keyword, ISuggestSearch suggestionContext) {
        suggestionContext.suggestionSearch(keyword);
    }

    /**
     * The lock is taken only while no instance exists. The local copy keeps the fast path to a
     * single volatile read.
     */
    public static SuggestionHelper getInstance() {
        SuggestionHelper localInstance = mInstance;
        if (localInstance == null) {
            synchronized (SuggestionHelper.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    mInstance = localInstance = new SuggestionHelper();
                }
            }
        }
        return localInstance;
    }

    /**
     * Matches whole names ignoring case. Returns false while no list has been set.
     */
    public boolean isKeywordInSuggestionList(String keyword) {
        if (isLocalSuggestionsReady()) {
            for (Suggestion suggestion : mLocalSuggestionList) {
                if (suggestion.getName().equalsIgnoreCase(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ready means a list has been set, even an empty one.
     */
    public boolean isLocalSuggestionsReady() {
        return mLocalSuggestionList != null;
    }

    public List<Suggestion> getLocalSuggestionList() {
        return mLocalSuggestionList;
    }

    public void setLocalSuggestionList(List<Suggestion> localSuggestionList) {
        mLocalSuggestionList = localSuggestionList;
    }

    /**
     * This interface is used for a search callback by ahead searching functions.
     */
    public interface ISuggestSearchCallback {
        /**
         * Called after the ahead search is ready. Use the searchResult list to display the proper
         * suggestions.
         *
         * @param searchResult contains the suggestions for the keyword
         */
        void suggestionSearchReady(List<Suggestion> searchResult);
    }

    /**
     * Interface, which is used by SuggestionHelper to call the specific ahead search method.
     */
    public interface ISuggestSearch {
        /**
         * This method is used to get suggestions to the proper keyword.
         *
         * @param keyword which is given by call function, for which keyword we want to have suggestions
         */
        void suggestionSearch(String keyword);
    }
}
