/*
 * A list of cart items under the Jackson root name "cartItems". It starts as an empty ArrayList,
 * so callers can add to getItems() directly.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonRootName("cartItems")
public class EDSPCartItems implements Serializable {

	private List<EDSPCartItem> items = new ArrayList<EDSPCartItem>();

	public List<EDSPCartItem> getItems() {
		return items;
	}

}
