/*
 * Stand-in for the easydiag API server: a small HTTP server on loopback with its own store (ServerStore). It answers
 * the config URL table (action=config_service.urls), every easydiagjp.* call of the app as JSON envelopes
 * {code, msg, data, time, total_number}, the firmware/software download (publicsoftserviceNews,
 * publicsoftserviceDownload), the files it hands out (/file/...) and the web pages the app opens (/page/...).
 * Requests are signed as the app's SignUtils does; an unknown or stale token gets HTTP 400 (the app's expired login).
 * Box activation is always refused; orders stay unpaid until a test calls markPaid.
 */
package com.renvenix.easydiag.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import com.renvenix.easydiag.server.ServerStore.Advert;
import com.renvenix.easydiag.server.ServerStore.Box;
import com.renvenix.easydiag.server.ServerStore.Download;
import com.renvenix.easydiag.server.ServerStore.EmailCode;
import com.renvenix.easydiag.server.ServerStore.Firmware;
import com.renvenix.easydiag.server.ServerStore.LogEntry;
import com.renvenix.easydiag.server.ServerStore.Order;
import com.renvenix.easydiag.server.ServerStore.RechargeOption;
import com.renvenix.easydiag.server.ServerStore.Record;
import com.renvenix.easydiag.server.ServerStore.Report;
import com.renvenix.easydiag.server.ServerStore.Soft;
import com.renvenix.easydiag.server.ServerStore.User;

