package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the account server's endpoints of the later login steps (not rebuilt): setting a
 * password, the real name, activation codes, extend accounts ("phone#n", chosen after the master
 * logs in), guest upgrade (phone auth, then bind), third-party and Daoyu ticket logins. It works on
 * {@link AccountEndpoints}' accounts and wraps their logins to add what the game asks of an account
 * ({@link #realNameAtLogin} ... {@link #activationNeeded}) and to note who is logged in on the
 * secure session: set password, real name and activation act on the session's account.
 * A guest bound to a phone that was registered by that very auth becomes the phone's account;
 * bound to an older account it becomes one of its extend accounts, named by the player.
 * Third-party tickets are taken as the identity they stand for (their issuers are not asked).
 */
public final class AccountPart2Endpoints {

    public static final int NOT_LOGGED_IN = 40;
    public static final int BAD_PASSWORD = 41;
    public static final int BAD_ID = 42;
    public static final int BAD_ACTIVATION = 43;
    public static final int NO_EXTEND_ACC = 44;
    public static final int BAD_TICKET = 45;

    /** The game's settings: the real name asked (forced) at login, at pay; activation codes. */
    public static volatile boolean realNameAtLogin, realNameForcedAtLogin, realNameAtPay, realNameForcedAtPay;
    public static volatile boolean activationNeeded;

    private static final Gson GSON = new Gson();
    private static final Type MAP = new TypeToken<LinkedHashMap<String, Object>>() { }.getType();
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, AccountEndpoints.Account> sessions = new HashMap<>();
    private static final Map<String, AccountEndpoints.Account> tickets = new HashMap<>();
    private static final Map<String, AccountEndpoints.Account> guests = new HashMap<>();
    private static final Map<String, AccountEndpoints.Account> thirdParty = new HashMap<>();
    private static final Map<AccountEndpoints.Account, List<AccountEndpoints.Account>> extendAccs = new HashMap<>();
    private static final Map<AccountEndpoints.Account, AccountEndpoints.Account> masters = new HashMap<>();
    private static final Map<AccountEndpoints.Account, String> descs = new HashMap<>();
    private static final Set<AccountEndpoints.Account> activated = new HashSet<>();
    private static final Set<AccountEndpoints.Account> fresh = new HashSet<>();
    private static final Set<String> activationCodes = new HashSet<>();

    private AccountPart2Endpoints() {
    }

    /** Routes these endpoints over a fresh {@link AccountEndpoints#install()}, settings off. */
    public static synchronized void install() {
        AccountEndpoints.install();
        for (Map<?, ?> m : List.of(sessions, tickets, guests, thirdParty, extendAccs, masters, descs)) {
            m.clear();
        }
        activated.clear();
        fresh.clear();
        activationCodes.clear();
        realNameAtLogin = realNameForcedAtLogin = realNameAtPay = realNameForcedAtPay = activationNeeded = false;
        GHomeWire.secure("/v1/account/smsLogin", loginOf(AccountEndpoints::smsLogin));
        GHomeWire.secure("/v1/account/login", loginOf(AccountEndpoints::passwordLogin));
        GHomeWire.secure("/v1/account/checkCodeLogin", loginOf(AccountEndpoints::checkAndLogin));
        GHomeWire.secure("/v1/account/loginauto", loginOf(AccountEndpoints::autoLogin));
        GHomeWire.secure("/v1/account/guestLogin", loginOf(AccountEndpoints::guestLogin));
        GHomeWire.secure("/v1/account/smsAuth", AccountPart2Endpoints::smsAuth);
        GHomeWire.secure("/v1/account/pwdAuth", AccountEndpoints::passwordLogin);
        GHomeWire.secure("/v1/account/checkCodeAuth", AccountEndpoints::checkAndLogin);
        GHomeWire.secure("/v1/account/setAccPassword", AccountPart2Endpoints::setPassword);
        GHomeWire.secure("/v1/account/fillRealInfo", AccountPart2Endpoints::fillRealInfo);
        GHomeWire.secure("/v1/account/activation", AccountPart2Endpoints::activate);
        GHomeWire.secure("/v1/account/queryExtendAcc", AccountPart2Endpoints::queryExtendAcc);
        GHomeWire.secure("/v1/account/extendAccLogin", AccountPart2Endpoints::extendAccLogin);
        GHomeWire.secure("/v1/account/guestUpgradeLogin", AccountPart2Endpoints::guestUpgrade);
        GHomeWire.secure("/v1/account/thirdAccountTicketLogin",
                p -> thirdLogin(p.get("company_id"), p.get("third_ticket")));
        GHomeWire.secure("/v1/account/daoyuTicketLogin", p -> thirdLogin("998", p.get("daoyu_ticket")));
    }

    /** A new activation code (printed to the log), good for one account. */
    public static synchronized String issueActivationCode() {
        String code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase();
        activationCodes.add(code);
        log("activation code " + code);
        return code;
    }

    /** An extend account of the master, described as desc. */
    public static synchronized AccountEndpoints.Account addExtendAccount(AccountEndpoints.Account master, String desc) {
        List<AccountEndpoints.Account> list = extendAccs.computeIfAbsent(master, k -> new ArrayList<>());
        AccountEndpoints.Account a = AccountEndpoints.addAccount(master.phone + "#" + (list.size() + 1), null);
        list.add(a);
        masters.put(a, master);
        descs.put(a, desc);
        return a;
    }

    public static synchronized List<AccountEndpoints.Account> extendAccounts(AccountEndpoints.Account master) {
        return new ArrayList<>(extendAccs.getOrDefault(master, List.of()));
    }

    // ---- endpoints ----

    private static GHomeWire.Endpoint loginOf(GHomeWire.Endpoint theirs) {
        return p -> {
            GHomeWire.Reply r = theirs.answer(p);
            if (r.code != 0) {
                return r;
            }
            Map<String, Object> d = GSON.fromJson(r.data, MAP);
            synchronized (AccountPart2Endpoints.class) {
                AccountEndpoints.Account a = account((String) d.get("ticket"));
                return a == null ? r : GHomeWire.ok(GSON.toJson(loggedIn(a, d, true)));
            }
        };
    }

    static synchronized GHomeWire.Reply smsAuth(Map<String, String> p) {
        boolean known = AccountEndpoints.account(p.get("phone")) != null;
        GHomeWire.Reply r = AccountEndpoints.smsLogin(p);
        if (r.code == 0 && !known) {
            fresh.add(AccountEndpoints.account(p.get("phone")));
        }
        return r;
    }

    static synchronized GHomeWire.Reply setPassword(Map<String, String> p) {
        String ticket = p.get("authticket");
        AccountEndpoints.Account a = ticket == null ? sessions.get(GHomeWire.session()) : account(ticket);
        if (a == null) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return GHomeWire.error(BAD_PASSWORD, "密码须为6-20位");
        }
        a.password = password;
        a.failures = 0;
        log("password set for " + a.phone);
        return GHomeWire.ok("{}");
    }

    static synchronized GHomeWire.Reply fillRealInfo(Map<String, String> p) {
        AccountEndpoints.Account a = sessions.get(GHomeWire.session());
        if (a == null) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        String name = p.getOrDefault("name", "");
        if (name.length() < 2 || !idNumberValid(p.getOrDefault("idcard", ""))) {
            return GHomeWire.error(BAD_ID, "姓名或身份证号码有误");
        }
        a.realName = name;
        log("real name of " + a.userid + a.guestId + ": " + name);
        return GHomeWire.ok("{}");
    }

    static synchronized GHomeWire.Reply activate(Map<String, String> p) {
        AccountEndpoints.Account a = sessions.get(GHomeWire.session());
        if (a == null) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        if (!activationCodes.remove(p.getOrDefault("activation", "").toUpperCase())) {
            return GHomeWire.error(BAD_ACTIVATION, "激活码无效");
        }
        activated.add(a);
        return GHomeWire.ok("{}");
    }

    static synchronized GHomeWire.Reply queryExtendAcc(Map<String, String> p) {
        AccountEndpoints.Account a = sessions.get(GHomeWire.session());
        if (a == null || !a.userid.equals(p.get("userid"))) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (AccountEndpoints.Account e : extendAccs.getOrDefault(a, List.of())) {
            list.add(Map.of("accid", e.userid, "accname", e.phone, "accdesc", descs.get(e)));
        }
        return GHomeWire.ok(GSON.toJson(Map.of("result", 0, "extendAccs", list,
                "masterAcc", Map.of("userid", a.userid, "username", a.phone))));
    }

    /** Logs in as the master logged in on the session, or as one of its extend accounts. */
    static synchronized GHomeWire.Reply extendAccLogin(Map<String, String> p) {
        AccountEndpoints.Account a = sessions.get(GHomeWire.session());
        AccountEndpoints.Account master = a == null ? null : masters.getOrDefault(a, a);
        String name = p.getOrDefault("phone", "");
        if (master == null) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        if (master.phone.equals(name)) {
            return login(master, false);
        }
        for (AccountEndpoints.Account e : extendAccs.getOrDefault(master, List.of())) {
            if (e.phone.equals(name)) {
                return login(e, false);
            }
        }
        return GHomeWire.error(NO_EXTEND_ACC, "帐号不存在");
    }

    static synchronized GHomeWire.Reply guestUpgrade(Map<String, String> p) {
        AccountEndpoints.Account owner = account(p.get("upgrade_ticket"));
        AccountEndpoints.Account guest = guests.get(p.get("guestid"));
        if (owner == null || guest == null) {
            return GHomeWire.error(NOT_LOGGED_IN, "请先登录");
        }
        if (fresh.remove(owner)) {
            guests.remove(guest.guestId);
            owner.realName = owner.realName == null ? guest.realName : owner.realName;
            log("guest " + guest.guestId + " bound to " + owner.phone);
            return login(owner, false);
        }
        String desc = p.get("subdesc");
        int n = extendAccs.getOrDefault(owner, List.of()).size() + 1;
        if (desc == null || desc.isEmpty()) {
            return GHomeWire.ok(GSON.toJson(Map.of("nextAction", "1", "phone", owner.phone,
                    "subName", owner.phone + "#" + n, "subDesc", "小号" + n)));
        }
        guests.remove(guest.guestId);
        AccountEndpoints.Account e = addExtendAccount(owner, desc);
        e.realName = guest.realName;
        log("guest " + guest.guestId + " bound to " + e.phone + " (" + desc + ")");
        return login(e, false);
    }

    static synchronized GHomeWire.Reply thirdLogin(String company, String ticket) {
        if (company == null || ticket == null || ticket.isEmpty()) {
            return GHomeWire.error(BAD_TICKET, "授权失败，请重试");
        }
        AccountEndpoints.Account a = thirdParty.get(company + ":" + ticket);
        if (a == null) {
            a = AccountEndpoints.addAccount("", null);
            thirdParty.put(company + ":" + ticket, a);
            log("registered " + company + " user as " + a.userid);
        }
        return login(a, true);
    }

    // ---- rules ----

    private static AccountEndpoints.Account account(String ticket) {
        AccountEndpoints.Account a = tickets.get(ticket);
        return a != null ? a : AccountEndpoints.accountOfTicket(ticket);
    }

    private static GHomeWire.Reply login(AccountEndpoints.Account a, boolean offerExtendAccs) {
        String ticket = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        tickets.put(ticket, a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userid", a.userid);
        d.put("guestId", a.guestId);
        d.put("phone", a.phone);
        d.put("ticket", ticket);
        d.put("autokey", a.autokey);
        return GHomeWire.ok(GSON.toJson(loggedIn(a, d, offerExtendAccs)));
    }

    /** Notes the session's account and tells what the game still asks of it. */
    private static Map<String, Object> loggedIn(AccountEndpoints.Account a, Map<String, Object> d, boolean offerExtendAccs) {
        sessions.put(GHomeWire.session(), a);
        fresh.remove(a);
        if (!a.guestId.isEmpty()) {
            guests.put(a.guestId, a);
        }
        boolean ownPassword = !masters.containsKey(a) && !thirdParty.containsValue(a) && a.guestId.isEmpty();
        d.put("noPassword", ownPassword && a.password == null ? "1" : "0");
        d.put("has_realInfo", a.realName == null ? "0" : "1");
        d.put("realInfo_status", realNameAtLogin ? "1" : "0");
        d.put("realInfo_force", realNameForcedAtLogin ? "1" : "0");
        d.put("realInfo_status_pay", realNameAtPay ? "1" : "0");
        d.put("realInfo_force_pay", realNameForcedAtPay ? "1" : "0");
        d.put("activation", activationNeeded && !activated.contains(a) ? "1" : "0");
        d.put("hasExtendAccs", offerExtendAccs ? extendAccs.getOrDefault(a, List.of()).size() : 0);
        return d;
    }

    /** An 18-character resident ID number with its ISO 7064 MOD 11-2 check character. */
    static boolean idNumberValid(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void log(String line) {
        AccountEndpoints.LOG.add(line);
        System.out.println("[stand-in account] " + line);
    }
}
