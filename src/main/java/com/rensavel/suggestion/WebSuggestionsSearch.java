/*
 * Implements the search contract with the same cancel-then-schedule pattern as the local search,
 * on its own static Timer. Its task always reports an empty list to the callback.
 */
package com.rensavel.suggestion;

import com.rensavel.entity.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebSuggestionsSearch implements SuggestionHelper.ISuggestSearch {

    private SuggestionHelper.ISuggestSearchCallback mSearchResultCallback;

    private static Timer timer = new Timer();
    private static TimerTask worker;

    public WebSuggestionsSearch(SuggestionHelper.ISuggestSearchCallback searchResultCallback) {
        mSearchResultCallback = searchResultCallback;
    }

    @Override
    public void suggestionSearch(String keyword) {


        // An earlier task that is queued but not yet started is cancelled and purged, so when
        // calls arrive quickly only the latest keyword's task reports.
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
        List<Suggestion> resultList = new ArrayList<>();
        if (mSearchResultCallback != null) {
            mSearchResultCallback.suggestionSearchReady(resultList);
        }
    }
}
}
