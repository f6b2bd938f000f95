/*
 * Part of the backend stand-in (LocalBackend): the account endpoints, answered from the users of
 * data.json and account.json (its users join data.json's in memory, with the area tree of
 * communities); SMS codes are made per request, registrations, passwords, profile changes,
 * community bindings, uploads and feedback are kept in memory.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRoutes {

    private final LocalBackend backend;
    private final JsonArray areas;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** Every feedback (/sys/errlog) form received, in order. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** The uploaded files, by the path handed back to the app. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private JsonObject release;

    AccountRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        JsonObject data = backend.data;
        JsonObject accountData = backend.load("account.json");
        areas = accountData.getAsJsonArray("areas");
        data.getAsJsonArray("users").addAll(accountData.getAsJsonArray("users"));
        release = data.getAsJsonObject("appvr");
        backend.route("/api/app/appvr", form -> backend.ok(release));
        backend.route("/api/app/sms", this::sms);
        backend.route("/api/app/login", this::login);
        backend.route("/api/app/regist", this::regist);
        backend.route("/api/app/user/forgetPwd", form -> {
            JsonObject user = backend.user(form.get("account"));
            if (user == null) return backend.fail("账号不存在");
            if (!codeMatches(form.get("account"), form.get("code"))) return backend.fail("验证码错误");
            user.addProperty("pwd", form.get("pwd"));
            user.addProperty("setPwd", "1");
            return backend.reply("0", "密码设置成功", null);
        });
        backend.route("/api/app/user/updUser", this::updUser);
        backend.route("/api/app/user/uploadPic", this::uploadPic);
        backend.route("/api/app/base/queryArea", this::queryArea);
        backend.route("/api/app/user/getAgentComm", form -> {
            JsonObject user = backend.user(form.get("account"));
            if (user == null) return backend.fail("账号不存在");
            JsonArray list = new JsonArray();
            for (JsonElement id : communities(user)) list.add(brief(community(id.getAsString())));
            return backend.ok(list);
        });
        backend.route("/api/app/base/bindCom", form -> {
            JsonObject user = backend.user(form.get("account"));
            JsonObject community = community(form.get("comId"));
            if (user == null) return backend.fail("账号不存在");
            if (community == null) return backend.fail("小区不存在");
            bind(user, community);
            return backend.ok(null);
        });
        backend.route("/api/app/sys/errlog", form -> {
            feedback.add(form);
            return backend.ok(null);
        });
        backend.route("/api/app/user/getUserDev", form -> {
            JsonObject user = backend.user(form.get("account"));
            if (user == null) return backend.fail("账号不存在");
            JsonObject dev = new JsonObject();
            dev.add("companyId", user.get("companyId"));
            return backend.ok(dev);
        });
        backend.route("/api/app/user/getIndex", form -> {
            JsonObject index = new JsonObject();
            JsonArray navBars = data.getAsJsonArray("navBars").deepCopy();
            // A tab's page path is given as an address on the web host, which this stand-in also is.
            for (JsonElement bar : navBars) {
                String url = bar.getAsJsonObject().get("url").getAsString();
                if (url.contains("/")) bar.getAsJsonObject().addProperty("url", backend.url() + url);
            }
            index.add("navBars", navBars);
            index.add("appFunctionModels", data.get("appFunctionModels"));
            return backend.ok(index);
        });
        backend.route("/api/app/hardware/getAccount", form -> {
            JsonObject user = backend.user(form.get("account"));
            return user == null ? backend.fail("账号不存在") : backend.ok(user.get("callToken"));
        });
        backend.route("/api/app/hardware/getMachineOfUser", form -> {
            JsonElement doors = data.getAsJsonObject("doors").get(String.valueOf(form.get("comId")));
            return backend.ok(doors == null ? new JsonArray() : doors);
        });
    }

    /** The last SMS code sent to a phone number, as the user would read it from the message. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * Puts a new version of the app on the server: /appvr offers it (aleve "0", a suggested
     * update) with the address of its package, which the backend then serves.
     */
    public void publish(String appvr, String vcontent, String apkFile) throws IOException {
        String path = "/download/" + Paths.get(apkFile).getFileName();
        backend.serve(path, Files.readAllBytes(Paths.get(apkFile)));
        release = new JsonObject();
        release.addProperty("appvr", appvr);
        release.addProperty("aleve", "0");
        release.addProperty("vurl", backend.url() + path.substring(1));
        release.addProperty("vcontent", vcontent);
    }

    /** Takes the published version back: /appvr offers data.json's again. */
    public void withdraw() {
        release = backend.data.getAsJsonObject("appvr");
    }

    /** type 0 (register) wants a new number, 1 (password) and 2 (login) a known one. */
    private JsonObject sms(Map<String, String> form) {
        String mobile = form.get("mobile");
        boolean known = backend.user(mobile) != null;
        if ("0".equals(form.get("type")) && known) return backend.fail("该手机号已注册");
        if (!"0".equals(form.get("type")) && !known) return backend.fail("账号不存在");
        smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return backend.reply("0", "验证码已发送", new JsonObject());
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject user = backend.user(form.get("m"));
        if (user == null) return backend.fail("账号不存在");
        String type = form.get("loginType");
        String p = form.get("p");
        if ("1".equals(type) && !user.get("pwd").getAsString().equals(p)) return backend.fail("密码错误");
        if ("2".equals(type) && !codeMatches(form.get("m"), p)) return backend.fail("验证码错误");
        JsonObject info = user.deepCopy();
        info.remove("pwd");
        info.remove("callToken");
        info.remove("companyId");
        info.remove("communities");
        return backend.ok(info);
    }

    /** A new user with the app's default password (setPwd "0": not chosen yet) and its community. */
    private JsonObject regist(Map<String, String> form) {
        String m = form.get("m");
        if (backend.user(m) != null) return backend.fail("该手机号已注册");
        if (!codeMatches(m, form.get("code"))) return backend.fail("验证码错误");
        JsonObject community = community(form.get("comId"));
        if (community == null) return backend.fail("小区不存在");
        JsonArray users = backend.data.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("account", m);
        user.addProperty("pwd", form.get("pwd"));
        user.addProperty("id", String.valueOf(3000 + users.size()));
        user.addProperty("roomId", "");
        user.addProperty("nickName", m);
        user.addProperty("gender", "0");
        user.addProperty("headImage", "");
        user.addProperty("indexType", "0");
        user.addProperty("setPwd", "0");
        user.addProperty("isNewUser", "1");
        user.addProperty("companyId", "1");
        user.addProperty("callToken", "tok-" + m);
        bind(user, community);
        users.add(user);
        return backend.reply("0", "注册成功", null);
    }

    /**
     * Changes what the form gives: sex, headUrl, n (nickname), and pwd when oldPwd (if sent) is
     * the current one.
     */
    private JsonObject updUser(Map<String, String> form) {
        JsonObject user = backend.user(form.get("m"));
        if (user == null) return backend.fail("账号不存在");
        if (form.containsKey("pwd")) {
            if (form.containsKey("oldPwd") && !form.get("oldPwd").equals(user.get("pwd").getAsString())) {
                return backend.fail("原密码错误");
            }
            user.addProperty("pwd", form.get("pwd"));
        }
        String[][] fields = {{"sex", "gender"}, {"headUrl", "headImage"}, {"n", "nickName"}};
        for (String[] field : fields) {
            if (form.containsKey(field[0])) user.addProperty(field[1], form.get(field[0]));
        }
        return backend.reply("0", "修改成功", null);
    }

    /** Keeps and serves each file part (pic0..) under upload/<account>/ and answers the paths. */
    private JsonObject uploadPic(Map<String, String> form) {
        JsonArray paths = new JsonArray();
        for (int i = 0; form.containsKey("pic" + i); i++) {
            String path = "upload/" + form.get("m") + "/" + System.nanoTime() + ".jpg";
            try {
                uploads.put(path, Files.readAllBytes(Paths.get(form.get("pic" + i))));
                backend.serve("/" + path, uploads.get(path)); // below the image host, as the app shows it
            } catch (IOException e) {
                return backend.fail("上传失败");
            }
            paths.add(path);
        }
        return backend.ok(paths);
    }

    /**
     * The whole area tree, and with a position the nearest community as the suggestion
     * (communityBean, and currentCity holding its province with only its city).
     */
    private JsonObject queryArea(Map<String, String> form) {
        JsonObject area = new JsonObject();
        area.add("baseProvinces", areas);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(form.get("lat"));
            lng = Double.parseDouble(form.get("ltd"));
        } catch (RuntimeException e) {
            return backend.ok(area);
        }
        double best = Double.MAX_VALUE;
        for (JsonElement p : areas) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("baseCities")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("baseCities")) {
                    JsonObject community = e.getAsJsonObject();
                    double dLat = community.get("lat").getAsDouble() - lat;
                    double dLng = community.get("lng").getAsDouble() - lng;
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        JsonObject city = new JsonObject();
                        city.add("name", c.getAsJsonObject().get("name"));
                        JsonArray cities = new JsonArray();
                        cities.add(city);
                        JsonObject province = new JsonObject();
                        province.add("name", p.getAsJsonObject().get("name"));
                        province.add("baseCities", cities);
                        area.add("currentCity", province);
                        area.add("communityBean", brief(community));
                    }
                }
            }
        }
        return backend.ok(area);
    }

    private JsonObject community(String id) {
        for (JsonElement p : areas) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("baseCities")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("baseCities")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject brief(JsonObject community) {
        JsonObject o = new JsonObject();
        o.add("id", community.get("id"));
        o.add("name", community.get("name"));
        return o;
    }

    /** The user's communities: the list kept for it, or else the one it is bound to. */
    private JsonArray communities(JsonObject user) {
        if (!user.has("communities")) {
            JsonArray list = new JsonArray();
            if (!user.get("comId").getAsString().isEmpty()) list.add(user.get("comId"));
            user.add("communities", list);
        }
        return user.getAsJsonArray("communities");
    }

    /** Makes the community the user's current one and adds it to the user's communities. */
    private void bind(JsonObject user, JsonObject community) {
        if (!user.has("comId")) user.addProperty("comId", "");
        JsonArray list = communities(user);
        if (!list.contains(community.get("id"))) list.add(community.get("id"));
        user.add("comId", community.get("id"));
        user.add("communityName", community.get("name"));
    }
}
