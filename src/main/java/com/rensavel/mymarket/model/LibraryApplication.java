/*
 * Declares the callbacks the library expects the host application to provide, reached by casting
 * the Android Application object, as the dialogs here do for merchant detail pages and the
 * reservation cart. It covers analytics, the search bar, login, cart navigation and detail pages
 * for merchants and products.
 */
package com.rensavel.mymarket.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import java.util.Map;

/**
 * Location for methods to connect the library with the application
 */
public interface LibraryApplication {

  public void analyticsPushData(Context context, Map<String, Object> properties);

  public void openSearchBar(FragmentActivity activity);

  public void openLoginActivity(FragmentActivity activity, String messageType);

  public void openMyMarketActivityFragmentCart(FragmentActivity activity, String sessionId);

  public void setSearchBarTitle(View view, String subtitle, boolean hasApps, boolean uploadFinished, FragmentActivity activity);

  public void startDetailPageYP(String referenceInfo, FragmentActivity activity);

  public void startDetailPageProduct(String sessionId, String productId, EDSPCartItem cartItem, FragmentActivity activity);



}
