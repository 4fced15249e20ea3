/*
 * Drives the app's home-screen widget and its business-detail deep link through Device, which
 * plays Android's part under Robolectric. A widget view is clicked through Robolectric's widget
 * manager. The intent the click starts is either passed to Device.start and settled, so the screen
 * it opens can be read, or only checked for its extras. Deep links are resolved with the browsable
 * category, so only filters that declare it can take them. setUp gives each test a fresh Device
 * and widget-manager shadow, and it must run before any widget is created.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.rensavel.activities.PagesTabActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.activities.RensavelIndexActivity;
import com.rensavel.activities.StartActivity;
import com.rensavel.activities.tablet.TabletRensavelActivity;
import com.rensavel.host.Device;
import com.rensavel.widget.ConfigActivity;
import com.rensavel.widget.RensavelWidget;
import com.rensavel.widget.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The home-screen widget and the deep link to a business's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetAndDeepLinkJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Points the JVM's HTTP proxy at the local server, so the app's requests are answered by
        // it; the server is started once and reused by later tests.
        Device.startServer();
        // As Device.launch does: the user allows the location when asked.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ((RensavelApplication) app).setIsFirstLaunch(false);
        // Widgets created through this shadow render their remote views, so tests can find and
        // click them by id.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The constructor registers browser, mail and contacts apps in the package manager and
        // mounts external storage.
        device = new Device();
    }

    /** Taps a view of the widget as the home screen shows it; returns the intent its pending intent started. */
    private Intent tap(int widgetId, int viewId) {
        // performClick fires the view's pending intent; Robolectric records the activity it would
        // start instead of running it.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Null when the click started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private String label(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private void configure(int widgetId, String keyword) throws Exception {
        // Settling lets the config screen finish its setup before the field is typed into; perform
        // settles after the enter click, so a label read straight afterwards shows the new word.
        device.start(tap(widgetId, R.id.widget_button_settings));
        device.settle();
        device.perform("type:widget_config_edit_text=" + keyword);
        device.perform("click:widget_config_button_enter");
    }

    private Intent detailLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only filters that list every category of the intent can match, so the browser Device
        // installs, whose filter lists none, does not take the link.
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        // An unresolved link keeps no component; the last test relies on this null to detect links
        // the app refuses.
        if (target != null) {
            view.setComponent(new ComponentName(app, target.activityInfo.name));
        }
        return view;
    }

    @Test
    public void widgetKeywordSearchFieldAndButtonFiveConfiguration() throws Exception {
        // A new widget shows its default keywords; button 1's label is checked before its tap is
        // followed into the results.
        int id = widgets.createWidget(RensavelWidget.class, R.layout.widget_core);
        assertEquals("Restaurant", label(id, R.id.widget_button1));
        device.start(tap(id, R.id.widget_button1));
        device.settle();
        assertTrue(device.top() instanceof PagesTabActivity);
        assertTrue(device.texts().contains("EditText#search_text: Restaurant"));

        // The widget's text field opens a search screen rather than starting a search.
        device.start(tap(id, R.id.widget_editText));
        device.settle();
        assertTrue(device.top() instanceof SearchActivity);
        device.perform("type:widget_search_edit_text=Bä");
        AutoCompleteTextView field = (AutoCompleteTextView) device.find("widget_search_edit_text");
        // Typing a prefix fills the field's suggestions, and only the first is compared; for
        // example, "Bä" offers "Bäckerei".
        assertEquals("Bäckerei", field.getAdapter().getItem(0));
        device.perform("type:widget_search_edit_text=Bäckerei");
        device.perform("click:widget_search_button_enter");
        assertTrue(device.top() instanceof PagesTabActivity);
        assertTrue(device.texts().contains("EditText#search_text: Bäckerei"));

        configure(id, "Pizzeria");
        assertEquals("Pizzeria", label(id, R.id.widget_button5));
        // This intent is only checked, not started, so the word is read from its search extra.
        assertEquals("Pizzeria", tap(id, R.id.widget_button5).getStringExtra(StartActivity.EXTRA_SEARCH));
    }

    @Test
    public void deepLinkOpensTheBusinessDetails() throws Exception {
        Intent link = detailLink("http://www.rensavel.example/rensavel/gelbe-seiten/detail/1001/");
        assertEquals(RensavelIndexActivity.class.getName(), link.getComponent().getClassName());
        // Settling follows the activities the index activity starts in turn, and the details are
        // shown by one of those.
        device.start(link);
        device.settle();
        assertTrue(device.top() instanceof RensavelActivity);
        assertTrue(device.texts().contains("TextView#YDTitle: Kaffeehaus Schottenring"));
        // A business opened on its own has no neighbours to step to, so both arrows are disabled.
        assertFalse(device.find("prev_button").isEnabled());
        assertFalse(device.find("next_button").isEnabled());
        // This screen starts no category search; a tap on the category leaves it as it is.
        device.perform("click:YDCategory");
        assertTrue(device.top() instanceof RensavelActivity);

        // A contacts app is installed.
        Intent insert = new Intent(Intent.ACTION_INSERT).setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // This entry answers the insert intent when the app asks the package manager who handles
        // it.
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "com.android.contacts.Editor";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(insert, contacts);
        device.perform("click:save_to_contacts_button");
        // Device.start records in outside every intent it cannot run as an activity of this app,
        // so the last entry is the one the save tap sent.
        Intent saved = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_INSERT, saved.getAction());
        assertEquals("Kaffeehaus Schottenring", saved.getStringExtra(ContactsContract.Intents.Insert.NAME));

        device.perform("click:share_button");
        // While the dialog shows, texts() reads the dialog's window rather than the activity's.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(device.texts().contains("Button#share_other: Weitere Apps"));

        // Back closes the dialog, then leaves the app.
        device.perform("back");
        // Settling removes finishing activities from the stack; once none remains, top() returns
        // null.
        device.perform("back");
        assertNull(device.top());
    }

    // Rules

    @Test
    public void buttonFiveKeywordIsKeptPerWidget() throws Exception {
        // Two widgets of the same provider get different words, which shows that button 5's word
        // is stored by widget id.
        int first = widgets.createWidget(RensavelWidget.class, R.layout.widget_core);
        int second = widgets.createWidget(RensavelWidget.class, R.layout.widget_core);
        configure(first, "Pizzeria");
        configure(second, "Friseur");
        assertEquals("Pizzeria", tap(first, R.id.widget_button5).getStringExtra(StartActivity.EXTRA_SEARCH));
        // Configuring the second widget leaves the first one's word unchanged.
        assertEquals("Friseur", label(second, R.id.widget_button5));
        assertEquals("Friseur", tap(second, R.id.widget_button5).getStringExtra(StartActivity.EXTRA_SEARCH));

        // The settings screen shows the widget's own word; an emptied word is kept as empty.
        device.start(tap(first, R.id.widget_button_settings));
        device.settle();
        assertEquals("Pizzeria", ((TextView) device.find("widget_config_edit_text")).getText().toString());
        // An empty text clears the stored word; the widget then shows an empty label and passes an
        // empty search extra, with no default in its place.
        device.perform("type:widget_config_edit_text=");
        device.perform("click:widget_config_button_enter");
        assertEquals("", label(first, R.id.widget_button5));
        assertEquals("", tap(first, R.id.widget_button5).getStringExtra(StartActivity.EXTRA_SEARCH));

        // A removed widget's word is dropped.
        widgets.getAppWidgetProviderFor(second).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second));
        // The deletion broadcast goes straight to the provider; the check looks for the preference
        // key made of the prefix followed by the second widget's id.
        assertFalse(app.getSharedPreferences(RensavelWidget.WIDGET_PREFS, Context.MODE_PRIVATE)
                .contains(RensavelWidget.WIDGET_BUTTON5_SEARCH_TEXT + second));

        // Without a widget id there is nothing to configure.
        device.start(new Intent(app, ConfigActivity.class));
        // No settle follows this start, so the finishing activity is still on the stack and can be
        // checked.
        assertTrue(device.top().isFinishing());
    }

    @Test
    public void keywordButtonsOpenTheTabletScreenOnTablets() {
        // The tablet qualifiers are set before the widget is created, and button 2's intent then
        // names the tablet activity.
        RuntimeEnvironment.setQualifiers("+sw600dp-w1280dp-h800dp-land");
        int id = widgets.createWidget(RensavelWidget.class, R.layout.widget_core);
        Intent search = tap(id, R.id.widget_button2);
        assertEquals(TabletRensavelActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Apotheke", search.getStringExtra(StartActivity.EXTRA_SEARCH));
    }

    @Test
    public void onlyBusinessDetailLinksOpenTheApp() throws Exception {
        // The link the app builds from base_url is one its own filter takes.
        String built = app.getString(R.string.base_url) + "rensavel/gelbe-seiten/detail/1005/";
        assertEquals(RensavelIndexActivity.class.getName(), detailLink(built).getComponent().getClassName());
        // No filter of the app takes the white-pages path, so this link resolves to nothing and
        // keeps no component.
        assertEquals(null, detailLink("http://www.rensavel.example/rensavel/weisse-seiten/detail/1005/").getComponent());
    }
}
