/*
 * Carries the outcome of one service call: a success flag, a list of response codes and the
 * account. Jackson fills it through its setters and skips unknown properties. TaskBase also builds
 * one by hand for failures, with succeeded false and one NETWORK_FAILURE code.
 */
package com.rensavel.login.models.hui_service_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HUIResult {

    private HUIAccount account;
    private List<String> responseCodes;
    private boolean succeeded;

    public boolean getIsSucceeded() {
        return succeeded;
    }

    /**
     * JSON reading goes through this setter, so the expected key is succeeded.
     */
    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public List<String> getResponseCodes() {
        return responseCodes;
    }

    public void setResponseCodes(List<String> responseCodes) {
        this.responseCodes = responseCodes;
    }

    public void setAccount(HUIAccount account) {
        this.account = account;
    }

    public HUIAccount getAccount() {
        return account;
    }
}
