/*
 * Drives the app through its navigation drawer and checks what each entry starts: outgoing intents
 * for rating, feedback, SMS and dialing, the app's own screens, the help pages shown in a WebView,
 * the hidden environment switch and the caller-ID settings. Each test calls launch() to get a
 * fresh Device as a returning user, then uses clickEntry() to open the drawer and tap a row by its
 * label. Outgoing intents are read from the end of device.outside, broadcasts from the
 * application's shadow and dialogs from ShadowDialog. The environment that one test switches is
 * static config, so tearDown sets it back to Prod for the tests that follow.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adaffix.android.CiaSDK;
import com.rensavel.activities.CIASettingsActivity;
import com.rensavel.activities.HelpActivity;
import com.rensavel.activities.MyMarketCartActivity;
import com.rensavel.config.RensavelConfig;
import com.rensavel.config.RensavelEnvironment;
import com.rensavel.dialog.ProtectDialog;
import com.rensavel.fragments.InfoFragment;
import com.rensavel.host.Device;
import com.rensavel.login.ui.HUILoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The navigation drawer's entries, help pages, environment switch, emergency numbers, directory assistance, caller-ID settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerJobsTest {

    /**
     * The test's Robolectric application: it is cast in launch() to clear the first-launch flag,
     * and it is read for shared preferences and sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by launch(), so every helper that reads it needs launch() to run first.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any Device built in launch().
        Device.startServer();
    }

    @After
    public void tearDown() {
        // The environment lives in static config that outlives a test; without this reset, a test
        // that chose Test would leave the Test service URLs for every later test.
        RensavelConfig.setEnvironment(RensavelEnvironment.Prod);
    }

    /** Launches the app as a returning user (the caller-ID tour was seen before). */
    private void launch() throws Exception {
        ((RensavelApplication) app).setIsFirstLaunch(false);
        // A new Device per launch, so the second launch() in menuPagesOpenOnPhoneAndTablet builds
        // its screens under the tablet qualifiers set just before it.
        device = new Device();
        device.launch(null);
    }

    /** Opens the drawer from the header and taps the entry. */
    private void clickEntry(String label) throws Exception {
        // Opens the drawer as a user would; the row is then found through the adapter below, not
        // in the drawn drawer.
        device.click(device.find("navigationdrawer_toggle"));
        // The row as the list shows it (scrolled to it if need be); the host draws no frames, so
        // the sliding drawer is not yet shown to tap on.
        ListView list = (ListView) device.top().findViewById(R.id.drawer);
        // Asks the adapter for every position rather than the list's children, so rows outside the
        // visible part are reached as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.navigation_label);
            // Rows without a label view or without a click listener are skipped; the first row
            // whose text equals the label exactly is clicked, so a later row with the same label
            // is never reached.
            if (text != null && label.contentEquals(text.getText()) && row.hasOnClickListeners()) {
                row.performClick();
                // Lets the work queued by the click run before the caller asserts on screens or
                // intents.
                device.settle();
                return;
            }
        }
        // Fails naming the label when no clickable row carries it, so a renamed entry shows up
        // here rather than in a later assertion.
        throw new AssertionError("no drawer entry " + label);
    }

    private Intent lastOutside() {
        // The newest recorded outgoing intent; with nothing recorded yet, size() - 1 is -1 and get
        // throws.
        return device.outside.get(device.outside.size() - 1);
    }

    private static boolean protectDialogShowing() {
        // Only the most recently created dialog is looked at, so a ProtectDialog behind a newer
        // dialog reads as not showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProtectDialog && dialog.isShowing();
    }

    /** The URL the shown InfoFragment loaded. */
    private String shownPage() {
        for (Fragment fragment : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            // Being resumed is not enough; the user-visible hint must also be set, so only the
            // page on screen counts.
            if (fragment instanceof InfoFragment && fragment.isResumed() && fragment.getUserVisibleHint()) {
                // Reads the last URL handed to the page's WebView through its Robolectric shadow,
                // not what is drawn.
                return shadowOf((WebView) fragment.getView().findViewById(R.id.info_site)).getLastLoadedUrl();
            }
        }
        // No visible InfoFragment: the back and hide-subview steps of
        // menuPagesOpenOnPhoneAndTablet assert this null.
        return null;
    }

    @Test
    public void drawerEntriesStartTheirWork() throws Exception {
        launch();
        clickEntry("App bewerten");
        // Rating leaves the app with a market URI for the app's own package.
        assertEquals("market://details?id=com.rensavel", lastOutside().getDataString());
        clickEntry("Feedback an Rensavel");
        assertEquals(Intent.ACTION_SEND, lastOutside().getAction());
        assertEquals("feedback@rensavel.example", lastOutside().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body carries package and version as the build reports them, so a change of the app's
        // version changes this expected text.
        assertEquals("App-Version: com.rensavel, Version: 1.0-1", lastOutside().getStringExtra(Intent.EXTRA_TEXT));
        clickEntry("App per SMS empfehlen");
        assertEquals("sms:", lastOutside().getDataString());
        // Only the package id is checked, so the rest of the recommendation text may change
        // freely.
        assertTrue(lastOutside().getStringExtra("sms_body").contains("id=com.rensavel"));

        clickEntry("Suche");
        // device.texts() lists views as type#id: text, so #search_keyword in the dump means the
        // keyword field is on screen.
        assertTrue(device.texts().contains("#search_keyword"));
        // Back closes what the entry opened, so the next clickEntry starts from the main screen's
        // drawer.
        device.perform("back");
        clickEntry("Reservierungsliste");
        assertTrue(device.top() instanceof MyMarketCartActivity);
        // The list is empty because nothing was reserved in this test.
        assertTrue(device.texts().contains("Ihre Reservierungsliste ist leer"));
        device.perform("back");
        clickEntry("Anmelden");
        assertTrue(device.top() instanceof HUILoginActivity);
    }

    @Test
    public void helpShowsItsThreePagesAndALongPressSwitchesTheEnvironment() throws Exception {
        launch();
        clickEntry("Hilfe und Info");
        assertTrue(device.top() instanceof HelpActivity);
        // Help opens on its info page; the tabs Hilfe and Nutzungsbedingungen then change which
        // page is visible.
        assertEquals("file:///android_res/raw/info.html", shownPage());
        device.perform("click:Hilfe");
        assertEquals("file:///android_res/raw/help.html", shownPage());
        device.perform("click:Nutzungsbedingungen");
        assertEquals("file:///android_res/raw/terms.html", shownPage());

        // Holds the title for exactly the threshold; environmentDialogNeedsAFiveSecondPress shows
        // that 4900 ms is too short.
        device.hold(device.find("help_rensavel_title"), 5000);
        assertTrue(protectDialogShowing());
        // Choosing Test switches the static config at once, and each of the three service URLs
        // checked below follows it.
        device.perform("click:Test");
        assertEquals(RensavelEnvironment.Test, RensavelConfig.getEnvironment());
        assertEquals("test.search-service.example", RensavelConfig.getConfig().getEdspUrl());
        assertEquals("http://test.login-service.example", RensavelConfig.getConfig().getHuiUrl());
        assertEquals("http://test.mymarket-service.example/mymarket/", RensavelConfig.getConfig().getEdspMyMarketUrl());
        device.perform("back");
        // Back on the help screen, the chosen environment's name is shown under the title.
        assertTrue(device.texts().contains("TextView#environementName: Test"));
    }

    @Test
    public void emergencyNumberRowDials() throws Exception {
        launch();
        clickEntry("Notrufnummern");
        String texts = device.texts();
        // Label and number are neighbouring views of one row, so the dump prints them on adjacent
        // lines in this order.
        assertTrue(texts.contains("TextView#emergency_label: Polizei\n Button#emergency_number: 133"));
        // The number is a button; tapping it hands the number to the dialer with ACTION_DIAL, so
        // no call is placed without the user.
        device.perform("click:133");
        assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
        assertEquals("tel:133", lastOutside().getDataString());
    }

    @Test
    public void directoryAssistanceDialsItsNumber() throws Exception {
        launch();
        clickEntry("Telefonauskunft");
        device.perform("click:button_call");
        assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
        // A fixed number of this screen, handed to the dialer in the same way as the emergency
        // numbers.
        assertEquals("tel:118200", lastOutside().getDataString());
    }

    @Test
    public void callerIdSettingIsPushedToTheSdk() throws Exception {
        launch();
        clickEntry("Anruferkennung");
        assertTrue(device.top() instanceof CIASettingsActivity);
        // This taps the busy-alternatives option off; its stored flag defaults to true when
        // absent, so false proves the write happened.
        device.perform("click:Alternativen bei besetzt");
        assertFalse(app.getSharedPreferences("CiaSDK", Context.MODE_PRIVATE).getBoolean("ABEnabled", true));
        // The change is pushed to the SDK as a CONFIG broadcast; the main switch is still on, so
        // Enabled stays true.
        Intent config = lastBroadcast("com.adaffix.android.intent.CONFIG");
        assertTrue(config.getBooleanExtra("Enabled", false));
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks from the newest broadcast backwards and returns the latest one with the action, or
        // null when none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    // Rules

    @Test
    public void onlyTheFirstEmergencyGroupStartsOpen() throws Exception {
        launch();
        clickEntry("Notrufnummern");
        // A tap on another group's title opens it.
        assertFalse(device.texts().contains("Bergrettung"));
        // Tapping the title of the second group expands it and adds its rows to the dump.
        device.perform("click:Notrufe und Notdienste");
        assertTrue(device.texts().contains("TextView#emergency_label: Bergrettung\n Button#emergency_number: 140"));
    }

    @Test
    public void environmentDialogNeedsAFiveSecondPress() throws Exception {
        launch();
        clickEntry("Hilfe und Info");
        View title = device.find("help_rensavel_title");
        // 4900 ms, just under the threshold, must not open the dialog.
        device.hold(title, 4900);
        assertFalse(protectDialogShowing());
        // A new hold of the full 5000 ms then opens it.
        device.hold(title, 5000);
        assertTrue(protectDialogShowing());
        // The dialog preselects the environment in use; tearDown has kept it at Prod.
        assertTrue(((android.widget.RadioButton) device.find("Prod")).isChecked());
    }

    @Test
    public void callerIdMainSwitchTurnsTheSdkOffAndOn() throws Exception {
        launch();
        clickEntry("Anruferkennung");
        // Turning the main switch off reaches three places: the stored state, the CONFIG broadcast
        // and the missed-call option, which is disabled.
        device.perform("click:Anruferkennung");
        assertFalse(CiaSDK.getEnabled(app));
        assertFalse(lastBroadcast("com.adaffix.android.intent.CONFIG").getBooleanExtra("Enabled", true));
        assertFalse(device.find("Nach verpassten Anrufen").isEnabled());
        // The SDK's start sends the saved switch as well, at once and a second later.
        int sent = shadowOf(app).getBroadcastIntents().size();
        CIASettingsActivity.initCIASdk(device.top());
        // Moves the main looper's clock on by one second, so the delayed second send has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent config : shadowOf(app).getBroadcastIntents().subList(sent, shadowOf(app).getBroadcastIntents().size())) {
            assertFalse(config.getBooleanExtra("Enabled", false));
        }
        // Turning the switch back on must send exactly one more INITSDK broadcast, which restarts
        // the SDK.
        int initsBefore = count("com.adaffix.android.intent.INITSDK");
        device.perform("click:Anruferkennung");
        assertTrue(CiaSDK.getEnabled(app));
        assertEquals(initsBefore + 1, count("com.adaffix.android.intent.INITSDK"));
        assertTrue(device.find("Nach verpassten Anrufen").isEnabled());
    }

    private int count(String action) {
        int count = 0;
        // Counts every broadcast with the action that the application has sent so far, so callers
        // compare counts taken before and after a step.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void menuPagesOpenOnPhoneAndTablet() throws Exception {
        launch();
        // On the phone layout the pages are in the options menu; the terms page opens in an
        // InfoFragment.
        device.top().openOptionsMenu();
        device.settle();
        device.perform("click:Nutzungsbedingungen");
        assertEquals("file:///android_res/raw/terms.html", shownPage());
        device.perform("back");
        // Back leaves the terms page, so no InfoFragment is visible any more.
        assertEquals(null, shownPage());

        // Adds tablet qualifiers, with a smallest width of 600dp and a landscape size of 1280 by
        // 800dp; the next launch() builds its Device under them.
        RuntimeEnvironment.setQualifiers("+sw600dp-w1280dp-h800dp-land");
        launch();
        Activity tablet = device.top();
        // On the tablet, the item is clicked through the activity's shadow instead of through an
        // opened menu.
        shadowOf(tablet).clickMenuItem(R.id.menuhelp);
        device.settle();
        assertEquals("file:///android_res/raw/help.html", shownPage());
        // The tablet shows the page in a subview with its own header text.
        assertTrue(device.texts().contains("TextView#headerText: Hilfe"));
        // Hiding the subview leaves no visible page; the info item then fills it again.
        device.perform("click:showHideSubview");
        assertEquals(null, shownPage());
        shadowOf(tablet).clickMenuItem(R.id.menuinfo);
        device.settle();
        assertEquals("file:///android_res/raw/info.html", shownPage());
    }
}
