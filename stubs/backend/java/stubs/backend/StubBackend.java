/* Stand-in for the SDK's backend (a sign-in and billing service that cannot be had here); see the class comment. */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's backend, a sign-in and billing service that cannot be had here. A small
 * HTTP server on 127.0.0.1 that answers every request type the built SDK sends
 * (POST /api/a?r=...), from the request and its own memory: the accounts it registered, the SMS
 * codes it issued (each taken once), the tokens phone logins remember, password changes, phone
 * bindings, real-name data, roles, gift bags, coupons (applied to the orders that use them),
 * exchange codes, notices, the orders it created, and the WeChat sign-in codes it trades for the
 * open ids they were issued for. Orders stay unpaid. It also serves the small pages the SDK opens
 * (agreements, notices, forum, H5 pay) and a file for the app update.
 */
public class StubBackend {
    public static final int OK = 0;
    public static final int FAIL = -1;

    /** An account of the stand-in. */
    public static class Account {
        public final String uid;
        public final String name;
        public String password;
        public final int userType;
        public String phone = "";
        public String realName = "";
        public String idCard = "";
        public String token = "";
        /** The third-party token (TapTap, WeChat...) of its last sign-in, as received. */
        public String thirdToken = "";
        /** The 32-character token a phone login answers, for the device to log in with later. */
        public String rememberToken = "";
        public int giftCoins = 100;
        public final Set<String> claimedGiftBags = new HashSet<>();
        public final Set<String> usedCodes = new HashSet<>();
        public long onlineSeconds = 0;

