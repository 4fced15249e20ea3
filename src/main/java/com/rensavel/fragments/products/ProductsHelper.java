/*
 * Builds product views for an item's ECOMM property. setProductsEcommScrollview clears a
 * horizontal container, inflates one view per product through setProductsEcommItems and then sets
 * up the more/all link. Each product view and the link build an intent for ProductsActivity that
 * names a fragment, either details or list. They hand it to ProductsActivity.startActivity, which
 * shows it in an overlay pane or a new activity. Images load through the application's
 * ImageLoader.
 */
package com.rensavel.fragments.products;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.entity.Item;
import com.rensavel.entity.Product;
import com.rensavel.entity.PropertyList;
import com.rensavel.utils.UIViewHandler;
import com.rensavel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;
import java.util.Locale;

public class ProductsHelper {
    public static void setProductsEcommScrollview(final Item item, ViewGroup productsScrollView) {
        PropertyList propertyInfo = item.getPropertyInfo(PropertyList.PropertyType.ECOMM);

        // Stops here unless the item has ECOMM property info with a product list;
        // UIViewHandler.checkExpression also receives the scroll view along with that result.
        if (!UIViewHandler.checkExpression(productsScrollView, propertyInfo != null && propertyInfo.getProducts() != null)) {
            return;
        }

        List<Product> products = propertyInfo.getProducts();

        final ViewGroup scrollContainer = (ViewGroup) productsScrollView.findViewById(R.id.products_scrollHorizontalContainer);

        // Old views are removed first, so a repeated call on the same scroll view does not append
        // the products twice.
        scrollContainer.removeAllViews();

        setProductsEcommItems(item, scrollContainer, products, R.layout.products_item_short);

        setMoreOrAllButton(productsScrollView, item);
    }

    private static void setMoreOrAllButton(ViewGroup productsScrollView, final Item item) {
        final TextView moreProductsButton = (TextView) productsScrollView.findViewById(R.id.products_more_link);
        // Order of choice: with no item details the link is hidden. A more-products URL wins over
        // an all-products URL. With neither URL the link is hidden and the method returns before
        // any click listener is set.
        if (item.getItemDetails() == null) {
            moreProductsButton.setVisibility(View.GONE);
        } else {
            final ProductListFragment.ProductSearchType productSearchType;
            //noinspection ConstantConditions
            if (item.getItemDetails().getMoreProductsURL() != null) {
                moreProductsButton.setVisibility(View.VISIBLE);
                productSearchType = ProductListFragment.ProductSearchType.MORE_PRODUCTS;
                moreProductsButton.setText(moreProductsButton.getContext().getString(R.string.products_more_products_link_text));
            } else {
                //noinspection ConstantConditions
                if (item.getItemDetails().getAllProductsURL() != null) {
                    moreProductsButton.setVisibility(View.VISIBLE);
                    productSearchType = ProductListFragment.ProductSearchType.ALL_PRODUCTS;
                    moreProductsButton.setText(moreProductsButton.getContext().getString(R.string.products_all_products_link_text));
                } else {
                    moreProductsButton.setVisibility(View.GONE);
                    return;
                }
            }
            moreProductsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProductsActivity.class);
                    intent.putExtra(ProductsActivity.FRAGMENT, ProductListFragment.class.getName());

                    // No search term is passed; only the item and the chosen search type go into
                    // the list fragment's bundle.
                    intent.putExtras(ProductListFragment.setBundle(item, productSearchType, null));

                    ProductsActivity.startActivity(v.getContext(), intent);
                }
            });
        }
    }


    public static void setProductsEcommItems(final Item item, ViewGroup productsContainer, List<Product> products, int productLayoutId) {
        LayoutInflater inflator = LayoutInflater.from(productsContainer.getContext());
        final ImageLoader imageLoader = ((RensavelApplication) productsContainer.getContext().getApplicationContext()).getImageLoader();

        for (final Product product : products) {
            // Inflated with attachToRoot false so the container's layout params apply; the view is
            // added to the container only at the end of the loop body.
            ViewGroup productItemView = (ViewGroup) inflator.inflate(productLayoutId, productsContainer, false);
            final ImageView productImage = (ImageView) productItemView.findViewById(R.id.product_image);

            // A null title leaves the description view with whatever text the layout gives it.
            if (product.getTitle() != null) {
                TextView productDescriptionTxtView = (TextView) productItemView.findViewById(R.id.product_description);
                productDescriptionTxtView.setText(product.getTitle());
            }

            if (product.getEnclosure() != null && product.getEnclosure().getUrl() != null) {

                imageLoader.displayImage(product.getEnclosure().getUrl(), productImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load shows a transparent image; start, completion and cancel
                        // need no handling here.
                        productImage.setImageResource(android.R.color.transparent);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            String currency;
            // A null currency, or one containing EUR in any case, shows the euro sign. For
            // example, "eur" uppercases to "EUR" and becomes "€", while "USD" is shown as given.
            if (product.getCurrency() != null && !product.getCurrency().toUpperCase(Locale.ENGLISH).contains("EUR")) {
                currency = product.getCurrency();
            } else {
                currency = "€";
            }
            String price = "";

            TextView priceTxtView = (TextView) productItemView.findViewById(R.id.product_price);

            // A missing price, or one at or below -1, hides the price view. So -1 is hidden, while
            // 0 is still formatted with the currency.
            if (product.getPrice() == null || product.getPrice() <= -1) {
                priceTxtView.setVisibility(View.GONE);
            } else {
                String from = "";
                if (product.getFromPrice() != null && product.getFromPrice()) {
                    from = "ab ";
                }

                // The price_format resource takes the currency and the value from
                // Utils.formatPrice, and "ab " is put in front when fromPrice is true.
                price = String.format("%s%s", from,
                        String.format(productsContainer.getContext().getString(R.string.price_format), currency, Utils.formatPrice(product.getPrice()))
                );
                priceTxtView.setVisibility(View.VISIBLE);
            }

            priceTxtView.setText(price);


            // Tapping a product opens ProductDetailsFragment with both the owning item and this
            // product, through the same overlay-or-activity routing as the more link.
            productItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProductsActivity.class);
                    intent.putExtra(ProductsActivity.FRAGMENT, ProductDetailsFragment.class.getName());

                    intent.putExtras(ProductDetailsFragment.setBundle(item, product));
                    ProductsActivity.startActivity(v.getContext(), intent);
                }
            });

            productsContainer.addView(productItemView);
        }

    }


}
