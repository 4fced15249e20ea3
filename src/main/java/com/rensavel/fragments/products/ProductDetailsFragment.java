/*
 * Shows one e-commerce product of an item: an image gallery, title, brand and price text, reserve
 * and shop buttons, marketing bullets and a table of product properties. setBundle or
 * setBundleAddProduct build the arguments, and parseBundle reads them back into mItem, mProduct
 * and the add-product flag. When updateData gets a details response, it swaps in the first product
 * of the item's ECOMM property, and setProductData redraws every section in a fixed order. Cart
 * adds from the reserve button, or the one-time add in onViewCreated, go through addProduct.
 * addProduct splits the product uid into two ids, starts an AddItemTask and logs an analytics
 * event.
 */
package com.rensavel.fragments.products;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartItems;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.Action;
import com.rensavel.entity.ActionType;
import com.rensavel.entity.ECommMarketingInfo;
import com.rensavel.entity.Enclosure;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.Product;
import com.rensavel.entity.ProductInfo;
import com.rensavel.entity.PropertyList;
import com.rensavel.fragments.details.DetailHeaderview;
import com.rensavel.mymarket.task.AddItemTask;
import com.rensavel.mymarket.utils.AnalyticsUtil;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.SessionUtil;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.UIViewHandler;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ProductDetailsFragment extends ProductBaseFragment
{
	public static final String TAG = ProductDetailsFragment.class.getSimpleName();

	public static final String PRODUCT = "product_item";

	/**
	 * Bundle key whose TRUE value makes onViewCreated put the product into the cart once, with no
	 * click.
	 */
	public static final String ADD_PRODUCT = "ADD_PRODUCT";

	private Product mProduct = null;

	/**
	 * Copied from the ADD_PRODUCT argument in parseBundle and reset to false after the first add.
	 */
	private boolean addProduct = false;

	@Override
	protected int getLayoutId()
	{
		return R.layout.products_detail_main;
	}

	@Override
	protected String getProductUrl()
	{
		return mProduct.getProductDetailURL();
	}

	/**
	 * Arguments for parseBundle, which reads them back under the same ITEM and PRODUCT keys.
	 */
	public static Bundle setBundle( Item i, Product product )
	{
		Bundle args = new Bundle();
		args.putSerializable( PRODUCT, product );
		args.putSerializable( ITEM, i );

		return args;
	}

	/**
	 * Same arguments as setBundle plus ADD_PRODUCT = TRUE, so the fragment adds the product to the
	 * cart as soon as its view is created.
	 */
	public static Bundle setBundleAddProduct( Item i, Product product )
	{
		Bundle args = new Bundle();
		args.putSerializable( PRODUCT, product );
		args.putSerializable( ITEM, i );
		args.putSerializable( ADD_PRODUCT, Boolean.TRUE );

		return args;
	}

	@Override
	protected void parseBundle()
	{

		mItem = (Item) getArguments().getSerializable( ITEM );
		mProduct = (Product) getArguments().getSerializable( PRODUCT );
		Serializable addProductObject = getArguments().getSerializable( ADD_PRODUCT );

		// Bundles from setBundle have no ADD_PRODUCT entry, so getSerializable returns null and
		// the flag keeps its false default.
		if( addProductObject != null )
			addProduct = (Boolean) addProductObject;

	}

	@Override
	public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		// Runs after super.onViewCreated, so the view hierarchy with the quantity spinner already
		// exists when it is read here.
		if( addProduct )
		{
			Spinner quantity = (Spinner) getView().findViewById( R.id.productQuantity );
			addProduct( this.mProduct, Integer.valueOf( (String) quantity.getSelectedItem() ), getActivity() );
			// Added once only; a recreated view must not add it again.
			addProduct = false;
			// Removing the key as well means a later parseBundle on these same arguments leaves
			// the flag false.
			getArguments().remove( ADD_PRODUCT );
		}
	}

	@Override
	protected void updateData( PagesDetailsResponse aPagesDetailsResponse )
	{
		// The product comes from mItem, not from the response argument: the first entry of the
		// ECOMM products list, so an empty list makes get(0) throw.
		mProduct = mItem.getPropertyInfo( PropertyList.PropertyType.ECOMM ).getProducts().get( 0 );
		setProductData();
	}

	@Override
	protected void setProductData()
	{
		View view = getView();
		// With no product, every section is left as it is; otherwise the order is images, main
		// texts, buttons, then the property table.
		if (mProduct!=null) {
			setProductImages( view, mProduct );
			setMainDetails( view );
			setButtons( view );
			setProductInfos( view );
		}
	}



	@Override
	public void completedWithResult( PagesDetailsResponse result )
	{
		super.completedWithResult( result );
		// After the base handling, the search bar and header are rebuilt against the current
		// mItem.
		mProductSearchBar = new ProductsSearchBarView( getView(), mItem );
		DetailHeaderview detailHeaderView = new DetailHeaderview();
		detailHeaderView.setView( mItem, getView(), -1 );
	}

	/** setMainDetails **/

	private void setMainDetails( View v )
	{
		TextView productTitle = (TextView) v.findViewById( R.id.product_title );
		UIViewHandler.setValueAndViewVisibility( productTitle, mProduct.getTitle() );

		TextView productBrand = (TextView) v.findViewById( R.id.product_brand );
		UIViewHandler.setValueAndViewVisibility( productBrand, mProduct.getBrand() );

		// Defaults to the euro sign; any currency containing "EUR" in any case keeps it, others
		// are shown verbatim, e.g. "eur" gives the euro sign and "CHF" gives "CHF".
		String curr = "\u20ac";
		if( mProduct.getCurrency() != null && !mProduct.getCurrency().toUpperCase( Locale.ENGLISH ).contains( "EUR" ) )
		{
			curr = mProduct.getCurrency();
		}

		String productPrice = "";
		String formattedPrice = "";
		// A null price, or one at or below -1.00, shows the price-on-request text instead, e.g.
		// -1.0 gives that text while -0.5 is still formatted.
		if( mProduct.getPrice() != null && !( mProduct.getPrice() <= -1.00 ) )
		{
			String fromPrice = "";
			// getFromPrice is a nullable Boolean; only an explicit true adds the "ab " prefix
			// before the formatted price.
			if( mProduct.getFromPrice() != null && mProduct.getFromPrice() )
			{
				fromPrice = "ab ";
			}
			// The price_format resource receives the currency first and the formatted amount
			// second.
			formattedPrice = String.format( getString( R.string.price_format ), curr, Utils.formatPrice( mProduct.getPrice() ) );
			productPrice = String.format( "%s%s", fromPrice, formattedPrice );
		}
		else
		{
			productPrice = getString( R.string.price_on_request );
		}
		TextView productPriceTextView = (TextView) v.findViewById( R.id.product_price );
		UIViewHandler.setValueAndViewVisibility( productPriceTextView, productPrice );

		TextView productShortDescription = (TextView) v.findViewById( R.id.product_description );
		// The description is only set when checkExpression returns true for a product that has
		// ProductInfo.
		if( UIViewHandler.checkExpression( productShortDescription, mProduct != null && mProduct.getProductInfo() != null ) )
		{
			UIViewHandler.setValueAndViewVisibility( productShortDescription, mProduct.getProductInfo().getDescription() );
		}

		TextView productDescriptionExtended = (TextView) v.findViewById( R.id.product_note_extended );
		if( UIViewHandler.checkExpression( productDescriptionExtended, mProduct != null && mProduct.getProductInfo() != null ) )
		{
			UIViewHandler.setValueAndViewVisibility( productDescriptionExtended, mProduct.getProductInfo().getMerchantInfo() );
		}
	}

	/** setButtons **/

	View.OnClickListener reserveButtonListener = new View.OnClickListener()
	{
        @Override
        public void onClick( View v )
		{
			// The spinner is read at click time, so the quantity currently selected is the one
			// sent to addProduct.
			Spinner quantity = (Spinner) getView().findViewById( R.id.productQuantity );
			addProduct( mProduct, Integer.valueOf( (String) quantity.getSelectedItem() ), getActivity() );
		}
	};

	View.OnClickListener shopButtonListener = new View.OnClickListener()
	{
        @Override
        public void onClick( View v )
		{
			// Does nothing when the product has no shop URL.
			if( !TextUtils.isEmpty( mProduct.getProductShopURL() ) )
			{
				PagesHelper.openURLinBrowser( v.getContext(), mProduct.getProductShopURL() );
			}

		}
	};

	private void setButtons( View v )
	{
		TextView btnShop = (TextView) v.findViewById( R.id.product_shop_button );
		TextView btnShop2 = (TextView) v.findViewById( R.id.product_shop_button2 );
		TextView btnReserve = (TextView) v.findViewById( R.id.reserve_button );
		Spinner quantity = (Spinner) v.findViewById( R.id.productQuantity );

		// Spinner entries come from CommonUtil.getQuantityArray; both cart paths parse the
		// selected entry with Integer.valueOf, so entries must be numeric strings.
		ArrayAdapter<String> quantityAdapter = new ArrayAdapter<String>(
			getActivity(),
			android.R.layout.simple_spinner_item,
			CommonUtil.getQuantityArray() );
		quantity.setAdapter( quantityAdapter );

		quantityAdapter.getPosition( "1" );

		// The reserve button, quantity label and spinner appear only for a reservable product on a
		// non-tablet device.
		if( mProduct.isReservable() && !getResources().getBoolean( R.bool.isTablet ) )
		{
			btnReserve.setOnClickListener( reserveButtonListener );
			btnReserve.setVisibility( View.VISIBLE );
			v.findViewById( R.id.quantity_text ).setVisibility( View.VISIBLE );
			quantity.setVisibility( View.VISIBLE );
			// a reservable product shows only the second shop button
			btnShop.setVisibility( View.GONE );
			btnShop2.setVisibility( View.VISIBLE );
			btnShop2.setOnClickListener( shopButtonListener );
		}
		else
		{
			btnReserve.setVisibility( View.GONE );
			v.findViewById( R.id.quantity_text ).setVisibility( View.GONE );
			quantity.setVisibility( View.GONE );

			// A product that is not reservable gets a notice only when the item itself has an
			// enabled reservation action, again only off tablets.
			if( isCompanyWithReservableProducts( mItem ) && !getResources().getBoolean( R.bool.isTablet ) )
			{
				v.findViewById( R.id.productNotReservable ).setVisibility( View.VISIBLE );
			}
		}

		// Applied after the branch above, so a missing shop URL hides both shop buttons even for a
		// reservable product.
		if( !TextUtils.isEmpty( mProduct.getProductShopURL() ) )
		{
			btnShop.setOnClickListener( shopButtonListener );
			btnShop2.setOnClickListener( shopButtonListener );
		}
		else
		{
			btnShop.setVisibility( View.GONE );
			btnShop2.setVisibility( View.GONE );
		}

		/* show bullets */
		PropertyList ecomm = mItem.getPropertyInfo( PropertyList.PropertyType.ECOMM );

		// The bullet title shows whenever marketing info exists; the bullet rows only when the
		// list is non-empty, and the rows are cleared first so a redraw does not duplicate them.
		if( ecomm != null && ecomm.geteCommMarketingInfo() != null )
		{
			ECommMarketingInfo marketingInfo = ecomm.geteCommMarketingInfo();

			TextView bulletsTitle = (TextView) v.findViewById( R.id.bulletsTitle );
			bulletsTitle.setVisibility( View.VISIBLE );
			bulletsTitle.setText( marketingInfo.getTitle() );

			if( marketingInfo.getBullets() != null && !marketingInfo.getBullets().isEmpty() )
			{
				LinearLayout ll = (LinearLayout) v.findViewById( R.id.bulletsWrapper );
				ll.setVisibility( View.VISIBLE );

				LinearLayout bullets = (LinearLayout) v.findViewById( R.id.bulletsLayout );
				bullets.removeAllViews();

				for( String item : marketingInfo.getBullets() )
				{
					TextView t = new TextView( getActivity() );
					t.setText( getString( R.string.bullet ) + " " + item );
					bullets.addView( t );
				}

			}
		}

	}

	private static boolean isCompanyWithReservableProducts( Item item )
	{
		// Returns false when item info or its actions are missing or none is ad_reserveable; e.g.
		// a disabled reservable action followed by an enabled one still gives false.
		if( item.getItemInfo() != null && item.getItemInfo().getActions() != null )
		{
			List<Action> actions = item.getItemInfo().getActions();
			// the first reservable action decides
			for( Action action : actions )
			{
				if( action.getActionType() == ActionType.ad_reserveable )
				{
					return action.isEnabled();
				}
			}
		}
		return false;
	}

	private static void addProduct( final Product productItem, Integer quantity, final FragmentActivity activity )
	{
		// The uid is expected as "ypId-merchantId", e.g. "123-456" gives id 123 and merchant 456;
		// "123" or "1-2-3" split into other lengths and only log a warning.
		String[] uid = productItem.getUid().split( "-" );
		
		if(uid.length==2) {
			String ypId = uid[0];
			String merchantId = uid[1];

			EDSPCartItems cart = new EDSPCartItems();
			EDSPCartItem	item = new EDSPCartItem();
			item.setId( ypId );
			item.setQuantity( quantity );
			item.setMerchant( merchantId );
			// Category name and the 0.2 tax rate are the same fixed values for every item.
			item.setCategoryName( "Category Test" );
			item.setName( productItem.getTitle() );
			item.setPrice( new BigDecimal( productItem.getPrice() ) );
			item.setPercentTax( new BigDecimal( "0.2" ) );
            // The one-item cart is only passed to the analytics call; the task receives the single
            // item.
            cart.getItems().add( item );
			
			// The task receives the session id stored under SESSION_ID, the item and the main
			// container id, and is started with a null Void argument.
			AddItemTask task = new AddItemTask( SessionUtil.readSessionInfo( "SESSION_ID", activity ), item, R.id.main_container,
				activity );
			task.execute((Void) null);
			
			AnalyticsUtil.addToCart( activity, item.getMerchant(), cart );
		}
		else
			Log.w( "Product", "productId not valid:"+productItem.getUid() );	

	}


	/** all views for additionalImages **/

	private void setProductImages( final View view, final Product product )
	{
		final ImageView product_image = (ImageView) view.findViewById( R.id.product_image );
		ViewGroup productImages = (ViewGroup) view.findViewById( R.id.products_detail_imageScrollview );
		productImages.removeAllViews();
		// With no enclosure URL the main image is hidden, but displayImage below still runs with a
		// null URL.
		if( product.getEnclosure() == null || product.getEnclosure().getUrl() == null )
		{
			product_image.setVisibility( View.GONE );
		}
		String mainImageUrl = product.getEnclosure() != null ? product.getEnclosure().getUrl() : null;
		ImageLoader imageLoader = ( (RensavelApplication) view.getContext().getApplicationContext() ).getImageLoader();
		LayoutInflater inflator = LayoutInflater.from( view.getContext() );
		// A failed load hides the main image; the other callbacks do nothing.
		imageLoader.displayImage( mainImageUrl, product_image, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				product_image.setVisibility( View.GONE );
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		} );

		// A thumbnail of the main image always comes first in the strip; tapping any thumbnail
		// copies its drawable into the main image.
		ImageView imageView = (ImageView) inflator.inflate( R.layout.yd_image, productImages, false );
		imageLoader.displayImage( mainImageUrl, imageView );
		productImages.addView( imageView );
		imageView.setOnClickListener( new View.OnClickListener()
		{
            @Override
			public void onClick( View v )
			{
				product_image.setImageDrawable( ( (ImageView) v ).getDrawable() );
			}
		} );

		boolean additionalImages = false;
		// The extra strip and its parent are shown only for a non-empty additional-image list;
		// entries with a null URL are skipped.
		if( product.getProductInfo() != null && product.getProductInfo().getAdditionalImages() != null
			&& product.getProductInfo().getAdditionalImages().size() > 0 )
		{
			additionalImages = true;
		}
		if( UIViewHandler.checkExpression( productImages, additionalImages ) )
		{
			( (View) productImages.getParent() ).setVisibility( View.VISIBLE );
			List<Enclosure> additionalImageList = product.getProductInfo().getAdditionalImages();
			for( Enclosure item : additionalImageList )
			{
				if( item.getUrl() != null )
				{
					imageView = (ImageView) inflator.inflate( R.layout.yd_image, productImages, false );
					imageLoader.displayImage( item.getUrl(), imageView );
					productImages.addView( imageView );

					imageView.setOnClickListener( new View.OnClickListener()
					{

                        @Override
						public void onClick( View v )
						{
							product_image.setImageDrawable( ( (ImageView) v ).getDrawable() );
						}
					} );
				}
			}
		}

	}

	/** Yellow Detail Data Table **/

	ViewGroup container = null;

	/**
	 * Assigns container, which both row helpers write into, so it must run before them.
	 */
	private void setProductInfos( View v )
	{
		// Same currency rule as in setMainDetails; here it labels the shipping cost.
		String currency = "\u20ac";
		if( mProduct.getCurrency() != null && !mProduct.getCurrency().toUpperCase( Locale.ENGLISH ).contains( "EUR" ) )
		{
			currency = mProduct.getCurrency();
		}

		container = (ViewGroup) v.findViewById( R.id.product_properties );
		// Cleared so repeated setProductData calls do not duplicate the rows.
		container.removeAllViews();

		ProductInfo info = mProduct.getProductInfo();

		if( info == null )
			return;

		// Each custom characteristic becomes a row with no title, under an "Eigenschaften"
		// heading.
		if( info.getCustomCharacteristics() != null )
		{
			addProductGroupDescriptionToView( "Eigenschaften" );
			for( String cc : info.getCustomCharacteristics() )
			{
				addProductDescriptionToView( null, cc );
			}
		}

		// Dimension rows append the unit, e.g. width "20" and unit "cm" give "Breite des Produkts:
		// 20 cm".
		addProductDescriptionToView( "Breite des Produkts", info.getDimensionWidth(), info.getDimensionUnit() );
		addProductDescriptionToView( "H\u00f6he des Produkts", info.getDimensionHeight(), info.getDimensionUnit() );
		addProductDescriptionToView( "L\u00e4nge des Produkts", info.getDimensionLength(), info.getDimensionUnit() );
		addProductDescriptionToView( "Herkunftsland", info.getOriginCountry() );

		// The "Daten" heading is always added when ProductInfo exists, even if every row below is
		// skipped.
		addProductGroupDescriptionToView( "Daten" );

		addProductDescriptionToView( "Artikelnummer", info.getArticleNumber() );
		addProductDescriptionToView( "Marke", mProduct.getBrand() );
		addProductDescriptionToView( "Modellnummer", info.getModelNumber() );
		addProductDescriptionToView( "Gr\u00f6\u00dfe", info.getSize() );
		addProductDescriptionToView( "Lagerstand", info.getStock() );
		addProductDescriptionToView( "Zustand", info.getCondition() );

		if( info.getShippingInfo() != null )
		{
			addProductDescriptionToView( "Versandkosten", info.getShippingInfo().getShippingInfo_price(), currency );
			addProductDescriptionToView( "Versandgewicht", info.getShippingInfo().getShippingInfo_weight(), info.getShippingInfo()
				.getShippingInfo_weight_unit() );
		}
		addProductDescriptionToView( "Erh\u00e4ltlich", info.getSalesChannel() );

	}

	private void addProductDescriptionToView( String title, String... values )
	{
		String titleTxt = "";
		// An empty or null title gives a row with only the values and no "Title:" prefix.
		if( TextUtils.isEmpty( title ) )
		{
			titleTxt = "";
		}
		else
		{
			titleTxt = title + ":";
		}

		// The row is added only when the first value is non-null; later null or empty values are
		// dropped, and each kept value gets a leading space, e.g. (null, "rot") gives " rot".
		if( values != null && values[0] != null )
		{
			String valueTxt = "";

			for( String value : values )
			{
				if( !TextUtils.isEmpty( value ) )
					valueTxt += " " + value;
			}

			String txt = titleTxt + valueTxt;

			TextView txtView = new TextView( container.getContext() );
			txtView.setText( txt );
			txtView.setTextColor( getResources().getColor( android.R.color.black ) );
			container.addView( txtView );
		}

	}

	private void addProductGroupDescriptionToView( String title )
	{
		// Group headings are always added, in bold, unlike value rows, which may be skipped.
		TextView txtView = new TextView( container.getContext() );
		txtView.setText( title );
		txtView.setTypeface( null, Typeface.BOLD );
		txtView.setTextColor( getResources().getColor( android.R.color.black ) );
		container.addView( txtView );

	}
}
