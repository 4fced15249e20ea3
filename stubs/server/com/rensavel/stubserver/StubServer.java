// Stand-in for the app's servers: one local HTTP server answering for all of them from stubs/server/data.json.
package com.rensavel.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (search, autosuggest, login and MyMarket services), which cannot
 * be reached here. The app reaches it through the JVM's http.proxyHost/http.proxyPort, so every
 * request arrives with its absolute URL; answers are computed from the request and stubs/server/data.json.
 * Alone: java -cp target/test-classes:$(cat target/cp.txt) com.rensavel.stubserver.StubServer [port]
 */
public class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on the given port of 127.0.0.1 (0: any free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final JsonNode data = JSON.readTree(new File("stubs/server/data.json"));
        for (JsonNode b : data.path("businesses")) {
            for (JsonNode p : b.path("products")) {
                ((ObjectNode) p).put("merchant", b.path("id").asText());
            }
        }
        final Map<String, JsonNode> sessions = new HashMap<String, JsonNode>();
        final SearchService search = new SearchService(data);
        final LoginService login = new LoginService(data, sessions);
        final MyMarketService myMarket = new MyMarketService(data, sessions);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Req req = new Req(exchange);
                try {
                    String p = req.path;
                    if (p.equals("/search") || p.equals("/autosuggest.xml")) {
                        search.handle(req);
                    } else if (p.startsWith("/mymarket/") || p.endsWith("/confirmEMailNoSession.do")) {
                        myMarket.handle(req);
                    } else if (p.startsWith("/img/")) {
                        req.send(200, "image/png", png(Integer.parseInt(p.replaceAll("\\D", ""))));
                    } else if (!login.handle(req)) {
                        req.send(404, "text/plain", "not found: " + p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    req.send(500, "text/plain", String.valueOf(e));
                }
            }
        });
        http.start();
        return new StubServer(http);
    }

    /** A small picture whose colour follows its number. */
    static byte[] png(int n) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n * 0.137f) % 1f, 0.45f, 0.9f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.fillOval(50, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + " (set http.proxyHost/http.proxyPort to it)");
    }

    /** One request: method, path, decoded query parameters, body; and the way back. */
    static class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final String host;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final String body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : uri.getHost() != null ? uri.getHost() : "localhost";
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    if (!params.containsKey(key)) {
                        params.put(key, new ArrayList<String>());
                    }
                    params.get(key).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            body = buf.toString("UTF-8");
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        /** The parameter's first value, trimmed; "" when absent. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0).trim();
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The user:password of a Basic Authorization header, or null. */
        String basicAuth() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                return null;
            }
            try {
                return new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        /** "http://host" of this request, for the absolute links in answers. */
        String base() {
            return "http://" + host;
        }

        void send(int code, String type, String text) throws IOException {
            send(code, type + "; charset=UTF-8", text.getBytes("UTF-8"));
        }

        void send(int code, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
