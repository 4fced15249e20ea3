/*
 * Runs queued REST queries on a fixed pool of five worker threads and reports each outcome to the
 * caller through a ResultReceiver. Each incoming intent carries a Query, a receiver and a host.
 * The query runs against a RestService for that host and finishes through a listener that packs
 * the result or error into a Bundle. The RestService sits in one static AtomicReference shared by
 * all threads and instances, and is replaced only when the requested host differs from the cached
 * one.
 */
package com.rensavel.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.rensavel.communication.DefaultRestService;
import com.rensavel.communication.RestService;
import com.rensavel.entity.RensavelError;
import com.rensavel.net.HttpHost;
import com.rensavel.queries.Query;
import com.rensavel.rest.base.ApiConstants;
import com.rensavel.rest.base.RestRequestListener;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadPoolService extends ThreadPoolIntentService {

    private final static int THREADS_COUNT = 5;

    public final static String HTTP_SCHEME = "http";

    private static final AtomicReference<RestService> mRestServiceHolder = new AtomicReference<RestService>();

    public String currentHost = "";

    @Override
    protected PoolConfigurator setupConfigurator() {
        return asFixedThreadPool(THREADS_COUNT);
    }

    /**
     * Builds a candidate service for the host, then keeps the cached one when its host name equals
     * the candidate's. On the first call, or when the host differs, the candidate is stored and
     * returned, so the cache follows the last distinct host requested.
     */
    private RestService getRestService(String host) {
        RestService restService = new DefaultRestService(this, new HttpHost(HTTP_SCHEME, host), "");
        RestService oldRestservice = mRestServiceHolder.get();
        // If new host is not equal old host - set new RestService. If hosts is equal previous
        // instance of RestService will be returned from AtomicReference.
        if (oldRestservice == null || !oldRestservice.getHost().getHost().equals(restService.getHost().getHost())) {
            mRestServiceHolder.set(restService);
            return restService;
        }
        return oldRestservice;
    }

    private void setRestService(String host) {
        RestService restService = new DefaultRestService(this, new HttpHost(HTTP_SCHEME, host), "");
        mRestServiceHolder.getAndSet(restService);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Query query = (Query) intent.getSerializableExtra(ApiConstants.QUERY);
        // Intents without a query are ignored, and no result is sent for them.
        if (query == null)
            return;
        // The receiver must be non-null, since processSuccess and processFail call send on it
        // directly.
        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra(ApiConstants.RECEIVER);
        String host = intent.getExtras().getString(ApiConstants.HOST);
        RestService restservice = getRestService(host);

        query.performRequest(this, restservice, getResponseListener(receiver));
    }

    private <T extends Serializable> RestRequestListener<T> getResponseListener(final ResultReceiver receiver) {
        return new RestRequestListener<T>() {
            @Override
            public void onRequestCompleted(T data) {
                processSuccess(data, receiver);
            }
            @Override
            public void onRequestFailed(RensavelError error) {
                processFail(error, receiver);
            }
        };
    }

    public <T extends Serializable> void processSuccess(T data, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ApiConstants.BEAN, data);
        receiver.send(ApiConstants.RC_SUCCESS, bundle);
    }

    public void processFail(RensavelError error, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ApiConstants.BEAN, error);
        // A null error is sent as RC_COMMUNICATION_ERROR and a non-null one as RC_RENSAVEL_ERROR.
        // Either way the BEAN key carries it, null included.
        receiver.send((error != null) ? ApiConstants.RC_RENSAVEL_ERROR : ApiConstants.RC_COMMUNICATION_ERROR, bundle);
    }
}
