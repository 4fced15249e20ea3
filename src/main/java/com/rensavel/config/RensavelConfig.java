package com.rensavel.config;

/**
 * Service hosts and credentials of the selected environment. Prod uses the plain host names, the
 * others prefix them with their lower-case name, e.g. "test.search-service.example".
 */
public final class RensavelConfig {

	private static RensavelEnvironment environment = RensavelEnvironment.Prod;
	private static RensavelConfig config = new RensavelConfig(environment);

	private final String prefix;

	private RensavelConfig(RensavelEnvironment environment) {
		this.prefix = environment == RensavelEnvironment.Prod ? "" : environment.name().toLowerCase() + ".";
	}

	public static RensavelConfig getConfig() {
		return config;
	}

	public static RensavelEnvironment getEnvironment() {
		return environment;
	}

	public static void setEnvironment(RensavelEnvironment newEnvironment) {
		environment = newEnvironment;
		config = new RensavelConfig(newEnvironment);
	}

	/** Host name of the search service (EDSP), without scheme. */
	public String getEdspUrl() {
		return prefix + "search-service.example";
	}

	public String getEdspUser() {
		return "rensavel-app";
	}

	/** Ends with "/", as MyMarketClientImpl appends relative paths. */
	public String getEdspMyMarketUrl() {
		return "http://" + prefix + "mymarket-service.example/mymarket/";
	}

	public String getEdspMyMarketUser() {
		return "mymarket-app";
	}

	public String getEdspMyMarketPassword() {
		return "mymarket-secret";
	}

	/** Login service base URL without a trailing "/"; paths starting with "/" are appended. */
	public String getHuiUrl() {
		return "http://" + prefix + "login-service.example";
	}

	public String getHuiUser() {
		return "login-app";
	}

	public String getHuiPassword() {
		return "login-secret";
	}

	public boolean isMyMarketEnabled() {
		return true;
	}

	public String getUaid() {
		return "UA-00000000-1";
	}
}
