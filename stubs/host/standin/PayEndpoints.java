package standin;

import com.google.gson.Gson;
import com.nornetia.gameplus.utils.security.MD5Util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's web pay server (not rebuilt): the pay page that PayActivity opens and
 * the order status that CheckPayOrderStatusThread asks for. The page reads the order from its
 * cipher (3DES with the session's randkey of the token), checks its sign and offers it; its
 * script answers the app through the "gameplus" bridge: closeWindow(0, orderid) when the buyer has
 * paid, closeWindow(-1, '') on cancel. It takes no money: an order stays unpaid (status 0) unless a
 * test's own call to {@link #markPaid} sets it paid (status 1).
 */
public final class PayEndpoints {

    public static final int CODE_NO_ORDER = 2001;
    /** The order fields that the client signs, in its order (codeKey only when set). */
    private static final String[] SIGNED = {"appid", "areaid", "channel", "codeKey", "deviceid", "extend",
            "groupId", "itemname", "mac", "money", "orderid", "orderType", "productid", "simid", "token", "logid"};
    private static final Gson GSON = new Gson();
    /** orderid -> the order's fields, as the pay page received them. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> paid = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    /** The buyer has paid this order (only a test calls this). */
    public static void markPaid(String orderId) {
        paid.put(orderId, true);
    }

    public static void install() {
        GHomeWire.install();
        StandInServer.route("/v1/pay/entrance", exchange -> {
            Map<String, String> query = GHomeWire.params(String.valueOf(exchange.getRequestURI().getRawQuery()), true);
            String key = GHomeWire.sessionKey(query.get("token"));
            Map<String, String> order = null;
            try {
                order = GHomeWire.params(GHomeWire.des3(false, query.get("cipher"), key), true);
            } catch (RuntimeException e) {
                // no session, or a cipher that does not decrypt
            }
            String body;
            if (order == null || !sign(order, key).equals(query.get("sign"))) {
                body = "<p>订单校验失败，请返回游戏重试。</p>"
                        + "<button onclick=\"gameplus.closeWindow(1, '')\">返回游戏</button>";
            } else {
                String orderId = order.get("orderid");
                orders.put(orderId, order);
                body = "<p>" + html(order.get("itemname")) + "：" + html(order.get("money")) + " 元</p>"
                        + "<button onclick=\"gameplus.closeWindow(0, '" + html(orderId) + "')\">已完成支付</button>"
                        + "<button onclick=\"gameplus.closeWindow(-1, '')\">取消支付</button>"
                        + "<a href=\"javascript:gameplus.goBack()\">上一步</a>";
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" + body + "</body></html>";
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        GHomeWire.plain("/v1/gchannel/pay/orderstatus", params -> {
            Map<String, String> order = orders.get(String.valueOf(params.get("orderid")));
            if (order == null) {
                return GHomeWire.error(CODE_NO_ORDER, "订单不存在");
            }
            boolean isPaid = paid.containsKey(params.get("orderid"));
            return GHomeWire.ok(GSON.toJson(Map.of("status", isPaid ? 1 : 0, "message", isPaid ? "支付成功" : "订单未支付",
                    "productid", order.getOrDefault("productid", ""))));
        });
    }

    /** The client's sign of an order: MD5 (upper-case hex) of the lower-cased fields and the key. */
    private static String sign(Map<String, String> order, String key) {
        StringBuilder text = new StringBuilder();
        for (String name : SIGNED) {
            String value = order.getOrDefault(name, "");
            if (!name.equals("codeKey") || !value.isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(value);
            }
        }
        return MD5Util.md5((text + key).toLowerCase()).toUpperCase();
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
