/*
 * Stand-ins for the ad detail part's outside servers: the gateway's ad detail (GET /ads/{id}), the
 * visit counter of the legacy API (GET /API/ad/track, one more visit per call), the phone tracker
 * (GET ads/{id}/tracking-phone, which hands out the seller's phone and counts the reveals) and the
 * legacy command endpoint's "loadad" / "support" (abuse report) / "adreply" commands. The ads are the
 * one record of each listed ad, which the search, my ads, the ad forms and messaging read and change;
 * they start from stubs/data/detail-ads.json and stubs/data/browse-ads.json and are kept in memory.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DetailStub {
    public static final String GATEWAY_HOST = "api-gateway.services.example";
    public static final String API_HOST = "api.marketplace.example";
    public static final String PHONE_HOST = "phone-tracker.services.example";

    /** The ads by list id. */
    public static final Map<String, JsonObject> ads = new ConcurrentHashMap<>();
    /** Visits counted per list id (and per store id, key "listId@storeId"). */
    public static final Map<String, Integer> visits = new ConcurrentHashMap<>();
    /** Phone reveals per list id. */
    public static final Map<String, Integer> phoneReveals = new ConcurrentHashMap<>();
    /** Abuse reports received: ad id, action id and reason code of each. */
    public static final List<Map<String, String>> abuseReports = new CopyOnWriteArrayList<>();
    /** Replies sent to ads through the legacy reply form. */
    public static final List<Map<String, String>> replies = new CopyOnWriteArrayList<>();

    private DetailStub() {
    }

    /** Back to the ads of the data files. */
    public static synchronized void reset() throws Exception {
        ads.clear();
        for (String file : new String[]{"detail-ads.json", "browse-ads.json"}) {
            for (JsonElement ad : JsonParser.parseString(StubServer.data(file)).getAsJsonArray()) {
                ads.put(ad.getAsJsonObject().get("list_id").getAsString(), ad.getAsJsonObject());
            }
        }
    }

    /** What the ads show of the seller of that id (id, name and picture, as a public profile gives them), or null when none names them. */
    static JsonObject seller(String id) {
        for (JsonObject ad : ads.values()) {
            JsonObject user = ad.getAsJsonObject("user");
            if (user == null || !user.get("id").getAsString().equals(id)) continue;
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.add("name", user.get("name"));
            if (user.has("profile_picture")) out.add("picture_url", user.get("profile_picture"));
            return out;
        }
        return null;
    }

    /** The ad's price as the legacy lists show it ("250 €"), empty for an ad without one. */
    static String priceText(JsonObject ad) {
        return ad.has("price") ? String.format(Locale.ROOT, "%.0f €", ad.get("price").getAsDouble()) : "";
    }

    public static void register(StubServer s) throws Exception {
        reset();
        s.route(GATEWAY_HOST, "GET", "/ads/(\\d+)", req -> {
            JsonObject ad = ads.get(req.group(1));
            return ad == null ? StubServer.Response.json(404, Map.of("error", "ad not found"))
                    : StubServer.Response.json(200, ad);
        });
        s.route(API_HOST, "GET", "/API/ad/track", req -> {
            String listId = req.query.get("list_id");
            if (listId == null || !ads.containsKey(listId)) {
                return StubServer.Response.json(404, Map.of("error", "ad not found"));
            }
            String key = req.query.containsKey("store_id") ? listId + "@" + req.query.get("store_id") : listId;
            return StubServer.Response.json(200, Map.of("count", visits.merge(key, 1, Integer::sum)));
        });
        s.route(PHONE_HOST, "GET", "/ads/(\\d+)/tracking-phone", req -> {
            JsonObject ad = ads.get(req.group(1));
            if (ad == null) {
                return StubServer.Response.json(404, Map.of("error", "ad not found"));
            }
            phoneReveals.merge(req.group(1), 1, Integer::sum);
            JsonObject seller = ad.has("store") ? ad.getAsJsonObject("store") : ad.getAsJsonObject("user");
            return StubServer.Response.json(200, Map.of("phone", seller.get("phone").getAsString()));
        });
        s.route(API_HOST, "POST", "/api/cmd", req -> {
            Map<String, String> form = req.form();
            String query = decrypt(form.get("q"));
            if (query == null || !md5Hex(query).equals(form.get("s"))) {
                return StubServer.Response.text(400, encrypt("{\"status\":\"TRANS_ERROR\",\"error\":\"bad request\"}"));
            }
            JsonObject cmd = JsonParser.parseString(query.substring(query.indexOf('=') + 1)).getAsJsonObject();
            return StubServer.Response.text(200, encrypt(command(cmd).toString()));
        });
    }

    /** Answers one command of the legacy API from the ads held here. */
    static JsonObject command(JsonObject cmd) {
        JsonObject out = new JsonObject();
        String name = cmd.get("cmd").getAsString();
        String id = cmd.has("id") ? cmd.get("id").getAsString() : cmd.has("ad_id") ? cmd.get("ad_id").getAsString() : "";
        if (!ads.containsKey(id)) {
            out.addProperty("status", "TRANS_ERROR");
            out.addProperty("id", "ERROR_AD_NOT_FOUND");
            return out;
        }
        switch (name) {
            case "loadad":
                // The legacy API answers with flat dotted keys.
                out.addProperty("status", "TRANS_OK");
                out.addProperty("ad.ad_id", id);
                out.addProperty("actions.action_id", "1");
                return out;
            case "support":
                String reason = cmd.has("abuse_reason") ? cmd.get("abuse_reason").getAsString() : "";
                if (!reason.matches("[1-6]")) {
                    out.addProperty("status", "TRANS_ERROR");
                    out.addProperty("abuse_reason", "ERROR_ABUSE_REASON_MISSING");
                    return out;
                }
                Map<String, String> report = new LinkedHashMap<>();
                report.put("ad_id", id);
                report.put("action_id", cmd.get("action_id").getAsString());
                report.put("reason", reason);
                abuseReports.add(report);
                out.addProperty("status", "TRANS_OK");
                return out;
            case "adreply":
                for (String field : new String[]{"name", "email", "body"}) {
                    if (!cmd.has(field) || cmd.get(field).getAsString().isEmpty()) {
                        out.addProperty(field, "ERROR_" + field.toUpperCase() + "_MISSING");
                    }
                }
                if (out.size() > 0) {
                    out.addProperty("status", "TRANS_ERROR");
                    return out;
                }
                Map<String, String> reply = new LinkedHashMap<>();
                for (String field : new String[]{"id", "name", "email", "phone", "body"}) {
                    reply.put(field, cmd.has(field) ? cmd.get(field).getAsString() : "");
                }
                replies.add(reply);
                out.addProperty("status", "TRANS_OK");
                return out;
            default:
                out.addProperty("status", "TRANS_ERROR");
                out.addProperty("cmd", "ERROR_UNKNOWN_COMMAND");
                return out;
        }
    }

    // The legacy API's transport encoding: AES-CBC + Base64 in ISO-8859-15, MD5 of the plain text.
    // The app's Encryption ends up with an all-zero key and IV (its key hex is a placeholder), so
    // this side uses the same.
    private static Cipher cipher(int mode) throws Exception {
        return cipher(mode, "PKCS5Padding");
    }

    private static Cipher cipher(int mode, String padding) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/" + padding);
        c.init(mode, new SecretKeySpec(new byte[32], "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    // A text whose length is a multiple of 16 is sent unpadded (the app switches to NoPadding).
    static String decrypt(String base64) {
        byte[] data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        for (String padding : new String[]{"PKCS5Padding", "NoPadding"}) {
            try {
                return new String(cipher(Cipher.DECRYPT_MODE, padding).doFinal(data), "ISO-8859-15");
            } catch (Exception e) {
                // next padding
            }
        }
        return null;
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("ISO-8859-15")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-15"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
