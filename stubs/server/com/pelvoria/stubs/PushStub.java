/*
 * Stand-ins for the push part's outside servers: the push SDK's host (status events of received and
 * read notifications), the account API's device-token registration, and the tag host that receives
 * the page and click hits, the ad events API, and the bundled push and inbox SDK's device API (one PUT of actions per
 * device). Each keeps what it received in memory, for the tests and the start command to read.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    public static final String DEVICE_API_HOST = "saas.melrerel.com";
    /** The push project number the device API hands out in its app configuration. */
    public static final String SENDER_ID = "100000000000";

    /** Per device key: its custom fields, set through the "set" action and read through "get". */
    public static final Map<String, Map<String, String>> deviceFields = new ConcurrentHashMap<>();
    /** Per device key: the push tokens it registered, in order. */
    public static final Map<String, List<String>> devicePushTokens = new ConcurrentHashMap<>();
    /** Per device key: its tags. */
    public static final Map<String, List<String>> deviceTags = new ConcurrentHashMap<>();
    /** Per device key: the message ids it reported opened (push_open and rich_open). */
    public static final Map<String, List<Long>> deviceOpens = new ConcurrentHashMap<>();

    /** Status history per event id, in the order received (RECEIVED, READ...). */
    public static final Map<String, List<String>> eventStatuses = new ConcurrentHashMap<>();
    /** The push tokens registered per auth token; the last one is the current one. */
    public static final Map<String, List<String>> deviceTokens = new ConcurrentHashMap<>();
    /** Inbox messages of the app (id, link, title, desc, postDate...), handed to each device newer than its last id. */
    public static final List<Map<String, Object>> inboxMessages = new CopyOnWriteArrayList<>();
    /** Each ad event (hit_type, list_id...) the events API received, in order. */
    public static final List<Map<String, String>> adEvents = new CopyOnWriteArrayList<>();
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
        s.route(DEVICE_API_HOST, "PUT", "/api/v3/device", req -> {
            if (req.header("X_KEY") == null || req.header("X_KEY").isEmpty()) {
                return StubServer.Response.json(401, Map.of("metadata", Map.of("error", true)));
            }
            JsonObject body = req.json().getAsJsonObject();
            String key = body.get("key").getAsString();
            JsonObject actions = body.getAsJsonObject("actions");
            Map<String, Object> payload = new LinkedHashMap<>();
            for (String action : actions.keySet()) {
                JsonElement value = actions.get(action);
                switch (action) {
                    case "app_conf":
                        Map<String, Object> conf = new LinkedHashMap<>();
                        conf.put("api_link", DEVICE_API_HOST);
                        conf.put("id", 1);
                        conf.put("mailboxTitle", "Mensajes");
                        conf.put("RTL", "0");
                        conf.put("moreApps", "0");
                        conf.put("feedback", "0");
                        conf.put("inbox", "true");
                        conf.put("powered", "");
                        conf.put("google_pid", SENDER_ID);
                        conf.put("sleep", "0");
                        conf.put("timeout", "10000");
                        conf.put("customInbox", "0");
                        conf.put("display_last", -1);
                        payload.put("app_conf", conf);
                        break;
                    case "default_values":
                        payload.put("default_values", deviceFields.getOrDefault(key, Map.of()));
                        break;
                    case "time":
                        payload.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
                        break;
                    case "register":
                        JsonElement token = value.isJsonObject() ? value.getAsJsonObject().get("pushToken") : null;
                        devicePushTokens.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>())
                                .add(token == null || token.isJsonNull() ? "" : token.getAsString());
                        break;
                    case "set":
                        Map<String, String> fields = deviceFields.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
                        for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                            fields.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
                        }
                        break;
                    case "get":
                        List<String> values = new ArrayList<>();
                        for (JsonElement name : value.getAsJsonArray()) {
                            values.add(deviceFields.getOrDefault(key, Map.of()).getOrDefault(name.getAsString(), ""));
                        }
                        payload.put("get", String.join(",", values));
                        break;
                    case "tags":
                        List<String> tags = deviceTags.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
                        if (value.isJsonObject()) {
                            for (Map.Entry<String, JsonElement> change : value.getAsJsonObject().entrySet()) {
                                for (JsonElement tag : change.getValue().getAsJsonArray()) {
                                    tags.remove(tag.getAsString());
                                    if (!change.getKey().equals("remove")) tags.add(tag.getAsString());
                                }
                            }
                        }
                        payload.put("tags", tags);
                        break;
                    case "push_open":
                    case "rich_open":
                        deviceOpens.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(
                                value.isJsonPrimitive() ? value.getAsLong() : value.getAsJsonObject().get("id").getAsLong());
                        break;
                    case "messages":
                        long lastId = value.isJsonObject() && value.getAsJsonObject().has("last_id")
                                && !value.getAsJsonObject().get("last_id").getAsString().isEmpty()
                                ? value.getAsJsonObject().get("last_id").getAsLong() : 0L;
                        List<Map<String, Object>> newer = new ArrayList<>();
                        for (Map<String, Object> message : inboxMessages) {
                            if (((Number) message.get("id")).longValue() > lastId) newer.add(message);
                        }
                        payload.put("messages", newer);
                        break;
                    default:
                        break;
                }
            }
            return StubServer.Response.json(200, Map.of("metadata", Map.of("error", false), "payload", payload));
        });
        s.route(ACCOUNT_HOST, "GET", "/API/events/insert", req -> {
            if (req.query.get("hit_type") == null || req.query.get("list_id") == null) {
                return StubServer.Response.json(400, Map.of("error", "hit_type and list_id are required"));
            }
            adEvents.add(new LinkedHashMap<>(req.query));
            return StubServer.Response.json(200, Map.of("inserted", adEvents.size()));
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
