// Stand-in for the app's MyMarket service, which cannot be reached here; part of the local StubServer.
package com.rensavel.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MyMarket service (JSON with root-name wrapping, paths of MOBMyMarketService): carts per login
 * session and per guest cart id, reservations into orders per merchant, messages.
 */
class MyMarketService {

    private static class Cart {
        final String id;
        final Map<String, Integer> items = new LinkedHashMap<String, Integer>();
        final Map<String, Long> added = new HashMap<String, Long>();
        JsonNode user;
        boolean reserved;

        Cart(String id) {
            this.id = id;
        }
    }

    private static class Order {
        final String owner;
        final ObjectNode node;

        Order(String owner, ObjectNode node) {
            this.owner = owner;
            this.node = node;
        }
    }

    private final Map<String, JsonNode> sessions;
    private final JsonNode users;
    private final String credentials;
    private final Map<String, JsonNode> products = new HashMap<String, JsonNode>();
    private final Map<String, JsonNode> merchants = new HashMap<String, JsonNode>();
    private final Map<String, Cart> carts = new HashMap<String, Cart>();
    private final Map<String, String> userCarts = new HashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private int counter = 100;

    MyMarketService(JsonNode data, Map<String, JsonNode> sessions) {
        this.sessions = sessions;
        users = data.path("users");
        String c = null;
        for (JsonNode s : data.path("services")) {
            if (s.path("name").asText().equals("mymarket")) {
                c = s.path("user").asText() + ":" + s.path("password").asText();
            }
        }
        credentials = c;
        for (JsonNode b : data.path("businesses")) {
            merchants.put(b.path("id").asText(), b);
            for (JsonNode p : b.path("products")) {
                products.put(p.path("id").asText(), p);
            }
        }
    }

