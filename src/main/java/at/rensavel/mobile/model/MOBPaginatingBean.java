/*
 * Carries paging query parameters; JAX-RS fills count and index from the request, and the getters
 * clamp them on read while the setters store raw values.
 */
package at.rensavel.mobile.model;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class MOBPaginatingBean {

	@DefaultValue("10")
	@QueryParam("count")
	private int paginatingResultPerPage = 10;

	@DefaultValue("0")
	@QueryParam("index")
	private int paginatingOffset = 0;

	public int getPaginatingResultPerPage() {
		// Counts outside 1..30 fall back to 10, e.g. 50 or 0 gives 10, while 25 stays 25.
		return paginatingResultPerPage > 0 && paginatingResultPerPage <= 30 ? paginatingResultPerPage : 10;
	}

	public void setPaginatingResultPerPage(final int paginatingResultPerPage) {
		this.paginatingResultPerPage = paginatingResultPerPage;
	}

	public int getPaginatingOffset() {
		return paginatingOffset < 0 ? 0 : paginatingOffset;
	}

	public void setPaginatingOffset(final int paginatingOffset) {
		this.paginatingOffset = paginatingOffset;
	}

}
