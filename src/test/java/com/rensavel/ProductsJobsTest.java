/*
 * Drives the product screens through the Device host. One test opens a business's full product
 * list and scrolls to load the next page. It then searches by keyword, opens a product's details
 * and follows the shop link. A second test opens the details with an add-product bundle and checks
 * the reservation list count before and after a recreate. A third renders product rows directly
 * through ProductsHelper to check each price text. count() tallies "#id:" entries in the Device's
 * text dump, so the row totals depend on that dump marking each view's id that way.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensavel.entity.Item;
import com.rensavel.entity.Product;
import com.rensavel.fragments.products.ProductDetailsFragment;
import com.rensavel.fragments.products.ProductsHelper;
import com.rensavel.host.Device;
import com.rensavel.mymarket.service.MyMarketClientImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A business's products, paging on scroll, product search, product details and shop link. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobsTest {

    private Device device;

    /**
     * Starts the server and then builds a new Device for each test, so no screen state carries
     * over from one test to the next.
     */
    @Before
    public void setUp() throws Exception {
        Device.startServer();
        device = new Device();
    }

    @Test
    public void productListPagesOnScrollSearchesAndShowsDetailsWithShopLink() throws Exception {
        device.launch("Elektro Huber");
        device.waitFor("Alle Produkte");
        device.perform("click:Alle Produkte");
        device.waitFor("Funkwecker Digital");
        // The first page shows 15 rows; count() finds one "#product_description:" entry per row in
        // the text dump.
        assertEquals(15, count("product_description"));

        // A drag that ends just above the end of the list, where the next page is asked for.
        ScrollView scroll = (ScrollView) device.find("YPDetailScrollview");
        // The largest scroll offset is content height minus viewport height. With 3000 and 800
        // this asks for 2197, three pixels short of the bottom at 2200.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight() - 3);
        // The second page adds five rows, taking the total from 15 to 20.
        device.await("20 products", () -> count("product_description") == 20);
        assertTrue(device.texts().contains("Küchenwaage Präzise"));

        TextView keyword = (TextView) device.find("search_keyword");
        keyword.setText("Kaffee");
        // The search runs from the keyboard's search action, not from a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.await("one product", () -> count("product_description") == 1);
        assertTrue(device.texts().contains("product_description: Kaffeemaschine Aroma"));
        // The keyword stays in its field after the list reloads with the one match.
        assertTrue(device.texts().contains("search_keyword: Kaffee"));

        device.perform("click:Kaffeemaschine Aroma");
        // The article number row appears only once the details have loaded, so the checks below
        // see the full screen.
        device.waitFor("Artikelnummer: KF-A10");
        String details = device.texts();
        assertTrue(details.contains("product_title: Kaffeemaschine Aroma"));
        assertTrue(details.contains("product_price: 89,00 €"));
        assertTrue(details.contains("• Zustellung in ganz Wien"));
        assertTrue(details.contains("productNotReservable"));
        assertFalse(details.contains("reserve_button"));
        // indexOf equal to lastIndexOf means the label occurs only once, because waitFor above has
        // already shown that it is present.
        assertEquals("the property table once", details.indexOf("Artikelnummer"), details.lastIndexOf("Artikelnummer"));
        // The main image and its two additional images.
        assertEquals(3, ((ViewGroup) device.find("products_detail_imageScrollview")).getChildCount());

        device.perform("click:product_shop_button");
        // The shop button starts an outside intent, and the last one recorded is taken as its
        // result.
        Intent shop = device.outside.get(device.outside.size() - 1);
        assertEquals("http://www.elektrohuber.example/shop/5007", shop.getDataString());
    }

    @Test
    public void aProductAddedOnOpeningIsAddedOnceAndSurvivesARotation() throws Exception {
        device.launch("Elektro Huber");
        device.waitFor("product_description: Toaster Duo");
        device.tap("Toaster Duo");
        device.waitFor("reserve_button");
        // The intent that opened the details is copied and given the add-product extras built from
        // its own item and product. Starting that copy repeats the opening with an add.
        Intent shown = device.top().getIntent();
        device.start(new Intent(shown).putExtras(ProductDetailsFragment.setBundleAddProduct(
                (Item) shown.getSerializableExtra("item"), (Product) shown.getSerializableExtra(ProductDetailsFragment.PRODUCT))));
        device.waitFor("1 Toaster Duo um 29,90 € wurde auf Ihre Reservierungsliste gesetzt.");
        Application app = RuntimeEnvironment.getApplication();
        // Exactly one item is on the reservation list after the add.
        assertEquals(Integer.valueOf(1), new MyMarketClientImpl().getItemCount(null, app));

        device.top().recreate();
        device.settle();
        // After the recreate the back stack still holds one entry and the count stays 1. The add
        // is therefore not repeated when the screen is rebuilt.
        assertEquals(1, ((FragmentActivity) device.top()).getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(Integer.valueOf(1), new MyMarketClientImpl().getItemCount(null, app));
    }

    @Test
    public void priceTextsOfProductRows() {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        // The rows are built straight into a plain container, with no screen or server involved.
        ProductsHelper.setProductsEcommItems(new Item(), container, Arrays.asList(
                product(1234.5, null, null), product(5.0, Boolean.TRUE, "eur"), product(12.0, null, "CHF"),
                product(null, null, null), product(-1.0, null, null), product(0.0, null, null)), R.layout.products_item_short);

        // With no currency given, 1234.5 shows German grouping and decimals with the euro sign.
        assertEquals("1.234,50 €", price(container, 0));
        // A true from-price adds the "ab " prefix, and the lowercase "eur" still shows as the euro
        // sign.
        assertEquals("ab 5,00 €", price(container, 1));
        assertEquals("12,00 CHF", price(container, 2));
        // A null price and a negative price both hide the price view, while a price of 0.0 is
        // still shown.
        assertEquals(View.GONE, container.getChildAt(3).findViewById(R.id.product_price).getVisibility());
        assertEquals(View.GONE, container.getChildAt(4).findViewById(R.id.product_price).getVisibility());
        assertEquals("0,00 €", price(container, 5));
    }

    /**
     * Builds a product with only the fields the price text reads; the title is fixed.
     */
    private static Product product(Double price, Boolean from, String currency) {
        Product product = new Product();
        product.setTitle("P");
        product.setPrice(price);
        product.setFromPrice(from);
        product.setCurrency(currency);
        return product;
    }

    private static String price(ViewGroup container, int row) {
        return ((TextView) container.getChildAt(row).findViewById(R.id.product_price)).getText().toString();
    }

    /**
     * Each match restarts the search one character after the last match. A dump of "a#x: 1 b#x: 2"
     * gives 2, and a dump with no match gives 0.
     */
    private int count(String id) {
        String texts = device.texts();
        int n = 0;
        for (int i = texts.indexOf("#" + id + ":"); i >= 0; i = texts.indexOf("#" + id + ":", i + 1)) {
            n++;
        }
        return n;
    }
}
