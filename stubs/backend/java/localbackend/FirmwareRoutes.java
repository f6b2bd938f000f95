/*
 * Part of the backend stand-in (LocalBackend): the LAN hosts' firmware server, answered from
 * firmware.json: IDMApi/getIndoorUnitFirmWare offers the newest firmware of a host type ("01" mini
 * gateway, "02" infrared host) as {State, Msg, Data: {version, url}}, and the backend serves each
 * firmware file (its bytes made from its name and size) at that url.
 */
package localbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class FirmwareRoutes {

    private final LocalBackend backend;
    private final JsonObject firmware;

    FirmwareRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        firmware = backend.load("firmware.json");
        for (Map.Entry<String, JsonElement> type : firmware.entrySet()) {
            JsonObject file = type.getValue().getAsJsonObject();
            backend.serve(path(file), content(file));
        }
        backend.route("/api/IDMApi/getIndoorUnitFirmWare", form -> {
            JsonObject reply = new JsonObject();
            JsonObject file = firmware.getAsJsonObject(String.valueOf(form.get("type")));
            reply.addProperty("State", file != null);
            reply.addProperty("Msg", file != null ? "" : "无此类型固件");
            if (file != null) {
                JsonObject data = new JsonObject();
                data.add("version", file.get("version"));
                data.addProperty("url", backend.url() + path(file).substring(1));
                reply.add("Data", data);
            }
            return reply;
        });
    }

    private static String path(JsonObject file) {
        return "/firmware/" + file.get("name").getAsString();
    }

    /** The firmware file of a host type as the backend serves it. */
    public byte[] content(String type) {
        return content(firmware.getAsJsonObject(type));
    }

    private static byte[] content(JsonObject file) {
        byte[] name = file.get("name").getAsString().getBytes();
        byte[] content = new byte[file.get("size").getAsInt()];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (name[i % name.length] + i / name.length);
        return content;
    }
}
