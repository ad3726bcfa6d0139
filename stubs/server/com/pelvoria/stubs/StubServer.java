/*
 * Stand-in for the app's outside servers (REST APIs, push, tracking), for the tests and the start
 * command. One HTTPS listener (port 443) and one plain HTTP listener (port 80) on a loopback address
 * serve every host named in stubs/hosts; the JVM setting jdk.net.hosts.file maps those production
 * host names to this machine (target/stubs-hosts-N: stubs/hosts with this checkout's and test
 * process's own loopback address, written by the build), and javax.net.ssl.trustStore trusts the listener's own certificate, which
 * is made here with the JDK's keytool for the names of stubs/hosts. Each part registers its routes
 * (host, method, path pattern) and answers from its own state; every request is recorded.
 */
package com.pelvoria.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The parts' route tables, each a class with {@code static void register(StubServer)}. */
    private static final String[] PARTS = {
            "com.pelvoria.stubs.PushStub",
            "com.pelvoria.stubs.MyAdsStub",
            "com.pelvoria.stubs.DetailStub",
            "com.pelvoria.stubs.UserStub",
            "com.pelvoria.stubs.FormsStub",
            "com.pelvoria.stubs.BrowseStub",
            "com.pelvoria.stubs.ImagesStub",
            "com.pelvoria.stubs.MessagingTemplatesStub",
            "com.pelvoria.stubs.MessagingNotifyStub",
            "com.pelvoria.stubs.MessagingStub",
    };

    public static final char[] PASSWORD = "stubs-only".toCharArray();
    public static final Gson GSON = new Gson();

    private static StubServer instance;

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** Every request received, in order, for the tests and the start command to read. */
    public final List<Request> received = new CopyOnWriteArrayList<>();
    private HttpsServer https;
    private HttpServer http;

    public interface Handler {
        /** The answer, or null to leave the request to the next matching route. */
        Response handle(Request request) throws Exception;
    }

    /** Starts the listeners once per JVM, with every part's routes; later calls return the same server. */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        try {
            StubServer server = new StubServer();
            for (String part : PARTS) Class.forName(part).getMethod("register", StubServer.class).invoke(null, server);
            server.listen(Integer.getInteger("stubs.https.port", 443), Integer.getInteger("stubs.http.port", 80));
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    public void route(String host, String method, String pathPattern, Handler handler) {
        routes.add(new Route(host.toLowerCase(Locale.ROOT), method, Pattern.compile(pathPattern), handler));
    }

    public List<Request> received(String host, String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received) if (r.host.equals(host) && r.path.startsWith(pathPrefix)) out.add(r);
        return out;
    }

    private void listen(int httpsPort, int httpPort) throws Exception {
        Path keystore = keystore();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) { ks.load(in, PASSWORD); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String ip = "127.0.0.1";
        for (String line : Files.readAllLines(hostsFile())) {
            if (line.matches("\\d.*")) {
                ip = line.split("\\s+")[0];
                break;
            }
        }
        https = HttpsServer.create(new InetSocketAddress(ip, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http = HttpServer.create(new InetSocketAddress(ip, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    static Path hostsFile() {
        return Paths.get(System.getProperty("jdk.net.hosts.file", stubsDir().resolve("hosts").toString()));
    }

    /** The host names of stubs/hosts. */
    static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile())) {
            String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) names.add(f[i]);
        }
        return names;
    }

    static Path stubsDir() {
        return Paths.get(System.getProperty("stubs.dir", "stubs")).toAbsolutePath();
    }

    /** The listener's key and certificate, made once for the names of stubs/hosts; also the clients' trust store. */
    static synchronized Path keystore() throws Exception {
        Path file = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/stubs-keystore.p12")).toAbsolutePath();
        List<String> names = hostNames();
        Path stamp = Paths.get(file + ".hosts");
        if (Files.isRegularFile(file) && Files.isRegularFile(stamp) && Files.readString(stamp).equals(names.toString())) return file;
        Files.deleteIfExists(file);
        Files.createDirectories(file.getParent());
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : names) san.append(",dns:").append(n);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stubs", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        Files.writeString(stamp, names.toString());
        return file;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req;
        try {
            req = Request.of(ex);
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        received.add(req);
        Response res = Response.status(404);
        for (Route r : routes) {
            if (!r.host.equals(req.host) || !r.method.equalsIgnoreCase(req.method)) continue;
            Matcher m = r.path.matcher(req.path);
            if (!m.matches()) continue;
            req.match = m;
            try {
                Response answer = r.handler.handle(req);
                if (answer == null) continue; // not this route's request: the next route may take it
                res = answer;
            } catch (Exception e) {
                res = Response.text(500, String.valueOf(e));
            }
            break;
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        byte[] body = res.body == null ? new byte[0] : res.body;
        ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        ex.close();
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, Pattern path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;
        Matcher match;

        static Request of(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(b);
            r.body = b.toByteArray();
            return r;
        }

        /** Group {@code i} of the route's path pattern. */
        public String group(int i) {
            return URLDecoder.decode(match.group(i), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        /** The body read as application/x-www-form-urlencoded. */
        public Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            parseForm(text(), m);
            return m;
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        private Response(int status) {
            this.status = status;
        }

        public static Response status(int status) {
            return new Response(status);
        }

        public static Response json(int status, Object body) {
            Response r = new Response(status);
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            r.body = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response text(int status, String body) {
            Response r = new Response(status);
            r.headers.put("Content-Type", "text/plain; charset=utf-8");
            r.body = body.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Reads a data file of stubs/data (a run may give another folder with -Dstubs.data). */
    public static String data(String name) throws IOException {
        Path dir = Paths.get(System.getProperty("stubs.data", stubsDir().resolve("data").toString()));
        return Files.readString(dir.resolve(name));
    }
}
