/*
 * Groups one merchant's cart items with that merchant's display name, links, item count and total,
 * under the root name "cartMerchantItems". Every field has only a getter.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of one merchant in a cart, with that merchant's quantity and total.
 */
@JsonRootName("cartMerchantItems")
public class EDSPCartMerchantItems implements Serializable {

	private String merchant;
	private String merchantName;
	private String merchantDetailUrl;
	private String merchantAgbLink;
	private List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();
	/**
	 * Quantity and totalPrice are stored values and are not recomputed from items here, so
	 * changing the list through getItems() leaves them as they were.
	 */
	private int quantity;
	private BigDecimal totalPrice;

	public String getMerchant() {
		return merchant;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantDetailUrl() {
		return merchantDetailUrl;
	}

	public String getMerchantAgbLink() {
		return merchantAgbLink;
	}

	public List<EDSPCartItem> getItems() {
		return items;
	}

	public int getQuantity() {
		return quantity;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

}
