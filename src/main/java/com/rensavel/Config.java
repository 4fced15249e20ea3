/*
 * Holds build switches; logging stays off because isLogEnabled returns false.
 */
package com.rensavel;

public final class Config {
	
	private Config(){
		assert false;
	}

	public static final boolean isLogEnabled() {
		return false;		
	}	
	
}
