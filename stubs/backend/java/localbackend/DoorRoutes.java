/*
 * Part of the backend stand-in (LocalBackend): door access, room binding and the open-door promo,
 * answered from the doors of data.json and from door.json (doors the server cannot reach, the
 * communities' unit and room tree, the promo of each community, whose poster it serves as a
 * placeholder image). Opened doors, door codes, bound rooms and promo clicks are kept in memory.
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoorRoutes {

    private final LocalBackend backend;
    private final JsonObject doors;
    private final Random random = new Random();
    /** The numbers of the doors opened through /hardware/unlock, in order. */
    public final List<String> opened = new CopyOnWriteArrayList<>();
    /** The last code given out for each door number. */
    public final Map<String, String> codes = new HashMap<>();
    /** Clicks on each promo id. */
    public final Map<String, Integer> clicks = new HashMap<>();

    DoorRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        doors = backend.load("door.json");
        backend.route("/api/app/hardware/unlock", this::unlock);
        backend.route("/api/app/hardware/getRandomNum", form -> {
            if (backend.user(form.get("account")) == null) return backend.fail("账号不存在");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(form.get("equNum"), code);
            return backend.ok(new JsonPrimitive(code));
        });
        backend.route("/api/app/hardware/getUserCommunitys", form -> {
            JsonObject user = backend.user(form.get("account"));
            return user == null ? backend.fail("账号不存在") : backend.ok(communities(user));
        });
        backend.route("/api/app/hardware/bindingUserRoom", this::bindRoom);
        // A promo's poster is served at its path below the image host (idnName), as a placeholder image.
        byte[] poster = backend.bytes("placeholder.png");
        for (Map.Entry<String, JsonElement> e : doors.getAsJsonObject("openMarket").entrySet()) {
            backend.serve("/" + e.getValue().getAsJsonObject().get("posturl").getAsString(), poster);
        }
        backend.route("/api/app/marketing/getOpenMarketInfo", form -> {
            JsonObject user = backend.user(form.get("account"));
            if (user == null) return backend.fail("账号不存在");
            JsonElement promo = doors.getAsJsonObject("openMarket").get(user.get("comId").getAsString());
            if (promo == null) return backend.fail("暂无活动");
            // The app opens the link as it is: an address on the web host, which this stand-in also is.
            JsonObject info = promo.getAsJsonObject().deepCopy();
            info.addProperty("url", backend.url() + info.get("url").getAsString());
            return backend.ok(info);
        });
        backend.route("/api/app/marketing/updateClickCount", form -> {
            clicks.merge(form.get("cxid"), 1, Integer::sum);
            return backend.ok(null);
        });
    }

    private JsonObject unlock(Map<String, String> form) {
        JsonObject user = backend.user(form.get("uid"));
        String comId = form.get("comId");
        if (user == null || !user.get("comId").getAsString().equals(comId)) return backend.fail("无权开此门");
        JsonElement list = backend.data.getAsJsonObject("doors").get(comId);
        String num = form.get("num");
        for (JsonElement door : list == null ? new JsonArray() : list.getAsJsonArray()) {
            if (door.getAsJsonObject().get("equipmentNum").getAsString().equals(num)) {
                if (doors.getAsJsonArray("offline").contains(new JsonPrimitive(num))) return backend.fail("门口机不在线");
                opened.add(num);
                return backend.ok(new JsonPrimitive("true"));
            }
        }
        return backend.fail("门口机不存在");
    }

    private JsonObject bindRoom(Map<String, String> form) {
        JsonObject user = backend.user(form.get("account"));
        if (user == null) return backend.fail("账号不存在");
        String roomId = form.get("roomId");
        if (!hasRoom(communities(user), roomId)) return backend.fail("房间不存在");
        user.addProperty("roomId", roomId);
        return backend.reply("0", "绑定成功", null);
    }

    private JsonArray communities(JsonObject user) {
        JsonElement list = doors.getAsJsonObject("communities").get(user.get("comId").getAsString());
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** Whether a room (a leaf of the tree, below "1" units and "0" rooms) has that id. */
    private static boolean hasRoom(JsonArray nodes, String roomId) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            String islast = node.get("islast").getAsString();
            JsonElement below = "0".equals(islast) ? node.get("rooms") : "1".equals(islast) ? node.get("units") : null;
            if (below != null ? hasRoom(below.getAsJsonArray(), roomId) : node.get("id").getAsString().equals(roomId)) {
                return true;
            }
        }
        return false;
    }
}
