/*
 * Tests the login screens: the drawer's login with empty-field and wrong-password errors, the
 * register link, password reset, a successful login and logout, plus single rules on photo URLs,
 * fragment restore, the service's response codes and a login started from a guest cart. Most tests
 * go through the Device and logIn(), which fills user and password and taps the button. Others
 * call LoginActivity.loginResponseReceived directly with a built HUIResult, to see which alert or
 * session state follows. Session state is read back through SessionUtil and alert texts through
 * Device.alertMessage().
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.rensavel.activities.LoginActivity;
import com.rensavel.activities.MyMarketCartActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.config.RensavelConfig;
import com.rensavel.host.Device;
import com.rensavel.login.RensavelLogin;
import com.rensavel.login.RensavelLoginAction;
import com.rensavel.login.RensavelServiceCredentials;
import com.rensavel.login.models.hui_service_models.HUIResponse;
import com.rensavel.login.models.hui_service_models.HUIResult;
import com.rensavel.login.ui.HUILoginActivity;
import com.rensavel.login.ui.HUILoginFragment;
import com.rensavel.mymarket.activities.MyMarketFragment;
import com.rensavel.mymarket.service.MyMarketClientImpl;
import com.rensavel.mymarket.utils.SessionUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Login from the drawer, its errors, password reset, register link, logout; then its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1400dp")
public class LoginJobsTest {

    private Device device;
    /**
     * The test's Robolectric application, used by SessionUtil calls and to build intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.startServer();
        device = new Device();
        app = RuntimeEnvironment.getApplication();
        // A static of the login library; another test may have left its login screen open.
        RensavelLogin.setLoginContext(null);
    }

    @Test
    public void loginFromDrawerWithErrorsResetRegisterAndLogout() throws Exception {
        device.launch("");
        device.perform("click:navigationdrawer_toggle");
        device.perform("click:Anmelden");
        assertTrue(device.top() instanceof HUILoginActivity);

        device.tap("hui_b_login");
        // An empty user field gets the error on the field itself, as TextView.getError shows it
        // through error().
        assertEquals("Bitte füllen Sie dieses Feld aus.", error("hui_user"));
        device.type("hui_user", "max.mustermann");
        device.tap("hui_b_login");
        // With a user but no password, the error moves to the password field.
        assertEquals("Bitte füllen Sie dieses Feld aus.", error("hui_pwd"));
        device.type("hui_pwd", "falsch");
        device.tap("hui_b_login");
        // A wrong password reaches the service and comes back as an alert, which is dismissed with
        // OK.
        device.waitFor("E-Mail-Adresse oder Passwort ist falsch.");
        device.tap("OK");

        device.perform("click:hui_b_register");
        // Register leaves the app: the newest outgoing intent carries the register page.
        assertEquals("http://login-service.example/hui/register", device.outside.get(device.outside.size() - 1).getDataString());

        // Reset mode reuses the user field and login button to send the reset mail.
        device.tap("hui_b_resetPwd");
        device.type("hui_user", "erika.musterfrau@mail.example");
        device.tap("hui_b_login");
        device.waitFor("Wir haben Ihnen eine E-Mail zum Zurücksetzen Ihres Passworts geschickt.");
        device.perform("click:OK");
        // Confirming the reset mail keeps the login screen open for the real login.
        assertTrue(device.top() instanceof HUILoginActivity);

        logIn("max.mustermann", "Passwort1");
        // A successful login returns to the main screen.
        device.waitFor("start_search_field: Was? Wer? Wo?");
        assertTrue(device.top() instanceof RensavelActivity);
        assertTrue(SessionUtil.isUserloggedIn(app));
        device.perform("click:navigationdrawer_toggle");
        // The drawer header shows the name stored in the session.
        assertTrue(device.texts().contains("navigationUsername: Max Mustermann"));

        // Logout clears the session: the logged-in state and the stored first name both go.
        device.perform("click:logout");
        assertFalse(SessionUtil.isUserloggedIn(app));
        assertNull(SessionUtil.readSessionInfo(SessionUtil.FIRST_NAME, app));
        device.perform("click:navigationdrawer_toggle");
        assertTrue(device.texts().contains("navigation_label: Anmelden"));
    }

    @Test
    public void aMailAddressWithAPlusResetsAndLogsIn() throws Exception {
        device.start(new Intent(app, LoginActivity.class));
        device.settle();
        device.tap("hui_b_resetPwd");
        // A plus must reach the service unchanged for both reset and login; in a URL query, an
        // unencoded + would be read as a space.
        device.type("hui_user", "anna+shop@mail.example");
        device.tap("hui_b_login");
        device.waitFor("Wir haben Ihnen eine E-Mail zum Zurücksetzen Ihres Passworts geschickt.");
        device.perform("click:OK");
        logIn("anna+shop@mail.example", "Herbst2023");
        device.waitFor("start_search_field: Was? Wer? Wo?");
        assertEquals("Anna", SessionUtil.readSessionInfo(SessionUtil.FIRST_NAME, app));
        // Only the end of the stored photo URL is checked, so the part before it may differ.
        assertTrue(SessionUtil.readSessionInfo(SessionUtil.PROFILE_PHOTO_URL, app).endsWith("/img/92"));
    }

    @Test
    public void anAccountWithOnlyAPhotoPreviewLogsIn() throws Exception {
        device.start(new Intent(app, LoginActivity.class));
        LoginActivity activity = (LoginActivity) device.top();
        device.settle();
        // A success whose account has only a preview photo and no full photo URL.
        HUIResult result = new ObjectMapper().readValue("{\"result\": {\"succeeded\": true, \"account\": {\"firstName\": \"Anna\","
                + " \"profilePhotoPreview\": {\"url\": \"http://login-service.example/img/92?size=preview\"},"
                + " \"session\": {\"permanentSessionId\": \"s1\"}}}}", HUIResponse.class).getResult();
        // Calls the response handler directly with the parsed result, without any request.
        activity.loginResponseReceived(RensavelLoginAction.LOGIN, result, "");
        assertTrue(SessionUtil.isUserloggedIn(app));
        // Logged in, yet no photo URL is stored: the preview URL is not used in its place.
        assertNull(SessionUtil.readSessionInfo(SessionUtil.PROFILE_PHOTO_URL, app));
    }

    @Test
    public void loginScreenRecreatedShowsItsFormOnce() throws Exception {
        ActivityController<HUILoginActivity> login = Robolectric.buildActivity(HUILoginActivity.class,
                HUILoginActivity.createIntent(app, HUILoginFragment.class)).setup();
        login.recreate();
        // One fragment after recreation means the restored form was not added a second time.
        assertEquals(1, login.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void responseCodesShowTheirAlerts() throws Exception {
        // An answer other than 200 from the service is a network failure.
        device.start(new Intent(app, LoginActivity.class));
        device.settle();
        // The instance is not kept; the following login uses these credentials, as the network
        // error asserted next shows.
        new RensavelLogin(app, new RensavelServiceCredentials("login-app", "abgelaufen", RensavelConfig.getConfig().getHuiUrl()));
        logIn("max.mustermann", "Passwort1");
        device.waitFor("Netzwerkfehler. Bitte versuchen Sie es später noch einmal.");
        assertFalse(SessionUtil.isUserloggedIn(app));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, starting the login screen shows an alert, and the screen stays
        // open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.start(new Intent(app, LoginActivity.class));
        device.settle();
        assertTrue("no login screen without network", device.top() instanceof LoginActivity);
        assertEquals("Keine Netzwerkverbindung.", Device.alertMessage());
        LoginActivity activity = (LoginActivity) device.top();

        // Codes the service answers with, one alert each; unknown codes read as a wrong login.
        String[][] cases = {
                {"VIOLATION_COUNT_EXCEEDED", "Zu viele Fehlversuche. Bitte versuchen Sie es später noch einmal."},
                {"SESSION_EXPIRED", "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich erneut an."},
                {"MISSING_PASSWORD", "Bitte geben Sie Ihr Passwort ein."},
                {"NETWORK_FAILURE", "Netzwerkfehler. Bitte versuchen Sie es später noch einmal."},
                {"ACCOUNT_LOCKED", "E-Mail-Adresse oder Passwort ist falsch."}};
        // Each code goes through the LOGIN branch; the code is also the assertion message, so a
        // failing case names itself.
        for (String[] c : cases) {
            activity.loginResponseReceived(RensavelLoginAction.LOGIN, failed(c[0]), c[0]);
            assertEquals(c[0], c[1], Device.alertMessage());
        }
        // A failed reset shows the same wrong-login alert as a failed login.
        activity.loginResponseReceived(RensavelLoginAction.PASSWORD_RESET, failed("WRONG_LOGIN_OR_PASSWORD"), "");
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", Device.alertMessage());
        // Clears the recorded dialogs, so the null check below sees only what the next two calls
        // show.
        ShadowDialog.reset();
        // Neither a null result nor an UPDATE_USER failure shows an alert, and neither logs the
        // user in.
        activity.loginResponseReceived(RensavelLoginAction.LOGIN, null, null);
        activity.loginResponseReceived(RensavelLoginAction.UPDATE_USER, failed("SESSION_EXPIRED"), "");
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SessionUtil.isUserloggedIn(app));
    }

    @Test
    public void loginStartedWithGuestCartStoresSessionAndContinuesToTheMergedCart() throws Exception {
        // Adds one item as a guest, with no session id, before the cart screen opens.
        MyMarketClientImpl client = new MyMarketClientImpl();
        client.addItem(null, "1011", "5203", 1, app);
        Intent cart = new Intent(app, MyMarketCartActivity.class);
        cart.putExtra("fragmentType", MyMarketFragment.FragmentType.CART);
        device.start(cart);
        device.waitFor("Kinderbuch Der kleine Igel");
        device.tap("weiterZurReservierungButton");
        // Login is started from the reservation's data step, so it runs with a guest cart.
        device.perform("click:dateneingabe_anmelden");
        logIn("erika", "Sommer2024");
        // After login, the flow returns to the cart rather than to the main screen, with the
        // guest's item in it.
        device.waitFor("reservierenButton: Jetzt anfragen");
        assertTrue(device.top() instanceof MyMarketCartActivity);
        assertTrue(device.texts().contains("productName: Kinderbuch Der kleine Igel"));

        assertEquals("Erika", SessionUtil.readSessionInfo(SessionUtil.FIRST_NAME, app));
        assertEquals("Musterfrau", SessionUtil.readSessionInfo(SessionUtil.LAST_NAME, app));
        assertEquals("erika", SessionUtil.readSessionInfo(SessionUtil.ACCOUNT_KEY, app));
        // Kept for the cleanup at the end, since the item now sits in the account's cart.
        String sessionId = SessionUtil.readSessionInfo(SessionUtil.SESSION_ID, app);
        assertTrue(SessionUtil.isUserloggedIn(app));
        // An empty session id must count as logged out, not only a missing one.
        SessionUtil.writeSessionInfo(SessionUtil.SESSION_ID, "", app);
        assertFalse("an empty session is none", SessionUtil.isUserloggedIn(app));

        // Removes the item from the account's cart with the saved session id, so the account's
        // cart does not keep it.
        client.deleteItem(sessionId, "1011", "5203", app);
    }

    private static HUIResult failed(String code) {
        // A failed result with one response code, as loginResponseReceived gets it from the
        // service.
        HUIResult result = new HUIResult();
        result.setSucceeded(false);
        result.setResponseCodes(Arrays.asList(code));
        return result;
    }

    /** Fills the login form with an account and taps the login button. */
    private void logIn(String user, String password) {
        device.type("hui_user", user);
        device.type("hui_pwd", password);
        device.tap("hui_b_login");
    }

    private String error(String id) {
        CharSequence error = ((TextView) device.find(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }
}
