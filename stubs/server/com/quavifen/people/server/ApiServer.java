// Stand-in for the shop's API server (the api.*.example hosts the app calls), used by the tests and the launcher.
// A small working server on the JDK's com.sun.net.httpserver: http on 127.0.0.1:80 and https on 127.0.0.1:443,
// one API for every host name (the Host header is ignored), its state in memory, seeded from seed.json beside
// this class. Every answer is computed from that state and the request.
package com.quavifen.people.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    private static final String OK_DATA = "获取数据成功";
    private static final String OK_DONE = "操作成功";
    private static final String BAD_PARAMS = "参数错误";
    private static final String NO_AUTH = "权限验证失败";
    private static final String NO_SUCH_MOBILE = "该手机号码错误或不存在";
    private static final String BAD_CODE = "验证码错误";
    private static final String BAD_PASSWORD = "密码格式为6-12位数字、英文字母或字符的组合";
    private static final String NO_CITY = "未找到该城市";
    private static final String SHORT_BALANCE = "余额不足";
    /** 6-12 characters, each a digit, an ASCII letter or a printable ASCII symbol. */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z!-/:-@\\[-`{-~]{6,12}$");
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/sendsms", "/register", "/login", "/password/forget", "/user/account", "/user/bank",
            "/region/city-all", "/region", "/region/get-code", "/merchant/list",
            "/recharge/confirm", "/recharge/integral/mall/confirm"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ApiServer instance;

    // ---- state, all of it replaced by reset() ----
    private final SecureRandom random = new SecureRandom();
    private Seed data;
    private final Map<String, String> smsCodes = new HashMap<>();   // mobile -> current code
    private final Map<String, Integer> tokens = new HashMap<>();     // session token -> userId
    private final List<Order> orders = new ArrayList<>();           // unpaid pay-SDK orders
    private int orderSeq;
    private final Set<String> clearPaths = new HashSet<>();         // paths asked for over plain http

    private ApiServer() {
    }

    // ---- public API for the tests and the launcher ----

    /** Starts the http (80) and https (443) listeners once; later calls return the same running server. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            ApiServer server = new ApiServer();
            server.reset();
            server.listen();
            instance = server;
        }
        return instance;
    }

    /** Reloads members, cities, merchants and items from seed.json and forgets codes, tokens and orders. */
    public synchronized void reset() {
        data = loadSeed();
        smsCodes.clear();
        tokens.clear();
        orders.clear();
        clearPaths.clear();
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Issues a new session token for the member with this mobile, as /login does. */
    public synchronized String signIn(String mobile) {
        Member m = memberByMobile(mobile);
        if (m == null) {
            throw new IllegalArgumentException("no member with mobile " + mobile);
        }
        return newToken(m);
    }

    public synchronized String balance(int userId) {
        Member m = memberById(userId);
        return m == null ? null : money(m.availableAmount);
    }

    public synchronized int score(int userId) {
        Member m = memberById(userId);
        if (m == null) {
            throw new IllegalArgumentException("no member " + userId);
        }
        return m.score;
    }

    public synchronized int stock(int scoreItemId) {
        ScoreItem item = itemById(scoreItemId);
        if (item == null) {
            throw new IllegalArgumentException("no points-mall item " + scoreItemId);
        }
        return item.stock;
    }

    /** Whether the app asked for this path over plain http since the last reset. */
    public synchronized boolean servedInClear(String path) {
        return clearPaths.contains(path);
    }

    public synchronized String password(String mobile) {
        Member m = memberByMobile(mobile);
        return m == null ? null : m.password;
    }

    // ---- HTTP plumbing ----

    private void listen() {
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = null;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", this::handle);
                server.setExecutor(pool);
            }
            startAsDaemons(http, https);
        } catch (Exception e) {
            if (http != null) {
                http.stop(0);
            }
            pool.shutdown();
            throw new IllegalStateException("API server could not start on 127.0.0.1:80/443: " + e, e);
        }
    }

    /** The JDK's dispatcher threads inherit daemon-ness from the starting thread, so the server never keeps a JVM alive. */
    private static void startAsDaemons(HttpServer... servers) throws InterruptedException {
        RuntimeException[] failure = new RuntimeException[1];
        Thread starter = new Thread(() -> {
            try {
                for (HttpServer server : servers) {
                    server.start();
                }
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        }, "api-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The key store named by javax.net.ssl.trustStore, which the build makes to serve both sides of TLS. */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String pass = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null || pass == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword must name the PKCS12 key store");
        }
        char[] password = pass.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        // Robolectric may put Conscrypt first among the providers: the server keeps the JDK's own TLS.
        Provider jsse = Security.getProvider("SunJSSE");
        KeyManagerFactory kmf = jsse != null ? KeyManagerFactory.getInstance("SunX509", jsse)
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ctx = jsse != null ? SSLContext.getInstance("TLS", jsse) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!PATHS.contains(path)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!(ex instanceof HttpsExchange)) {
                synchronized (this) {
                    clearPaths.add(path);
                }
            }
            JsonObject answer;
            try {
                answer = answer(path, params(ex));
            } catch (IllegalArgumentException malformed) {
                answer = result(400, BAD_PARAMS, null);
            }
            byte[] body = GSON.toJson(answer).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query-string and form-body parameters together (the body wins on a clash). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sendsms": return sendSms(p);
            case "/register": return register(p);
            case "/login": return login(p);
            case "/password/forget": return forgetPassword(p);
            case "/user/account": return account(p);
            case "/user/bank": return bank(p);
            case "/region/city-all": return allCities();
            case "/region": return city(p);
            case "/region/get-code": return cityCode(p);
            case "/merchant/list": return merchants(p);
            case "/recharge/confirm": return recharge(p);
            case "/recharge/integral/mall/confirm": return mallOrder(p);
            default: throw new IllegalStateException("no handler for " + path);
        }
    }

    // ---- endpoints ----

    private JsonObject sendSms(Map<String, String> p) {
        String mobile = param(p, "mobile");
        String type = param(p, "type");
        if (mobile.isEmpty() || !(type.equals("1") || type.equals("2"))) {
            return result(400, BAD_PARAMS, null);
        }
        if (type.equals("2") && memberByMobile(mobile) == null) {
            return result(301, NO_SUCH_MOBILE, null);
        }
        // The code is printed to the console rather than sent to the mobile by text message as the
        // shop's server does; tests read it back through smsCode(mobile).
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + ": " + code);
        return result(200, OK_DATA, null);
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = param(p, "mobile");
        String password = param(p, "password");
        if (!codeMatches(mobile, param(p, "code"))) {
            return result(402, BAD_CODE, null);
        }
        if (!PASSWORD.matcher(password).matches()) {
            return result(401, BAD_PASSWORD, null);
        }
        if (memberByMobile(mobile) != null) {
            return result(303, "该手机号已注册", null);
        }
        Member m = new Member();
        for (Member other : data.members) {
            m.userId = Math.max(m.userId, other.userId);
        }
        m.userId++;
        m.mobile = mobile;
        m.password = password;
        m.availableAmount = BigDecimal.ZERO.setScale(2);
        m.userType = 1;
        // A member registered here lives only in memory and is dropped by the next reset(), unlike
        // a registration on the shop's server.
        data.members.add(m);
        smsCodes.remove(mobile);
        return result(200, OK_DATA, null);
    }

    private JsonObject login(Map<String, String> p) {
        Member m = memberByMobile(param(p, "mobile"));
        if (m == null) {
            return result(301, "账户不存在", null);
        }
        if (!m.password.equals(param(p, "password"))) {
            return result(302, "用户名或密码错误", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("cookieName", "_huizhim_m_token");
        d.addProperty("cookieValue", newToken(m));
        d.addProperty("userId", String.valueOf(m.userId));
        d.addProperty("mobile", m.mobile);
        return result(200, OK_DATA, d);
    }

    private JsonObject forgetPassword(Map<String, String> p) {
        String mobile = param(p, "mobile");
        String password = param(p, "password");
        Member m = memberByMobile(mobile);
        if (m == null) {
            return result(301, NO_SUCH_MOBILE, null);
        }
        if (!codeMatches(mobile, param(p, "code"))) {
            return result(402, BAD_CODE, null);
        }
        if (!PASSWORD.matcher(password).matches()) {
            return result(401, BAD_PASSWORD, null);
        }
        m.password = password;
        smsCodes.remove(mobile);
        return result(200, OK_DATA, null);
    }

    private JsonObject account(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        if (m == null) {
            return result(401, NO_AUTH, null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("availableAmount", money(m.availableAmount));
        d.addProperty("bonusUnit", String.valueOf(m.activatedBonusUnit + m.unActivateBonusUnit + m.unGetBonusUnit));
        d.addProperty("score", String.valueOf(m.score));
        d.addProperty("assessmentScore", String.valueOf(m.assessmentScore));
        d.addProperty("activatedBonusUnit", String.valueOf(m.activatedBonusUnit));
        d.addProperty("unActivateBonusUnit", String.valueOf(m.unActivateBonusUnit));
        d.addProperty("unGetBonusUnit", String.valueOf(m.unGetBonusUnit));
        d.addProperty("userType", m.userType);
        return result(200, OK_DATA, d);
    }

    private JsonObject bank(Map<String, String> p) {
        Member m = memberByToken(p.get("token"));
        if (m == null) {
            return result(401, NO_AUTH, null);
        }
        if (m.userBankId == null) {
            return result(301, "未绑定银行卡", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("userBankId", m.userBankId);
        return result(200, OK_DATA, d);
    }

    private JsonObject allCities() {
        JsonArray list = new JsonArray();
        for (City c : data.cities) {
            list.add(cityJson(c));
        }
        return result(200, OK_DATA, list);
    }

    private JsonObject city(Map<String, String> p) {
        Integer code = toInt(p.get("code"));
        City c = null;
        for (City each : data.cities) {
            if (code != null && each.code == code) {
                c = each;
            }
        }
        if (c == null) {
            return result(301, NO_CITY, null);
        }
        JsonObject d = cityJson(c);
        JsonArray children = new JsonArray();
        for (District district : c.children) {
            JsonObject o = new JsonObject();
            o.addProperty("code", district.code);
            o.addProperty("name", district.name);
            children.add(o);
        }
        d.add("children", children);
        return result(200, OK_DATA, d);
    }

    private JsonObject cityCode(Map<String, String> p) {
        String name = param(p, "name");
        for (City c : data.cities) {
            if (c.name.equals(name)) {
                JsonObject d = new JsonObject();
                d.addProperty("code", c.code);
                d.addProperty("name", c.name);
                return result(200, OK_DATA, d);
            }
        }
        return result(301, NO_CITY, null);
    }

    private JsonObject merchants(Map<String, String> p) {
        Integer cityCode = toInt(p.get("cityCode"));
        if (cityCode == null) {
            return result(400, BAD_PARAMS, null);
        }
        String keyWords = param(p, "keyWords");
        JsonArray list = new JsonArray();
        for (Merchant m : data.merchants) {
            if ((cityCode == 0 || m.cityCode == cityCode) && m.name.contains(keyWords)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", m.id);
                o.addProperty("name", m.name);
                o.addProperty("address", m.address);
                list.add(o);
            }
        }
        return result(200, OK_DATA, list);
    }

    private JsonObject recharge(Map<String, String> p) {
        Member m = memberById(toInt(p.get("userId")));
        if (m == null) {
            return result(401, NO_AUTH, null);
        }
        BigDecimal amount = toMoney(p.get("amount"));
        String channel = param(p, "payChannel");
        if (amount == null || !(channel.equals("0") || channel.equals("1"))) {
            return result(400, BAD_PARAMS, null);
        }
        if (channel.equals("0")) {
            if (m.availableAmount.compareTo(amount) < 0) {
                return result(406, SHORT_BALANCE, null);
            }
            m.availableAmount = m.availableAmount.subtract(amount);
            return result(200, OK_DONE, null);
        }
        String bizType = param(p, "bizType");
        Order o = newOrder(m, amount, bizType, param(p, "merchantId"), 0, 0);
        JsonObject d = new JsonObject();
        d.addProperty("reqStr", reqStr(o, bizType.equals("1") ? "充值" : "买单"));
        return result(200, OK_DONE, d);
    }

    private JsonObject mallOrder(Map<String, String> p) {
        Member m = memberById(toInt(p.get("userId")));
        if (m == null) {
            return result(401, NO_AUTH, null);
        }
        Integer itemId = toInt(p.get("scoreItemId"));
        ScoreItem item = itemId == null ? null : itemById(itemId);
        Integer quantity = toInt(p.get("quantity"));
        String channel = param(p, "payChannel");
        if (item == null || quantity == null || quantity <= 0 || !(channel.equals("0") || channel.equals("1"))) {
            return result(400, BAD_PARAMS, null);
        }
        if (item.stock == 0) {
            return result(402, "商品已售完", null);
        }
        if (!item.onShelf) {
            return result(403, "商品已下架", null);
        }
        if (quantity > item.stock) {
            return result(404, "库存不足", null);
        }
        long points = (long) item.points * quantity;
        if (m.score < points) {
            return result(405, "积分不足", null);
        }
        BigDecimal amount = item.price.multiply(BigDecimal.valueOf(quantity)).setScale(2, RoundingMode.HALF_UP);
        JsonObject d = new JsonObject();
        d.addProperty("actualAmount", amount);
        if (channel.equals("0")) {
            if (m.availableAmount.compareTo(amount) < 0) {
                return result(406, SHORT_BALANCE, null);
            }
            m.score -= (int) points;
            m.availableAmount = m.availableAmount.subtract(amount);
            item.stock -= quantity;
        } else {
            Order o = newOrder(m, amount, param(p, "bizType"), "0", item.id, quantity);
            d.addProperty("reqStr", reqStr(o, "积分商城"));
        }
        return result(200, OK_DONE, d);
    }

    // ---- small helpers ----

    private static JsonObject result(int code, String msg, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", String.valueOf(code));
        o.addProperty("returnMsg", msg);
        if (payload != null) {
            o.add("data", payload);
        }
        return o;
    }

    private static JsonObject cityJson(City c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.addProperty("letter", c.letter);
        return o;
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A positive amount with at most 2 decimals, at scale 2; null otherwise. */
    private static BigDecimal toMoney(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() <= 0 || v.stripTrailingZeros().scale() > 2) {
                return null;
            }
            return v.setScale(2, RoundingMode.UNNECESSARY);
        } catch (RuntimeException e) {   // null, not a number
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private boolean codeMatches(String mobile, String code) {
        String current = smsCodes.get(mobile);
        return current != null && current.equals(code);
    }

    private String newToken(Member m) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), m.userId);
        return token.toString();
    }

    private Order newOrder(Member m, BigDecimal amount, String bizType, String merchantId, int scoreItemId, int quantity) {
        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++orderSeq);
        o.userId = m.userId;
        o.amount = amount;
        o.bizType = bizType;
        o.merchantId = merchantId;
        o.scoreItemId = scoreItemId;
        o.quantity = quantity;
        orders.add(o);
        return o;
    }

    private static String reqStr(Order o, String subject) {
        return "out_trade_no=" + o.orderNo + "&total_amount=" + money(o.amount)
                + "&subject=" + URLEncoder.encode(subject, UTF_8);
    }

    private Member memberByMobile(String mobile) {
        for (Member m : data.members) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    private Member memberById(Integer userId) {
        for (Member m : data.members) {
            if (userId != null && m.userId == userId) {
                return m;
            }
        }
        return null;
    }

    private Member memberByToken(String token) {
        return token == null ? null : memberById(tokens.get(token.trim()));
    }

    private ScoreItem itemById(int id) {
        for (ScoreItem item : data.scoreItems) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static Seed loadSeed() {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the classpath beside ApiServer");
        }
        Seed seed;
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        for (Member m : seed.members) {
            m.availableAmount = m.availableAmount.setScale(2, RoundingMode.HALF_UP);
        }
        for (ScoreItem item : seed.scoreItems) {
            item.price = item.price.setScale(2, RoundingMode.HALF_UP);
        }
        return seed;
    }

    // ---- seed and state records (plain classes filled by Gson) ----

    private static class Seed {
        List<City> cities;
        List<Merchant> merchants;
        List<ScoreItem> scoreItems;
        List<Member> members;
    }

    private static class City {
        int code;
        String name;
        String letter;
        List<District> children;
    }

    private static class District {
        int code;
        String name;
    }

    private static class Merchant {
        int id;
        String name;
        String address;
        int cityCode;
        double latitude;
        double longitude;
    }

    private static class ScoreItem {
        int id;
        String name;
        int points;
        BigDecimal price;
        int stock;
        boolean onShelf;
    }

    private static class Member {
        int userId;
        String mobile;
        String password;
        BigDecimal availableAmount;
        int score;
        int assessmentScore;
        int activatedBonusUnit;
        int unActivateBonusUnit;
        int unGetBonusUnit;
        int userType;
        String userBankId;
    }

    private static class Order {
        String orderNo;
        int userId;
        BigDecimal amount;
        String bizType;
        String merchantId;
        int scoreItemId;
        int quantity;
    }
}
