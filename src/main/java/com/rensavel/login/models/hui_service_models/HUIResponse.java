/*
 * Holds one reply from the login service: the parsed result, the raw reply text and the action
 * that produced it. Jackson fills it through the no-argument constructor and setters and skips
 * unknown JSON properties. TaskBase then overwrites the text and action after parsing, and uses
 * the three-argument constructor when no body was parsed.
 */
package com.rensavel.login.models.hui_service_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.rensavel.login.RensavelLoginAction;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HUIResponse {
    private HUIResult result;
    /**
     * Body text as received, or a message naming the exception when the request failed; it can be
     * empty when the body was empty.
     */
    private String responseAsString;
    private RensavelLoginAction rensavelLoginAction;

    public HUIResponse(RensavelLoginAction rensavelLoginAction, HUIResult result, String responseAsString) {
        this.result = result;
        this.responseAsString = responseAsString;
        this.rensavelLoginAction = rensavelLoginAction;
    }

    public HUIResponse() {
    }

    public RensavelLoginAction getRensavelLoginAction() {
        return rensavelLoginAction;
    }

    public void setRensavelLoginAction(RensavelLoginAction rensavelLoginAction) {
        this.rensavelLoginAction = rensavelLoginAction;
    }

    public HUIResult getResult() {

        return result;
    }

    public void setResult(HUIResult result) {
        this.result = result;
    }

    public String getResponseAsString() {
        return responseAsString;
    }

    public void setResponseAsString(String responseAsString) {
        this.responseAsString = responseAsString;
    }
}
