package com.rensavel.rest.base;

public final class ApiConstants {
	/**
	 * RensavelRestProxy tests only RC_SUCCESS; any other code is handled as an error.
	 */
	public static final int RC_SUCCESS = 0;
	public static final int RC_RENSAVEL_ERROR = 1;
	public static final int RC_COMMUNICATION_ERROR = 2;
	
	/**
	 * Keys for Intent extras and the result Bundle.
	 */
	public static final String QUERY = "QUERY";
	public static final String RECEIVER = "RECEIVER";
	public static final String BEAN = "BEAN";
	public static final String HOST = "HOST";
	
	private ApiConstants() {}
}
