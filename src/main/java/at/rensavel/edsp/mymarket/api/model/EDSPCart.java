package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart grouped by merchant. The user is set once a guest has saved reserver data.
 */
@JsonRootName("cart")
public class EDSPCart implements Serializable {

	private String id;
	private EDSPUser user;
	private List<EDSPCartMerchantItems> cartItems = new ArrayList<EDSPCartMerchantItems>();
	private BigDecimal totalPrice;

	public String getId() {
		return id;
	}

	public EDSPUser getUser() {
		return user;
	}

	public List<EDSPCartMerchantItems> getCartItems() {
		return cartItems;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

}
