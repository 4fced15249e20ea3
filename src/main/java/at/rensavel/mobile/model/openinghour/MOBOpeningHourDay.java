/*
 * Defines seven fixed day instances, ids 1 to 7 from Monday to Sunday, each with a two-letter
 * label; the private constructor keeps the set closed and getById maps a label back to its
 * instance.
 */
package at.rensavel.mobile.model.openinghour;

public class MOBOpeningHourDay {

	public static final MOBOpeningHourDay MONDAY = new MOBOpeningHourDay("Mo", 1);
	public static final MOBOpeningHourDay TUESDAY = new MOBOpeningHourDay("Di", 2);
	public static final MOBOpeningHourDay WEDNESDAY = new MOBOpeningHourDay("Mi", 3);
	public static final MOBOpeningHourDay THURSDAY = new MOBOpeningHourDay("Do", 4);
	public static final MOBOpeningHourDay FRIDAY = new MOBOpeningHourDay("Fr", 5);
	public static final MOBOpeningHourDay SATURDAY = new MOBOpeningHourDay("Sa", 6);
	public static final MOBOpeningHourDay SUNDAY = new MOBOpeningHourDay("So", 7);

	private final String label;
	private final int id;

	private MOBOpeningHourDay(final String label, final int id) {
		this.label = label;
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	/**
	 * Despite its parameter name this matches the label, trimmed and lowercased, so " MO " gives
	 * MONDAY; unknown text throws IllegalArgumentException and null throws NullPointerException at
	 * trim.
	 */
	public static MOBOpeningHourDay getById(final String id) {
		MOBOpeningHourDay day;
		switch (id.trim().toLowerCase()) {
		case ("mo"):
			day = MONDAY;
			break;
		case ("di"):
			day = TUESDAY;
			break;
		case ("mi"):
			day = WEDNESDAY;
			break;
		case ("do"):
			day = THURSDAY;
			break;
		case ("fr"):
			day = FRIDAY;
			break;
		case ("sa"):
			day = SATURDAY;
			break;
		case ("so"):
			day = SUNDAY;
			break;
		default:
			throw new IllegalArgumentException("No OpeningHourDay for id: " + id + " found!");
		}

		return day;
	}

}
