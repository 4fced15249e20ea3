/*
 * Maps each kind of result tab to the string resource for its title, its main colour resource and
 * the fragment class shown in that tab. The reverse lookup by class lets code that holds only a
 * fragment class find its tab kind.
 */
package com.rensavel.enums;

import com.rensavel.R;
import com.rensavel.fragments.ResultOfferPagesListFragment;
import com.rensavel.fragments.ResultWhitePagesListFragment;
import com.rensavel.fragments.ResultYellowPagesListFragment;

public enum PagesTypes {

    YELLOW_PAGES(R.string.business, R.color.main_yellow, ResultYellowPagesListFragment.class),
    WHITE_PAGES(R.string.people, R.color.blue, ResultWhitePagesListFragment.class),
    OFFER_LIST(R.string.offer_tab, R.color.green_offer, ResultOfferPagesListFragment.class);

    private int stringId;
    private int colorId;
    private Class<?> tabFragmentClass;

    PagesTypes(int stringId, int mainColorId, Class<?> tabClass) {
        this.stringId = stringId;
        this.colorId = mainColorId;
        this.tabFragmentClass = tabClass;
    }

    public int getStringId() {
        return stringId;
    }

    public Class<?> getTabClass() {
        return tabFragmentClass;
    }

    public int getColorId() {
        return colorId;
    }

    /**
     * Compares classes by identity, so a subclass of a tab fragment does not match. Returns null
     * when no constant uses the given class.
     */
    public static PagesTypes getPagesTypesByClass(Class<?> fragmentClass) {
        for (PagesTypes pagesTypes : PagesTypes.values()) {
            if (pagesTypes.getTabClass() == fragmentClass) {
                return pagesTypes;
            }
        }
        return null;
    }

}
