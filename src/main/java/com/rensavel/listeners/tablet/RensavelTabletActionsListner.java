/*
 * Operations the tablet activity offers its listeners and fragments. They cover starting searches,
 * updating the map and result lists, saving and restoring page states, the progress dialog, the
 * expand button, opening item details and loading further result pages. Listeners in this package
 * get an implementer either passed in or by casting their activity.
 */
package com.rensavel.listeners.tablet;

import com.rensavel.activities.tablet.ActionBarViewHolder;
import com.rensavel.entity.Item;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.OnCompleteLoadPagesListener;

public interface RensavelTabletActionsListner {
    public void onSearch();
    public void updateMapFragment();
    public void provideWpOrYpStates();
    public void showExpandButton();
    public void hideExpandButton();
    public void setWhatSearch(String what);
    public void setWhereSearch(String where);
    public void removeYellowPagesState();
    public void restoreStates();
    public void openDetails(PagesTypes pageTypes, Item item, int position);
    public ActionBarViewHolder getActionBarViewHolder();
    public void setMapCenteredToUserLocation(boolean value);
    public void selectListViewItem(int position, Item item);
    public void invalidateOptionsMenu();
    public void showCurrentList();
    public void dismissProgressDialog();
    public String getCameFrom();
    public void setCameFrom(String cameFrom);
    public boolean isHiddenState();
    public void loadMorePages(OnCompleteLoadPagesListener onCompleteLdPgListener, PagesTypes pagesTypes, int pageNumber);
}
