/*
 * Stand-in for the messaging SDK's REST host (the app's cc_proxy base URL, Constants.ccProxyUrl):
 * conversations between two users about an item, their messages (send, page, mark read), blocks,
 * the unread counter, the configuration, device registration, attachment credentials, upload and
 * download, follow-up templates, integration auth and XMPP credentials. Everything is computed from
 * the state below, seeded from stubs/data/messaging-*.json: a seeded conversation's seller and subject
 * are those of its ad's one record (DetailStub), and its messages and reads are the seller's or the
 * buyer's. A user without a messaging profile there takes the name of their account or of the seller
 * their ads show (UserStub.user); the ad list call gives the conversations' items with their
 * pictures' addresses on ImagesStub. The XMPP credentials point at
 * MessagingXmppStub, which also carries each stored message to the partner in real time.
 */
package com.pelvoria.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessagingStub {
    /** The host of Constants.ccProxyUrl in production, and of its default value. */
    public static final String[] HOSTS = {"api.marketplace.example", "areapersonal.legacy-marketplace.example"};
    public static final String BASE = "/cc_proxy/api/hal/([^/]+)";
    public static final String XMPP_HOST = "xmpp.marketplace.example";
    static final int PAGE = 20;

    public static final class Message {
        public String id, from, text, type = "ApiTextMessage", clientMessageId;
        public long date;
        public Map<String, String> typeAttributes;
        public List<Map<String, String>> attachments;
    }

    public static final class Conversation {
        public String id, itemType, itemId, sellerId, buyerId, subject;
        public final List<Message> messages = new CopyOnWriteArrayList<>();
        /** Per user: how many of the messages (from the first) they have read. */
        public final Map<String, Integer> read = new ConcurrentHashMap<>();
        public final Set<String> deletedFor = ConcurrentHashMap.newKeySet();
        public JsonArray integrations = new JsonArray();

        String partner(String user) {
            return user.equals(sellerId) ? buyerId : sellerId;
        }

        boolean visibleTo(String user) {
            return (user.equals(sellerId) || user.equals(buyerId)) && !deletedFor.contains(user) && !messages.isEmpty();
        }

        long lastActivity() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).date;
        }

        int unread(String user) {
            int n = 0;
            for (int i = read.getOrDefault(user, 0); i < messages.size(); i++) if (!messages.get(i).from.equals(user)) n++;
            return n;
        }

        boolean integrationOngoing() {
            for (JsonElement i : integrations) {
                if (!"COMPLETED".equalsIgnoreCase(i.getAsJsonObject().get("status").getAsString())) return true;
            }
            return false;
        }
    }

    public static final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Per user: the ids they blocked. */
    public static final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
    /** Per user: device token to device type. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Issued upload credentials: uuid to {user, objectPath, contentType, signature}. */
    public static final Map<String, Map<String, String>> uploads = new ConcurrentHashMap<>();
    /** Uploaded files by object path. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static JsonObject configuration;
    static JsonObject templates;
    static long clock;

    private MessagingStub() {
    }

    public static synchronized void reset() throws Exception {
        conversations.clear();
        users.clear();
        blocks.clear();
        devices.clear();
        uploads.clear();
        files.clear();
        configuration = JsonParser.parseString(StubServer.data("messaging-configuration.json")).getAsJsonObject();
        JsonObject seed = JsonParser.parseString(StubServer.data("messaging-conversations.json")).getAsJsonObject();
        templates = seed.getAsJsonObject("templates");
        for (Map.Entry<String, JsonElement> u : seed.getAsJsonObject("users").entrySet()) users.put(u.getKey(), u.getValue().getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("conversations")) {
            JsonObject o = e.getAsJsonObject();
            Conversation c = new Conversation();
            c.id = o.get("id").getAsString();
            c.itemType = o.get("itemType").getAsString();
            c.itemId = o.get("itemId").getAsString();
            // The seller and the subject are the ad's, as the shared record holds them; the seed names the buyer alone.
            JsonObject ad = DetailStub.ads.get(c.itemId);
            c.sellerId = ad.getAsJsonObject("user").get("id").getAsString();
            c.buyerId = o.get("buyerId").getAsString();
            c.subject = ad.get("subject").getAsString();
            Map<String, String> roles = Map.of("seller", c.sellerId, "buyer", c.buyerId);
            if (o.has("integrations")) c.integrations = o.getAsJsonArray("integrations");
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonObject mo = m.getAsJsonObject();
                Message msg = new Message();
                msg.from = roles.get(mo.get("from").getAsString());
                msg.text = mo.get("text").getAsString();
                msg.date = format().parse(mo.get("date").getAsString()).getTime();
                msg.id = timeUuid(msg.date);
                c.messages.add(msg);
            }
            for (Map.Entry<String, JsonElement> r : o.getAsJsonObject("read").entrySet()) c.read.put(roles.get(r.getKey()), r.getValue().getAsInt());
            conversations.put(c.id, c);
        }
    }

    public static void register(StubServer s) throws Exception {
        reset();
        MessagingXmppStub.start();
        for (String host : HOSTS) register(s, host);
        // The conversations' items, as the app's ad list call (Constants.accountUrl) gives them: the detail stand-in's ads,
        // each with the address of its picture on the images host (or of the images host's no-photo picture).
        s.route(DetailStub.API_HOST, "GET", "/API/account/get_ad_list", req -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            for (String id : req.query.getOrDefault("ids", "").split(",")) {
                JsonObject ad = DetailStub.ads.get(id);
                if (ad != null) ads.add(Map.of("id", id, "subject", ad.get("subject").getAsString(), "price", DetailStub.priceText(ad),
                        "image", "https://" + ImagesStub.IMAGES_HOST + "/120x90/" + (ad.has("image") ? ad.get("image").getAsString() : "no-foto.jpg"),
                        "integrations", MessagingTemplatesStub.itemIntegrations.getOrDefault(id, List.of())));
            }
            return StubServer.Response.json(200, Map.of("ads", ads));
        });
    }

    private static void register(StubServer s, String h) {
        s.route(h, "GET", BASE + "/conversations", req -> authorized(req) ? inbox(req) : unauthorized());
        s.route(h, "GET", BASE + "/conversations/unread", req -> {
            if (!authorized(req)) return unauthorized();
            long n = 0;
            for (Conversation c : conversations.values()) if (c.visibleTo(req.group(1))) n += c.unread(req.group(1));
            return StubServer.Response.json(200, Map.of("unreadMessages", n));
        });
        s.route(h, "POST", BASE + "/conversations/check", req -> {
            if (!authorized(req)) return unauthorized();
            List<String> gone = new ArrayList<>();
            for (JsonElement id : req.json().getAsJsonArray()) {
                Conversation c = conversations.get(id.getAsString());
                if (c == null || !c.visibleTo(req.group(1))) gone.add(id.getAsString());
            }
            return StubServer.Response.json(200, Map.of("deletedConversations", gone));
        });
        s.route(h, "POST", BASE + "/conversations", req -> authorized(req) ? create(req) : unauthorized());
        s.route(h, "DELETE", BASE + "/conversations/([^/]+)", req -> {
            if (!authorized(req)) return unauthorized();
            Conversation c = conversations.get(req.group(2));
            if (c == null || !c.visibleTo(req.group(1))) return StubServer.Response.status(404);
            if (c.integrationOngoing()) return StubServer.Response.status(403);
            c.deletedFor.add(req.group(1));
            return StubServer.Response.status(204);
        });
        s.route(h, "GET", BASE + "/conversations/([^/]+)/messages", req ->
                authorized(req) ? messages(req, conversations.get(req.group(2))) : unauthorized());
        s.route(h, "GET", BASE + "/conversations/([^/]+)/([^/]+)/([^/]+)/messages", req ->
                authorized(req) ? messages(req, find(req.group(1), req.group(2), req.group(3), req.group(4))) : unauthorized());
        s.route(h, "POST", BASE + "/conversations/([^/]+)/messages", req -> {
            if (!authorized(req)) return unauthorized();
            Conversation c = conversations.get(req.group(2));
            if (c == null || !c.visibleTo(req.group(1))) return StubServer.Response.status(404);
            if (blocked(req.group(1), c.partner(req.group(1)))) return StubServer.Response.status(403);
            if (empty(req.json().getAsJsonObject())) return StubServer.Response.status(400);
            return StubServer.Response.json(200, message(append(c, req.group(1), req.json().getAsJsonObject()), c, req.group(1)));
        });
        s.route(h, "PUT", BASE + "/conversations/([^/]+)/messages/([^/]+)/read", req -> {
            if (!authorized(req)) return unauthorized();
            Conversation c = conversations.get(req.group(2));
            if (c == null || !c.visibleTo(req.group(1))) return StubServer.Response.status(404);
            for (int i = 0; i < c.messages.size(); i++) {
                if (c.messages.get(i).id.equals(req.group(3))) {
                    c.read.merge(req.group(1), i + 1, Math::max);
                    return StubServer.Response.status(204);
                }
            }
            return StubServer.Response.status(404);
        });
        s.route(h, "PUT", BASE + "/conversations/([^/]+)/read", req -> {
            if (!authorized(req)) return unauthorized();
            Conversation c = conversations.get(req.group(2));
            if (c == null || !c.visibleTo(req.group(1))) return StubServer.Response.status(404);
            c.read.put(req.group(1), c.messages.size());
            return StubServer.Response.status(204);
        });
        s.route(h, "GET", BASE + "/conversations/([^/]+)/followups", req -> {
            if (!authorized(req)) return unauthorized();
            Conversation c = conversations.get(req.group(2));
            if (c == null || !c.visibleTo(req.group(1))) return StubServer.Response.status(404);
            JsonArray out = new JsonArray();
            // Neither the template just clicked nor one the user already sent here is offered.
            for (JsonElement t : templates.getAsJsonArray(req.group(1).equals(c.sellerId) ? "seller" : "buyer")) {
                boolean sent = c.messages.stream().anyMatch(m -> m.from.equals(req.group(1)) && m.text.equals(t.getAsJsonObject().get("text").getAsString()));
                if (!sent && !t.getAsJsonObject().get("id").getAsString().equals(req.query.get("clickedId"))) out.add(t);
            }
            JsonObject res = new JsonObject();
            res.add("results", out);
            return StubServer.Response.json(200, res);
        });
        s.route(h, "PUT", BASE + "/blockedusers/([^/]+)", req -> {
            if (!authorized(req)) return unauthorized();
            for (Conversation c : conversations.values()) {
                if (c.visibleTo(req.group(1)) && c.partner(req.group(1)).equals(req.group(2)) && c.integrationOngoing()) {
                    return StubServer.Response.status(403);
                }
            }
            blocks.computeIfAbsent(req.group(1), k -> ConcurrentHashMap.newKeySet()).add(req.group(2));
            return StubServer.Response.status(200);
        });
        s.route(h, "DELETE", BASE + "/blockedusers/([^/]+)", req -> {
            if (!authorized(req)) return unauthorized();
            Set<String> b = blocks.get(req.group(1));
            return StubServer.Response.status(b != null && b.remove(req.group(2)) ? 200 : 404);
        });
        s.route(h, "GET", BASE + "/blockedusers/([^/]+)", req -> {
            if (!authorized(req)) return unauthorized();
            Set<String> b = blocks.get(req.group(1));
            if (b == null || !b.contains(req.group(2))) return StubServer.Response.status(404);
            return StubServer.Response.json(200, Map.of("blockedUserId", req.group(2), "blocked", true));
        });
        s.route(h, "GET", BASE + "/configuration", req -> authorized(req) ? StubServer.Response.json(200, configuration) : unauthorized());
        s.route(h, "POST", BASE + "/devices", req -> {
            if (!authorized(req)) return unauthorized();
            JsonObject d = req.json().getAsJsonObject();
            devices.computeIfAbsent(req.group(1), k -> new ConcurrentHashMap<>())
                    .put(d.get("token").getAsString(), d.get("deviceType").getAsString());
            return StubServer.Response.status(201);
        });
        s.route(h, "DELETE", BASE + "/devices/([^/]+)", req -> {
            if (!authorized(req)) return unauthorized();
            Map<String, String> d = devices.get(req.group(1));
            boolean removed = d != null && d.remove(req.group(2), req.query.get("deviceType"));
            return StubServer.Response.status(removed ? 204 : 404);
        });
        s.route(h, "POST", BASE + "/thirdpartyintegrations/auth", req -> {
            if (!authorized(req)) return unauthorized();
            JsonObject body = req.json().getAsJsonObject();
            String name = body.get("integrationName").getAsString();
            for (JsonElement i : configuration.getAsJsonArray("integrations")) {
                if (i.getAsJsonObject().get("name").getAsString().equals(name)) {
                    return StubServer.Response.json(200, Map.of("flowUrl", "https://" + h + "/cc_proxy/integrations/" + name
                            + "/flow?itemId=" + body.get("itemId").getAsString() + "&partnerId=" + body.get("partnerId").getAsString()
                            + "&token=" + UUID.randomUUID()));
                }
            }
            return StubServer.Response.status(404);
        });
        s.route(h, "GET", BASE + "/attachments/credentials", req -> {
            if (!authorized(req)) return unauthorized();
            String type = req.query.get("contentType");
            if (!allowedType(type)) return StubServer.Response.status(400);
            String uuid = UUID.randomUUID().toString();
            String objectPath = "attachments/" + req.group(1);
            String signature = UUID.randomUUID().toString();
            uploads.put(uuid, Map.of("user", req.group(1), "objectPath", objectPath, "contentType", type, "signature", signature));
            Map<String, Object> cred = new LinkedHashMap<>();
            cred.put("objectContentType", type);
            cred.put("uuid", uuid);
            cred.put("uploadUrl", "https://" + h + "/cc_proxy/upload/" + uuid + "/");
            cred.put("objectPath", objectPath);
            cred.put("credentialsDetail", Map.of("key", objectPath + "/" + uuid, "signature", signature));
            return StubServer.Response.json(200, Map.of("credentials", cred));
        });
        s.route(h, "POST", "/cc_proxy/upload/([^/]+)/", req -> {
            Map<String, String> up = uploads.get(req.group(1));
            Map<String, byte[]> parts = multipart(req);
            if (up == null || parts.get("signature") == null
                    || !up.get("signature").equals(new String(parts.get("signature"), StandardCharsets.UTF_8))) {
                return StubServer.Response.status(403);
            }
            if (parts.get("file") == null) return StubServer.Response.status(400);
            files.put(up.get("objectPath") + "/" + req.group(1), parts.get("file"));
            uploads.remove(req.group(1));
            return StubServer.Response.status(201);
        });
        s.route(h, "GET", BASE + "/attachments/access", req -> {
            if (!authorized(req)) return unauthorized();
            byte[] f = files.get(req.query.get("objectPath"));
            if (f == null) return StubServer.Response.status(404);
            StubServer.Response r = StubServer.Response.status(200).header("Content-Type", "application/octet-stream");
            r.body = f;
            return r;
        });
        s.route(h, "POST", BASE + "/xmpp/credentials", req -> {
            if (!authorized(req)) return unauthorized();
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", req.group(1));
            user.put("site", "marketplace");
            String token = UUID.randomUUID().toString();
            MessagingXmppStub.tokens.put(req.group(1), token);
            user.put("token", token);
            user.put("xmppJid", req.group(1) + "@" + XMPP_HOST);
            user.put("connectionDelayInSeconds", 0);
            user.put("xmppPort", MessagingXmppStub.PORT);
            return StubServer.Response.json(200, Map.of("xmppUser", user));
        });
    }

    /** The SDK sends its session as the Cookie "s=token" (MessagingConfiguration's defaults). */
    static boolean authorized(StubServer.Request req) {
        String cookie = req.header("cookie");
        return cookie != null && cookie.startsWith("s=") && cookie.length() > 2;
    }

    static StubServer.Response unauthorized() {
        return StubServer.Response.json(401, Map.of("error", "login required"));
    }

    static boolean blocked(String a, String b) {
        return blocks.getOrDefault(a, Set.of()).contains(b) || blocks.getOrDefault(b, Set.of()).contains(a);
    }

    /** A message with neither text, attachments nor type attributes (a location's) is refused. */
    static boolean empty(JsonObject message) {
        boolean text = message.has("text") && !message.get("text").isJsonNull() && !message.get("text").getAsString().isBlank();
        return !text && !(message.has("attachments") && message.get("attachments").isJsonArray() && message.getAsJsonArray("attachments").size() > 0)
                && !(message.has("typeAttributes") && message.get("typeAttributes").isJsonObject() && message.getAsJsonObject("typeAttributes").size() > 0);
    }

    static boolean allowedType(String type) {
        JsonObject service = configuration.getAsJsonObject("imageService");
        for (String kind : new String[]{"images", "documents"}) {
            for (JsonElement t : service.getAsJsonArray(kind)) {
                if (t.getAsJsonObject().get("mimeType").getAsString().equals(type)) return true;
            }
        }
        return false;
    }

    static Conversation find(String user, String itemType, String itemId, String partner) {
        for (Conversation c : conversations.values()) {
            if (c.itemType.equals(itemType) && c.itemId.equals(itemId) && c.visibleTo(user) && c.partner(user).equals(partner)) return c;
        }
        return null;
    }

    /** Conversations newest first; pageHash is a conversation's last activity, and pages run from it. */
    static StubServer.Response inbox(StubServer.Request req) {
        String user = req.group(1);
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) if (c.visibleTo(user)) list.add(c);
        list.sort((a, b) -> Long.compare(b.lastActivity(), a.lastActivity()));
        String hash = req.query.get("pageHash");
        boolean next = Boolean.parseBoolean(req.query.get("next"));
        boolean inclusive = Boolean.parseBoolean(req.query.get("inclusive"));
        JsonArray page = new JsonArray();
        for (Conversation c : list) {
            if (hash != null) {
                long at = Long.parseLong(hash);
                long t = c.lastActivity();
                if (next ? (t < at || (t == at && !inclusive)) : (t > at || (t == at && !inclusive))) continue;
            }
            if (page.size() < PAGE) page.add(conversation(c, user));
        }
        JsonObject embedded = new JsonObject();
        embedded.add("conversations", page);
        JsonObject res = new JsonObject();
        res.add("_embedded", embedded);
        return StubServer.Response.json(200, res);
    }

    /** Without pageHash the newest page; next=false pages back from a message, next=true gives all after it. */
    static StubServer.Response messages(StubServer.Request req, Conversation c) {
        String user = req.group(1);
        if (c == null || !c.visibleTo(user)) return StubServer.Response.status(404);
        String hash = req.query.get("pageHash");
        int from = 0;
        int to = c.messages.size();
        if (hash != null) {
            int at = -1;
            for (int i = 0; i < c.messages.size(); i++) if (c.messages.get(i).id.equals(hash)) at = i;
            if (at < 0) return StubServer.Response.status(404);
            if (Boolean.parseBoolean(req.query.get("next"))) from = at + 1;
            else to = at;
        }
        if (hash == null || !Boolean.parseBoolean(req.query.get("next"))) from = Math.max(0, to - PAGE);
        // Newest first, unless reverse=true asks for the oldest first.
        boolean reverse = Boolean.parseBoolean(req.query.get("reverse"));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(message(c.messages.get(reverse ? i : from + to - 1 - i), c, user));
        JsonObject embedded = new JsonObject();
        embedded.add("messages", list);
        JsonObject res = new JsonObject();
        res.add("conversation", conversation(c, user));
        res.add("_embedded", embedded);
        if (from > 0 && from < to) res.addProperty("previous", "pageHash=" + c.messages.get(from).id + "&next=false");
        return StubServer.Response.json(200, res);
    }

    /** A new conversation about an item with its first message, or the first message added to the pair's existing one. */
    static StubServer.Response create(StubServer.Request req) {
        String user = req.group(1);
        JsonObject body = req.json().getAsJsonObject();
        String partner = body.get("partnerId").getAsString();
        if (partner.equals(user)) return StubServer.Response.status(400);
        if (blocked(user, partner)) return StubServer.Response.status(403);
        if (empty(body.getAsJsonObject("message"))) return StubServer.Response.status(400);
        String itemType = body.get("itemType").getAsString();
        String itemId = body.get("itemId").getAsString();
        Conversation c = null;
        for (Conversation o : conversations.values()) {
            if (o.itemType.equals(itemType) && o.itemId.equals(itemId) && (o.sellerId.equals(user) || o.buyerId.equals(user))
                    && o.partner(user).equals(partner)) c = o;
        }
        if (c == null) {
            c = new Conversation();
            c.id = UUID.randomUUID().toString();
            c.itemType = itemType;
            c.itemId = itemId;
            c.sellerId = partner;
            c.buyerId = user;
            c.subject = body.has("subject") && !body.get("subject").isJsonNull() ? body.get("subject").getAsString() : null;
            conversations.put(c.id, c);
        }
        c.deletedFor.remove(user);
        Message m = append(c, user, body.getAsJsonObject("message"));
        JsonObject res = conversation(c, user);
        JsonArray list = new JsonArray();
        list.add(message(m, c, user));
        JsonObject embedded = new JsonObject();
        embedded.add("messages", list);
        res.add("_embedded", embedded);
        return StubServer.Response.json(200, res);
    }

    public static synchronized Message append(Conversation c, String user, JsonObject body) {
        Message m = new Message();
        m.from = user;
        m.text = body.has("text") && !body.get("text").isJsonNull() ? body.get("text").getAsString() : "";
        if (body.has("type") && !body.get("type").isJsonNull()) m.type = body.get("type").getAsString();
        if (body.has("clientMessageId") && !body.get("clientMessageId").isJsonNull()) m.clientMessageId = body.get("clientMessageId").getAsString();
        if (body.has("typeAttributes") && body.get("typeAttributes").isJsonObject()) {
            m.typeAttributes = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("typeAttributes").entrySet()) m.typeAttributes.put(e.getKey(), e.getValue().getAsString());
        }
        if (body.has("attachments") && body.get("attachments").isJsonArray()) {
            m.attachments = new ArrayList<>();
            for (JsonElement a : body.getAsJsonArray("attachments")) {
                m.attachments.add(Map.of("path", a.getAsJsonObject().get("path").getAsString(),
                        "contentType", a.getAsJsonObject().get("contentType").getAsString()));
            }
        }
        // Each message is later than every earlier one, so message ids (time UUIDs) keep their order.
        clock = Math.max(Math.max(clock + 1, System.currentTimeMillis()), c.lastActivity() + 1);
        m.date = clock;
        m.id = timeUuid(m.date);
        c.messages.add(m);
        c.read.put(user, c.messages.size());
        c.deletedFor.remove(c.partner(user));
        MessagingXmppStub.newMessage(user, c.partner(user), c.id, m.id, m.text);
        return m;
    }

    /** A user's name and picture: their messaging profile, else their public profile's (an account's, or a seller's on their ads). */
    static JsonObject profile(String id) {
        if (users.containsKey(id)) return users.get(id);
        JsonObject out = new JsonObject();
        JsonObject known = UserStub.user(id);
        if (known != null) {
            out.add("name", known.get("name"));
            out.add("picture", known.get("picture_url"));
        }
        return out;
    }

    static JsonObject conversation(Conversation c, String user) {
        String partner = c.partner(user);
        JsonObject p = profile(partner);
        JsonObject me = profile(user);
        Message last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("conversationId", c.id);
        o.addProperty("itemId", c.itemId);
        o.addProperty("itemType", c.itemType);
        o.addProperty("lastMessageDate", last == null ? null : format().format(new Date(last.date)));
        o.addProperty("lastMessagePreview", last == null ? "" : last.text);
        o.addProperty("pageHash", Long.toString(c.lastActivity()));
        o.addProperty("partnerId", partner);
        o.add("partnerName", p.get("name"));
        o.add("partnerProfilePictureUrl", p.get("picture"));
        o.addProperty("subject", c.subject);
        o.addProperty("unseenCounter", c.unread(user));
        o.add("userProfilePictureUrl", me.get("picture"));
        JsonObject rt = new JsonObject();
        rt.addProperty("presenceStatus", "offline");
        rt.addProperty("jid", partner + "@" + XMPP_HOST);
        o.add("realtimeContext", rt);
        o.add("integrations", c.integrations);
        return o;
    }

    static JsonObject message(Message m, Conversation c, String user) {
        int index = c.messages.indexOf(m);
        boolean outgoing = m.from.equals(user);
        JsonObject o = new JsonObject();
        o.addProperty("date", format().format(new Date(m.date)));
        o.addProperty("id", m.id);
        o.addProperty("outgoing", outgoing);
        o.addProperty("partnerRead", outgoing && c.read.getOrDefault(c.partner(user), 0) > index);
        o.addProperty("read", outgoing || c.read.getOrDefault(user, 0) > index);
        o.addProperty("text", m.text);
        o.addProperty("type", m.type);
        o.add("attachments", StubServer.GSON.toJsonTree(m.attachments == null ? List.of() : m.attachments));
        o.add("typeAttributes", StubServer.GSON.toJsonTree(m.typeAttributes));
        o.addProperty("clientMessageId", m.clientMessageId);
        return o;
    }

    static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** A version 1 (time) UUID for the given time: the SDK reads the message time back from the id. */
    static String timeUuid(long millis) {
        long t = millis * 10000 + 0x01B21DD213814000L;
        long msb = (t << 32) | ((t >>> 16) & 0xFFFF0000L) | 0x1000L | ((t >>> 48) & 0x0FFFL);
        long lsb = 0x8000000000000000L | (UUID.randomUUID().getLeastSignificantBits() & 0x3FFFFFFFFFFFFFFFL);
        return new UUID(msb, lsb).toString();
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> multipart(StubServer.Request req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = req.header("content-type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
