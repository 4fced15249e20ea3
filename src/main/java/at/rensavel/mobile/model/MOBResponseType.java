/*
 * Defines shared response-type constants, each pairing a numeric id with a text description, which
 * MOBResult assigns to tag which payload it carries.
 */
package at.rensavel.mobile.model;

public class MOBResponseType {

    /**
     * Ids run 1 to 9 in declaration order; since equals is not overridden, an instance built by
     * deserialization is never equal to these constants, so compare by getId.
     */
    public static final MOBResponseType wp_response = new MOBResponseType(1, "whitepages search result");
    public static final MOBResponseType yp_response = new MOBResponseType(2, "yellowpages search result");
    public static final MOBResponseType multipleLocationsResponse = new MOBResponseType(3, "locationlist");
    public static final MOBResponseType noLocationResponse = new MOBResponseType(4, "no locations found");
    public static final MOBResponseType wp_detail_response = new MOBResponseType(5, "whitepages detail result");
    public static final MOBResponseType yp_detail_response = new MOBResponseType(6, "yellowpages detail result");
    public static final MOBResponseType offer_response = new MOBResponseType(7, "offer search result");
    public static final MOBResponseType ohapp_Categories = new MOBResponseType(8, "Openinghours categories");
    public static final MOBResponseType exception_response = new MOBResponseType(9, "exception");

    private int id;
    private String description;

    /**
     * The no-argument constructor plus the setters let a JSON mapper rebuild an instance field by
     * field.
     */
    public MOBResponseType() {
        // jackson
    }

    public MOBResponseType(final int id, final String description) {
        super();
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

}
