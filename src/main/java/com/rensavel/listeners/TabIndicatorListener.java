/*
 * Receives the current page type and a total count per page type.
 */
package com.rensavel.listeners;

import com.rensavel.enums.PagesTypes;

public interface TabIndicatorListener {

	void setCurrentPageType(final PagesTypes pagesTypes);

	void setTabCount(final PagesTypes pagesTypes, final int totalCount);

}
