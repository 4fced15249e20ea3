package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of an order. The type is "customer", "merchant" or "system".
 */
@JsonRootName("message")
public class EDSPMyMarketMessage implements Serializable {

	private String type;
	private String message;
	private Date messageDate;

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public Date getMessageDate() {
		return messageDate;
	}

}
