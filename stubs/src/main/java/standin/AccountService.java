/*
 * Each request's query and form body are merged into one parameter map, then answered under this
 * object's lock from accounts, codes and orders held only in memory; every reply goes out as HTTP
 * 200, so a failure shows only as code "1" in its JSON.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's account service (maps/sdk_core.md §6), not the real one: a small HTTP
 * server on loopback that answers every path the SDK's requests post to. Accounts, SMS codes, roles,
 * invitations, orders and pre-registration rewards given are kept in memory, so each answer comes
 * from what was sent before.
 * No signature check, no storage. Replies are {"code":"0"|"1","message":…,"data":{…}}.
 */
public class AccountService {

    /** One account: visitor, member, phone (keyed "+area phone") or social (keyed "social<type>:id"). */
    static class Account {
        String uid, name, password, type, mail = "", areaCode = "", phone = "";
        long ctime = System.currentTimeMillis() / 1000;
        int overTime = 3; // visitor logins left
        String invitedBy;
        final List<String> invitees = new ArrayList<>();
        final Map<String, String> roles = new HashMap<>(); // role_id -> level
    }

    /** An order from api/charge/google, settled by notify/googlePay/callback. */
    static class Order {
        String id, uid, productId, money;
        boolean paid;
    }

    /** The Play product of the pre-registration reward, named in the init config. */
    public static final String PRE_REGISTER_PID = "pre_register_gift";

    private HttpServer server;
    private String baseUrl;
    private int nextUid = 1000;
    private String csrfToken = "default";
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> giftsGiven = new HashSet<>();

