/*
 * Part of the stand-in for the x431frame servers: the plain HTTP endpoints. The per-region configuration file
 * (config.urls), the address/area lookup of IPInfoUtil, the downloads (soft zips, document zips), the web pay pages,
 * and the signed "?action=" JSON API of the HTTP providers (areas, expert profile, golo VIP customers). The signs of
 * that API are com.mibevik.util.SignUtils': MD5 of the non-empty parameters sorted by name as "k=v&...&key=token".
 */
package com.mibevik.server;

import com.mibevik.server.Store.Document;
import com.mibevik.server.Store.Order;
import com.mibevik.server.Store.Product;
import com.mibevik.server.Store.Soft;
import com.mibevik.server.Store.SoftVersion;
import com.mibevik.server.Store.User;
import com.mibevik.server.Store.VersionDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class HttpApi {

    /** One reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply text(int status, String contentType, String text) {
            try {
                return new Reply(status, contentType + "; charset=UTF-8", text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply json(String json) {
            return text(200, "application/json", json);
        }
    }

    /** The areas of the API: country -> (province -> cities), with display names. */
    private static final String[][] COUNTRIES = {
        {"143", "China", "中国", "86"}, // the code takes country "143" for China (SystemTanChuDiquCity)
        {"231", "United States", "美国", "1"},
        {"80", "Germany", "德国", "49"},
    };
    private static final String[][] PROVINCES = {
        {"143", "GD", "Guangdong", "广东"},
        {"143", "BJ", "Beijing", "北京"},
        {"231", "CA", "California", "加利福尼亚"},
        {"80", "BY", "Bavaria", "巴伐利亚"},
    };
    private static final String[][] CITIES = {
        {"GD", "SZ", "Shenzhen", "深圳"},
        {"GD", "GZ", "Guangzhou", "广州"},
        {"BJ", "BJC", "Beijing", "北京"},
        {"CA", "LA", "Los Angeles", "洛杉矶"},
        {"BY", "MUC", "Munich", "慕尼黑"},
    };

    private final Store store;
    private final SoapServices soap;
    private final AppApi app;

    HttpApi(Store store, SoapServices soap) {
        this.store = store;
        this.soap = soap;
        this.app = new AppApi(store);
    }

    // ---- configuration ----

    /** The configuration file of an area: every key the clients look up, with that region's hosts. */
    Reply config(String area) {
        synchronized (store) {
            String region = area == null || area.length() == 0 ? store.defaultArea : area;
            String suffix = store.regions.get(region.toUpperCase());
            if (suffix == null) {
                region = store.defaultArea;
                suffix = store.regions.get(region);
            }
            Map<String, String> urls = new LinkedHashMap<String, String>();
            for (Map.Entry<String, SoapServices.Operation> op : soap.operations().entrySet()) {
                String service = op.getValue().service;
                String host;
                if (service.equals("userService") || service.equals("countService")) {
                    host = "http://uc" + suffix + ".vendor.example";
                } else if (service.startsWith("circle")) {
                    host = "http://mycar" + suffix + ".service.example";
                } else {
                    host = "http://mycar" + suffix + ".vendor.example";
                }
                urls.put(op.getKey(), host + "/services/" + service);
            }
            String api = "http://api" + suffix + ".service.example/?action=";
            for (String action : new String[] {"area.get_country_list", "area.get_country", "area.get_province",
                    "area.get_city", "user.set_area", "user.set_base", "user.set_ext", "user.get_contact",
                    "user.set_face", "public_expert.get_tech_info", "public_expert.modify_tech_info",
                    "pubaccount.pid_byt", "product_pub.golo_list_base_info", "remote_diagnostics_service.get_address",
                    "version.latest", "post.publish", "file.upload", "report.upload_diagnostic", "friend.list"}) {
                urls.put(action, api + action);
            }
            String softCenter = "http://softcenter" + suffix + ".vendor.example/mobile/softCenter/";
            for (String action : new String[] {"downloadDiagSoftWs.action", "downloadDocumentWs.action",
                    "downloadPhoneSoftWs.action", "enterMobilePaypal.action", "enterMobileAlipay.action",
                    "showSysDiscountInfo.action", "alipayRSANotifyReceiver.action"}) {
                urls.put(action, softCenter + action);
            }
            urls.put("config.urls", "http://api" + suffix + ".service.example/config.urls");
            urls.put("api.x431", "http://api" + suffix + ".service.example");
            StringBuilder json = new StringBuilder("{\"code\":\"0\",\"msg\":\"success\",\"version\":\"")
                    .append(store.configVersion).append("\",\"area\":").append(quote(region)).append(",\"urlList\":[");
            boolean first = true;
            for (Map.Entry<String, String> url : urls.entrySet()) {
                json.append(first ? "" : ",").append("{\"key\":").append(quote(url.getKey())).append(",\"value\":")
                        .append(quote(url.getValue())).append("}");
                first = false;
            }
            return Reply.json(json.append("]}").toString());
        }
    }

    /** The area of an address for IPInfoUtil; "" when unknown (the app keeps its default region). */
    Reply area(String ip) {
        synchronized (store) {
            String area = ip == null ? null : store.ipAreas.get(ip.trim());
            return Reply.text(200, "text/plain", area == null ? "" : area);
        }
    }

    // ---- downloads and pages ----

    /** A soft zip: form serialNo, versionDetailId (easySystem); headers cc, sign = MD5([easySystem] serialNo versionDetailId token). */
    Reply downloadSoft(Map<String, String> form, String cc, String sign) {
        synchronized (store) {
            User user = store.user(cc);
            String serialNo = form.get("serialNo");
            String detailId = form.get("versionDetailId");
            String easySystem = form.get("easySystem");
            String signText = (easySystem == null ? "" : easySystem) + serialNo + detailId;
            if (user == null || user.token == null || sign == null || !Store.md5(signText + user.token).equals(sign)) {
                return Reply.text(403, "text/plain", "invalid token");
            }
            Product product = serialNo == null ? null : store.products.get(serialNo);
            if (product == null || product.ownerCc == null || product.ownerCc != user.cc) {
                return Reply.text(403, "text/plain", "the product is not registered to you");
            }
            Object[] found;
            try {
                found = store.versionDetail(Integer.parseInt(detailId.trim()));
            } catch (RuntimeException e) {
                found = null;
            }
            if (found == null) {
                return Reply.text(404, "text/plain", "no such soft version");
            }
            Soft soft = (Soft) found[0];
            if (!soft.common && !product.purchased.contains(soft.softId)) {
                return Reply.text(403, "text/plain", "the soft is not bought for this product");
            }
            if (Store.expired(product, soft) && ((SoftVersion) found[1]).updateTime.after(product.expiry.get(soft.softId))) {
                return Reply.text(403, "text/plain", "the upgrade service of this soft has ended: renew it");
            }
            return new Reply(200, "application/zip", ((VersionDetail) found[2]).file);
        }
    }

    /** A document zip: form docId, docType; headers cc, sign = MD5(docId docType token). */
    Reply downloadDocument(Map<String, String> form, String cc, String sign) {
        synchronized (store) {
            User user = store.user(cc);
            String docId = form.get("docId");
            String docType = form.get("docType");
            if (user == null || user.token == null || sign == null
                    || !Store.md5(docId + docType + user.token).equals(sign)) {
                return Reply.text(403, "text/plain", "invalid token");
            }
            Document document;
            try {
                document = store.documents.get(Integer.valueOf(docId.trim()));
            } catch (RuntimeException e) {
                document = null;
            }
            if (document == null) {
                return Reply.text(404, "text/plain", "no such document");
            }
            return new Reply(200, "application/zip", document.zip);
        }
    }

    /** The web pay page of an order: its state; this stand-in takes no payment. */
    Reply payPage(String method, String orderSn) {
        synchronized (store) {
            Order order = orderSn == null ? null : store.orderBySn(orderSn);
            if (order == null) {
                return Reply.text(404, "text/html", "<html><body><h1>Order not found</h1></body></html>");
            }
            String state = order.status == 1 ? "paid" : order.status == 2 ? "cancelled" : "unpaid";
            return Reply.text(200, "text/html", "<html><head><title>" + method + "</title></head><body><h1>" + method
                    + "</h1><p>Order " + Xml.escape(order.orderSn) + "</p><p>Total " + order.totalPrice + "</p><p>State: "
                    + state + "</p><p>Payments cannot be made on this server.</p></body></html>");
        }
    }

    Reply discountPage(String serialNo) {
        synchronized (store) {
            Product product = serialNo == null ? null : store.products.get(serialNo);
            String text = product == null || product.discountRate == null ? "No discount"
                    : "Discount " + Math.round((1 - product.discountRate) * 100) + "% from "
                    + Store.formatTime(product.discountStart) + " to " + Store.formatTime(product.discountEnd);
            return Reply.text(200, "text/html", "<html><body><p>" + Xml.escape(text) + "</p></body></html>");
        }
    }

    // ---- the "?action=" JSON API ----

    Reply action(Map<String, String> query, Map<String, String> form) {
        return action(query, form, null, null);
    }

    /** A "?action=" call; upload: the file of a multipart form (file.upload, user.set_face); host: the Host header. */
    Reply action(Map<String, String> query, Map<String, String> form, byte[] upload, String host) {
        String action = query.get("action");
        synchronized (store) {
            if ("area.get_country_list".equals(action)) {
                return countries(form.get("lan"), true);
            } else if ("version.latest".equals(action)) {
                return app.latest(query);
            }
            User user = store.user(query.get("user_id"));
            Map<String, String> signed = new TreeMap<String, String>();
            signed.putAll(query);
            signed.putAll(form);
            signed.remove("sign");
            if (user == null || user.token == null || !sign(user.token, signed).equals(query.get("sign"))) {
                return Reply.json("{\"code\":-1,\"msg\":\"invalid sign or token\"}");
            }
            if ("area.get_country".equals(action)) {
                return countries(form.get("lan"), false);
            } else if ("area.get_province".equals(action)) {
                return areas(PROVINCES, form.get("ncode"), "pcode", form.get("lan"));
            } else if ("area.get_city".equals(action)) {
                return areas(CITIES, form.get("pcode"), "ccode", form.get("lan"));
            } else if ("user.set_area".equals(action)) {
                if (form.get("ncode") == null || form.get("ncode").length() == 0) {
                    return Reply.json("{\"code\":1,\"msg\":\"ncode is missing\"}");
                }
                user.ncode = form.get("ncode");
                user.pcode = form.get("pcode");
                user.ccode = form.get("ccode");
                user.country = user.ncode;
                return Reply.json("{\"code\":0,\"msg\":\"success\"}");
            } else if ("user.set_base".equals(action) || "userinfo.set_base".equals(action)) {
                String vcode = form.get("vcode");
                if (vcode != null && !lastCodeTo(form.get("mobile")).equals(vcode)) {
                    return Reply.json("{\"code\":1,\"msg\":\"wrong verification code\"}");
                }
                String sex = form.get("sex"); // this API's coding: "1" male, "0" female (the SOAP one: 0, 1)
                user.sex = sex == null ? user.sex : Integer.valueOf("1".equals(sex) ? 0 : 1);
                user.nickName = form.containsKey("name") ? form.get("name") : user.nickName;
                user.email = form.containsKey("email") ? form.get("email") : user.email;
                user.mobile = form.containsKey("mobile") ? form.get("mobile") : user.mobile;
                user.signature = form.containsKey("signature") ? form.get("signature") : user.signature;
                return Reply.json("{\"code\":0,\"msg\":\"success\"}");
            } else if ("user.set_ext".equals(action) || "userinfo.set_ext".equals(action)) {
                for (String way : new String[] {"qq", "weibo", "facebook", "twitter"}) {
                    if (form.containsKey(way)) {
                        user.contact.put(way, form.get(way));
                    }
                }
                user.mobile = form.containsKey("mobile") ? form.get("mobile") : user.mobile;
                return Reply.json("{\"code\":0,\"msg\":\"success\"}");
            } else if ("user.get_contact".equals(action)) {
                StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"success\",\"data\":{\"email\":")
                        .append(quote(user.email)).append(",\"mobile\":").append(quote(user.mobile));
                for (String way : new String[] {"qq", "weibo", "facebook", "twitter"}) {
                    String value = user.contact.get(way);
                    json.append(",\"").append(way).append("\":").append(quote(value == null ? "" : value));
                }
                return Reply.json(json.append("}}").toString());
            } else if ("user.set_face".equals(action)) {
                if (upload == null || upload.length == 0) {
                    return Reply.json("{\"code\":1,\"msg\":\"pic is missing\"}");
                }
                user.face = upload;
                return Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"url\":"
                        + quote(faceUrl(user, host)) + "}}");
            } else if ("verifycode.req_send_code".equals(action)) {
                String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                store.mails.add(new Store.Mail(form.get("req_info"), "Verification code", code));
                return Reply.json("{\"code\":0,\"msg\":\"success\"}");
            } else if ("public_expert.get_tech_info".equals(action)) {
                return techInfo(user, "1002".equals(form.get("lan_id")), host);
            } else if ("public_expert.modify_tech_info".equals(action)) {
                if ("0".equals(user.techFlag) || "1".equals(user.techFlag)) {
                    return Reply.json("{\"code\":1,\"msg\":\"not a certified technician\"}");
                }
                if (form.get("introduce") != null) {
                    user.introduce = form.get("introduce");
                }
                if (form.get("work_unit") != null) {
                    user.workUnit = form.get("work_unit");
                }
                String carInfo = form.get("car_info");
                if (carInfo != null && !"null".equals(carInfo)) {
                    if (!carInfo.trim().startsWith("[")) {
                        return Reply.json("{\"code\":1,\"msg\":\"car_info must be a JSON list\"}");
                    }
                    user.carInfo = carInfo.trim();
                }
                if (form.get("maintenance_leve") != null) {
                    user.maintenanceLeve = form.get("maintenance_leve");
                }
                return Reply.json("{\"code\":0,\"msg\":\"success\"}");
            } else if ("pubaccount.pid_byt".equals(action)) {
                return Reply.json("{\"code\":0,\"msg\":\"success\",\"data\":{\"pub_id\":" + quote(user.pubId) + "}}");
            } else if ("product_pub.golo_list_base_info".equals(action)) {
                if (!user.pubId.equals(form.get("pub_id"))) {
                    return Reply.json("{\"code\":1,\"msg\":\"not your public account\"}");
                }
                StringBuilder json = new StringBuilder("{\"code\":0,\"msg\":\"success\",\"data\":[");
                boolean first = true;
                for (Product p : store.products.values()) {
                    if (p.concernedBy != null && p.concernedBy == user.cc) {
                        json.append(first ? "" : ",").append("{\"name\":").append(quote(p.customerName))
                                .append(",\"serial_no\":").append(quote(p.serialNo)).append(",\"car_type\":")
                                .append(quote(p.carBrandName)).append(",\"if_pass\":").append(quote(active(p) ? "1" : "0"))
                                .append("}");
                        first = false;
                    }
                }
                return Reply.json(json.append("]}").toString());
            }
            Reply reply = app.action(action, user, form, upload, store.regions.get(store.defaultArea));
            if (reply != null) {
                return reply;
            }
            return Reply.json("{\"code\":1,\"msg\":" + quote("no such action: " + action) + "}");
        }
    }

    /** A followed customer is active while the product stays registered to an owner whose account is not locked. */
    private boolean active(Product p) {
        User owner = p.ownerCc == null ? null : store.users.get(p.ownerCc);
        return !p.voided && owner != null && !owner.locked;
    }

    /** The head picture of a user: the bytes uploaded by user.set_face; null when none. */
    byte[] face(String cc) {
        synchronized (store) {
            User user = store.user(cc);
            return user == null ? null : user.face;
        }
    }

    private static String faceUrl(User user, String host) {
        return user.face == null ? "" : "http://" + host + "/face/" + user.cc + "?v=" + java.util.Arrays.hashCode(user.face);
    }

    private String lastCodeTo(String to) {
        for (int i = store.mails.size() - 1; i >= 0; i--) {
            if (store.mails.get(i).to.equals(to)) {
                return store.mails.get(i).body;
            }
        }
        return "";
    }

    private Reply countries(String lan, boolean withCodes) {
        boolean zh = SoapServices.lanOf(lan) == Store.LAN_ZH;
        StringBuilder json = new StringBuilder("{\"code\":\"0\",\"msg\":\"success\",\"data\":[");
        for (int i = 0; i < COUNTRIES.length; i++) {
            String[] c = COUNTRIES[i];
            json.append(i == 0 ? "" : ",").append("{\"ncode\":").append(quote(c[0])).append(",\"display\":")
                    .append(quote(zh ? c[2] : c[1]));
            if (withCodes) {
                json.append(",\"is_sms\":\"1\",\"pre_code\":").append(quote(c[3]));
            }
            json.append("}");
        }
        return Reply.json(json.append("]}").toString());
    }

    private Reply areas(String[][] table, String parent, String codeName, String lan) {
        boolean zh = SoapServices.lanOf(lan) == Store.LAN_ZH;
        StringBuilder json = new StringBuilder("{\"code\":\"0\",\"msg\":\"success\",\"data\":[");
        boolean first = true;
        for (String[] row : table) {
            if (row[0].equals(parent)) {
                json.append(first ? "" : ",").append("{\"").append(codeName).append("\":").append(quote(row[1]))
                        .append(",\"display\":").append(quote(zh ? row[3] : row[2])).append("}");
                first = false;
            }
        }
        return Reply.json(json.append("]}").toString());
    }

    private Reply techInfo(User user, boolean zh, String host) {
        String country = display(COUNTRIES, user.ncode, 0, zh ? 2 : 1);
        String province = display(PROVINCES, user.pcode, 1, zh ? 3 : 2);
        String city = display(CITIES, user.ccode, 1, zh ? 3 : 2);
        StringBuilder skills = new StringBuilder("[");
        // the saved car skills are ExpertInfo objects {auto_area, auto_code, auto_name, ele_skill}
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^}]*\\}").matcher(user.carInfo);
        boolean first = true;
        while (m.find()) {
            String item = m.group();
            skills.append(first ? "" : ",").append("{\"auto_name\":").append(quote(jsonText(item, "auto_name")))
                    .append(",\"auto_code\":").append(quote(jsonText(item, "auto_code"))).append(",\"ele_skill\":")
                    .append(quote(jsonText(item, "ele_skill"))).append("}");
            first = false;
        }
        skills.append("]");
        String json = "{\"code\":0,\"msg\":\"success\",\"data\":{\"flag\":" + quote(user.techFlag) + ",\"is_bind_mobile\":"
                + quote(user.mobile == null ? "0" : "1") + ",\"is_bind_email\":" + quote(user.email == null ? "0" : "1")
                + ",\"user_name\":" + quote(user.userName) + ",\"face\":" + quote(faceUrl(user, host)) + ",\"work_unit\":" + quote(user.workUnit)
                + ",\"maintenance_leve\":" + quote(user.maintenanceLeve) + ",\"introduce\":" + quote(user.introduce)
                + ",\"nick_name\":" + quote(user.nickName == null ? user.userName : user.nickName) + ",\"email\":" + quote(user.email) + ",\"mobile\":"
                + quote(user.mobile) + ",\"signature\":" + quote(user.signature) + ",\"sex\":"
                + quote(user.sex == null ? "" : user.sex == 0 ? "1" : "0") // this API codes male "1", female "0"
                + ",\"country_name\":" + quote(country) + ",\"province_name\":" + quote(province) + ",\"city_name\":"
                + quote(city) + ",\"expert_ele_skill\":" + skills
                + ",\"available_ele_skill\":[\"engine\",\"transmission\",\"ABS\",\"airbag\",\"body\"]}}";
        return Reply.json(json);
    }

    private static String display(String[][] table, String code, int codeColumn, int nameColumn) {
        for (String[] row : table) {
            if (row[codeColumn].equals(code)) {
                return row[nameColumn];
            }
        }
        return "";
    }

    private static String jsonText(String object, String name) {
        String value = SoapServices.jsonField(object, name);
        return value == null ? "" : value;
    }

    /** SignUtils' sign: MD5 of the non-empty parameters sorted by name, "k=v&...&key=token". */
    static String sign(String token, Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(token);
        return Store.md5(text.toString());
    }

    static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** Parses a query string or a form body (UTF-8). */
    static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (text == null || text.length() == 0) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException e) {
                out.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }
}
