/*
 * Holds an initially empty interval list; with no setter, callers fill it through the list the
 * getter returns.
 */
package at.rensavel.mobile.model.openinghour;

import java.util.ArrayList;
import java.util.List;

public class MOBOpeningHours {

	private List<MOBOpeningHoursInterval> openingHours = new ArrayList<>(0);

	public List<MOBOpeningHoursInterval> getOpeningHours() {
		return openingHours;
	}

}
