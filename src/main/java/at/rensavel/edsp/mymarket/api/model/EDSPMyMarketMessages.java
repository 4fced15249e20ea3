/*
 * A list of order messages under the root name "messages". It starts as an empty mutable list that
 * getMessages() returns by reference.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonRootName("messages")
public class EDSPMyMarketMessages implements Serializable {

	private List<EDSPMyMarketMessage> messages = new ArrayList<EDSPMyMarketMessage>();

	public List<EDSPMyMarketMessage> getMessages() {
		return messages;
	}

}
