package com.rensavel.config;

/**
 * Server environments; the name is shown in the header outside Prod.
 */
public enum RensavelEnvironment {
	Prod, Test, Dev
}
