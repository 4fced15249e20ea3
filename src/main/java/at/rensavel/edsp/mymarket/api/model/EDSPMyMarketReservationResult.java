/*
 * Result of a reservation under the root name "reservationResult". It holds a list of orders that
 * starts empty and is returned by reference.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The orders a reservation made, one per merchant.
 */
@JsonRootName("reservationResult")
public class EDSPMyMarketReservationResult implements Serializable {

	private List<EDSPMyMarketOrder> orders = new ArrayList<EDSPMyMarketOrder>();

	public List<EDSPMyMarketOrder> getOrders() {
		return orders;
	}

}
