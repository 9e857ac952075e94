/*
 * Stand-in for the SDK's own server (the access and charge APIs that channel_config.json names),
 * which is not part of this project. It listens on the loopback interface only, keeps accounts,
 * tokens and orders in memory, and answers in the reply shapes the SDK reads. As a billing stand-in
 * it answers every payment unpaid.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer implements HttpHandler {

    /** The port that the example's channel_config.json files name. */
    public static final int PORT = 18080;

    /** The pay-type char (as ChannelModel numbers them) of each pay channel's orders. */
    static final Map<String, String> PAY_TYPES = new HashMap<String, String>();

    static {
        String[] types = {"alipay", "1", "yeepay", "2", "tenpay", "4", "yeepay_mobile", "5", "baidu", "7", "jd", "8", "mo9", "a",
                "weixinh5", "b", "union", "c", "ugt", "d"};
        for (int i = 0; i < types.length; i += 2) {
            PAY_TYPES.put(types[i], types[i + 1]);
        }
    }

    /** The game servers a player can choose from. */
    static final String[][] SERVERS = {{"1", "一区"}, {"2", "二区"}, {"3", "三区"}};

    /** The last code sent by SMS or voice, as a person reads it off the phone. */
    public static volatile String lastCode;

    /** One player account: by name, by bound phone, or a device's guest. */
    protected static class Account {
        long uid;
        String name;
        String password;
        String phone;
        String udid;
        String channel;
        String token;
        String authToken;
        String nickName;
        String openId;
        String recoveryId;
        String recoveryCode;
        boolean active = true;
        String identity;
        String realName;
        int age;
        boolean oversea;
        long playStart;
        final Set<String> servers = new LinkedHashSet<String>();
    }

    protected final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Account> phones = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Account> guests = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Account> recoveries = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
    protected final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** The accounts of QQ, TapTap and WeChat users, by their id there and by WeChat channel token. */
    protected final Map<String, Account> channelUsers = new ConcurrentHashMap<String, Account>();
    /**
     * The settings of server_config.json on the class path (the channel's folder of example/):
     * "initConfig" is what getInitConfig.hl gives; while "activationCodes" lists any, a new
     * account must bind one of them before it may play.
     */
    protected final JSONObject settings = settings();
    private final Random random = new Random();
    /** The channel and device that the request's common headers name, and the host it asked. */
    private String channel;
    private String udid;
    private String host;
    /** All headers of the request being answered. */
    protected Headers headers;
    /** The orders by id, oldest first. */
    protected final Map<String, Map<String, String>> orders = new ConcurrentSkipListMap<String, Map<String, String>>();
    private final AtomicLong nextId = new AtomicLong(10001);
    private HttpServer server;

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this);
        server.start();
        log("listening on 127.0.0.1:" + PORT);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Whether the game's server has been paid for the order; the payment service is not here, so
     * never.
     */
    protected boolean isPaid(Map<String, String> order) {
        return false;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        channel = exchange.getRequestHeaders().getFirst("channel");
        udid = exchange.getRequestHeaders().getFirst("udid");
        host = exchange.getRequestHeaders().getFirst("Host");
        headers = exchange.getRequestHeaders();
        String reply;
        try {
            reply = answer(path.replaceFirst("^/(access|charge)", ""), params);
        } catch (RuntimeException e) {
            reply = fail("SYSTEM_ERROR", String.valueOf(e.getMessage()));
        }
        log(path + " " + params + " -> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        if (reply.startsWith("redirect:")) {
            exchange.getResponseHeaders().set("Location", reply.substring("redirect:".length()));
        }
        exchange.sendResponseHeaders(reply.startsWith("redirect:") ? 302 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    protected String answer(String path, Map<String, String> p) {
        if ("/login/register.hl".equals(path)) {
            return register(p.get("account"), p.get("password"));
        } else if ("/login/login.hl".equals(path)) {
            return login(p.get("passport"), p.get("password"));
        } else if ("/login/passportAuth.hl".equals(path)) {
            return "recovery".equals(p.get("mode")) ? recover(p.get("passport"), p.get("password")) : login(p.get("passport"), p.get("password"));
        } else if ("/login/loginAuth.hl".equals(path)) {
            Account account = find(p.get("passport"));
            return account != null && account.authToken.equals(p.get("authToken")) ? grant(account) : login(p.get("passport"), p.get("password"));
        } else if ("/login/loginByChannel.hl".equals(path)) {
            return loginByChannel(String.valueOf(p.get("channel")), p.get("channelUid"), p.get("sessionId"), p.get("nickName"));
        } else if ("/login/quickRegister.hl".equals(path)) {
            return quickRegister();
        } else if ("/login/trialLogin.hl".equals(path) || "/login/trialAuth.hl".equals(path)) {
            return trialLogin(isEmpty(p.get("udid")) ? udid : p.get("udid"));
        } else if (path.matches("/login/get(Audio)?(Register|FindPassword|BindPhone|ValidatePhone|ChangePhone)Code2?\\.hl|/login/getAudioAAAAABBBBB\\.hl")) {
            return sendCode(path, p.get("mobile"));
        } else if ("/login/loginByCode.hl".equals(path)) {
            return loginByCode(p.get("mobile"), p.get("code"));
        } else if ("/login/registerByCode2.hl".equals(path)) {
            return registerByCode(p.get("mobile"), p.get("code"), p.get("password"));
        } else if ("/login/findPassword2.hl".equals(path)) {
            return findPassword(p.get("mobile"), p.get("code"), p.get("password"));
        } else if ("/login/bindPhoneWithPassword.hl".equals(path)) {
            return bindPhone(user(p), p.get("phone"), p.get("code"), p.get("password"));
        } else if ("/login/bindAccount.hl".equals(path)) {
            return bindAccount(user(p), p.get("account"), p.get("password"));
        } else if ("/login/changePassword.hl".equals(path)) {
            return changePassword(user(p), p.get("oldPassword"), p.get("newPassword"));
        } else if ("/login/validateBindPhone.hl".equals(path)) {
            return changePhone(user(p), p.get("phone"), p.get("code"), null, null);
        } else if ("/login/changePhone.hl".equals(path)) {
            return changePhone(user(p), p.get("oldPhone"), p.get("oldCode"), p.get("newPhone"), p.get("newCode"));
        } else if ("/login/bindActiveCode.hl".equals(path)) {
            return bindActiveCode(user(p), p.get("code"));
        } else if ("/real_name/realNameAndAge.hl".equals(path) || "/login/realNameAndAge.hl".equals(path)) {
            return realNameAndAge(user(p));
        } else if ("/real_name/realNameAuth.hl".equals(path)) {
            return realNameAuth(user(p), p.get("name"), p.get("identity"), "true".equals(p.get("isOversea")));
        } else if (path.equals(initConfig().getJSONObject("beat").getString("path"))) {
            return beat(user(p));
        } else if ("/login/getInitConfig.hl".equals(path)) {
            JSONObject config = initConfig();
            if (udid != null && guests.containsKey(udid)) {
                config.put("loginInfo", loginInfo(guests.get(udid)));
            }
            return ok(config.toJSONString());
        } else if ("/belrevex/privace.html".equals(path) || "/belrevex/userprivace.html".equals(path)) {
            return "privacy agreement";
        } else if ("/test/testInvokeMethod.hl".equals(path) || "/login/saveGameInfo.hl".equals(path)) {
            return "ok";
        } else if ("/server/getServerList.hl".equals(path)) {
            return serverList(p);
        } else if ("/server/selectServer.hl".equals(path)) {
            return selectServer(p);
        } else if ("/validate_belrevex.hl".equals(path)) {
            return order(p);
        } else if ("/savePayLog.hl".equals(path)) {
            return "ok";
        } else if ("/login/getOpenOrCloseController.hl".equals(path)) {
            return ok(settings.getString("payChannels"));
        } else if ("/realName/getPaymentLimit.hl".equals(path)) {
            return paymentLimit(user(p));
        } else if ("/getOrderInfo.hl".equals(path)) {
            Map<String, String> order = payOrder(p, "alipay");
            return "out_trade_no=\"" + order.get("orderId") + "\"&subject=\"" + p.get("itemName") + "\"&total_fee=\"" + order.get("amount")
                    + "\"&notify_url=\"" + p.get("notifyUrl") + "\"";
        } else if ("/getBaiduPayOrderInfo.hl".equals(path)) {
            return payOrder(p, "baidu").get("orderId");
        } else if ("/getPayUrl.hl".equals(path) || "/getMo9OrderInfo.hl".equals(path)) {
            Map<String, String> order = payOrder(p, path.contains("Mo9") ? "mo9" : "tenpay");
            return "http://" + host + "/charge/cashier.hl?orderId=" + order.get("orderId");
        } else if ("/cashier.hl".equals(path)) {
            return cashier(orders.get(String.valueOf(p.get("orderId"))));
        } else if ("/jdAutoSubmit.hl".equals(path) || "/pay/mobile_pay.hl".equals(path) || "/get_mweb_url.hl".equals(path)) {
            return cashier(payOrder(p, path.contains("jd") ? "jd" : path.contains("mweb") ? "weixinh5" : "yeepay_mobile"));
        } else if ("/getUgtOrderInfo.hl".equals(path)) {
            JSONObject reply = new JSONObject();
            reply.put("code", 0);
            reply.put("msg", JSON.toJSONString(payOrder(p, "ugt")));
            return reply.toJSONString();
        } else if ("/get_union_tn.hl".equals(path)) {
            JSONObject reply = new JSONObject();
            reply.put("code", 1);
            reply.put("tn", payOrder(p, "union").get("orderId"));
            return reply.toJSONString();
        } else if ("/yeepay2.hl".equals(path)) {
            JSONObject reply = new JSONObject();
            reply.put("msg", "充值卡订单" + payOrder(p, "yeepay").get("orderId") + "已提交，等待处理");
            return reply.toJSONString();
        } else if ("/notify".equals(path)) {
            Map<String, String> order = orders.get(String.valueOf(p.get("orderId")));
            return order != null && isPaid(order) ? "ok" : "unpaid";
        } else if ("/belrevex_order.hl".equals(path)) {
            return records(String.valueOf(p.get("uid")));
        } else if ("/customerService.html".equals(path)) {
            return "customer service";
        }
        return fail("NOT_FOUND", "unknown path " + path);
    }

    private String register(String name, String password) {
        if (isEmpty(name) || isEmpty(password)) {
            return fail("PARAM_ERROR", "账号和密码不能为空");
        }
        Account account = newAccount(password);
        account.name = name;
        if (accounts.putIfAbsent(name, account) != null) {
            return fail("ACCOUNT_EXIST", "账号已存在");
        }
        return grant(account);
    }

    /** A new account of the request's channel, active unless activation codes are required. */
    private Account newAccount(String password) {
        Account account = new Account();
        account.uid = nextId.getAndIncrement();
        account.password = password;
        account.channel = isEmpty(channel) ? "fastaccess" : channel;
        account.authToken = UUID.randomUUID().toString();
        account.active = settings.getJSONArray("activationCodes") == null || settings.getJSONArray("activationCodes").isEmpty();
        return account;
    }

    /** The account with this name or bound phone. */
    private Account find(String passport) {
        if (isEmpty(passport)) {
            return null;
        }
        return accounts.containsKey(passport) ? accounts.get(passport) : phones.get(passport);
    }

    private String login(String name, String password) {
        Account account = find(name);
        if (account == null) {
            return fail("USER_NOT_EXIST", "账号不存在");
        }
        if (!account.password.equals(password)) {
            return fail("PASSWORD_ERROR", "密码错误");
        }
        return grant(account);
    }

    /** A new token for the account, and the login as the SDK reads it. */
    protected JSONObject loginValue(Account account) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account);
        JSONObject value = new JSONObject();
        value.put("uid", account.uid);
        value.put("accessToken", account.token);
        value.put("channelUid", String.valueOf(account.uid));
        value.put("channel", account.channel);
        value.put("nickName", account.name != null ? account.name : account.phone != null ? account.phone
                : account.nickName != null ? account.nickName : "游客" + account.uid);
        JSONObject extendInfo = new JSONObject();
        extendInfo.put("logininfo", loginInfo(account).toJSONString());
        extendInfo.put("authToken", account.authToken);
        extendInfo.put("active", account.active ? "active" : "unActive");
        value.put("extendInfo", extendInfo);
        return value;
    }

    /** The passport, phone and device an account is bound to. */
    private JSONObject loginInfo(Account account) {
        JSONObject info = new JSONObject();
        info.put("uid", account.uid);
        info.put("channel", account.channel);
        info.put("channelUid", String.valueOf(account.uid));
        info.put("udid", account.udid);
        info.put("phone", account.phone);
        info.put("account", account.name);
        return info;
    }

    /**
     * A QQ, TapTap or WeChat user logs in; the first login makes the account. QQ names its openid,
     * TapTap's token (JSON) its account in kid; WeChat gives an auth code, or on a re-login the
     * channel token that this server gave.
     */
    private String loginByChannel(String thirdParty, String channelUid, String sessionId, String nickName) {
        if (isEmpty(sessionId) || "null".equals(sessionId)) {
            return fail("USER_VALIDATE_FAILED", "第三方登录验证失败");
        }
        boolean weixin = thirdParty.startsWith("wx") || "WEIXIN".equals(thirdParty);
        String key = thirdParty + ":" + channelUid;
        if (thirdParty.startsWith("tap")) {
            key = thirdParty + ":" + JSON.parseObject(sessionId.startsWith("{") ? sessionId : decode(sessionId)).getString("kid");
        } else if (weixin) {
            // The WeChat auth code is used directly as the openid here, with "o" in front, and
            // nothing is sent to WeChat. As a result, each new code from a fresh sign-in makes a
            // new account. Only the channel token from an earlier reply finds the same account
            // again. WeChat's public OAuth flow is different: the server trades a code, usable
            // once, at WeChat for the user's access token and fixed openid.
            key = channelUsers.containsKey("token:" + sessionId) ? "token:" + sessionId : thirdParty + ":o" + sessionId;
        }
        Account account = channelUsers.get(key);
        if (account == null && weixin && key.startsWith("token:")) {
            return fail("USER_VALIDATE_FAILED", "微信登录已过期，请重新授权");
        }
        if (account == null) {
            account = newAccount("");
            account.nickName = isEmpty(nickName) ? (weixin ? "微信用户" : "TapTap用户") + account.uid : nickName;
            account.openId = key.substring(key.indexOf(':') + 1);
            channelUsers.put(key, account);
        }
        String reply = grant(account);
        if (!weixin || !reply.contains("\"value\"")) {
            return reply;
        }
        JSONObject value = JSON.parseObject(reply).getJSONObject("value");
        String channelToken = UUID.randomUUID().toString().replace("-", "");
        channelUsers.put("token:" + channelToken, account);
        value.put("channelUid", account.openId);
        value.getJSONObject("extendInfo").put("channelToken", channelToken);
        value.getJSONObject("extendInfo").put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        return ok(value);
    }

    /** A guest logs in by its recovery id and code. */
    private String recover(String id, String code) {
        Account account = id == null ? null : recoveries.get(id);
        if (account == null || !account.recoveryCode.equals(code)) {
            return fail("RECOVERY_ERROR", "找回ID或找回码错误");
        }
        return grant(account);
    }

    private String quickRegister() {
        Account account = newAccount(random(8, "abcdefghijkmnpqrstuvwxyz23456789"));
        do {
            account.name = "hl" + random(6, "0123456789");
        } while (accounts.putIfAbsent(account.name, account) != null);
        JSONObject value = loginValue(account);
        value.getJSONObject("extendInfo").put("quickRegisterAccount", account.name);
        value.getJSONObject("extendInfo").put("quickRegisterPassword", account.password);
        return ok(value);
    }

    /** The device's guest account; a new one gets a recovery id and code to keep. */
    private String trialLogin(String device) {
        if (isEmpty(device)) {
            return fail("PARAM_ERROR", "设备号为空");
        }
        Account account = guests.get(device);
        boolean isNew = account == null;
        if (isNew) {
            account = newAccount("");
            account.udid = device;
            account.recoveryId = random(8, "0123456789");
            account.recoveryCode = random(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            guests.put(device, account);
            recoveries.put(account.recoveryId, account);
        }
        JSONObject value = loginValue(account);
        if (isNew) {
            value.getJSONObject("extendInfo").put("codeId", account.recoveryId);
            value.getJSONObject("extendInfo").put("codeValue", account.recoveryCode);
        }
        return ok(value);
    }

    /**
     * "Sends" a code by SMS or voice: it is written to the log. Register codes need a free phone,
     * find-password and validate codes a bound one.
     */
    private String sendCode(String path, String mobile) {
        if (isEmpty(mobile)) {
            return fail("PARAM_ERROR", "请输入手机号");
        }
        boolean bound = phones.containsKey(mobile);
        if (!bound && path.matches(".*(FindPassword|ValidatePhone).*")) {
            return fail("PHONE_NOT_BIND", "该手机号未绑定账号");
        }
        if (bound && path.matches(".*(RegisterCode|BindPhone|ChangePhone)\\.hl")) {
            return fail("PHONE_EXIST", "该手机号已被绑定");
        }
        lastCode = random(6, "0123456789");
        codes.put(mobile, lastCode);
        log((path.contains("Audio") ? "voice" : "SMS") + " code for " + mobile + ": " + lastCode);
        return ok(null);
    }

    /** Whether code is the last one sent to mobile; a right code is used up. */
    private boolean checkCode(String mobile, String code) {
        return mobile != null && code != null && codes.remove(mobile, code);
    }

    /** A known phone logs in, a new one registers. */
    private String loginByCode(String mobile, String code) {
        if (!checkCode(mobile, code)) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        Account account = phones.get(mobile);
        if (account == null) {
            account = newAccount(random(8, "abcdefghijkmnpqrstuvwxyz23456789"));
            account.phone = mobile;
            phones.put(mobile, account);
        }
        return grant(account);
    }

    private String registerByCode(String mobile, String code, String password) {
        if (phones.containsKey(String.valueOf(mobile))) {
            return fail("PHONE_EXIST", "该手机号已被绑定");
        }
        if (!checkCode(mobile, code)) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        Account account = newAccount(password);
        account.phone = mobile;
        phones.put(mobile, account);
        return grant(account);
    }

    /** A new password for the phone's account; earlier saved logins no longer pass. */
    private String findPassword(String mobile, String code, String password) {
        Account account = mobile == null ? null : phones.get(mobile);
        if (account == null) {
            return fail("PHONE_NOT_BIND", "该手机号未绑定账号");
        }
        if (!checkCode(mobile, code)) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        account.password = password;
        account.authToken = UUID.randomUUID().toString();
        return grant(account);
    }

    private String bindPhone(Account account, String phone, String code, String password) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (phones.containsKey(String.valueOf(phone))) {
            return fail("PHONE_EXIST", "该手机号已被绑定");
        }
        if (!checkCode(phone, code)) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        if (account.phone != null) {
            phones.remove(account.phone);
        }
        account.phone = phone;
        phones.put(phone, account);
        if (!isEmpty(password)) {
            account.password = password;
        }
        return ok(loginInfo(account));
    }

    private String bindAccount(Account account, String name, String password) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (isEmpty(name) || account.name != null) {
            return fail("PARAM_ERROR", "账号不能为空或已绑定");
        }
        if (accounts.putIfAbsent(name, account) != null) {
            return fail("ACCOUNT_EXIST", "账号已存在");
        }
        account.name = name;
        if (!isEmpty(password)) {
            account.password = password;
        }
        return ok(loginInfo(account));
    }

    /** A guest (no old password sent) sets one; any other account must give its old one. */
    private String changePassword(Account account, String oldPassword, String newPassword) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (oldPassword != null && !oldPassword.equals(account.password)) {
            return fail("PASSWORD_ERROR", "原密码错误");
        }
        if (isEmpty(newPassword)) {
            return fail("PARAM_ERROR", "新密码不能为空");
        }
        account.password = newPassword;
        return ok(null);
    }

    /**
     * Moves the account to a new phone, with a code sent to each; without a new phone it only
     * checks the bound phone's code, which stays valid for the move.
     */
    private String changePhone(Account account, String oldPhone, String oldCode, String newPhone, String newCode) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (account.phone == null || !account.phone.equals(oldPhone)) {
            return fail("PHONE_NOT_BIND", "该手机号未绑定此账号");
        }
        if (oldCode == null || !oldCode.equals(codes.get(oldPhone))) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        if (newPhone == null) {
            return ok(null);
        }
        if (phones.containsKey(newPhone)) {
            return fail("PHONE_EXIST", "该手机号已被绑定");
        }
        if (!checkCode(newPhone, newCode)) {
            return fail("CODE_ERROR", "验证码错误或已失效");
        }
        codes.remove(oldPhone);
        phones.remove(oldPhone);
        account.phone = newPhone;
        phones.put(newPhone, account);
        return ok(loginInfo(account));
    }

    private String bindActiveCode(Account account, String code) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (code == null || !settings.getJSONArray("activationCodes").contains(code)) {
            return fail("ACTIVE_CODE_ERROR", "激活码无效");
        }
        account.active = true;
        return ok(null);
    }

    /** The account's real-name state: realName 0 until a name and identity number are given. */
    private String realNameAndAge(Account account) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        JSONObject value = new JSONObject();
        value.put("realName", account.identity == null ? 0 : 1);
        if (account.identity != null) {
            value.put("authenticationType", 1);
            value.put("adult", isMinor(account) ? 0 : 1);
            value.put("age", account.age);
            value.put("identityCardType", account.oversea ? 2 : 1);
            value.put("identityCard", account.identity);
            value.put("name", account.realName);
        }
        return ok(value);
    }

    /**
     * Verifies a name and identity number: the age comes from the birth date in digits 7-14 of an
     * 18-character number. A person from abroad (both given as the uid) counts as an adult.
     */
    private String realNameAuth(Account account, String name, String identity, boolean oversea) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        JSONObject value = new JSONObject();
        value.put("authenticationType", 1);
        if (!oversea) {
            try {
                // Only the birth date inside the number is read. The name and the rest of the
                // number are checked against nothing, whereas a real-name check confirms that they
                // belong to one person. A null identity, a number shorter than 14 characters, or
                // an impossible date such as 20230230 (BASIC_ISO_DATE parses strictly) throws a
                // RuntimeException here, which ends as IDENTITY_ERROR.
                LocalDate birth = LocalDate.parse(identity.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                account.age = Period.between(birth, LocalDate.now()).getYears();
            } catch (RuntimeException e) {
                return fail("IDENTITY_ERROR", "身份证号码有误");
            }
        }
        account.oversea = oversea;
        account.identity = identity;
        account.realName = name;
        value.put("adult", isMinor(account) ? 0 : 1);
        value.put("age", account.age);
        return ok(value);
    }

    private static boolean isMinor(Account account) {
        return account.identity != null && !account.oversea && account.age < 18;
    }

    /**
     * Whether a minor's play time (the "minorPlaySeconds" setting, counted from the first
     * heartbeat) is used up.
     */
    private boolean timeIsUp(Account account) {
        return isMinor(account) && account.playStart > 0
                && System.currentTimeMillis() - account.playStart > settings.getLongValue("minorPlaySeconds") * 1000;
    }

    /** A heartbeat: a minor whose time is up is told to leave the game (command 6). */
    private String beat(Account account) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        if (isMinor(account) && account.playStart == 0) {
            account.playStart = System.currentTimeMillis();
        }
        JSONObject value = new JSONObject();
        JSONObject data = new JSONObject();
        value.put("commandType", timeIsUp(account) ? "6" : "0");
        data.put("message", timeIsUp(account) ? "您今日的游戏时间已用完，请注意休息" : "");
        data.put("personType", 1);
        value.put("data", data);
        return ok(value);
    }

    /** A login for the account, unless it is a minor whose play time is up. */
    private String grant(Account account) {
        if (timeIsUp(account)) {
            return fail("TIMES_NOT_ALLOW_LOGIN", "您今日的游戏时间已用完");
        }
        return ok(loginValue(account));
    }

    private String random(int length, String chars) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    /** The product's settings that getInitConfig.hl gives. */
    protected JSONObject initConfig() {
        return (JSONObject) settings.getJSONObject("initConfig").clone();
    }

    private static JSONObject settings() {
        try (InputStream in = SdkServer.class.getResourceAsStream("/server_config.json")) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("server_config.json: " + e, e);
        }
    }

    private Account user(Map<String, String> p) {
        Account account = p.get("accessToken") == null ? null : tokens.get(p.get("accessToken"));
        return account != null && String.valueOf(account.uid).equals(p.get("uid")) ? account : null;
    }

    private String serverList(Map<String, String> p) {
        Account account = user(p);
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        List<JSONObject> all = new ArrayList<JSONObject>();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (String[] s : SERVERS) {
            JSONObject server = new JSONObject();
            server.put("serverId", s[0]);
            server.put("serverName", s[1]);
            all.add(server);
            if (account.servers.contains(s[0])) {
                mine.add(server);
            }
        }
        JSONObject value = new JSONObject();
        value.put("userServerList", mine);
        value.put("serverList", all);
        return ok(value);
    }

    private String selectServer(Map<String, String> p) {
        Account account = user(p);
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        for (String[] s : SERVERS) {
            if (s[0].equals(p.get("serverId"))) {
                account.servers.add(s[0]);
                return ok(null);
            }
        }
        return fail("SERVER_NOT_EXIST", "服务器不存在");
    }

    /**
     * An order for the test channel: "ok||" and the game server's notify address, where the
     * tester's address replaces "notifyUrl".
     */
    private String order(Map<String, String> p) {
        String callBackInfo = p.get("callBackInfo");
        if (isEmpty(p.get("amount")) || isEmpty(callBackInfo)) {
            return "fail";
        }
        String orderId = String.valueOf(nextId.getAndIncrement());
        Map<String, String> order = new HashMap<String, String>(p);
        order.put("orderId", orderId);
        orders.put(orderId, order);
        return "ok||notifyUrl?orderId=" + orderId + "&amount=" + p.get("amount") + "&uid=" + callBackInfo.split("\\|")[0];
    }

    /**
     * A pay channel's order, from the request's values: the player is the first field of the
     * callback info, the amount is in fen.
     */
    private Map<String, String> payOrder(Map<String, String> p, String channel) {
        String info = p.containsKey("callBackInfo") ? p.get("callBackInfo") : p.containsKey("callbackInfo") ? p.get("callbackInfo")
                : p.containsKey("attach") ? p.get("attach") : String.valueOf(p.get("pa_MP"));
        String amount = p.containsKey("amount") ? p.get("amount") : p.containsKey("txnAmt") ? p.get("txnAmt")
                : String.valueOf(Integer.parseInt(String.valueOf(p.get("pa7_cardAmt"))) * 100);
        Map<String, String> order = new HashMap<String, String>(p);
        order.put("orderId", String.valueOf(nextId.getAndIncrement()));
        order.put("channel", channel);
        order.put("uid", info.split("\\|")[0]);
        order.put("amount", String.valueOf(Integer.parseInt(amount)));
        order.put("date", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        orders.put(order.get("orderId"), order);
        return order;
    }

    /**
     * The pay page of a web-view channel: it sends a paid order on to the channel's return address
     * and shows an unpaid one.
     */
    private String cashier(Map<String, String> order) {
        if (order == null) {
            return "订单不存在";
        }
        if (!isPaid(order)) {
            return "订单" + order.get("orderId") + "：￥" + Integer.parseInt(order.get("amount")) / 100.0 + "，未支付";
        }
        String channel = order.get("channel");
        return "redirect:" + ("tenpay".equals(channel) ? "http://belrevex.tenpay.payback.success?orderId=" + order.get("orderId")
                : "mo9".equals(channel) ? "http://mobiletest.mo9pay.com/demo/pay/callback"
                : "jd".equals(channel) ? "http://belrevex.jdh5pay.payback.success?orderId=" + order.get("orderId")
                : "weixinh5".equals(channel) ? "weixin://wap/pay?orderId=" + order.get("orderId")
                : "http://mobiletest.yeepay.com/demo/pay/callback");
    }

    /**
     * A player's recharge records: each of the uid's pay-channel orders, its amount in fen, date,
     * paid state and the pay-type char of its channel (the bank-card page's WeChat pay is 9).
     */
    private String records(String uid) {
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (Map<String, String> order : orders.values()) {
            if (uid.equals(order.get("uid"))) {
                JSONObject record = new JSONObject(true);
                record.put("money", order.get("amount"));
                record.put("order_date", order.get("date"));
                record.put("success", isPaid(order));
                record.put("status_desc", "订单" + order.get("orderId") + (isPaid(order) ? "已支付" : "未支付"));
                record.put("pay_type", "1".equals(order.get("directpaytype")) ? "9" : PAY_TYPES.get(order.get("channel")));
                records.add(record);
            }
        }
        return JSON.toJSONString(records);
    }

    /**
     * The minors' pay limits in fen (-1: none): under 8 nothing, under 16 50 yuan a payment and 200
     * a month, under 18 100 and 400; the month's paid orders count against it.
     */
    private String paymentLimit(Account account) {
        if (account == null) {
            return fail("USER_VALIDATE_FAILED", "登录已失效，请重新登录");
        }
        int sum = 0;
        for (Map<String, String> order : orders.values()) {
            if (String.valueOf(account.uid).equals(order.get("uid")) && String.valueOf(order.get("date")).startsWith(LocalDate.now().toString().substring(0, 7))
                    && isPaid(order)) {
                sum += Integer.parseInt(order.get("amount"));
            }
        }
        int one = !isMinor(account) ? -1 : account.age < 8 ? 0 : account.age < 16 ? 5000 : 10000;
        int month = !isMinor(account) ? -1 : account.age < 8 ? 0 : account.age < 16 ? 20000 : 40000;
        JSONObject reply = new JSONObject();
        reply.put("oneLimit", one);
        reply.put("amountLimit", month < 0 ? -1 : month - sum);
        reply.put("sumAmount", sum);
        return reply.toJSONString();
    }

    protected static String ok(Object value) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "SUCCESS");
        reply.put("desc", "");
        reply.put("value", value);
        return JSON.toJSONString(reply);
    }

    protected static String fail(String code, String desc) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("desc", desc);
        return reply.toJSONString();
    }

    protected static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    protected static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    private static void parse(String query, Map<String, String> into) {
        if (isEmpty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                String key = decode(pair.substring(0, i));
                String value = decode(pair.substring(i + 1));
                into.put(key, into.containsKey(key) ? into.get(key) + "," + value : value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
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
