/*
 * Immutable record of one day with a from and a to value; all three are set once in the
 * constructor, and nulls are not rejected.
 */
package at.rensavel.mobile.model.openinghour;

public class MOBOpeningHoursInterval {

	private final MOBOpeningHourDay day;
	private final MOBOpeningHourInterval from;
	private final MOBOpeningHourInterval to;

	public MOBOpeningHoursInterval(final MOBOpeningHourDay day, final MOBOpeningHourInterval from,
			final MOBOpeningHourInterval to) {
		this.day = day;
		this.from = from;
		this.to = to;
	}

	public MOBOpeningHourDay getDay() {
		return day;
	}

	public MOBOpeningHourInterval getFrom() {
		return from;
	}

	public MOBOpeningHourInterval getTo() {
		return to;
	}

}
