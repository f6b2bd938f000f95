/*
 * Stand-in for the property company's HTTP backend (Config.BASE_URL and H5BASE_URL), which cannot be
 * reached from here. It serves the endpoints in shared/backend.md that the app's jobs call, from the
 * users and data in stubs/backend/data.json, keeping changes (SMS codes, ...) in memory. Every call is
 * a form POST; replies are {resultCode, msg, data, idnName} with "0" for success.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalBackend {

    private final JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public LocalBackend(File dataFile) throws IOException {
        try (InputStream in = new java.io.FileInputStream(dataFile)) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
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

    /** The last SMS code sent to a phone number, as the user would read it from the message. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's paths arrive as "//api/...", which URI would read as an authority.
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Map<String, String> form = parseForm(exchange);
        requests.add(path);
        JsonObject reply = answer(path, form);
        if (reply == null) System.err.println("LocalBackend: no answer for " + path);
        byte[] body = reply == null ? new byte[0] : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/api/app/appvr":
                return ok(data.get("appvr"));
            case "/api/app/sms": {
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(form.get("mobile"), code);
                return reply("0", "验证码已发送", new JsonObject());
            }
            case "/api/app/login":
                return login(form);
            case "/api/app/user/getUserDev": {
                JsonObject user = user(form.get("account"));
                if (user == null) return fail("账号不存在");
                JsonObject dev = new JsonObject();
                dev.add("companyId", user.get("companyId"));
                return ok(dev);
            }
            case "/api/app/user/getIndex": {
                JsonObject index = new JsonObject();
                index.add("navBars", data.get("navBars"));
                return ok(index);
            }
            case "/api/app/hardware/getAccount": {
                JsonObject user = user(form.get("account"));
                return user == null ? fail("账号不存在") : ok(user.get("callToken"));
            }
            case "/api/app/hardware/getMachineOfUser": {
                JsonElement doors = data.getAsJsonObject("doors").get(form.get("comId") == null ? "" : form.get("comId"));
                return ok(doors == null ? new JsonArray() : doors);
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject user = user(form.get("m"));
        if (user == null) return fail("账号不存在");
        String type = form.get("loginType");
        String p = form.get("p");
        if ("1".equals(type) && !user.get("pwd").getAsString().equals(p)) return fail("密码错误");
        if ("2".equals(type) && (p == null || !p.equals(smsCodes.get(form.get("m"))))) return fail("验证码错误");
        JsonObject info = user.deepCopy();
        info.remove("pwd");
        info.remove("callToken");
        info.remove("companyId");
        return ok(info);
    }

    private JsonObject user(String account) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(account)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject ok(JsonElement value) {
        return reply("0", "成功", value);
    }

    private JsonObject fail(String msg) {
        return reply("1", msg, null);
    }

    private JsonObject reply(String code, String msg, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("msg", msg);
        o.add("data", value);
        o.add("idnName", data.get("idnName"));
        return o;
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
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
