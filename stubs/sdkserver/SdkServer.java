/*
 * Stand-in for the SDK's own server (the access and charge APIs that channel_config.json names),
 * which is not part of this project. It listens on the loopback interface only, keeps accounts,
 * tokens and orders in memory, and answers in the reply shapes the SDK reads. As a billing stand-in
 * it answers every payment unpaid.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer implements HttpHandler {

    /** The port that the example's channel_config.json files name. */
    public static final int PORT = 18080;

    /** The game servers a player can choose from. */
    static final String[][] SERVERS = {{"1", "一区"}, {"2", "二区"}, {"3", "三区"}};

    /** One player account. */
    protected static class Account {
        long uid;
        String name;
        String password;
        String token;
        final Set<String> servers = new LinkedHashSet<String>();
    }

    protected final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
    protected final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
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
        String reply;
        try {
            reply = answer(path.replaceFirst("^/(access|charge)", ""), params);
        } catch (RuntimeException e) {
            reply = fail("SYSTEM_ERROR", String.valueOf(e.getMessage()));
        }
        log(path + " " + params + " -> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    protected String answer(String path, Map<String, String> p) {
        if ("/login/register.hl".equals(path)) {
            return register(p.get("account"), p.get("password"));
        } else if ("/login/login.hl".equals(path)) {
            return login(p.get("passport"), p.get("password"));
        } else if ("/login/getInitConfig.hl".equals(path)) {
            return ok(initConfig().toJSONString());
        } else if ("/test/testInvokeMethod.hl".equals(path) || "/login/saveGameInfo.hl".equals(path)) {
            return "ok";
        } else if ("/server/getServerList.hl".equals(path)) {
            return serverList(p);
        } else if ("/server/selectServer.hl".equals(path)) {
            return selectServer(p);
        } else if ("/validate_belrevex.hl".equals(path)) {
            return order(p);
        } else if ("/notify".equals(path)) {
            Map<String, String> order = orders.get(String.valueOf(p.get("orderId")));
            return order != null && isPaid(order) ? "ok" : "unpaid";
        } else if ("/customerService.html".equals(path)) {
            return "customer service";
        }
        return fail("NOT_FOUND", "unknown path " + path);
    }

    private String register(String name, String password) {
        if (isEmpty(name) || isEmpty(password)) {
            return fail("PARAM_ERROR", "账号和密码不能为空");
        }
        Account account = new Account();
        account.uid = nextId.getAndIncrement();
        account.name = name;
        account.password = password;
        if (accounts.putIfAbsent(name, account) != null) {
            return fail("ACCOUNT_EXIST", "账号已存在");
        }
        return ok(loginValue(account));
    }

    private String login(String name, String password) {
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            return fail("USER_NOT_EXIST", "账号不存在");
        }
        if (!account.password.equals(password)) {
            return fail("PASSWORD_ERROR", "密码错误");
        }
        return ok(loginValue(account));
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
        value.put("channel", "fastaccess");
        value.put("nickName", account.name);
        value.put("extendInfo", new JSONObject());
        return value;
    }

    /** The product's settings that getInitConfig.hl gives. */
    protected JSONObject initConfig() {
        JSONObject config = new JSONObject();
        config.put("customerService", "true");
        config.put("landscape", "false");
        JSONObject beat = new JSONObject();
        beat.put("run", "false");
        beat.put("beatTime", 60);
        beat.put("path", "/collection/beat.hl");
        config.put("beat", beat);
        return config;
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
