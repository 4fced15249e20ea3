/*
 * Read-only data for one reservation at a single merchant, under the root name "order". It holds
 * the merchant's contact and link data, the reserved items, the message thread and the order
 * totals. The items list and the messages list each start empty, so they are never null unless
 * deserialization replaces them.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A reservation at one merchant, with its items, totals and messages.
 */
@JsonRootName("order")
public class EDSPMyMarketOrder implements Serializable {

	private String id;
	private String referenceNumber;
	private Date creationDate;
	private String merchant;
	private String companyName;
	private String merchantDetailUrl;
	private String merchantAgbLink;
	private String phone;
	private String phoneForDisplay;
	private String address;
	/**
	 * Reuses EDSPCartItem, so each item's status string tells the state of that line within the
	 * order.
	 */
	private List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
	private List<EDSPMyMarketMessage> messages = new ArrayList<EDSPMyMarketMessage>();
	/**
	 * Quantity and totalPrice are stored as given and are not summed from items by this class.
	 */
	private int quantity;
	private BigDecimal totalPrice;

	public String getId() {
		return id;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getMerchantDetailUrl() {
		return merchantDetailUrl;
	}

	public String getMerchantAgbLink() {
		return merchantAgbLink;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneForDisplay() {
		return phoneForDisplay;
	}

	public String getAddress() {
		return address;
	}

	public List<EDSPCartItem> getItems() {
		return items;
	}

	public List<EDSPMyMarketMessage> getMessages() {
		return messages;
	}

	public int getQuantity() {
		return quantity;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

}
