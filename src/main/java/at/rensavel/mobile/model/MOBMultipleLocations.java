/*
 * Holds a list of MOBLocation entries, initially empty; the setter swaps in the given list
 * reference, null included.
 */
package at.rensavel.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class MOBMultipleLocations {

	private List<MOBLocation> locations = new ArrayList<>(0);

	public List<MOBLocation> getLocations() {
		return locations;
	}

	public void setLocations(List<MOBLocation> locations) {
		this.locations = locations;
	}

}
