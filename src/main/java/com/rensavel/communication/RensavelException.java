package com.rensavel.communication;

import com.rensavel.entity.RensavelError;

/**
 * Carries the server's RensavelError. It has no message or cause, so getMessage() is null and
 * getError() holds the details.
 */
public class RensavelException extends Exception {
	
	private static final long serialVersionUID = 6008706000817738559L;
	
	private final RensavelError error;
	
	public RensavelException(RensavelError error) {
		super();
		this.error = error;
	}

	public RensavelError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "RensavelException [error=" + error + "]";
	}

}
