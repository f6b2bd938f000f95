/*
 * Part of the backend stand-in (LocalBackend): the main screen's endpoints and the web host
 * (H5BASE_URL) that the app's web pages come from, answered from main.json: the user summary of
 * the "mine" tab with its page links, the invite-a-friend offers of a community, the weather of a
 * city, and the pages themselves as plain HTML whose buttons call the app's "welmelor" bridge (the
 * web home offers the functions of data.json's appFunctionModels).
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class MainRoutes {

    private final LocalBackend backend;
    private final JsonObject main;

    MainRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        main = backend.load("main.json");
        backend.route("/api/app/user/getUserSummary", this::summary);
        backend.route("/redpocket/getNewUserWeal", form -> {
            JsonObject user = backend.user(form.get("account"));
            if (user == null) return backend.fail("账号不存在");
            JsonElement weals = main.getAsJsonObject("newUserWeal").get(user.get("comId").getAsString());
            return backend.ok(weals == null ? new JsonArray() : weals);
        });
        // The weather service answers without the {resultCode, msg, data} envelope.
        backend.route("/baidu/weather", form -> {
            JsonObject weather = new JsonObject();
            JsonElement now = main.getAsJsonObject("weather").get(String.valueOf(form.get("city")));
            if (now == null) {
                weather.addProperty("status", "unknown location");
            } else {
                weather.add("now", now);
            }
            return weather;
        });
        for (Map.Entry<String, JsonElement> e : main.getAsJsonObject("pages").entrySet()) {
            String path = e.getKey();
            String title = e.getValue().getAsString();
            backend.page(path, form -> html(title, body(path, form)));
        }
    }

    private JsonObject summary(Map<String, String> form) {
        if (backend.user(form.get("account")) == null) return backend.fail("账号不存在");
        JsonElement counts = main.getAsJsonObject("summaries").get(form.get("account"));
        JsonObject summary = counts == null ? new JsonObject() : counts.getAsJsonObject().deepCopy();
        summary.add("tel", main.get("tel"));
        JsonObject links = new JsonObject();
        for (Map.Entry<String, JsonElement> e : main.getAsJsonObject("linkUrls").entrySet()) {
            links.addProperty(e.getKey(), backend.url() + e.getValue().getAsString());
        }
        summary.add("linkUrls", links);
        return backend.ok(summary);
    }

    /** What a page shows beyond its title, from the data and the account the app appended. */
    private String body(String path, Map<String, String> form) {
        StringBuilder b = new StringBuilder();
        JsonObject user = backend.user(form.get("account"));
        if (path.equals("/main/indexApp")) {
            b.append("<p>").append(user == null ? "" : esc(user.get("nickName").getAsString())).append("</p>");
            b.append("<p><a href=\"/view/product/product.html?plid=125\">大管家</a></p>");
            b.append("<p><a href=\"/view/property/propertycosts.html\">物业缴费</a></p>");
            // The functions of getIndex (appFunctionModels): each button has the app open that function's screen.
            for (JsonElement e : backend.data.getAsJsonArray("appFunctionModels")) {
                JsonObject f = e.getAsJsonObject();
                b.append("<p><button onclick=\"welmelor.goFunction('").append(esc(f.get("type").getAsString())).append("')\">")
                        .append(esc(f.get("name").getAsString())).append("</button></p>");
            }
        } else if (path.equals("/view/product/product.html")) {
            for (JsonElement e : main.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                b.append("<p><button onclick=\"welmelor.goGoods('").append(esc(g.get("id").getAsString())).append("','")
                        .append(esc(g.get("plid").getAsString())).append("','").append(esc(g.get("xz").getAsString()))
                        .append("')\">").append(esc(g.get("name").getAsString())).append(" ¥")
                        .append(esc(g.get("price").getAsString())).append("</button></p>");
            }
        } else if (path.equals("/view/property/propertycosts.html")) {
            JsonElement bills = main.getAsJsonObject("bills").get(String.valueOf(form.get("account")));
            for (JsonElement e : bills == null ? new JsonArray() : bills.getAsJsonArray()) {
                JsonObject bill = e.getAsJsonObject();
                b.append("<p>").append(esc(bill.get("name").getAsString())).append(" ¥").append(esc(bill.get("price").getAsString()))
                        .append(" <button onclick=\"welmelor.goPay('").append(esc(bill.get("orderNo").getAsString())).append("','")
                        .append(esc(bill.get("orderId").getAsString())).append("','").append(esc(bill.get("price").getAsString()))
                        .append("','','").append(backend.url()).append("view/order/paysuccess.html','").append(backend.url())
                        .append("view/order/payfail.html')\">缴费</button></p>");
            }
        } else if (path.endsWith("more.html")) {
            String id = form.containsKey("gid") ? form.get("gid") : form.get("cid");
            for (JsonElement e : main.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.get("id").getAsString().equals(id)) continue;
                JsonObject share = new JsonObject();
                share.addProperty("imgUrl", backend.url() + "img/goods" + g.get("id").getAsString() + ".png");
                share.addProperty("lineLink", backend.url() + path.substring(1) + "?gid=" + g.get("id").getAsString() + "&plid=" + form.get("plid"));
                share.addProperty("shareTitle", g.get("name").getAsString());
                share.addProperty("descContent", "¥" + g.get("price").getAsString());
                b.append("<p>").append(esc(g.get("name").getAsString())).append(" ¥").append(esc(g.get("price").getAsString())).append("</p>");
                b.append("<p><button onclick='welmelor.share(JSON.stringify(").append(esc(share.toString()).replace("'", "&#39;"))
                        .append("))'>分享</button></p>");
            }
            b.append("<p><button onclick=\"welmelor.goHome()\">首页</button></p>");
        }
        return b.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
