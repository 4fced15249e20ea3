/*
 * Runs the app under Robolectric, steered through Device, against the search server that setUp
 * starts. It covers opening a listing from the result list, the details sections, the intents its
 * buttons send to other apps, sharing, and paging through branches. Later tests call the app's
 * parts directly on parsed server answers to pin down the vCard, share text, contact intent,
 * opening-hours label and the mapping from list row to pager page. Most UI tests follow one
 * pattern: launch a search, wait for its count text, click by text or view id, then call
 * waitForDetails before reading the page's views.
 */
package com.rensavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensavel.activities.BranchesActivity;
import com.rensavel.activities.DetailsActivity;
import com.rensavel.activities.PagesTabActivity;
import com.rensavel.adapters.YellowPagesListAdapter;
import com.rensavel.analytics.gtm.GtmDataUtils;
import com.rensavel.communication.XMLDataParser;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesDetailsResponse;
import com.rensavel.entity.PagesResponse;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.fragments.details.DetailsFragmentBase;
import com.rensavel.fragments.details.DetailsFragmentViewPager;
import com.rensavel.host.Device;
import com.rensavel.social.twitterutils.TwitterPublishActivity;
import com.rensavel.utils.PagesHelper;
import com.rensavel.utils.VCFBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * On the phone layout: details, actions on a listing and branches against the
 * stand-in server, then the rules they rest on: vCard, share text, opening-hours label, pager index.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    /**
     * Made anew for each test in setUp; tests read the top activity, the shown texts and the
     * intents sent to other apps through it.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        // The server is started before the Device is built, since every test reads listings from
        // it.
        Device.startServer();
        device = new Device();
    }

    /** Lets the app work until the details page the pager shows holds the full details from the server. */
    private void waitForDetails() throws Exception {
        // Polls for at most 30 seconds (30000 ms from now). Each round first fails if the deadline
        // has passed and then lets the app work one step. The loop ends only when a
        // DetailsActivity is on top, the current page has a view, and its item is not a short list
        // entry.
        long end = System.currentTimeMillis() + 30000;
        while (!(device.top() instanceof DetailsActivity) || page().getView() == null || shortItem(page().getDetailItem())) {
            assertTrue("no details on " + device.top(), System.currentTimeMillis() < end);
            device.settle();
        }
        // The pager shows the page's popup a moment after the details arrive.
        device.settle();
    }

    /** Whether an item is one of the result list's own (short) entries, not yet replaced by its details. */
    private static boolean shortItem(Item item) {
        // Gathers the channel's items, plus its sponsored advertisements and category banner when
        // channel info exists. A null entry is added when there is no channel info or no banner,
        // so a page whose item is still null also counts as short and keeps the wait going.
        PagesResponse shown = ((RensavelApplication) RuntimeEnvironment.getApplication()).getPagesResponseForCurrentTab();
        List<Item> entries = new java.util.ArrayList<Item>(shown.getChannel().getItems());
        entries.addAll(shown.getChannel().getChannelInfo() == null ? Collections.<Item>emptyList() : shown.getChannel().getChannelInfo().getMobsponAdvertisements());
        entries.add(shown.getChannel().getChannelInfo() == null ? null : shown.getChannel().getChannelInfo().getCategoryBanner());
        for (Item entry : entries) {
            // Compares with == rather than equals: the page first holds the very object from the
            // result list and counts as loaded only once the parsed details object takes its
            // place.
            if (entry == item) {
                return true;
            }
        }
        return false;
    }

    /** The details page the pager shows. */
    private DetailsFragmentBase page() {
        // Asks the adapter for the page at the current position; the support library's fragment
        // pager adapters hand back the fragment already added there instead of a new one.
        ViewPager pager = (ViewPager) device.top().findViewById(R.id.view_pager);
        return (DetailsFragmentBase) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    /** The shown texts under a view, a line each. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Walks depth first and skips any view that is not VISIBLE along with all its children.
        // TextView is tested before ViewGroup, so a visible layout holding texts A and B gives
        // "A\nB\n".
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The last intent sent to another app. */
    private Intent outside() {
        // Throws if nothing has been sent out yet.
        return device.outside.get(device.outside.size() - 1);
    }

    private static String read(Uri file) throws Exception {
        // Reads the file at the Uri's path as UTF-8, so only file Uris pointing at a local file
        // work.
        return new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8);
    }

    /** An answer of the search service. */
    private static String xml(String query) throws Exception {
        // The fixed aId and auth parameters go before the caller's query. With the \A delimiter,
        // next() returns the whole answer as one token.
        try (InputStream in = new URL("http://search-service.example/search?aId=t&auth=t&" + query).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A listing's details, read with the app's parser. */
    private static Item details(String xml) throws Exception {
        // Returns the detail answer's single item, as a details page would hold it.
        return new XMLDataParser().parse(xml, new PagesDetailsResponse()).getChannel().getItem();
    }

    @Test
    public void tappedRowOpensItsDetailsWithTheirSections() throws Exception {
        device.launch("Restaurant");
        device.waitFor("Firmen: 5 von 5");
        // Rows: the sponsored listing, the category banner, then the five listings.
        ((ListView) device.top().findViewById(android.R.id.list)).setSelection(4);
        // Lets the list lay out after the jump to row 4 so the click by text can find the row.
        // With the sponsored row and banner at 0 and 1, row 4 is the third listing.
        device.settle();
        device.perform("click:Gasthof Murblick");
        waitForDetails();
        assertEquals("Gasthof Murblick", text(R.id.YDTitle));
        // The category text keeps the trailing space the page shows.
        assertEquals("Restaurant Gasthaus ", text(R.id.YDCategory));
        // Monday comes first, with two spans on one line. Payment methods are one per line.
        assertTrue(text(R.id.YDOhrText).startsWith("Mo: 11:00 - 14:30 Uhr, 17:30 - 23:00 Uhr\n"));
        assertEquals("Bar\nBankomat\n", text(R.id.YDPaymentText));
        assertEquals(2, ((ViewGroup) page().getView().findViewById(R.id.YDImages)).getChildCount());
        // The offers popup is the latest popup the application shadow saw; the pager shows it
        // after the details arrive.
        PopupWindow offers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offers.isShowing());
        assertEquals("Steirischer Backhendl-Tag", ((TextView) offers.getContentView().findViewById(R.id.offer_title)).getText().toString());

        // Reviews open on a tap and close on the next.
        View header = page().getView().findViewById(R.id.YDPropertyNameRating);
        // The rating view is not itself the tap target. Climbing to the first clickable parent
        // reaches the header that toggles the reviews and also holds their container.
        while (!header.isClickable()) {
            header = (View) header.getParent();
        }
        View reviews = header.findViewById(android.R.id.content);
        device.click(header);
        device.settle();
        assertEquals(View.VISIBLE, reviews.getVisibility());
        // Because texts() keeps only visible texts, this checks the rating and the first review's
        // lines in their shown order.
        assertTrue(texts(reviews).startsWith("4.8\nJulia P., 05.05.2024\nGesamt: 5 Sterne\nEmpfiehlt dieses Unternehmen\nAusgezeichnet\n"));
        device.click(header);
        device.settle();
        assertEquals(View.GONE, reviews.getVisibility());

        // A category starts a new search there.
        device.perform("click:YDCategory");
        // The category search finds only this listing, in a new result tab.
        device.waitFor("Firmen: 1 von 1");
        assertTrue(device.top() instanceof PagesTabActivity);
        assertTrue(device.texts().contains("business_item_name: Gasthof Murblick"));
    }

    @Test
    public void aShownPhonePageTakesANewItem() throws Exception {
        device.launch("Bäckerei");
        device.waitFor("Firmen: 10 von 12");
        device.perform("click:Bäckerei Kornfeld");
        waitForDetails();
        Item other = ((RensavelApplication) RuntimeEnvironment.getApplication()).getPagesResponseForCurrentTab().getChannel().getItems().get(0);
        // Hands a list item to the page already shown, at its own position, instead of opening a
        // new page.
        page().setData(other.getLink(), other, page().getPosition());
        // The title view must come to show that item's title; await polls until it does.
        device.await("the new item", () -> other.getTitle().equals(text(R.id.YDTitle)));
    }

    @Test
    public void actionsSendTheListingsDataToOtherApps() throws Exception {
        device.launch("Schlüsseldienst");
        device.waitFor("Firmen: 1 von 1");
        // The category banner links to its own page.
        device.perform("click:banner_image");
        // The banner tap is the first intent sent out, and the seven taps below follow it in
        // order.
        assertEquals("http://www.schluesseldienstrasch.example/notdienst", outside().getDataString());
        device.perform("click:Schlüsseldienst Rasch");
        waitForDetails();
        // Taps by view id or by shown text, in the same order as the checks on sent below.
        String[] taps = {"YDCallButton", "+43 664 4742018", "Route planen", "office@schluesseldienstrasch.example",
                "www.schluesseldienstrasch.example", "Bewerten", "save_to_contacts_button"};
        for (String tap : taps) {
            device.perform("click:" + tap);
        }
        // Skipping the banner's intent at index 0 makes sent.get(i) the intent from taps[i].
        List<Intent> sent = device.outside.subList(1, device.outside.size());
        assertEquals(taps.length, sent.size());
        assertEquals(Intent.ACTION_DIAL, sent.get(0).getAction());
        // The call button dials the main number. The shown mobile number is dialled with its
        // spaces removed.
        assertEquals("tel:+4319778342", sent.get(0).getDataString());
        assertEquals("tel:+436644742018", sent.get(1).getDataString());
        // Route planning goes to the maps app's package as a geo query on the street.
        assertEquals("com.google.android.apps.maps", sent.get(2).getPackage());
        assertTrue(sent.get(2).getDataString(), sent.get(2).getDataString().startsWith("geo:0,0?q=Quellenstraße 60"));
        assertEquals("office@schluesseldienstrasch.example", sent.get(3).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://www.schluesseldienstrasch.example", sent.get(4).getDataString());
        // Rating opens the listing's review page in its mobile form.
        assertTrue(sent.get(5).getDataString().endsWith("/bewerten/1010?mobile=1"));
        Intent contact = sent.get(6);
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Schlüsseldienst Rasch", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+4319778342", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The postal extra keeps the spaces around street and city and puts a line break between
        // them.
        assertEquals(" Quellenstraße 60 \n1100 Wien ", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        assertTrue(contact.getStringExtra(ContactsContract.Intents.Insert.NOTES).startsWith("Öffnungszeiten\nMo: 08:00 - 18:00 Uhr\n"));
    }

    @Test
    public void shareAListingWithoutPhoneOrPhotos() throws Exception {
        device.launch("Autowerkstatt");
        device.waitFor("Firmen: 1 von 1");
        device.perform("click:Autowerkstatt Gruber");
        waitForDetails();
        // With no phone the call button is GONE, and with no photos the images layout is GONE too.
        assertEquals(View.GONE, page().getView().findViewById(R.id.YDCallButton).getVisibility());
        assertEquals(View.GONE, page().getView().findViewById(R.id.YDPImagesLayout).getVisibility());

        device.perform("click:share_button");
        // The share menu must be open before one of its entries is clicked.
        assertTrue(device.texts().contains("share_facebook: Facebook"));
        device.perform("click:share_other");
        // share_other sends a chooser, and the actual send intent travels as its EXTRA_INTENT.
        Intent share = outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Name, street and city come first and the link follows; there is no phone line because
        // the listing has none.
        assertTrue(text, text.startsWith("Hallo,\nich habe diesen Kontakt für dich gefunden:\n\nAutowerkstatt Gruber\nLeonfeldner Straße 55\n4040 Linz \n\nhttp://"));
        assertFalse(text.contains("Tel:"));
        // The attached vCard is read from the file behind the stream extra.
        String vCard = read((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(vCard, vCard.startsWith("BEGIN:VCARD\nVERSION:3.0\nN:Autowerkstatt Gruber\n"));
        assertFalse(vCard.contains("TEL"));

        device.perform("click:share_button");
        device.perform("click:share_facebook");
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("AddThis");
        // The Facebook share shows only as the last message logged under that tag. It must name
        // listing 1030, the facebook channel and the title.
        String facebook = shared.get(shared.size() - 1).msg;
        assertTrue(facebook, facebook.startsWith("share facebook ") && facebook.contains("q=1030")
                && facebook.endsWith("?channel=facebook Autowerkstatt Gruber"));

        device.perform("click:share_button");
        device.perform("click:share_twitter");
        // Twitter sharing opens its own activity. Its web view must have loaded the tweet intent
        // with the title and an encoded line break (%0A) as text.
        assertTrue(device.top() instanceof TwitterPublishActivity);
        WebView tweet = (WebView) device.root().findViewById(R.id.share_webview);
        assertTrue(shadowOf(tweet).getLastLoadedUrl().startsWith("https://twitter.com/intent/tweet?text=Autowerkstatt+Gruber%0A"));
    }

    @Test
    public void detailsVideoCountsAsPromotionViewAndOneWithoutSourcesIsSkipped() throws Exception {
        device.launch("Café");
        device.waitFor("Kaffeehaus Schottenring");
        device.perform("click:Kaffeehaus Schottenring");
        waitForDetails();
        // Data-layer pushes are read back from the log, and the details video must have caused a
        // promotionView event.
        List<ShadowLog.LogItem> pushes = ShadowLog.getLogsForTag("DataLayer");
        assertTrue(pushes.toString().contains("event=promotionView"));
        for (ShadowLog.LogItem push : pushes) {
            // No push may carry an ecommerce map that starts with a null key.
            assertFalse(push.msg, push.msg.contains("ecommerce={null="));
        }

        Item item = page().getDetailItem();
        // Clears the first video's sources. The test then only needs tracking the item again to
        // return without throwing.
        item.getPropertyInfo(PropertyList.PropertyType.VIDEO).getVideos().get(0).setVideos(null);
        GtmDataUtils.trackDetailContent(device.top(), item);
    }

    @Test
    public void branchesListPagesAndOpensABranch() throws Exception {
        device.launch("Bäckerei");
        device.waitFor("Firmen: 10 von 12");
        device.perform("click:Bäckerei Kornfeld");
        waitForDetails();
        device.perform("click:Alle Standorte");
        // Branches come a page at a time, and the first page shows 10 of 12.
        device.waitFor("Personen: 10 von 12");
        assertTrue(device.top() instanceof BranchesActivity);
        ListView list = (ListView) device.top().findViewById(android.R.id.list);
        // Jumping to the last row asks for the next page, after which the count reads 12 of 12.
        list.setSelection(list.getCount() - 1);
        device.settle();
        device.waitFor("Personen: 12 von 12");
        // Footer rows are not branches, so they are taken off the adapter count.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Jumps to the end again so the added rows are laid out and the 11th branch can be clicked
        // by text.
        list.setSelection(list.getCount() - 1);
        device.settle();
        device.perform("click:11. Bäckerei Kornfeld");
        waitForDetails();
        // The opened page shows the branch's own street, with the spaces the page keeps around it.
        assertEquals(" Landstraße 41 ", text(R.id.YDStreet));
    }

    @Test
    public void vCardShareTextAndContactFollowTheListingWithAndWithoutPhone() throws Exception {
        // A plain activity is the context for files and intents; no search screen is used.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Listing 1006 has phone, fax, email and web site, while 1030 has no phone.
        Item novak = details(xml("type=yp_detail&q=1006"));
        Item gruber = details(xml("type=yp_detail&q=1030"));

        String vCard = read(VCFBuilder.getVCFPath(activity, novak));
        // vCard lines end in \n, and ADR keeps the spaces around street and city.
        assertTrue(vCard, vCard.startsWith("BEGIN:VCARD\nVERSION:3.0\nN:Installateur Novak\nADR: Praterstraße 44 \n1020 Wien \n"));
        assertTrue(vCard, vCard.endsWith("TEL:+4313945328\nTEL;type=fax:+43139453289\nEMAIL:office@installateurnovak.example\n"
                + "URL:http://www.installateurnovak.example\nEND:VCARD\n"));
        assertFalse(read(VCFBuilder.getVCFPath(activity, gruber)).contains("TEL"));
        // A fresh parse, so clearing its emails leaves gruber, used below, untouched.
        Item withoutMail = details(xml("type=yp_detail&q=1030"));
        withoutMail.getItemDetails().getContact().getContactInfo().getEmails().clear();
        String noMail = read(VCFBuilder.getVCFPath(activity, withoutMail));
        assertTrue(noMail, noMail.startsWith("BEGIN:VCARD") && !noMail.contains("EMAIL") && noMail.endsWith("END:VCARD\n"));

        View view = new View(activity);
        String withPhone = PagesHelper.getShareIntent(novak, view, PagesTypes.YELLOW_PAGES).getStringExtra(Intent.EXTRA_TEXT);
        // The share text keeps the number with its shown spaces, e.g. Tel:+43 1 3945328, while the
        // vCard holds it without them.
        assertTrue(withPhone, withPhone.contains("\nInstallateur Novak\nPraterstraße 44\n1020 Wien \n\nTel:+43 1 3945328\n\nhttp://"));
        Intent share = PagesHelper.getShareIntent(gruber, view, PagesTypes.YELLOW_PAGES);
        // Without a phone there is no Tel line, and in sms_body the city is followed directly by
        // the link.
        assertTrue(share.getStringExtra("sms_body").contains("\n4040 Linz \n\nhttp://"));

        PagesHelper.runAddToContacts(activity, gruber, 1);
        // Adding to contacts starts an activity, which is read back through the activity's shadow.
        // A listing without a phone gives an empty PHONE extra, not a missing one.
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals("", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("office@autowerkstattgruber.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    /** An opening-hours section with the given days, e.g. "Mo", "08:00-12:00", "13:00-18:00", "Di", ... */
    private static String hours(String... daysAndSpans) {
        // A part holding "-" is a span, split at its dash into from and to. hours("Mo",
        // "08:00-12:00", "Di", "09:00-17:00") gives each day its own day element with one
        // duration. A day name closes the previous day only when a span came just before it, so
        // each day needs at least one span.
        StringBuilder xml = new StringBuilder("<openingHours><period>");
        for (String part : daysAndSpans) {
            if (part.contains("-")) {
                String[] t = part.split("-");
                xml.append("<duration from=\"").append(t[0]).append("\" to=\"").append(t[1]).append("\">").append(part).append("</duration>");
            } else {
                xml.append(xml.toString().endsWith("</duration>") ? "</day>" : "").append("<day name=\"").append(part).append("\">");
            }
        }
        return xml.append("</day></period></openingHours>").toString();
    }

    @Test
    public void listRowSaysOpenUntilOrOpensAtFromTodaysHours() throws Exception {
        String[] names = {"So", "Mo", "Di", "Mi", "Do", "Fr", "Sa"};
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so names[day - 1] is today and
        // names[day % 7] is tomorrow. Saturday (7) wraps to names[0], Sunday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String today = names[day - 1];
        String tomorrow = names[day % 7];
        // Each case pairs an opening-hours section with its expected label, or with null when the
        // label must be GONE. A 00:00-00:00 span marks today as closed, so the label gives the
        // next day's first opening. Hours for tomorrow only give no label.
        String[][] cases = {
                {hours(today, "00:00-24:00"), "Geöffnet bis 24:00"},
                // Closed for today: the next day's first opening.
                {hours(today, "00:00-00:00", tomorrow, "07:30-12:00"), "Öffnet um 07:30"},
                {hours(today, "00:00-00:00", "00:00-00:00", tomorrow, "09:00-12:00", "14:00-18:00"), "Öffnet um 09:00"},
                {hours(tomorrow, "07:30-12:00"), null},
        };
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String gruber = xml("type=yp_detail&q=1030");
        for (String[] c : cases) {
            // Swaps the answer's opening-hours section for the case's. Since . does not match line
            // breaks, this works only when the section sits on one line; the greedy .* runs to the
            // last closing tag.
            Item item = details(gruber.replaceFirst("<openingHours>.*</openingHours>", c[0]));
            // A new list and adapter for each case, so every row is built from scratch.
            ListView list = new ListView(activity);
            YellowPagesListAdapter adapter = new YellowPagesListAdapter(activity, ((RensavelApplication) activity.getApplication()).getImageLoader(), null, list);
            adapter.addItems(Collections.singletonList(item));
            TextView label = (TextView) adapter.getView(0, null, list).findViewById(R.id.business_item_openning_hours);
            // The case's section is the failure message, naming the case that failed.
            assertEquals(c[0], c[1] == null ? View.GONE : View.VISIBLE, label.getVisibility());
            if (c[1] != null) {
                assertEquals(c[0], c[1], label.getText().toString());
            }
        }
    }

    @Test
    public void pagerOpensTheTappedRowPastExternalBannersAndOffers() throws Exception {
        RensavelApplication app = (RensavelApplication) RuntimeEnvironment.getApplication();
        // Rows: the sponsored Bella Napoli, the banner (now a link out), then Trattoria, Zur Linde, ...
        app.setYellowPagesResponseData(new XMLDataParser().parse(
                xml("type=yp_srch&q=Restaurant&i=0&c=10").replaceFirst("q=1002&amp;c=10&amp;i=0</link>", "type=ext_link&amp;q=1002</link>"), new PagesResponse()));
        // The banner's detail link was rewritten to an external link before parsing, so it cannot
        // be paged to.
        app.setCurrentPageType(PagesTypes.YELLOW_PAGES);
        // Row 3 is the second ordinary listing, and the pager must open it straight away, past the
        // sponsored row and the banner.
        device.start(new Intent(app, DetailsActivity.class).putExtras(
                DetailsFragmentViewPager.createBundle(PagesTypes.YELLOW_PAGES, DetailsFragmentViewPager.FromPage.LIST, 3)));
        assertEquals("Gasthaus Zur Linde", page().getDetailItem().getTitle());
        device.settle();

        // Offers: Trattoria's offer links out, so the third row is the second page.
        app.setOfferByAutoPagesResponseData(new XMLDataParser().parse(
                xml("type=offers&q=Restaurant&sort=AUTO&i=0&c=10").replaceFirst("type=yp_detail&amp;q=1002</reqQStr>", "type=ext_link&amp;q=1002</reqQStr>"), new PagesResponse()));
        app.setCurrentPageType(PagesTypes.OFFER_LIST);
        device.start(new Intent(app, DetailsActivity.class).putExtras(
                DetailsFragmentViewPager.createBundle(PagesTypes.OFFER_LIST, DetailsFragmentViewPager.FromPage.LIST, 2)));
        ViewPager pager = (ViewPager) device.top().findViewById(R.id.view_pager);
        // The offer on row 0 links out, so row 2 is pager page 1, and the pager holds 3 pages in
        // all.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        device.settle();
    }
}
