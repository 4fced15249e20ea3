/*
 * A Timer task that sends one auto-suggest request through the REST proxy for the query it was
 * built with. The return value of that call is not used here.
 */
package com.rensavel.suggestion;

import com.rensavel.entity.AutoSuggestList;
import com.rensavel.rest.base.RensavelRestProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;

public class WebSearchTask extends TimerTask {
   private RensavelRestProxy<AutoSuggestList> restProxy;
    private String query;
    public WebSearchTask(RensavelRestProxy<AutoSuggestList> restProxy, String query) {
        this.restProxy = restProxy;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            // URLEncoder uses form encoding, so "a b" is sent as "a+b".
            restProxy.getAutoSuggestion(URLEncoder.encode(query, "UTF-8"), "where", "rensavel", "50");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
