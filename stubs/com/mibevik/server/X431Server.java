/*
 * Stand-in for the x431frame servers (the vendor's SOAP 1.1 web services, its "?action=" JSON API, the per-region
 * configuration file, the soft and document downloads and the web pay pages), which are not reachable. A small
 * server on loopback (com.sun.net.httpserver) with its own store; every answer is computed from the store and the
 * request. The app reaches it when the system property x431.server is this server's address() (see
 * com.mibevik.http.ServerAddress): hosts are ignored, paths decide.
 *
 * Licence checks stay in force: registering a product with its code (registerProductForPad) is always refused;
 * PayPal pay keys and Google Play purchases count as paid only after markPayPalPaid / markGooglePlayPaid, which only
 * a test calls. The methods below set up and read the store for tests and the start.
 */
package com.mibevik.server;

import com.mibevik.server.Store.Activity;
import com.mibevik.server.Store.Mail;
import com.mibevik.server.Store.News;
import com.mibevik.server.Store.Order;
import com.mibevik.server.Store.Product;
import com.mibevik.server.Store.Soft;
import com.mibevik.server.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class X431Server {
    /** Currency ids of the app: 4 RMB, 11 USD. */
    public static final int RMB = Store.RMB;
    public static final int USD = Store.USD;

    private final Store store = new Store();
    private final SoapServices soap = new SoapServices(store);
    private final HttpApi http = new HttpApi(store, soap);
    private HttpServer server;
    private ExecutorService executor;

    private X431Server() {
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) with the seeded catalogue and no accounts. */
    public static X431Server start(int port) throws IOException {
        X431Server x = new X431Server();
        x.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        x.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "x431-server");
                t.setDaemon(true);
                return t;
            }
        });
        x.server.setExecutor(x.executor);
        x.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                x.serve(exchange);
            }
        });
        x.server.start();
        return x;
    }

    /** "127.0.0.1:port", the value for the system property x431.server. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = HttpApi.parseForm(rawQuery);
            byte[] body = readAll(exchange.getRequestBody());
            String last = path.substring(path.lastIndexOf('/') + 1);
            String method = exchange.getRequestMethod();
            if (path.contains("/services/")) {
                if (!"POST".equals(method)) {
                    send(exchange, HttpApi.Reply.text(405, "text/plain", "POST a SOAP envelope"));
                    return;
                }
                int[] status = new int[1];
                String reply = soap.handle(last, body, status);
                send(exchange, HttpApi.Reply.text(status[0], "text/xml", reply));
            } else if (last.equals("config.urls")) {
                send(exchange, http.config(query.get("area")));
            } else if (path.equals("/ip")) {
                send(exchange, HttpApi.Reply.text(200, "text/plain",
                        exchange.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.equals("/area")) {
                send(exchange, http.area(query.get("ip")));
            } else if (last.equals("downloadDiagSoftWs.action")) {
                send(exchange, http.downloadSoft(HttpApi.parseForm(new String(body, "UTF-8")),
                        exchange.getRequestHeaders().getFirst("cc"), exchange.getRequestHeaders().getFirst("sign")));
            } else if (last.equals("downloadDocumentWs.action") || last.equals("downloadPhoneSoftWs.action")) {
                send(exchange, http.downloadDocument(HttpApi.parseForm(new String(body, "UTF-8")),
                        exchange.getRequestHeaders().getFirst("cc"), exchange.getRequestHeaders().getFirst("sign")));
            } else if (last.equals("enterMobilePaypal.action")) {
                send(exchange, http.payPage("PayPal", query.get("orderSn")));
            } else if (last.equals("enterMobileAlipay.action")) {
                send(exchange, http.payPage("Alipay", query.get("orderSn")));
            } else if (last.equals("showSysDiscountInfo.action")) {
                send(exchange, http.discountPage(query.get("serialNo")));
            } else if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (store) {
                    file = store.uploads.get(Integer.valueOf(last));
                }
                send(exchange, file == null ? HttpApi.Reply.text(404, "text/plain", "not found: " + path)
                        : new HttpApi.Reply(200, "application/octet-stream", file));
            } else if (path.startsWith("/face/")) {
                byte[] face = http.face(last);
                send(exchange, face == null ? HttpApi.Reply.text(404, "text/plain", "no head picture")
                        : new HttpApi.Reply(200, "image/jpeg", face));
            } else if (query.containsKey("action")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                boolean multipart = type != null && type.startsWith("multipart/");
                Map<String, String> form = "POST".equals(method) && !multipart
                        ? HttpApi.parseForm(new String(body, "UTF-8")) : new java.util.HashMap<String, String>();
                byte[] file = multipart ? AppApi.multipart(body, type, form) : null;
                send(exchange, http.action(query, form, file, exchange.getRequestHeaders().getFirst("Host")));
            } else {
                send(exchange, HttpApi.Reply.text(404, "text/plain", "not found: " + path));
            }
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            send(exchange, HttpApi.Reply.text(500, "text/plain", "server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, HttpApi.Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(reply.body);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- accounts ----

    /** Adds an account (password as typed); its cc number. */
    public String addUser(String userName, String password, String email) {
        synchronized (store) {
            if (store.userByKey(userName) != null) {
                throw new IllegalArgumentException("user exists: " + userName);
            }
            return String.valueOf(soap.newUser(userName, Store.md5(password), email).cc);
        }
    }

    /** Logs the user in without a password (as userLogin would) and returns the new token. */
    public String issueToken(String cc) {
        synchronized (store) {
            User user = user(cc);
            user.token = java.util.UUID.randomUUID().toString().replace("-", "");
            store.onlineUsers.add(user.cc);
            return user.token;
        }
    }

    /** The user's current token; null when not logged in. */
    public String tokenOf(String cc) {
        synchronized (store) {
            return user(cc).token;
        }
    }

    /** The cc of a user name or e-mail; null when unknown. */
    public String ccOf(String loginKey) {
        synchronized (store) {
            User user = store.userByKey(loginKey);
            return user == null ? null : String.valueOf(user.cc);
        }
    }

    public void setUserLocked(String cc, boolean locked) {
        synchronized (store) {
            user(cc).locked = locked;
        }
    }

    /** The user's country code (null: not set, login then answers "null"). */
    public void setUserCountry(String cc, String country) {
        synchronized (store) {
            user(cc).country = country;
        }
    }

    /** The user's technician certification as the expert profile tells it: "1" none (new accounts), "2" certified. */
    public void setTechFlag(String cc, String flag) {
        synchronized (store) {
            user(cc).techFlag = flag;
        }
    }

    public void setIntegrals(String cc, int integrals) {
        synchronized (store) {
            user(cc).integrals = integrals;
        }
    }

    public int integralsOf(String cc) {
        synchronized (store) {
            return user(cc).integrals;
        }
    }

    /** Sets a security answer (as typed; stored as its MD5). */
    public void setSecurityAnswer(String cc, int questionId, String answer) {
        synchronized (store) {
            user(cc).securityAnswers.put(questionId, Store.md5(answer));
        }
    }

    /** Whether the password (as typed) is the user's current one. */
    public boolean passwordIs(String cc, String password) {
        synchronized (store) {
            return Store.md5(password).equals(user(cc).passwordMd5);
        }
    }

    /** The bodies of the mails sent to that address, oldest first (password-reset links). */
    public List<String> mailsTo(String address) {
        synchronized (store) {
            List<String> out = new ArrayList<String>();
            for (Mail mail : store.mails) {
                if (mail.to.equalsIgnoreCase(address)) {
                    out.add(mail.body);
                }
            }
            return out;
        }
    }

    // ---- products ----

    /** Adds a product (e.g. "96859..." with type "EasyDiagV2.0", or "X431 Auto Diag For Android"). */
    public void addProduct(String serialNo, String productType, String password, int currencyId) {
        synchronized (store) {
            Product product = new Product();
            product.serialNo = serialNo;
            product.productType = productType;
            product.password = password;
            product.currencyId = currencyId;
            product.platform = serialNo.startsWith("96859") ? "android" : "";
            store.products.put(serialNo, product);
        }
    }

    /** Registers the product to the user: the test's own step (the app's registration is always refused). */
    public void assignProduct(String serialNo, String cc) {
        synchronized (store) {
            product(serialNo).ownerCc = user(cc).cc;
        }
    }

    /** The cc the product is registered to; null when none. */
    public String ownerOf(String serialNo) {
        synchronized (store) {
            Integer owner = product(serialNo).ownerCc;
            return owner == null ? null : owner.toString();
        }
    }

    public void voidProduct(String serialNo) {
        synchronized (store) {
            product(serialNo).voided = true;
        }
    }

    public void grantSoft(String serialNo, int softId) {
        synchronized (store) {
            soft(softId);
            product(serialNo).purchased.add(softId);
        }
    }

    public Set<Integer> purchasedSofts(String serialNo) {
        synchronized (store) {
            return new LinkedHashSet<Integer>(product(serialNo).purchased);
        }
    }

    /** The softs the product may choose (checkProductSysConf / chooseSysConfsoft) and how many. */
    public void setProductConfig(String serialNo, int allowSelectSoftSize, int... softIds) {
        synchronized (store) {
            Product product = product(serialNo);
            product.allowSelectSoftSize = allowSelectSoftSize;
            product.configSofts.clear();
            for (int id : softIds) {
                soft(id);
                product.configSofts.add(id);
            }
        }
    }

    /** A discount of the product: rate (0.8 = 20 % off), times as yyyy-MM-dd HH:mm:ss (null: open). */
    public void setDiscount(String serialNo, double rate, String start, String end) {
        synchronized (store) {
            Product product = product(serialNo);
            product.discountRate = rate;
            product.discountStart = start == null ? null : Store.parseTime(start);
            product.discountEnd = end == null ? null : Store.parseTime(end);
        }
    }

    /** "1": may buy single softs; "2": must buy a package. */
    public void setPurchaseState(String serialNo, String state) {
        synchronized (store) {
            product(serialNo).purchaseState = state;
        }
    }

    /** The newest firmware of the product (else the catalogue's DOWNLOAD_BIN version). */
    public void setFirmware(String serialNo, String versionNo, String description) {
        synchronized (store) {
            Product product = product(serialNo);
            product.binVersion = versionNo;
            product.binDescription = description;
        }
    }

    /** When the product's upgrade service of the soft ends ("yyyy-MM-dd HH:mm:ss"); a paid renewal moves it on. */
    public void setSoftExpiry(String serialNo, int softId, String end) {
        synchronized (store) {
            product(serialNo).expiry.put(soft(softId).softId, Store.parseTime(end));
        }
    }

    /** The cc of the technician following the product; null when none. */
    public String concernedBy(String serialNo) {
        synchronized (store) {
            Integer cc = product(serialNo).concernedBy;
            return cc == null ? null : cc.toString();
        }
    }

    /** The customer data as the following technician saw it: name, mobile, next maintenance mileage. */
    public String[] customerOf(String serialNo) {
        synchronized (store) {
            Product p = product(serialNo);
            return new String[] {p.customerName, p.customerMobile, p.nextMaintanceMileage};
        }
    }

    public void addDrivingData(String serialNo, String name, String value, String unit) {
        synchronized (store) {
            product(serialNo).drivingData.add(new String[] {name, value, unit});
        }
    }

    /** Pushes a message to a product (type 5: sales information, 2: fault); its id. */
    public int pushMessage(String serialNo, int type, String title, String content) {
        synchronized (store) {
            product(serialNo);
            return soap.pushMessage(serialNo, type, title, content, null).messageId;
        }
    }

    /** The titles of the messages of a type pushed to a product, oldest first. */
    public List<String> messagesTo(String serialNo, int type) {
        synchronized (store) {
            List<String> out = new ArrayList<String>();
            for (Store.PushMessage m : store.messages.values()) {
                if (m.serialNo.equals(serialNo) && m.type == type) {
                    out.add(m.title);
                }
            }
            return out;
        }
    }

    public String resolvedFlagOf(int messageId) {
        synchronized (store) {
            return store.messages.get(messageId).resolvedFlag;
        }
    }

    // ---- catalogue ----

    /**
     * The seeded softs: 1 DEMO (common), 2 AUDI, 3 TOYOTA, 4 BENZ, 5 USAFORD, 6 EOBD (common, EasyDiag platform
     * "android"), 7 DOWNLOAD_BIN (firmware, common), 8 REMOTE (remote diagnosis, catalogue 1001); packages "10"
     * (fixed: AUDI+BENZ) and "11" (any two of 2-5). Adds a soft; prices in USD and RMB.
     */
    public void addSoft(int softId, String packageId, String nameEn, String nameZh, boolean common, double priceUsd,
            double priceRmb) {
        synchronized (store) {
            Soft soft = store.addSoft(softId, packageId, nameEn, nameZh, "", common, "", 0, priceUsd, priceRmb);
            store.addVersion(soft, "10.00", Store.formatTime(new Date()));
        }
    }

    /** A new version of a soft (versionNo without "V", e.g. "20.30"), published now. */
    public void addSoftVersion(int softId, String versionNo) {
        synchronized (store) {
            store.addVersion(soft(softId), versionNo, Store.formatTime(new Date()));
        }
    }

    /** The newest version number of a soft, without "V". */
    public String latestVersionOf(int softId) {
        synchronized (store) {
            return soft(softId).latest().versionNo;
        }
    }

    /** The versionDetailId of the newest version of a soft in a language (1001 English, 1002 Chinese). */
    public int latestVersionDetailId(int softId, int lanId) {
        synchronized (store) {
            return SoapServices.detail(soft(softId).latest(), lanId, Store.LAN_EN).versionDetailId;
        }
    }

    public void setPrice(int softId, int currencyId, double price) {
        synchronized (store) {
            soft(softId).prices.put(currencyId, price);
        }
    }

    /** News (newType 1 company, 2 market, 3 product, as the news panels ask) or, with newType 0, an upgrade announcement. */
    public void addNews(int newType, int lanId, String title, String content) {
        synchronized (store) {
            News n = new News();
            n.id = store.nextId();
            n.newType = newType;
            n.lanId = lanId;
            n.title = title;
            n.content = content;
            n.createTime = new Date();
            store.news.add(n);
        }
    }

    /**
     * A running free-choice activity (DiagSoftService) for the given serials (none: every product): the product
     * may choose allowSelectSoftSize of the softs; its id.
     */
    public int addActivity(String name, String description, int allowSelectSoftSize, int[] softIds,
            String... serials) {
        synchronized (store) {
            Activity a = new Activity();
            a.id = store.nextId();
            a.activityName = name;
            a.description = description;
            a.beginDate = "2000-01-01";
            a.endDate = "2099-12-31";
            a.activityType = 1;
            a.createPerson = "admin";
            a.allowSelectSoftSize = allowSelectSoftSize;
            a.childActivityId = 0;
            a.discount = 0.0;
            for (int id : softIds) {
                soft(id);
                a.softs.add(id);
            }
            for (String serial : serials) {
                a.serials.add(serial);
            }
            store.activities.put(a.id, a);
            return a.id;
        }
    }

    /** The area IPInfoUtil's lookup answers for an address (e.g. "127.0.0.1" -> "CN"). */
    public void setIpArea(String ip, String area) {
        synchronized (store) {
            store.ipAreas.put(ip, area);
        }
    }

    // ---- orders and payments ----

    /** The serial numbers of the user's orders, oldest first (cancelled ones too). */
    public List<String> orderSnsOf(String cc) {
        synchronized (store) {
            List<String> out = new ArrayList<String>();
            int id = user(cc).cc;
            for (Order order : store.orders.values()) {
                if (order.cc == id) {
                    out.add(order.orderSn);
                }
            }
            return out;
        }
    }

    /** 0 unpaid, 1 paid, 2 cancelled. */
    public int orderStatus(String orderSn) {
        synchronized (store) {
            return order(orderSn).status;
        }
    }

    public double orderTotal(String orderSn) {
        synchronized (store) {
            return order(orderSn).totalPrice;
        }
    }

    /** The test's statement that PayPal completed this pay key for the order; checkMobilePaypalPayment then pays it. */
    public void markPayPalPaid(String payKey, String orderSn) {
        synchronized (store) {
            order(orderSn);
            store.paypalPaid.put(payKey, orderSn);
        }
    }

    /**
     * The test's statement that Google Play charged this purchase token for the order (the purchase's
     * developerPayload); googlePlayVerify then pays it.
     */
    public void markGooglePlayPaid(String purchaseToken, String orderSn) {
        synchronized (store) {
            order(orderSn);
            store.googlePlayPaid.put(purchaseToken, orderSn);
        }
    }

    // ---- the app's own calls (AppApi) ----

    /** The newest release of an app package that version.latest answers. */
    public void setAppRelease(String packageName, String version, String url, String description) {
        synchronized (store) {
            store.appReleases.put(packageName, new String[] {version, url, description});
        }
    }

    /** Makes two users friends (both ways); each keeps the remark given for the other. */
    public void addFriends(String cc, String friendCc, String remark, String friendsRemark) {
        synchronized (store) {
            int a = user(cc).cc;
            int b = user(friendCc).cc;
            store.friends.computeIfAbsent(a, k -> new java.util.LinkedHashMap<Integer, String>()).put(b, remark);
            store.friends.computeIfAbsent(b, k -> new java.util.LinkedHashMap<Integer, String>()).put(a, friendsRemark);
        }
    }

    /** The friend-circle posts, oldest first: "cc|ring|content|extends". */
    public List<String> posts() {
        synchronized (store) {
            List<String> out = new ArrayList<String>();
            for (Store.Post post : store.posts) {
                out.add(post.cc + "|" + post.ring + "|" + post.content + "|" + post.extend);
            }
            return out;
        }
    }

    /** The uploaded diagnosis reports, oldest first: each one's form. */
    public List<Map<String, String>> reports() {
        synchronized (store) {
            return new ArrayList<Map<String, String>>(store.reports.values());
        }
    }

    // ---- lookups ----

    private User user(String cc) {
        User user = store.user(cc);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + cc);
        }
        return user;
    }

    private Product product(String serialNo) {
        Product product = store.products.get(serialNo);
        if (product == null) {
            throw new IllegalArgumentException("no such product: " + serialNo);
        }
        return product;
    }

    private Soft soft(int softId) {
        Soft soft = store.softs.get(softId);
        if (soft == null) {
            throw new IllegalArgumentException("no such soft: " + softId);
        }
        return soft;
    }

    private Order order(String orderSn) {
        Order order = store.orderBySn(orderSn);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderSn);
        }
        return order;
    }
}
