/*
 * Turns each RestProxy call into a Query object and starts ThreadPoolService with it through an
 * Intent, together with a host URL and this proxy as the ResultReceiver. When a result comes back,
 * onReceiveResult reads the BEAN extra and hands it to the ResponseListener, as a result on
 * RC_SUCCESS and as a RensavelError on any other code. The Handler made in the constructor binds
 * that callback to the thread that built the proxy, so that thread needs a Looper. All six request
 * methods use getEdspUrl() from RensavelConfig as the host.
 */
package com.rensavel.rest.base;

import static com.rensavel.rest.base.ApiConstants.BEAN;
import static com.rensavel.rest.base.ApiConstants.HOST;
import static com.rensavel.rest.base.ApiConstants.QUERY;
import static com.rensavel.rest.base.ApiConstants.RC_SUCCESS;
import static com.rensavel.rest.base.ApiConstants.RECEIVER;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.rensavel.config.RensavelConfig;
import com.rensavel.entity.RensavelError;
import com.rensavel.queries.AutosuggestQuery;
import com.rensavel.queries.BranchesQuery;
import com.rensavel.queries.OffersQuery;
import com.rensavel.queries.PageDetailsQuery;
import com.rensavel.queries.Query;
import com.rensavel.queries.WhitePagesQuery;
import com.rensavel.services.ThreadPoolService;
import com.rensavel.utils.AuthTokenHelper;

import java.io.Serializable;

/**
 * The class extends ResultReceiver so that it can travel inside the Intent as a Parcelable and
 * receive the reply. T is the bean type that the caller expects.
 */
public class RensavelRestProxy<T extends Serializable> extends ResultReceiver implements RestProxy {

    private static final String TAG = RensavelRestProxy.class.getSimpleName();
    public static final String WHITE_PAGES_SEARCH = "wp_srch";
    public static final String YELLOW_PAGES_SEARCH = "yp_srch";

    private final Context context;
    private final ResponseListener<T> listener;

    public RensavelRestProxy(final Context context, final ResponseListener<T> listener) {
        super(new Handler());
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Any code other than RC_SUCCESS counts as an error, and BEAN is then read as a
        // RensavelError.
        if (resultCode == RC_SUCCESS) {
            // If resultData is null, the NullPointerException is only logged, and the listener is
            // not called at all.
            try {
                if (listener != null) {
                    @SuppressWarnings("unchecked")
                    T result = (T) resultData.getSerializable(BEAN);
                    listener.completedWithResult(result);
                }
            } catch (NullPointerException ex) {
                Log.e(TAG, "NullPointerException: ", ex);
            } catch (IllegalStateException ex) {
                Log.e(TAG, "IllegalStateException: ", ex);
            } catch (Exception ex) {
                // Exceptions thrown by the listener itself are caught and logged here as well, so
                // a failing callback does not propagate out of onReceiveResult.
                Log.e(TAG, "Exception: ", ex);
            }
        } else {
            try {
                if (listener != null) {
                    // A bean that is not a RensavelError raises ClassCastException, which ends in
                    // the generic catch below.
                    RensavelError error = (RensavelError) resultData.getSerializable(BEAN);
                    listener.completedWithError(error);
                }
            } catch (NullPointerException ex) {
                Log.e(TAG, "NullPointerException: ", ex);
            } catch (IllegalStateException ex) {
                Log.e(TAG, "IllegalStateException: ", ex);
            } catch (Exception ex) {
                Log.e(TAG, "Exception: ", ex);
            }
        }
    }

    /**
     * The extras are stored under the QUERY, RECEIVER and HOST keys from ApiConstants. The Query
     * travels as a Serializable, so every query subclass must keep only serializable fields.
     */
    private void executeQuery(final Query query, final String host) {
        Intent intent = new Intent(context, ThreadPoolService.class);
        intent.putExtra(QUERY, query);
        intent.putExtra(RECEIVER, this);
        intent.putExtra(HOST, host);
        context.startService(intent);
        Log.d(TAG, query.toString());
    }

    @Override
    public void getWhitePages(String query, final String statisticKey, String startPage, String location, String lat, String lon) {
        // The auth token is generated at this point, on the calling thread, and is fixed into the
        // query object when it is serialized.
        executeQuery(new WhitePagesQuery(RensavelConfig.getConfig().getEdspUser(), query, statisticKey, WHITE_PAGES_SEARCH, AuthTokenHelper
                .generateToken(context), startPage, location, lat, lon), RensavelConfig.getConfig().getEdspUrl());
    }

    @Override
    public void getYellowPages(String query, final String statisticKey, String startPage, String location, String lat, String lon) {
        // This matches getWhitePages except for YELLOW_PAGES_SEARCH, which is the only value that
        // differs between the two queries built.
        executeQuery(new WhitePagesQuery(RensavelConfig.getConfig().getEdspUser(), query, statisticKey, YELLOW_PAGES_SEARCH, AuthTokenHelper
                .generateToken(context), startPage, location, lat, lon), RensavelConfig.getConfig().getEdspUrl());
    }

    @Override
    public void getAutoSuggestion(String q, String type, String pid, String maxHits) {
        executeQuery(new AutosuggestQuery(q, type, pid, maxHits), RensavelConfig.getConfig().getEdspUrl());
    }

    @Override
    public void getPageDetails(final String detailsUrl) {
        executeQuery(new PageDetailsQuery(detailsUrl), RensavelConfig.getConfig().getEdspUrl());
    }

    @Override
    public void getBranches(final String branchesURL) {
        executeQuery(new BranchesQuery(branchesURL), RensavelConfig.getConfig().getEdspUrl());
    }

    @Override
    public void getOffers(final String offersURL) {
        executeQuery(new OffersQuery(offersURL), RensavelConfig.getConfig().getEdspUrl());
    }
}
