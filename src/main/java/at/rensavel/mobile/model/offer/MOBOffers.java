/*
 * Holds an offer list and an optional fixed size that getSize prefers over the list's actual
 * length.
 */
package at.rensavel.mobile.model.offer;

import java.util.ArrayList;
import java.util.List;

public class MOBOffers {

	private List<MOBOffer> offers = new ArrayList<>(0);

	private final Integer size;

	public MOBOffers() {
		size = null;
	}

	public MOBOffers(final int size) {
		this.size = size;
	}

	public int getSize() {
		return size != null ? size : offers.size();
	}

}
