/*
 * Defines the services the app's process-wide object offers to the rest of the code: the shared
 * image loader, the current page type and offer sort order, the first-launch flag, and the
 * location manager. It also holds the latest list response for white pages, yellow pages and each
 * of the two offer sort orders.
 */
package com.rensavel;

import com.rensavel.entity.PagesResponse;
import com.rensavel.enums.PagesTypes;
import com.rensavel.enums.PagesTypesOffer;
import com.nostra13.universalimageloader.core.ImageLoader;

public interface ApplicationAPI {	
	public ImageLoader getImageLoader();
	public PagesTypes getCurrentPageType();
	public PagesTypesOffer getCurrentPageTypeForOffer();
	public void setCurrentPageType(PagesTypes currentPageType);
	public void setCurrentPageTypeforOffer(PagesTypesOffer currentPageTypeForOffer);
	public boolean isFirstLaunch();
	public PagesResponse getWhitePagesResponseData();
	public PagesResponse getYellowPagesResponseData();
	public PagesResponse getOfferByAutoPagesResponseData();
	public PagesResponse getOfferByDistPagesResponseData();
	public void setWhitePagesResponseData(PagesResponse whitePagesResponseData);
	public void setYellowPagesResponseData(PagesResponse yellowPagesResponseData);
	/**
	 * The add methods merge the incoming page into the response already held, while the set
	 * methods replace it.
	 */
	public void addWhitePagesResponseData(PagesResponse whitePagesResponseData);
	public void addYellowPagesResponseData(PagesResponse yellowPagesResponseData);
	public void setOfferByAutoPagesResponseData(PagesResponse offerPagesResponseData);
	public void setOfferByDistPagesResponseData(PagesResponse offerPagesResponseData);
	public RensavelLocationManager getRensavelLocationManager();
	
}
