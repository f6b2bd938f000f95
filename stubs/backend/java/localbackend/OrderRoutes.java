/*
 * Part of the backend stand-in (LocalBackend): the order and payment endpoints, answered from the
 * orders and U-coin balances of orders.json, kept in memory. A payment request (goPay, againPay)
 * answers with the order string or prepay order the Alipay or WeChat app would be handed; it never
 * marks an order paid: only a U-coin payment (ubPay) does, taking the amount from the balance.
 */
package localbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

public class OrderRoutes {

    private final LocalBackend backend;
    private final JsonObject data;

    OrderRoutes(LocalBackend backend) throws IOException {
        this.backend = backend;
        data = backend.load("orders.json");
        backend.route("/order/app/getOrderDetail", form -> {
            JsonObject order = order("orderId", form.get("orderId"), form.get("account"));
            if (order == null) return backend.fail("订单不存在");
            JsonObject detail = new JsonObject();
            detail.add("plineOrderViewList", order.get("plineOrderViewList"));
            return backend.ok(detail);
        });
        backend.route("/order/app/goPay", form -> payRequest(form.get("account"), form.get("orderNum"), form.get("zffs")));
        backend.route("/order/app/againPay", form -> payRequest(form.get("account"), form.get("orderBh"), form.get("zffs")));
        backend.route("/ub/app/getUserUbLeft", form -> {
            JsonObject balance = balance(form.get("uid"));
            if (balance == null) return backend.fail("用户不存在");
            JsonObject info = new JsonObject();
            info.add("ubye", balance.get("ubye"));
            return backend.ok(info);
        });
        backend.route("/ub/app/getCheckUbPassWord", form -> {
            JsonObject balance = balance(form.get("uid"));
            if (balance == null) return backend.fail("用户不存在");
            JsonObject check = new JsonObject();
            check.addProperty("check", String.valueOf(!balance.get("ubpassword").getAsString().isEmpty()));
            return backend.ok(check);
        });
        backend.route("/ub/app/saveUbPassWord", form -> {
            JsonObject balance = balance(form.get("uid"));
            if (balance == null) return backend.fail("用户不存在");
            String pwd = form.get("ubpassword");
            if (pwd == null || pwd.isEmpty()) return backend.fail("请输入支付密码");
            balance.addProperty("ubpassword", pwd);
            return backend.ok(null);
        });
        backend.route("/order/app/ubPay", this::ubPay);
    }

    /** The U-coin balance kept for a user id ("ubye"), or null. */
    public String balanceOf(String uid) {
        JsonObject balance = balance(uid);
        return balance == null ? null : balance.get("ubye").getAsString();
    }

    /** The state of an order ("unpaid" or "paid"), or null. */
    public String stateOf(String orderBh) {
        JsonObject order = order("orderBh", orderBh, null);
        return order == null ? null : order.get("state").getAsString();
    }

    private JsonObject ubPay(Map<String, String> form) {
        JsonObject balance = balance(form.get("uid"));
        JsonObject user = backend.user(form.get("account"));
        if (balance == null || user == null || !user.get("id").getAsString().equals(form.get("uid"))) {
            return backend.fail("用户不存在");
        }
        JsonObject order = order("orderBh", form.get("orderBh"), form.get("account"));
        if (order == null) return backend.fail("订单不存在");
        if ("paid".equals(order.get("state").getAsString())) return backend.fail("订单已支付");
        String pwd = balance.get("ubpassword").getAsString();
        if (pwd.isEmpty() || !pwd.equals(form.get("ubpassword"))) return backend.fail("支付密码错误");
        BigDecimal left = new BigDecimal(balance.get("ubye").getAsString());
        BigDecimal amount = new BigDecimal(form.get("je"));
        if (left.compareTo(amount) < 0) return backend.fail("U币余额不足");
        balance.addProperty("ubye", left.subtract(amount).setScale(2).toPlainString());
        order.addProperty("state", "paid");
        return backend.ok(null);
    }

    /** zffs "2": the signed order string for Alipay; "3": the prepay order for WeChat. */
    private JsonObject payRequest(String account, String orderBh, String zffs) {
        JsonObject order = order("orderBh", orderBh, account);
        if (order == null) return backend.fail("订单不存在");
        if ("paid".equals(order.get("state").getAsString())) return backend.fail("订单已支付");
        // The timestamp is whole seconds since the epoch, which suits WeChat's timestamp field,
        // whereas Alipay's gateway expects its timestamp in the form "yyyy-MM-dd HH:mm:ss".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject payInfo = new JsonObject();
        if ("2".equals(zffs)) {
            JsonObject alipay = data.getAsJsonObject("alipay");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderBh);
            biz.addProperty("total_amount", order.get("je").getAsString());
            biz.addProperty("subject", "订单" + orderBh);
            String content = "app_id=" + alipay.get("app_id").getAsString() + "&biz_content=" + biz
                    + "&charset=utf-8&method=" + alipay.get("method").getAsString()
                    + "&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            // Only the values are URL-encoded, and a hex digest goes after "&sign=" as it is. A
            // real Alipay RSA2 signature is Base64 text made with the merchant's private key over
            // the unencoded parameters sorted by name, so Alipay cannot verify this one.
            payInfo.addProperty("sign", encode(content) + "&sign=" + digest(content));
        } else if ("3".equals(zffs)) {
            JsonObject wxpay = data.getAsJsonObject("wxpay");
            JsonObject call = new JsonObject();
            call.add("appid", wxpay.get("appid"));
            call.add("partnerid", wxpay.get("partnerid"));
            // The prepay id is made up here from the time and the order number, whereas WeChat Pay
            // issues the real one in answer to the merchant's unified-order request.
            call.addProperty("prepayid", "wx" + timestamp + orderBh);
            call.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            call.addProperty("timestamp", timestamp);
            // The signature is a SHA-256 hex digest of the JSON text. WeChat Pay's app signature
            // is made with the merchant key over the parameters sorted as key=value pairs, so
            // WeChat cannot verify this one.
            call.addProperty("sign", digest(call.toString()));
            payInfo.add("callOrder", call);
        } else {
            return backend.fail("不支持的支付方式");
        }
        return backend.ok(payInfo);
    }

    /** The order whose field has that value, of that account when one is given. */
    private JsonObject order(String field, String value, String account) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get(field).getAsString().equals(value)
                    && (account == null || order.get("account").getAsString().equals(account))) {
                return order;
            }
        }
        return null;
    }

    private JsonObject balance(String uid) {
        for (JsonElement e : data.getAsJsonArray("balances")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String encode(String content) {
        StringBuilder out = new StringBuilder();
        for (String pair : content.split("&")) {
            int eq = pair.indexOf('=');
            try {
                out.append(out.length() == 0 ? "" : "&").append(pair, 0, eq + 1)
                        .append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    /** Stands in for the merchant's signature: the stand-in holds no merchant key. */
    private static String digest(String content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
