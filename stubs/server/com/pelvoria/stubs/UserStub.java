// Stand-in for the user API (accounts, sessions, logins, password recovery, general conditions), the
// gateway's user profile (an account's, or the public one of a seller the ads name), consents and privacy endpoints, the profile pictures of api2 and the legacy
// account calls of api. Field errors carry their code and the message the user reads. It keeps real
// accounts and sessions in memory, starting from stubs/data/user-accounts.json; a Facebook token
// stands for one Facebook identity.
package com.pelvoria.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvoria.stubs.StubServer.Request;
import com.pelvoria.stubs.StubServer.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserStub {

    static final String USER_API = "app-userapi.services.example";
    static final String GATEWAY = "api-gateway.services.example";
    static final String API = "api.marketplace.example";
    static final String API2 = "api2.marketplace.example";
    /** Failed logins of one address before the user API answers 429 for two minutes. */
    public static final int MAX_FAILED_LOGINS = 5;

    /** What the user reads for each error code, as the servers label their field errors. */
    static final Map<String, String> MESSAGES = Map.ofEntries(
            Map.entry("ERROR_TOO_MANY_REQUESTS", "Demasiados intentos. Espera unos minutos"),
            Map.entry("ERROR_EMAIL_NOT_FOUND", "No hay ninguna cuenta con este email"),
            Map.entry("ERROR_PASSWD_WRONG", "La contraseña no es correcta"),
            Map.entry("ERROR_FACEBOOK_TOKEN_MISSING", "No se ha podido conectar con Facebook"),
            Map.entry("ERROR_NEW_USER_MUST_ACCEPT_GENERAL_CONDITIONS", "Debes aceptar las condiciones generales"),
            Map.entry("ERROR_NAME_MISSING", "Escribe tu nombre"),
            Map.entry("ERROR_EMAIL_INVALID", "El email no es válido"),
            Map.entry("ERROR_ACCOUNT_EMAIL_ALREADY_EXISTS", "Ya hay una cuenta con este email"),
            Map.entry("ERROR_PASSWORD_TOO_SHORT", "La contraseña debe tener al menos 6 caracteres"),
            Map.entry("ERROR_INVALID_SESSION", "Tu sesión ha caducado. Vuelve a iniciar sesión"),
            Map.entry("ERROR_EXPORT_CLAIM_ALREADY_EXISTS", "Ya has pedido tus datos"),
            Map.entry("ERROR_USER_NOT_FOUND", "El usuario no existe"),
            Map.entry("ERROR_IMAGE_MISSING", "Elige una foto"),
            Map.entry("INVALID_ACTION_TOKEN", "Tu sesión ha caducado. Vuelve a iniciar sesión"),
            Map.entry("ERROR_ACCOUNT_WRONG_PASSWD", "La contraseña actual no es correcta"),
            Map.entry("ERROR_PASSWD_CONFIRMATION_MISMATCH", "Las contraseñas no coinciden"));

    /** Accounts by id. */
    public static final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Session token to account id, and session token to its current action token. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    public static final Map<String, String> actionTokens = new ConcurrentHashMap<>();
    static final Map<String, Integer> failedLogins = new ConcurrentHashMap<>();
    static final Map<String, Long> blockedUntil = new ConcurrentHashMap<>();
    static int nextId = 2000;

    private UserStub() {
    }

    public static void register(StubServer s) throws Exception {
        reset();
        s.route(USER_API, "POST", "/v1/login", UserStub::login);
        s.route(USER_API, "POST", "/v1/facebook-logins", UserStub::facebookLogin);
        s.route(USER_API, "POST", "/v2/accounts", UserStub::createAccount);
        s.route(USER_API, "POST", "/v1/logout", r -> {
            String token = token(r.header("Authorization"));
            return Response.status(sessions.remove(token) != null ? 204 : 401);
        });
        s.route(USER_API, "POST", "/v1/password", r -> Response.status(
                byEmail(string(r.json().getAsJsonObject(), "email")) != null ? 204 : 404));
        for (String method : new String[] {"GET", "PUT"}) s.route(USER_API, method, "/v1/users/([^/]+)/general-conditions", UserStub::generalConditions);
        for (String method : new String[] {"GET", "PUT"}) s.route(GATEWAY, method, "/users/([^/]+)", UserStub::profile);
        for (String method : new String[] {"GET", "PUT"}) s.route(GATEWAY, method, "/users/([^/]+)/consents", UserStub::consents);
        s.route(GATEWAY, "POST", "/users/([^/]+)/export-claims", r -> withOwner(r, a -> {
            if (a.has("export_claimed")) return error(409, "ERROR_EXPORT_CLAIM_ALREADY_EXISTS");
            a.addProperty("export_claimed", System.currentTimeMillis());
            return Response.status(201);
        }));
        s.route(GATEWAY, "DELETE", "/users/([^/]+)/", r -> withOwner(r, a -> {
            // The session lives on until the app logs out, which it does right after.
            accounts.remove(string(a, "id"));
            return Response.status(204);
        }));
        for (String method : new String[] {"GET", "POST"}) s.route(API2, method, "/apps/users/([^/]+)/profilepics", UserStub::profilePicture);
        s.route(API, "GET", "/API/account/get_user_status", r -> {
            JsonObject a = byEmail(r.query.get("email"));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.addProperty("user_status", a != null ? "active" : "inactive");
            return Response.json(200, out);
        });
        s.route(API, "GET", "/API/account/change_password", UserStub::changePassword);
    }

    /** Back to the accounts of the data file, with no session. */
    public static synchronized void reset() throws Exception {
        accounts.clear();
        sessions.clear();
        actionTokens.clear();
        failedLogins.clear();
        blockedUntil.clear();
        for (JsonElement e : JsonParser.parseString(StubServer.data("user-accounts.json")).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(string(a, "id"), a);
        }
    }

    static Response login(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String email = string(body, "email");
        Long until = blockedUntil.get(email);
        if (until != null && until > System.currentTimeMillis()) {
            return error(429, "ERROR_TOO_MANY_REQUESTS").header("X-RateLimit-Reset", String.valueOf(until / 1000));
        }
        JsonObject a = byEmail(email);
        if (a == null || !string(a, "password").equals(string(body, "password"))) {
            if (failedLogins.merge(email, 1, Integer::sum) >= MAX_FAILED_LOGINS) {
                blockedUntil.put(email, System.currentTimeMillis() + 120_000);
                failedLogins.remove(email);
            }
            return error(401, a == null ? "ERROR_EMAIL_NOT_FOUND" : "ERROR_PASSWD_WRONG");
        }
        failedLogins.remove(email);
        return session(a, 200, false);
    }

    static Response facebookLogin(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String facebookToken = string(body, "facebook_token");
        if (facebookToken.isEmpty()) return error(400, "ERROR_FACEBOOK_TOKEN_MISSING");
        JsonObject a = null;
        for (JsonObject x : accounts.values()) if (facebookToken.equals(string(x, "facebook"))) a = x;
        boolean created = a == null;
        if (created) {
            JsonElement accept = body.get("accept_general_conditions");
            if (accept == null || accept.isJsonNull()) return error(400, "ERROR_NEW_USER_MUST_ACCEPT_GENERAL_CONDITIONS");
            a = newAccount(facebookToken.toLowerCase() + "@facebook.example", null, "", accept.getAsBoolean());
            a.addProperty("facebook", facebookToken);
        }
        return session(a, created ? 201 : 200, created);
    }

    static Response createAccount(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String email = string(body, "email");
        List<String> causes = new ArrayList<>();
        if (string(body, "name").isEmpty()) causes.add("ERROR_NAME_MISSING");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) causes.add("ERROR_EMAIL_INVALID");
        else if (byEmail(email) != null) causes.add("ERROR_ACCOUNT_EMAIL_ALREADY_EXISTS");
        if (string(body, "password").length() < 6) causes.add("ERROR_PASSWORD_TOO_SHORT");
        if (!causes.isEmpty()) return error(400, causes.toArray(new String[0]));
        JsonObject a = newAccount(email, string(body, "name"), string(body, "password"),
                body.has("accept_general_conditions") && body.get("accept_general_conditions").getAsBoolean());
        return session(a, 201, true);
    }

    static Response generalConditions(Request r) {
        String id = sessions.get(token(r.header("Authorization")));
        if (id == null || !id.equals(r.group(1))) return error(401, "ERROR_INVALID_SESSION");
        JsonObject a = accounts.get(id);
        if (r.method.equals("PUT")) {
            a.addProperty("general_conditions", r.json().getAsJsonObject().get("general_conditions").getAsBoolean());
            return Response.status(204);
        }
        JsonObject out = new JsonObject();
        out.addProperty("general_conditions", a.has("general_conditions") && a.get("general_conditions").getAsBoolean());
        return Response.json(200, out);
    }

    /** The account of that id, else for a seller the ads name what they show of them (DetailStub.seller), else null. */
    static JsonObject user(String id) {
        JsonObject a = accounts.get(id);
        return a != null ? a : DetailStub.seller(id);
    }

    static Response profile(Request r) {
        JsonObject a = user(r.group(1));
        if (a == null) return error(404, "ERROR_USER_NOT_FOUND");
        String owner = sessions.get(token(r.header("Authorization")));
        boolean own = owner != null && a == accounts.get(owner);
        if (r.method.equals("PUT")) {
            if (!own) return error(401, "ERROR_INVALID_SESSION");
            JsonObject edit = r.json().getAsJsonObject();
            for (String key : new String[] {"name", "phone", "sex", "birth_date", "latitude", "longitude", "location_name"}) {
                if (edit.has(key)) a.add(key, edit.get(key));
            }
            return Response.status(204).header("X-Action-Token", newActionToken(token(r.header("Authorization"))));
        }
        JsonObject out = new JsonObject();
        for (String key : new String[] {"id", "name", "picture_url", "sign_up_date", "latitude", "longitude",
                "location_name", "location", "average_score", "number_of_ratings", "number_of_followers", "number_of_following"}) {
            if (a.has(key)) out.add(key, a.get(key));
        }
        if (own) {
            for (String key : new String[] {"email", "phone", "sex", "birth_date", "pending_to_respond_ratings"}) {
                if (a.has(key)) out.add(key, a.get(key));
            }
        }
        MyAdsStub.counts(r.group(1), own, out);
        return Response.json(200, out);
    }

    static Response consents(Request r) throws Exception {
        return withOwner(r, a -> {
            if (!a.has("consents")) a.add("consents", new JsonObject());
            JsonObject consents = a.getAsJsonObject("consents");
            if (r.method.equals("GET")) return Response.json(200, consents);
            for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) consents.add(e.getKey(), e.getValue());
            }
            return Response.status(204);
        });
    }

    static Response profilePicture(Request r) {
        JsonObject a = accounts.get(r.group(1));
        if (a == null) return error(404, "ERROR_USER_NOT_FOUND");
        if (r.method.equals("POST")) {
            if (!r.group(1).equals(sessions.get(r.header("sessionToken")))) return error(401, "ERROR_INVALID_SESSION");
            if (r.body.length == 0) return error(400, "ERROR_IMAGE_MISSING");
            a.addProperty("picture_url", "https://images.marketplace.example/profile/" + r.group(1) + "-" + r.body.length + ".jpg");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", r.group(1));
        if (a.has("picture_url")) out.add("image_url", a.get("picture_url"));
        return Response.json(200, out);
    }

    static Response changePassword(Request r) {
        String token = r.query.get("token");
        String id = sessions.get(token == null ? "" : token);
        if (id == null) return error(401, "ERROR_INVALID_SESSION");
        JsonObject a = accounts.get(id);
        List<String> errors = new ArrayList<>();
        if (!String.valueOf(r.query.get("action_token")).equals(actionTokens.get(token))) errors.add("INVALID_ACTION_TOKEN");
        else if (!string(a, "password").equals(r.query.get("oldPasswd"))) errors.add("ERROR_ACCOUNT_WRONG_PASSWD");
        else if (String.valueOf(r.query.get("passwd")).length() < 6) errors.add("ERROR_PASSWORD_TOO_SHORT");
        else if (!String.valueOf(r.query.get("passwd")).equals(r.query.get("passwdVerf"))) errors.add("ERROR_PASSWD_CONFIRMATION_MISMATCH");
        JsonObject out = new JsonObject();
        if (errors.isEmpty()) {
            a.addProperty("password", r.query.get("passwd"));
            out.addProperty("status", "OK");
        } else {
            out.addProperty("status", "ERROR");
            out.add("error", StubServer.GSON.toJsonTree(List.of(Map.of("id", errors.get(0), "msg", MESSAGES.get(errors.get(0))))));
        }
        out.addProperty("actionToken", newActionToken(token));
        return Response.json(200, out);
    }

    interface AccountHandler {
        Response handle(JsonObject account) throws Exception;
    }

    /** Runs the handler when the gateway Authorization header holds a session of the path's user. */
    static Response withOwner(Request r, AccountHandler handler) throws Exception {
        String id = sessions.get(token(r.header("Authorization")));
        if (id == null || !id.equals(r.group(1)) || !accounts.containsKey(id)) return error(401, "ERROR_INVALID_SESSION");
        return handler.handle(accounts.get(id));
    }

    static synchronized JsonObject newAccount(String email, String name, String password, boolean acceptConditions) {
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextId++));
        a.addProperty("email", email);
        if (name != null) a.addProperty("name", name);
        a.addProperty("password", password);
        a.addProperty("sign_up_date", System.currentTimeMillis() / 1000);
        a.addProperty("general_conditions", acceptConditions);
        accounts.put(string(a, "id"), a);
        return a;
    }

    /** A new session of the account; name and email only go back for e-mail accounts. */
    static Response session(JsonObject a, int status, boolean created) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, string(a, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("user_id", string(a, "id"));
        out.addProperty("session_token", token);
        out.addProperty("is_new_account", created);
        if (a.has("name") && !a.has("facebook")) {
            out.add("name", a.get("name"));
            out.add("email", a.get("email"));
        }
        return Response.json(status, out).header("X-Action-Token", newActionToken(token));
    }

    static String newActionToken(String sessionToken) {
        String actionToken = UUID.randomUUID().toString().substring(0, 8);
        actionTokens.put(sessionToken, actionToken);
        return actionToken;
    }

    /** The session token of "Token abc" or "Token abc::action". */
    static String token(String authorization) {
        if (authorization == null || !authorization.startsWith("Token ")) return "";
        return authorization.substring(6).split("::")[0];
    }

    static JsonObject byEmail(String email) {
        for (JsonObject a : accounts.values()) if (string(a, "email").equalsIgnoreCase(String.valueOf(email))) return a;
        return null;
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static Response error(int status, String... codes) {
        JsonObject out = new JsonObject();
        List<Map<String, String>> causes = new ArrayList<>();
        for (String code : codes) causes.add(Map.of("code", code, "label", MESSAGES.get(code)));
        out.add("causes", StubServer.GSON.toJsonTree(causes));
        return Response.json(status, out);
    }
}
