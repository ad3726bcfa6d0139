/*
 * Stand-in for the form-builder, field-rules, photo-upload and ad-insertion servers that the
 * dynamic forms call (issue 7). Forms are served from the app's own fallback forms (src/main/res/raw,
 * named in stubs/data/forms-catalog.json); photos and ads are kept in memory, so an ad created by
 * POST /ads is read back by GET /ads/vibbo-{id}/ for edition, changed by PUT, and listed in ADS for
 * the search stand-in.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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

    /** The ads created, in order, each the form values that were posted plus its "id" and "form_id". */
    public static final List<Map<String, String>> ADS = new CopyOnWriteArrayList<>();
    static final Map<String, byte[]> PHOTO_STORE = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private FormsStub() {
    }

    static JsonObject form(JsonObject catalog, String formId) throws Exception {
        JsonElement file = catalog.getAsJsonObject("forms").get(formId);
        if (file == null) return null;
        return JsonParser.parseString(Files.readString(Paths.get("src/main/res/raw", file.getAsString() + ".json"))).getAsJsonObject();
    }

    static Map<String, String> find(String id) {
        for (Map<String, String> ad : ADS) if (ad.get("id").equals(id)) return ad;
        return null;
    }

    /** The ad as the search and detail stand-ins list it (DetailStub.ads), so the search finds it. */
    static JsonObject listed(Map<String, String> ad) {
        JsonObject out = new JsonObject();
        out.addProperty("list_id", Long.parseLong(ad.get("id")));
        out.addProperty("subject", ad.getOrDefault("title", ""));
        out.addProperty("body", ad.getOrDefault("body", ""));
        out.addProperty("price", ad.getOrDefault("price", "").isEmpty() ? 0 : Double.parseDouble(ad.get("price")));
        out.addProperty("ad_type", "sell");
        JsonArray images = new JsonArray();
        for (String url : ad.getOrDefault("images", "").split(",")) if (!url.isEmpty()) images.add(url);
        out.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
        out.add("extra_images", images);
        JsonObject category = new JsonObject();
        category.addProperty("id", Long.parseLong(ad.get("category")));
        JsonObject categorization = new JsonObject();
        categorization.add("category", category);
        categorization.add("parent_category", category);
        out.add("categorization", categorization);
        String[] latLng = ad.getOrDefault("location", "").split(",");
        if (latLng.length == 2) {
            JsonObject location = new JsonObject();
            location.addProperty("latitude", Double.parseDouble(latLng[0]));
            location.addProperty("longitude", Double.parseDouble(latLng[1]));
            JsonObject parameters = new JsonObject();
            parameters.add("location_dto", location);
            out.add("location_parameters", parameters);
        }
        return out;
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
            String id = "photo" + NEXT_ID.incrementAndGet();
            PHOTO_STORE.put(id, req.body);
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
            if (req.header("Authorization") == null || req.header("Authorization").isEmpty()) return StubServer.Response.status(401);
            Map<String, String> ad = new LinkedHashMap<>(req.form());
            Map<String, List<String>> missing = new LinkedHashMap<>();
            for (String required : new String[] { "category", "title" }) if (ad.getOrDefault(required, "").isEmpty()) missing.put(required, List.of("Este campo es obligatorio"));
            if (!missing.isEmpty()) return StubServer.Response.json(400, StubServer.GSON.toJson(missing));
            ad.put("id", String.valueOf(NEXT_ID.incrementAndGet()));
            ad.put("form_id", req.query.getOrDefault("form_id", ""));
            ADS.add(ad);
            DetailStub.ads.put(ad.get("id"), listed(ad));
            return StubServer.Response.json(201, created(ad));
        });

        // Edition: the ad's form with the values it was posted with, then the changed values.
        s.route(ADS_HOST, "GET", "/ads/vibbo-([^/]+)/?", req -> {
            Map<String, String> ad = find(req.group(1));
            if (ad == null) return StubServer.Response.status(404);
            JsonObject form = form(catalog, ad.get("form_id"));
            if (form == null) form = form(catalog, "vibbo-insert-misc");
            for (JsonElement field : form.getAsJsonObject("form").getAsJsonArray("fields")) {
                String id = field.getAsJsonObject().get("id").getAsString();
                if (ad.containsKey(id)) field.getAsJsonObject().addProperty("value", ad.get(id));
            }
            return StubServer.Response.json(200, form);
        });

        s.route(ADS_HOST, "PUT", "/ads/vibbo-([^/]+)", req -> {
            Map<String, String> ad = find(req.group(1));
            if (ad == null) return StubServer.Response.status(404);
            ad.putAll(req.form());
            return StubServer.Response.json(200, created(ad));
        });
    }
}
