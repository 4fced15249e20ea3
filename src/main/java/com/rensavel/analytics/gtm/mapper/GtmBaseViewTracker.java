/*
 * Builds the screenView map that each screen sends, holding the section, page type, detail page
 * name and the device language.
 */
package com.rensavel.analytics.gtm.mapper;

import com.google.android.gms.tagmanager.DataLayer;

import java.util.Locale;
import java.util.Map;

/**
 * Gtm placeholder for globalTrackingDimensions from every single screen
 * class to create map from every screen
 */

public class GtmBaseViewTracker extends MapperBase {
    private final String Section;
    private final String PageType;
    private final String DetailPageName;
    private final String Language;

    public GtmBaseViewTracker(String section, String pageType, String detailPageName) {
        Section=section;
        PageType = pageType;
        DetailPageName = detailPageName;
        // Language is read once here from the default locale, so a later locale change does not
        // reach this instance; for example a German default locale gives "de".
        Language = Locale.getDefault().getLanguage();
    }

    @Override
    public Map<String, Object> getMap() {
        // Every entry is a string, and the event name is always screenView whatever the section or
        // page type.
        return DataLayer.mapOf(
                "event", "screenView",
                "Section", Section,
                "PageType", PageType,
                "DetailPageName",DetailPageName,
                "Language",Language
        );
    }


}
