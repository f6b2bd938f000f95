/*
 * Part of the backend stand-in (LocalBackend): the account endpoints, answered from the users of
 * data.json; SMS codes are made per request and kept in memory.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountRoutes {

    private final LocalBackend backend;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    AccountRoutes(LocalBackend backend) {
        this.backend = backend;
        JsonObject data = backend.data;
        backend.route("/api/app/appvr", form -> backend.ok(data.get("appvr")));
        backend.route("/api/app/sms", form -> {
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(form.get("mobile"), code);
            return backend.reply("0", "验证码已发送", new JsonObject());
        });
        backend.route("/api/app/login", this::login);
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

    private JsonObject login(Map<String, String> form) {
        JsonObject user = backend.user(form.get("m"));
        if (user == null) return backend.fail("账号不存在");
        String type = form.get("loginType");
        String p = form.get("p");
        if ("1".equals(type) && !user.get("pwd").getAsString().equals(p)) return backend.fail("密码错误");
        if ("2".equals(type) && (p == null || !p.equals(smsCodes.get(form.get("m"))))) return backend.fail("验证码错误");
        JsonObject info = user.deepCopy();
        info.remove("pwd");
        info.remove("callToken");
        info.remove("companyId");
        return backend.ok(info);
    }
}
