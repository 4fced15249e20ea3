/*
 * Acts as the process-wide state holder and UI helper for the app. onCreate creates the location
 * manager, sets up the shared image loader, starts seeding the local suggestion table on a
 * background thread, and finally creates the state saver. The page-type setters and the
 * list-response setters and add methods call that saver's saveState, so they need onCreate to have
 * run first. Non-null responses are also reported to analytics through listAnalytics.
 * getPagesResponseForCurrentTab picks one held response from the page type, the offer sort order
 * and the branch response. The LibraryApplication callbacks open fragments and activities inside
 * the FragmentActivity they are given.
 */
package com.rensavel;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.rensavel.activities.LoginActivity;
import com.rensavel.activities.MyMarketCartActivity;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.analytics.gtm.GtmUtils;
import com.rensavel.communication.RensavelException;
import com.rensavel.communication.XMLDataParser;
import com.rensavel.entity.Enclosure;
import com.rensavel.entity.FRequest;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.entity.Product;
import com.rensavel.entity.Suggestion;
import com.rensavel.entity.SuggestionList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.enums.PagesTypesOffer;
import com.rensavel.fragments.AppIndexingFragmentContainer;
import com.rensavel.fragments.SearchBarFragment;
import com.rensavel.fragments.products.ProductDetailsFragment;
import com.rensavel.fragments.products.ProductsActivity;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.model.LibraryApplication;
import com.rensavel.suggestion.UserSuggestionDBHelper;
import com.rensavel.utils.AppIndexing;
import com.rensavel.utils.ApplicationStateSaver;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class RensavelApplication extends MultiDexApplication implements ApplicationAPI, LibraryApplication {
	
	public static final String TAG 	= RensavelApplication.class.getSimpleName();
	/**
	 * Preference key read by isFirstLaunch and written by setIsFirstLaunch.
	 */
	public static final String FIRST_LAUNCH = "first_launch";
	/**
	 * Starts on yellow pages, so getPagesResponseForCurrentTab returns the yellow response until
	 * setCurrentPageType changes the type.
	 */
	private PagesTypes            mCurrentPageType = PagesTypes.YELLOW_PAGES;
	/**
	 * Null means no sort order has been chosen. getCurrentPageTypeForOffer and
	 * getPagesResponseForCurrentTab then fall back to whichever offer response is held, checking
	 * distance first.
	 */
	private PagesTypesOffer		  mCurrentPageTypeOffer = null;
	/**
	 * Created on first use by getTracker and reused afterwards.
	 */
	private Tracker               mTracker 		= null;
	private PagesResponse 		  whitePagesResponseDataFull;
	private PagesResponse  		  yellowPagesResponseDataFull;
	private PagesResponse  		  offerByAutoPagesResponseDataFull;
	private PagesResponse 	      offerByDistPagesResponseDataFull;
	/**
	 * When non-null, this response takes precedence over every page type in
	 * getPagesResponseForCurrentTab. Its setter does not call saveState, and resetAllResponses
	 * does not clear it.
	 */
	private PagesResponse         branchPagesResponse;
	/**
	 * Plain holder. resetAllResponses clears it, and its setter does not call saveState.
	 */
	private PagesResponse         cityListResponse;
	/**
	 * Created at the end of onCreate; the setters for page type, offer type and list responses
	 * call saveState on it.
	 */
	private ApplicationStateSaver applicationStateSaver;
	/**
	 * Only stored here; callers set and read it.
	 */
	private boolean               isLocationInUse;


	/**
	 * Filled through compareAndSet(null, ...), so the first manager stored stays in place.
	 * getRensavelLocationManager returns null until onCreate has stored one.
	 */
	private final AtomicReference<RensavelLocationManager> mRensavelLocationManager = new AtomicReference<>();
	
	@Override
	public void onCreate() {
		super.onCreate();

		Log.i("RensavelApplication.onCreate", "onCreate");
		final RensavelLocationManager loc = new RensavelLocationManager();
		// Stores loc only while the slot is still empty.
		mRensavelLocationManager.compareAndSet(null, loc);

		// The ImageLoader singleton must be initialized before any caller of getImageLoader
		// displays an image.
		initImageCache();

		// Returns at once when seeding is needed, because the file and database work runs on its
		// own thread.
		initLocalSuggestionStorage();
		
		// Must stay in onCreate, ahead of any setter call; a setter running before this line would
		// reach a null saver.
		applicationStateSaver = new ApplicationStateSaver(this);
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one tracker.
	 */
	synchronized Tracker getTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// enter verbode logging
			if (Utils.isInTestMode(this)) {
				analytics.getLogger().setLogLevel(0);
			}

			// Built from the analytics ID resource and cached, so every later call returns this
			// same tracker.
			mTracker = analytics.newTracker(R.string.google_analytics_id);
		}
		return mTracker;
	}

	private void initImageCache(){
		// Default options for every load that passes no options of its own. Images are cached in
		// memory and on disk, the loading drawable shows while fetching, each load waits 100 ms
		// before starting, and the image fades in over 300 ms.
		final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
															.cacheInMemory()
															.cacheOnDisc()
															.showStubImage( R.drawable.loading )
															.showImageForEmptyUri(getResources().getColor(android.R.color.transparent))
															.delayBeforeLoading(100)
															.displayer(new FadeInBitmapDisplayer(300))
															.build();

		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
															.defaultDisplayImageOptions(defaultOptions)
															.build();

		ImageLoader.getInstance().init(config);
	}

	private void initLocalSuggestionStorage() {
		UserSuggestionDBHelper helper = new UserSuggestionDBHelper(getApplicationContext());
		// The seeding thread starts only when isLocalSuggestionTableNotEmpty returns false.
		if (!helper.isLocalSuggestionTableNotEmpty()) {
			// Reading the resource and inserting rows happen off the calling thread, so onCreate
			// does not wait for them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("Pelkin", "initLocalSuggestionStorage run start");
					InputStream is = getResources().openRawResource(R.raw.local_suggestions);
					Writer writer = new StringWriter();

					// Copies up to 1024 chars per read into the StringWriter, until read returns
					// -1 at the end of the stream.
					char[] buffer = new char[1024];
					try {
						Reader reader = null;
						try {
							reader = new BufferedReader(
									new InputStreamReader(is, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int n;
						try {
							while ((n = reader.read(buffer)) != -1) {
								writer.write(buffer, 0, n);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String jsonString = writer.toString();

					// The text read above is parsed into a new SuggestionList instance. Any parse
					// or instantiation failure is printed and leaves suggestionList null, so
					// nothing is inserted.
					XMLDataParser parser = new XMLDataParser();
					SuggestionList suggestionList = null;
					try {
						suggestionList = parser.parse(jsonString, SuggestionList.class.newInstance());
					} catch (RensavelException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					if (suggestionList != null) {
						// A separate helper, closed in the finally below along with its database.
						UserSuggestionDBHelper helper = new UserSuggestionDBHelper(getApplicationContext());
						SQLiteDatabase db = helper.getWritableDatabase();
						// All inserts share one transaction. If insertOrThrow throws,
						// setTransactionSuccessful is never reached, so endTransaction rolls back
						// every row inserted so far.
						db.beginTransaction();
						try {
							// One ContentValues is reused for all rows. Each put overwrites the
							// same two keys, so every insert writes only the current suggestion's
							// name and priority.
							ContentValues values = new ContentValues();
							for (Suggestion suggestion : suggestionList.getSuggestions()) {
								values.put("suggestion", suggestion.getName());
								values.put("priority", Integer.valueOf(suggestion.getPriority()));
								db.insertOrThrow("local_suggestion", null, values);
							}
							db.setTransactionSuccessful();
						} finally {
							// Ends the transaction first, then closes the database and the helper.
							db.endTransaction();
							db.close();
							helper.close();
						}
					}

					Log.d("Pelkin", "initLocalSuggestionStorage run end");
				}
			}).start();
		}
	}

	@Override
	public ImageLoader getImageLoader(){
		// Returns the singleton configured in initImageCache.
		return ImageLoader.getInstance();
	}
	
	public boolean isFirstLaunch(){
		final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		// An absent key yields true, so every launch counts as the first until
		// setIsFirstLaunch(false) stores the key.
		return pre.getBoolean(FIRST_LAUNCH, true);
	}
	
	public void setIsFirstLaunch(final boolean isFirstLaunch){
		final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor e = pre.edit();
		e.putBoolean(FIRST_LAUNCH, isFirstLaunch);
		// commit writes the preference synchronously on the calling thread.
		e.commit();
	}
		
	public RensavelLocationManager getRensavelLocationManager(){
		return mRensavelLocationManager.get();
	}

	public boolean isLocationInUse() {
		return isLocationInUse;
	}

	public void setIsLocationInUse(final boolean isLocationInUse) {
		this.isLocationInUse = isLocationInUse;
	}
		
	@Override
	public PagesTypes getCurrentPageType() {
		return mCurrentPageType;
	}

	@Override
	public void setCurrentPageType(final PagesTypes currentPageType) {
		this.mCurrentPageType = currentPageType;
		// Each change is persisted at once through the state saver.
		applicationStateSaver.saveState();
	}
	
	@Override
	public PagesTypesOffer getCurrentPageTypeForOffer(){
		// When no sort order is set, the value is derived from the held responses without being
		// stored. For example, with only the auto response held it returns OFFER_SORT_BY_AUTO, and
		// with neither held it returns null.
		if(mCurrentPageTypeOffer == null) {
			if(offerByDistPagesResponseDataFull != null)
				return PagesTypesOffer.OFFER_SORT_BY_DIST;
			else 
				if(offerByAutoPagesResponseDataFull != null)
					return PagesTypesOffer.OFFER_SORT_BY_AUTO;
				else 
					return null;
		}
		return mCurrentPageTypeOffer;
	}
	
	@Override
	public void setCurrentPageTypeforOffer(final PagesTypesOffer currentPageTypeForOffer) {
		this.mCurrentPageTypeOffer = currentPageTypeForOffer;
		// Persists the chosen sort order immediately.
		applicationStateSaver.saveState();
	}
	
	@Override
	public PagesResponse getWhitePagesResponseData() {
		return whitePagesResponseDataFull;
	}

	@Override
	public PagesResponse getYellowPagesResponseData() {
		return yellowPagesResponseDataFull;
	}

	@Override
	public PagesResponse getOfferByAutoPagesResponseData() {
		return offerByAutoPagesResponseDataFull;
	}

	@Override
	public PagesResponse getOfferByDistPagesResponseData() {
		return offerByDistPagesResponseDataFull;
	}

	@Override
	public void setWhitePagesResponseData(final PagesResponse whitePagesResponseDataFull) {
		this.whitePagesResponseDataFull = whitePagesResponseDataFull;
		applicationStateSaver.saveState();
		// Analytics only runs for a non-null response, because listAnalytics dereferences the
		// response's channel.
		if(whitePagesResponseDataFull!=null)
			listAnalytics(PagesTypes.WHITE_PAGES);
	}

	/**
	 * The response for the given type must be non-null and have a channel. OFFER_LIST reports the
	 * offer response held, distance first; both sort orders hold the same offers.
	 */
	private void listAnalytics(PagesTypes pagesType) {
		switch (pagesType) {
		case WHITE_PAGES:
			AnalyticsFacade.sendWpList(this, whitePagesResponseDataFull.getChannel().getItems());
			break;
		case YELLOW_PAGES:
			AnalyticsFacade.sendYpList(this, yellowPagesResponseDataFull.getChannel().getChannelInfo().getMobsponAdvertisements(), yellowPagesResponseDataFull.getChannel().getItems(), yellowPagesResponseDataFull.getChannel().getChannelInfo().getCategoryBanner());
			break;
		case OFFER_LIST:
			// Both offer setters report through this branch. Setting the auto response while a
			// distance response is held therefore reports the distance response's items.
			PagesResponse offers = offerByDistPagesResponseDataFull != null ? offerByDistPagesResponseDataFull : offerByAutoPagesResponseDataFull;
			AnalyticsFacade.sendYpList(this, offers.getChannel().getChannelInfo().getMobsponAdvertisements(), offers.getChannel().getItems(), offers.getChannel().getChannelInfo().getCategoryBanner());
			break;
		default:
			Log.e(TAG, "pages type not specified!");
			break;
		}
	}

	@Override
	public void setYellowPagesResponseData(final PagesResponse yellowPagesResponseDataFull) {
		this.yellowPagesResponseDataFull = yellowPagesResponseDataFull;
		applicationStateSaver.saveState();
		// Clearing the response with null saves state but sends no analytics.
		if(yellowPagesResponseDataFull!=null)
			listAnalytics(PagesTypes.YELLOW_PAGES);
	}

	@Override
	public void addWhitePagesResponseData(final PagesResponse whitePagesResponseData) {
		// New items are appended when a response is already held; otherwise the incoming page
		// becomes the held response.
		if(whitePagesResponseDataFull != null)
			whitePagesResponseDataFull.getChannel().getItems().addAll(whitePagesResponseData.getChannel().getItems());
		else
			whitePagesResponseDataFull = whitePagesResponseData;
		// Analytics gets the whole merged list, not just the new page. For example, 20 held items
		// plus 20 incoming ones sends 40. The incoming response must be non-null with a channel,
		// since both branches end in listAnalytics.
		applicationStateSaver.saveState();
		listAnalytics(PagesTypes.WHITE_PAGES);
	}

	@Override
	public void addYellowPagesResponseData(final PagesResponse yellowPagesResponseData) {
		// Appends in place to the items list of the held response object; a first page is held as
		// given.
		if(yellowPagesResponseDataFull != null)
			yellowPagesResponseDataFull.getChannel().getItems().addAll(yellowPagesResponseData.getChannel().getItems());
		else
			yellowPagesResponseDataFull = yellowPagesResponseData;
		applicationStateSaver.saveState();
		// Reports the full merged yellow-pages list, with the channel's advertisements and
		// category banner.
		listAnalytics(PagesTypes.YELLOW_PAGES);
	}

	@Override
	public void setOfferByAutoPagesResponseData(final PagesResponse offerByAutoPagesResponseData) {
		this.offerByAutoPagesResponseDataFull = offerByAutoPagesResponseData;
		applicationStateSaver.saveState();
		// A null argument clears the auto response and skips analytics.
		if(offerByAutoPagesResponseData!=null)
			listAnalytics(PagesTypes.OFFER_LIST);
	}

	@Override
	public void setOfferByDistPagesResponseData(final PagesResponse offerByDistPagesResponseData) {
		this.offerByDistPagesResponseDataFull = offerByDistPagesResponseData;
		applicationStateSaver.saveState();
		// A null argument clears the distance response and skips analytics.
		if(offerByDistPagesResponseData!=null)
			listAnalytics(PagesTypes.OFFER_LIST);
	}

	public void setBranchResponse(PagesResponse branchPagesResponse){
		// Neither saves state nor reports analytics.
		this.branchPagesResponse = branchPagesResponse;
	}

	public PagesResponse getBranchPagesResponse(){
		return branchPagesResponse;
	}

	public void setCityListResponse(PagesResponse cityListResponse){
		this.cityListResponse = cityListResponse;
	}

	public PagesResponse getCityListResponse(){
		return cityListResponse;
	}
		
	/**
	 * Picks the response in this order: the branch response if set, otherwise the response for the
	 * current page type. For OFFER_LIST with no sort chosen, it takes the distance response, then
	 * the auto response, then null.
	 */
	public PagesResponse getPagesResponseForCurrentTab(){
		PagesResponse responseForCurrentTab = null;
		if(branchPagesResponse == null) {
			switch (mCurrentPageType) {
				case WHITE_PAGES:
					responseForCurrentTab = getWhitePagesResponseData();
					break;
				case YELLOW_PAGES:
					responseForCurrentTab = getYellowPagesResponseData();
					break;
				case OFFER_LIST:
					// Same fallback order as getCurrentPageTypeForOffer, with a warning logged.
					if (mCurrentPageTypeOffer == null) {
						Log.w(TAG, "getPagesResponseForCurrentTab - offer type is null!!");
						if (offerByDistPagesResponseDataFull != null)
							responseForCurrentTab = offerByDistPagesResponseDataFull;
						else if (offerByAutoPagesResponseDataFull != null)
							responseForCurrentTab = offerByAutoPagesResponseDataFull;
						else
							responseForCurrentTab = null;
					} else {
						switch (mCurrentPageTypeOffer) {
							case OFFER_SORT_BY_DIST:
								responseForCurrentTab = getOfferByDistPagesResponseData();
								break;
							case OFFER_SORT_BY_AUTO:
								responseForCurrentTab = getOfferByAutoPagesResponseData();
								break;
							default:
								Log.w(TAG, "getPagesResponseForCurrentTab - no current offer type available!");
								break;
						}
					}
					break;
				default:
					Log.e(TAG, "getPagesResponseForCurrentTab - Page type not specified!");
					break;
			}
		} else {
			// The branch response wins even when a page-type response is held.
			responseForCurrentTab = branchPagesResponse;
		}
		return responseForCurrentTab;
	}

	/**
	 * Each null setter saves state and skips analytics, so saveState runs four times here. The
	 * branch response is left in place.
	 */
	public void resetAllResponses(){
		setWhitePagesResponseData(null);
		setYellowPagesResponseData(null);
		setOfferByAutoPagesResponseData(null);
		setOfferByDistPagesResponseData(null);
		setCityListResponse(null);
	}

	@Override
	public void startDetailPageYP(String eId, final FragmentActivity fragmentActivity ) {
		FragmentManager   					fragmentManager;
		FragmentTransaction 				transaction;
		// Adds the indexing container to main_container before deep linking into
		// main_container_detail.
		fragmentManager = fragmentActivity.getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.main_container, new AppIndexingFragmentContainer());
		transaction.commit();
		// Runs the commit right away instead of later, so the container fragment is added before
		// startDeeplinking is called.
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();

		final String appUriHost = getString(R.string.base_url);
		StringBuilder ypDetailPath = new StringBuilder();
		ypDetailPath.append("rensavel/gelbe-seiten/detail/");
		ypDetailPath.append(eId);
		ypDetailPath.append("/");
		// The link is the base_url string followed by the yellow-pages detail path. For example,
		// eId "123" produces base_url + "rensavel/gelbe-seiten/detail/123/".
		AppIndexing.startDeeplinking(fragmentActivity, appUriHost+ypDetailPath,R.id.main_container_detail);
	}


	@Override
	public void startDetailPageProduct(String wpProductId, String rensavelCryptedSid, EDSPCartItem edspDetailedProductsItem, FragmentActivity fragmentActivity){
			// The Item carries only the product ID as its title. The Product is filled from the
			// cart item for ProductDetailsFragment.
			Item item = new Item();
			item.setTitle(wpProductId);
			Product product = new Product();
			product.setTitle(edspDetailedProductsItem.getName());
			product.setBrand(edspDetailedProductsItem.getBrand());
			// getPrice must not return null here, since its doubleValue is what Product stores.
			product.setPrice(edspDetailedProductsItem.getPrice().doubleValue());
			Enclosure enclosure = new Enclosure();
			enclosure.setUrl(edspDetailedProductsItem.getThumbnailLink());
			product.setEnclosure(enclosure);
			product.setFrequests(new ArrayList<FRequest>());
			// A single request of type productDetail points at the cart item's detail link.
			FRequest fRequest = new FRequest();
			fRequest.setType("productDetail");
			fRequest.setReqQstr(edspDetailedProductsItem.getLinkToProductDetail());
			fRequest.setReqVStr("productDetail");
			product.getFrequests().add(fRequest);
			Intent intent = new Intent(fragmentActivity, ProductsActivity.class);
			// The fragment extra names the class that ProductsActivity is to show.
			intent.putExtra("fragment", ProductDetailsFragment.class.getName());
			intent.putExtras(ProductDetailsFragment.setBundle(item, product));
			ProductsActivity.startActivity(fragmentActivity, intent);
	}
	
	@Override
	public void setSearchBarTitle(final View v, final String titleText, final boolean showBackButton, final boolean showSearchIcon, final FragmentActivity fragmentActivity) {
		// for the SearchBar
		final View view = getMainContentWrapper(v);

		if (view != null) {
			if(view.getId() == R.id.main_container_wrapper) {
				final View searchText    = view.findViewById(R.id.search_text);
				searchText.setVisibility(View.GONE);

				final View searchBtn = view.findViewById(R.id.open_search_button);
				if (showSearchIcon) {
					searchBtn.setVisibility(View.VISIBLE);
				} else {
					searchBtn.setVisibility(View.GONE);
				}

				final View tb = view.findViewById(R.id.navigationdrawer_toggle);
				final View backIV = view.findViewById(R.id.goBackButton);
				// The back button and the drawer toggle replace each other. Each call with
				// showBackButton sets a fresh listener that pops the back stack immediately.
				if (showBackButton) {
					tb.setVisibility(View.GONE);
					backIV.setVisibility(View.VISIBLE);
					backIV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							fragmentActivity.getSupportFragmentManager().popBackStackImmediate();
							return;
						}
					});
				} else {
					tb.setVisibility(View.VISIBLE);
					backIV.setVisibility(View.GONE);
				}

				// for My Market Cart Button
				final View actionBtn = view.findViewById(R.id.action_btn);
				actionBtn.setVisibility(View.GONE);

				// for showing the title
				final TextView titleTxt = (TextView) view.findViewById(R.id.search_title);
				titleTxt.setVisibility(View.VISIBLE);
				titleTxt.setText(titleText);
			} else {
				Log.w("", "main_container_wrapper not found!");
			}
		} else {
			Log.w("", "main_container_wrapper not found!");
		}
	}

	// walks up the view hierarchy to the main container wrapper, null if not found
	private View getMainContentWrapper(final View v) {
		// v itself is never tested; the search starts at its parent and stops at the first
		// ancestor whose ID is main_container_wrapper.
		View view = null;
		if(v.getParent() != null) {
			view = (View) v.getParent();

			while(view != null && view.getId() != R.id.main_container_wrapper ) {
				view = (View) view.getParent();
			}
		}
		return view;
	}

	@Override
	public void openSearchBar(final FragmentActivity fragmentActivity) {
		final FragmentManager fm = fragmentActivity.getSupportFragmentManager();

		final FragmentTransaction transact = fm.beginTransaction();
		// A search fragment that is already registered and detached is reattached. In every other
		// case a new one is added to overlay_content under the same tag and put on the back stack,
		// so Back removes it.
		final SearchBarFragment searchFragment = (SearchBarFragment) fm.findFragmentByTag(SearchBarFragment.TAG);

		if(searchFragment != null && searchFragment.isDetached()) {
			transact.attach(searchFragment);
		} else {
			final SearchBarFragment searchBarFragment = new SearchBarFragment();
			transact.add(R.id.overlay_content, searchBarFragment,
					SearchBarFragment.TAG);
			transact.addToBackStack(SearchBarFragment.TAG);
		}
		transact.commit();
	}

	@Override
	public void openLoginActivity(final FragmentActivity fragmentActivity, String curCartId) {
		final Intent intentToOpenLoginActivity = new Intent(fragmentActivity, LoginActivity.class);
		// The cart ID reaches LoginActivity under its EXTRA_KEY_CART_ID key.
		intentToOpenLoginActivity.putExtra(LoginActivity.EXTRA_KEY_CART_ID,curCartId);
		fragmentActivity.startActivity(intentToOpenLoginActivity);
	}

	@Override
	public void openMyMarketActivityFragmentCart(FragmentActivity fragmentActivity, String curCartId) {
		final Intent intent = new Intent(fragmentActivity, MyMarketCartActivity.class);
		// The cart ID travels in the sessionId extra, and fragmentType CART selects the cart view.
		intent.putExtra("sessionId", curCartId);
		intent.putExtra("fragmentType", MyMarketFragment.FragmentType.CART);
		fragmentActivity.startActivity(intent);
	}

	@Override
	public void analyticsPushData(final Context context, Map<String, Object> values){
		// The map is passed to GtmUtils.PushMap as given.
		GtmUtils.PushMap(context, values);
	}

}
