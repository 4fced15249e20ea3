/*
 * Robolectric tests for the MyMarket reservation flows. They drive the screens through Device and
 * build server-side state directly with MyMarketClientImpl, SessionUtil and the login service. A
 * guest cart is known by the cart id that addItem stores in session info; logged-in flows pass a
 * permanent session id from sessionOf, and emptyCart clears what the server kept for that user
 * before a test adds its own items. Screens are reached from a product page, from cartIntent with
 * a fragment type, or from a confirmation mail link resolved through the package manager. The last
 * tests pin down JSON root wrapping, guest cart ids, price format and paging of reservations.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.TextView;

import at.rensavel.edsp.mymarket.api.model.EDSPCartItem;
import at.rensavel.edsp.mymarket.api.model.EDSPCartMerchantItems;
import at.rensavel.edsp.mymarket.api.model.EDSPMyMarketOrders;
import at.rensavel.edsp.mymarket.api.model.EDSPUser;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rensavel.activities.EmergencyNumberActivity;
import com.rensavel.activities.MyMarketCartActivity;
import com.rensavel.config.RensavelConfig;
import com.rensavel.host.Device;
import com.rensavel.login.HUIUserCredentials;
import com.rensavel.login.RensavelServiceCredentials;
import com.rensavel.login.models.hui_service_models.HUIResponse;
import com.rensavel.login.task.TaskBase;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.service.JsonMapper;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.utils.CommonUtil;
import com.rensavel.mymarket.utils.SessionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The MyMarket cart, reserving (logged in and as a guest with the confirmation mail
 * link), my reservations and the conversation with a merchant; then the rules they rest on. A tall
 * screen, so a cart of two merchants is laid out whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1400dp")
public class MyMarketJobsTest {

    private Device device;
    private Application app;
    /**
     * Builds carts and reservations on the server without going through screens; guest calls pass
     * a null session id.
     */
    private final MyMarketClientImpl client = new MyMarketClientImpl();

    @Before
    public void setUp() throws Exception {
        Device.startServer();
        device = new Device();
        // The application object whose session info holds the cart and session ids between calls.
        app = RuntimeEnvironment.getApplication();
    }

    /** Reserve a product, the cart by merchant, quantity, badge, merchant menu, remove, empty cart. */
    @Test
    public void cartFromProductReserveWithQuantityBadgeMerchantMenuAndRemove() throws Exception {
        device.launch("Elektro Huber");
        device.waitFor("product_description: Toaster Duo");
        device.tap("Toaster Duo");
        device.waitFor("reserve_button");
        device.tap("reserve_button");
        // The confirmation gives quantity 1 and the unit price.
        device.waitFor("1 Toaster Duo um 29,90 € wurde auf Ihre Reservierungsliste gesetzt.");
        // A second merchant's product, added to the same guest cart.
        client.addItem(null, "1007", "5101", 1, app);
        device.tap("buttonZurReservierungsliste");
        device.waitFor("cartMerchantNameText: Blumen Lechner");
        assertTrue(device.texts().contains("cartMerchantNameText: Elektro Huber"));
        // 29,90 € for the toaster plus 34,90 € for the second merchant's item.
        assertTrue(device.texts().contains("cartTotalPriceText: 64,80 €"));

        device.tap("cartItemQuantity");
        device.tap("3");
        // Choosing 3 in the picker gives 3 + 1 = 4 articles, a line of 3 × 29,90 = 89,70 € and a
        // total of 89,70 + 34,90 = 124,60 €.
        device.waitFor("cartTotalArticleCountText:  (4 Artikel)");
        assertTrue(device.texts().contains("cartItemPrice: 89,70 €"));
        assertTrue(device.texts().contains("cartTotalPriceText: 124,60 €"));

        device.perform("click:navigationdrawer_toggle");
        // The drawer badge counts articles (4), not cart lines (2).
        assertEquals("4", ((TextView) device.find("navigation_label_badge")).getText().toString());

        device.tap("merchantMenuMore");
        assertTrue(device.texts().contains("companyLink: Zum Firmeneintrag"));
        device.perform("click:agbsLink");
        // device.outside collects intents leaving the app; the terms link of this merchant is the
        // last one.
        assertTrue(device.outside.get(device.outside.size() - 1).getDataString().endsWith("/agb/1005"));

        device.tap("removeProductLink");
        device.tap("Ja");
        // After confirming, only the second merchant's single article is left.
        device.waitFor("cartTotalArticleCountText:  (1 Artikel)");
        assertFalse(device.texts().contains("Toaster Duo"));
        device.tap("removeProductLink");
        device.tap("Ja");
        // Removing the last item leaves the empty-cart message.
        device.waitFor("Ihre Reservierungsliste ist leer");
    }

    /** A guest enters user data, reserves after ticking the terms, and the mail link confirms. */
    @Test
    public void guestReservesAndTheMailLinkConfirmsTheOrders() throws Exception {
        client.addItem(null, "1011", "5201", 1, app);
        client.addItem(null, "1021", "5302", 2, app);
        // Two guest adds of 1 and 2 articles share one cart. Its id is read now because a guest
        // reservation removes it from session info.
        String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, app);
        device.start(cartIntent(null, MyMarketFragment.FragmentType.CART));
        device.waitFor("cartMerchantNameText: Radsport Steirer");

        device.tap("weiterZurReservierungButton");
        ((TextView) device.find("dateneingabe_vorname")).setText("Anna");
        ((TextView) device.find("dateneingabe_nachname")).setText("Gast");
        ((TextView) device.find("dateneingabe_emailadresse")).setText("anna.gast@mail.at");
        device.tap("weiter_zu_bestaetigung_der_reservierung");
        // After the user data step, the confirmation screen offers the request button.
        device.waitFor("reservierenButton: Jetzt anfragen");

        device.tap("reservierenButton");
        // Without the terms ticked, reserving shows this alert and sends nothing.
        assertEquals("Bitte bestätigen Sie die AGB.", Device.alertMessage());
        device.tap("OK");
        device.tap("agbsCheckbox");
        device.tap("reservierenButton");
        device.waitFor("Bitte bestätigen Sie Ihre Reservierung über den Link in der E-Mail");
        // After a guest reservation the cart id is gone from session info, so a later add starts a
        // new cart.
        assertNull(SessionUtil.readSessionInfo(SessionUtil.CART_ID, app));

        // The link of the mail the server sent, opened from the mail app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mymarket-service.example/app/confirmEMailNoSession.do?cartId=" + cartId));
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        // The link must resolve to MyMarketCartActivity through the manifest's filters; it is then
        // made explicit so that Device can start it.
        assertEquals(MyMarketCartActivity.class.getName(), handler.activityInfo.name);
        link.setClassName(app, handler.activityInfo.name);
        device.start(link);
        device.waitFor("Vielen Dank für Ihre Reservierung!");
        String confirmed = device.texts();
        assertTrue(confirmed.contains("cartMerchantNameText: Buchhandlung Seitenweise"));
        assertTrue(confirmed.contains("cartMerchantNameText: Radsport Steirer"));
        // 3 articles, the 1 + 2 from the adds above.
        assertTrue(confirmed.contains("cartTotalArticleCountText: (3 Artikel)"));
        assertTrue(confirmed.contains("cartTotalPriceText: 79,70 €"));

        // A link without its cart id opens the (now empty) reservation list.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mymarket-service.example/app/confirmEMailNoSession.do"))
                .setClassName(app, MyMarketCartActivity.class.getName()));
        // Without a cartId parameter nothing is confirmed, and the cart screen opens on an empty
        // list.
        device.waitFor("Ihre Reservierungsliste ist leer");
    }

    /** The mail link's confirmation answers while the user is on another screen. */
    @Test
    public void mailLinkConfirmsWhileTheUserIsOnAnotherScreen() throws Exception {
        client.addItem(null, "1011", "5201", 1, app);
        String cartId = SessionUtil.readSessionInfo(SessionUtil.CART_ID, app);
        EDSPUser user = new EDSPUser();
        user.setCartId(cartId);
        user.setEmail("anna.gast@mail.at");
        client.saveReserver(user);
        // Builds a reserved guest cart without screens: add, save the reserver with its mail for
        // this cart, reserve with no session; a non-null reply means the reservation was made.
        assertNotNull(client.reserveCartNoSession(cartId));

        // The confirmation request is held until the user has gone on to the emergency numbers.
        List<Runnable> requests = new ArrayList<>();
        // From here on, AsyncTask work is queued in requests instead of run, which holds the cart
        // activity's confirmation request.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mymarket-service.example/app/confirmEMailNoSession.do?cartId=" + cartId))
                .setClass(app, MyMarketCartActivity.class));
        // Restores the default executor before the next screen starts, so only the confirmation
        // request is held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        device.start(new Intent(app, EmergencyNumberActivity.class));
        for (Runnable request : requests) {
            // The held requests now answer while the emergency numbers screen is in front, so the
            // result reaches a cart activity that is not on top.
            request.run();
        }
        device.settle();
        device.perform("back");
        // Going back must still show the thank-you screen with the confirmed cart.
        device.waitFor("Vielen Dank für Ihre Reservierung!");
        assertTrue(device.texts().contains("cartMerchantNameText: Buchhandlung Seitenweise"));
    }

    /** Reserve logged in, my reservations, the conversation, cancel an item. */
    @Test
    public void loggedInReservesThenReadsWritesAndCancelsInMyReservations() throws Exception {
        String sessionId = sessionOf("max.mustermann", "Passwort1");
        // Stored as the login screen stores it.
        SessionUtil.writeSessionInfo(SessionUtil.SESSION_ID, sessionId, app);
        emptyCart(sessionId);
        // The cart id the product screen's add waits for before it tells the user.
        assertNotNull(client.addItem(sessionId, "1021", "5301", 1, app));
        device.start(cartIntent(sessionId, MyMarketFragment.FragmentType.CART));
        device.waitFor("productName: Fahrradhelm City");
        device.tap("agbsCheckbox");
        device.tap("reservierenButton");
        // Logged in, there is no user data step: ticking the terms and reserving leads straight to
        // the button for my reservations.
        device.waitFor("meinReservierungButton");

        device.tap("meinReservierungButton");
        device.waitFor("cancelProductLink: Stornieren");
        assertTrue(device.texts().contains("cartMerchantNameText: Radsport Steirer"));
        // The new reservation is open and can be cancelled.
        assertTrue(device.texts().contains("productState: Offen"));

        device.tap("merchantMenuMore");
        device.tap("sendMessageLink");
        device.waitFor("Wir legen die Ware für Sie bereit.");
        ((TextView) device.find("sendMessageText")).setText("Wann kann ich den Helm abholen?");
        device.tap("sendMessageButton");
        // The sent message appears in the conversation under the merchant's text.
        device.waitFor("messageText: Wann kann ich den Helm abholen?");

        device.perform("back");
        device.waitFor("cancelProductLink: Stornieren");
        device.tap("cancelProductLink");
        device.tap("Ja");
        device.settle();
        device.tap("Abgeschlossene Reservierungen");
        // A cancelled item leaves the open reservations and shows as cancelled among the finished
        // ones.
        device.waitFor("productState: Storniert");
        assertTrue(device.texts().contains("productName: Fahrradhelm City"));
    }

    @Test
    public void jsonRootWrapping() throws Exception {
        EDSPUser user = new EDSPUser();
        user.setCartId("C1");
        user.setEmail("a@b.at");
        // MAPPER wraps each value in an object keyed by its root name: user for EDSPUser, cartItem
        // for EDSPCartItem.
        assertTrue(JsonMapper.MAPPER.writeValueAsString(user).startsWith("{\"user\":{\"cartId\":\"C1\""));
        EDSPCartItem item = new EDSPCartItem();
        item.setQuantity(3);
        assertTrue(JsonMapper.MAPPER.writeValueAsString(item).startsWith("{\"cartItem\":{"));
        // The body of an add: the root name wraps even a plain string.
        assertEquals("{\"String\":\"\"}", JsonMapper.MAPPER.writeValueAsString(""));

        JsonMapper<EDSPMyMarketOrders> orders = new JsonMapper<EDSPMyMarketOrders>();
        // readValue expects the same wrapping and unwraps orders to read count 25.
        assertEquals(25, orders.readValue("{\"orders\":{\"count\":25,\"orderItems\":[{\"id\":\"7\",\"items\":[]}]}}", EDSPMyMarketOrders.class).getCount());
        assertNull("no root", orders.readValue("{\"count\":25,\"orderItems\":[]}", EDSPMyMarketOrders.class));
        // A body without the root and a body with an unknown member both give null instead of an
        // exception.
        assertNull("unknown member", orders.readValue("{\"orders\":{\"count\":1,\"pages\":1}}", EDSPMyMarketOrders.class));
        assertEquals("C9", new JsonMapper<String>().readValue("{\"String\":\"C9\"}", String.class));
        // Plain String and Integer values unwrap from a root named after the class.
        assertEquals(Integer.valueOf(4), new JsonMapper<Integer>().readValue("{\"Integer\":4}", Integer.class));
    }

    @Test
    public void guestCartIdAndPriceFormat() {
        // With no cart id in session info there is nothing to count.
        assertNull("no cart id, no request", client.getItemCount(null, app));
        // The first guest add creates the cart and stores its id, and a later add to another
        // merchant returns the same id.
        String cartId = client.addItem(null, "1005", "5003", 2, app);
        assertEquals(cartId, SessionUtil.readSessionInfo(SessionUtil.CART_ID, app));
        assertEquals(cartId, client.addItem(null, "1007", "5102", 1, app));
        // An add the server refuses (the product is another merchant's) keeps the cart.
        assertNull(client.addItem(null, "1007", "5003", 1, app));
        assertEquals(cartId, SessionUtil.readSessionInfo(SessionUtil.CART_ID, app));

        // A logged-out user keeps the guest cart; the session values go.
        SessionUtil.writeSessionInfo(SessionUtil.SESSION_ID, "S1", app);
        // deleteSessionInfos clears the session id but keeps the guest cart id.
        SessionUtil.deleteSessionInfos(app);
        assertNull(SessionUtil.readSessionInfo(SessionUtil.SESSION_ID, app));
        assertEquals(cartId, SessionUtil.readSessionInfo(SessionUtil.CART_ID, app));

        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        // formatPrice needs an activity for its resources. It writes a dot to group thousands, a
        // comma before two decimals and at least two integer digits: 1234.5 gives 1.234,50 €, 5
        // gives 05,00 €, and null is formatted as zero.
        assertEquals("1.234,50 €", CommonUtil.formatPrice(activity, new BigDecimal("1234.5")));
        assertEquals("05,00 €", CommonUtil.formatPrice(activity, new BigDecimal("5")));
        assertEquals("00,00 €", CommonUtil.formatPrice(activity, null));
    }

    @Test
    public void myReservationsPagePastTenOrdersAndNameTheirStates() throws Exception {
        String sessionId = sessionOf("erika", "Sommer2024");
        emptyCart(sessionId);
        for (int i = 0; i < 3; i++) {
            for (String[] p : new String[][] {{"1005", "5004"}, {"1007", "5103"}, {"1011", "5204"}, {"1021", "5305"}}) {
                // Three rounds each add one product from four merchants and reserve, giving 3 × 4
                // = 12 order groups, more than the first page of ten.
                client.addItem(sessionId, p[0], p[1], 1, app);
            }
            client.reserveCart(sessionId);
        }
        assertEquals("Storniert", CommonUtil.getResourceString("state_canceled", app));
        // getResourceString looks up a string resource by name and returns the name itself when
        // there is none.
        assertEquals("state_lost", CommonUtil.getResourceString("state_lost", app));

        device.start(cartIntent(sessionId, MyMarketFragment.FragmentType.MY_RESERVATION));
        device.waitFor("cancelProductLink: Stornieren");
        ExpandableListView list = (ExpandableListView) device.find("openedReservationsListView");
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        long end = System.currentTimeMillis() + 30000;
        // Flings until the next page loads, giving up after 30 seconds, so the assertion below
        // reports a page that never came.
        while (list.getExpandableListAdapter().getGroupCount() == 10 && System.currentTimeMillis() < end) {
            list.fling(50000);
            device.settle();
        }
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());

        // Each cancel reloads the orders, also once fewer are left than the pages shown hold.
        for (int left = 11; left >= 9; left--) {
            device.tap("cancelProductLink");
            device.tap("Ja");
            device.settle();
            // left counts down 11, 10, 9, so each cancel must shrink the adapter by exactly one
            // group.
            assertEquals(left, list.getExpandableListAdapter().getGroupCount());
        }
    }

    private Intent cartIntent(String sessionId, MyMarketFragment.FragmentType type) {
        // As the drawer's rows build it.
        Intent intent = new Intent(app, MyMarketCartActivity.class);
        intent.putExtra("sessionId", sessionId);
        // A null sessionId gives the guest cart; fragmentType picks the cart or my reservations.
        intent.putExtra("fragmentType", type);
        return intent;
    }

    /** A session straight from the login service; the login screens are LoginJobsTest's. */
    private static String sessionOf(String user, String password) throws Exception {
        RensavelConfig config = RensavelConfig.getConfig();
        String json = TaskBase.executeRequest("/hui/users/" + user + "/login",
                new RensavelServiceCredentials(config.getHuiUser(), config.getHuiPassword(), config.getHuiUrl()),
                new HUIUserCredentials(user, password));
        // Logs in with the service credentials from the config plus the user's own, then reads the
        // permanent session id from the nested JSON reply.
        return new ObjectMapper().readValue(json, HUIResponse.class).getResult().getAccount().getSession().getPermanentSessionId();
    }

    /** The server keeps a user's cart across tests. */
    private void emptyCart(String sessionId) {
        for (EDSPCartMerchantItems merchant : client.getCart(sessionId, app).getCartItems()) {
            for (EDSPCartItem item : merchant.getItems()) {
                // One delete request per item of each merchant in the server cart; an empty cart
                // sends none.
                client.deleteItem(sessionId, merchant.getMerchant(), item.getId(), app);
            }
        }
    }
}
