/*
 * Flattens one listed item into a view or click map, with every value turned into a string at
 * construction. The key for the item id depends on the page type stored on the application.
 * Category, ranking class, ranking-points flag, position and extra markers are each derived from
 * the item.
 */
package com.rensavel.analytics.gtm.mapper;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.rensavel.RensavelApplication;
import com.rensavel.entity.AdProperty;
import com.rensavel.entity.Item;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.utils.Utils;

import java.util.Map;

/**
 * Listing klasse
 */
public class GtmListing extends MapperBase {
	
	final static private String TAG = GtmListing.class.getSimpleName();
	
	private final String detailId;
	private final String Branche;
	/**
	 * Not final because the switch may not assign it. It stays null for any page type other than
	 * the three handled.
	 */
	private  String sIdOrNumberKey;
	private final String Reihungskategorie;
	private final String cst;
	private final String Position;
	private String additionals;

	
	public enum ListingEventType {
		REIHUNGSVIEW ("ReihungsView"),
		REIHUNGSCLICK ("ReihungsClick");
	
		public String mType;

		ListingEventType(String s) {
			this.mType = s;
		}

		@Override
		public String toString() {
			return mType;
		}
	};
	
	private final ListingEventType event;
	
	
	public GtmListing (Context context, Item item, int position, int totalposition, ListingEventType type) {

        // The Context's application object must be a RensavelApplication, or the cast fails.
        // YELLOW_PAGES falls through to OFFER_LIST, so both use "SID", while WHITE_PAGES uses
        // "number".
        PagesTypes pageType = ((RensavelApplication)context.getApplicationContext()).getCurrentPageType();
        switch (pageType) {
            case YELLOW_PAGES:
                case OFFER_LIST:sIdOrNumberKey = "SID";break;
            case WHITE_PAGES:sIdOrNumberKey = "number";break;
        }

		// Only totalposition goes into the map; for example, a totalposition of 7 gives "7".
		Position = "" + totalposition;
		
		this.event = type;
		this.detailId = item.getUid();

		// Branche is the first category's name only when the CAT property, its category list and
		// its first entry are all present. In every other case it is empty.
		if ( (item.getPropertyInfo(PropertyList.PropertyType.CAT)!=null) && (item.getPropertyInfo(PropertyList.PropertyType.CAT)
				.getCategories() != null) && (item.getPropertyInfo(PropertyList.PropertyType.CAT)
				.getCategories().get(0) != null)) {
			this.Branche =  item.getPropertyInfo(PropertyList.PropertyType.CAT)
				.getCategories().get(0).getName();
		} else {
			this.Branche = "";
		}

		// MOBSPON is matched ignoring case, and any other article type, null included, gives
		// BASIC.
		this.Reihungskategorie 		= "MOBSPON".equalsIgnoreCase(item.getAdPropValue(AdProperty.AdPropKey.ARTICLETYPEC)) ? "MOBSPON" : "BASIC";
		// Positive ranking points give "yes", while zero or negative points give "no".
		this.cst 					= item.getItemDetails().getRankingpoints() > 0 ? "yes" : "no";
		this.additionals = "name";
		// The localHero marker is added only to view events, so additionals is either
		// "name,localHero" or "name".
		if(event == ListingEventType.REIHUNGSVIEW && Utils.isLocalHeroCompany(item)){
			additionals+= ",localHero";
		}

	}
	
	@Override
	public Map<String,Object>getMap() {
		return DataLayer.mapOf(
					sIdOrNumberKey,		detailId, 
					"Branche",			Branche, 
					"Reihungskategorie",	Reihungskategorie,
					"cst",				cst,
					"additionals",       additionals,
                    "Position",			Position,
					"event",				event.toString()
					);
	}
}
