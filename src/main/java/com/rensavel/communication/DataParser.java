package com.rensavel.communication;

/**
 * Fills toType from data and returns it. An error document throws RensavelException.
 */
public interface DataParser {
	
	<T> T parse(String data, T toType) throws RensavelException;

}
