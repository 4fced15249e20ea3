/*
 * Fills the inherited promotion fields from a video's ad properties instead of an item, so the
 * parent's getMap builds the same nested promotion map for videos.
 */
package com.rensavel.analytics.gtm.mapper;

import android.content.Context;

import com.rensavel.entity.AdProperty;
import com.rensavel.entity.RensavelVideos;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.MapperPagesTypes;

public class GtmPromotionVideo extends GtmPromotionListing {

	/**
	 * The implicit super() runs the parent's no-arg constructor first, which leaves every field
	 * null, so each field is assigned here. Unlike the item paths, the landing page is always
	 * empty and the promotion id is the video's SID ad property.
	 */
	public GtmPromotionVideo(Context context, PagesTypes pageType, PromotionListingType promoType, PromotionEventType eventType, RensavelVideos video) {
		this.event = eventType.toString();
		this.PromoKey = eventType.promoKeyToString();
		this.Section = MapperPagesTypes.getShortDescriptionForPageType(context, pageType);
		
		this.Inseratennummer= 		video.getAdPropValue(AdProperty.AdPropKey.GRAFICNO);
		this.Advnummer =			video.getAdPropValue(AdProperty.AdPropKey.ADV_NO);
		this.Landingpage =			"";
		this.id =					video.getAdPropValue(AdProperty.AdPropKey.SID); 	//id =	sid
		this.name =					String.format("%s-%S", video.getAdPropValue(AdProperty.AdPropKey.ORDERNO), video.getAdPropValue(AdProperty.AdPropKey.ORDERPOS));
		this.creative =				video.getAdPropValue(AdProperty.AdPropKey.ARTICLETYPEC);
		this.position =				String.format("%s-%S", video.getAdPropValue(AdProperty.AdPropKey.HEADING), video.getAdPropValue(AdProperty.AdPropKey.LOCATION_KEY));
	}
}
