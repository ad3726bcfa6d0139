// Stand-in for the my-ads, ratings, follow and ad-contacts endpoints: the legacy my-ads list of
// api2 (GET /API/MyAds) and its "deletead" command on api (POST /api/cmd), and the gateway's
// renewals, ratings (HAL pages linked by "next"), pending ratings, buyer ratings, deletion surveys,
// followers/following and an ad's contacts. It keeps ads, ratings and follow relations in memory,
// starting from stubs/data/myads-data.json; the caller is the user of the session (UserStub). Of each
// ad it keeps what the seller's list adds (owner, dates, state); a listed ad's title, price and
// picture are those of its one record in DetailStub, where a deleted ad stops being listed, and its
// statistics are DetailStub's visit counter (which the data's visits start) and the messages of
// MessagingStub's conversations about it.
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvoria.stubs.StubServer.Request;
import com.pelvoria.stubs.StubServer.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MyAdsStub {

    static final String GATEWAY = "https://api-gateway.services.example";
    /** Items per page of ratings and follow lists, and ads per page of my ads. */
    public static final int PAGE_SIZE = 2;

    public static final Map<String, JsonObject> ads = new ConcurrentHashMap<>();
    public static final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> pending = new CopyOnWriteArrayList<>();
    /** Follow relations as "follower>followed". */
    public static final List<String> follows = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> surveys = new CopyOnWriteArrayList<>();
    static JsonObject names;
    static JsonObject contacts;
    static int nextId = 900;

    private MyAdsStub() {
    }

    public static void register(StubServer s) throws Exception {
        reset();
        s.route(UserStub.API2, "GET", "/API/MyAds", MyAdsStub::myAds);
        s.route(UserStub.API, "POST", "/api/cmd", MyAdsStub::deleteCommand);
        s.route(UserStub.GATEWAY, "POST", "/advertisements/([^/]+)/renewals", r -> withUser(r, u -> {
            // MyAdsPresenter renews by the ad's list id.
            JsonObject ad = ad(r.group(1));
            if (ad == null || !u.equals(str(ad, "owner"))) return Response.status(404);
            if (!ad.get("renewable").getAsBoolean()) return Response.status(409);
            ad.addProperty("renewable", false);
            ad.addProperty("list_time", "2026-12-17 00:00:00");
            return Response.status(201);
        }));
        s.route(UserStub.GATEWAY, "GET", "/users/(\\d+)/ratings", r -> page(r, "ratings",
                filter(ratings, "ratedUserId", r.group(1)), "items"));
        s.route(UserStub.GATEWAY, "GET", "/users/(\\d+)/pending-to-respond-ratings", r -> withUser(r, u ->
                u.equals(r.group(1)) ? page(r, "pending-to-respond-ratings", filter(pending, "ratedUserId", u), "items")
                        : Response.status(403)));
        s.route(UserStub.GATEWAY, "POST", "/buyer-ratings", r -> withUser(r, u ->
                Response.json(201, idOnly(rate(u, r.json().getAsJsonObject())))));
        s.route(UserStub.GATEWAY, "DELETE", "/seller-ratings/(\\d+)", r -> withUser(r, u -> {
            for (JsonObject p : pending) {
                if (p.get("id").getAsString().equals(r.group(1)) && u.equals(str(p, "ratedUserId"))) {
                    pending.remove(p);
                    return Response.json(200, idOnly(p.get("id").getAsInt()));
                }
            }
            return Response.status(404);
        }));
        s.route(UserStub.GATEWAY, "POST", "/deletion-surveys", r -> withUser(r, u -> {
            JsonObject body = r.json().getAsJsonObject();
            JsonObject ad = ad(body.get("advertisement_id").getAsString());
            if (ad == null || !u.equals(str(ad, "owner"))) return Response.status(404);
            delete(ad);
            // The seller may rate the buyer they chose in the same survey.
            if (body.has("rating")) rate(u, body.getAsJsonObject("rating"));
            body.addProperty("id", nextId++);
            surveys.add(body);
            return Response.json(201, idOnly(body.get("id").getAsInt()));
        }));
        s.route(UserStub.GATEWAY, "GET", "/users/(\\d+)/contacts", r -> withUser(r, u -> {
            JsonObject ad = ad(r.query.getOrDefault("advertisementId", ""));
            if (!u.equals(r.group(1)) || ad == null || !u.equals(str(ad, "owner"))) return Response.status(403);
            JsonElement list = contacts.get(str(ad, "ad_id"));
            return Response.json(200, list != null ? list : new JsonArray());
        }));
        s.route(UserStub.GATEWAY, "GET", "/users/(\\d+)/(followers|following)/", r -> {
            boolean followers = r.group(2).equals("followers");
            List<JsonObject> users = new ArrayList<>();
            for (String f : follows) {
                String[] pair = f.split(">");
                String other = followers ? pair[0] : pair[1];
                if ((followers ? pair[1] : pair[0]).equals(r.group(1))) users.add(user(other, viewer(r)));
            }
            return page(r, r.group(2) + "/", users, "users");
        });
        // The followed user as the follower sees it; its "following" field says whether he follows.
        s.route(UserStub.GATEWAY, "GET", "/users/(\\d+)/following/(\\d+)", r -> Response.json(200, user(r.group(2), r.group(1))));
        s.route(UserStub.GATEWAY, "PUT", "/users/(\\d+)/following/(\\d+)", r -> withUser(r, u -> {
            if (!u.equals(r.group(1))) return Response.status(403);
            if (!follows.contains(u + ">" + r.group(2))) follows.add(u + ">" + r.group(2));
            return Response.status(201);
        }));
        s.route(UserStub.GATEWAY, "DELETE", "/users/(\\d+)/following/(\\d+)", r -> withUser(r, u -> {
            if (!u.equals(r.group(1))) return Response.status(403);
            return Response.status(follows.remove(u + ">" + r.group(2)) ? 204 : 404);
        }));
    }

    /** Back to the data file's state, with the listed ads back to theirs. */
    public static synchronized void reset() throws Exception {
        DetailStub.reset();
        JsonObject data = JsonParser.parseString(StubServer.data("myads-data.json")).getAsJsonObject();
        ads.clear();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            ads.put(str(ad, "ad_id"), ad);
            // The visits a listed ad had are where the detail's visit counter starts.
            if (ad.has("list_id")) DetailStub.visits.put(str(ad, "list_id"), ad.remove("visits").getAsInt());
        }
        ratings.clear();
        for (JsonElement e : data.getAsJsonArray("ratings")) ratings.add(e.getAsJsonObject());
        pending.clear();
        for (JsonElement e : data.getAsJsonArray("pending")) pending.add(e.getAsJsonObject());
        follows.clear();
        for (JsonElement e : data.getAsJsonArray("follows")) {
            follows.add(e.getAsJsonArray().get(0).getAsString() + ">" + e.getAsJsonArray().get(1).getAsString());
        }
        surveys.clear();
        nextId = 900;
        names = data.getAsJsonObject("names");
        contacts = data.getAsJsonObject("contacts");
    }

    /** The caller's ads, newest first by the page asked (nav_offset is the first ad's index). */
    static Response myAds(Request r) {
        String u = UserStub.sessions.get(r.query.getOrDefault("token", ""));
        if (u == null) return Response.json(401, error("ERROR_INVALID_SESSION"));
        List<JsonObject> mine = filter(new ArrayList<>(ads.values()), "owner", u);
        mine.sort((a, b) -> str(a, "ad_id").compareTo(str(b, "ad_id")));
        int offset = Integer.parseInt(r.query.getOrDefault("nav_offset", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("ads_page", String.valueOf(PAGE_SIZE)));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(mine.size(), offset + size); i++) {
            JsonObject ad = mine.get(i).deepCopy();
            JsonObject listed = DetailStub.ads.get(String.valueOf(str(ad, "list_id")));
            if (listed != null) {
                ad.add("subject", listed.get("subject"));
                ad.addProperty("price", DetailStub.priceText(listed));
                if (listed.has("image")) ad.add("image_url", listed.get("image"));
            }
            // Its visits are the detail's visit counter, its messages those its conversations brought the seller.
            String listId = String.valueOf(str(ad, "list_id"));
            int messages = 0;
            for (MessagingStub.Conversation c : MessagingStub.conversations.values()) {
                if (c.itemType.equals("ad") && c.itemId.equals(listId)) {
                    for (MessagingStub.Message m : c.messages) if (!m.from.equals(c.sellerId)) messages++;
                }
            }
            JsonArray stats = new JsonArray();
            for (String[] stat : new String[][] {{"visits", String.valueOf(DetailStub.visits.getOrDefault(listId, 0))},
                    {"messages", String.valueOf(messages)}}) {
                JsonObject item = new JsonObject();
                item.addProperty("id", stat[0]);
                item.addProperty("value", stat[1]);
                stats.add(item);
            }
            ad.add("stats", stats);
            ad.remove("owner");
            out.add(ad);
        }
        JsonObject body = new JsonObject();
        body.add("ads", out);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_ads", mine.size());
        body.add("pagination", pagination);
        return Response.json(200, body);
    }

    /** The legacy "deletead" command of the caller's session; other commands go to the next route. */
    static Response deleteCommand(Request r) {
        String query = DetailStub.decrypt(r.form().get("q"));
        if (query == null || !DetailStub.md5Hex(query).equals(r.form().get("s"))) return null;
        JsonObject cmd = JsonParser.parseString(query.substring(query.indexOf('=') + 1)).getAsJsonObject();
        if (!"deletead".equals(str(cmd, "cmd"))) return null;
        JsonObject out = new JsonObject();
        String u = UserStub.sessions.get(str(cmd, "token"));
        JsonObject ad = ad(str(cmd, "id"));
        if (u == null || ad != null && !u.equals(str(ad, "owner"))) {
            out.addProperty("status", "TRANS_ERROR");
            out.addProperty("error", "ERROR_INSUFFICIENT_PRIVS");
        } else if (ad == null) {
            out.addProperty("status", "TRANS_ERROR");
            out.addProperty("error", "ERROR_AD_ALREADY_DELETED");
        } else {
            delete(ad);
            surveys.add(cmd);
            out.addProperty("status", "TRANS_OK");
        }
        return Response.text(200, DetailStub.encrypt(out.toString()));
    }

    /** An ad the user has just placed (ad and list id alike), listed at once for thirty days and renewable once. */
    public static void placed(String id, String owner) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", id);
        ad.addProperty("owner", owner);
        ad.addProperty("list_id", id);
        ad.addProperty("list_time", time.format(new Date()));
        ad.addProperty("expiration_time", time.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        ad.addProperty("status", "active");
        ad.addProperty("state", "accepted");
        ad.addProperty("renewable", true);
        ads.put(id, ad);
    }

    static void delete(JsonObject ad) {
        ads.remove(str(ad, "ad_id"));
        if (str(ad, "list_id") != null) DetailStub.ads.remove(str(ad, "list_id"));
    }

    /** Records a rating by the caller: a buyer rates the seller, or the seller rates the buyer. */
    static int rate(String u, JsonObject body) {
        JsonObject rating = new JsonObject();
        rating.addProperty("id", nextId++);
        boolean byBuyer = body.has("buyer_id") && u.equals(body.get("buyer_id").getAsString());
        String rated = byBuyer ? str(body, "seller_id") : str(body, "buyer_id");
        rating.addProperty("ratedUserId", rated == null ? "" : rated);
        rating.addProperty("type", byBuyer ? "SELLER" : "BUYER");
        if (body.has("score")) rating.add("score", body.get("score"));
        if (body.has("comment")) rating.add("comment", body.get("comment"));
        rating.addProperty("creationDate", "2026-12-17T00:00:00Z");
        rating.addProperty("userId", u);
        rating.addProperty("name", names.has(u) ? names.get(u).getAsString() : "");
        // The rating it answers stops pending before the rating shows.
        pending.removeIf(p -> u.equals(str(p, "ratedUserId")) && String.valueOf(str(p, "adId")).equals(str(body, "advertisement_id")));
        ratings.add(rating);
        return rating.get("id").getAsInt();
    }

    /** A user's counts on their profile, from the ratings and follow relations here (own: with the ratings they owe). */
    public static void counts(String id, boolean own, JsonObject profile) {
        profile.addProperty("number_of_ratings", filter(ratings, "ratedUserId", id).size());
        profile.addProperty("number_of_followers", follows.stream().filter(f -> f.endsWith(">" + id)).count());
        profile.addProperty("number_of_following", follows.stream().filter(f -> f.startsWith(id + ">")).count());
        if (own) profile.addProperty("pending_to_respond_ratings", filter(pending, "ratedUserId", id).size());
    }

    /** An ad by its id or its list id (the survey and the renewal carry the list id). */
    static JsonObject ad(String id) {
        if (ads.containsKey(id)) return ads.get(id);
        for (JsonObject a : ads.values()) if (id.equals(str(a, "list_id"))) return a;
        return null;
    }

    interface UserHandler {
        Response handle(String userId) throws Exception;
    }

    static Response withUser(Request r, UserHandler handler) throws Exception {
        String u = viewer(r);
        return u == null ? Response.json(401, error("ERROR_INVALID_SESSION")) : handler.handle(u);
    }

    static String viewer(Request r) {
        return UserStub.sessions.get(UserStub.token(r.header("Authorization")));
    }

    /** One HAL page (?page=N, from 1) of the items under "_embedded"; "_links.next" while more remain. */
    static Response page(Request r, String path, List<JsonObject> items, String key) {
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) out.add(items.get(i));
        JsonObject embedded = new JsonObject();
        embedded.add(key, out);
        JsonObject body = new JsonObject();
        body.add("_embedded", embedded);
        JsonObject links = new JsonObject();
        if (page * PAGE_SIZE < items.size()) {
            JsonObject next = new JsonObject();
            next.addProperty("href", GATEWAY + "/users/" + r.group(1) + "/" + path + "?page=" + (page + 1));
            links.add("next", next);
        }
        body.add("_links", links);
        return Response.json(200, body);
    }

    static JsonObject user(String id, String viewer) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Long.parseLong(id));
        JsonObject known = UserStub.user(id);
        user.addProperty("name", known != null ? UserStub.string(known, "name") : names.has(id) ? names.get(id).getAsString() : "");
        user.addProperty("following", viewer != null && follows.contains(viewer + ">" + id));
        return user;
    }

    static List<JsonObject> filter(List<JsonObject> items, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (value.equals(str(o, key))) out.add(o);
        return out;
    }

    static JsonObject idOnly(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
