package com.rensavel.login;

/**
 * Which HUI request a listener callback reports on.
 */
public enum RensavelLoginAction {
    LOGIN, PASSWORD_RESET, REGISTRATION, UPDATE_USER
}
