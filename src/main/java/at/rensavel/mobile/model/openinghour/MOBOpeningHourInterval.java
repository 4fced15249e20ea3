package at.rensavel.mobile.model.openinghour;

/**
 * The start or end time of a MOBOpeningHoursInterval. Nothing reads its members yet.
 */
public class MOBOpeningHourInterval {

}
