/*
 * Stand-in for the Express service on the API gateway (Constants.apiGatewayUrl): the widget a
 * conversation shows and the banner over the seller's own ads. The ads that can be sold with
 * Express come from stubs/data/notify-express.json, their sellers from their records (DetailStub); a conversation is read from
 * MessagingStub's state or, for one not started yet, from its "user@ad@partner" id; the user is the
 * gateway session's (UserStub).
 */
package com.pelvoria.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessagingNotifyStub {
    public static final String HOST = "api-gateway.services.example";

    /** Express ads: ad id to seller id. */
    public static final Map<String, String> expressAds = new ConcurrentHashMap<>();

    public static synchronized void reset() throws Exception {
        expressAds.clear();
        for (JsonElement e : JsonParser.parseString(StubServer.data("notify-express.json")).getAsJsonObject().getAsJsonArray("ads")) {
            // The seller is the one the ad's record names.
            expressAds.put(e.getAsString(), DetailStub.ads.get(e.getAsString()).getAsJsonObject("user").get("id").getAsString());
        }
    }

    public static void register(StubServer s) throws Exception {
        reset();
        s.route(HOST, "GET", "/conversations/([^/]+)/widgets/vibbo-express", MessagingNotifyStub::widget);
        s.route(HOST, "GET", "/users/([^/]+)/banners/my-ads", MessagingNotifyStub::profileBanner);
    }

    static String user(StubServer.Request r) {
        return UserStub.sessions.get(UserStub.token(r.header("Authorization")));
    }

    /** A button to buy with Express for the buyer, a label for the seller; 404 when the ad has no Express. */
    static StubServer.Response widget(StubServer.Request r) {
        String user = user(r);
        if (user == null) return StubServer.Response.status(401);
        String id = r.group(1), ad, seller;
        MessagingStub.Conversation c = MessagingStub.conversations.get(id);
        if (c != null) {
            ad = c.itemId;
            seller = c.sellerId;
        } else {
            String[] parts = id.split("@");
            if (parts.length != 3) return StubServer.Response.status(404);
            ad = parts[1];
            seller = parts[2];
        }
        if (!seller.equals(expressAds.get(ad))) return StubServer.Response.status(404);
        JsonObject w = new JsonObject();
        if (user.equals(seller)) {
            w.addProperty("type", "label");
            w.addProperty("text", "Envío disponible para este anuncio");
            w.addProperty("text-color", "#13C1AC");
        } else {
            w.addProperty("type", "button");
            w.addProperty("text", "Comprar con envío");
            w.addProperty("text-color", "#FFFFFF");
            w.addProperty("background-color", "#13C1AC");
            w.addProperty("webview-url", "https://" + HOST + "/express/checkout/" + ad + "?buyer=" + user);
        }
        return StubServer.Response.json(200, w);
    }

    /** The number of the user's own Express ads; 404 when there are none or the session is another user's. */
    static StubServer.Response profileBanner(StubServer.Request r) {
        String user = r.group(1);
        if (!user.equals(user(r))) return StubServer.Response.status(401);
        long count = expressAds.values().stream().filter(user::equals).count();
        if (count == 0) return StubServer.Response.status(404);
        JsonObject b = new JsonObject();
        b.addProperty("message", count == 1 ? "Tienes 1 anuncio con envío" : "Tienes " + count + " anuncios con envío");
        b.addProperty("image-url", "https://images.marketplace.example/express-logo.png");
        b.addProperty("background-url", "https://images.marketplace.example/express-background.png");
        b.addProperty("webview-url", "https://" + HOST + "/express/sales/" + user);
        return StubServer.Response.json(200, b);
    }
}
