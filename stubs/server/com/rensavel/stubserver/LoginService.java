// Stand-in for the app's login service, which cannot be reached here; part of the local StubServer.
package com.rensavel.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * Login service (JSON HUIResponse on one line, paths of the hui_url_* strings): login with the
 * service's Basic credentials and the Base64 "password" header, password reset, user data by
 * session, and a plain register page.
 */
class LoginService {

    private final JsonNode users;
    private final Map<String, JsonNode> sessions;
    private final String credentials;

    LoginService(JsonNode data, Map<String, JsonNode> sessions) {
        this.users = data.path("users");
        this.sessions = sessions;
        String c = null;
        for (JsonNode s : data.path("services")) {
            if (s.path("name").asText().equals("login")) {
                c = s.path("user").asText() + ":" + s.path("password").asText();
            }
        }
        credentials = c;
    }

    /** False when the path is not one of this service. */
    boolean handle(StubServer.Req req) throws IOException {
        String[] segs = req.path.split("/");
        if (req.path.equals("/hui/register") || req.path.equals("/register.do")) {
            req.send(200, "text/html", "<html><head><title>Registrierung</title></head><body><h1>Registrierung</h1>"
                    + "<form method=\"post\">E-Mail <input name=\"mail\"> Passwort <input type=\"password\" name=\"pwd\">"
                    + " <input type=\"submit\" value=\"Registrieren\"></form></body></html>");
            return true;
        }
        if (!req.path.startsWith("/hui/") || segs.length < 4) {
            return false;
        }
        if (!String.valueOf(req.basicAuth()).equals(credentials)) {
            req.send(401, "text/plain", "unauthorized");
            return true;
        }
        String key = StubServer.Req.decode(segs[3]);
        JsonNode user = null;
        if (segs[2].equals("sessions")) {
            user = sessions.get(key);
        } else {
            for (JsonNode u : users) {
                if (u.path("user").asText().equalsIgnoreCase(key) || u.path("mail").asText().equalsIgnoreCase(key)) {
                    user = u;
                }
            }
        }
        String action = segs.length > 4 ? segs[4] : "";
        ObjectNode result = StubServer.JSON.createObjectNode();
        String code;
        if (segs[2].equals("sessions")) {
            code = user == null ? "SESSION_EXPIRED" : "SUCCESSFULL";
            if (user != null) {
                result.set("account", account(user, key, req.base()));
            }
        } else if (action.equals("passwordreset")) {
            code = user == null ? "WRONG_LOGIN_OR_PASSWORD" : "SUCCESSFULL";
            if (user != null) {
                // Only prints where the reset link would be mailed; this server sends no mail.
                System.out.println("stand-in mail to " + user.path("mail").asText() + ": a link to set a new password");
            }
        } else if (action.equals("login")) {
            String pwd = req.header("password");
            if (pwd == null) {
                code = "MISSING_PASSWORD";
            } else if (user == null || !new String(Base64.getMimeDecoder().decode(pwd.trim()), "UTF-8").equals(user.path("password").asText())) {
                code = "WRONG_LOGIN_OR_PASSWORD";
            } else {
                code = "SUCCESSFULL";
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, user);
                result.set("account", account(user, session, req.base()));
            }
        } else {
            return false;
        }
        result.put("succeeded", code.equals("SUCCESSFULL"));
        result.putArray("responseCodes").add(code);
        ObjectNode response = StubServer.JSON.createObjectNode();
        response.set("result", result);
        req.send(200, "application/json", StubServer.JSON.writeValueAsString(response));
        return true;
    }

    private static ObjectNode account(JsonNode user, String session, String base) {
        ObjectNode account = StubServer.JSON.createObjectNode();
        account.put("accountKey", user.path("user").asText());
        account.put("firstName", user.path("firstName").asText());
        account.put("lastName", user.path("lastName").asText());
        String photo = base + "/img/" + user.path("photo").asInt();
        account.putObject("profilePhoto").put("url", photo);
        account.putObject("profilePhotoPreview").put("url", photo + "?size=preview");
        ObjectNode s = account.putObject("session");
        s.put("active", true);
        s.put("permanentSessionId", session);
        return account;
    }
}
