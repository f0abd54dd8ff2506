/*
 * Part of the stand-in for the x431frame web services: the SOAP 1.1 operations of the com.mibevik.webservice
 * clients (and of the existing DiagSoftService, X431DiagShareService and CircleService), each computed from the
 * Store and the request. An operation with a sign checks the authenticate{cc, sign} header: sign must be
 * MD5(the listed parameters in order, an absent one as "null", + the user's current token), else the reply carries
 * code -1 in its header. The return structure always has "code" (and "message" where a client reads it).
 */
package com.mibevik.server;

import com.mibevik.server.Store.Activity;
import com.mibevik.server.Store.Bill;
import com.mibevik.server.Store.Circle;
import com.mibevik.server.Store.CircleContent;
import com.mibevik.server.Store.CircleMessage;
import com.mibevik.server.Store.CircleType;
import com.mibevik.server.Store.Document;
import com.mibevik.server.Store.IntegralRecord;
import com.mibevik.server.Store.News;
import com.mibevik.server.Store.Order;
import com.mibevik.server.Store.OrderLine;
import com.mibevik.server.Store.PostAddress;
import com.mibevik.server.Store.Product;
import com.mibevik.server.Store.PushMessage;
import com.mibevik.server.Store.Question;
import com.mibevik.server.Store.Soft;
import com.mibevik.server.Store.SoftPackage;
import com.mibevik.server.Store.SoftVersion;
import com.mibevik.server.Store.User;
import com.mibevik.server.Store.VersionDetail;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SoapServices {
    static final String NS_VENDOR = "http://www.vendor.example";
    static final String NS_SERVICE = "http://www.service.example";

    /** Thrown by a handler to answer with a code (and message) instead of a result. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Xml handle(SoapRequest request, User user);
    }

    interface SignText {
        String of(SoapRequest request);
    }

    static final class Operation {
        final String service;
        final String namespace;
        /** null: no header needed */
        final SignText sign;
        final Handler handler;

        Operation(String service, String namespace, SignText sign, Handler handler) {
            this.service = service;
            this.namespace = namespace;
            this.sign = sign;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
    private final SecureRandom random = new SecureRandom();

    SoapServices(Store store) {
        this.store = store;
        registerUserService();
        registerProductService();
        registerSoftService();
        registerDocumentService();
        registerRegisteredProductService();
        registerInforService();
        registerBillService();
        registerUpdateSoftwareService();
        registerDiagSoftService();
        registerShareService();
        registerCircleService();
    }

    /** The operations by name, with their service: the configuration maps each name to its service URL. */
    Map<String, Operation> operations() {
        return operations;
    }

    // ---- dispatch ----

    /** The reply to a SOAP request posted to a service path; int[0] receives the HTTP status. */
    String handle(String servicePath, byte[] body, int[] status) {
        status[0] = 200;
        SoapRequest request;
        try {
            request = SoapRequest.parse(body);
        } catch (IllegalArgumentException e) {
            status[0] = 500;
            return SoapRequest.fault("Client", e.getMessage());
        }
        Operation op = operations.get(request.operation);
        if (op == null || !servicePath.startsWith(op.service) || !op.namespace.equals(request.namespace)) {
            status[0] = 500;
            return SoapRequest.fault("Client", "No such operation '" + request.operation + "' in service "
                    + servicePath + " (namespace " + request.namespace + ")");
        }
        synchronized (store) {
            User user = null;
            if (op.sign != null && needsHeader(request)) {
                user = store.user(request.headerCc);
                if (request.headerCc == null || user == null || user.token == null || request.headerSign == null
                        || !Store.md5(op.sign.of(request) + user.token).equals(request.headerSign)) {
                    return SoapRequest.headerRefusal(request.namespace, request.operation, -1);
                }
            }
            Xml result;
            try {
                result = op.handler.handle(request, user);
            } catch (Refusal refusal) {
                result = Xml.element("return").add("code", refusal.code).add("message", refusal.getMessage());
            } catch (RuntimeException e) {
                result = Xml.element("return").add("code", 500).add("message", "server error: " + e);
            }
            return SoapRequest.response(request.namespace, request.operation, result);
        }
    }

    /** The sales messages (type 5) of a product are public; every other signed operation needs the header. */
    private static boolean needsHeader(SoapRequest request) {
        return !("getPushMessageList".equals(request.operation) && "5".equals(request.text("type")));
    }

    private void op(String service, String name, String namespace, SignText sign, Handler handler) {
        operations.put(name, new Operation(service, namespace, sign, handler));
    }

    /** An operation of the vendor namespace signed over the listed parameters. */
    private void signed(String service, String name, Handler handler, final String... signParams) {
        op(service, name, NS_VENDOR, params(signParams), handler);
    }

    private void open(String service, String name, Handler handler) {
        op(service, name, NS_VENDOR, null, handler);
    }

    static SignText params(final String... names) {
        return new SignText() {
            @Override
            public String of(SoapRequest request) {
                StringBuilder sb = new StringBuilder();
                for (String name : names) {
                    sb.append(request.signPart(name));
                }
                return sb.toString();
            }
        };
    }

    // ---- helpers ----

    static Xml ok() {
        return Xml.element("return").add("code", 0);
    }

    static Refusal refuse(int code, String message) {
        return new Refusal(code, message);
    }

    private static String require(SoapRequest request, String name, int code) {
        String value = request.text(name);
        if (value == null || value.trim().length() == 0) {
            throw refuse(code, name + " is missing");
        }
        return value.trim();
    }

    private Product product(String serialNo, int unknownCode) {
        Product product = serialNo == null ? null : store.products.get(serialNo.trim());
        if (product == null) {
            throw refuse(unknownCode, "no such serial number: " + serialNo);
        }
        return product;
    }

    /** The product, which must be registered to the user (else code notYours). */
    private Product ownProduct(SoapRequest request, User user, int unknownCode, int notYours) {
        Product product = product(request.text("serialNo"), unknownCode);
        if (product.ownerCc == null || product.ownerCc != user.cc) {
            throw refuse(notYours, "the product " + product.serialNo + " is not registered to you");
        }
        return product;
    }

    private static void sameUser(SoapRequest request, String param, User user) {
        String cc = request.text(param);
        if (cc == null || !cc.trim().equals(String.valueOf(user.cc))) {
            throw refuse(401, param + " is not the logged-in user");
        }
    }

    static int lanOf(String lang) {
        if (lang == null) {
            return Store.LAN_EN;
        }
        String l = lang.trim().toLowerCase(Locale.US);
        return l.startsWith("zh") || l.startsWith("cn") || l.equals("1002") || l.equals("hk") || l.equals("tw")
                ? Store.LAN_ZH : Store.LAN_EN;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static String money(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    // ================= user service =================

    private void registerUserService() {
        String s = "userService";
        open(s, "userLogin", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                return login(r);
            }
        });
        open(s, "registeUser", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String userName = r.text("userName");
                String password = r.text("password");
                String email = r.text("email");
                if (userName == null || !userName.matches("[A-Za-z0-9_]{3,20}")) {
                    throw refuse(393, "the user name must be 3 to 20 letters, digits or _");
                }
                if (password == null || password.length() < 6) {
                    throw refuse(392, "the password must have at least 6 characters");
                }
                if (password.length() > 20) {
                    throw refuse(394, "the password must have at most 20 characters");
                }
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || store.userByKey(email) != null) {
                    throw refuse(395, "the e-mail address is not valid or is already used");
                }
                if (store.userByKey(userName) != null) {
                    throw refuse(396, "the user name is taken");
                }
                User user = newUser(userName, Store.md5(password), email);
                user.mobile = r.text("mobile");
                return ok().add("message", "registered").add("cc", user.cc);
            }
        });
        open(s, "sendRetrievePasswodUrlByLoginKey", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String key = require(r, "loginKey", 401);
                User user = store.userByKey(key);
                if (user == null) {
                    throw refuse(384, "no such user");
                }
                if (user.email == null || user.email.length() == 0) {
                    throw refuse(397, "the user has no e-mail address");
                }
                String link = "http://uc.vendor.example/resetPassword?user=" + user.cc + "&key=" + randomHex(8);
                store.mails.add(new Store.Mail(user.email, "Reset your password",
                        "Open this link to set a new password: " + link));
                return ok().add("message", "mail sent");
            }
        });
        open(s, "getSecurityQuestionListByLoginKeyAndLang", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                User user = store.userByKey(require(r, "loginKey", 401));
                if (user == null) {
                    throw refuse(384, "no such user");
                }
                return questions(user.securityAnswers.keySet(), lanOf(r.text("lang")));
            }
        });
        open(s, "getSecurityQuestionListByLang", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                List<Integer> all = new ArrayList<Integer>();
                for (Question q : store.questions) {
                    all.add(q.questionId);
                }
                return questions(all, lanOf(r.text("lang")));
            }
        });
        open(s, "retrievePassword", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                User user = store.userByKey(require(r, "loginKey", 401));
                if (user == null) {
                    throw refuse(384, "no such user");
                }
                List<Map<String, String>> answers = r.structs("securityAnswerList");
                if (answers.isEmpty()) {
                    throw refuse(401, "no answers");
                }
                if (user.securityAnswers.isEmpty() || answers.size() != user.securityAnswers.size()) {
                    throw refuse(385, "the answers do not match the security questions");
                }
                for (Map<String, String> answer : answers) {
                    String expected;
                    try {
                        expected = user.securityAnswers.get(Integer.valueOf(answer.get("questionId")));
                    } catch (NumberFormatException e) {
                        expected = null;
                    }
                    if (expected == null || !expected.equalsIgnoreCase(answer.get("answer"))) {
                        throw refuse(385, "the answers do not match the security questions");
                    }
                }
                String password = randomHex(4);
                user.passwordMd5 = Store.md5(password);
                user.token = null;
                return ok().add("password", password);
            }
        });
        op(s, "setupSecurityInfos", NS_VENDOR, new SignText() {
            @Override
            public String of(SoapRequest r) {
                StringBuilder sb = new StringBuilder(r.signPart("cc"));
                for (Map<String, String> answer : r.structs("securityAnswerList")) {
                    sb.append(answer.get("questionId")).append(answer.get("answer"));
                }
                return sb.toString();
            }
        }, new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                List<Map<String, String>> answers = r.structs("securityAnswerList");
                Map<Integer, String> set = new LinkedHashMap<Integer, String>();
                for (Map<String, String> answer : answers) {
                    Integer id;
                    try {
                        id = Integer.valueOf(answer.get("questionId"));
                    } catch (NumberFormatException e) {
                        throw refuse(400, "bad question id");
                    }
                    boolean known = false;
                    for (Question q : store.questions) {
                        known |= q.questionId == id;
                    }
                    String text = answer.get("answer");
                    if (!known || text == null || text.length() == 0 || set.containsKey(id)) {
                        throw refuse(400, "each answer needs a different known question and an answer");
                    }
                    set.put(id, text);
                }
                if (set.isEmpty()) {
                    throw refuse(400, "no answers");
                }
                u.securityAnswers.clear();
                u.securityAnswers.putAll(set);
                return ok().add("message", "saved");
            }
        });
        Handler full = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                return ok().add("userId", u.cc).add("userName", u.userName).add("sex", u.sex)
                        .add("birthday", Store.formatTime(u.birthday)).add("mobile", u.mobile)
                        .add("email", u.email).add("address", u.address);
            }
        };
        signed(s, "getEndUserFull", full, "cc");
        signed(s, "getEndUserFullOne", full, "cc");
        signed(s, "updateEndUserFull", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "userId", u);
                String email = r.text("email");
                if (email != null && email.length() > 0) {
                    User other = store.userByKey(email);
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (other != null && other != u)) {
                        throw refuse(400, "the e-mail address is not valid or is already used");
                    }
                    u.email = email;
                }
                Integer sex = r.integer("sex");
                if (sex != null) {
                    u.sex = sex;
                }
                String birthdays = r.text("birthdays");
                if (birthdays != null && birthdays.length() > 0) {
                    try {
                        u.birthday = new Date(Long.parseLong(birthdays.trim()));
                    } catch (NumberFormatException e) {
                        throw refuse(400, "birthdays must be milliseconds");
                    }
                }
                if (r.text("mobile") != null) {
                    u.mobile = r.text("mobile");
                }
                if (r.text("address") != null) {
                    u.address = r.text("address");
                }
                return ok().add("message", "saved");
            }
        }, "userId", "userTypeId", "sex", "birthdays", "mobile", "address", "email");
    }

    User newUser(String userName, String passwordMd5, String email) {
        User user = new User();
        user.cc = store.nextCc();
        user.userName = userName;
        user.passwordMd5 = passwordMd5;
        user.email = email;
        user.pubId = "P" + user.cc;
        store.users.put(user.cc, user);
        return user;
    }

    private Xml login(SoapRequest r) {
        User user = store.userByKey(r.text("loginKey"));
        if (user == null) {
            throw refuse(384, "no such user");
        }
        if (user.locked) {
            throw refuse(398, "the account is locked");
        }
        String password = r.text("password");
        if (password == null || !password.equalsIgnoreCase(user.passwordMd5)) {
            throw refuse(383, "wrong password");
        }
        user.token = randomHex(16);
        store.onlineUsers.add(user.cc);
        return ok().add("message", "login ok").add("cc", user.cc).add("serverSystemTime", System.currentTimeMillis())
                .add("token", user.token).add("userName", user.userName).add("country", String.valueOf(user.country));
    }

    private Xml questions(Iterable<Integer> ids, int lanId) {
        Xml result = ok();
        Xml list = result.child("securityQuestionList");
        for (Integer id : ids) {
            for (Question q : store.questions) {
                if (q.questionId == id) {
                    list.child("securityQuestionDTO").add("questionId", q.questionId)
                            .add("questionDesc", lanId == Store.LAN_ZH ? q.zh : q.en);
                }
            }
        }
        return result;
    }

    // ================= product service =================

    private void registerProductService() {
        String s = "productService";
        Handler price = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = product(require(r, "serialNo", 401), 401);
                Soft soft = store.softs.get(r.integer("softId"));
                if (soft == null) {
                    throw refuse(750, "no such soft");
                }
                Map<Integer, Double> prices = "getDiagUpgradeSoftPrice".equals(r.operation) ? soft.upgradePrices
                        : soft.prices;
                Double value = prices.get(product.currencyId);
                if (value == null) {
                    throw refuse(750, "no price in the product's currency");
                }
                Xml result = ok();
                result.child("diagSoftPriceList").child("diagSoftPrice").add("currencyId", product.currencyId)
                        .add("price", money(value));
                return result;
            }
        };
        signed(s, "getSoftPrice", price, "serialNo", "softId", "lanId");
        signed(s, "getDiagUpgradeSoftPrice", price, "serialNo", "softId", "lanId");
        signed(s, "getSoftPackageInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = product(require(r, "serialNo", 401), 401);
                int lanId = r.intValue("lanId", Store.LAN_EN);
                if (store.packages.isEmpty()) {
                    throw refuse(658, "no soft packages");
                }
                Xml result = ok();
                Xml list = result.child("softPackageList");
                for (SoftPackage p : store.packages.values()) {
                    Double total = p.totalPrices.get(product.currencyId);
                    if (total == null) {
                        continue;
                    }
                    Xml item = list.child("softPackageDto").add("softPackageId", p.softPackageId)
                            .add("packageName", p.name).add("packageFlag", p.packageFlag).add("amount", p.amount)
                            .add("totalPrice", money(total)).add("currencyId", product.currencyId);
                    Xml details = item.child("packageDetailList");
                    for (Integer softId : p.softs) {
                        Soft soft = store.softs.get(softId);
                        Double each = soft.prices.get(product.currencyId);
                        details.child("packageDetailDto").add("softId", soft.softId).add("diagSoftId", soft.packageId)
                                .add("softName", soft.name(lanId)).add("version", soft.latest().versionNo)
                                .add("price", money(each == null ? 0 : each)).add("currencyId", product.currencyId);
                    }
                }
                return result;
            }
        }, "lanId", "serialNo");
        SignText orderSign = params("cc", "serialNo", "currencyId", "buyType", "totalPrice");
        Handler createOrder = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                return createOrder(r, u);
            }
        };
        op(s, "createDiagSoftOrder", NS_VENDOR, orderSign, createOrder);
        op(s, "createDiagSoftOrderByDiscount", NS_VENDOR, orderSign, createOrder);
        op(s, "createDiagSoftOrderWithIntegration", NS_VENDOR,
                params("cc", "serialNo", "currencyId", "buyType", "totalPrice", "integral"), createOrder);
        op(s, "createDiagSoftOrders", NS_VENDOR,
                params("cc", "serialNo", "currencyId", "buyType", "totalPrice", "packageId"), createOrder);
        signed(s, "chooseSysConfsoft", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = product(require(r, "serialNo", 401), 401);
                Set<Integer> ids = new LinkedHashSet<Integer>();
                for (String id : require(r, "softIds", 401).split(",")) {
                    try {
                        ids.add(Integer.valueOf(id.trim()));
                    } catch (NumberFormatException e) {
                        throw refuse(401, "bad soft id " + id);
                    }
                }
                for (Integer id : ids) {
                    if (!product.configSofts.contains(id) || product.chosenConfSofts.contains(id)) {
                        throw refuse(401, "soft " + id + " cannot be chosen");
                    }
                }
                if (product.chosenConfSofts.size() + ids.size() > product.allowSelectSoftSize) {
                    throw refuse(383, "at most " + product.allowSelectSoftSize + " softs may be chosen");
                }
                product.chosenConfSofts.addAll(ids);
                product.purchased.addAll(ids);
                return ok().add("message", "chosen");
            }
        }, "serialNo", "softIds");
        signed(s, "checkProductSysConf", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = product(require(r, "serialNo", 401), 401);
                int lanId = lanOf(r.text("displayLan"));
                Xml result = ok().add("allowSelectSoftSize",
                        Math.max(0, product.allowSelectSoftSize - product.chosenConfSofts.size()));
                Xml list = result.child("diagSoftDescList");
                for (Integer id : product.configSofts) {
                    Soft soft = store.softs.get(id);
                    if (soft == null || product.chosenConfSofts.contains(id)) {
                        continue;
                    }
                    SoftVersion latest = soft.latest();
                    list.child("diagSoftDesc").add("softId", soft.softId).add("softName", soft.name(lanId))
                            .add("maxVersionNo", latest.versionNo)
                            .add("maxVersionDetailId", detail(latest, lanId, Store.LAN_EN).versionDetailId);
                }
                return result;
            }
        }, "serialNo", "displayLan");
        Handler registered = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String type = r.text("productType");
                Xml result = ok();
                Xml list = result.child("productDTOs");
                for (Product p : store.products.values()) {
                    if (p.ownerCc != null && p.ownerCc == u.cc && !p.voided
                            && (type == null || type.equalsIgnoreCase(p.productType))) {
                        list.child("productDTO").add("serialNo", p.serialNo);
                    }
                }
                return result;
            }
        };
        signed(s, "getRegisteredProductsForEzDig", registered, "productType");
        signed(s, "getRegisteredProductsForPad", registered, "productType");
        signed(s, "registerProductForPad", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String serialNo = require(r, "serialNo", 401);
                String password = require(r, "password", 401);
                Product product = store.products.get(serialNo);
                if (product == null) {
                    throw refuse(405, "no such serial number");
                }
                if (product.voided) {
                    throw refuse(652, "the product is voided");
                }
                if (product.ownerCc != null && product.ownerCc == u.cc) {
                    throw refuse(651, "the product is already registered to you");
                }
                if (product.ownerCc != null) {
                    throw refuse(659, "the product is registered by another user");
                }
                if (!password.equals(product.password)) {
                    throw refuse(655, "wrong registration password");
                }
                // Registering a product with its code is a licence activation: this server never grants it.
                throw refuse(650, "the product can only be registered through its seller");
            }
        }, "serialNo", "venderCode", "password");
        signed(s, "getDisCount", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 658, 653);
                if (product.discountRate == null) {
                    throw refuse(771, "no discount for this product");
                }
                Date now = new Date();
                if (product.discountStart != null && now.before(product.discountStart)) {
                    throw refuse(796, "the discount has not started");
                }
                if (product.discountEnd != null && now.after(product.discountEnd)) {
                    throw refuse(772, "the discount is over");
                }
                return ok().add("discountRate", product.discountRate)
                        .add("startDate", Store.formatTime(product.discountStart))
                        .add("endDate", Store.formatTime(product.discountEnd));
            }
        }, "serialNo");
        signed(s, "googlePlayVerify", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String json = require(r, "originalJson", 401);
                require(r, "signature", 401);
                String token = jsonField(json, "purchaseToken");
                String payload = jsonField(json, "developerPayload");
                if (token == null || payload == null) {
                    throw refuse(401, "not a purchase");
                }
                Order order = store.orderBySn(payload);
                if (order == null || order.cc != u.cc) {
                    throw refuse(789, "no such order");
                }
                if (store.googlePlayVerified.contains(token)) {
                    throw refuse(790, "the purchase is already verified");
                }
                if (!payload.equals(store.googlePlayPaid.get(token))) {
                    throw refuse(795, "Google Play does not know this purchase as paid");
                }
                store.googlePlayVerified.add(token);
                paid(order);
                return ok().add("message", "verified");
            }
        }, "originalJson", "signature");
        signed(s, "getUserIntegrals", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                return ok().add("data", String.valueOf(u.integrals));
            }
        }, "cc");
        signed(s, "getUserIntegralHistory", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Xml result = ok();
                Xml list = result.child("list");
                for (IntegralRecord record : u.integralHistory) {
                    list.child("userIntegralHistory").add("action", record.action).add("typeId", record.typeId)
                            .add("orderSn", record.orderSn).add("integral", record.integral)
                            .add("createTime", Store.formatTime(record.createTime));
                }
                return result;
            }
        }, "cc");
        signed(s, "getCurrentTypesAndRate", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                StringBuilder json = new StringBuilder("{\"data\":[");
                boolean first = true;
                for (Map.Entry<String, String> rate : store.integralRates.entrySet()) {
                    json.append(first ? "" : ",").append("{\"id\":\"").append(rate.getKey()).append("\",\"rate\":\"")
                            .append(rate.getValue()).append("\"}");
                    first = false;
                }
                return ok().add("data", json.append("]}").toString());
            }
        });
        signed(s, "getNormalPurchaseState", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = product(require(r, "serialNo", 400), 402);
                return ok().add("data", product.purchaseState);
            }
        }, "serialNo");
        signed(s, "getUserOrderList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Product product = ownProduct(r, u, 659, 659);
                Xml result = ok();
                Xml list = result.child("userOrder");
                for (Order order : store.orders.values()) {
                    if (order.cc == u.cc && order.serialNo.equals(product.serialNo) && order.status != 2) {
                        list.child("userOrder").add("orderId", order.orderId).add("orderSN", order.orderSn)
                                .add("orderName", orderName(order)).add("orderTime", Store.formatTime(order.orderTime) + ".0") // a Timestamp's text
                                .add("serialNo", order.serialNo).add("status", order.status)
                                .add("currencyId", order.currencyId).add("totalPrice", money(order.totalPrice))
                                .add("googlePlayId", order.googlePlayId);
                    }
                }
                return result;
            }
        }, "cc", "serialNo");
        signed(s, "cancelOrder", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Order order = userOrder(r, u);
                if (order.status == 1) {
                    throw refuse(790, "the order is paid");
                }
                order.status = 2;
                if (order.integralUsed > 0) {
                    u.integrals += order.integralUsed;
                    record(u, "1", order.currencyId == Store.RMB ? 50001 : 50002, order.orderSn, order.integralUsed);
                }
                return ok().add("message", "cancelled");
            }
        }, "orderId");
        signed(s, "getUserOrderDetailInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Order order = userOrder(r, u);
                Xml result = ok();
                Xml list = result.child("orderDetailList");
                for (OrderLine line : order.lines) {
                    list.child("orderDetail").add("diagSoftId", line.diagSoftId).add("softName", line.softName)
                            .add("version", line.version).add("price", money(line.price));
                }
                return result;
            }
        }, "orderId");
        signed(s, "queryAlipayRSATrade", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Order order = userOrder(r, u);
                if (order.status == 1) {
                    throw refuse(790, "the order is paid");
                }
                if (order.currencyId != Store.RMB) {
                    throw refuse(791, "Alipay takes orders in RMB only");
                }
                String basePath = r.text("basePath") == null ? "" : r.text("basePath");
                String data = "partner=\"2088000000000000\"&out_trade_no=\"" + order.orderSn + "\"&subject=\""
                        + orderName(order) + "\"&total_fee=\"" + money(order.totalPrice) + "\"&notify_url=\""
                        + basePath + "alipayRSANotifyReceiver.action\"";
                Xml result = ok();
                result.child("alipayRSATradeDTO").add("signData", data).add("signType", "MD5")
                        .add("sign", Store.md5(data + "x431-stand-in"));
                return result;
            }
        }, "basePath", "orderId");
        signed(s, "completePay", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Order order = userOrder(r, u);
                if (order.status == 1) {
                    throw refuse(790, "the order is already paid");
                }
                if (order.totalPrice > 0) {
                    throw refuse(788, "the order costs " + money(order.totalPrice) + ": it must be paid");
                }
                paid(order);
                return ok().add("message", "completed");
            }
        }, "orderId", "payType");
    }

    private Order userOrder(SoapRequest r, User u) {
        Order order = store.orders.get(r.integer("orderId"));
        if (order == null || order.cc != u.cc || order.status == 2) {
            throw refuse(789, "no such order");
        }
        return order;
    }

    private static String orderName(Order order) {
        if (order.lines.isEmpty()) {
            return order.orderSn;
        }
        return order.lines.size() == 1 ? order.lines.get(0).softName
                : order.lines.get(0).softName + " +" + (order.lines.size() - 1);
    }

    /** Marks the order paid and gives its softs to the product. */
    void paid(Order order) {
        order.status = 1;
        Product product = store.products.get(order.serialNo);
        if (product != null) {
            for (OrderLine line : order.lines) {
                product.purchased.add(line.softId);
                Date end = product.expiry.get(line.softId);
                if (order.renewal && end != null) { // a year more, from the end or from today when it has passed
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.setTime(end.after(new Date()) ? end : new Date());
                    c.add(java.util.Calendar.YEAR, 1);
                    product.expiry.put(line.softId, c.getTime());
                }
            }
        }
    }

    /**
     * A points record: action "1" a gain, "0" a spend; typeId as the app labels it (40001/40002 the points an order
     * used, 50001/50002 those that its cancel returned, RMB/USD).
     */
    private void record(User u, String action, int typeId, String orderSn, int integral) {
        IntegralRecord record = new IntegralRecord();
        record.action = action;
        record.typeId = typeId;
        record.orderSn = orderSn;
        record.integral = integral;
        record.createTime = new Date();
        u.integralHistory.add(record);
    }

    private Xml createOrder(SoapRequest r, User u) {
        sameUser(r, "cc", u);
        Product product = ownProduct(r, u, 653, 653);
        boolean packageOrder = "createDiagSoftOrders".equals(r.operation);
        int currencyId = r.intValue("currencyId", -1);
        if (currencyId != product.currencyId) {
            throw refuse(packageOrder ? 793 : 794, product.currencyId == Store.RMB ? "请使用人民币购买 (pay in RMB)"
                    : "Please pay in US dollars (美元)");
        }
        int buyType = r.intValue("buyType", 0);
        List<Map<String, String>> items = r.structs("softOrderList");
        if (items.isEmpty()) {
            throw refuse(401, "the order has no softs");
        }
        Order order = new Order();
        order.orderId = store.nextId();
        order.cc = u.cc;
        order.serialNo = product.serialNo;
        order.currencyId = currencyId;
        order.renewal = buyType == 1;
        order.orderTime = new Date();
        order.orderSn = "X" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(order.orderTime)
                + order.orderId;
        double total = 0;
        for (Map<String, String> item : items) {
            Soft soft;
            try {
                soft = store.softs.get(Integer.valueOf(item.get("softId")));
            } catch (NumberFormatException e) {
                soft = null;
            }
            if (soft == null) {
                throw refuse(401, "no such soft: " + item.get("softId"));
            }
            Double price = (buyType == 1 ? soft.upgradePrices : soft.prices).get(currencyId);
            if (price == null) {
                throw refuse(750, "no price for " + soft.packageId);
            }
            OrderLine line = new OrderLine();
            line.softId = soft.softId;
            line.diagSoftId = soft.packageId;
            line.softName = soft.name(Store.LAN_EN);
            line.version = soft.latest().versionNo;
            line.price = price;
            order.lines.add(line);
            total += price;
            if (order.googlePlayId == null) {
                order.googlePlayId = soft.googlePlayId;
            }
        }
        if (packageOrder) {
            SoftPackage p = store.packages.get(r.text("packageId"));
            if (p == null) {
                throw refuse(658, "no such soft package");
            }
            int expected = p.packageFlag == 0 ? p.softs.size() : p.amount;
            if (order.lines.size() != expected) {
                throw refuse(401, "the package needs " + expected + " softs");
            }
            for (OrderLine line : order.lines) {
                if (!p.softs.contains(line.softId)) {
                    throw refuse(401, line.diagSoftId + " is not in the package");
                }
            }
            Double packagePrice = p.totalPrices.get(currencyId);
            if (packagePrice == null) {
                throw refuse(793, "the package has no price in this currency");
            }
            total = packagePrice;
            order.packageId = p.softPackageId;
        }
        boolean discount = packageOrder || "createDiagSoftOrderByDiscount".equals(r.operation);
        Date now = new Date();
        if (discount && product.discountRate != null
                && (product.discountStart == null || !now.before(product.discountStart))
                && (product.discountEnd == null || !now.after(product.discountEnd))) {
            total = total * product.discountRate;
        }
        if ("createDiagSoftOrderWithIntegration".equals(r.operation)) {
            int integral = r.intValue("integral", 0);
            if (integral <= 0 || integral > u.integrals) {
                throw refuse(797, "not enough points");
            }
            String rate = store.integralRates.get(currencyId == Store.RMB ? "20002" : "30002");
            double value = integral * Double.parseDouble(rate);
            total = Math.max(0, total - value);
            u.integrals -= integral;
            order.integralUsed = integral;
            record(u, "0", currencyId == Store.RMB ? 40001 : 40002, order.orderSn, integral);
        }
        order.totalPrice = Math.round(total * 100) / 100.0;
        store.orders.put(order.orderId, order);
        return ok().add("orderSn", order.orderSn);
    }

    /** A field of a flat JSON object (a purchase's original JSON), as text; null when absent. */
    static String jsonField(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"" + java.util.regex.Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)")
                .matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    // ================= soft service =================

    private void registerSoftService() {
        String s = "x431PadDiagSoftService";
        Handler bySoftId = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 606, 606);
                Soft soft = store.softs.get(r.integer("softId"));
                if (soft == null) {
                    throw refuse(607, "no such soft");
                }
                Xml result = ok();
                softDto(result.child("dtoList"), soft, product, r.intValue("lanId", Store.LAN_EN),
                        r.intValue("defaultLanId", Store.LAN_EN));
                return result;
            }
        };
        for (String name : new String[] {"getDiagSoftInfoBySoftId", "getDiagSoftInfoBySoftIdForEzDiag",
                "getDiagSoftLatestInfoBySoftId", "getDiagSoftLatestInfoBySoftIdForEzDiag"}) {
            signed(s, name, bySoftId, "serialNo", "softId", "lanId", "defaultLanId");
        }
        Handler publicSofts = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 606, 606);
                boolean ezDiag = r.operation.endsWith("ForEzDiag");
                Xml result = ok();
                Xml list = result.child("dtoList");
                for (Soft soft : store.softs.values()) {
                    if (soft.common && (soft.platform.length() == 0 || (ezDiag && "android".equals(soft.platform)))) {
                        softDto(list, soft, product, r.intValue("lanId", Store.LAN_EN),
                                r.intValue("defaultLanId", Store.LAN_EN));
                    }
                }
                return result;
            }
        };
        signed(s, "queryLatestPublicSofts", publicSofts, "serialNo", "lanId", "defaultLanId");
        signed(s, "queryLatestPublicSoftsForEzDiag", publicSofts, "serialNo", "lanId", "defaultLanId");
        signed(s, "queryLatestDiagSoftsForEzDiag", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 606, 606);
                String platform = r.text("platform") == null ? "" : r.text("platform");
                Xml result = ok();
                Xml list = result.child("dtoList");
                for (Soft soft : store.softs.values()) {
                    boolean has = soft.common || product.purchased.contains(soft.softId);
                    // the firmware is a public soft (queryLatestPublicSofts), not a vehicle program
                    if (has && !soft.packageId.startsWith("DOWNLOAD") && (soft.platform.length() == 0 || soft.platform.equals(platform))) {
                        softDto(list, soft, product, r.intValue("lanId", Store.LAN_EN),
                                r.intValue("defaultLanId", Store.LAN_EN));
                    }
                }
                return result;
            }
        }, "serialNo", "lanId", "defaultLanId", "platform");
        Handler specified = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 606, 606);
                Soft soft = store.softByPackageId(require(r, "softPackageId", 401));
                if (soft == null) {
                    throw refuse(607, "no such soft");
                }
                Xml result = ok();
                softDto(result.child("dtoList"), soft, product, r.intValue("lanId", Store.LAN_EN),
                        r.intValue("defaultLanId", Store.LAN_EN));
                return result;
            }
        };
        signed(s, "getSpecifiedDiagSoftLatestInfo", specified, "serialNo", "softPackageId", "lanId", "defaultLanId");
        signed(s, "getSpecifiedDiagSoftLatestInfoForEzDiag", specified, "serialNo", "softPackageId", "lanId",
                "defaultLanId");
        signed(s, "getRemoteDiagSoftInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product product = ownProduct(r, u, 606, 606);
                int catalogId = r.intValue("catalogId", -1);
                Xml result = ok();
                Xml list = result.child("dtoList");
                for (Soft soft : store.softs.values()) {
                    if (soft.catalogId == catalogId && (soft.common || product.purchased.contains(soft.softId))) {
                        softDto(list, soft, product, r.intValue("lanId", Store.LAN_EN), Store.LAN_EN);
                    }
                }
                return result;
            }
        }, "serialNo", "lanId", "catalogId");
        signed(s, "getDiagSoftLanList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Object[] found = store.versionDetail(r.intValue("versionDetailId", -1));
                if (found == null) {
                    throw refuse(607, "no such soft version");
                }
                Xml result = ok();
                Xml list = result.child("lanList");
                for (VersionDetail detail : ((SoftVersion) found[1]).details.values()) {
                    list.child("diagSoftLanDTO").add("lanCode", detail.lanId == Store.LAN_ZH ? "CN" : "EN");
                }
                return result;
            }
        }, "versionDetailId");
        signed(s, "getDiagSoftIdList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Xml result = ok();
                Xml list = result.child("diagSoftIdList");
                for (Soft soft : store.softs.values()) {
                    list.child("diagSoftIdDTO").add("softPackageId", soft.packageId).add("softId", soft.softId);
                }
                return result;
            }
        }, "productType");
    }

    static VersionDetail detail(SoftVersion version, int lanId, int defaultLanId) {
        VersionDetail detail = version.details.get(lanId);
        if (detail == null) {
            detail = version.details.get(defaultLanId);
        }
        if (detail == null) {
            detail = version.details.values().iterator().next();
        }
        return detail;
    }

    private void softDto(Xml list, Soft soft, Product product, int lanId, int defaultLanId) {
        SoftVersion latest = soft.latest();
        VersionDetail detail = detail(latest, lanId, defaultLanId);
        Double price = soft.prices.get(product.currencyId);
        boolean purchased = soft.common || product.purchased.contains(soft.softId);
        boolean ordered = false; // an unpaid order of the product holds it: 0, "to pay"; not bought: -1
        for (Order order : store.orders.values()) {
            for (OrderLine line : order.lines) {
                ordered |= order.status == 0 && order.serialNo.equals(product.serialNo) && line.softId == soft.softId;
            }
        }
        list.child("x431PadSoftDTO").add("softId", soft.softId).add("softName", soft.name(detail.lanId))
                .add("softPackageID", soft.packageId).add("versionNo", "V" + latest.versionNo)
                .add("versionDetailId", detail.versionDetailId).add("lanId", detail.lanId)
                .add("diagVehicleType", soft.vehicleType).add("fileSize", detail.file.length)
                .add("softApplicableArea", soft.applicableArea)
                .add("softUpdateTime", Store.formatTime(latest.updateTime)).add("purchased", purchased ? 1 : ordered ? 0 : -1)
                .add("price", money(price == null ? 0 : price)).add("currencyId", product.currencyId)
                .add("common", soft.common).add("expire", Store.expired(product, soft))
                .add("needRenew", Store.needsRenewal(product, soft));
    }

    // ================= document service =================

    private void registerDocumentService() {
        String s = "documentService";
        signed(s, "getDiagSoftDoc", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Integer id = r.integer("versionDetailId");
                if (id == null) {
                    throw refuse(401, "versionDetailId is missing");
                }
                Object[] found = store.versionDetail(id);
                if (found == null) {
                    throw refuse(610, "no document");
                }
                Integer lanId = r.integer("lanId");
                VersionDetail detail = (VersionDetail) found[2];
                if (lanId != null && ((SoftVersion) found[1]).details.containsKey(lanId)) {
                    detail = ((SoftVersion) found[1]).details.get(lanId);
                }
                if (detail.docId == null) {
                    throw refuse(610, "no document");
                }
                return ok().add("docId", detail.docId);
            }
        }, "versionDetailId", "lanId");
        signed(s, "getProductDoc", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String name = require(r, "productName", 401);
                int docType = r.intValue("docType", 0);
                for (int lanId : new int[] {r.intValue("lanId", 0), r.intValue("defaultLanId", 0)}) {
                    for (Document d : store.documents.values()) {
                        if (name.equalsIgnoreCase(d.productName) && d.docType == docType && d.lanId == lanId) {
                            return ok().add("docId", d.docId);
                        }
                    }
                }
                throw refuse(610, "no document");
            }
        }, "productName", "docType", "lanId", "defaultLanId");
    }

    // ================= registered products (customers) =================

    private Product followed(SoapRequest r, User u) {
        Product product = product(require(r, "serialNo", 401), 658);
        if (product.concernedBy == null || product.concernedBy != u.cc) {
            throw refuse(683, "you do not follow this product");
        }
        return product;
    }

    private void registerRegisteredProductService() {
        String s = "registeredProductService";
        signed(s, "getConcernedProductList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Xml result = ok();
                Xml list = result.child("list");
                int n = 0;
                for (Product p : store.products.values()) {
                    if (p.concernedBy != null && p.concernedBy == u.cc) {
                        list.child("concernedProductDTO").add("serialNo", p.serialNo)
                                .add("customerName", p.customerName);
                        n++;
                    }
                }
                if (n == 0) {
                    throw refuse(405, "you follow no products");
                }
                return result;
            }
        }, "cc");
        signed(s, "getConcernedProductSNInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Product p = product(require(r, "serialNo", 401), 658);
                if (p.concernedBy == null || p.concernedBy != u.cc) {
                    throw refuse(680, "you do not follow this product");
                }
                int lanId = lanOf(r.text("lan"));
                Xml result = ok().add("isConfigured", p.allowSelectSoftSize > 0 ? "1" : "0")
                        .add("customerName", p.customerName).add("customerMobile", p.customerMobile)
                        .add("carBrandName", p.carBrandName).add("currentMileage", p.currentMileage)
                        .add("concernBeginTime", Store.formatTime(p.concernBeginTime))
                        .add("nextMaintanceMileage", p.nextMaintanceMileage);
                Xml funs = result.child("downloadFunMap");
                for (Integer softId : p.purchased) {
                    Soft soft = store.softs.get(softId);
                    if (soft != null) {
                        funs.child("entry").add("key", soft.packageId).add("value", soft.name(lanId));
                    }
                }
                return result;
            }
        }, "cc", "serialNo", "lan");
        signed(s, "updateMaintanceMillage", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Product p = followed(r, u);
                String mileage = require(r, "nextMaintanceMileage", 401);
                if (!mileage.matches("\\d+(\\.\\d+)?")) {
                    throw refuse(401, "the mileage must be a number");
                }
                p.nextMaintanceMileage = mileage;
                return ok().add("message", "saved");
            }
        }, "cc", "serialNo", "nextMaintanceMileage");
        signed(s, "updateCustomerInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Product p = followed(r, u);
                p.customerName = r.text("customerName");
                p.customerMobile = r.text("customerMobile");
                return ok().add("message", "saved");
            }
        }, "cc", "serialNo", "customerName", "customerMobile");
        signed(s, "pushMessageForSelectedUser", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String title = require(r, "title", 401);
                String content = require(r, "content", 401);
                int type = r.intValue("type", 0);
                List<Product> targets = new ArrayList<Product>();
                for (String serial : require(r, "serialNos", 401).split(",")) {
                    if (serial.trim().length() == 0) {
                        continue;
                    }
                    Product p = product(serial.trim(), 658);
                    if (p.ownerCc == null) {
                        throw refuse(653, "the product " + p.serialNo + " is not registered");
                    }
                    if (p.concernedBy == null || p.concernedBy != u.cc) {
                        throw refuse(683, "you do not follow " + p.serialNo);
                    }
                    targets.add(p);
                }
                for (Product p : targets) {
                    pushMessage(p.serialNo, type, title, content, u.cc);
                }
                return ok().add("message", "pushed to " + targets.size());
            }
        }, "serialNos", "type", "title", "content");
        signed(s, "concernProduct", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "cc", u);
                Product p = product(require(r, "serialNo", 401), 658);
                if (p.ownerCc == null) {
                    throw refuse(653, "the product is not registered");
                }
                if (!String.valueOf(r.text("serialNoPassword")).equals(p.password)) {
                    throw refuse(655, "wrong product password");
                }
                if (p.concernedBy != null && p.concernedBy == u.cc) {
                    throw refuse(682, "you already follow this product");
                }
                if (p.concernedBy != null) {
                    throw refuse(681, "another user follows this product");
                }
                p.concernedBy = u.cc;
                p.concernBeginTime = new Date();
                p.customerName = r.text("customerName");
                p.customerMobile = r.text("customerMobile");
                if (r.text("nextMaintanceMileage") != null) {
                    p.nextMaintanceMileage = r.text("nextMaintanceMileage");
                }
                return ok().add("message", "following");
            }
        }, "cc", "serialNo", "serialNoPassword", "customerMobile", "customerName", "nextMaintanceMileage");
        signed(s, "getPushMessageList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                int type = r.intValue("type", 0);
                Product p = product(require(r, "serialNo", 401), 401);
                if (type != 5 && (p.concernedBy == null || u == null || p.concernedBy != u.cc)) {
                    throw refuse(683, "you do not follow this product");
                }
                List<PushMessage> all = new ArrayList<PushMessage>();
                for (PushMessage m : store.messages.values()) {
                    if (m.type == type && m.serialNo.equals(p.serialNo)) {
                        all.add(m);
                    }
                }
                Collections.reverse(all);
                if (all.isEmpty()) {
                    throw refuse(405, "no messages");
                }
                int pageNo = Math.max(1, r.intValue("pageNo", 1));
                int pageSize = Math.max(1, r.intValue("pageSize", 10));
                Xml result = ok();
                Xml page = result.child("pagingHelper").add("size", all.size()).add("pageNo", pageNo)
                        .add("pageSize", pageSize);
                Xml list = page.child("dataList");
                for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
                    PushMessage m = all.get(i);
                    list.child("pushMessageDTO").add("messageId", m.messageId).add("concernedSN", m.serialNo)
                            .add("resolvedFlag", m.resolvedFlag).add("vehicleType", m.vehicleType)
                            .add("versions", m.versions).add("language", m.language)
                            .add("pushTime", Store.formatTime(m.pushTime)).add("messageTitle", m.title)
                            .add("content", m.content);
                }
                return result;
            }
        }, "serialNo", "type", "pageNo", "pageSize");
        signed(s, "setFaultResolvedFlag", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                PushMessage m = store.messages.get(r.integer("messageId"));
                if (m == null) {
                    throw refuse(741, "no such message");
                }
                Product p = store.products.get(m.serialNo);
                if (p == null || p.concernedBy == null || p.concernedBy != u.cc) {
                    throw refuse(683, "you do not follow this product");
                }
                m.resolvedFlag = String.valueOf(r.intValue("flag", 1));
                return ok().add("message", "saved");
            }
        }, "messageId", "flag");
        signed(s, "getPushMessageDetailContent", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                PushMessage m = store.messages.get(r.integer("messageId"));
                if (m == null) {
                    throw refuse(741, "no such message");
                }
                return ok().add("detailContent", m.content);
            }
        }, "messageId");
        signed(s, "getCurrentDrivingInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = followed(r, u);
                if (p.drivingData.isEmpty()) {
                    throw refuse(405, "no driving data");
                }
                Xml result = ok();
                Xml list = result.child("dataList");
                for (String[] item : p.drivingData) {
                    list.child("rcuDataDTO").add("name", item[0]).add("value", item[1]).add("unit", item[2]);
                }
                return result;
            }
        }, "serialNo");
    }

    PushMessage pushMessage(String serialNo, int type, String title, String content, Integer senderCc) {
        PushMessage m = new PushMessage();
        m.messageId = store.nextId();
        m.type = type;
        m.serialNo = serialNo;
        m.senderCc = senderCc;
        m.title = title;
        m.content = content;
        m.pushTime = new Date();
        store.messages.put(m.messageId, m);
        return m;
    }

    // ================= information service =================

    private void registerInforService() {
        String s = "inforService";
        Handler query = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                int newType = "queryCntSynUpdateInfo".equals(r.operation) ? 0 : r.intValue("newType", 1);
                int lanId = r.intValue("lanId", Store.LAN_EN);
                List<News> all = new ArrayList<News>();
                for (News n : store.news) {
                    if (n.newType == newType && n.lanId == lanId) {
                        all.add(n);
                    }
                }
                Collections.reverse(all);
                if (all.isEmpty()) {
                    throw refuse(405, "no news");
                }
                int pageNo = Math.max(1, r.intValue("pageNo", 1));
                int pageSize = Math.max(1, r.intValue("pageSize", 10));
                Xml result = ok();
                Xml page = result.child("page").add("size", all.size()).add("pageNo", pageNo).add("pageSize", pageSize);
                Xml list = page.child("dataList");
                for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
                    News n = all.get(i);
                    list.child("item").add("id", n.id).add("title", n.title).add("content", n.content)
                            .add("createTime", Store.formatTime(n.createTime));
                }
                return result;
            }
        };
        open(s, "queryCntSynNews", query);
        open(s, "queryCntSynUpdateInfo", query);
    }

    // ================= bill service =================

    private void registerBillService() {
        String s = "billService";
        signed(s, "checkMobilePaypalPayment", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String payKey = require(r, "payKey", 401);
                String orderSn = store.paypalPaid.get(payKey);
                if (orderSn == null) {
                    throw refuse(787, "PayPal reports the payment as not complete");
                }
                Order order = store.orderBySn(orderSn);
                if (order == null || order.cc != u.cc) {
                    throw refuse(789, "no order for this payment");
                }
                if (order.status == 1) {
                    throw refuse(790, "the order is already paid");
                }
                order.payKey = payKey;
                paid(order);
                return ok().add("message", "paid");
            }
        }, "payKey");
        signed(s, "getOrderBillPostInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Order order = store.orderBySn(r.text("orderSn"));
                if (order == null || order.cc != u.cc) {
                    throw refuse(789, "no such order");
                }
                if (order.billId == null) {
                    throw refuse(792, "no invoice for the order yet");
                }
                return ok();
            }
        }, "orderSn");
        signed(s, "setNormalBillInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                Bill bill = new Bill();
                bill.billId = store.nextId();
                bill.serialNo = p.serialNo;
                bill.billType = r.intValue("billType", 0);
                bill.invoiceTitle = require(r, "invoiceTitle", 400);
                bill.billContent = require(r, "billContent", 400);
                store.bills.add(bill);
                return ok();
            }
        }, "serialNo", "billType", "invoiceTitle", "billContent");
        signed(s, "setValueAddedTaxBillInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                Bill bill = new Bill();
                bill.billId = store.nextId();
                bill.serialNo = p.serialNo;
                bill.valueAddedTax = true;
                bill.billType = r.intValue("billType", 2);
                bill.invoiceTitle = require(r, "invoiceTitle", 400);
                bill.billContent = require(r, "billContent", 400);
                bill.taxCode = require(r, "taxCode", 400);
                bill.regAddress = require(r, "regAddress", 400);
                bill.regTelephone = require(r, "regTelephone", 400);
                bill.bankName = require(r, "bankName", 400);
                bill.bankAccountNum = require(r, "bankAccountNum", 400);
                store.bills.add(bill);
                return ok();
            }
        }, "serialNo", "billType", "invoiceTitle", "billContent", "taxCode", "regAddress", "regTelephone",
                "bankName", "bankAccountNum");
        signed(s, "setBillPostInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                PostAddress a = new PostAddress();
                a.addressId = store.nextId();
                a.serialNo = p.serialNo;
                a.address = require(r, "address", 400);
                a.recipientsName = require(r, "recipientsName", 400);
                a.postCode = r.text("postCode");
                a.phoneNo = require(r, "phoneNo", 400);
                store.addresses.add(a);
                return ok();
            }
        }, "serialNo", "address", "recipientsName", "postCode", "phoneNo");
        Handler bills = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                boolean vat = "getValueAddedTaxBillInfoList".equals(r.operation);
                String listName = vat ? "valueAddedTaxBillInfoDTO" : "normalBillInfoDTO";
                Xml result = ok();
                Xml list = result.child(listName);
                for (int i = store.bills.size() - 1; i >= 0; i--) {
                    Bill b = store.bills.get(i);
                    if (b.serialNo.equals(p.serialNo) && b.valueAddedTax == vat) {
                        list.child("bill").add("billId", b.billId).add("billType", b.billType)
                                .add("invoiceTitle", b.invoiceTitle).add("billContent", b.billContent);
                    }
                }
                return result;
            }
        };
        signed(s, "getNormalBillInfoList", bills, "serialNo");
        signed(s, "getValueAddedTaxBillInfoList", bills, "serialNo");
        signed(s, "getPostAddressInfoList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                Xml result = ok();
                Xml list = result.child("postAddressInfoDTO");
                for (int i = store.addresses.size() - 1; i >= 0; i--) {
                    PostAddress a = store.addresses.get(i);
                    if (a.serialNo.equals(p.serialNo)) {
                        list.child("address").add("addressId", a.addressId).add("address", a.address)
                                .add("recipientsName", a.recipientsName).add("postCode", a.postCode)
                                .add("phoneNo", a.phoneNo);
                    }
                }
                return result;
            }
        }, "serialNo");
        signed(s, "setOraderBillPostInfo", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 653, 653);
                Order order = store.orderBySn(r.text("orderSn"));
                if (order == null || order.cc != u.cc || !order.serialNo.equals(p.serialNo)) {
                    throw refuse(789, "no such order");
                }
                int billId = r.intValue("billId", 0);
                int addressId = r.intValue("addressId", 0);
                boolean billFound = false;
                for (Bill b : store.bills) {
                    billFound |= b.billId == billId && b.serialNo.equals(p.serialNo);
                }
                boolean addressFound = false;
                for (PostAddress a : store.addresses) {
                    addressFound |= a.addressId == addressId && a.serialNo.equals(p.serialNo);
                }
                if (!billFound || !addressFound) {
                    throw refuse(405, "no such invoice or address");
                }
                order.billId = billId;
                order.addressId = addressId;
                return ok();
            }
        }, "serialNo", "orderSn", "billId", "addressId");
    }

    // ================= firmware =================

    private void registerUpdateSoftwareService() {
        Handler bin = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Product p = ownProduct(r, u, 606, 606);
                Soft firmware = store.softByPackageId("DOWNLOAD_BIN");
                String newest = p.binVersion != null ? p.binVersion : firmware.latest().versionNo;
                String given = r.text("versionNo") == null ? "" : r.text("versionNo").replace("V", "").trim();
                if (newest.equalsIgnoreCase(given)) {
                    throw refuse(405, "the connector has the newest firmware");
                }
                int lanId = "CN".equalsIgnoreCase(r.text("lan")) ? Store.LAN_ZH : Store.LAN_EN;
                String description = p.binDescription != null ? p.binDescription
                        : detail(firmware.latest(), lanId, Store.LAN_EN).remark;
                Xml result = ok();
                result.child("versioninfo").add("versionNo", newest).add("softDescription", description);
                return result;
            }
        };
        signed("updateSoftwareService", "getBinFileMaxVersion", bin, "serialNo", "versionNo", "lan");
        signed("updateSoftwareService", "getBinFileMaxVersionForEzDiag", bin, "serialNo", "versionNo", "lan");
    }

    // ================= activities (DiagSoftService) =================

    private Activity activity(SoapRequest r, String serial) {
        Activity a = store.activities.get(r.integer("activityId"));
        if (a == null || !(a.serials.isEmpty() || a.serials.contains(serial))) {
            throw refuse(401, "no such activity for this product");
        }
        return a;
    }

    private void registerDiagSoftService() {
        String s = "diagSoftService";
        signed(s, "checkActivity", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String serial = r.text("serialNo");
                Xml result = ok();
                Xml list = result.child("activityList");
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                for (Activity a : store.activities.values()) {
                    boolean running = a.beginDate.compareTo(today) <= 0 && a.endDate.compareTo(today) >= 0;
                    if (running && (a.serials.isEmpty() || a.serials.contains(serial))) {
                        activityDto(list.child("activityDTO"), a);
                    }
                }
                return result;
            }
        }, "serialNo", "displayLan");
        signed(s, "getActivitySoft", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String serial = r.text("serailNo");
                Activity a = activity(r, serial);
                Product product = store.products.get(serial);
                int currencyId = product == null ? Store.USD : product.currencyId;
                int lanId = lanOf(r.text("displayLan"));
                Xml result = ok();
                activityDto(result.child("softSize").child("activityDTO"), a);
                Xml list = result.child("diagSoftVersionDetailActivityDTOList");
                for (Integer softId : a.softs) {
                    Soft soft = store.softs.get(softId);
                    SoftVersion latest = soft.latest();
                    Double price = soft.prices.get(currencyId);
                    double old = price == null ? 0 : price;
                    list.child("dto").add("softId", soft.softId).add("softName", soft.name(lanId))
                            .add("maxVersionId", latest.versionId).add("maxVersionNo", latest.versionNo)
                            .add("maxVersionDetailId", detail(latest, lanId, Store.LAN_EN).versionDetailId)
                            .add("englishMaxVersionDetailId", detail(latest, Store.LAN_EN, Store.LAN_EN).versionDetailId)
                            .add("discount", String.valueOf(a.discount)).add("oldPrice", money(old))
                            .add("curId", String.valueOf(currencyId)).add("discountPrice", money(old * a.discount));
                }
                return result;
            }
        }, "activityId", "serailNo", "displayLan");
        signed(s, "chooseActivitysoft", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                String serial = require(r, "serailNo", 401);
                Activity a = activity(r, serial);
                Product product = product(serial, 401);
                Set<Integer> chosen = a.chosen.get(serial);
                if (chosen == null) {
                    chosen = new LinkedHashSet<Integer>();
                    a.chosen.put(serial, chosen);
                }
                Set<Integer> ids = new LinkedHashSet<Integer>();
                for (String id : require(r, "softIds", 401).split(",")) {
                    try {
                        ids.add(Integer.valueOf(id.trim()));
                    } catch (NumberFormatException e) {
                        throw refuse(401, "bad soft id " + id);
                    }
                }
                for (Integer id : ids) {
                    if (!a.softs.contains(id)) {
                        throw refuse(401, "soft " + id + " is not in the activity");
                    }
                }
                ids.removeAll(chosen);
                if (chosen.size() + ids.size() > a.allowSelectSoftSize) {
                    throw refuse(383, "at most " + a.allowSelectSoftSize + " softs may be chosen");
                }
                chosen.addAll(ids);
                product.purchased.addAll(ids);
                return ok().add("message", "chosen " + ids.size());
            }
        }, "activityId", "serailNo", "softIds");
    }

    private static void activityDto(Xml item, Activity a) {
        item.add("id", a.id).add("activityName", a.activityName).add("beginDate", a.beginDate)
                .add("endDate", a.endDate).add("activityType", a.activityType).add("createPerson", a.createPerson)
                .add("description", a.description).add("allowSelectSoftSize", a.allowSelectSoftSize)
                .add("childActivityId", a.childActivityId);
    }

    // ================= share (X431DiagShareService) =================

    private void registerShareService() {
        String s = "diagShareService";
        // the app signs an appType that it does not send (products other than 96579/96679) as ""
        op(s, "getShareUrl", NS_VENDOR, new SignText() {
            @Override
            public String of(SoapRequest r) {
                return r.signPart("softId") + r.signPart("lanId") + (r.text("appType") == null ? "" : r.text("appType"));
            }
        }, new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Soft soft = store.softs.get(r.integer("softId"));
                if (soft == null) {
                    throw refuse(607, "no such soft");
                }
                String key = randomHex(4);
                store.shares.put(key, soft.softId);
                return ok().add("shareKey", key).add("shareUrl", "http://www.diag-share.example/share?key=" + key
                        + "&lanId=" + r.intValue("lanId", Store.LAN_EN));
            }
        });
        signed(s, "getDiagSoftDescResult", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Soft soft = store.softs.get(r.integer("softId"));
                if (soft == null) {
                    throw refuse(607, "no such soft");
                }
                int lanId = r.intValue("lanId", Store.LAN_EN) == Store.LAN_ZH ? Store.LAN_ZH : Store.LAN_EN;
                VersionDetail detail = detail(soft.latest(), lanId, Store.LAN_EN);
                Xml result = ok();
                result.child("diagSoftDesc").add("diagSoftDescId", detail.versionDetailId)
                        .add("softName", soft.name(lanId)).add("remark", detail.remark).add("lanId", lanId)
                        .add("softId", soft.softId).add("lanName", lanId == Store.LAN_ZH ? "中文" : "English");
                return result;
            }
        }, "softId", "lanId");
    }

    // ================= circles (CircleService) =================

    private void circle(String name, Handler handler, String... signParams) {
        op("circleService", name, NS_SERVICE, params(signParams), handler);
    }

    private Circle circleOf(SoapRequest r) {
        Circle c = store.circles.get(r.integer("circleId"));
        if (c == null) {
            throw refuse(401, "no such circle");
        }
        return c;
    }

    private void circleInfo(Xml list, Circle c) {
        CircleType type = store.circleTypes.get(c.circleTypeId);
        list.child("circleInfo").add("circleAdmin", c.adminCc).add("circleDesc", c.circleDesc)
                .add("circleId", c.circleId).add("circleName", c.circleName).add("circleTypeId", c.circleTypeId)
                .add("circleTypeName", type == null ? "-" : type.circleTypeName)
                .add("createTime", Store.formatTime(c.createTime));
    }

    private void circleMessageDto(Xml item, CircleMessage m) {
        item.add("circleId", m.circleId).add("isRead", m.isRead).add("messageId", m.messageId)
                .add("messageType", m.messageType).add("receiver", m.receiver).add("sender", m.sender)
                .add("sendTime", Store.formatTime(m.sendTime));
    }

    private void registerCircleService() {
        circle("getPublicCircleList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                int lanId = r.intValue("lanId", Store.LAN_EN);
                Xml result = ok();
                Xml list = result.child("circleInfoList");
                for (Circle c : store.circles.values()) {
                    if (c.isPublic && c.lanId == lanId) {
                        circleInfo(list, c);
                    }
                }
                return result;
            }
        }, "lanId");
        circle("createContent", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Circle c = circleOf(r);
                if (!c.isPublic && !c.members.contains(u.cc)) {
                    throw refuse(401, "not a member");
                }
                CircleContent content = new CircleContent();
                content.contentId = store.nextId();
                content.circleId = c.circleId;
                content.cc = u.cc;
                content.content = require(r, "content", 401);
                content.addTime = new Date();
                store.circleContents.add(content);
                return ok();
            }
        }, "CC", "circleId", "content");
        circle("getAllPublicContent", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Circle c = circleOf(r);
                Xml result = ok();
                Xml data = result.child("page").child("dataList");
                for (CircleContent content : store.circleContents) {
                    if (content.circleId == c.circleId && content.isValid == 1) {
                        data.child("circleContent").add("addTime", Store.formatTime(content.addTime))
                                .add("circleId", content.circleId).add("content", content.content)
                                .add("contentId", content.contentId).add("isValid", content.isValid);
                    }
                }
                return result;
            }
        }, "circleId");
        circle("getPrivateCircleList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Xml result = ok();
                Xml list = result.child("circleInfoList");
                for (Circle c : store.circles.values()) {
                    if (!c.isPublic && c.members.contains(u.cc)) {
                        circleInfo(list, c);
                    }
                }
                return result;
            }
        }, "CC");
        circle("getCircleTypeList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                int lanId = r.intValue("lanId", Store.LAN_EN);
                Xml result = ok();
                Xml list = result.child("circleTypeList");
                for (CircleType t : store.circleTypes.values()) {
                    if (t.lanId == lanId) {
                        list.child("circleType").add("circleDesc", t.circleDesc).add("circleTypeId", t.circleTypeId)
                                .add("circleTypeName", t.circleTypeName).add("createTime", Store.formatTime(t.createTime));
                    }
                }
                return result;
            }
        }, "lanId");
        circle("isCircleAdmin", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                return ok().add("isAdmin", circleOf(r).adminCc == u.cc ? 1 : 0);
            }
        }, "CC", "circleId");
        circle("createPrivateCircle", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Integer type = r.integer("circleType");
                if (type == null || !store.circleTypes.containsKey(type)) {
                    throw refuse(401, "no such circle type");
                }
                Circle c = new Circle();
                c.circleId = store.nextId();
                c.circleName = require(r, "circleName", 401);
                c.circleDesc = r.text("circleDesc") == null ? "" : r.text("circleDesc");
                c.circleTypeId = type;
                c.lanId = store.circleTypes.get(type).lanId;
                c.adminCc = u.cc;
                c.createTime = new Date();
                c.members.add(u.cc);
                store.circles.put(c.circleId, c);
                return ok().add("circleId", c.circleId);
            }
        }, "CC", "circleType", "circleName", "circleDesc");
        Handler modify = new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Circle c = circleOf(r);
                if (c.adminCc != u.cc) {
                    throw refuse(401, "only the circle's admin may change it");
                }
                if ("modifyPrivateCircleName".equals(r.operation)) {
                    c.circleName = require(r, "circleByName", 401);
                } else {
                    c.circleName = require(r, "circleName", 401);
                    if (r.text("circleDesc") != null) {
                        c.circleDesc = r.text("circleDesc");
                    }
                }
                return ok();
            }
        };
        circle("modifyPrivateCircleInfo", modify, "CC", "circleId", "circleName", "circleDesc");
        circle("modifyPrivateCircleName", modify, "CC", "circleId", "circleByName");
        circle("searchCircleByKeyWord", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                String keyword = require(r, "keyword", 401).toLowerCase(Locale.ROOT);
                Xml result = ok();
                Xml list = result.child("circleInfoList");
                for (Circle c : store.circles.values()) {
                    if (c.circleName.toLowerCase(Locale.ROOT).contains(keyword)) {
                        circleInfo(list, c);
                    }
                }
                return result;
            }
        }, "CC", "keyword", "lanId");
        circle("sendJoinCirlceMessage", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Circle c = circleOf(r);
                CircleMessage m = new CircleMessage();
                m.messageId = store.nextId();
                m.circleId = c.circleId;
                m.sender = u.cc;
                m.receiver = c.adminCc;
                m.messageType = r.intValue("messageType", 1);
                m.sendTime = new Date();
                store.circleMessages.put(m.messageId, m);
                return ok();
            }
        }, "CC", "circleId", "messageType");
        circle("joinCircle", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                circleOf(r).members.add(u.cc);
                return ok();
            }
        }, "CC", "circleId");
        circle("exitCircle", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Circle c = circleOf(r);
                if (c.adminCc == u.cc) {
                    throw refuse(401, "the admin cannot leave the circle");
                }
                c.members.remove(u.cc);
                return ok();
            }
        }, "CC", "circleId");
        circle("getMessageListByPage", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                int type = r.intValue("type", 0);
                List<CircleMessage> mine = new ArrayList<CircleMessage>();
                for (CircleMessage m : store.circleMessages.values()) {
                    if (m.receiver == u.cc && (type == 0 || m.messageType == type)) {
                        mine.add(m);
                    }
                }
                int pageNo = r.intValue("pageNo", 1);
                int pageSize = r.intValue("pageSize", mine.size());
                Xml result = ok();
                Xml page = result.child("page").add("size", mine.size()).add("pageSize", pageSize).add("pageNo", pageNo);
                Xml list = page.child("dataList");
                for (CircleMessage m : mine.subList(Math.min(mine.size(), (pageNo - 1) * pageSize),
                        Math.min(mine.size(), pageNo * pageSize))) {
                    circleMessageDto(list.child("circleMessage"), m);
                }
                return result;
            }
        }, "CC", "type");
        circle("readMessage", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                CircleMessage m = store.circleMessages.get(r.integer("messageId"));
                if (m == null || m.receiver != u.cc) {
                    throw refuse(401, "no such message");
                }
                m.isRead = 1;
                Xml result = ok();
                circleMessageDto(result.child("circleMessage"), m);
                return result;
            }
        }, "CC", "messageId");
        circle("getPrivateCircleMemberList", new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                sameUser(r, "CC", u);
                Circle c = circleOf(r);
                if (!c.members.contains(u.cc)) {
                    throw refuse(401, "not a member");
                }
                Xml result = ok();
                Xml list = result.child("cclist");
                for (Integer member : c.members) {
                    list.add("cc", member);
                }
                return result;
            }
        }, "CC", "circleId");
        op("countService", "getOnlineUser", NS_SERVICE, new SignText() {
            @Override
            public String of(SoapRequest r) {
                StringBuilder sb = new StringBuilder();
                for (String cc : r.texts("ccList")) {
                    sb.append(cc);
                }
                return sb.toString();
            }
        }, new Handler() {
            @Override
            public Xml handle(SoapRequest r, User u) {
                Xml result = ok();
                for (String cc : r.texts("ccList")) {
                    try {
                        if (store.onlineUsers.contains(Integer.valueOf(cc.trim()))) {
                            result.add("ccList", cc.trim());
                        }
                    } catch (NumberFormatException e) {
                        // not a cc number: not online
                    }
                }
                return result;
            }
        });
    }
}