public final class EasyDiagServer {
    /** The app's fixed signing key (AppConfig.signKey). */
    public static final String APP_KEY = "easydiag-app-key";
    /** The host named in the URLs the server hands out. */
    public static final String HOST = "easydiag.example";
    static final String[] API_KEYS = {"easydiagjp.sendEms", "easydiagjp.register", "easydiagjp.forgetPassword",
            "easydiagjp.login", "easydiagjp.getBaseInfo", "easydiagjp.advlist", "easydiagjp.getDiagboxList",
            "easydiagjp.setDefaultDiagbox", "easydiagjp.addDiagbox", "easydiagjp.diagnosisRecord",
            "easydiagjp.diagSoftList", "easydiagjp.addDiagnosis", "easydiagjp.getDiagSoftDetail",
            "easydiagjp.getDiagSoftDoc", "easydiagjp.createDiagSoftOrder", "easydiagjp.checkUpdate",
            "easydiagjp.getRechargesetting", "easydiagjp.createRechargeOrder", "easydiagjp.orderList",
            "easydiagjp.walletLog", "easydiagjp.getReportList", "publicsoftserviceNews", "publicsoftserviceDownload"};
    private static final long TOKEN_LIFE = 7 * ServerStore.DAY;
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ServerStore store = new ServerStore();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    /** An answer other than 200 (400 = expired login). */
    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A JSON envelope with code != 0: a refusal the app shows as its msg. */
    private static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private EasyDiagServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port). */
    public static EasyDiagServer start(int port) throws IOException {
        return new EasyDiagServer(port);
    }

    /** "127.0.0.1:port", the value for the system property easydiag.server. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests and the start command ----

    /** The last code sent to this e-mail (null if none). */
    public String lastEmailCode(String email) {
        synchronized (store) {
            EmailCode c = store.emailCodes.get(email.toLowerCase(Locale.ROOT));
            return c == null ? null : c.code;
        }
    }

    /** Registers a user as easydiagjp.register does; answers the user id. */
    public int addUser(String email, String password) {
        synchronized (store) {
            return newUser(email, password).id;
        }
    }

    /** Binds a box to the user (the app cannot: activation is refused); the first box is the default one. */
    public long addBox(String email, String serialNo) {
        synchronized (store) {
            User u = store.userByEmail(email);
            Box b = new Box();
            b.id = store.nextId++;
            b.userId = u.id;
            b.serialNo = serialNo;
            b.name = "EasyDiag " + serialNo.substring(Math.max(0, serialNo.length() - 4));
            b.isDefault = store.boxesOf(u.id).isEmpty();
            b.createdAt = System.currentTimeMillis();
            store.boxes.add(b);
            return b.id;
        }
    }

    /** Stores a diagnosis report of the box (the diagnosis engine uploads them). */
    public int addReport(String serialNo, String vin, String theme, String models, int dtcNumber) {
        synchronized (store) {
            Report r = new Report();
            r.id = store.nextId++;
            r.serialNo = serialNo;
            r.vin = vin;
            r.theme = theme;
            r.models = models;
            r.type = "E";
            r.dtcNumber = dtcNumber;
            r.at = System.currentTimeMillis();
            store.reports.add(r);
            return r.id;
        }
    }

    /**
     * Marks an unpaid order paid, as the payment provider would: a recharge credits the wallet with amount and
     * bonus; a software order paid with "coins" is taken from the wallet (false if the balance is short) and gives
     * the software for its period. Answers whether the order is now paid.
     */
    public boolean markPaid(String orderNo) {
        synchronized (store) {
            store.closeStaleOrders();
            Order o = store.orders.get(orderNo);
            if (o == null || o.status != 0) {
                return o != null && o.status == 3;
            }
            User u = store.users.get(o.userId);
            if ("recharge".equals(o.type)) {
                store.log(u, o.amountCents, "Recharge", o.orderNo);
                if (o.presentCents > 0) {
                    store.log(u, o.presentCents, "Recharge bonus", o.orderNo);
                }
            } else {
                if ("coins".equals(o.payType)) {
                    if (u.balanceCents < o.amountCents) {
                        return false;
                    }
                    store.log(u, -o.amountCents, "Buy " + o.productName, o.orderNo);
                }
                Soft s = store.softByProduct(o.productId);
                long from = Math.max(System.currentTimeMillis(), store.useEnd(u, s));
                o.expiresAt = from + s.days * ServerStore.DAY;
                u.purchases.put(s.productId, o.expiresAt);
            }
            o.status = 3;
            o.paidAt = System.currentTimeMillis();
            return true;
        }
    }

    /** Status of an order: 0 unpaid, 3 paid, -2 closed; null if unknown. */
    public Integer orderStatus(String orderNo) {
        synchronized (store) {
            store.closeStaleOrders();
            Order o = store.orders.get(orderNo);
            return o == null ? null : o.status;
        }
    }

    /** The user's order numbers, newest first. */
    public List<String> orderNumbers(String email) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Order o : store.orders.values()) {
                if (o.userId == store.userByEmail(email).id) {
                    list.add(0, o.orderNo);
                }
            }
            return list;
        }
    }

    public String walletBalance(String email) {
        synchronized (store) {
            return ServerStore.money(store.userByEmail(email).balanceCents);
        }
    }

    public int userId(String email) {
        synchronized (store) {
            User u = store.userByEmail(email);
            return u == null ? 0 : u.id;
        }
    }

    /** The user's current token (null when logged out). */
    public String token(String email) {
        synchronized (store) {
            return store.userByEmail(email).token;
        }
    }

    /** Ends the user's session: his token turns stale. */
    public void expireToken(String email) {
        synchronized (store) {
            store.userByEmail(email).tokenExpires = 0;
        }
    }

    public boolean checkPassword(String email, String password) {
        synchronized (store) {
            User u = store.userByEmail(email);
            return u != null && u.password.equals(password);
        }
    }

    /** Version detail ids the user downloaded, in order. */
    public List<Integer> downloads(String email) {
        synchronized (store) {
            List<Integer> list = new ArrayList<>();
            for (Download d : store.downloads) {
                if (d.userId == store.userByEmail(email).id) {
                    list.add(d.versionDetailId);
                }
            }
            return list;
        }
    }

    /** Products the user added to diagnosis (easydiagjp.addDiagnosis), in order. */
    public List<Integer> diagnosedProducts(String email) {
        synchronized (store) {
            List<Integer> list = new ArrayList<>();
            for (Record r : store.records) {
                if (r.userId == store.userByEmail(email).id) {
                    list.add(r.productId);
                }
            }
            return list;
        }
    }

    /** Feedback sent through the feedback page, as "e-mail: text". */
    public List<String> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && (type == null || type.contains("form-urlencoded"))) {
                p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            synchronized (store) {
                if (path.startsWith("/file/")) {
                    file(ex, path.substring(6), p);
                } else if (path.startsWith("/page/")) {
                    page(ex, path.substring(6), p);
                } else if ("publicsoftserviceDownload".equals(p.get("action"))) {
                    download(ex, p, ex.getRequestHeaders());
                } else if (p.get("action") != null) {
                    Map<String, Object> answer;
                    try {
                        answer = api(p.get("action"), p);
                    } catch (Refused r) {
                        answer = envelope(1, r.getMessage(), null, -1);
                    }
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    throw new HttpError(404, "No such address");
                }
            }
        } catch (HttpError e) {
            send(ex, e.status, "application/json; charset=utf-8",
                    gson.toJson(envelope(e.status, e.getMessage(), null, -1)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (total >= 0) {
            m.put("total_number", total);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(0, "ok", data, -1);
    }

    // ---- signing (as the app's SignUtils) ----

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the non-empty entries sorted by key, "k=v" joined by "&", then "key=" + key. */
    static String sign(String key, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(key == null ? "" : key).toString());
    }

    private static Map<String, String> signedPart(Map<String, String> p) {
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        signed.remove("action");
        return signed;
    }

    /**
     * The user of a signed request: user_id with a live token and a sign made with that token, or with the app key
     * while the token lives. Otherwise HTTP 400, which the app takes as an expired login.
     */
    private User auth(Map<String, String> p) throws HttpError {
        User u = store.users.get(intOf(p.get("user_id"), -1));
        if (u == null || u.token == null || u.tokenExpires < System.currentTimeMillis()) {
            throw new HttpError(400, "Login expired");
        }
        String sign = p.getOrDefault("sign", "");
        Map<String, String> signed = signedPart(p);
        if (!sign.equals(sign(u.token, signed)) && !sign.equals(sign(APP_KEY, signed))) {
            throw new HttpError(400, "Login expired");
        }
        return u;
    }

    /** auth() for a page: only the address's app_id, ver, user_id and sign count, not the fields of a form. */
    private User pageAuth(Map<String, String> p) throws HttpError {
        Map<String, String> q = new TreeMap<>();
        for (String key : new String[]{"app_id", "ver", "user_id", "sign"}) {
            q.put(key, p.getOrDefault(key, ""));
        }
        return auth(q);
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private String url(String path) {
        return "https://" + HOST + path;
    }

    /** Address of a page for this user, signed like WebViewActivity's placeholders ({user_id, app_id, ver}). */
    private String pageUrl(String page, User u, Map<String, String> p) {
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", p.getOrDefault("app_id", ""));
        params.put("ver", p.getOrDefault("ver", ""));
        params.put("user_id", String.valueOf(u.id));
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            q.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        return url("/page/" + page + "?" + q + "sign=" + sign(u.token, params));
    }

    private User newUser(String email, String password) {
        User u = new User();
        u.id = store.nextId++;
        u.email = email;
        u.password = password;
        u.createdAt = System.currentTimeMillis();
        store.users.put(u.id, u);
        return u;
    }

    private String newOrderNo() {
        return String.format(Locale.ROOT, "ED%tY%<tm%<td%06d", System.currentTimeMillis(), store.nextId++);
    }

    private static long cents(String money) throws Refused {
        try {
            return new BigDecimal(money.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Refused("Invalid amount");
        }
    }

    private static List<?> page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return size <= 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- easydiagjp.* ----

    private Map<String, Object> api(String action, Map<String, String> p) throws HttpError, Refused {
        long now = System.currentTimeMillis();
        switch (action) {
            case "config_service.urls": {
                String scheme = "1".equals(p.get("is_https")) ? "https" : "http";
                List<Map<String, Object>> urls = new ArrayList<>();
                for (String key : API_KEYS) {
                    urls.add(map("key", key, "value", scheme + "://" + HOST + "/api?action=" + key));
                }
                return ok(map("area", "jp", "version", p.getOrDefault("config_no", ""), "urls", urls));
            }
            case "easydiagjp.sendEms": {
                if (!p.getOrDefault("sign", "").equals(sign("", signedPart(p)))) {
                    throw new Refused("Invalid signature");
                }
                String email = p.getOrDefault("email", "");
                String event = p.getOrDefault("event", "");
                if (!EMAIL.matcher(email).matches()) {
                    throw new Refused("Invalid e-mail address");
                }
                User u = store.userByEmail(email);
                if ("register".equals(event) && u != null) {
                    throw new Refused("This e-mail is already registered");
                }
                if ("resetpwd".equals(event) && u == null) {
                    throw new Refused("No account uses this e-mail");
                }
                if (!"register".equals(event) && !"resetpwd".equals(event)) {
                    throw new Refused("Unknown event");
                }
                EmailCode c = new EmailCode();
                c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                c.event = event;
                c.at = now;
                store.emailCodes.put(email.toLowerCase(Locale.ROOT), c);
                return ok(null);
            }
            case "easydiagjp.register":
            case "easydiagjp.forgetPassword": {
                boolean register = action.endsWith("register");
                String email = p.getOrDefault("email", "");
                String password = p.getOrDefault("password", "");
                EmailCode c = store.emailCodes.get(email.toLowerCase(Locale.ROOT));
                if (c == null || !c.code.equals(p.get("code")) || now - c.at > CODE_LIFE
                        || !c.event.equals(register ? "register" : "resetpwd")) {
                    throw new Refused("Wrong or expired verification code");
                }
                if (password.length() < 8 || password.length() > 16) {
                    throw new Refused("The password needs 8 to 16 characters");
                }
                User u = store.userByEmail(email);
                if (register && u != null) {
                    throw new Refused("This e-mail is already registered");
                }
                if (!register && u == null) {
                    throw new Refused("No account uses this e-mail");
                }
                store.emailCodes.remove(email.toLowerCase(Locale.ROOT));
                if (register) {
                    newUser(email, password);
                } else {
                    u.password = password;
                    u.token = null;
                }
                return ok(null);
            }
            case "easydiagjp.login": {
                User u = store.userByEmail(p.getOrDefault("email", ""));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw new Refused("Wrong e-mail or password");
                }
                byte[] t = new byte[16];
                random.nextBytes(t);
                u.token = String.format(Locale.ROOT, "%032x", new BigInteger(1, t));
                u.tokenExpires = now + TOKEN_LIFE;
                return ok(map("userinfo", map("user_id", u.id, "token", u.token, "username", u.email)));
            }
            case "easydiagjp.getBaseInfo": {
                User u = auth(p);
                List<Map<String, Object>> home = new ArrayList<>();
                for (int id : store.homeProducts) {
                    home.add(map("name", store.softByProduct(id).name, "product_id", String.valueOf(id)));
                }
                List<Map<String, Object>> buy = new ArrayList<>();
                for (Soft s : store.softs) {
                    if (!s.free) {
                        buy.add(map("name", s.name, "product_id", s.productId));
                    }
                }
                Box box = store.defaultBox(u.id);
                Map<String, Object> info = map("id", u.id, "user_id", String.valueOf(u.id), "golo_id",
                        String.valueOf(u.id), "username", u.email, "nickname", u.email.split("@")[0],
                        "money", u.balanceCents / 100.0, "token", u.token, "createtime", (int) (u.createdAt / 1000),
                        "expiretime", (int) (u.tokenExpires / 1000), "expires_in", (int) ((u.tokenExpires - now) / 1000));
                return ok(map("userinfo", info, "home_product", home, "buyDiagware", buy,
                        "sn", box == null ? "" : box.serialNo, "feedback_url", pageUrl("feedback", u, p),
                        "recharge_url", pageUrl("recharge", u, p), "store_url", pageUrl("store", u, p),
                        "none_diagbox_buy_diag4", pageUrl("store", u, p)));
            }
            case "easydiagjp.advlist": {
                auth(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Advert a : store.adverts) {
                    if (a.type.equals(p.get("type"))) {
                        list.add(map("id", a.id, "title", a.title, "image", url("/file/advert?id=" + a.id),
                                "url", url("/page/advert?id=" + a.id + "&app_id={app_id}&ver={ver}&user_id={user_id}&sign={sign}")));
                    }
                }
                return ok(list);
            }
            case "easydiagjp.getDiagboxList": {
                User u = auth(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Box b : store.boxesOf(u.id)) {
                    list.add(map("id", b.id, "serialNo", b.serialNo, "status", b.isDefault ? "1" : "0",
                            "diagbox_name", b.name, "createtime", ServerStore.time(b.createdAt)));
                }
                return ok(list);
            }
            case "easydiagjp.setDefaultDiagbox": {
                User u = auth(p);
                Box box = store.boxOf(u.id, p.getOrDefault("serialNo", ""));
                if (box == null || !String.valueOf(box.id).equals(p.get("id"))) {
                    throw new Refused("This box is not bound to your account");
                }
                for (Box b : store.boxesOf(u.id)) {
                    b.isDefault = b == box;
                }
                return ok(null);
            }
            case "easydiagjp.addDiagbox": {
                User u = auth(p);
                if (store.boxOf(u.id, p.getOrDefault("serialNo", "")) != null) {
                    throw new Refused("This box is already bound to your account");
                }
                throw new Refused("Activation refused: the box's licence could not be confirmed");
            }
            case "easydiagjp.diagnosisRecord": {
                User u = auth(p);
                String sn = p.getOrDefault("sn", "");
                // No box yet (the home screen asks before its box list is in): no records, not a refusal.
                if (!sn.isEmpty() && !store.ownsSerial(u, sn)) {
                    throw new Refused("This box is not bound to your account");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Record r : store.records) {
                    if (r.userId == u.id && r.sn.equals(sn)) {
                        Soft s = store.softByProduct(r.productId);
                        list.add(0, map("id", r.id, "softPackageId", s.packageId, "softId", s.softId,
                                "softApplicableAreaId", intOf(s.areas.iterator().next(), 0), "softName", s.name,
                                "product_id", s.productId, "versionNo", s.versionNo));
                    }
                }
                return envelope(0, "ok", page(list, intOf(p.get("page"), 1), intOf(p.get("pageSize"), 20)), list.size());
            }
            case "easydiagjp.diagSoftList": {
                User u = auth(p);
                String area = p.getOrDefault("area", "");
                String key = p.getOrDefault("key", "").toLowerCase(Locale.ROOT);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Soft s : store.softs) {
                    if ((area.isEmpty() || s.areas.contains(area)) && (s.name.toLowerCase(Locale.ROOT).contains(key)
                            || s.packageId.toLowerCase(Locale.ROOT).contains(key))) {
                        list.add(map("softId", s.softId, "product_id", s.productId, "softName", s.name,
                                "softApplicableAreaId", intOf(area.isEmpty() ? s.areas.iterator().next() : area, 0),
                                "softPackageId", s.packageId, "fileSize", ServerFiles.softwarePackage(s).length,
                                "iconUrl", url("/file/icon?product_id=" + s.productId),
                                "downloadFlag", store.useEnd(u, s) > 0 ? "1" : "0",
                                "versionDetailId", s.versionDetailId, "versionNo", s.versionNo,
                                "softUpdateTime", ServerStore.date(s.updatedAt), "serverCurrentTime", ServerStore.time(now),
                                "client_type", "android"));
                    }
                }
                return envelope(0, "ok", list, list.size());
            }
            case "easydiagjp.addDiagnosis": {
                User u = auth(p);
                Soft s = soft(p);
                String sn = p.getOrDefault("sn", "");
                if (!store.ownsSerial(u, sn)) {
                    throw new Refused("This box is not bound to your account");
                }
                if (store.useEnd(u, s) == 0) {
                    throw new Refused("Buy " + s.name + " before you use it");
                }
                Record record = null;
                for (Record r : store.records) {
                    if (r.userId == u.id && r.sn.equals(sn) && r.productId == s.productId) {
                        record = r;
                    }
                }
                if (record == null) {
                    record = new Record();
                    record.id = store.nextId++;
                    record.userId = u.id;
                    record.sn = sn;
                    record.productId = s.productId;
                    store.records.add(record);
                }
                record.at = now;
                return ok(null);
            }
            case "easydiagjp.getDiagSoftDetail": {
                User u = auth(p);
                Soft s = soft(p);
                long end = store.useEnd(u, s);
                Map<String, Object> pad = map("softId", s.softId, "softName", s.name, "versionNo", s.versionNo,
                        "versionDetailId", s.versionDetailId, "fileSize", ServerFiles.softwarePackage(s).length,
                        "softApplicableArea", s.areas.iterator().next(), "softPackageID", s.packageId,
                        "softUpdateTime", ServerStore.date(s.updatedAt), "serverCurrentTime", ServerStore.time(now),
                        "freeUseEndTime", end > 0 ? ServerStore.date(end) : "");
                List<Map<String, Object>> spec = new ArrayList<>();
                if (!s.free) {
                    spec.add(map("goods_spec_id", s.specId, "price", ServerStore.money(s.priceCents),
                            "price_unit", "coins", "unit", s.days + " days"));
                }
                Object noBox = store.boxesOf(u.id).isEmpty() && end > 0
                        ? map("golo_id", String.valueOf(u.id), "sn", u.virtualSn(), "token", u.token) : null;
                return ok(map("x431PadSoft", pad, "diagSoftName", s.name, "is_free_soft", s.free ? 1 : 0,
                        "spec", spec, "no_diag4_download", noBox));
            }
            case "easydiagjp.getDiagSoftDoc": {
                auth(p);
                return ok(map("versionDetailId", soft(p).docVersionDetailId));
            }
            case "easydiagjp.createDiagSoftOrder": {
                User u = auth(p);
                Soft s = soft(p);
                if (s.free) {
                    throw new Refused(s.name + " is free");
                }
                if (intOf(p.get("goods_spec_id"), -1) != s.specId) {
                    throw new Refused("Unknown price option");
                }
                String sn = p.getOrDefault("sn", "");
                if (!sn.isEmpty() && !store.ownsSerial(u, sn)) {
                    throw new Refused("This box is not bound to your account");
                }
                if ("coins".equals(p.get("pay_type")) && u.balanceCents < s.priceCents) {
                    throw new Refused("Not enough coins in your wallet: " + s.name + " costs "
                            + ServerStore.money(s.priceCents) + ", you have " + ServerStore.money(u.balanceCents));
                }
                Order o = order(u, "diagSoft", s.name, s.priceCents, 0);
                o.productId = s.productId;
                o.payType = p.getOrDefault("pay_type", "");
                return ok(map("order_no", o.orderNo, "status", "0", "pay_url", url("/page/pay?order_no=" + o.orderNo)));
            }
            case "easydiagjp.checkUpdate": {
                auth(p);
                String bit = p.getOrDefault("apkBit", "");
                return ok(map("version", store.diagAppVersion, "url", url("/file/apk?version=" + store.diagAppVersion
                        + "&apkBit=" + URLEncoder.encode(bit, StandardCharsets.UTF_8))));
            }
            case "easydiagjp.getRechargesetting": {
                auth(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (RechargeOption o : store.rechargeOptions) {
                    list.add(map("text", ServerStore.money(o.valueCents) + " coins", "value", ServerStore.money(o.valueCents),
                            "present", o.presentCents > 0 ? ServerStore.money(o.presentCents) : "", "default", o.isDefault));
                }
                return ok(map("moneylist", list));
            }
            case "easydiagjp.createRechargeOrder": {
                Order o = recharge(auth(p), p.getOrDefault("money", ""));
                return ok(map("order_no", o.orderNo, "pay", map("url", url("/page/pay?order_no=" + o.orderNo))));
            }
            case "easydiagjp.orderList": {
                User u = auth(p);
                store.closeStaleOrders();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : store.orders.values()) {
                    if (o.userId == u.id && o.type.equals(p.get("orderType"))) {
                        list.add(0, map("order_no", o.orderNo, "amount", ServerStore.money(o.amountCents),
                                "product_name", o.productName, "createtime", ServerStore.time(o.createdAt),
                                "pay_time", (int) (o.paidAt / 1000), "status", String.valueOf(o.status),
                                "status_text", statusText(o.status),
                                "expirytime", o.expiresAt > 0 ? ServerStore.date(o.expiresAt) : ""));
                    }
                }
                return envelope(0, "ok", page(list, intOf(p.get("page"), 1), intOf(p.get("pageSize"), 10)), list.size());
            }
            case "easydiagjp.walletLog": {
                User u = auth(p);
                List<Map<String, Object>> log = new ArrayList<>();
                for (LogEntry e : u.log) {
                    log.add(map("money", e.moneyCents / 100.0, "name", e.name, "createtime", ServerStore.time(e.at),
                            "order_no", e.orderNo));
                }
                return envelope(0, "ok", map("total_money", ServerStore.money(u.balanceCents), "log",
                        page(log, intOf(p.get("page"), 1), intOf(p.get("pageSize"), 10))), log.size());
            }
            case "easydiagjp.getReportList": {
                User u = auth(p);
                String serial = p.getOrDefault("serial_number", "");
                if (store.boxOf(u.id, serial) == null) {
                    throw new Refused("This box is not bound to your account");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Report r : store.reports) {
                    if (r.serialNo.equals(serial) && r.type.equals(p.getOrDefault("diagnose_type", r.type))) {
                        list.add(0, map("diagnose_record_id", String.valueOf(r.id), "serial_number", r.serialNo,
                                "vin", r.vin, "theme", r.theme, "models", r.models, "report_type", r.type,
                                "dtcnumber", r.dtcNumber, "rec_date", ServerStore.time(r.at),
                                "report_url", url("/page/report?id=" + r.id)));
                    }
                }
                return envelope(0, "ok", page(list, intOf(p.get("page"), 1), intOf(p.get("size"), 10)), list.size());
            }
            case "publicsoftserviceNews": {
                Firmware f = null;
                for (Firmware x : store.firmwares) {
                    if (String.valueOf(x.softId).equals(p.get("cc"))) {
                        f = x;
                    }
                }
                if (f == null) {
                    throw new Refused("Unknown software");
                }
                boolean known = false;
                for (Box b : store.boxes) {
                    known |= b.serialNo.equals(p.get("productSerialNo"));
                }
                if (!known) {
                    throw new Refused("Unknown serial number");
                }
                if (compareVersions(p.getOrDefault("versionNo", ""), f.versionNo) >= 0) {
                    throw new Refused("The firmware is up to date");
                }
                return ok(map("versionNo", f.versionNo, "versionDetailId", f.versionDetailId));
            }
            default:
                throw new HttpError(404, "Unknown action " + action);
        }
    }

    private Soft soft(Map<String, String> p) throws Refused {
        Soft s = store.softByProduct(intOf(p.get("product_id"), -1));
        if (s == null) {
            throw new Refused("Unknown software");
        }
        return s;
    }

    private Order order(User u, String type, String name, long amountCents, long presentCents) {
        Order o = new Order();
        o.orderNo = newOrderNo();
        o.userId = u.id;
        o.type = type;
        o.productName = name;
        o.amountCents = amountCents;
        o.presentCents = presentCents;
        o.createdAt = System.currentTimeMillis();
        store.orders.put(o.orderNo, o);
        return o;
    }

    private Order recharge(User u, String money) throws Refused {
        long value = cents(money);
        for (RechargeOption option : store.rechargeOptions) {
            if (option.valueCents == value) {
                return order(u, "recharge", "Wallet recharge " + ServerStore.money(value), value, option.presentCents);
            }
        }
        throw new Refused("Choose one of the offered amounts");
    }

    private static String statusText(int status) {
        return status == 3 ? "Paid" : status == -2 ? "Closed" : status == -1 ? "Invalid" : "Unpaid";
    }

    /** Compares dotted versions by number ("" is older than any). */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? intOf(x[i], -1) : 0, i < y.length ? intOf(y[i], -1) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    // ---- publicsoftserviceDownload: firmware, software and document packages ----

    private void download(HttpExchange ex, Map<String, String> p, Headers headers) throws IOException, HttpError {
        User u = store.users.get(intOf(headers.getFirst("cc"), -1));
        String serial = p.getOrDefault("serialNo", "");
        int versionDetailId = intOf(p.get("versionDetailId"), -1);
        String sign = String.valueOf(headers.getFirst("sign"));
        if (u == null || u.token == null || u.tokenExpires < System.currentTimeMillis()
                || !(sign.equals(md5(serial + versionDetailId + APP_KEY)) || sign.equals(md5(serial + versionDetailId + u.token)))) {
            throw new HttpError(400, "Login expired");
        }
        if (!store.ownsSerial(u, serial)) {
            throw new HttpError(403, "This box is not bound to your account");
        }
        byte[] body = null;
        for (Firmware f : store.firmwares) {
            if (f.versionDetailId == versionDetailId && store.boxOf(u.id, serial) != null) {
                body = ServerFiles.firmwarePackage(f, serial);
            }
        }
        for (Soft s : store.softs) {
            if (s.docVersionDetailId == versionDetailId) {
                body = ServerFiles.documentPackage(s);
            } else if (s.versionDetailId == versionDetailId) {
                if (store.useEnd(u, s) == 0) {
                    throw new HttpError(403, "Buy " + s.name + " before you download it");
                }
                body = ServerFiles.softwarePackage(s);
            }
        }
        if (body == null) {
            throw new HttpError(404, "Unknown package");
        }
        Download d = new Download();
        d.userId = u.id;
        d.serialNo = serial;
        d.versionDetailId = versionDetailId;
        d.at = System.currentTimeMillis();
        store.downloads.add(d);
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + versionDetailId + ".zip\"");
        send(ex, 200, "application/zip", body);
    }

    // ---- /file/... ----

    private void file(HttpExchange ex, String name, Map<String, String> p) throws IOException, HttpError {
        switch (name) {
            case "advert":
                for (Advert a : store.adverts) {
                    if (String.valueOf(a.id).equals(p.get("id"))) {
                        send(ex, 200, "image/png", ServerFiles.png(640, 240, a.colour));
                        return;
                    }
                }
                break;
            case "icon": {
                Soft s = store.softByProduct(intOf(p.get("product_id"), -1));
                if (s != null) {
                    send(ex, 200, "image/png", ServerFiles.png(96, 96, s.packageId.hashCode() & 0x7f7f7f));
                    return;
                }
                break;
            }
            case "apk":
                if (store.diagAppVersion.equals(p.get("version"))) {
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"EasyDiagnostic.apk\"");
                    send(ex, 200, "application/vnd.android.package-archive",
                            ServerFiles.apk(store.diagAppPackage, store.diagAppVersion, p.getOrDefault("apkBit", "")));
                    return;
                }
                break;
            default:
        }
        throw new HttpError(404, "No such file");
    }

    // ---- /page/...: the web pages WebViewActivity opens ----

    private void page(HttpExchange ex, String name, Map<String, String> p) throws IOException {
        StringBuilder body = new StringBuilder();
        int status = 200;
        try {
            switch (name) {
                case "advert": {
                    pageAuth(p);
                    Advert found = null;
                    for (Advert a : store.adverts) {
                        found = String.valueOf(a.id).equals(p.get("id")) ? a : found;
                    }
                    if (found == null) {
                        throw new HttpError(404, "This advert has ended.");
                    }
                    body.append("<h1>").append(esc(found.title)).append("</h1>")
                            .append("<p><a href=\"goloapp://home\">Home</a></p>");
                    break;
                }
                case "feedback": {
                    User u = pageAuth(p);
                    String text = p.getOrDefault("content", "").trim();
                    if ("POST".equals(ex.getRequestMethod()) && !text.isEmpty()) {
                        store.feedback.add(u.email + ": " + text);
                        body.append("<h1>Thank you</h1><p>Your feedback was sent.</p>")
                                .append("<p><a href=\"goloapp://close\">Close</a></p>");
                    } else {
                        body.append("<h1>Feedback</h1><form method=\"post\" action=\"").append(esc(pageUrl("feedback", u, p)))
                                .append("\"><textarea name=\"content\"></textarea><button>Send</button></form>");
                    }
                    break;
                }
                case "recharge": {
                    User u = pageAuth(p);
                    if ("POST".equals(ex.getRequestMethod())) {
                        Order o = recharge(u, p.getOrDefault("money", ""));
                        payPage(body, o);
                        break;
                    }
                    body.append("<h1>Recharge</h1><p>Balance: ").append(ServerStore.money(u.balanceCents)).append(" coins</p>");
                    for (RechargeOption o : store.rechargeOptions) {
                        body.append("<form method=\"post\" action=\"").append(esc(pageUrl("recharge", u, p)))
                                .append("\"><input type=\"hidden\" name=\"money\" value=\"")
                                .append(ServerStore.money(o.valueCents)).append("\"><button>")
                                .append(ServerStore.money(o.valueCents)).append(" coins")
                                .append(o.presentCents > 0 ? " + " + ServerStore.money(o.presentCents) + " bonus" : "")
                                .append("</button></form>");
                    }
                    break;
                }
                case "store": {
                    User u = pageAuth(p);
                    body.append("<h1>Diagnostic software</h1><ul>");
                    for (Soft s : store.softs) {
                        long end = store.useEnd(u, s);
                        body.append("<li>").append(esc(s.name)).append(" V").append(s.versionNo).append(": ")
                                .append(s.free ? "free" : ServerStore.money(s.priceCents) + " coins / " + s.days + " days")
                                .append(end > 0 ? ", usable until " + ServerStore.date(end) : "").append("</li>");
                    }
                    body.append("</ul>");
                    break;
                }
                case "pay": {
                    store.closeStaleOrders();
                    Order o = store.orders.get(p.getOrDefault("order_no", ""));
                    if (o == null) {
                        throw new HttpError(404, "No such order.");
                    }
                    payPage(body, o);
                    break;
                }
                case "report": {
                    Report found = null;
                    for (Report r : store.reports) {
                        found = String.valueOf(r.id).equals(p.get("id")) ? r : found;
                    }
                    if (found == null) {
                        throw new HttpError(404, "No such report.");
                    }
                    body.append("<h1>").append(esc(found.theme)).append("</h1><p>VIN: ").append(esc(found.vin))
                            .append("</p><p>").append(esc(found.models)).append("</p><p>Trouble codes: ")
                            .append(found.dtcNumber).append("</p><p>").append(ServerStore.time(found.at)).append("</p>");
                    break;
                }
                default:
                    throw new HttpError(404, "No such page.");
            }
        } catch (HttpError e) {
            status = e.status;
            body.setLength(0);
            body.append("<h1>").append(status == 400 ? "Your login has expired." : esc(e.getMessage())).append("</h1>");
        } catch (Refused e) {
            body.append("<p>").append(esc(e.getMessage())).append("</p>");
        }
        send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>EasyDiag"
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void payPage(StringBuilder body, Order o) {
        body.append("<h1>").append(esc(o.productName)).append("</h1><p>Order ").append(esc(o.orderNo))
                .append("</p><p>Amount: ").append(ServerStore.money(o.amountCents)).append("</p><p>Status: ")
                .append(statusText(o.status)).append("</p>")
                .append(o.status == 0 ? "<p>No payment provider is connected; the order stays unpaid.</p>" : "")
                .append("<p><a href=\"goloapp://close\">Close</a></p>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
