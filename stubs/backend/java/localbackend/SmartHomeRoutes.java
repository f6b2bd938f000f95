/*
 * Part of the backend stand-in (LocalBackend): the cloud smart-home endpoints and the smart gateways
 * behind them, answered from smarthome.json and changed in memory:
 * - smart gateways (hosts) each account keeps: smarthome/getHostDeviceList, addHostDevice,
 *   updateHostDevice, delHostDevice;
 * - a gateway's rooms, devices and scenes: ctrl/GetDeviceList, GetSceneList, StartScene;
 * - the device control every device of GetDeviceList names as its control_url, served here, which
 *   keeps each device's state (switch, percentage, the IR keys sent, the door opened);
 * - IR remotes' keys: ctrl/GetInfAirKey, GetInfTvKeys, GetInfDvdKeys, GetInfTopboxKeys,
 *   GetCtrlMachine, GetInfTeleTwoKeys;
 * - door locks: ctrl/SetSmartLock, GetSmartLockList, SetTempPassWord, GetTempPassWordList,
 *   smarthome/getDoorLog;
 * - alarms: smarthome/queryWarnMessage.
 * A gateway is found by its device_num (the app's devId), a device by its id (the app's opid).
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Map;

public class SmartHomeRoutes {

    /** The path of the control_url each device gets. */
    public static final String CONTROL_PATH = "/api/app/ctrl/DeviceControl";

    private static final String[] HOST_FIELDS = {"device_name", "device_num", "device_code", "device_pwd",
            "tx_port1", "domain", "dtid", "pid"};

    private final LocalBackend backend;
    private final JsonObject hosts;
    private final JsonObject gateways;
    private int lastId;

    SmartHomeRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        JsonObject data = backend.load("smarthome.json");
        hosts = data.getAsJsonObject("hosts");
        gateways = data.getAsJsonObject("gateways");
        for (Map.Entry<String, JsonElement> account : hosts.entrySet()) {
            for (JsonElement host : account.getValue().getAsJsonArray()) {
                lastId = Math.max(lastId, host.getAsJsonObject().get("id").getAsInt());
            }
        }
        hostRoutes();
        controlRoutes();
        infraredRoutes();
        lockRoutes();
        backend.route("/api/app/smarthome/queryWarnMessage", form -> {
            JsonObject gateway = gateway(form);
            return gateway == null ? backend.fail("主机不存在") : backend.ok(gateway.get("warn"));
        });
    }

    // ---- smart gateways of an account

    private void hostRoutes() {
        backend.route("/api/app/smarthome/getHostDeviceList", form -> backend.ok(hosts(form.get("account"))));
        backend.route("/api/app/smarthome/addHostDevice", form -> {
            if (find(hosts(form.get("account")), "device_num", form.get("device_num")) != null) {
                return backend.fail("该设备已添加");
            }
            JsonObject host = new JsonObject();
            host.addProperty("id", String.valueOf(++lastId));
            copy(form, host);
            hosts(form.get("account")).add(host);
            return backend.ok(host.get("id"));
        });
        backend.route("/api/app/smarthome/updateHostDevice", form -> {
            JsonObject host = find(hosts(form.get("account")), "id", form.get("id"));
            if (host == null) return backend.fail("设备不存在");
            copy(form, host);
            return backend.ok(host.get("id"));
        });
        backend.route("/api/app/smarthome/delHostDevice", form -> {
            JsonObject host = find(hosts(form.get("account")), "id", form.get("did"));
            if (host == null) return backend.fail("设备不存在");
            hosts(form.get("account")).remove(host);
            return backend.ok(host.get("id"));
        });
    }

    /** The gateways the account keeps now. */
    public JsonArray hosts(String account) {
        if (!hosts.has(account)) hosts.add(account, new JsonArray());
        return hosts.getAsJsonArray(account);
    }

    /** Form fields the app sends empty (the edit form's device code) keep the value held. */
    private static void copy(Map<String, String> form, JsonObject host) {
        for (String field : HOST_FIELDS) {
            String value = form.get(field);
            if (value != null && (!value.isEmpty() || !host.has(field))) host.addProperty(field, value);
        }
    }

    // ---- rooms, devices, scenes and the devices' control_url

    private void controlRoutes() {
        backend.route("/api/app/ctrl/GetDeviceList", form -> {
            JsonObject gateway = gateway(form);
            if (gateway == null) return backend.fail("主机不存在");
            JsonObject reply = new JsonObject();
            reply.add("rooms", gateway.get("rooms"));
            JsonArray devices = new JsonArray();
            for (JsonElement e : gateway.getAsJsonArray("devices")) {
                JsonObject device = e.getAsJsonObject().deepCopy();
                device.remove("sent");
                device.addProperty("control_url", backend.url() + CONTROL_PATH.substring(1));
                devices.add(device);
            }
            reply.add("devices", devices);
            return backend.ok(reply);
        });
        backend.route("/api/app/ctrl/GetSceneList", form -> {
            JsonObject gateway = gateway(form);
            return gateway == null ? backend.fail("主机不存在") : backend.ok(gateway.get("scenes"));
        });
        backend.route("/api/app/ctrl/StartScene", form -> {
            JsonObject gateway = gateway(form);
            if (gateway == null) return backend.fail("主机不存在");
            JsonObject scene = find(gateway.getAsJsonArray("scenes"), "id", form.get("sceneId"));
            if (scene == null) return backend.fail("情景不存在");
            for (JsonElement e : gateway.getAsJsonArray("scenes")) e.getAsJsonObject().addProperty("active", e == scene);
            return backend.reply("0", "情景已开启", null);
        });
        backend.route(CONTROL_PATH, this::control);
    }

    /** What a device does with the status sent to its control_url, by its type. */
    private JsonObject control(Map<String, String> form) {
        JsonObject device = device(form.get("devId"), form.get("opid"));
        if (device == null) return backend.fail("设备不存在");
        if (!String.valueOf(device.get("type").getAsInt()).equals(form.get("type"))) return backend.fail("设备类型不符");
        int status;
        try {
            status = Integer.parseInt(form.get("status"));
        } catch (NumberFormatException e) {
            return backend.fail("参数错误");
        }
        int type = device.get("type").getAsInt();
        if (type >= 40 && type <= 45) {
            JsonObject key = findKey(device, status);
            if (key == null || !key.get("learned").getAsBoolean()) return backend.fail("该按键还没学习");
            sent(device).add(status);
            return backend.reply("0", "发送成功", null);
        }
        if (type == 18) {
            if (status != 0) return backend.fail("参数错误");
            sent(device).add(status);
            return backend.reply("0", "开门成功", null);
        }
        if (type == 7 || type == 10 || type == 25 || type == 31) {
            device.addProperty("coreParamvalue", status);
            device.addProperty("switchState", status > 0 ? 1 : 0);
        } else {
            if (status != 0 && status != 1) return backend.fail("参数错误");
            device.addProperty("switchState", status);
        }
        return backend.reply("0", "操作成功", null);
    }

    /** A gateway's device as it is now (with "sent": what reached an IR remote or a door), or null. */
    public JsonObject device(String devId, String opid) {
        JsonObject gateway = gateways.has(devId) ? gateways.getAsJsonObject(devId) : null;
        return gateway == null ? null : find(gateway.getAsJsonArray("devices"), "id", opid);
    }

    /** The scenes of a gateway, with the one started last active. */
    public JsonArray scenes(String devId) {
        return gateways.getAsJsonObject(devId).getAsJsonArray("scenes");
    }

    private static JsonArray sent(JsonObject device) {
        if (!device.has("sent")) device.add("sent", new JsonArray());
        return device.getAsJsonArray("sent");
    }

    // ---- IR remotes' keys

    private void infraredRoutes() {
        String[] paths = {"GetInfAirKey", "GetInfTvKeys", "GetInfDvdKeys", "GetInfTopboxKeys", "GetCtrlMachine",
                "GetInfTeleTwoKeys"};
        for (int i = 0; i < paths.length; i++) {
            final int type = 40 + i;
            backend.route("/api/app/ctrl/" + paths[i], form -> {
                JsonObject device = device(form.get("devId"), form.get("opid"));
                if (device == null || device.get("type").getAsInt() != type) return backend.fail("遥控器不存在");
                return backend.ok(device.get("keys"));
            });
        }
    }

    private static JsonObject findKey(JsonObject device, int key) {
        if (!device.has("keys")) return null;
        for (JsonElement e : device.getAsJsonArray("keys")) {
            if (e.getAsJsonObject().get("key").getAsInt() == key) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- door locks: user keys, temporary passwords, open log

    private void lockRoutes() {
        backend.route("/api/app/ctrl/GetSmartLockList", form -> lockList(form, "lockKeys"));
        backend.route("/api/app/ctrl/GetTempPassWordList", form -> lockList(form, "tempPwds"));
        backend.route("/api/app/smarthome/getDoorLog", form -> lockList(form, "doorLog"));
        backend.route("/api/app/ctrl/SetSmartLock", form -> {
            JsonObject lock = lock(form);
            if (lock == null) return backend.fail("门锁不存在");
            JsonArray keys = lock.getAsJsonArray("lockKeys");
            JsonObject key = find(keys, "pwdId", form.get("pwdId"));
            if ("0".equals(form.get("actionType"))) {
                if (key != null) return backend.fail("该钥匙已存在");
                key = new JsonObject();
                key.addProperty("devId", form.get("devId"));
                key.addProperty("pwdId", form.get("pwdId"));
                key.addProperty("keyType", Integer.parseInt(form.get("keyType")));
                keys.add(key);
            } else if (key == null) {
                return backend.fail("钥匙不存在");
            } else if ("2".equals(form.get("actionType"))) {
                keys.remove(key);
                return backend.ok(null);
            }
            key.addProperty("label", form.get("label"));
            return backend.ok(null);
        });
        backend.route("/api/app/ctrl/SetTempPassWord", this::setTempPassword);
    }

    private JsonObject setTempPassword(Map<String, String> form) {
        JsonObject lock = lock(form);
        if (lock == null) return backend.fail("门锁不存在");
        JsonArray pwds = lock.getAsJsonArray("tempPwds");
        JsonObject pwd;
        if ("0".equals(form.get("actionType"))) {
            if (pwds.size() >= lock.get("maxTempPwds").getAsInt()) return backend.fail("临时密码已达上限");
            int id = 0;
            for (JsonElement e : pwds) id = Math.max(id, e.getAsJsonObject().get("pwdID").getAsInt());
            pwd = new JsonObject();
            pwd.addProperty("devId", form.get("devId"));
            pwd.addProperty("pwdID", String.valueOf(id + 1));
            pwds.add(pwd);
        } else {
            pwd = find(pwds, "pwdID", form.get("pwdId"));
            if (pwd == null) return backend.fail("临时密码不存在");
            if ("2".equals(form.get("actionType"))) {
                pwds.remove(pwd);
                return backend.reply("0", "删除成功", null);
            }
        }
        pwd.addProperty("tempPWD", form.get("tempPWD"));
        pwd.addProperty("effectDelay", Long.parseLong(form.get("effectDelay")));
        pwd.addProperty("effectiveTime", Double.parseDouble(form.get("effectiveTime")));
        pwd.addProperty("effectiveNum", Integer.parseInt(form.get("effectiveNum")));
        pwd.addProperty("state", Integer.parseInt(form.get("state")));
        return backend.reply("0", "设置成功", new JsonPrimitive(pwd.get("pwdID").getAsString()));
    }

    /** The door lock device (type 18) the form names, or null. */
    private JsonObject lock(Map<String, String> form) {
        JsonObject device = device(form.get("devId"), form.get("opid"));
        return device == null || device.get("type").getAsInt() != 18 ? null : device;
    }

    private JsonObject lockList(Map<String, String> form, String list) {
        JsonObject lock = lock(form);
        return lock == null ? backend.fail("门锁不存在") : backend.ok(lock.get(list));
    }

    // ----

    /** The gateway the form's devId names, or null. */
    private JsonObject gateway(Map<String, String> form) {
        String devId = form.get("devId");
        return devId != null && gateways.has(devId) ? gateways.getAsJsonObject(devId) : null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (field != null && field.isJsonPrimitive() && field.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }
}
