// A stand-in for the app-store API server, for local runs and tests.
// It answers the client's API calls from the catalogue file stubs/catalogue.json.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the client's API paths from a JSON catalogue that the constructor loads once, listening
 * only on the loopback address and wrapping every reply in a status object with a data field,
 * while the files under /files/ are generated on each request instead of being read from disk.
 */
public class StoreServer {
    private static final int PAGE_SIZE = 3;
    private static final int APK_SIZE = 200 * 1024;

    private final int requestedPort;
    private final JsonObject catalogue;
    private final List<JsonObject> apps = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public StoreServer(int port) {
        this(port, "stubs/catalogue.json");
    }

    public StoreServer(int port, String cataloguePath) {
        this.requestedPort = port;
        try {
            String text = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8);
            catalogue = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : catalogue.getAsJsonArray("apps")) {
            apps.add(e.getAsJsonObject());
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StoreServer s = new StoreServer(port);
        s.start();
        System.out.println("Store stub server running at " + s.getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post) {
                q.putAll(parse(readBody(ex.getRequestBody())));
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            JsonObject reply = api(path, q, post);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Map<String, String> q, boolean post) {
        int p = toInt(q.get("p"));
        switch (path) {
            case "/home.php": {
                JsonObject data = new JsonObject();
                data.add("banners", catalogue.get("banners"));
                JsonArray sections = new JsonArray();
                sections.add(section("Apps", "apps"));
                sections.add(section("Games", "games"));
                data.add("sections", sections);
                return ok(data);
            }
            case "/home_list.php":
                return ok(page(apps, p));
            case "/category.php": {
                JsonObject data = new JsonObject();
                data.add("apps", subcategories("apps"));
                data.add("games", subcategories("games"));
                return ok(data);
            }
            case "/list.php": {
                String sub = q.getOrDefault("sub", "");
                List<JsonObject> list = filter(a -> str(a, "category").equals(q.get("cate"))
                        && (sub.isEmpty() || str(a, "subcategory").equals(sub)));
                if ("new".equals(q.get("type"))) {
                    list.sort(Comparator.comparingInt((JsonObject a) -> a.get("id").getAsInt()).reversed());
                }
                return ok(page(list, p));
            }
            case "/suggest.php":
                return ok(page(filter(a -> str(a, "subcategory").equals(q.get("sub"))), 1));
            case "/search.php": {
                String k = q.getOrDefault("q", "").toLowerCase();
                return ok(page(filter(a -> str(a, "name").toLowerCase().contains(k)), p));
            }
            case "/detail.php": {
                JsonObject a = find(q.get("id"));
                if (a == null) return status(404, "app not found");
                JsonObject data = new JsonObject();
                data.add("appinfo", appinfo(a));
                data.add("links", links(a));
                data.add("screenshots", a.has("screenshots") ? a.get("screenshots") : new JsonArray());
                return ok(data);
            }
            case "/dl_link.php": {
                JsonObject a = find(q.get("id"));
                return a == null ? status(404, "app not found") : ok(links(a));
            }
            case "/ver.php": {
                JsonObject store = catalogue.getAsJsonObject("store");
                JsonObject data = new JsonObject();
                data.addProperty("should_update", newer(str(store, "version"), q.getOrDefault("v", "0")) ? 1 : 0);
                data.addProperty("apk", str(store, "apk"));
                data.addProperty("log", str(store, "log"));
                for (String k : new String[]{"force", "show_ad", "show_ad_full", "showAdAlert", "should_kill"}) {
                    data.addProperty(k, 0);
                }
                return ok(data);
            }
            case "/check_update.php": {
                if (!post) return status(405, "method not allowed, use POST");
                JsonArray list = new JsonArray();
                for (String item : q.getOrDefault("q", "").split(";")) {
                    String[] parts = item.trim().split("\\|", 2);
                    for (JsonObject a : filter(x -> str(x, "appid").equals(parts[0]))) {
                        if (parts.length == 2 && newer(str(a, "version"), parts[1].trim())) list.add(appinfo(a));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            }
            case "/menu.php": {
                JsonObject data = new JsonObject();
                data.add("list", catalogue.get("menu"));
                return ok(data);
            }
            default:
                return null;
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        for (JsonObject a : apps) {
            String appid = str(a, "appid");
            if (name.equals(appid + ".apk")) {
                // A real store serves the published package, but this stub sends 200 KB of
                // pseudo-random bytes seeded from the appid's hash, so the same appid always gets
                // the same bytes, and they are not an installable apk.
                byte[] bytes = new byte[APK_SIZE];
                new Random(appid.hashCode()).nextBytes(bytes);
                send(ex, 200, "application/vnd.android.package-archive", bytes);
                return;
            }
            if (name.equals(appid + "_data.zip") && isGame(a)) {
                send(ex, 200, "application/zip", dataZip(appid));
                return;
            }
        }
        send(ex, 404, "text/plain", "file not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The data archive is also synthetic: a zip holding a readme line and 4096 seeded random bytes
     * under a folder named by the appid, with no real game data.
     */
    private static byte[] dataZip(String appid) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry(appid + "/readme.txt"));
            zip.write(("Game data for " + appid + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(appid + "/data.bin"));
            byte[] bytes = new byte[4096];
            new Random(appid.hashCode() + 1).nextBytes(bytes);
            zip.write(bytes);
            zip.closeEntry();
        }
        return buf.toByteArray();
    }

    private JsonArray links(JsonObject a) {
        String appid = str(a, "appid");
        JsonObject link = new JsonObject();
        link.addProperty("link", getUrl() + "/files/" + appid + ".apk");
        link.addProperty("version", str(a, "version"));
        link.addProperty("modified", "2026-12-01");
        if (a.has("memo")) link.addProperty("memo", str(a, "memo"));
        if (isGame(a)) link.addProperty("data_link", getUrl() + "/files/" + appid + "_data.zip");
        link.addProperty("mini_os", "4.0");
        link.addProperty("delete_self", 0);
        JsonArray arr = new JsonArray();
        arr.add(link);
        return arr;
    }

    private JsonObject section(String title, String category) {
        JsonArray payload = new JsonArray();
        filter(a -> str(a, "category").equals(category)).forEach(a -> payload.add(appinfo(a)));
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.add("payload", payload);
        return s;
    }

    private JsonArray subcategories(String category) {
        Set<String> names = new LinkedHashSet<>();
        filter(a -> str(a, "category").equals(category)).forEach(a -> names.add(str(a, "subcategory")));
        JsonArray arr = new JsonArray();
        names.forEach(arr::add);
        return arr;
    }

    private JsonObject page(List<JsonObject> list, int p) {
        JsonObject divider = new JsonObject();
        divider.addProperty("page", p);
        divider.addProperty("limit", String.valueOf(PAGE_SIZE));
        JsonArray arr = new JsonArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(list.size(), p * PAGE_SIZE); i++) {
            arr.add(appinfo(list.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("page_divider", divider);
        data.add("list", arr);
        return data;
    }

    /** The catalogue entry without the fields that are sent elsewhere (screenshots, memo). */
    private static JsonObject appinfo(JsonObject a) {
        JsonObject info = a.deepCopy();
        info.remove("screenshots");
        info.remove("memo");
        return info;
    }

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : apps) {
            if (test.test(a)) list.add(a);
        }
        return list;
    }

    private JsonObject find(String id) {
        if (id == null) return null;
        for (JsonObject a : apps) {
            if (id.equals(str(a, "appid")) || id.equals(a.get("id").getAsString())) return a;
        }
        return null;
    }

    private static boolean isGame(JsonObject a) {
        return "games".equals(str(a, "category"));
    }

    /** True when version a is newer than version b, comparing dotted numeric parts. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? toNum(x[i]) : 0, v = i < y.length ? toNum(y[i]) : 0;
            if (u != v) return u > v;
        }
        return false;
    }

    private static int toNum(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static int toInt(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject status(int code, String message) {
        JsonObject st = new JsonObject();
        st.addProperty("code", code);
        st.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("status", st);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = status(200, "ok");
        reply.add("data", data);
        return reply;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
