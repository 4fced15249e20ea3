/*
 * Lists an item's e-commerce products and loads more when the user scrolls near the bottom.
 * setBundle stores the item, the search type as an ordinal and an optional term, and parseBundle
 * restores them. getProductUrl picks the all-products URL, the more-products URL, or the
 * all-products URL with an encoded subQ term. Scrolling to the end sets mReloadProducts and calls
 * getFullDetails. While that flag is set, the URL's i parameter is advanced by 15 and updateData
 * appends the fetched products instead of redrawing; meanwhile toggleProgress shows or removes a
 * footer spinner.
 */
package com.rensavel.fragments.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.Product;
import com.rensavel.entity.PropertyList;
import com.rensavel.widget.CustomScrollView;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ProductListFragment extends ProductBaseFragment implements CustomScrollView.CustomScrollViewListener
{
	public static final String TAG = ProductListFragment.class.getSimpleName();

	public static final String PRODUCT_SEARCH_TYPE = "product_search_type";

	public static final String PRODUCT_SEARCHTERM = "product_searchterm";

	private List<Product> mProductList = null;

	private ProductSearchType mProductSearchType;

	private String mSearchTerm;

	private ViewGroup mListContainer;

	private CustomScrollView mListScrollView;

	private boolean mReloadProducts = false;

	private int mDiff;

	View mFooterProgressView = null;

	public enum ProductSearchType
	{
		ALL_PRODUCTS,
		MORE_PRODUCTS,
		CUSTOM_SEARCH
	}

	public static Bundle setBundle( Item i, ProductSearchType productSearchType, String searchTerm )
	{
		Bundle args = new Bundle();
		args.putSerializable( ITEM, i );
		// The type is stored by ordinal and restored with values()[...] in parseBundle, so the
		// enum order defines the mapping.
		args.putInt( PRODUCT_SEARCH_TYPE, productSearchType.ordinal() );
		args.putString( PRODUCT_SEARCHTERM, searchTerm );

		// A custom search must carry a term; Assert throws AssertionFailedError on null.
		if( productSearchType == ProductSearchType.CUSTOM_SEARCH )
		{
			Assert.assertNotNull( searchTerm );
		}

		return args;
	}

	@Override
	protected void parseBundle()
	{
		mItem = (Item) getArguments().getSerializable( ITEM );
		mProductList = getProductsFromItem( mItem );

		mProductSearchType = ProductSearchType.values()[getArguments().getInt( PRODUCT_SEARCH_TYPE )];
		mSearchTerm = getArguments().getString( PRODUCT_SEARCHTERM );

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.products_list_main;
	}

	@Override
	public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
	{
		// Container and scroll view are assigned before super.onViewCreated, so they already exist
		// for anything that call does.
		mListContainer = (ViewGroup) view.findViewById( R.id.products_list_scrollview_container );
		mListScrollView = (CustomScrollView) view.findViewById( R.id.YPDetailScrollview );
		mListScrollView.setScrollViewListener( this );

		super.onViewCreated( view, savedInstanceState );

	}

	@Override
	protected void setProductData()
	{
		getView();
		// A full redraw clears the container before rendering the whole list.
		mListContainer.removeAllViews();
		addProductDataToView( mProductList );
	}

	private void addProductDataToView( List<Product> productList )
	{
		// A null list hides the container; otherwise ProductsHelper renders each product with the
		// short list layout.
		if( productList != null )
		{
			ProductsHelper.setProductsEcommItems( mItem, mListContainer, productList, R.layout.products_item_list_short );
		}
		else
		{
			mListContainer.setVisibility( View.GONE );
		}
	}

	private List<Product> getProductsFromItem( Item aItem )
	{
		if( aItem == null || aItem.getPropertyInfo( PropertyList.PropertyType.ECOMM ) == null
			|| aItem.getPropertyInfo( PropertyList.PropertyType.ECOMM ).getProducts() == null )
		{
			return null;
		}
		else
		{
			return aItem.getPropertyInfo( PropertyList.PropertyType.ECOMM ).getProducts();
		}
	}

	@Override
	protected String getProductUrl()
	{
		String detailUrl = "";
		switch( mProductSearchType )
		{
			case ALL_PRODUCTS:
				detailUrl = mItem.getItemDetails().getAllProductsURL();
				break;
			case MORE_PRODUCTS:
				detailUrl = mItem.getItemDetails().getMoreProductsURL();
				break;
			case CUSTOM_SEARCH:
				detailUrl = createSearchTermRequest();
				break;
			default:
				return "";
		}

		// While a reload is pending, the index parameter of the chosen URL is advanced.
		if( mReloadProducts )
		{
			detailUrl = setupReloadProducts( detailUrl );

		}
		return detailUrl;
	}

	private String setupReloadProducts( String detailUrl )
	{
		// Example: "...?q=x&i=15" becomes "...?q=x&i=30"; a URL without "?" has no index to move,
		// so the reload flag is cleared instead.
		if( detailUrl != null && detailUrl.contains( "?" ) )
		{
			String queryString = detailUrl.split( "\\?" )[1];

			String[] params = queryString.split( "\\&" );

			for( String param : params )
			{
				String[] paramSplitted = param.split( "=" );
				if( paramSplitted[0].contentEquals( "i" ) )
				{
					int currentIndex = Integer.parseInt( paramSplitted[1] );

					currentIndex += 15;
					String newIndexString = "i=" + currentIndex;
					detailUrl = detailUrl.replace( param, newIndexString );
					Log.d( "setupReloadProducts", String.format( "replace index - old: %s new index: %s", param, newIndexString ) );
				}
			}
		}
		else
		{
			mReloadProducts = false;
		}
		return detailUrl;
	}

	private String createSearchTermRequest()
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add( new BasicNameValuePair( "subQ", mSearchTerm ) );

		// Form-encoded as UTF-8, e.g. "rote Schuhe" becomes "subQ=rote+Schuhe", then joined with
		// "&" onto the all-products URL.
		String queryParams = URLEncodedUtils.format( params, "utf-8" );

		String url = mItem.getItemDetails().getAllProductsURL() + "&" + queryParams;

		return url;
	}

	@Override
	protected void updateData( PagesDetailsResponse aPagesDetailsResponse )
	{
		if( mReloadProducts )
		{
			// The flag is cleared first; the new page is appended to the list and the view without
			// clearing, and the progress call runs only when products arrived.
			mReloadProducts = false;
			if( mProductList != null && getProductsFromItem( aPagesDetailsResponse.getChannel().getItem() ) != null )
			{
				mProductList.addAll( getProductsFromItem( aPagesDetailsResponse.getChannel().getItem() ) );
				addProductDataToView( getProductsFromItem( aPagesDetailsResponse.getChannel().getItem() ) );
				toggleProgress( false );
			}
		}
		else
		{
			// Outside a reload, the list is taken again from mItem and redrawn from scratch.
			mProductList = getProductsFromItem( mItem );
			setProductData();
		}
	}

	@Override
	public void onScrollChanged( CustomScrollView scrollView, int x, int y, int oldx, int oldy )
	{
		View lastChild = scrollView.getChildAt( scrollView.getChildCount() - 1 );
		// Distance from the viewport bottom to the last child's bottom, e.g. bottom 2000, height
		// 800 and scrollY 1196 give 4, which starts a reload.
		int diff = ( lastChild.getBottom() - ( scrollView.getHeight() + scrollView.getScrollY() ) );

		if( diff <= 5 && diff != mDiff )
		{
			reloadProducts();
		}

	}

	private void reloadProducts()
	{
		// The flag blocks a second request while one page is still loading.
		if( !mReloadProducts )
		{
			mReloadProducts = true;
			this.getFullDetails();
		}
	}

	@Override
	protected void toggleProgress( boolean show )
	{
		super.toggleProgress( show );
		// The footer is used only for reloads; it is inflated once and reused.
		if( mReloadProducts )
		{
			if( mFooterProgressView == null )
			{
				mFooterProgressView = getActivity().getLayoutInflater().inflate( R.layout.list_loading_footer, mListContainer, false );
			}

			if( show )
			{
				mListContainer.addView( mFooterProgressView );

				// Scrolls down after 300 ms so the newly added footer comes into view.
				mListContainer.postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						mListScrollView.fullScroll( View.FOCUS_DOWN );
					}
				}, 300 );
			}
			else
			{
				mListContainer.removeView( mFooterProgressView );
			}
		}

	}

}
