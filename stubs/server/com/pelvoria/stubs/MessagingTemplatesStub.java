/*
 * Stand-in for the messaging integrations' outside side: which third-party integrations each item
 * offers (the "integrations" of the ad list MessagingStub serves), and the integration's flow page
 * that the conversation's integration web view opens (the flowUrl of thirdpartyintegrations/auth, or
 * the href of an action of an integration under way):
 * it names the integration from the messaging configuration and leads back to the app's callback
 * URL, which closes the web view. Seeded from stubs/data/messaging-integrations.json.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessagingTemplatesStub {
    /** Per item id: the names of the integrations it offers. */
    public static final Map<String, List<String>> itemIntegrations = new ConcurrentHashMap<>();

    private MessagingTemplatesStub() {
    }

    public static void register(StubServer s) throws Exception {
        JsonObject seed = JsonParser.parseString(StubServer.data("messaging-integrations.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("items").entrySet()) {
            List<String> names = new ArrayList<>();
            for (JsonElement n : e.getValue().getAsJsonArray()) names.add(n.getAsString());
            itemIntegrations.put(e.getKey(), names);
        }
        for (String h : MessagingStub.HOSTS) {
            s.route(h, "GET", "/cc_proxy/integrations/([^/]+)(?:/flow)?", req -> {
                for (JsonElement i : MessagingStub.configuration.getAsJsonArray("integrations")) {
                    JsonObject integration = i.getAsJsonObject();
                    if (!integration.get("name").getAsString().equals(req.group(1))) continue;
                    // A new flow is for an item that offers the integration; an action's page (no item) follows one under way.
                    if (req.query.containsKey("itemId") && !itemIntegrations.getOrDefault(req.query.get("itemId"), List.of()).contains(req.group(1))) break;
                    String back = req.query.getOrDefault("callback", "");
                    return StubServer.Response.text(200, "<html><body><h1>" + integration.get("display_name").getAsString()
                            + "</h1><a href=\"" + back.replace("\"", "%22") + "\">" + integration.get("initial_cta_text").getAsString()
                            + "</a></body></html>").header("Content-Type", "text/html; charset=utf-8");
                }
                return StubServer.Response.status(404);
            });
        }
    }
}
