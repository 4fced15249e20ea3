/*
 * Builds promotion view and click maps in a nested ecommerce form. The constructor picks where the
 * tracking strings come from by promotion type: the item's enclosure, its first offer's enclosure,
 * or the item's own ad properties. getMap then nests id, name, creative and position as a single
 * promotion under a key chosen by the event type. The fields are protected, so a subclass can fill
 * them directly and reuse getMap.
 */
package com.rensavel.analytics.gtm.mapper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tagmanager.DataLayer;
import com.rensavel.entity.AdProperty;
import com.rensavel.entity.Enclosure;
import com.rensavel.entity.Item;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.MapperPagesTypes;
import com.rensavel.utils.PagesHelper;

import java.util.ArrayList;
import java.util.Map;

public class GtmPromotionListing {
	final static private String TAG = GtmPromotionListing.class.getSimpleName();

	protected String Inseratennummer;
	protected String Advnummer;
	protected String Landingpage;
	protected String position;
	protected String creative;
	protected String name;
	protected String id;
	protected String event;
	protected String PromoKey;
	protected String Section;


	/**
	 * undefined is the type the no-arg constructor passes.
	 */
	public enum PromotionListingType 	{CATBAN, MOBSPON, TOPLOGO, VIDEO, OFFER, undefined};
	/**
	 * Each event holds two strings: the event name for the map and the key used inside ecommerce.
	 * For example, PROMOTIONVIEW gives event "promotionView", nested under "promoView".
	 */
	public enum PromotionEventType 		{
		  PROMOTIONVIEW ("promotionView" ,"promoView")
		, PROMOTIONCLICK("promotionClick","promoClick");


		public String mType;
		public String mPromoKey;
		
		private PromotionEventType(String s,String promoKey) {this.mType = s;this.mPromoKey=promoKey;}
				
		public String toString() {
			return mType;
		}
		public String promoKeyToString(){
			return mPromoKey;
		}
	};



	/**
	 * Passes a null context and item with the undefined type, which returns from the switch before
	 * anything is read, so every field stays null. A subclass constructor without an explicit
	 * super call runs this.
	 */
	public GtmPromotionListing () {
		this(null,null,PagesTypes.YELLOW_PAGES,PromotionListingType.undefined,PromotionEventType.PROMOTIONCLICK);
	}

	public GtmPromotionListing(Context context, Item item, PagesTypes pageType, PromotionListingType promoType, PromotionEventType eventType) {

		// CATBAN falls through to TOPLOGO's enclosure path. VIDEO and undefined return early, so
		// event, PromoKey and Section stay null for them. The default branch only logs, and the
		// event fields below are still set.
		switch (promoType) {
			case CATBAN:
			case TOPLOGO: 	setTrackingValuesFromEnclosure(context,item);break;
			case MOBSPON: 	setMobSponTrackingValues(context, item);break;
			case OFFER: 	setTrackingValuesFromEnclosureForOffers(context,item);break;
			case VIDEO:    	return;
            case undefined: return;
			default:		Log.e(TAG, "promoType not specified!");
		}


		
		this.event = eventType.toString();
		this.PromoKey = eventType.promoKeyToString();
		this.Section = MapperPagesTypes.getShortDescriptionForPageType(context, pageType);
	}

    private void setTrackingValuesFromEnclosureForOffers(Context context, Item item) {
        // Only the first offer is read, so the MYOFFERS property and at least one offer must
        // exist. Here Inseratennummer is the external system key with an "ESK_" prefix, not a
        // graphic number.
        Enclosure myOfferEnclosure=item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS).getMyOffers().get(0).getEnclosure();
        this.Inseratennummer=		"ESK_"+myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.ExternalSystemKey);
        this.Advnummer =			myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.ADV_NO);

        String adLink = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS).getMyOffers().get(0).getExternalLink();
        // For an external link, the landing page is the link's decoded "q" query parameter; for
        // example, a link ending in "?q=abc" gives "abc". Any other link gives an empty string.
        if (PagesHelper.isExternalLink(adLink)){
            String externalUrl = Uri.parse(adLink).getQueryParameter("q").toString();
            this.Landingpage =	externalUrl;
        } else {
            this.Landingpage = "";
        }


        this.id =					item.getUid();
        // %S upper-cases only the second value, so order number "12" and position "ab" give
        // "12-AB". A null order position prints as "NULL".
        this.name =					String.format("%s-%S", myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.ORDERNO), myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.ORDERPOS));
        this.creative =				myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.ARTICLETYPEC);
        this.position =				String.format("%s-%S", myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.HEADING), myOfferEnclosure.getAdPropValue(AdProperty.AdPropKey.LOCATION_KEY));

    }

    /**
     * Reads the same fields as the offer path, but from the item's own enclosure. The graphic
     * number is used unprefixed, and the landing page comes from PagesHelper's external URL when
     * the item link is external.
     */
    private void setTrackingValuesFromEnclosure(Context context, Item item) {
        this.Inseratennummer= 		item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.GRAFICNO);
        this.Advnummer =			item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.ADV_NO);
        this.Landingpage =			PagesHelper.isExternalLink(item.getLink()) ? PagesHelper.getExternalUrl(item.getLink()) : "";
        this.id =					item.getUid();
        this.name =					String.format("%s-%S", item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.ORDERNO), item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.ORDERPOS));
        this.creative =				item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.ARTICLETYPEC);
        this.position =				String.format("%s-%S", item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.HEADING), item.getEnclosure().getAdPropValue(AdProperty.AdPropKey.LOCATION_KEY));
    }

    /**
     * The values come straight from the item's ad properties rather than from an enclosure. The
     * formats match the enclosure path.
     */
    private void setMobSponTrackingValues(Context context, Item item) {
        this.Inseratennummer= 		item.getAdPropValue(AdProperty.AdPropKey.GRAFICNO);
        this.Advnummer =			item.getAdPropValue(AdProperty.AdPropKey.ADV_NO);
        this.Landingpage =			PagesHelper.isExternalLink(item.getLink()) ? PagesHelper.getExternalUrl(item.getLink()) : "";
        this.id =					item.getUid();
        this.name =					String.format("%s-%S", item.getAdPropValue(AdProperty.AdPropKey.ORDERNO), item.getAdPropValue(AdProperty.AdPropKey.ORDERPOS));
        this.creative =				item.getAdPropValue(AdProperty.AdPropKey.ARTICLETYPEC);
        this.position =				String.format("%s-%S", item.getAdPropValue(AdProperty.AdPropKey.HEADING), item.getAdPropValue(AdProperty.AdPropKey.LOCATION_KEY));
    }

    public Map<String,Object>getMap() {
		// The promotions list always holds exactly one entry, built from this instance's id, name,
		// creative and position.
		ArrayList<Map<String,Object>> promotionList = new ArrayList<>();

		promotionList.add(
				DataLayer.mapOf(
						"id",			id,
						"name",		name,
						"creative",	creative,
						"position",	position
				)
		);


		// The ecommerce block is keyed by PromoKey, so a view lands under promoView and a click
		// under promoClick.
		Map<String,Object> map=DataLayer.mapOf(

				"event",				event,
				"Inseratennummer",	Inseratennummer,
				"Advnummer",			Advnummer,
                "Landingpage",		Landingpage,
                "Section",		Section,
				"ecommerce", 			DataLayer.mapOf(
							PromoKey,	DataLayer.mapOf(
									"promotions", promotionList
							)
						)
		);

		
		return map;
	}
}