        Account(String uid, String name, String password, int userType) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.userType = userType;
        }
    }

    /** An order the stand-in created. Nothing in the stand-in ever pays it. */
    public static class Order {
        public final String id;
        public final String uid;
        /** What the order costs, its coupon applied. */
        public final double amount;
        public final int paymentId;
        /** The coupon applied to the order, "" for none. */
        public final String couponId;
        public boolean paid = false;

        Order(String id, String uid, double amount, int paymentId, String couponId) {
            this.id = id;
            this.uid = uid;
            this.amount = amount;
            this.paymentId = paymentId;
            this.couponId = couponId;
        }
    }

    /** A coupon the player holds: usable on orders of at least minAmount while count > 0. */
    public static class Coupon {
        public final String id;
        public final String name;
        public final double amount;
        public final double minAmount;
        public int count;

        public Coupon(String id, String name, double amount, double minAmount, int count) {
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.minAmount = minAmount;
            this.count = count;
        }
    }

    // What the stand-in keeps.
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** Every SMS the stand-in "sent", as "phone type code". */
    public final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
    /** The request types received, in order. */
    public final List<Integer> requests = Collections.synchronizedList(new ArrayList<Integer>());
    /** Quit requests, pay reports and role reports, as received. */
    public final List<JSONObject> quits = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> payReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());

    // How it is set up; tests and the example change these before the SDK asks.
    /** The game ids it knows; init from any other game is refused. */
    public final Set<String> games = new HashSet<>(Collections.singleton("1001"));
    /** The message that refusal carries. */
    public String gameRefusal = "游戏未登记";
    public String tryPlayToken = "try-play";
    public int captchaLevel = 0;
    public long onlineIntervalMs = 60000;
    /** Seconds of play after which the online-time beat answers a limit (0: no limit). */
    public long onlineLimitSeconds = 0;
    /** A limit or notice (type, content) every login answers with; type 0 for none. */
    public int loginLimitType = 0;
    public String loginLimitContent = "";
    public String loginNotice = "";
    /** The notice page the init reply names for after a login whose reply carries none. */
    public String initNotice = "";
    public String updateUrl = "";
    /** The size of the file it serves under /download/. */
    public int downloadSize = 16 * 1024;
    public int updateType = 1;
    public boolean ratingPrompt = false;
    public int giftBagSwitch = 1;
    public String bbsUrl = "";
    public int walletSwitch = 1;
    public int activityGiftSwitch = 1;
    public int noticeSwitch = 1;
    public String tapAppId = "";
    /** The pay channels it lists, and the one it picks for the game (0: the user picks). */
    public final List<Integer> payChannels = new ArrayList<>(java.util.Arrays.asList(14, 20, 22));
    public int presetChannel = 0;
    /** The player's coupons: the pay list offers them, the wallet lists them, orders use them up. */
    public final List<Coupon> payCoupons = new ArrayList<>(java.util.Arrays.asList(
            new Coupon("c1", "满6减1", 1, 6, 1), new Coupon("c2", "满30减5", 5, 30, 1)));
    /** Orders above this amount get a fee-limit notice with the pay list (0: none). */
    public double feeLimit = 0;
    /** How often the SDK is told to ask again about its open orders. */
    public long orderSyncIntervalMs = 60000;
    public final Map<String, String> exchangeCodes = new LinkedHashMap<>();
    /** The WeChat sign-in codes it knows and the open id each was issued for; each is taken once. */
    public final Map<String, String> weChatCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** The request types that need a logged-in session. */
    private static final Set<Integer> USER_REQUESTS = new HashSet<>(java.util.Arrays.asList(
            10, 11, 41, 43, 44, 45, 46, 47, 51, 52, 62));

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> issuedCodes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private HttpServer server;

    public StubBackend() {
        exchangeCodes.put("WELCOME2024", "新手礼包：钻石x100");
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public StubBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The host to give the SDK, e.g. http://127.0.0.1:40123. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (uri.getPath().startsWith("/api/")) {
                int r = Integer.parseInt(query(uri, "r"));
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                requests.add(r);
                out = handle(r, body).toString().getBytes(StandardCharsets.UTF_8);
            } else if (uri.getPath().startsWith("/download/")) {
                type = "application/octet-stream";
                // The update file is only random bytes, downloadSize long (16 KiB unless changed),
                // so a download here tests transfer and size alone, unlike a real update file,
                // which holds an installable package.
                out = new byte[downloadSize];
                random.nextBytes(out);
            } else {
                type = "text/html; charset=utf-8";
                out = ("<html><body><h3>" + uri.getPath() + "</h3>" + payLinks(uri.getPath())
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Answers one request of type r. */
    public synchronized JSONObject handle(int r, JSONObject body) throws JSONException {
        JSONObject common = body.optJSONObject("common");
        Account user = common == null ? null : sessionUser(common.optString("uid"), common.optString("token"));
        if (user == null && USER_REQUESTS.contains(r)) {
            return reply(FAIL, "请先登录");
        }
        switch (r) {
            case 1: return gameLogin(common);
            case 2: return reply(OK, "").put("GenerateAccountResp", new JSONObject().put("a", newName("sdk")));
            case 3: return login(body);
            case 4: return register(body);
            case 5: return oneKey(body);
            case 6: return verifyCode(body);
            case 7: return modifyPassword(body);
            case 8: return bindPhone(body, user);
            case 9: quits.add(body); return reply(OK, "");
            case 10: return role(body);
            case 11: return realName(body, user);
            case 12: return findPassword(body);
            case 40: return giftCenter();
            case 41: return giftExchange(body, user);
            case 43: return reply(OK, "").put("GiftBagBalanceResp", new JSONObject().put("a", user.giftCoins));
            case 44: return activityGiftBags(user);
            case 45: return claimGiftBag(body, user);
            case 46: return coupons(body, user);
            case 47: return exchangeCode(body, user);
            case 51: return payList(body);
            case 52: return charge(body, user);
            case 53: payReports.add(body); return reply(OK, "");
            case 54: return chargeResult(body);
            case 62: return onlineTime(user);
            case 64: return notices();
            default: return reply(FAIL, "unknown request " + r);
        }
    }

    // ---- account requests ----

    private JSONObject gameLogin(JSONObject common) throws JSONException {
        if (common == null || !games.contains(common.optString("appId"))) {
            return reply(FAIL, gameRefusal);
        }
        JSONObject service = new JSONObject().put("a", "800800").put("b", "400-800-8000")
                .put("c", "10690000").put("d", "客服").put("e", "9:00-21:00").put("f", "12");
        JSONObject settings = new JSONObject().put("a", onlineIntervalMs).put("b", captchaLevel)
                .put("c", host() + "/captcha").put("d", "").put("e", tryPlayToken)
                .put("f", host() + "/page/agreement").put("g", host() + "/page/privacy").put("h", 1)
                .put("i", bbsUrl).put("j", giftBagSwitch).put("k", 0).put("l", 1)
                .put("m", walletSwitch).put("n", activityGiftSwitch).put("o", noticeSwitch).put("p", service)
                .put("q", initNotice);
        JSONObject reply = reply(OK, "").put("GameLoginResp", settings);
        if (!tapAppId.isEmpty()) {
            reply.put("a", new JSONObject().put("a", tapAppId).put("b", "tap-key").put("c", host()));
        }
        return reply;
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String name = body.optString("account");
        int userType = body.optInt("userType", 1);
        Account account;
        if (userType == 1 || userType == 0) {
            account = accounts.get(name);
            if (account == null) {
                return reply(FAIL, "账号不存在");
            }
            if (!account.password.equals(body.optString("password"))) {
                return reply(FAIL, "账号或密码错误");
            }
        } else if (userType == 2) {
            account = byPhone(name);
            String code = body.optString("code");
            if (!code.isEmpty()) {
                if (!takeCode(name, "3", code)) {
                    return reply(FAIL, "验证码错误或已失效");
                }
                if (account == null) {
                    account = add(new Account(newUid(), name, hex(4), 2));
                    account.phone = name;
                }
            } else if (account == null || !account.password.equals(body.optString("password"))
                    && (account.rememberToken.isEmpty() || !account.rememberToken.equals(body.optString("accessToken")))) {
                return reply(FAIL, "手机号或密码错误");
            }
            if (account.rememberToken.isEmpty()) {
                account.rememberToken = hex(16);
            }
        } else {
            JSONObject third = body.optJSONObject("third");
            String thirdId = third != null ? third.optString("userId") : name;
            if (userType == 13) {
                // WeChat's sign-in code, traded for the user it was issued to
                thirdId = weChatCodes.remove(name);
                if (thirdId == null) {
                    return reply(FAIL, "微信授权码无效");
                }
            }
            String accessToken = body.optString("accessToken");
            if (thirdId.isEmpty() || accessToken.isEmpty()) {
                return reply(FAIL, "第三方登录信息无效");
            }
            account = accounts.get(thirdId);
            if (account == null) {
                account = add(new Account(newUid(), thirdId, "", userType));
            }
            account.thirdToken = accessToken;
        }
        JSONObject result = new JSONObject().put("b", System.currentTimeMillis()).put("c", hex(8))
                .put("d", 0).put("e", "").put("f", 0).put("g", loginNotice)
                .put("m", ratingPrompt ? "<p>玩得开心吗？去给我们评个分吧</p>" : "")
                .put("n", userType == 2 ? account.rememberToken : account.phone)
                .put("p", ratingPrompt ? host() + "/page/rate" : "");
        if (!updateUrl.isEmpty()) {
            result.put("h", new JSONObject().put("a", updateUrl).put("b", "<p>新版本已发布</p>").put("c", updateType));
        }
        JSONObject reply = session(reply(OK, "登录成功"), account).put("UserLoginResp", result);
        return limit(reply);
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String name = body.optString("account");
        String password = body.optString("password");
        if (name.isEmpty() || password.length() < 6) {
            return reply(FAIL, "账号或密码不合法");
        }
        if (accounts.containsKey(name)) {
            return reply(FAIL, "账号已存在");
        }
        Account account = add(new Account(newUid(), name, password, 1));
        JSONObject result = new JSONObject().put("a", "注册成功").put("b", System.currentTimeMillis())
                .put("c", hex(8)).put("d", account.uid).put("f", 0);
        return session(reply(OK, "注册成功"), account).put("UserRegResp", result);
    }

    private JSONObject oneKey(JSONObject body) throws JSONException {
        if (!tryPlayToken.isEmpty() && !tryPlayToken.equals(body.optString("captchaToken"))
                && !body.optString("captchaToken").isEmpty()) {
            return reply(FAIL, "试玩凭证无效");
        }
        Account account = add(new Account(newUid(), newName("yk"), hex(4), 1));
        JSONObject result = new JSONObject().put("a", account.password).put("b", account.name)
                .put("c", account.uid).put("d", System.currentTimeMillis()).put("e", hex(8))
                .put("f", 0).put("g", "").put("h", hex(4));
        return session(reply(OK, ""), account).put("OneKeyGameResp", result);
    }

    private JSONObject verifyCode(JSONObject body) throws JSONException {
        String phone = body.optString("phone");
        String type = body.optString("type");
        if (!phone.matches("1[3-9][0-9]{9}")) {
            return reply(FAIL, "手机号格式不正确");
        }
        if (("2".equals(type) || "4".equals(type)) && byPhone(phone) == null) {
            return reply(FAIL, "该手机号未绑定账号");
        }
        if ("1".equals(type) && byPhone(phone) != null) {
            return reply(FAIL, "该手机号已绑定其他账号");
        }
        // No text message ever goes out here. The six-digit code (100000 to 999999) is stored in
        // issuedCodes under "phone type", added to sms and printed, so a test reads it from there
        // instead of from a phone. Sending a new code for the same phone and type replaces the
        // earlier one, and takeCode accepts it only once.
        String code = String.valueOf(100000 + random.nextInt(900000));
        issuedCodes.put(phone + " " + type, code);
        sms.add(phone + " " + type + " " + code);
        System.out.println("[stand-in] SMS to " + phone + " (type " + type + "): " + code);
        return reply(OK, "验证码已发送");
    }

    private JSONObject modifyPassword(JSONObject body) throws JSONException {
        Account account = accounts.get(body.optString("account"));
        if (account == null) {
            return reply(FAIL, "账号不存在");
        }
        if (!account.password.equals(body.optString("password"))) {
            return reply(FAIL, "原密码错误");
        }
        String newPassword = body.optString("newPassword");
        if (newPassword.length() < 6) {
            return reply(FAIL, "新密码不合法");
        }
        account.password = newPassword;
        return session(reply(OK, "密码修改成功"), account);
    }

    private JSONObject bindPhone(JSONObject body, Account user) throws JSONException {
        Account account = accounts.get(body.optString("account"));
        if (account == null) {
            account = user;
        }
        if (account == null) {
            return reply(FAIL, "账号不存在");
        }
        String phone = body.optString("phone");
        // version 4 unbinds the phone with a code of type "4"; any other binds it with a "1" code
        boolean unbind = body.optInt("version") == 4;
        if (unbind && !phone.equals(account.phone)) {
            return reply(FAIL, "该手机号未绑定此账号");
        }
        if (!takeCode(phone, unbind ? "4" : "1", body.optString("code"))) {
            return reply(FAIL, "验证码错误或已失效");
        }
        account.phone = unbind ? "" : phone;
        return session(reply(OK, unbind ? "解绑成功" : "绑定成功"), account);
    }

    private JSONObject role(JSONObject body) throws JSONException {
        roles.add(body.optJSONObject("Role"));
        return reply(OK, "");
    }

    private JSONObject realName(JSONObject body, Account user) throws JSONException {
        String name = body.optString("realName");
        String idCard = body.optString("idCard");
        if (name.isEmpty() || !idCard.matches("[0-9]{17}[0-9Xx]")) {
            return reply(FAIL, "实名信息不合法");
        }
        user.realName = name;
        user.idCard = idCard.toUpperCase();
        return session(reply(OK, "实名认证成功"), user);
    }

    private JSONObject findPassword(JSONObject body) throws JSONException {
        String phone = body.optString("phone");
        Account account = byPhone(phone);
        if (account == null) {
            return reply(FAIL, "该手机号未绑定账号");
        }
        if (!takeCode(phone, "2", body.optString("code"))) {
            return reply(FAIL, "验证码错误或已失效");
        }
        String newPassword = body.optString("newPassword");
        if (newPassword.length() < 6) {
            return reply(FAIL, "新密码不合法");
        }
        account.password = newPassword;
        return reply(OK, "密码重置成功").put("FindPasswordResp",
                new JSONObject().put("a", account.name).put("b", account.phone).put("c", ""));
    }

    private JSONObject onlineTime(Account user) throws JSONException {
        user.onlineSeconds += onlineIntervalMs / 1000;
        JSONObject reply = reply(OK, "");
        if (onlineLimitSeconds > 0 && user.onlineSeconds >= onlineLimitSeconds) {
            reply.put("type", 1).put("content", "您今日的游戏时间已用完");
        }
        return reply;
    }

    // ---- gift bags, coupons, exchange codes, notices ----

    private JSONObject giftCenter() throws JSONException {
        JSONArray gifts = new JSONArray()
                .put(new JSONObject().put("a", "g1").put("b", "金币礼包").put("c", "金币x1000").put("d", 20))
                .put(new JSONObject().put("a", "g2").put("b", "钻石礼包").put("c", "钻石x100").put("d", 80));
        return reply(OK, "").put("GiftBagCenterResp", new JSONObject().put("a", gifts));
    }

    private JSONObject giftExchange(JSONObject body, Account user) throws JSONException {
        JSONObject gift = body.optJSONObject("GiftBagExchange");
        String id = gift == null ? "" : gift.optString("a");
        int price = "g1".equals(id) ? 20 : "g2".equals(id) ? 80 : -1;
        if (price < 0) {
            return reply(FAIL, "礼包不存在");
        }
        if (user.giftCoins < price) {
            return reply(FAIL, "礼包币不足");
        }
        user.giftCoins -= price;
        return reply(OK, "兑换成功");
    }

    private JSONObject activityGiftBags(Account user) throws JSONException {
        JSONArray items = new JSONArray();
        String[][] bags = {{"a1", "新手礼包", "登录即可领取", "首次登录游戏的玩家可领取", "无门槛"},
                {"a2", "实名礼包", "完成实名认证", "完成实名认证的玩家可领取", "实名认证"}};
        for (String[] bag : bags) {
            boolean claimed = user.claimedGiftBags.contains(bag[0]);
            boolean allowed = !"a2".equals(bag[0]) || !user.realName.isEmpty();
            items.put(new JSONObject().put("a", bag[0]).put("b", bag[1]).put("c", bag[2]).put("d", bag[3])
                    .put("e", bag[4]).put("f", "").put("g", claimed ? "2" : allowed ? "1" : "0")
                    .put("h", claimed ? giftCode(user, bag[0]) : ""));
        }
        return reply(OK, "").put("ActivityGiftBagListResp", new JSONObject().put("a", items));
    }

    private JSONObject claimGiftBag(JSONObject body, Account user) throws JSONException {
        JSONObject bag = body.optJSONObject("ActivityGiftBag");
        String id = bag == null ? "" : bag.optString("a");
        if (!"a1".equals(id) && !("a2".equals(id) && !user.realName.isEmpty())) {
            return reply(FAIL, "不满足领取条件");
        }
        if (!user.claimedGiftBags.add(id)) {
            return reply(FAIL, "已领取过该礼包");
        }
        return reply(OK, "领取成功").put("ActivityGiftBag",
                new JSONObject().put("a", id).put("g", "2").put("h", giftCode(user, id)));
    }

    private String giftCode(Account user, String bag) {
        return (bag + user.uid).toUpperCase();
    }

    /** The wallet's tabs: "0" the coupons left, "1" those the user's orders used (how often), "2" none. */
    private JSONObject coupons(JSONObject body, Account user) throws JSONException {
        JSONObject request = body.optJSONObject("Coupon");
        String tab = request == null ? "0" : request.optString("f", "0");
        JSONArray items = new JSONArray();
        synchronized (payCoupons) {
            for (Coupon c : payCoupons) {
                int used = 0;
                synchronized (orders) {
                    for (Order o : orders.values()) {
                        used += o.uid.equals(user.uid) && o.couponId.equals(c.id) ? 1 : 0;
                    }
                }
                int count = "0".equals(tab) ? c.count : "1".equals(tab) ? used : 0;
                if (count > 0) {
                    items.put(coupon(c.id, c.name, c.amount, "", count));
                }
            }
        }
        return reply(OK, "").put("ActivityCouponResp", new JSONObject().put("a", "0.00")
                .put("b", host() + "/page/coupon-help").put("c", items));
    }

    private JSONObject coupon(String id, String name, double amount, String type, int count) throws JSONException {
        return new JSONObject().put("a", id).put("b", name).put("c", amount).put("d", type).put("e", count);
    }

    private JSONObject exchangeCode(JSONObject body, Account user) throws JSONException {
        JSONObject request = body.optJSONObject("ExchangeCode");
        String code = request == null ? "" : request.optString("a").trim();
        String gift = exchangeCodes.get(code);
        if (gift == null) {
            return reply(FAIL, "兑换码无效");
        }
        if (!user.usedCodes.add(code)) {
            return reply(FAIL, "兑换码已使用");
        }
        return reply(OK, "兑换成功").put("ExchangeCodeResp", new JSONObject()
                .put("a", "<font color='red'>" + code + "</font>").put("b", gift).put("c", ""));
    }

    private JSONObject notices() throws JSONException {
        JSONArray items = new JSONArray().put(new JSONObject().put("a", "维护公告").put("b", "本周四停服维护")
                .put("c", host() + "/page/notice-1").put("d", 1).put("e", 1).put("f", 1).put("g", "")
                .put("h", 1).put("i", System.currentTimeMillis()));
        return reply(OK, "").put("NoticeResp", new JSONObject().put("a", items).put("b", items.length()));
    }

    // ---- pay ----

    private JSONObject payList(JSONObject body) throws JSONException {
        JSONObject pay = body.optJSONObject("Pay");
        double amount = pay == null ? 0 : pay.optDouble("e", 0);
        JSONArray channels = new JSONArray();
        for (int id : payChannels) {
            channels.put(new JSONObject().put("a", id).put("b", channelName(id)).put("c", "").put("d", 0)
                    .put("e", "").put("f", id == 10 || id == 11 ? host() + "/h5pay" : "")
                    .put("k", 0.01).put("l", amount).put("m", ""));
        }
        JSONArray coupons = new JSONArray();
        synchronized (payCoupons) {
            for (Coupon c : payCoupons) {
                coupons.put(coupon(c.id, c.name, c.amount, "", amount >= c.minAmount ? c.count : 0));
            }
        }
        JSONObject styles = new JSONObject().put("a", "").put("b", channels.toString()).put("e", presetChannel)
                .put("f", coupons);
        JSONObject reply = reply(OK, "").put("ChargeStyleResp", styles);
        if (feeLimit > 0 && amount > feeLimit) {
            reply.put("type", 1).put("content", "您本次充值金额超出单笔限额" + feeLimit + "元，请调整后再试");
        }
        return reply;
    }

    /**
     * The links a pay page ends with (mqaw://result, which the SDK's WebViewActivity reads): the
     * H5 cashier (/h5pay) offers web order pay (channel 10); an order's page (/pay/ID) reports the
     * order as it stands, paid or not.
     */
    private String payLinks(String path) {
        if (path.equals("/h5pay")) {
            return "<a href=\"mqaw://result?code=0&message=ok&data=h5&payId=10\">" + channelName(10) + "</a>";
        }
        if (!path.startsWith("/pay/")) {
            return "";
        }
        Order order = orders.get(path.substring("/pay/".length()));
        if (order == null) {
            return "<a href=\"mqaw://result?code=-1&message=" + encode("订单不存在") + "\">返回</a>";
        }
        return "<p>" + order.amount + "元</p><a href=\"mqaw://result?code=" + (order.paid ? "0" : "-1")
                + "&message=" + encode(order.paid ? "已支付" : "未支付") + "&data=" + order.id + "\">返回游戏</a>";
    }

    private static String channelName(int id) {
        switch (id) {
            case 10: return "网页支付";
            case 11: return "H5支付";
            case 13: case 14: return "支付宝";
            case 20: return "余额支付";
            case 21: return "测试支付";
            case 22: return "微信支付";
            default: return "渠道" + id;
        }
    }

    private JSONObject charge(JSONObject body, Account user) throws JSONException {
        JSONObject pay = body.optJSONObject("Pay");
        double amount = pay == null ? 0 : pay.optDouble("h", pay.optDouble("e", 0));
        if (amount <= 0) {
            return reply(FAIL, "订单金额不合法");
        }
        int paymentId = pay.optInt("f", 0);
        JSONObject asked = body.optJSONObject("Coupon");
        String couponId = "";
        synchronized (payCoupons) {
            for (Coupon c : payCoupons) {
                if (asked != null && c.id.equals(asked.optString("a")) && amount >= c.minAmount && c.count > 0) {
                    c.count--;
                    amount = Math.max(0, Math.round((amount - c.amount) * 100) / 100.0);
                    couponId = c.id;
                }
            }
        }
        Order order = new Order("ORD" + System.currentTimeMillis() + hex(3), user.uid, amount, paymentId, couponId);
        orders.put(order.id, order);
        JSONObject result = new JSONObject().put("a", order.id).put("b", order.id).put("c", "待支付")
                .put("e", String.valueOf(paymentId)).put("k", host() + "/notify").put("l", host() + "/pay/" + order.id)
                .put("m", "orderId=" + order.id).put("n", "").put("o", String.valueOf(paymentId));
        return reply(OK, "").put("ChargeResp", result);
    }

    private JSONObject chargeResult(JSONObject body) throws JSONException {
        JSONObject lists = body.optJSONObject("OrderLists");
        JSONArray asked = lists == null ? null : new JSONArray(lists.optString("a", "[]"));
        JSONArray answer = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String id = asked.getJSONObject(i).optString("a");
            Order order = orders.get(id);
            JSONObject item = new JSONObject().put("a", id);
            if (order == null) {
                item.put("d", 0).put("f", 1).put("e", "订单不存在");
            } else {
                item.put("c", order.amount).put("d", order.paid ? 3 : 0).put("f", 0).put("e", order.paid ? "已支付" : "未支付");
            }
            answer.put(item);
        }
        return reply(OK, "").put("OrderLists", new JSONObject().put("a", answer).put("b", orderSyncIntervalMs).put("c", 3600000));
    }

    // ---- helpers ----

    private static JSONObject reply(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("type", 0).put("content", "");
    }

    /** The limit or notice set up for logins, if any. */
    private JSONObject limit(JSONObject reply) throws JSONException {
        if (loginLimitType != 0) {
            reply.put("type", loginLimitType).put("content", loginLimitContent);
        }
        return reply;
    }

    /** Starts a session for the account and adds the "common" block the SDK keeps. */
    private JSONObject session(JSONObject reply, Account account) throws JSONException {
        account.token = hex(16);
        String birthday = account.idCard.length() == 18 ? account.idCard.substring(6, 14) : "0";
        return reply.put("common", new JSONObject().put("uid", account.uid).put("userName", account.name)
                .put("token", account.token).put("userType", account.userType)
                .put("realName", account.realName).put("idCard", account.idCard)
                .put("birthday", Integer.parseInt(birthday))
                .put("realNameStatus", account.realName.isEmpty() ? "" : "1").put("bindPhone", account.phone));
    }

    private Account sessionUser(String uid, String token) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (a.uid.equals(uid) && !a.token.isEmpty() && a.token.equals(token)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        synchronized (accounts) {
            for (Account a : accounts.values()) {
                if (!phone.isEmpty() && phone.equals(a.phone)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Account add(Account account) {
        accounts.put(account.name, account);
        return account;
    }

    private boolean takeCode(String phone, String type, String code) {
        String issued = issuedCodes.get(phone + " " + type);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        issuedCodes.remove(phone + " " + type);
        return true;
    }

    private String newUid() {
        return String.valueOf(10000 + accounts.size());
    }

    private String newName(String prefix) {
        return prefix + (100000 + random.nextInt(900000));
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(URI uri, String name) {
        for (String pair : uri.getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