    /** Starts on a free loopback port; returns the base URL (ending in "/") to give the SDK. */
    public synchronized String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + server.getAddress().getPort() + "/";
        System.out.println("[standin] account service at " + baseUrl);
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring(1);
        String reply, type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("page/")) {
                reply = "<html><body><h1>" + path + "</h1></body></html>";
                type = "text/html; charset=utf-8";
            } else {
                reply = answer(path, p).toString();
            }
        }
        System.out.println("[standin] " + path + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        Account a;
        switch (path) {
            case "api/init/config":
                csrfToken = UUID.randomUUID().toString();
                JsonObject init = new JsonObject();
                init.addProperty("csrftoken", csrfToken);
                init.addProperty("floatwin_status", 1);
                init.add("top_country_code", array(code("86"), code("852")));
                JsonArray others = new JsonArray();
                others.add("Google");
                others.add("Facebook");
                others.add("Twitter");
                init.add("other_login", others);
                init.addProperty("and_review_url", baseUrl + "page/review.html");
                init.addProperty("contact_us_url", baseUrl + "page/contact_us.html");
                JsonObject adjust = new JsonObject();
                // Each event token is made up from the event name's hash ("adj" and up to three
                // hex digits) instead of a token set up for the app.
                for (String event : new String[]{"registration", "initiated_checkout", "finish_purchase", "in_app_purchase", "next_day_login", "nextday_login", "Complete Registration"}) {
                    adjust.addProperty(event, "adj" + Integer.toHexString(event.hashCode() & 0xfff));
                }
                init.add("adjust_config", adjust);
                init.addProperty("pre_register_pid", PRE_REGISTER_PID);
                return ok(init);
            case "api/active/reportData":
                if (!"active".equals(p.get("ac")) || !csrfToken.equals(p.get("csrftoken"))) {
                    return fail("unknown activation: ac or csrftoken does not match the init config");
                }
                return ok(new JsonObject());
            case "api/visitor/login":
                if (empty(p.get("plat_user_name"))) {
                    a = create("visitor", null);
                    a.name = "visitor_" + a.uid;
                    a.password = UUID.randomUUID().toString().replace("-", "");
                    accounts.put(a.name, a);
                } else {
                    a = accounts.get(p.get("plat_user_name"));
                    if (a == null || !"visitor".equals(a.type) || !a.password.equals(p.get("password"))) {
                        return fail("visitor account not found");
                    }
                    a.overTime = Math.max(0, a.overTime - 1);
                }
                JsonObject v = new JsonObject();
                v.addProperty("login_time", System.currentTimeMillis() / 1000);
                v.addProperty("plat_user_name", a.name);
                v.addProperty("token", UUID.randomUUID().toString());
                v.addProperty("uid", Integer.parseInt(a.uid));
                v.addProperty("over_time", a.overTime);
                v.addProperty("game_id", p.get("game_id"));
                v.addProperty("ctime", a.ctime);
                v.addProperty("password", a.password);
                return ok(v);
            case "api/user/register":
            case "api/visitor/becomeMember":
                if (accounts.containsKey(p.get("plat_user_name"))) {
                    return fail("account already exists");
                }
                a = byUid.get(p.get("uid"));
                if (a != null && "visitor".equals(a.type)) {
                    accounts.remove(a.name);
                } else if (path.endsWith("becomeMember")) {
                    return fail("visitor account not found");
                } else {
                    a = create("member", null);
                }
                a.type = "member";
                a.name = p.get("plat_user_name");
                a.password = p.get("password");
                a.mail = p.getOrDefault("mail_addr", "");
                accounts.put(a.name, a);
                return ok(login(a, p));
            case "api/user/login":
            case "api/phone/login":
                a = find(p);
                if (a == null) {
                    return fail("account not found");
                }
                return a.password.equals(p.get("password")) ? ok(login(a, p)) : fail("wrong password");
            case "api/social/login":
                String key = "social" + p.get("login_type") + ":" + p.get("plat_user_name");
                a = accounts.get(key);
                if (a == null) {
                    a = create("social", key);
                    a.name = p.get("plat_user_name");
                }
                if (!empty(p.get("mail_addr"))) {
                    a.mail = p.get("mail_addr");
                }
                return ok(login(a, p));
            case "api/user/checkAccount":
                JsonObject check = new JsonObject();
                check.addProperty("result", find(p) != null);
                return ok(check);
            case "api/phone/sendSms":
                // No SMS is sent: the six-digit code (100000 to 999999) comes back in sms_code,
                // and register accepts it for 300 seconds.
                String code = String.valueOf(100000 + (int) (Math.random() * 900000));
                String smsKey = "+" + p.get("area_code") + " " + p.get("phone");
                smsCodes.put(smsKey, code);
                smsExpiry.put(smsKey, System.currentTimeMillis() + 300 * 1000L);
                JsonObject sms = new JsonObject();
                sms.addProperty("message", "sms sent");
                sms.addProperty("ttl", "60");
                sms.addProperty("expire", "300");
                sms.addProperty("type", p.get("action"));
                sms.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
                sms.addProperty("phone", p.get("phone"));
                sms.addProperty("area_code", p.get("area_code"));
                sms.addProperty("sms_code", code);
                return ok(sms);
            case "api/phone/register":
                String phoneKey = "+" + p.get("area_code") + " " + p.get("phone");
                if (accounts.containsKey(phoneKey)) {
                    return fail("phone already registered");
                }
                // A code stays good until a register with it succeeds or it expires; a wrong try leaves it.
                boolean live = System.currentTimeMillis() < smsExpiry.getOrDefault(phoneKey, 0L);
                if (empty(p.get("sms_code")) || !live || !p.get("sms_code").equals(smsCodes.get(phoneKey))) {
                    return fail("wrong sms code");
                }
                smsCodes.remove(phoneKey);
                a = byUid.get(p.get("uid"));
                if (a != null && "visitor".equals(a.type)) {
                    accounts.remove(a.name);
                    accounts.put(phoneKey, a);
                } else {
                    a = create("phone", phoneKey);
                }
                a.type = "phone";
                a.name = p.get("phone");
                a.phone = p.get("phone");
                a.areaCode = p.get("area_code");
                a.password = p.get("password");
                JsonObject reg = login(a, p);
                reg.addProperty("channel_id", p.get("channel_id"));
                return ok(reg);
            case "api/user/findPassword":
                a = find(p);
                if (a == null) {
                    return fail("account not found");
                }
                boolean byMail = "email".equals(p.get("type"));
                if (empty(byMail ? a.mail : a.phone)) {
                    return fail(byMail ? "no e-mail bound to this account" : "no phone bound to this account");
                }
                // The new password replaces the old one; the message names it, as the mail or SMS would.
                String fresh = UUID.randomUUID().toString().substring(0, 8);
                a.password = md5(fresh);
                return ok(new JsonObject(), "a new password was sent to " + (byMail ? a.mail : "+" + a.areaCode + " " + a.phone) + ": " + fresh);
            case "api/user/changePassword":
            case "api/user/bindEmail":
                a = find(p);
                boolean change = path.endsWith("changePassword");
                if (a == null || !a.password.equals(p.get(change ? "old_password" : "password"))) {
                    return fail("wrong account or password");
                }
                if (change) {
                    a.password = p.get("new_password");
                } else {
                    a.mail = p.get("mail_addr");
                }
                JsonObject done = new JsonObject();
                done.addProperty("result", true);
                return ok(done);
            default:
                break;
        }
        // The rest are made for the logged-in account, named by uid and plat_user_name.
        a = byUid.get(p.get("uid"));
        if (a == null || !a.name.equals(p.get("plat_user_name"))) {
            return fail("not logged in");
        }
        JsonObject d = new JsonObject();
        switch (path) {
            case "api/phone/getBindPhoneStatus":
                d.addProperty("bind_phone", empty(a.phone) ? "0" : "1");
                return ok(d);
            case "api/role/report":
                if (empty(p.get("role_id")) || empty(p.get("ac"))) {
                    return fail("role_id and ac are required");
                }
                a.roles.put(p.get("role_id"), p.get("level"));
                return ok(d);
            case "api/FacePicture/FaceSwitch":
                boolean known = a.roles.containsKey(p.get("role_id"));
                d.addProperty("face_status", known ? "1" : "0");
                d.addProperty("btn_status", known ? "1" : "0");
                d.addProperty("num", a.roles.size());
                return ok(d);
            case "api/invitation/getCode":
                d.addProperty("code", "INV" + a.uid);
                return ok(d);
            case "api/invitation/bindInvitation":
                Account inviter = byUid.get(String.valueOf(p.get("code")).replaceFirst("^INV", ""));
                if (inviter == null || inviter == a || a.invitedBy != null) {
                    return fail("invitation code cannot be bound");
                }
                a.invitedBy = inviter.uid;
                inviter.invitees.add(a.uid);
                d.addProperty("result", true);
                return ok(d);
            case "api/invitation/statistic":
                BigDecimal amount = BigDecimal.ZERO;
                for (Order o : orders.values()) {
                    if (o.paid && a.invitees.contains(o.uid)) {
                        amount = amount.add(new BigDecimal(o.money));
                    }
                }
                d.addProperty("total_people", String.valueOf(a.invitees.size()));
                d.addProperty("total_amount", amount.toPlainString());
                return ok(d);
            case "api/charge/google":
                if ("visitor".equals(a.type) || empty(p.get("product_id")) || empty(p.get("money"))) {
                    return fail("order refused");
                }
                Order o = new Order();
                o.id = "GP" + System.currentTimeMillis() + orders.size();
                o.uid = a.uid;
                o.productId = p.get("product_id");
                o.money = new BigDecimal(p.get("money")).toPlainString();
                orders.put(o.id, o);
                d.addProperty("order", o.id);
                d.addProperty("money", o.money);
                d.addProperty("product_id", o.productId);
                d.addProperty("item_desc", p.get("item_desc"));
                d.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
                d.addProperty("uid", a.uid);
                d.addProperty("ext", p.get("ext"));
                d.addProperty("ext2", "");
                return ok(d);
            case "notify/googlePay/callback":
                if (PRE_REGISTER_PID.equals(p.get("productId"))) {
                    // The pre-registration reward has no order: it is given once per account.
                    if (!giftsGiven.add(a.uid)) {
                        return fail("pre-registration reward already given");
                    }
                    d.addProperty("productId", PRE_REGISTER_PID);
                    d.addProperty("purchaceToken", p.get("purchaceToken"));
                    return ok(d);
                }
                // purchaceToken is only echoed back; no purchase is checked with Google Play, so
                // any token settles a matching unpaid order.
                Order paid = orders.get(p.get("order"));
                if (paid == null || paid.paid || !paid.uid.equals(a.uid) || !paid.productId.equals(p.get("productId"))) {
                    return fail("order not found or already settled");
                }
                paid.paid = true;
                d.addProperty("productId", paid.productId);
                d.addProperty("purchaceToken", p.get("purchaceToken"));
                return ok(d);
            default:
                return fail("unknown path " + path);
        }
    }

    /** The account a request names: a phone account by area_code and phone, else by name. */
    private Account find(Map<String, String> p) {
        boolean phone = "phoneuser".equals(p.get("type")) || "2".equals(p.get("login_type"));
        String name = p.containsKey("phone") ? p.get("phone") : p.get("plat_user_name");
        return accounts.get(phone ? "+" + p.get("area_code") + " " + name : name);
    }

    private Account create(String type, String key) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        byUid.put(a.uid, a);
        if (key != null) {
            accounts.put(key, a);
        }
        return a;
    }

    private static JsonObject login(Account a, Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.addProperty("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("token", UUID.randomUUID().toString());
        d.addProperty("plat_user_name", a.name);
        d.addProperty("uid", a.uid);
        d.addProperty("ctime", String.valueOf(a.ctime));
        d.addProperty("game_id", p.get("game_id"));
        return d;
    }

    private static JsonObject code(String dial) {
        JsonObject c = new JsonObject();
        c.addProperty("code", dial);
        return c;
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonObject ok(JsonObject data) {
        return ok(data, "success");
    }

    private static JsonObject ok(JsonObject data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("message", message);
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "1");
        r.addProperty("message", message);
        return r;
    }

    /** As the SDK sends passwords: md5, lower-case hex. */
    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parse(String form, Map<String, String> into) {
        if (empty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
