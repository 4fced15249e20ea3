package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of orders. count is the number of all orders that match, not of this page.
 */
@JsonRootName("orders")
public class EDSPMyMarketOrders implements Serializable {

	private long count;
	private List<EDSPMyMarketOrder> orderItems = new ArrayList<EDSPMyMarketOrder>();

	public long getCount() {
		return count;
	}

	public List<EDSPMyMarketOrder> getOrderItems() {
		return orderItems;
	}

}
