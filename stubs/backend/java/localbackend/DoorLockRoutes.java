/*
 * Part of the backend stand-in (LocalBackend): the cloud smart lock endpoints (/api/app/doorLock/...),
 * answered from the factories, models and each account's locks of doorlock.json, kept in memory.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class DoorLockRoutes {

    private final LocalBackend backend;
    private final JsonArray factories;
    private final JsonObject locks;
    private int lastId;

    DoorLockRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        JsonObject data = backend.load("doorlock.json");
        factories = data.getAsJsonArray("factories");
        locks = data.getAsJsonObject("locks");
        for (Map.Entry<String, JsonElement> account : locks.entrySet()) {
            for (JsonElement lock : account.getValue().getAsJsonArray()) {
                lastId = Math.max(lastId, lock.getAsJsonObject().get("id").getAsInt());
            }
        }
        backend.route("/api/app/doorLock/getFactoryStoreList", form -> backend.ok(options(factories)));
        backend.route("/api/app/doorLock/getEqModelList", form -> {
            JsonObject factory = find(factories, form.get("csid"));
            return factory == null ? backend.fail("厂商不存在") : backend.ok(options(factory.getAsJsonArray("models")));
        });
        backend.route("/api/app/doorLock/getDoorLockList", this::list);
        backend.route("/api/app/doorLock/addDoorLock", this::add);
        backend.route("/api/app/doorLock/updateDoorLock", this::update);
        backend.route("/api/app/doorLock/delDoorLock", form -> {
            JsonObject lock = find(mine(form), form.get("id"));
            if (lock == null) return backend.fail("门锁不存在");
            mine(form).remove(lock);
            return backend.reply("0", "删除成功", null);
        });
        backend.route("/api/app/doorLock/checkDoorLickPassWord", form -> {
            JsonObject lock = find(mine(form), form.get("id"));
            if (lock == null) return backend.fail("门锁不存在");
            return lock.get("password").getAsString().equals(form.get("password"))
                    ? backend.reply("0", "开锁成功", null) : backend.fail("门锁密码错误");
        });
    }

    /** The locks of the account, as the app lists them: without their passwords. */
    public JsonArray locks(String account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mine(account)) {
            JsonObject lock = e.getAsJsonObject();
            JsonObject factory = find(factories, lock.get("csid").getAsString());
            JsonObject shown = new JsonObject();
            shown.add("id", lock.get("id"));
            shown.add("name", lock.get("name"));
            shown.add("cs_name", factory.get("name"));
            shown.add("model", find(factory.getAsJsonArray("models"), lock.get("xhid").getAsString()).get("name"));
            shown.add("wg", lock.get("wg"));
            shown.add("code", lock.get("code"));
            list.add(shown);
        }
        return list;
    }

    private JsonObject list(Map<String, String> form) {
        return backend.ok(locks(form.get("account")));
    }

    private JsonObject add(Map<String, String> form) {
        JsonObject factory = find(factories, form.get("csid"));
        if (factory == null || find(factory.getAsJsonArray("models"), form.get("xhid")) == null) {
            return backend.fail("门锁型号不存在");
        }
        for (String field : new String[]{"name", "wg", "code", "password"}) {
            if (isEmpty(form.get(field))) return backend.fail("参数不全");
        }
        JsonObject lock = new JsonObject();
        lock.addProperty("id", String.valueOf(++lastId));
        for (String field : new String[]{"name", "csid", "xhid", "wg", "code", "password"}) {
            lock.addProperty(field, form.get(field));
        }
        mine(form).add(lock);
        return backend.reply("0", "添加成功", null);
    }

    /** A blank name keeps the old one; a new password needs the current one. */
    private JsonObject update(Map<String, String> form) {
        JsonObject lock = find(mine(form), form.get("id"));
        if (lock == null) return backend.fail("门锁不存在");
        if (!isEmpty(form.get("new_password"))) {
            if (!lock.get("password").getAsString().equals(form.get("password"))) return backend.fail("原门锁密码错误");
            lock.addProperty("password", form.get("new_password"));
        }
        if (!isEmpty(form.get("name"))) lock.addProperty("name", form.get("name"));
        return backend.reply("0", "修改成功", null);
    }

    private JsonArray mine(Map<String, String> form) {
        return mine(form.get("account"));
    }

    private JsonArray mine(String account) {
        if (!locks.has(account)) locks.add(account, new JsonArray());
        return locks.getAsJsonArray(account);
    }

    private static JsonArray options(JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject option = new JsonObject();
            option.add("id", e.getAsJsonObject().get("id"));
            option.add("name", e.getAsJsonObject().get("name"));
            list.add(option);
        }
        return list;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
