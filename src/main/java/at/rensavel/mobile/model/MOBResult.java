/*
 * Wraps one response payload together with a MOBResponseType tag; each non-default constructor
 * sets the tag and exactly one payload field, leaving the others null, so a client reads type
 * first to know which field is filled.
 */
package at.rensavel.mobile.model;

import at.rensavel.mobile.wp.model.MOBResultWp;
import at.rensavel.mobile.yp.model.MOBCompany;
import at.rensavel.mobile.yp.model.MOBResultYp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * The root name applies only when the mapper wraps root values; the JsonProperty annotations
 * rename ypDetail, resultYp and exceptionMessage to company, yellowpages and message in JSON.
 */
@JsonRootName(value = "result")
public class MOBResult {

	/**
	 * Single shared instance holding only the no-location tag; its setters stay public, so a
	 * change made through one holder is seen by every other.
	 */
	public static final MOBResult NO_LOCATION_FOUND_RESULT = new MOBResult(MOBResponseType.noLocationResponse);
	private MOBMultipleLocations multipleLocations;
	private MOBResponseType type;
	private MOBResultWp resultWp;
	@JsonProperty("company")
	private MOBCompany ypDetail;
	@JsonProperty("yellowpages")
	private MOBResultYp resultYp;
	@JsonProperty("message")
	private String exceptionMessage;

	public MOBResult() {
		// jackson
	}

	private MOBResult(final MOBResponseType type) {
		super();
		this.type = type;
	}

	public MOBResult(final String exceptionMessage) {
		super();
		type = MOBResponseType.exception_response;
		this.exceptionMessage = exceptionMessage;
	}

	/**
	 * Overloads are chosen by the argument's static type, so a bare null literal is ambiguous and
	 * does not compile; pass a typed variable instead.
	 */
	public MOBResult(final MOBResultYp yellowPagesResult) {
		super();
		type = MOBResponseType.yp_response;
		resultYp = yellowPagesResult;
	}

	public MOBResult(final MOBCompany ypDetail) {
		super();
		type = MOBResponseType.yp_detail_response;
		this.ypDetail = ypDetail;
	}

	public MOBResult(final MOBResultWp whitePagesResult) {
		super();
		type = MOBResponseType.wp_response;
		resultWp = whitePagesResult;
	}

	public MOBResult(final MOBMultipleLocations multipleLocations) {
		super();
		type = MOBResponseType.multipleLocationsResponse;
		setMultipleLocations(multipleLocations);
	}

	public MOBResponseType getType() {
		return type;
	}

	public void setType(final MOBResponseType type) {
		this.type = type;
	}

	public MOBResultWp getResultWp() {
		return resultWp;
	}

	public void setResultWp(final MOBResultWp resultWp) {
		this.resultWp = resultWp;
	}

	public MOBMultipleLocations getMultipleLocations() {
		return multipleLocations;
	}

	public void setMultipleLocations(final MOBMultipleLocations multipleLocations) {
		this.multipleLocations = multipleLocations;
	}

	public MOBResultYp getResultYp() {
		return resultYp;
	}

	public void setResultYp(final MOBResultYp resultYp) {
		this.resultYp = resultYp;
	}

	public MOBCompany getYpDetail() {
		return ypDetail;
	}

	public void setYpDetail(final MOBCompany ypDetail) {
		this.ypDetail = ypDetail;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(final String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

}