    /** Matches the path segments against a pattern whose "*" segments match anything; null if no match. */
    private static List<String> match(String[] segs, String pattern) {
        String[] pat = pattern.split("/");
        if (pat.length != segs.length) {
            return null;
        }
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].equals("*")) {
                args.add(segs[i]);
            } else if (!pat[i].equals(segs[i])) {
                return null;
            }
        }
        return args;
    }

    synchronized void handle(StubServer.Req req) throws IOException {
        if (req.path.endsWith("/confirmEMailNoSession.do")) {
            req.send(200, "text/html", "<html><body><p>Bitte öffnen Sie diesen Link in der App, um Ihre Reservierung zu bestätigen.</p></body></html>");
            return;
        }
        if (!String.valueOf(req.basicAuth()).equals(credentials)) {
            req.send(401, "text/plain", "unauthorized");
            return;
        }
        String[] segs = req.path.substring("/mymarket/".length()).replaceAll("/+$", "").split("/");
        String m = req.method;
        List<String> a;
        Object out = null;
        if (segs[0].equals("nosession")) {
            Cart cart = carts.get(req.param("cartId"));
            if (m.equals("POST") && (a = match(segs, "nosession/carts/merchants/*/items/*")) != null) {
                cart = cart != null ? cart : newCart();
                out = add(cart, a.get(0), a.get(1), req.intParam("quantity", 1)) ? wrap("String", StubServer.JSON.getNodeFactory().textNode(cart.id)) : null;
            } else if (m.equals("GET") && match(segs, "nosession/carts/items/count") != null) {
                out = wrap("Integer", StubServer.JSON.getNodeFactory().numberNode(cart == null ? 0 : count(cart)));
            } else if (m.equals("GET") && match(segs, "nosession/carts") != null) {
                out = cart == null ? null : cart(req, cart);
            } else if (m.equals("POST") && match(segs, "nosession/reserver/save") != null) {
                ObjectNode user = (ObjectNode) StubServer.JSON.readTree(req.body).path("user");
                cart = carts.get(user.path("cartId").asText());
                if (cart != null) {
                    cart.user = user;
                    out = wrap("user", user);
                }
            } else if (m.equals("GET") && (a = match(segs, "nosession/reserver/*")) != null) {
                cart = carts.get(a.get(0));
                out = cart == null || cart.user == null ? null : wrap("user", cart.user);
            } else if ((a = match(segs, "nosession/carts/*/merchants/*/items/*")) != null && m.equals("DELETE")) {
                cart = carts.get(a.get(0));
                if (cart != null) {
                    cart.items.remove(a.get(2));
                    out = cart(req, cart);
                }
            } else if ((a = match(segs, "nosession/carts/*/items/*")) != null && m.equals("PUT")) {
                cart = carts.get(a.get(0));
                out = cart == null ? null : update(req, cart, a.get(1));
            } else if ((a = match(segs, "nosession/carts/*/reserve")) != null && m.equals("POST")) {
                cart = carts.get(a.get(0));
                if (cart != null && cart.user != null && !cart.items.isEmpty()) {
                    cart.reserved = true;
                    // The confirmation mail is only printed to standard output with its link; this
                    // server sends no mail.
                    System.out.println("stand-in mail to " + cart.user.path("email").asText() + ": confirm the reservation at "
                            + req.base() + "/app/confirmEMailNoSession.do?cartId=" + cart.id);
                    out = cart(req, cart);
                }
            } else if ((a = match(segs, "nosession/carts/*/confirm")) != null && m.equals("POST")) {
                cart = carts.get(a.get(0));
                if (cart != null && cart.reserved) {
                    String owner = "mail:" + cart.user.path("email").asText();
                    for (JsonNode u : users) {
                        if (u.path("mail").asText().equalsIgnoreCase(cart.user.path("email").asText())) {
                            owner = u.path("user").asText();
                        }
                    }
                    carts.remove(cart.id);
                    out = reserve(req, cart, owner);
                }
            } else if ((a = match(segs, "nosession/cart/*")) != null && m.equals("DELETE")) {
                cart = carts.remove(a.get(0));
                out = cart == null ? null : cart(req, cart);
            }
        } else if (segs.length > 1 && sessions.containsKey(segs[1])) {
            String user = sessions.get(segs[1]).path("user").asText();
            Cart cart = carts.get(userCarts.get(user));
            if (cart == null) {
                cart = newCart();
                userCarts.put(user, cart.id);
            }
            if ((a = match(segs, "carts/*/merchants/*/items/*")) != null && m.equals("POST")) {
                out = add(cart, a.get(1), a.get(2), req.intParam("quantity", 1)) ? wrap("String", StubServer.JSON.getNodeFactory().textNode(cart.id)) : null;
            } else if ((a = match(segs, "carts/*/merchants/*/items/*")) != null && m.equals("DELETE")) {
                cart.items.remove(a.get(2));
                out = cart(req, cart);
            } else if (match(segs, "carts/*/items") != null && m.equals("POST")) {
                for (JsonNode item : StubServer.JSON.readTree(req.body).path("cartItems").path("items")) {
                    add(cart, item.path("merchant").asText(), item.path("id").asText(), item.path("quantity").asInt(1));
                }
                out = cart(req, cart);
            } else if ((a = match(segs, "carts/*/items/*")) != null && m.equals("PUT")) {
                out = update(req, cart, a.get(1));
            } else if (match(segs, "carts/*/items/count") != null) {
                out = wrap("Integer", StubServer.JSON.getNodeFactory().numberNode(count(cart)));
            } else if (match(segs, "carts/*") != null && m.equals("GET")) {
                out = cart(req, cart);
            } else if (match(segs, "carts/*/merge") != null && m.equals("POST")) {
                Cart from = carts.get(req.param("fromCartId"));
                if (from != null && from != cart) {
                    for (Map.Entry<String, Integer> e : from.items.entrySet()) {
                        add(cart, products.get(e.getKey()).path("merchant").asText(), e.getKey(), e.getValue());
                    }
                    carts.remove(from.id);
                }
                out = cart(req, cart);
            } else if (match(segs, "carts/*/reserve") != null && m.equals("POST")) {
                out = cart.items.isEmpty() ? null : reserve(req, cart, user);
            } else if (match(segs, "users/*/orders") != null && m.equals("GET")) {
                List<String> states = req.params.get("state");
                ArrayNode list = StubServer.JSON.createArrayNode();
                int start = req.intParam("startIndex", 0), max = req.intParam("maxResults", 10), total = 0;
                for (int i = orders.size() - 1; i >= 0; i--) {
                    ObjectNode o = orders.get(i).owner.equals(user) ? filtered(orders.get(i).node, states) : null;
                    if (o != null && total++ >= start && list.size() < max) {
                        list.add(o);
                    }
                }
                ObjectNode page = StubServer.JSON.createObjectNode();
                page.put("count", total);
                page.set("orderItems", list);
                out = wrap("orders", page);
            } else if ((a = match(segs, "users/*/orders/*")) != null && m.equals("GET")) {
                ObjectNode o = order(user, a.get(1));
                out = o == null ? null : wrap("order", o);
            } else if ((a = match(segs, "users/*/orders/*/items/*/cancel")) != null && m.equals("PUT")) {
                ObjectNode o = order(user, a.get(1));
                if (o != null) {
                    for (JsonNode item : o.path("items")) {
                        String status = item.path("status").asText();
                        if (item.path("id").asText().equals(a.get(2)) && (status.equals("pending") || status.equals("confirmed"))) {
                            ((ObjectNode) item).put("status", "canceled");
                            ((ObjectNode) item).put("changeDate", now());
                            message(o, "system", "Artikel " + item.path("name").asText() + " wurde storniert.");
                        }
                    }
                    out = wrap("order", o);
                }
            } else if ((a = match(segs, "users/*/orders/*/message")) != null && m.equals("PUT")) {
                ObjectNode o = order(user, a.get(1));
                if (o != null && !req.body.trim().isEmpty()) {
                    message(o, "customer", req.body.trim());
                    out = wrap("order", o);
                }
            }
        } else {
            req.send(401, "text/plain", "unknown session");
            return;
        }
        if (out == null) {
            req.send(404, "text/plain", "not found");
        } else {
            req.send(200, "application/json", StubServer.JSON.writeValueAsString(out));
        }
    }

    /** Wall-clock time also inside Robolectric's sandbox, which redirects System.currentTimeMillis calls. */
    private static long now() {
        return new Date().getTime();
    }

    private Cart newCart() {
        Cart cart = new Cart("C" + (++counter) + Long.toString(now() % 100000, 36));
        carts.put(cart.id, cart);
        return cart;
    }

    private boolean add(Cart cart, String merchant, String productId, int quantity) {
        JsonNode p = products.get(productId);
        if (p == null || !p.path("merchant").asText().equals(merchant) || !p.path("reservable").asBoolean() || quantity < 1 || cart.reserved) {
            return false;
        }
        Integer had = cart.items.get(productId);
        cart.items.put(productId, (had == null ? 0 : had) + quantity);
        cart.added.put(productId, now());
        return true;
    }

    private ObjectNode update(StubServer.Req req, Cart cart, String productId) throws IOException {
        int quantity = StubServer.JSON.readTree(req.body).path("cartItem").path("quantity").asInt();
        if (!cart.items.containsKey(productId)) {
            return null;
        }
        if (quantity > 0) {
            cart.items.put(productId, quantity);
        } else {
            cart.items.remove(productId);
        }
        return cart(req, cart);
    }

    private static int count(Cart cart) {
        int n = 0;
        for (int q : cart.items.values()) {
            n += q;
        }
        return n;
    }

    private static ObjectNode wrap(String root, JsonNode value) {
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.set(root, value);
        return node;
    }

    private ObjectNode item(StubServer.Req req, String productId, int quantity, Long date) {
        JsonNode p = products.get(productId);
        JsonNode b = merchants.get(p.path("merchant").asText());
        ObjectNode item = StubServer.JSON.createObjectNode();
        item.put("id", productId);
        item.put("merchant", b.path("id").asText());
        item.put("name", p.path("name").asText());
        item.put("brand", p.path("brand").asText(null));
        item.put("categoryName", b.path("categories").path(0).asText());
        item.put("manufacturer", p.path("maker").asText(null));
        item.put("color", p.path("color").asText(null));
        item.put("size", p.path("size").asText(null));
        item.put("articleNumber", p.path("article").asText(null));
        item.put("thumbnailLink", req.base() + "/img/" + p.path("image").asInt() + ".png");
        item.put("linkToProductDetail", SearchService.productDetailUrl(req.base(), p));
        item.put("price", p.path("price").decimalValue());
        item.put("percentTax", new BigDecimal("0.2"));
        item.put("quantity", quantity);
        item.putNull("status");
        item.put("creationDate", date);
        item.put("changeDate", date);
        return item;
    }

    private ObjectNode cart(StubServer.Req req, Cart cart) {
        Map<String, ObjectNode> byMerchant = new LinkedHashMap<String, ObjectNode>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : cart.items.entrySet()) {
            ObjectNode item = item(req, e.getKey(), e.getValue(), cart.added.get(e.getKey()));
            String merchant = item.path("merchant").asText();
            if (!byMerchant.containsKey(merchant)) {
                JsonNode b = merchants.get(merchant);
                ObjectNode group = StubServer.JSON.createObjectNode();
                group.put("merchant", merchant);
                group.put("merchantName", b.path("name").asText());
                group.put("merchantDetailUrl", req.base() + "/detail/firma/" + merchant);
                group.put("merchantAgbLink", req.base() + "/agb/" + merchant);
                group.putArray("items");
                group.put("quantity", 0);
                group.put("totalPrice", BigDecimal.ZERO);
                byMerchant.put(merchant, group);
            }
            ObjectNode group = byMerchant.get(merchant);
            ((ArrayNode) group.get("items")).add(item);
            BigDecimal sum = item.get("price").decimalValue().multiply(new BigDecimal(e.getValue()));
            group.put("quantity", group.get("quantity").asInt() + e.getValue());
            group.put("totalPrice", group.get("totalPrice").decimalValue().add(sum));
            total = total.add(sum);
        }
        ObjectNode node = StubServer.JSON.createObjectNode();
        node.put("id", cart.id);
        node.set("user", cart.user);
        node.putArray("cartItems").addAll(byMerchant.values());
        node.put("totalPrice", total);
        return wrap("cart", node);
    }

    /** Turns the cart into one pending order per merchant for owner and empties it. */
    private ObjectNode reserve(StubServer.Req req, Cart cart, String owner) {
        ArrayNode made = StubServer.JSON.createArrayNode();
        long now = now();
        for (JsonNode group : cart(req, cart).path("cart").path("cartItems")) {
            JsonNode b = merchants.get(group.path("merchant").asText());
            ObjectNode o = StubServer.JSON.createObjectNode();
            o.put("id", String.valueOf(++counter));
            o.put("referenceNumber", "R-" + (100000 + counter));
            o.put("creationDate", now);
            o.put("merchant", b.path("id").asText());
            o.put("companyName", b.path("name").asText());
            o.put("merchantDetailUrl", group.path("merchantDetailUrl").asText());
            o.put("merchantAgbLink", group.path("merchantAgbLink").asText());
            o.put("phone", b.path("phone").asText().replace(" ", ""));
            o.put("phoneForDisplay", b.path("phone").asText());
            o.put("address", b.path("street").asText() + ", " + b.path("zip").asText() + " " + b.path("city").asText());
            o.set("items", group.path("items").deepCopy());
            for (JsonNode item : o.path("items")) {
                ((ObjectNode) item).put("status", "pending");
            }
            o.putArray("messages");
            o.set("quantity", group.path("quantity"));
            o.set("totalPrice", group.path("totalPrice"));
            message(o, "system", "Reservierung " + o.path("referenceNumber").asText() + " eingegangen.");
            message(o, "merchant", "Vielen Dank für Ihre Reservierung! Wir legen die Ware für Sie bereit. Ihr Team von " + b.path("name").asText());
            orders.add(new Order(owner, o));
            made.add(o);
        }
        cart.items.clear();
        ObjectNode result = StubServer.JSON.createObjectNode();
        result.set("orders", made);
        return wrap("reservationResult", result);
    }

    private ObjectNode order(String owner, String id) {
        for (Order o : orders) {
            if (o.owner.equals(owner) && o.node.path("id").asText().equals(id)) {
                return o.node;
            }
        }
        return null;
    }

    /** A copy holding only the items in the given states (all without states), or null when none. */
    private static ObjectNode filtered(ObjectNode order, List<String> states) {
        ObjectNode copy = order.deepCopy();
        ArrayNode items = copy.putArray("items");
        BigDecimal total = BigDecimal.ZERO;
        int quantity = 0;
        for (JsonNode item : order.path("items")) {
            if (states == null || states.contains(item.path("status").asText())) {
                items.add(item);
                quantity += item.path("quantity").asInt();
                total = total.add(item.path("price").decimalValue().multiply(new BigDecimal(item.path("quantity").asInt())));
            }
        }
        copy.put("quantity", quantity);
        copy.put("totalPrice", total);
        return items.size() == 0 ? null : copy;
    }

    private static void message(ObjectNode order, String type, String text) {
        ObjectNode msg = ((ArrayNode) order.get("messages")).addObject();
        msg.put("type", type);
        msg.put("message", text);
        msg.put("messageDate", now());
    }
}
