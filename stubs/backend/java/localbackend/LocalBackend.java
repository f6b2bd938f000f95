/*
 * Stand-in for the property company's HTTP backend (Config.BASE_URL), its web host (H5BASE_URL) and
 * its image host (the idnName that the app puts before image paths), which cannot be reached from
 * here. It serves the endpoints the app calls, from the users and data in the JSON files beside
 * data.json, keeping changes in memory. Every call is a form POST; replies are {resultCode, msg,
 * data, idnName} with "0" for success. Each area of the app adds its endpoints in a *Routes class.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalBackend {

    /** One endpoint: the request's form in, the reply out (null: not found). */
    public interface Route {
        JsonObject answer(Map<String, String> form);
    }

    /** One web page of the H5 host: the request's form in, the HTML out (null: not found). */
    public interface Page {
        String html(Map<String, String> form);
    }

    private final File dir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The users of data.json, shared by the areas. */
    public final JsonObject data;
    /** The areas' endpoints, one *Routes object each. */
    public final AccountRoutes accounts;
    public final CameraRoutes cameras;
    public final DoorLockRoutes doorLocks;
    public final DoorRoutes door;
    public final MainRoutes main;
    public final SmartHomeRoutes smartHome;
    public final OrderRoutes orders;
    public final FirmwareRoutes firmware;

    public LocalBackend(File dataFile) throws IOException {
        dir = dataFile.getParentFile();
        data = load(dataFile.getName());
        accounts = new AccountRoutes(this);
        cameras = new CameraRoutes(this);
        doorLocks = new DoorLockRoutes(this);
        door = new DoorRoutes(this);
        main = new MainRoutes(this);
        smartHome = new SmartHomeRoutes(this);
        orders = new OrderRoutes(this);
        firmware = new FirmwareRoutes(this);
    }

    /** Reads one of the JSON files beside data.json. */
    public JsonObject load(String name) throws IOException {
        try (InputStream in = new FileInputStream(new File(dir, name))) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The bytes of one of the files beside data.json. */
    public byte[] bytes(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A web page, answered as text/html. */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Serves the bytes as a file at the path (a GET, as a download). */
    public void serve(String path, byte[] content) {
        files.put(path, content);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public LocalBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to save as the app's "api" and "web" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The user of data.json with that account (phone number), or null. */
    public JsonObject user(String account) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(account)) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject ok(JsonElement value) {
        return reply("0", "成功", value);
    }

    public JsonObject fail(String msg) {
        return reply("1", msg, null);
    }

    public JsonObject reply(String code, String msg, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("msg", msg);
        o.add("data", value);
        // Image paths are relative to this stand-in, which serves the images too.
        o.addProperty("idnName", url());
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's paths arrive as "//api/...", which URI would read as an authority.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        byte[] file = files.get(path);
        if (file != null) {
            requests.add(path);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Map<String, String> form = parseForm(exchange);
        requests.add(path);
        Page page = pages.get(path);
        Route route = routes.get(path);
        JsonObject reply = null;
        String html;
        synchronized (this) {
            html = page == null ? null : page.html(form);
            if (html == null) reply = route == null ? null : route.answer(form);
        }
        if (html == null && reply == null) System.err.println("LocalBackend: no answer for " + path);
        byte[] body = html != null ? html.getBytes(StandardCharsets.UTF_8)
                : reply == null ? new byte[0] : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        try (InputStream in = exchange.getRequestBody()) {
            while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9), form);
            body = "";
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Text parts become form values; a file part is kept in a temporary file whose path is the value. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                File file = File.createTempFile("upload", ".bin");
                file.deleteOnExit();
                Files.write(file.toPath(), content);
                form.put(name.group(1), file.getPath());
            } else {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
