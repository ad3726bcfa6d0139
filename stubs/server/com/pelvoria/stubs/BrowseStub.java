/*
 * Stand-in for the browse part's servers: the ads search of the API gateway (GET /ads with the
 * search's filters, a store's or a seller's ads, the ads of whom a user follows or of who follows
 * them by MyAdsStub's follow relations, newest (by publish date) or cheapest first, paging by token), the users'
 * favourite searches on the gateway, the semantic search and app-indexing calls of the search
 * API, and the video service (YouTube Data API v3 playlist and videos). Ads are the shared catalogue of DetailStub (its data file plus
 * stubs/data/browse-ads.json), so every listed ad also opens in the detail; videos come from
 * stubs/data/browse-videos.json. Answers are computed from this state.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BrowseStub {

    public static final String GATEWAY_HOST = DetailStub.GATEWAY_HOST;
    public static final String API_HOST = DetailStub.API_HOST;
    public static final String VIDEO_HOST = "www.googleapis.com";
    public static final int PAGE_SIZE = 20;

    /** Saved searches by user id, each {id, filters, metadata, notifiable}. */
    public static final Map<String, List<JsonObject>> favoriteSearches = new ConcurrentHashMap<>();
    private static final AtomicInteger searchIds = new AtomicInteger(500);
    private static final List<JsonObject> videos = new ArrayList<>();

    private BrowseStub() {
    }

    public static void register(StubServer s) throws Exception {
        for (JsonElement v : JsonParser.parseString(StubServer.data("browse-videos.json")).getAsJsonArray()) {
            videos.add(v.getAsJsonObject());
        }
        s.route(GATEWAY_HOST, "GET", "/ads", req -> StubServer.Response.json(200, search(req.query)));
        s.route(GATEWAY_HOST, "GET", "/users/([^/]+)/favorite-searches", req -> {
            JsonArray list = new JsonArray();
            searchesOf(req.group(1)).forEach(list::add);
            return StubServer.Response.json(200, list);
        });
        s.route(GATEWAY_HOST, "POST", "/users/([^/]+)/favorite-searches", req -> saveSearch(req.group(1), req.text()));
        s.route(GATEWAY_HOST, "DELETE", "/users/([^/]+)/favorite-searches/([^/]+)", req ->
                searchesOf(req.group(1)).removeIf(x -> x.get("id").getAsString().equals(req.group(2)))
                        ? StubServer.Response.json(200, new JsonObject())
                        : StubServer.Response.json(404, Map.of("error", "search not found")));
        s.route(GATEWAY_HOST, "POST", "/users/([^/]+)/favorite-searches/([^/]+)/notification-toggles", req -> {
            for (JsonObject saved : searchesOf(req.group(1))) {
                if (saved.get("id").getAsString().equals(req.group(2))) {
                    JsonObject sent = req.body.length == 0 ? new JsonObject() : req.json().getAsJsonObject();
                    saved.addProperty("notifiable", sent.has("notifiable") ? sent.get("notifiable").getAsBoolean()
                            : !saved.get("notifiable").getAsBoolean());
                    JsonObject out = new JsonObject();
                    out.add("id", saved.get("id"));
                    out.add("notifiable", saved.get("notifiable"));
                    return StubServer.Response.json(200, out);
                }
            }
            return StubServer.Response.json(404, Map.of("error", "search not found"));
        });
        s.route(API_HOST, "GET", "/API/search/get_search_params_from_url", req -> semanticSearch(req.query.get("semantic_url")));
        s.route(API_HOST, "GET", "/search/get_url_from_search_params", req ->
                StubServer.Response.json(200, Map.of("url", searchUrl(req.query))));
        // Neither video route checks an API key, and the playlist route ignores playlistId, so any
        // playlist gives the same list; the YouTube Data API requires a key or OAuth token, the
        // part parameter, and a playlistId or id filter for playlistItems.
        s.route(VIDEO_HOST, "GET", "/youtube/v3/playlistItems", req -> playlistPage(req.query));
        s.route(VIDEO_HOST, "GET", "/youtube/v3/videos", req -> videoList(req.query.get("id")));
    }

    static List<JsonObject> searchesOf(String userId) {
        return favoriteSearches.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A search equal to one the user holds (same filters) conflicts; else it is stored, alerting as sent (on if unsaid). */
    static StubServer.Response saveSearch(String userId, String body) {
        JsonObject sent = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject filters = sent.has("filters") ? sent.getAsJsonObject("filters") : new JsonObject();
        for (JsonObject saved : searchesOf(userId)) {
            if (saved.get("filters").equals(filters)) {
                return StubServer.Response.json(409, Map.of("error", "search already saved", "id", saved.get("id").getAsString()));
            }
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("id", String.valueOf(searchIds.incrementAndGet()));
        saved.add("filters", filters);
        saved.add("metadata", sent.has("metadata") ? sent.get("metadata") : new JsonObject());
        saved.addProperty("notifiable", !sent.has("notifiable") || sent.get("notifiable").getAsBoolean());
        searchesOf(userId).add(saved);
        JsonObject out = new JsonObject();
        out.add("filters", filters);
        return StubServer.Response.json(201, out);
    }

    /** One page of the ads that pass every filter, with the token of the next page. */
    static JsonObject search(Map<String, String> query) {
        Double lat = number(query.get("latitude"));
        Double lng = number(query.get("longitude"));
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distances = new HashMap<>();
        for (JsonObject ad : DetailStub.ads.values()) {
            double distance = lat != null && lng != null ? distance(ad, lat, lng) : 0;
            if (matches(ad, query, distance)) {
                found.add(ad);
                distances.put(ad, distance);
            }
        }
        // The filters form sends its order ("date" or "price") as order, the list's own sorts as sort.
        String sort = query.getOrDefault("sort", query.getOrDefault("order", ""));
        // Newest first: by publish date (ISO-8601 UTC, so in text order), ads without one last, then by list id.
        Comparator<JsonObject> order = Comparator.comparing((JsonObject ad) -> text(ad, "publish_date"))
                .thenComparingLong(ad -> ad.get("list_id").getAsLong()).reversed();
        if (sort.startsWith("distance")) {
            order = Comparator.comparingDouble(distances::get);
        } else if (sort.startsWith("price")) {
            order = Comparator.comparingDouble(ad -> ad.has("price") ? ad.get("price").getAsDouble() : 0);
            if (sort.endsWith("desc")) order = order.reversed();
        }
        found.sort(order);
        int from = 0;
        String token = query.get("token");
        if (token != null && !token.isEmpty()) from = Math.min(Integer.parseInt(token), found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        JsonArray items = new JsonArray();
        for (JsonObject ad : found.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.addProperty("distance", distances.get(ad));
            item.add("source", ad);
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total_items", found.size());
        page.add("items", items);
        page.addProperty("has_more_ads", to < found.size());
        if (to < found.size()) page.addProperty("token", String.valueOf(to));
        return page;
    }

    static boolean matches(JsonObject ad, Map<String, String> query, double distance) {
        for (Map.Entry<String, String> f : query.entrySet()) {
            String v = f.getValue();
            if (v == null || v.isEmpty()) continue;
            switch (f.getKey()) {
                case "q":
                    String text = (text(ad, "subject") + " " + text(ad, "body")).toLowerCase(Locale.ROOT);
                    if (!text.contains(v.toLowerCase(Locale.ROOT))) return false;
                    break;
                case "category":
                    if (!v.equals(id(ad, "categorization", "category")) && !v.equals(id(ad, "categorization", "parent_category"))) return false;
                    break;
                case "category_parents":
                    if (!v.equals(id(ad, "categorization", "parent_category"))) return false;
                    break;
                case "region":
                case "municipality":
                    if (!v.equals(id(ad, "location_parameters", f.getKey()))) return false;
                    break;
                case "ad_type":
                    if (!v.equals(text(ad, "ad_type"))) return false;
                    break;
                case "store_id":
                    JsonObject store = ad.has("store") ? ad.getAsJsonObject("store") : null;
                    if (store == null || !v.equals(store.get("id").getAsString())) return false;
                    break;
                case "following_of":
                case "followers_of":
                    String seller = ad.has("user") ? ad.getAsJsonObject("user").get("id").getAsString() : "";
                    String pair = f.getKey().equals("following_of") ? v + ">" + seller : seller + ">" + v;
                    if (!MyAdsStub.follows.contains(pair)) return false;
                    break;
                case "user_id":
                    if (!ad.has("user") || !v.equals(ad.getAsJsonObject("user").get("id").getAsString())) return false;
                    break;
                case "list_id":
                    if (!Arrays.asList(v.split(",")).contains(ad.get("list_id").getAsString())) return false;
                    break;
                case "price":
                    if (!inRange(ad.has("price") ? ad.get("price").getAsDouble() : 0, v)) return false;
                    break;
                case "distance":
                    if (!inRange(distance, v.contains(",") ? v : "0," + v)) return false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /** "min,max" with either side empty for no bound. */
    static boolean inRange(double value, String range) {
        String[] ends = range.split(",", -1);
        Double min = number(ends[0]);
        Double max = ends.length > 1 ? number(ends[1]) : null;
        return (min == null || value >= min) && (max == null || value <= max);
    }

    /** Metres between the ad's place and the given point (haversine). */
    static double distance(JsonObject ad, double lat, double lng) {
        JsonObject loc = ad.has("location_parameters") ? ad.getAsJsonObject("location_parameters").getAsJsonObject("location_dto") : null;
        if (loc == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(loc.get("latitude").getAsDouble() - lat);
        double dLng = Math.toRadians(loc.get("longitude").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(loc.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The search a web URL stands for: region and category by their names in the path, q from the query. */
    static StubServer.Response semanticSearch(String semanticUrl) {
        if (semanticUrl == null) return StubServer.Response.json(400, Map.of("error", "semantic_url missing"));
        URI uri = URI.create(semanticUrl.trim());
        Map<String, String> params = new LinkedHashMap<>();
        for (String segment : uri.getPath() == null ? new String[0] : uri.getPath().split("/")) {
            if (segment.isEmpty()) continue;
            boolean known = false;
            for (JsonObject ad : DetailStub.ads.values()) {
                if (segment.equals(slug(name(ad, "location_parameters", "region")))) {
                    params.put("region", id(ad, "location_parameters", "region"));
                    known = true;
                } else if (segment.equals(slug(name(ad, "categorization", "category")))) {
                    params.put("category", id(ad, "categorization", "category"));
                    known = true;
                }
            }
            if (!known) params.put("q", segment.replace('-', ' '));
        }
        if (uri.getRawQuery() != null) {
            Map<String, String> q = new LinkedHashMap<>();
            StubServer.Request.parseForm(uri.getRawQuery(), q);
            params.putAll(q);
        }
        JsonArray list = new JsonArray();
        params.forEach((k, v) -> {
            JsonObject p = new JsonObject();
            p.addProperty("key", k);
            p.addProperty("value", v);
            list.add(p);
        });
        JsonObject out = new JsonObject();
        out.add("params", list);
        return StubServer.Response.json(200, out);
    }

    /** The web URL of a search, the inverse of semanticSearch. */
    static String searchUrl(Map<String, String> query) {
        StringBuilder path = new StringBuilder("https://www.marketplace.example");
        String region = null;
        String category = null;
        for (JsonObject ad : DetailStub.ads.values()) {
            if (query.containsKey("region") && query.get("region").equals(id(ad, "location_parameters", "region"))) {
                region = slug(name(ad, "location_parameters", "region"));
            }
            if (query.containsKey("category") && query.get("category").equals(id(ad, "categorization", "category"))) {
                category = slug(name(ad, "categorization", "category"));
            }
        }
        path.append('/').append(region == null ? "espana" : region);
        if (category != null) path.append('/').append(category);
        if (query.get("q") != null && !query.get("q").isEmpty()) {
            path.append("?q=").append(URLEncoder.encode(query.get("q"), StandardCharsets.UTF_8));
        }
        return path.toString();
    }

    /** One page of the playlist (maxResults items from pageToken), as playlistItems.list answers. */
    static StubServer.Response playlistPage(Map<String, String> query) {
        // Any maxResults is taken as given, where the real API accepts only 0 to 50; without it
        // both give 5 items.
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        String token = query.get("pageToken");
        // Page tokens here are the start index as text (for example nextPageToken "5" after a
        // first page of 5 items), while the real API hands out opaque tokens that clients should
        // not build themselves.
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        int to = Math.min(from + size, videos.size());
        JsonArray items = new JsonArray();
        for (JsonObject v : videos.subList(Math.min(from, to), to)) {
            JsonObject resource = new JsonObject();
            resource.addProperty("kind", "youtube#video");
            resource.add("videoId", v.get("id"));
            JsonObject snippet = new JsonObject();
            snippet.add("title", v.get("title"));
            snippet.add("resourceId", resource);
            // Items lack the kind youtube#playlistItem and the etag, and the snippet has only
            // title and resourceId, where the real snippet also carries fields such as
            // publishedAt, channelId, thumbnails and position.
            JsonObject item = new JsonObject();
            item.addProperty("id", "item-" + v.get("id").getAsString());
            item.add("snippet", snippet);
            items.add(item);
        }
        // The list answer carries no etag or pageInfo (totalResults, resultsPerPage), which the
        // real API includes.
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#playlistItemListResponse");
        out.add("items", items);
        if (to < videos.size()) out.addProperty("nextPageToken", String.valueOf(to));
        return StubServer.Response.json(200, out);
    }

    /** The videos named in id (comma-separated), as videos.list answers. */
    static StubServer.Response videoList(String ids) {
        // Every matching video comes back with snippet and contentDetails whatever part asks for,
        // while videos.list returns only the parts named in part.
        List<String> wanted = ids == null ? List.of() : Arrays.asList(ids.replace(" ", "").split(","));
        JsonArray items = new JsonArray();
        for (JsonObject v : videos) {
            if (!wanted.contains(v.get("id").getAsString())) continue;
            // Only the high thumbnail is given; the real snippet.thumbnails also holds default and
            // medium, and more sizes for some videos.
            JsonObject high = new JsonObject();
            high.add("url", v.get("thumbnail"));
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            JsonObject snippet = new JsonObject();
            snippet.add("title", v.get("title"));
            snippet.add("description", v.get("description"));
            snippet.add("publishedAt", v.get("published_at"));
            snippet.add("thumbnails", thumbnails);
            JsonObject details = new JsonObject();
            // contentDetails holds only duration, where the real one also has fields such as
            // dimension, definition and caption.
            details.add("duration", v.get("duration"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.add("id", v.get("id"));
            item.add("snippet", snippet);
            item.add("contentDetails", details);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#videoListResponse");
        out.add("items", items);
        return StubServer.Response.json(200, out);
    }

    private static String text(JsonObject ad, String key) {
        return ad.has(key) && !ad.get(key).isJsonNull() ? ad.get(key).getAsString() : "";
    }

    private static JsonObject part(JsonObject ad, String group, String key) {
        JsonObject g = ad.has(group) ? ad.getAsJsonObject(group) : null;
        return g != null && g.has(key) ? g.getAsJsonObject(key) : null;
    }

    private static String id(JsonObject ad, String group, String key) {
        JsonObject p = part(ad, group, key);
        return p == null ? null : p.get("id").getAsString();
    }

    private static String name(JsonObject ad, String group, String key) {
        JsonObject p = part(ad, group, key);
        return p == null ? null : p.get("name").getAsString();
    }

    static String slug(String name) {
        if (name == null) return null;
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim().replaceAll("[^a-z0-9]+", "-");
    }

    private static Double number(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
