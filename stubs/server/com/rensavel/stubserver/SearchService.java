// Stand-in for the app's search and autosuggest services, which cannot be reached here; part of the local StubServer.
package com.rensavel.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search service (XML read by the app's Simple XML entities): /search with the types yp_srch,
 * wp_srch, yp_detail, wp_detail and the follow-up types this server links to (offers, branches,
 * products, product), and /autosuggest.xml for places. Errors are HTTP 500 with an error document.
 */
class SearchService {

    private final JsonNode data;

    SearchService(JsonNode data) {
        this.data = data;
    }

    /** Link to a product's details for callers without a search request (the MyMarket cart). */
    static String productDetailUrl(String base, JsonNode product) {
        return base + "/search?aId=mymarket&auth=mymarket&type=product&q=" + product.path("id").asText();
    }

    void handle(StubServer.Req req) throws IOException {
        if (req.path.equals("/autosuggest.xml")) {
            autosuggest(req);
            return;
        }
        String type = req.param("type");
        String q = req.param("q");
        if (req.param("aId").isEmpty() || req.param("auth").isEmpty()) {
            error(req, "NOT_AUTHORIZED", "Die Anfrage ist nicht autorisiert.");
        } else if (q.isEmpty()) {
            error(req, "INVALID_PARAMETER", "Bitte geben Sie einen Suchbegriff ein.");
        } else if (type.equals("yp_srch") || type.equals("wp_srch") || type.equals("offers")) {
            search(req, type, q);
        } else if (type.equals("yp_detail") || type.equals("wp_detail")) {
            JsonNode entry = byId(type.equals("yp_detail") ? "businesses" : "people", q);
            if (entry == null) {
                error(req, "NORESULT", "Der Eintrag wurde nicht gefunden.");
            } else {
                Xml x = new Xml().open("rss").open("channel");
                item(x, req, entry, null, null, null, 0, null);
                req.send(200, "text/xml", x.close().close().toString());
            }
        } else if (type.equals("branches")) {
            List<JsonNode> hits = new ArrayList<JsonNode>();
            for (JsonNode b : data.path("businesses")) {
                if (b.path("chain").asText().equals(q)) {
                    hits.add(b);
                }
            }
            double[] ref = point(req);
            if (ref != null) {
                sortByDistance(hits, ref);
            }
            list(req, "COMPANY_LIST", null, q, hits, ref, false, null);
        } else if (type.equals("products") || type.equals("product")) {
            products(req, type, q);
        } else {
            error(req, "INVALID_PARAMETER", "Unbekannter Suchtyp: " + type);
        }
    }

    // ---- search, offers, branches ----

    private void search(StubServer.Req req, String type, String q) throws IOException {
        boolean people = type.equals("wp_srch");
        boolean offers = type.equals("offers");
        String loc = req.param("loc");
        double[] ref = point(req);
        boolean byDistance = ref != null && !req.param("sort").equals("AUTO") || req.param("sort").equals("DIST");
        String sort = offers ? (req.param("sort").equals("DIST") ? "DIST" : "AUTO") : null;
        List<JsonNode> area = null;
        if (!loc.isEmpty()) {
            area = places(loc);
            if (area.isEmpty()) {
                error(req, "NOGEO", "Der Ort „" + loc + "“ wurde nicht gefunden.");
                return;
            }
            Set<String> cities = new LinkedHashSet<String>();
            for (JsonNode p : area) {
                cities.add(p.path("city").asText());
            }
            if (cities.size() > 1) {
                Xml x = new Xml().open("rss").open("channel").open("channelInfo", "rspType", "LOCATION_LIST")
                        .leaf("searchTerm", q).close().open("channelExt").leaf("total", area.size()).close();
                for (JsonNode p : area) {
                    x.open("item").leaf("title", placeName(p)).open("itemInfo").close().open("itemExt", "type", "location")
                            .leaf("coord", null, "lat", p.path("lat").asText(), "long", p.path("lon").asText()).close().close();
                }
                req.send(200, "text/xml", x.close().close().toString());
                return;
            }
            if (ref == null) {
                ref = new double[] {area.get(0).path("lat").asDouble(), area.get(0).path("lon").asDouble()};
            }
        }
        Set<String> zips = new LinkedHashSet<String>();
        for (JsonNode p : area == null ? new ArrayList<JsonNode>() : area) {
            zips.add(p.path("zip").asText());
        }
        final List<JsonNode> hits = new ArrayList<JsonNode>();
        final List<Integer> scores = new ArrayList<Integer>();
        for (JsonNode e : data.path(people ? "people" : "businesses")) {
            int score = score(e, q);
            if (score > 0 && (zips.isEmpty() || zips.contains(e.path("zip").asText())) && (!offers || e.has("offers"))) {
                hits.add(e);
                scores.add(score);
            }
        }
        if (hits.isEmpty()) {
            error(req, "NORESULT", "Leider keine Treffer für „" + q + "“" + (loc.isEmpty() ? "" : " in „" + loc + "“") + ".");
            return;
        }
        final double[] from = ref;
        List<JsonNode> sorted = new ArrayList<JsonNode>(hits);
        if (byDistance && ref != null) {
            sortByDistance(sorted, ref);
        } else {
            Collections.sort(sorted, new Comparator<JsonNode>() {
                @Override
                public int compare(JsonNode a, JsonNode b) {
                    int s = scores.get(hits.indexOf(b)) - scores.get(hits.indexOf(a));
                    return s != 0 || from == null ? s : Double.compare(distance(a, from), distance(b, from));
                }
            });
        }
        String rspType = offers ? "OFFER_LIST" : people ? "SUBSCR_LIST" : "COMPANY_LIST";
        list(req, rspType, sort, q, sorted, ref, !people && !offers, area);
    }

    /** One page of hits (i, c) with channelInfo (ads, banner, place) and channelExt (total, offer requests). */
    private void list(StubServer.Req req, String rspType, String sort, String q, List<JsonNode> hits, double[] ref, boolean ads,
            List<JsonNode> area) throws IOException {
        int start = Math.max(0, req.intParam("i", 0));
        int count = req.intParam("c", 10);
        Xml x = new Xml().open("rss").open("channel").open("channelInfo", "rspType", rspType, "sort", sort).leaf("searchTerm", q);
        if (area != null) {
            JsonNode p = area.get(0);
            x.open("analyticsGeo").leaf("geoProp", null, "param", "ZIPC", "value", area.size() == 1 ? p.path("zip").asText() : "")
                    .leaf("geoProp", null, "param", "CITY", "value", p.path("city").asText())
                    .leaf("geoProp", null, "param", "DISTRICT", "value", area.size() == 1 ? p.path("name").asText() : "")
                    .leaf("geoProp", null, "param", "REGION", "value", p.path("region").asText())
                    .leaf("geoProp", null, "param", "STATE", "value", "Österreich").close();
        }
        if (ads && start == 0) {
            x.open("ads");
            int sponsored = 0;
            for (JsonNode b : hits) {
                if (b.path("ad").asText().equals("mobspon") && sponsored++ < 2) {
                    item(x, req, b, ref, "mobspon", null, 0, null);
                }
            }
            for (JsonNode b : data.path("businesses")) {
                String banner = b.path("banner").asText();
                boolean here = area == null || b.path("city").asText().equals(area.get(0).path("city").asText());
                if (!banner.isEmpty() && here && (" " + q.toLowerCase(Locale.GERMAN) + " ").contains(" " + banner.toLowerCase(Locale.GERMAN) + " ")) {
                    item(x, req, b, ref, "catban", null, 0, null);
                }
            }
            x.close();
        }
        x.close().open("channelExt").leaf("total", hits.size());
        if (rspType.equals("COMPANY_LIST") && ads) {
            boolean anyOffer = false;
            for (JsonNode b : hits) {
                anyOffer |= b.has("offers");
            }
            for (String s : anyOffer ? new String[] {"AUTO", "DIST"} : new String[0]) {
                String link = link(req, "offers", q) + "&loc=" + enc(req.param("loc")) + "&lat=" + enc(req.param("lat"))
                        + "&long=" + enc(req.param("long")) + "&sort=" + s + "&i=0&c=10";
                x.open("fReq", "expRspType", "OFFER_LIST", "expSort", s, "reqVStr", s.equals("AUTO") ? "Angebote" : "Angebote in der Nähe")
                        .leaf("reqQStr", link).close();
            }
        }
        x.close();
        for (int n = start; n < Math.min(hits.size(), start + count); n++) {
            JsonNode e = hits.get(n);
            item(x, req, e, ref, null, rspType.equals("OFFER_LIST") ? e.path("offers").path(0) : null, 0, null);
        }
        req.send(200, "text/xml", x.close().close().toString());
    }

    // ---- products ----

    private void products(StubServer.Req req, String type, String q) throws IOException {
        JsonNode business = null;
        List<JsonNode> found = new ArrayList<JsonNode>();
        String subQ = req.param("subQ");
        for (JsonNode b : data.path("businesses")) {
            for (JsonNode p : b.path("products")) {
                boolean match = type.equals("product") ? p.path("id").asText().equals(q.split("-")[0])
                        : b.path("id").asText().equals(q) && (subQ.isEmpty() || contains(p.path("name").asText() + " "
                                + p.path("brand").asText() + " " + p.path("description").asText(), subQ));
                if (match) {
                    found.add(p);
                }
                if (match || type.equals("products") && b.path("id").asText().equals(q)) {
                    business = b;
                }
            }
        }
        if (business == null) {
            error(req, "NORESULT", type.equals("product") ? "Das Produkt wurde nicht gefunden." : "Keine Produkte gefunden.");
            return;
        }
        int start = Math.max(0, req.intParam("i", 0));
        List<JsonNode> page = type.equals("product") ? found : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + 15));
        Xml x = new Xml().open("rss").open("channel").open("channelInfo", "rspType", "COMPANY_LIST").leaf("searchTerm", subQ).close();
        item(x, req, business, null, null, null, type.equals("products") ? start : 0, page);
        req.send(200, "text/xml", x.close().close().toString());
    }

    // ---- items ----

    /**
     * A business or person with every section the app shows. offer: the one offer of an offer-list
     * entry; products: the products to list (null: the first four as a preview).
     */
    private void item(Xml x, StubServer.Req req, JsonNode e, double[] ref, String adType, JsonNode offer, int productStart,
            List<JsonNode> products) {
        boolean company = e.has("name");
        String id = e.path("id").asText();
        String title = company ? e.path("name").asText() : e.path("firstName").asText() + " " + e.path("lastName").asText();
        String details = link(req, company ? "yp_detail" : "wp_detail", id) + "&c=10&i=0";
        // A category banner with its own landing page links out through ext_link.
        String link = "catban".equals(adType) && e.has("bannerLink") ? req.base() + "/ext_link?q=" + enc(e.path("bannerLink").asText()) : details;
        x.open("item", "type", adType).leaf("title", title).leaf("uid", id).leaf("guid", id).leaf("link", link);
        if (company) {
            String logo = img(req, adType != null && adType.equals("catban") ? 900 + e.path("id").asInt() % 100 : e.path("logo").asInt());
            x.open("enclosure", "url", logo).open("enclosureExt").leaf("tnailURL", logo).close().close();
        }
        if (adType != null) {
            x.open("analyticsAd").leaf("adProp", null, "param", "SID", "value", id)
                    .leaf("adProp", null, "param", "HEADING", "value", e.path("categories").path(0).asText())
                    .leaf("adProp", null, "param", "ARTICLETYPEC", "value", adType.toUpperCase(Locale.ENGLISH)).close();
        }
        x.open("itemInfo").open("lstDetails");
        if (company) {
            companySections(x, req, e, offer, products);
        }
        x.close().close();
        x.open("itemExt", "type", company ? "company" : "subscriber");
        double[] at = {e.path("lat").asDouble(), e.path("lon").asDouble()};
        if (ref != null) {
            x.leaf("distance", String.format(Locale.ENGLISH, "%.1f", distance(e, ref)));
        }
        x.leaf("coord", null, "lat", String.valueOf(at[0]), "long", String.valueOf(at[1]));
        x.open("contact").leaf("street", e.path("street").asText()).leaf("postalCode", e.path("zip").asText())
                .leaf("city", e.path("city").asText()).open("contactInfo");
        phone(x, "telephone", e.path("phone").asText(null));
        phone(x, "mobile", e.path("mobile").asText(null));
        if (e.has("fax")) {
            x.open("fax", "display", e.path("fax").asText()).leaf("fax", e.path("fax").asText().replaceAll("[^+\\d]", "")).close();
        }
        if (e.has("email")) {
            x.leaf("email", e.path("email").asText(), "display", e.path("email").asText());
        }
        if (e.has("web")) {
            x.leaf("web", e.path("web").asText(), "display", e.path("web").asText().replace("http://", ""));
        }
        x.close().close().leaf("rankingpoints", e.path("ad").isMissingNode() ? 0 : 10);
        x.open("fReq", "reqVStr", "Details", "type", "followup").leaf("reqQStr", details).close();
        if (e.has("chain")) {
            String branches = link(req, "branches", "") + "&i=0&q=" + enc(e.path("chain").asText()) + "&lat=" + at[0] + "&long=" + at[1] + "&c=10";
            x.open("fReq", "reqVStr", "altLink", "type", "followup").leaf("reqQStr", branches).close();
        }
        if (e.has("products")) {
            String all = link(req, "products", id) + "&i=" + productStart;
            x.open("fReq", "reqVStr", "allProducts", "type", "followup").leaf("reqQStr", all).close();
        }
        x.close().close();
    }

    private void companySections(Xml x, StubServer.Req req, JsonNode b, JsonNode offer, List<JsonNode> products) {
        String id = b.path("id").asText();
        if (b.has("description")) {
            x.open("lstDetail", "type", "BINFO").open("businessDesc").leaf("paragraph", b.path("description").asText()).close().close();
        }
        x.open("lstDetail", "type", "CAT").open("categories");
        for (JsonNode c : b.path("categories")) {
            if (!c.asText().equals("Gastronomie")) {
                x.leaf("cat", c.asText());
            }
        }
        x.close().close().open("lstDetail", "type", "OHRS").open("openingHours").open("period");
        StringBuilder closed = new StringBuilder();
        for (String day : new String[] {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"}) {
            if (!b.path("hours").has(day)) {
                closed.append(closed.length() == 0 ? "Geschlossen: " : ", ").append(day);
            } else {
                x.open("day", "name", day);
                for (JsonNode span : b.path("hours").path(day)) {
                    String[] t = span.asText().split("-");
                    x.leaf("duration", t[0] + " - " + t[1] + " Uhr", "from", t[0], "to", t[1]);
                }
                x.close();
            }
        }
        x.leaf("comment", closed.length() == 0 ? null : closed).close().close().close();
        JsonNode reviews = b.path("reviews");
        if (reviews.size() > 0) {
            double sum = 0;
            int recommended = 0;
            for (JsonNode r : reviews) {
                sum += r.path("rating").asInt();
                recommended += r.path("rating").asInt() >= 4 ? 1 : 0;
            }
            double avg = Math.round(sum / reviews.size() * 10) / 10.0;
            x.open("lstDetail", "type", "REVIEW").open("ratingAndReview", "avgRate", String.valueOf(avg), "totReviews", reviews.size(),
                    "avgRecommendation", recommended * 100 / reviews.size(), "totalRecommendation", recommended);
            int n = 0;
            for (JsonNode r : reviews) {
                int rating = r.path("rating").asInt();
                x.open("review", "key", id + "-" + (++n), "userRating", rating, "recommended", rating >= 4)
                        .leaf("timestamp", r.path("date").asText()).leaf("locale", "de_AT")
                        .leaf("paragraph", r.path("text").asText(), "title", r.path("title").asText())
                        .leaf("authoredBy", r.path("author").asText()).leaf("enclosure", null, "url", img(req, 800 + n));
                if (rating <= 2) {
                    x.open("reviewComment").leaf("paragraph", "Danke für Ihre Rückmeldung, wir kümmern uns darum.")
                            .leaf("authoredBy", b.path("name").asText()).leaf("enclosure", null, "url", img(req, b.path("logo").asInt())).close();
                }
                x.close();
            }
            x.leaf("ratingUrl", req.base() + "/bewerten/" + id).leaf("mobileRatingUrl", req.base() + "/bewerten/" + id + "?mobile=1");
            if (avg >= 4.5 && reviews.size() >= 3) {
                x.leaf("topTip", null, "year", "2024", "display", true);
            }
            x.close().close();
        }
        x.open("lstDetail", "type", "PAYT").open("paymentTypes");
        for (JsonNode p : b.path("payment")) {
            x.leaf("payType", p.asText());
        }
        x.close().close();
        if (b.has("info")) {
            x.open("lstDetail", "type", "OTHER");
            for (JsonNode p : b.path("info")) {
                x.leaf("paragraph", p.asText(), "title", "Hinweis");
            }
            x.close();
        }
        // Photos and video come with the details only; the app appends them to what the list entry showed.
        boolean detail = req.param("type").equals("yp_detail");
        if (detail && b.has("photos")) {
            x.open("lstDetail", "type", "PHOTO").open("photos");
            for (JsonNode p : b.path("photos")) {
                x.open("photo", "name", b.path("name").asText() + " " + p.asText(), "originator", b.path("name").asText())
                        .open("enclosure", "url", img(req, p.asInt())).open("enclosureEx").leaf("tnailURL", img(req, p.asInt())).close().close()
                        .close();
            }
            x.close().close();
        }
        if (detail && b.path("video").asBoolean()) {
            x.open("lstDetail", "type", "VIDEO").open("videos").open("video", "mimeType", "video/mp4")
                    .open("videosource", "quality", "SD360", "defaultQuality", true).leaf("source", req.base() + "/video/" + id + ".mp4")
                    .leaf("poster", img(req, b.path("photos").path(0).asInt())).close().close().close().close();
        }
        if (b.has("links")) {
            x.open("lstDetail", "type", "PROFILE_LINKS").open("profileLinks");
            for (JsonNode l : b.path("links")) {
                x.open("fReq", "reqVStr", l.path(0).asText()).leaf("reqQStr", l.path(1).asText()).close();
            }
            x.close().close();
        }
        if (b.path("appointment").asBoolean()) {
            x.open("lstDetail", "type", "ADV").open("advertisements").open("ad", "type", "APPOINTMENT")
                    .leaf("link", req.base() + "/ext_link?q=" + enc(b.path("web").asText() + "/termin")).close().close().close();
        }
        if (b.has("messages")) {
            x.open("lstDetail", "type", "DIRECTMESSAGE").open("directMessages");
            for (JsonNode m : b.path("messages")) {
                x.open("directMessage", "current", true).leaf("paragraph", m.path("text").asText(), "title", m.path("title").asText())
                        .leaf("validityDate", m.path("valid").asText()).close();
            }
            x.close().close();
        }
        if (b.has("offers")) {
            x.open("lstDetail", "type", "MYOFFERS").open("myOffers");
            for (JsonNode o : offer != null ? Collections.singletonList(offer) : iterable(b.path("offers"))) {
                String image = img(req, b.path("photos").path(0).asInt());
                x.open("myOffer").leaf("paragraph", o.path("text").asText(), "title", o.path("title").asText())
                        .leaf("longDescription", o.path("text").asText() + ". " + o.path("long").asText() + " Gültig bis " + o.path("valid").asText() + ".")
                        .open("enclosure", "url", image).open("enclosureExt").leaf("tnailURL", image).close().close();
                if (offer != null) {
                    x.open("fReq", "type", "details", "reqVStr", b.path("name").asText()).leaf("reqQStr", link(req, "yp_detail", b.path("id").asText())).close();
                } else {
                    x.open("fReq", "type", "extLink", "reqVStr", "Zum Angebot").leaf("reqQStr", req.base() + "/ext_link?q=" + enc(b.path("web").asText() + "/angebote")).close();
                }
                x.close();
            }
            x.close().close();
        }
        if (b.has("products")) {
            List<JsonNode> all = iterable(b.path("products"));
            x.open("lstDetail", "type", "PROD").open("products");
            for (JsonNode p : all.subList(0, Math.min(5, all.size()))) {
                x.open("product", "name", p.path("name").asText()).leaf("description", p.path("description").asText()).close();
            }
            x.close().close().open("lstDetail", "type", "ECOMM").open("products");
            for (JsonNode p : products != null ? products : all.subList(0, Math.min(4, all.size()))) {
                product(x, req, b, p);
            }
            x.close();
            if (b.has("marketing")) {
                x.open("eCommMarketingInfo").leaf("title", b.path("marketing").path("title").asText()).open("bullets");
                for (JsonNode bullet : b.path("marketing").path("bullets")) {
                    x.leaf("bullet", bullet.asText());
                }
                x.close().close();
            }
            x.close();
        }
        x.open("actionProps").leaf("actionProp", null, "type", "showFacebookLink", "enabled", true)
                .leaf("actionProp", null, "type", "showTwitter", "enabled", true);
        boolean reservable = false;
        for (JsonNode p : b.path("products")) {
            reservable |= p.path("reservable").asBoolean();
        }
        if (reservable) {
            x.leaf("actionProp", null, "type", "ad_reserveable", "enabled", true);
        }
        if (b.has("offers")) {
            x.leaf("actionProp", null, "type", "showOfferLink", "enabled", true, "count", b.path("offers").size());
        }
        x.close();
    }

    private void product(Xml x, StubServer.Req req, JsonNode b, JsonNode p) {
        String image = img(req, p.path("image").asInt());
        x.open("product", "name", p.path("name").asText(), "itemPrice", p.path("price").asText(), "currency", "EUR", "isFromPrice", "0")
                .leaf("description", p.path("description").asText()).leaf("brand", p.path("brand").asText(null))
                .leaf("priceOld", p.has("old") ? String.format(Locale.GERMAN, "%.2f €", p.path("old").asDouble()) : null)
                .leaf("uid", p.path("id").asText() + "-" + b.path("id").asText())
                .open("enclosure", "url", image).open("enclosureExt").leaf("tnailURL", image).close().close()
                .open("prodInfo").leaf("description", p.path("description").asText()).leaf("articleNumber", p.path("article").asText(null))
                .leaf("manufacturer", p.path("maker").asText(null)).leaf("stock", "Auf Lager")
                .open("additionalEnclosure").leaf("enclosure", null, "url", image).leaf("enclosure", null, "url", img(req, p.path("image").asInt() + 50)).close()
                .leaf("size", p.path("size").asText(null)).leaf("color", p.path("color").asText(null)).leaf("salesChannel", "Im Geschäft")
                .leaf("merchantInfo", "Abholung bei " + b.path("name").asText() + ", " + b.path("street").asText() + ", " + b.path("zip").asText() + " " + b.path("city").asText() + ".")
                .close()
                .open("fReq", "reqVStr", "productDetail", "type", "followup").leaf("reqQStr", link(req, "product", p.path("id").asText())).close();
        if (p.path("shop").asBoolean()) {
            x.open("fReq", "reqVStr", "shopUrl", "type", "extLink").leaf("reqQStr", b.path("web").asText() + "/shop/" + p.path("id").asText()).close();
        }
        x.leaf("reservable", p.path("reservable").asBoolean()).close();
    }

    private static void phone(Xml x, String name, String number) {
        if (number != null) {
            x.leaf(name, number.replaceAll("[^+\\d]", ""), "display", number);
        }
    }

    // ---- places ----

    private static String placeName(JsonNode p) {
        return p.path("name").asText() + ", " + p.path("zip").asText() + " " + p.path("city").asText();
    }

    /** The places a "where" text names: by postcode, by city, by place name, by a prefix of either. */
    private List<JsonNode> places(String loc) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        Matcher zip = Pattern.compile("\\b\\d{4}\\b").matcher(loc);
        String t = loc.toLowerCase(Locale.GERMAN).trim();
        for (int pass = zip.find() ? 0 : 1; pass < 4 && found.isEmpty(); pass++) {
            for (JsonNode p : data.path("places")) {
                String city = p.path("city").asText().toLowerCase(Locale.GERMAN);
                String name = p.path("name").asText().toLowerCase(Locale.GERMAN);
                if (pass == 0 ? p.path("zip").asText().equals(zip.group()) : pass == 1 ? city.equals(t) : pass == 2 ? name.equals(t)
                        : city.startsWith(t) || name.startsWith(t)) {
                    found.add(p);
                }
            }
            if (pass == 0) {
                break;
            }
        }
        return found;
    }

    private void autosuggest(StubServer.Req req) throws IOException {
        String q = req.param("q").toLowerCase(Locale.GERMAN);
        int max = req.intParam("maxHits", 10);
        Set<String> entries = new LinkedHashSet<String>();
        for (int pass = 0; pass < 2 && !q.isEmpty(); pass++) {
            for (JsonNode p : data.path("places")) {
                String city = p.path("city").asText();
                if (pass == 0 && city.toLowerCase(Locale.GERMAN).startsWith(q)) {
                    entries.add(city);
                } else if (pass == 1 && (p.path("name").asText().toLowerCase(Locale.GERMAN).startsWith(q) || p.path("zip").asText().startsWith(q)
                        || city.toLowerCase(Locale.GERMAN).startsWith(q))) {
                    entries.add(placeName(p));
                }
            }
        }
        Xml x = new Xml().open("autosuggest");
        int n = 0;
        for (String entry : entries) {
            if (n++ < max) {
                x.open("property").leaf("listEntry", entry).close();
            }
        }
        req.send(200, "text/xml", x.close().toString());
    }

    // ---- helpers ----

    /** 0 when the entry does not match every word of q; else higher for a name or exact category match. */
    private static int score(JsonNode e, String q) {
        String name = e.has("name") ? e.path("name").asText() : e.path("firstName").asText() + " " + e.path("lastName").asText();
        StringBuilder hay = new StringBuilder(name);
        boolean category = false;
        for (JsonNode c : e.path("categories")) {
            hay.append(' ').append(c.asText());
            category |= c.asText().equalsIgnoreCase(q);
        }
        if (!contains(hay.toString(), q)) {
            return 0;
        }
        return contains(name, q) ? 3 : category ? 2 : 1;
    }

    private static boolean contains(String hay, String q) {
        String h = hay.toLowerCase(Locale.GERMAN);
        for (String word : q.toLowerCase(Locale.GERMAN).split("[\\s,]+")) {
            if (!word.isEmpty() && !h.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static double[] point(StubServer.Req req) {
        try {
            return new double[] {Double.parseDouble(req.param("lat")), Double.parseDouble(req.param("long"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres between the entry and the point. */
    private static double distance(JsonNode e, double[] to) {
        double lat1 = Math.toRadians(e.path("lat").asDouble()), lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(to[1] - e.path("lon").asDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static void sortByDistance(List<JsonNode> list, final double[] ref) {
        Collections.sort(list, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(distance(a, ref), distance(b, ref));
            }
        });
    }

    private JsonNode byId(String kind, String id) {
        for (JsonNode e : data.path(kind)) {
            if (e.path("id").asText().equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static List<JsonNode> iterable(JsonNode array) {
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode n : array) {
            list.add(n);
        }
        return list;
    }

    /** A search link on this server carrying the request's aId and auth. */
    private static String link(StubServer.Req req, String type, String q) {
        return req.base() + "/search?aId=" + enc(req.param("aId")) + "&auth=" + enc(req.param("auth")) + "&type=" + type
                + (q.isEmpty() ? "" : "&q=" + enc(q));
    }

    private static String img(StubServer.Req req, int n) {
        return req.base() + "/img/" + n + ".png";
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(StubServer.Req req, String code, String message) throws IOException {
        req.send(500, "text/xml", new Xml().open("error").leaf("code", code).leaf("message", message).close().toString());
    }

    /** Minimal XML writer: open/close elements, leaves with escaped text; null attributes and leaves are left out. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        private final List<String> open = new ArrayList<String>();

        Xml open(String name, Object... attrs) {
            start(name, attrs).append('>');
            open.add(name);
            return this;
        }

        Xml close() {
            sb.append("</").append(open.remove(open.size() - 1)).append('>');
            return this;
        }

        Xml leaf(String name, Object text, Object... attrs) {
            if (text == null && attrs.length == 0) {
                return this;
            }
            start(name, attrs);
            if (text == null) {
                sb.append("/>");
            } else {
                sb.append('>').append(esc(String.valueOf(text))).append("</").append(name).append('>');
            }
            return this;
        }

        private StringBuilder start(String name, Object... attrs) {
            sb.append('<').append(name);
            for (int i = 0; i + 1 < attrs.length; i += 2) {
                if (attrs[i + 1] != null) {
                    sb.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
                }
            }
            return sb;
        }

        private static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
