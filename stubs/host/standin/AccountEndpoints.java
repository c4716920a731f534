package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account server's endpoints of the login screens (SMS and voice codes, SMS,
 * password, auto and guest login, image and slider checks). Accounts, codes, tickets and autokeys
 * live in memory. A code sent by SMS or voice is printed to the log ({@link #LOG} and standard
 * output), where a test or a person reads it; so is the answer of an image check.
 * Rules: a second code for a phone within {@link #RESEND_WINDOW_MS} asks for a check first; a
 * password login after a wrong password asks for a check first; {@link #MAX_PASSWORD_FAILURES}
 * wrong passwords make the account refuse password logins (32) until an SMS login. The kind of
 * check is {@link #checkType}: "1" image, "2" slider.
 */
public final class AccountEndpoints {

    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    public static final long RESEND_WINDOW_MS = 60_000;
    public static final long CODE_LIFETIME_MS = 300_000;
    public static final int MAX_PASSWORD_FAILURES = 3;
    public static volatile String checkType = "1";

    public static final int NO_PHONE = 10;
    public static final int WRONG_PASSWORD = 11;
    public static final int WRONG_SMS_CODE = 12;
    public static final int CHECK_REQUIRED = 21;
    public static final int WRONG_CHECK = 22;
    public static final int AUTOKEY_INVALID = 23;
    public static final int RISK_SMS_ONLY = 32;

    /** An account: a phone user or a guest (guestId set, keyed by its device). */
    public static final class Account {
        public String userid = "";
        public String guestId = "";
        public String phone = "";
        public String password;
        public String autokey;
        public String realName;
        public int failures;
    }

    private static final class Check {
        String guid;
        String kind;
        String answer;
        String phone;
        /** The password login that waits for this check, or null. */
        Map<String, String> pendingLogin;
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, Account> guests = new HashMap<String, Account>();
    private static final Map<String, Account> byAutokey = new HashMap<String, Account>();
    private static final Map<String, Account> byTicket = new HashMap<String, Account>();
    private static final Map<String, String[]> codes = new HashMap<String, String[]>();
    private static final Map<String, Long> lastSend = new HashMap<String, Long>();
    private static final Map<String, Check> checks = new HashMap<String, Check>();
    private static final Map<String, String> sliderTokens = new HashMap<String, String>();
    private static int nextUserId = 100001;

    private AccountEndpoints() {
    }

    /** Routes the endpoints (and the wire), with a fresh, empty account store. */
    public static synchronized void install() {
        GHomeWire.install();
        accounts.clear();
        guests.clear();
        byAutokey.clear();
        byTicket.clear();
        codes.clear();
        lastSend.clear();
        checks.clear();
        sliderTokens.clear();
        LOG.clear();
        checkType = "1";
        GHomeWire.secure("/v1/basic/smssend", AccountEndpoints::sendCode);
        GHomeWire.secure("/v1/basic/picCheckSmsSend2", AccountEndpoints::checkAndSendCode);
        GHomeWire.secure("/v1/account/smsLogin", AccountEndpoints::smsLogin);
        GHomeWire.secure("/v1/account/login", AccountEndpoints::passwordLogin);
        GHomeWire.secure("/v1/account/checkCodeLogin", AccountEndpoints::checkAndLogin);
        GHomeWire.secure("/v1/account/loginauto", AccountEndpoints::autoLogin);
        GHomeWire.secure("/v1/account/guestLogin", AccountEndpoints::guestLogin);
        StandInServer.route("/v1/account/checkcode/image", AccountEndpoints::image);
        StandInServer.route("/v1/account/slider", AccountEndpoints::slider);
    }

    /** An account that exists before the test (the server's user database). */
    public static synchronized Account addAccount(String phone, String password) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.phone = phone;
        a.password = password;
        a.autokey = token();
        accounts.put(phone, a);
        byAutokey.put(a.autokey, a);
        return a;
    }

    public static synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    public static synchronized Account accountOfTicket(String ticket) {
        return byTicket.get(ticket);
    }

    // ---- endpoints: decrypted parameters in, reply out ----

    static synchronized GHomeWire.Reply sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || phone.isEmpty()) {
            return GHomeWire.error(NO_PHONE, "请输入手机号码");
        }
        Long last = lastSend.get(phone);
        if (last != null && System.currentTimeMillis() - last < RESEND_WINDOW_MS) {
            return askCheck(CHECK_REQUIRED, "请完成安全验证", phone, null);
        }
        return send(phone, "1".equals(p.get("voicemsg")));
    }

    static synchronized GHomeWire.Reply checkAndSendCode(Map<String, String> p) {
        Check check = checks.remove(p.get("checkcodeguid"));
        String phone = p.get("phone");
        if (check == null || !check.phone.equals(phone) || !passed(check, p.get("checkcode"), p.get("outinfo"))) {
            return askCheck(WRONG_CHECK, "验证失败，请重新验证", phone, null);
        }
        return send(phone, "1".equals(p.get("voicemsg")));
    }

    static synchronized GHomeWire.Reply smsLogin(Map<String, String> p) {
        String phone = p.get("phone");
        String[] code = codes.get(phone);
        if (code == null || !code[0].equals(p.get("smscode"))
                || System.currentTimeMillis() - Long.parseLong(code[1]) > CODE_LIFETIME_MS) {
            return GHomeWire.error(WRONG_SMS_CODE, "验证码错误或已过期");
        }
        codes.remove(phone);
        Account a = accounts.get(phone);
        if (a == null) {
            a = addAccount(phone, null);
            log("registered " + phone + " as user " + a.userid);
        }
        a.failures = 0;
        return login(a);
    }

    static synchronized GHomeWire.Reply passwordLogin(Map<String, String> p) {
        String phone = p.get("phone");
        Account a = accounts.get(phone);
        if (a != null && a.failures >= MAX_PASSWORD_FAILURES) {
            return GHomeWire.error(RISK_SMS_ONLY, "帐号存在安全风险，请使用短信验证码登录");
        }
        if (a != null && a.failures > 0) {
            return askCheck(CHECK_REQUIRED, "请完成安全验证", phone, p);
        }
        return tryPassword(a, p.get("password"));
    }

    static synchronized GHomeWire.Reply checkAndLogin(Map<String, String> p) {
        Check check = checks.remove(p.get("checkcodeguid"));
        if (check == null || check.pendingLogin == null) {
            return GHomeWire.error(WRONG_CHECK, "验证已失效，请重新登录");
        }
        if (!passed(check, p.get("password"), p.get("outinfo"))) {
            return askCheck(WRONG_CHECK, "验证失败，请重新验证", check.phone, check.pendingLogin);
        }
        Map<String, String> login = check.pendingLogin;
        return tryPassword(accounts.get(login.get("phone")), login.get("password"));
    }

    static synchronized GHomeWire.Reply autoLogin(Map<String, String> p) {
        Account a = byAutokey.get(p.get("autokey"));
        if (a == null) {
            return GHomeWire.error(AUTOKEY_INVALID, "登录已失效，请重新登录");
        }
        return login(a);
    }

    static synchronized GHomeWire.Reply guestLogin(Map<String, String> p) {
        String device = p.get("deviceid");
        Account a = guests.get(device);
        if (a == null) {
            a = new Account();
            a.guestId = String.valueOf(90000000 + random.nextInt(10000000));
            a.autokey = token();
            guests.put(device, a);
            byAutokey.put(a.autokey, a);
            log("guest " + a.guestId + " for device " + device);
        }
        return login(a);
    }

    // ---- rules ----

    private static GHomeWire.Reply send(String phone, boolean voice) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSend.put(phone, System.currentTimeMillis());
        log((voice ? "voice" : "sms") + " code to " + phone + ": " + code);
        return GHomeWire.ok("{}");
    }

    private static GHomeWire.Reply tryPassword(Account a, String password) {
        if (a == null || a.password == null || !a.password.equals(password)) {
            if (a != null) {
                a.failures++;
            }
            return GHomeWire.error(WRONG_PASSWORD, "手机号或密码错误");
        }
        a.failures = 0;
        return login(a);
    }

    private static GHomeWire.Reply login(Account a) {
        String ticket = token();
        byTicket.put(ticket, a);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("userid", a.userid);
        d.put("guestId", a.guestId);
        d.put("phone", a.phone);
        d.put("ticket", ticket);
        d.put("autokey", a.autokey);
        d.put("noPassword", a.guestId.isEmpty() && a.password == null ? "1" : "0");
        d.put("has_realInfo", a.realName == null ? "0" : "1");
        d.put("realInfo_status", "0");
        d.put("activation", "0");
        d.put("hasExtendAccs", 0);
        log("login " + (a.guestId.isEmpty() ? "user " + a.userid : "guest " + a.guestId) + " ticket " + ticket);
        return GHomeWire.ok(gson.toJson(d));
    }

    private static GHomeWire.Reply askCheck(int code, String message, String phone, Map<String, String> pendingLogin) {
        Check check = new Check();
        check.kind = checkType;
        check.phone = phone;
        check.pendingLogin = pendingLogin;
        String guid = token();
        check.guid = guid;
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("nextAction", "8");
        d.put("imagecodeType", check.kind);
        d.put("checkCodeGuid", guid);
        if ("2".equals(check.kind)) {
            d.put("checkCodeUrl", StandInServer.url("/v1/account/slider?guid=" + guid));
            d.put("sdg_width", "292");
            d.put("sdg_height", "218");
        } else {
            check.answer = String.format("%04d", random.nextInt(10000));
            d.put("checkCodeUrl", StandInServer.url("/v1/account/checkcode/image?guid=" + guid));
            log("image check " + guid + " for " + phone + ": " + check.answer);
        }
        checks.put(guid, check);
        return new GHomeWire.Reply(code, message, gson.toJson(d));
    }

    private static boolean passed(Check check, String imageAnswer, String sliderToken) {
        if ("2".equals(check.kind)) {
            return sliderToken != null && check.guid.equals(sliderTokens.remove(sliderToken));
        }
        return check.answer.equals(imageAnswer);
    }

    // ---- the check pages: the image of an image check, the slider page and its verification ----

    private static void image(HttpExchange ex) throws java.io.IOException {
        String answer;
        synchronized (AccountEndpoints.class) {
            Check check = checks.get(query(ex.getRequestURI(), "guid"));
            answer = check == null || check.answer == null ? null : check.answer;
        }
        if (answer == null) {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(ex, 200, "image/png", digitsPng(answer));
        }
    }

    /** The slider page; moving it to the end asks the server for a token and hands it to the app. */
    private static void slider(HttpExchange ex) throws java.io.IOException {
        URI uri = ex.getRequestURI();
        String guid = query(uri, "guid");
        if (uri.getPath().endsWith("/verify")) {
            String token = sliderToken(guid, query(uri, "pos"));
            StandInServer.reply(ex, token == null ? 403 : 200, "text/plain",
                    token == null ? new byte[0] : token.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + "<p>请将滑块拖到最右边</p><input id=\"s\" type=\"range\" min=\"0\" max=\"100\" value=\"0\""
                + " onchange=\"done(this.value)\"><script>function done(v){var x=new XMLHttpRequest();"
                + "x.open('GET','/v1/account/slider/verify?guid=" + guid + "&pos='+v,false);x.send();"
                + "if(x.status==200){VALIDATE.quickValidateResult(x.responseText);}}</script></body></html>";
        StandInServer.reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A token for a slider moved to the end (position 100), or null. */
    public static synchronized String sliderToken(String guid, String position) {
        Check check = checks.get(guid);
        if (check == null || !"2".equals(check.kind) || !"100".equals(position)) {
            return null;
        }
        String token = token();
        sliderTokens.put(token, guid);
        return token;
    }

    private static String query(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** A PNG of the digits drawn as seven-segment figures, dark on light grey. */
    static byte[] digitsPng(String digits) throws java.io.IOException {
        final int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(10 + 22 * digits.length(), 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int segments = 0, cx = x - 8, cy = y - 6;
                int index = cx < 0 ? -1 : cx / 22;
                if (index >= 0 && index < digits.length()) {
                    segments = segs[digits.charAt(index) - '0'];
                    cx -= index * 22;
                }
                boolean ink = index >= 0 && index < digits.length() && cx < 16 && cy >= 0 && cy < 28
                        && (((segments & 1) != 0 && cy < 3) || ((segments & 8) != 0 && cy >= 25)
                        || ((segments & 64) != 0 && cy >= 13 && cy < 16)
                        || ((segments & 32) != 0 && cx < 3 && cy < 15) || ((segments & 2) != 0 && cx >= 13 && cy < 15)
                        || ((segments & 16) != 0 && cx < 3 && cy >= 13) || ((segments & 4) != 0 && cx >= 13 && cy >= 13));
                image.setRGB(x, y, ink ? 0x303030 : 0xE0E0E0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static void log(String line) {
        LOG.add(line);
        System.out.println("[stand-in account] " + line);
    }
}
