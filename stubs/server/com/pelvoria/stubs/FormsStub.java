/*
 * Stand-in for the form-builder, field-rules, photo-upload and ad-insertion servers that the
 * dynamic forms call. Forms are served from the app's own fallback forms (src/main/res/raw,
 * named in stubs/data/forms-catalog.json); photos are kept in memory. An ad created by POST /ads
 * (for the user of the session that the Authorization header carries) gets an id no other ad holds
 * and becomes the ad's one record in DetailStub, which the search and the detail list, and one of the
 * user's ads in MyAdsStub; its form values are kept in ADS. GET /ads/vibbo-{id}/ fills the ad's form
 * for its owner from those values and the record, and PUT changes both. An ad's category is named as
 * the forms' category field names it.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class FormsStub {

    static final String FORMS = "formbuilder.services.example";
    static final String PHOTOS = "photouploader.services.example";
    static final String ADS_HOST = "adinsertion.services.example";

    /** The ads posted or edited here, in order, each its form values plus its "id" and "form_id". */
    public static final List<Map<String, String>> ADS = new CopyOnWriteArrayList<>();
    static final Map<String, byte[]> PHOTO_STORE = new ConcurrentHashMap<>();
    private static final AtomicInteger PHOTO_IDS = new AtomicInteger(1000);
    /** The name of each category the forms offer, by its id. */
    static final Map<String, String> CATEGORIES = new ConcurrentHashMap<>();
    /** The insertion form that offers each category, by its id (an ad is edited in the form it is posted with). */
    static final Map<String, String> CATEGORY_FORMS = new ConcurrentHashMap<>();

    private FormsStub() {
    }

    static JsonObject form(JsonObject catalog, String formId) throws Exception {
        JsonElement file = catalog.getAsJsonObject("forms").get(formId);
        if (file == null) return null;
        return JsonParser.parseString(Files.readString(Paths.get("src/main/res/raw", file.getAsString() + ".json"))).getAsJsonObject();
    }

    /** The latest form values kept under that id (a reset of the listed ads hands their ids out again). */
    static Map<String, String> find(String id) {
        Map<String, String> found = null;
        for (Map<String, String> ad : ADS) if (ad.get("id").equals(id)) found = ad;
        return found;
    }

    /** The form values of an ad listed in DetailStub that was not posted here: its title, text, price, category and place. */
    static Map<String, String> values(String id, JsonObject listed) {
        Map<String, String> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("category", listed.getAsJsonObject("categorization").getAsJsonObject("category").get("id").getAsString());
        ad.put("form_id", CATEGORY_FORMS.getOrDefault(ad.get("category"), "vibbo-insert-misc"));
        ad.put("title", listed.get("subject").getAsString());
        ad.put("body", listed.has("body") ? listed.get("body").getAsString() : "");
        ad.put("price", listed.has("price") ? String.valueOf(listed.get("price").getAsLong()) : "");
        List<String> images = new ArrayList<>();
        if (listed.has("extra_images")) for (JsonElement name : listed.getAsJsonArray("extra_images")) images.add("https://" + ImagesStub.IMAGES_HOST + "/" + name.getAsString());
        ad.put("images", String.join(",", images));
        JsonObject place = listed.has("location_parameters") ? listed.getAsJsonObject("location_parameters").getAsJsonObject("location_dto") : null;
        if (place != null) ad.put("location", place.get("latitude").getAsString() + "," + place.get("longitude").getAsString());
        return ad;
    }

    /**
     * Writes the form values into the ad's record as the search and detail list it: title, text,
     * price, pictures (by file name, as the images host serves them), category and place, with the
     * municipality, region and postcode of the nearest listed ad.
     */
    static void list(Map<String, String> ad, JsonObject out) {
        out.addProperty("subject", ad.getOrDefault("title", ""));
        out.addProperty("body", ad.getOrDefault("body", ""));
        out.remove("price");
        if (!ad.getOrDefault("price", "").isEmpty()) out.addProperty("price", Double.parseDouble(ad.get("price")));
        JsonArray images = new JsonArray();
        for (String url : ad.getOrDefault("images", "").split(",")) if (!url.isEmpty()) images.add(url.substring(url.lastIndexOf('/') + 1));
        out.remove("image");
        if (images.size() > 0) out.add("image", images.get(0));
        out.add("extra_images", images);
        JsonObject category = new JsonObject();
        category.addProperty("id", Long.parseLong(ad.get("category")));
        if (CATEGORIES.containsKey(ad.get("category"))) category.addProperty("name", CATEGORIES.get(ad.get("category")));
        JsonObject categorization = new JsonObject();
        categorization.add("category", category);
        categorization.add("parent_category", category);
        out.add("categorization", categorization);
        String[] latLng = ad.getOrDefault("location", "").split(",");
        if (latLng.length == 2) {
            double lat = Double.parseDouble(latLng[0]);
            double lng = Double.parseDouble(latLng[1]);
            JsonObject nearest = null;
            for (JsonObject other : DetailStub.ads.values()) {
                if (!other.get("list_id").equals(out.get("list_id")) && other.has("location_parameters") && (nearest == null
                        || BrowseStub.distance(other, lat, lng) < BrowseStub.distance(nearest, lat, lng))) nearest = other;
            }
            JsonObject parameters = nearest == null ? new JsonObject() : nearest.getAsJsonObject("location_parameters").deepCopy();
            JsonObject location = new JsonObject();
            location.addProperty("latitude", lat);
            location.addProperty("longitude", lng);
            parameters.add("location_dto", location);
            out.add("location_parameters", parameters);
        }
    }

    /** The user of the session that the ad servers' Authorization carries (Base64 of "session_token=T&action_token=A"), or null. */
    static String owner(StubServer.Request req) {
        try {
            Map<String, String> auth = new LinkedHashMap<>();
            StubServer.Request.parseForm(new String(Base64.getDecoder().decode(String.valueOf(req.header("Authorization")))), auth);
            return UserStub.sessions.get(auth.getOrDefault("session_token", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The listed ad of that id when the caller owns it, else null. */
    static JsonObject owned(StubServer.Request req, String id) {
        JsonObject listed = DetailStub.ads.get(id);
        String owner = owner(req);
        return listed != null && owner != null && listed.has("user")
                && owner.equals(listed.getAsJsonObject("user").get("id").getAsString()) ? listed : null;
    }

    /** The reply of the ad servers: the ad's id, title, description, price, images and category. */
    static JsonObject created(Map<String, String> ad) {
        JsonObject out = new JsonObject();
        out.addProperty("id", ad.get("id"));
        out.addProperty("title", ad.getOrDefault("title", ""));
        out.addProperty("description", ad.getOrDefault("body", ""));
        out.addProperty("price", ad.getOrDefault("price", ""));
        JsonArray images = new JsonArray();
        for (String url : ad.getOrDefault("images", "").split(",")) if (!url.isEmpty()) images.add(url);
        out.add("images", images);
        out.addProperty("isPendingPayment", "false");
        JsonObject category = new JsonObject();
        category.addProperty("id", ad.getOrDefault("category", ""));
        out.add("category", category);
        return out;
    }

    public static void register(StubServer s) throws Exception {
        JsonObject catalog = JsonParser.parseString(StubServer.data("forms-catalog.json")).getAsJsonObject();
        for (String formId : catalog.getAsJsonObject("forms").keySet()) {
            for (JsonElement field : form(catalog, formId).getAsJsonObject("form").getAsJsonArray("fields")) {
                if (!field.getAsJsonObject().get("id").getAsString().equals("category")) continue;
                for (JsonElement item : field.getAsJsonObject().getAsJsonArray("datalist")) {
                    String id = item.getAsJsonObject().get("value").getAsString();
                    if (id.isEmpty()) continue;
                    CATEGORIES.put(id, item.getAsJsonObject().get("text").getAsString());
                    if (!formId.equals("search")) CATEGORY_FORMS.putIfAbsent(id, formId);
                }
            }
        }

        s.route(FORMS, "GET", "/forms/([^/]+)", req -> {
            JsonObject form = form(catalog, req.group(1));
            return form == null ? StubServer.Response.status(404) : StubServer.Response.json(200, form);
        });

        // The monolith's search form (the filters screen reads it under the API path).
        s.route(DetailStub.API_HOST, "GET", "/API/forms/search", req -> StubServer.Response.json(200, form(catalog, "search")));

        // The data of a field from the values it depends on: its datalist for the chosen category.
        s.route(FORMS, "GET", "/fieldrules/([^/]+)", req -> {
            JsonObject rules = catalog.getAsJsonObject("fieldrules").getAsJsonObject(req.group(1));
            if (rules == null) return StubServer.Response.status(404);
            JsonObject data = new JsonObject();
            data.addProperty("fieldid", req.group(1));
            JsonArray list = new JsonArray();
            JsonElement values = rules.get(req.query.getOrDefault("category", ""));
            if (values != null) for (JsonElement v : values.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.add("value", v);
                item.add("text", v);
                list.add(item);
            }
            data.add("datalist", list);
            data.addProperty("hidden", list.size() == 0);
            return StubServer.Response.json(200, data);
        });

        s.route(PHOTOS, "POST", "/photos/?", req -> {
            if (req.body.length == 0) return StubServer.Response.status(400);
            String id = "photo" + PHOTO_IDS.incrementAndGet();
            // The picture is the multipart body's "image" part.
            PHOTO_STORE.put(id, MessagingStub.multipart(req).getOrDefault("image", req.body));
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id);
            photo.addProperty("imageUrl", "https://" + PHOTOS + "/photos/" + id + ".jpg");
            return StubServer.Response.json(201, photo);
        });

        s.route(PHOTOS, "GET", "/photos/([^/]+)\\.jpg", req -> {
            byte[] photo = PHOTO_STORE.get(req.group(1));
            if (photo == null) return StubServer.Response.status(404);
            StubServer.Response res = StubServer.Response.status(200).header("Content-Type", "image/jpeg");
            res.body = photo;
            return res;
        });

        s.route(ADS_HOST, "POST", "/ads", req -> {
            String owner = owner(req);
            if (owner == null) return StubServer.Response.status(401);
            Map<String, String> ad = new LinkedHashMap<>(req.form());
            Map<String, List<String>> missing = new LinkedHashMap<>();
            for (String required : new String[] { "category", "title" }) if (ad.getOrDefault(required, "").isEmpty()) missing.put(required, List.of("Este campo es obligatorio"));
            if (!missing.isEmpty()) return StubServer.Response.json(400, StubServer.GSON.toJson(missing));
            JsonObject account = UserStub.accounts.getOrDefault(owner, new JsonObject());
            JsonObject user = new JsonObject();
            user.addProperty("id", Long.parseLong(owner));
            user.addProperty("name", account.has("name") ? account.get("name").getAsString() : "");
            JsonObject listed = new JsonObject();
            listed.addProperty("ad_type", "sell");
            listed.addProperty("phone_tracking", false);
            listed.addProperty("company_ad", false);
            listed.addProperty("publish_date", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            listed.add("user", user);
            list(ad, listed);
            synchronized (FormsStub.class) {
                // Above every ad and list id held, so no listed or placed ad is overwritten.
                long id = 0;
                for (String held : DetailStub.ads.keySet()) id = Math.max(id, Long.parseLong(held));
                for (String held : MyAdsStub.ads.keySet()) id = Math.max(id, Long.parseLong(held));
                ad.put("id", String.valueOf(id + 1));
                listed.addProperty("list_id", id + 1);
                listed.addProperty("detail_url", "https://www.marketplace.example/a" + (id + 1));
                DetailStub.ads.put(ad.get("id"), listed);
            }
            ad.put("form_id", req.query.getOrDefault("form_id", ""));
            ADS.add(ad);
            MyAdsStub.placed(ad.get("id"), owner);
            return StubServer.Response.json(201, created(ad));
        });

        // Edition, by the ad's owner: its form with its values, then the changed values.
        s.route(ADS_HOST, "GET", "/ads/vibbo-([^/]+)/?", req -> {
            JsonObject listed = owned(req, req.group(1));
            if (listed == null) return StubServer.Response.status(404);
            Map<String, String> ad = find(req.group(1));
            if (ad == null) ad = values(req.group(1), listed);
            JsonObject form = form(catalog, ad.get("form_id"));
            if (form == null) form = form(catalog, "vibbo-insert-misc");
            for (JsonElement field : form.getAsJsonObject("form").getAsJsonArray("fields")) {
                String id = field.getAsJsonObject().get("id").getAsString();
                if (!ad.containsKey(id)) continue;
                String value = ad.get(id);
                // The map field reads "lat,lng,text": the text is the municipality of the ad's record.
                JsonObject place = listed.getAsJsonObject("location_parameters");
                if (id.equals("location") && !value.isEmpty() && place != null && place.has("municipality"))
                    value += "," + place.getAsJsonObject("municipality").get("name").getAsString();
                field.getAsJsonObject().addProperty("value", value);
            }
            return StubServer.Response.json(200, form);
        });

        s.route(ADS_HOST, "PUT", "/ads/vibbo-([^/]+)", req -> {
            JsonObject listed = owned(req, req.group(1));
            if (listed == null) return StubServer.Response.status(404);
            Map<String, String> ad = find(req.group(1));
            if (ad == null) {
                ad = values(req.group(1), listed);
                ADS.add(ad);
            }
            ad.putAll(req.form());
            // The changed record takes the place of the old one whole, so no search reads it half written.
            JsonObject changed = listed.deepCopy();
            list(ad, changed);
            DetailStub.ads.put(req.group(1), changed);
            return StubServer.Response.json(200, created(ad));
        });
    }
}
