/*
 * Part of the backend stand-in (LocalBackend): the IP camera endpoints (getCameraGunList,
 * addCameraGun, updateCameraGun, delCameraGun), answered from the cameras of cameras.json that each
 * account keeps, changed in memory. A camera is {id, name, cid (its UID), userName, passWord}.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class CameraRoutes {

    private static final String[] FIELDS = {"name", "cid", "userName", "passWord"};

    private final LocalBackend backend;
    private final JsonObject cameras;
    private int lastId;

    CameraRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        cameras = backend.load("cameras.json").getAsJsonObject("cameras");
        for (Map.Entry<String, JsonElement> account : cameras.entrySet()) {
            for (JsonElement camera : account.getValue().getAsJsonArray()) {
                lastId = Math.max(lastId, camera.getAsJsonObject().get("id").getAsInt());
            }
        }
        backend.route("/api/app/smarthome/getCameraGunList", form -> backend.ok(list(form.get("account"))));
        backend.route("/api/app/smarthome/addCameraGun", this::add);
        backend.route("/api/app/smarthome/updateCameraGun", this::update);
        backend.route("/api/app/smarthome/delCameraGun", form -> {
            JsonObject camera = find(form.get("account"), "id", form.get("id"));
            if (camera == null) return backend.fail("摄像枪不存在");
            list(form.get("account")).remove(camera);
            return backend.ok(camera.get("id"));
        });
    }

    /** The cameras the account keeps now. */
    public JsonArray list(String account) {
        if (!cameras.has(account)) cameras.add(account, new JsonArray());
        return cameras.getAsJsonArray(account);
    }

    private JsonObject add(Map<String, String> form) {
        if (find(form.get("account"), "cid", form.get("cid")) != null) return backend.fail("该摄像枪已添加");
        JsonObject camera = new JsonObject();
        camera.addProperty("id", String.valueOf(++lastId));
        copy(form, camera);
        list(form.get("account")).add(camera);
        return backend.ok(camera.get("id"));
    }

    /** The camera is found by its UID, which the edit form does not let change. */
    private JsonObject update(Map<String, String> form) {
        JsonObject camera = find(form.get("account"), "cid", form.get("cid"));
        if (camera == null) return backend.fail("摄像枪不存在");
        copy(form, camera);
        return backend.ok(camera.get("id"));
    }

    private JsonObject find(String account, String key, String value) {
        for (JsonElement e : list(account)) {
            JsonElement field = e.getAsJsonObject().get(key);
            if (field.isJsonPrimitive() && field.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void copy(Map<String, String> form, JsonObject camera) {
        for (String field : FIELDS) camera.addProperty(field, form.get(field));
    }
}
