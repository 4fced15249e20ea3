package com.rensavel.login;

/**
 * Error kinds whose names login listeners receive as codes.
 */
public enum RensavelLoginError {
    NO_NETWORK_CONNECTION, NETWORK_FAILURE
}
