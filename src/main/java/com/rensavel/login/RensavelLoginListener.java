package com.rensavel.login;

import com.rensavel.login.models.hui_service_models.HUIResult;

/**
 * Callbacks for HUI requests; RensavelLogin also calls loginResponseReceived directly when no
 * network is available.
 */
public interface RensavelLoginListener {

    /**
     * Called when a login request was sent
     */
    public void loginRequestSent();

    /**
     * Called when a login response was received; loginAction represents which action was executed
     *
     * @param rensavelLoginAction
     * @param loginResult
     * @param result
     */
    public void loginResponseReceived(RensavelLoginAction rensavelLoginAction, HUIResult loginResult, String result);
}
