package standin;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's channel server (not rebuilt): the Xiaomi channel's account exchange and
 * orders, the error-code list, the client config, the area and role reports. Accounts, tickets,
 * orders and reports are kept in memory; the products it sells are set with {@link #product}, the
 * login modes that the client config enables in {@link #clientConfig}.
 */
public final class GHomeEndpoints {

    public static final int CODE_CHANNEL_ACCOUNT = 1001;
    public static final int CODE_NOT_LOGGED_IN = 1002;
    public static final int CODE_NO_PRODUCT = 1003;

    private static final Gson GSON = new Gson();
    private static final AtomicLong ids = new AtomicLong(100000);
    /** Xiaomi uid -> game userid. */
    private static final Map<String, String> users = new ConcurrentHashMap<>();
    /** ticket -> game userid. */
    private static final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** productid -> money (yuan, "6.00"). */
    private static final Map<String, String> products = new ConcurrentHashMap<>();
    /** gorder_id -> the order's parameters. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** game userid -> the area it last entered. */
    public static final Map<String, String> areas = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** The client config (login modes, guest confirm page); its defaults are set again at install. */
    public static final Map<String, String> clientConfig = new ConcurrentHashMap<>();

    private GHomeEndpoints() {
    }

    /** Puts a product on sale at this price. */
    public static void product(String productId, String money) {
        products.put(productId, money);
    }

    public static void install() {
        clientConfig.clear();
        clientConfig.putAll(Map.of("guest_enable", "1", "show_guest_confirm", "1", "weibo_enable", "0", "weixin_enable", "0",
                "daoyu_enable", "0", "display_thirdaccout", "0"));
        GHomeWire.install();
        GHomeWire.secure("/v1/gchannel/third/account/xiaomi/user", params -> {
            String uid = params.get("uid");
            if (uid == null || params.get("session") == null) {
                return GHomeWire.error(CODE_CHANNEL_ACCOUNT, "渠道账号校验失败");
            }
            String userid = users.computeIfAbsent(uid, u -> String.valueOf(ids.incrementAndGet()));
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, userid);
            return GHomeWire.ok(GSON.toJson(Map.of("userid", userid, "ticket", ticket)));
        });
        GHomeWire.secure("/v1/gchannel/third/pay/xiaomi/order", params -> {
            String userid = params.get("userid");
            if (userid == null || !userid.equals(tickets.get(String.valueOf(params.get("ticket"))))) {
                return GHomeWire.error(CODE_NOT_LOGGED_IN, "请先登录");
            }
            String money = products.get(String.valueOf(params.get("productid")));
            if (money == null) {
                return GHomeWire.error(CODE_NO_PRODUCT, "商品不存在");
            }
            String orderId = "G" + ids.incrementAndGet();
            orders.put(orderId, params);
            return GHomeWire.ok(GSON.toJson(Map.of("gorder_id", orderId, "money", money, "waresid", params.get("productid"))));
        });
        GHomeWire.plain("/v1/basic/getcode", params -> GHomeWire.ok(GSON.toJson(Map.of("codeVersion", "1", "codeArray", List.of(
                code("-10869601", "2", "网络超时，请稍候再试。", ""),
                code("-10869602", "1", "服务端错误，请稍候再试。", "知道了"),
                code("18", "2", "会话已过期，请重试。", ""),
                code(String.valueOf(CODE_CHANNEL_ACCOUNT), "1", "小米账号校验失败，请重新登录。", "重新登录"),
                code(String.valueOf(CODE_NOT_LOGGED_IN), "1", "请先登录！", ""),
                code(String.valueOf(CODE_NO_PRODUCT), "2", "该商品暂不可购买。", ""))))));
        GHomeWire.secure("/v1/account/queryConfig", params -> GHomeWire.ok(GSON.toJson(clientConfig)));
        GHomeWire.plain("/v1/basic/loginarea", params -> {
            if (params.get("userid") == null) {
                return GHomeWire.error(CODE_NOT_LOGGED_IN, "请先登录");
            }
            areas.put(params.get("userid"), params.get("area"));
            return GHomeWire.ok("{}");
        });
        GHomeWire.secure("/v1/account/reportRole", params -> {
            roles.add(params);
            return GHomeWire.ok("{}");
        });
    }

    private static Map<String, String> code(String code, String type, String text, String btntext) {
        return Map.of("code", code, "type", type, "msg_from", "1", "title", "", "text", text, "btntext", btntext);
    }
}
