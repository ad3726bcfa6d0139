/*
 * Stand-ins for the push part's outside servers: the push SDK's host (status events of received and
 * read notifications), the account API's device-token registration, and the tag host that receives
 * the page and click hits. Each keeps what it received in memory, for the tests and the start
 * command to read.
 */
package com.pelvoria.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushStub {
    public static final String PUSH_HOST = "knocker.services.example";
    public static final String ACCOUNT_HOST = "api.marketplace.example";
    public static final String TAG_HOST = "logs1209.xiti.com";

    /** Status history per event id, in the order received (RECEIVED, READ...). */
    public static final Map<String, List<String>> eventStatuses = new ConcurrentHashMap<>();
    /** The push tokens registered per auth token; the last one is the current one. */
    public static final Map<String, List<String>> deviceTokens = new ConcurrentHashMap<>();
    /** Each tag hit's query parameters, in the order received. */
    public static final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    private PushStub() {
    }

    public static void register(StubServer s) {
        s.route(PUSH_HOST, "PUT", "/events/([^/]+)", req -> {
            String status = req.json().getAsJsonObject().get("status").getAsString();
            if (!status.equals("RECEIVED") && !status.equals("READ")) {
                return StubServer.Response.json(400, Map.of("error", "unknown status " + status));
            }
            eventStatuses.computeIfAbsent(req.group(1), k -> new CopyOnWriteArrayList<>()).add(status);
            return StubServer.Response.status(204);
        });
        s.route(ACCOUNT_HOST, "GET", "/API/account/update_device_token", req -> {
            String token = req.query.get("token");
            String deviceToken = req.query.get("device_token");
            if (token == null || token.isEmpty()) {
                return StubServer.Response.json(401, Map.of("error", "not logged in"));
            }
            if (deviceToken == null || deviceToken.isEmpty()) {
                return StubServer.Response.json(400, Map.of("error", "device_token missing"));
            }
            List<String> tokens = deviceTokens.computeIfAbsent(token, k -> new CopyOnWriteArrayList<>());
            if (tokens.isEmpty() || !tokens.get(tokens.size() - 1).equals(deviceToken)) {
                tokens.add(deviceToken);
            }
            return StubServer.Response.json(200, Map.of("registered", tokens.size()));
        });
        s.route(TAG_HOST, "GET", "/hit.xitif", req -> {
            hits.add(new LinkedHashMap<>(req.query));
            return StubServer.Response.status(204);
        });
    }

    /** The hits whose page (p) is the given one. */
    public static List<Map<String, String>> hitsForPage(String page) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> hit : hits) if (page.equals(hit.get("p"))) out.add(hit);
        return out;
    }
}
