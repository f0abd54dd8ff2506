/*
 * Part of the stand-in for the x431frame web services: the server's own data (accounts, products, the soft
 * catalogue with versions, prices and files, orders, points, payments, push messages, news, documents, invoices,
 * circles, mails sent). Every answer of the stand-in is computed from it. The constructor fills a small catalogue;
 * accounts and products come from the test (X431Server's methods) or from the app's own calls.
 */
package com.mibevik.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {
    static final int LAN_EN = 1001;
    static final int LAN_ZH = 1002;
    static final int RMB = 4;
    static final int USD = 11;
    static final int HKD = 13;
    static final int EUR = 14;

    static final class User {
        int cc;
        String userName;
        String passwordMd5;
        String email;
        String mobile;
        String address;
        Integer sex;
        Date birthday;
        String country;
        boolean locked;
        String token;
        int userTypeId = 2;
        int integrals;
        final List<IntegralRecord> integralHistory = new ArrayList<IntegralRecord>();
        /** questionId -> MD5 of the answer */
        final Map<Integer, String> securityAnswers = new LinkedHashMap<Integer, String>();
        String pubId;
        String introduce = "";
        String workUnit = "";
        String carInfo = "[]";
        String maintenanceLeve = "";
        String ncode = "";
        String pcode = "";
        String ccode = "";
        /** the technician certification of the expert profile: 0/1 none, 2 certified, 3 waiting, 4 company */
        String techFlag = "1";
        String nickName;
        String signature = "";
        /** the user.set_ext contact ways: qq, weibo, facebook, twitter */
        final Map<String, String> contact = new HashMap<String, String>();
        byte[] face;
    }

    static final class IntegralRecord {
        String action;
        int typeId;
        String orderSn;
        int integral;
        Date createTime;
    }

    static final class Product {
        String serialNo;
        String productType;
        String password;
        Integer ownerCc;
        boolean voided;
        boolean soldBySeller = true;
        int currencyId = USD;
        String platform = "";
        /** 1: may buy single softs; 2: must buy a package */
        String purchaseState = "1";
        final Set<Integer> purchased = new LinkedHashSet<Integer>();
        int allowSelectSoftSize;
        final List<Integer> configSofts = new ArrayList<Integer>();
        final Set<Integer> chosenConfSofts = new LinkedHashSet<Integer>();
        Double discountRate;
        Date discountStart;
        Date discountEnd;
        String binVersion;
        String binDescription;
        /** softId -> end of the upgrade service of that soft for this product (none: no end) */
        final Map<Integer, Date> expiry = new HashMap<Integer, Date>();
        // customer data, kept by the technician who follows the product
        Integer concernedBy;
        Date concernBeginTime;
        String customerName;
        String customerMobile;
        String carBrandName = "";
        String currentMileage = "0";
        String nextMaintanceMileage = "";
        final List<String[]> drivingData = new ArrayList<String[]>();
    }

    static final class Soft {
        int softId;
        String packageId;
        final Map<Integer, String> names = new HashMap<Integer, String>();
        boolean common;
        String vehicleType = "";
        String applicableArea = "0";
        int catalogId;
        String platform = "";
        final List<SoftVersion> versions = new ArrayList<SoftVersion>();
        /** currencyId -> price */
        final Map<Integer, Double> prices = new HashMap<Integer, Double>();
        final Map<Integer, Double> upgradePrices = new HashMap<Integer, Double>();
        String googlePlayId;

        String name(int lanId) {
            String name = names.get(lanId);
            return name != null ? name : names.get(LAN_EN);
        }

        SoftVersion latest() {
            return versions.isEmpty() ? null : versions.get(versions.size() - 1);
        }
    }

    static final class SoftVersion {
        int versionId;
        String versionNo;
        Date updateTime;
        final Map<Integer, VersionDetail> details = new LinkedHashMap<Integer, VersionDetail>();
    }

    static final class VersionDetail {
        int versionDetailId;
        int lanId;
        byte[] file;
        Integer docId;
        String remark;
    }

    static final class SoftPackage {
        String softPackageId;
        String name;
        int packageFlag;
        int amount;
        final Map<Integer, Double> totalPrices = new HashMap<Integer, Double>();
        final List<Integer> softs = new ArrayList<Integer>();
    }

    static final class Order {
        int orderId;
        String orderSn;
        int cc;
        String serialNo;
        /** 0 unpaid, 1 paid, 2 cancelled */
        int status;
        int currencyId;
        double totalPrice;
        Date orderTime;
        String packageId;
        /** buyType 1: a renewal of the upgrade service */
        boolean renewal;
        int integralUsed;
        String payKey;
        String googlePlayId;
        Integer billId;
        Integer addressId;
        final List<OrderLine> lines = new ArrayList<OrderLine>();
    }

    static final class OrderLine {
        int softId;
        String diagSoftId;
        String softName;
        String version;
        double price;
    }

    static final class PushMessage {
        int messageId;
        int type;
        String serialNo;
        Integer senderCc;
        String title;
        String content;
        Date pushTime;
        String resolvedFlag = "0";
        String vehicleType = "";
        String versions = "";
        String language = "EN";
    }

    static final class News {
        int id;
        /** 1 company, 2 product, 3 market; 0 = upgrade announcement */
        int newType;
        int lanId;
        String title;
        String content;
        Date createTime;
    }

    static final class Document {
        int docId;
        String productName;
        int docType;
        int lanId;
        byte[] zip;
    }

    static final class Bill {
        int billId;
        String serialNo;
        boolean valueAddedTax;
        int billType;
        String invoiceTitle;
        String billContent;
        String taxCode;
        String regAddress;
        String regTelephone;
        String bankName;
        String bankAccountNum;
    }

    static final class PostAddress {
        int addressId;
        String serialNo;
        String address;
        String recipientsName;
        String postCode;
        String phoneNo;
    }

    static final class Activity {
        int id;
        String activityName;
        String beginDate;
        String endDate;
        int activityType;
        String createPerson;
        String description;
        int allowSelectSoftSize;
        int childActivityId;
        double discount = 0.0;
        final List<Integer> softs = new ArrayList<Integer>();
        final Set<String> serials = new LinkedHashSet<String>();
        final Map<String, Set<Integer>> chosen = new HashMap<String, Set<Integer>>();
    }

    static final class Circle {
        int circleId;
        String circleName;
        String circleDesc = "";
        int circleTypeId;
        int lanId = LAN_EN;
        boolean isPublic;
        int adminCc;
        Date createTime;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }

    static final class CircleType {
        int circleTypeId;
        String circleTypeName;
        String circleDesc;
        int lanId;
        Date createTime;
    }

    static final class CircleContent {
        int contentId;
        int circleId;
        int cc;
        String content;
        Date addTime;
        int isValid = 1;
    }

    static final class CircleMessage {
        int messageId;
        int circleId;
        int sender;
        int receiver;
        int messageType;
        int isRead;
        Date sendTime;
    }

    static final class Mail {
        final String to;
        final String subject;
        final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    static final class Question {
        int questionId;
        String en;
        String zh;
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final Map<Integer, Soft> softs = new LinkedHashMap<Integer, Soft>();
    final Map<String, SoftPackage> packages = new LinkedHashMap<String, SoftPackage>();
    final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    final Map<Integer, PushMessage> messages = new LinkedHashMap<Integer, PushMessage>();
    final List<News> news = new ArrayList<News>();
    final Map<Integer, Document> documents = new LinkedHashMap<Integer, Document>();
    final List<Bill> bills = new ArrayList<Bill>();
    final List<PostAddress> addresses = new ArrayList<PostAddress>();
    final Map<Integer, Activity> activities = new LinkedHashMap<Integer, Activity>();
    final Map<Integer, Circle> circles = new LinkedHashMap<Integer, Circle>();
    final Map<Integer, CircleType> circleTypes = new LinkedHashMap<Integer, CircleType>();
    final List<CircleContent> circleContents = new ArrayList<CircleContent>();
    final Map<Integer, CircleMessage> circleMessages = new LinkedHashMap<Integer, CircleMessage>();
    final Set<Integer> onlineUsers = new LinkedHashSet<Integer>();
    final List<Question> questions = new ArrayList<Question>();
    final List<Mail> mails = new ArrayList<Mail>();
    /** PayPal pay keys a test marked paid: pay key -> order serial number */
    final Map<String, String> paypalPaid = new HashMap<String, String>();
    /** Google Play purchase tokens a test marked paid: token -> order serial number */
    final Map<String, String> googlePlayPaid = new HashMap<String, String>();
    final Set<String> googlePlayVerified = new LinkedHashSet<String>();
    /** share key -> soft id */
    final Map<String, Integer> shares = new LinkedHashMap<String, Integer>();
    /** the regions of the configuration: area -> host suffix */
    final Map<String, String> regions = new LinkedHashMap<String, String>();
    String defaultArea = "EN";
    int configVersion = 3;
    /** ip -> area, for the address lookup; unknown ips give "" */
    final Map<String, String> ipAreas = new HashMap<String, String>();
    /** the point value per currency rate id (20002 RMB, 30002 USD) */
    final Map<String, String> integralRates = new LinkedHashMap<String, String>();

    /** the app's own calls (AppApi): package -> {version, url, description}; posts; uploads; reports; friends */
    final Map<String, String[]> appReleases = new HashMap<String, String[]>();
    final List<Post> posts = new ArrayList<Post>();
    final Map<Integer, byte[]> uploads = new HashMap<Integer, byte[]>();
    final Map<Integer, Map<String, String>> reports = new LinkedHashMap<Integer, Map<String, String>>();
    /** friends: cc -> (friend's cc -> the remark the user gave the friend) */
    final Map<Integer, Map<Integer, String>> friends = new HashMap<Integer, Map<Integer, String>>();

    static final class Post {
        int id;
        int cc;
        String content, extend, ring, users;
        Date created;
    }

    private int nextCc = 100001;
    private int nextId = 1;

    Store() {
        regions.put("CN", "");
        regions.put("EN", "-en");
        regions.put("EU", "-eu");
        integralRates.put("20002", "0.1");
        integralRates.put("30002", "0.015");
        seedQuestions();
        seedCatalogue();
        seedNews();
        seedCircleTypes();
    }

    synchronized int nextId() {
        return nextId++;
    }

    synchronized int nextCc() {
        return nextCc++;
    }

    // ---- lookups ----

    User userByKey(String loginKey) {
        if (loginKey == null) {
            return null;
        }
        for (User user : users.values()) {
            if (loginKey.equalsIgnoreCase(user.userName) || (user.email != null && loginKey.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    User user(String cc) {
        try {
            return cc == null ? null : users.get(Integer.valueOf(cc.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Soft softByPackageId(String packageId) {
        for (Soft soft : softs.values()) {
            if (soft.packageId.equalsIgnoreCase(packageId)) {
                return soft;
            }
        }
        return null;
    }

    /** The version detail with that id, with its soft and version. */
    Object[] versionDetail(int versionDetailId) {
        for (Soft soft : softs.values()) {
            for (SoftVersion version : soft.versions) {
                for (VersionDetail detail : version.details.values()) {
                    if (detail.versionDetailId == versionDetailId) {
                        return new Object[] {soft, version, detail};
                    }
                }
            }
        }
        return null;
    }

    /** The product's upgrade service of the soft has ended. */
    static boolean expired(Product product, Soft soft) {
        Date end = product.expiry.get(soft.softId);
        return end != null && end.before(new Date());
    }

    /** The soft's newest version came out after the product's service ended: it needs a renewal first. */
    static boolean needsRenewal(Product product, Soft soft) {
        Date end = product.expiry.get(soft.softId);
        return expired(product, soft) && soft.latest().updateTime.after(end);
    }

    Order orderBySn(String orderSn) {
        for (Order order : orders.values()) {
            if (order.orderSn.equals(orderSn)) {
                return order;
            }
        }
        return null;
    }

    // ---- catalogue ----

    Soft addSoft(int softId, String packageId, String nameEn, String nameZh, String vehicleType, boolean common,
            String platform, int catalogId, double priceUsd, double priceRmb) {
        Soft soft = new Soft();
        soft.softId = softId;
        soft.packageId = packageId;
        soft.names.put(LAN_EN, nameEn);
        soft.names.put(LAN_ZH, nameZh);
        soft.vehicleType = vehicleType;
        soft.common = common;
        soft.platform = platform;
        soft.catalogId = catalogId;
        soft.prices.put(USD, priceUsd);
        soft.prices.put(RMB, priceRmb);
        soft.upgradePrices.put(USD, Math.round(priceUsd * 50) / 100.0);
        soft.upgradePrices.put(RMB, Math.round(priceRmb * 50) / 100.0);
        soft.googlePlayId = packageId.toLowerCase(Locale.US) + "_soft";
        softs.put(softId, soft);
        return soft;
    }

    /** A new version of a soft in English and Chinese, with a zip file per language and a document. */
    SoftVersion addVersion(Soft soft, String versionNo, String updateTime) {
        SoftVersion version = new SoftVersion();
        version.versionId = nextId();
        version.versionNo = versionNo;
        version.updateTime = parseTime(updateTime);
        for (int lanId : new int[] {LAN_EN, LAN_ZH}) {
            VersionDetail detail = new VersionDetail();
            detail.versionDetailId = nextId();
            detail.lanId = lanId;
            String lan = lanId == LAN_ZH ? "CN" : "EN";
            // firmware: the files of the box; a vehicle program: its version folder, unpacked under the serial
            detail.file = soft.packageId.startsWith("DOWNLOAD") ? zip("DOWNLOAD.bin", "firmware V" + versionNo)
                    : zip("DIAGNOSTIC/VEHICLES/" + soft.packageId + "/V" + versionNo + "/" + soft.packageId + "_" + lan
                            + ".INI", "[" + soft.packageId + "]\nversion=V" + versionNo + "\nlanguage=" + lan + "\n");
            Document document = new Document();
            document.docId = nextId();
            document.docType = 1;
            document.lanId = lanId;
            document.productName = soft.packageId;
            document.zip = zipDocuments("DOCUMENT/" + soft.packageId + "/V" + versionNo + "/",
                    soft.packageId + " V" + versionNo + " " + lan);
            documents.put(document.docId, document);
            detail.docId = document.docId;
            detail.remark = lanId == LAN_ZH ? soft.name(LAN_ZH) + " 诊断软件 V" + versionNo
                    : soft.name(LAN_EN) + " diagnostic software V" + versionNo;
            version.details.put(lanId, detail);
        }
        soft.versions.add(version);
        return version;
    }

    private void seedCatalogue() {
        Soft demo = addSoft(1, "DEMO", "Demo", "演示", "DEMO", true, "", 1, 0, 0);
        addVersion(demo, "10.00", "2014-01-10 10:00:00");
        addVersion(demo, "10.10", "2014-05-20 10:00:00");
        Soft audi = addSoft(2, "AUDI", "Audi", "奥迪", "Europe", false, "", 2, 29.9, 199);
        addVersion(audi, "20.10", "2014-03-01 09:00:00");
        addVersion(audi, "20.20", "2014-06-18 09:00:00");
        Soft toyota = addSoft(3, "TOYOTA", "Toyota", "丰田", "Asia", false, "", 3, 24.9, 169);
        addVersion(toyota, "15.30", "2014-04-11 09:00:00");
        Soft benz = addSoft(4, "BENZ", "Benz", "奔驰", "Europe", false, "", 2, 34.9, 239);
        addVersion(benz, "12.40", "2014-02-02 09:00:00");
        Soft ford = addSoft(5, "USAFORD", "USA Ford", "美国福特", "America", false, "", 4, 19.9, 139);
        addVersion(ford, "18.00", "2014-05-05 09:00:00");
        Soft ezAudi = addSoft(6, "EOBD", "EOBD", "EOBD", "OBD", true, "android", 5, 0, 0);
        addVersion(ezAudi, "11.00", "2014-06-01 09:00:00");
        Soft firmware = addSoft(7, "DOWNLOAD_BIN", "Download bin", "下载固件", "", true, "", 0, 0, 0);
        addVersion(firmware, "02.01", "2014-06-01 09:00:00");
        Soft remote = addSoft(8, "REMOTE", "Remote diagnosis", "远程诊断", "", false, "", 1001, 9.9, 69);
        addVersion(remote, "01.00", "2014-06-01 09:00:00");

        SoftPackage europe = new SoftPackage();
        europe.softPackageId = "10";
        europe.name = "Europe package";
        europe.packageFlag = 0;
        europe.amount = 2;
        europe.softs.add(2);
        europe.softs.add(4);
        europe.totalPrices.put(USD, 54.9);
        europe.totalPrices.put(RMB, 379.0);
        packages.put(europe.softPackageId, europe);
        SoftPackage choice = new SoftPackage();
        choice.softPackageId = "11";
        choice.name = "Any two";
        choice.packageFlag = 1;
        choice.amount = 2;
        choice.softs.add(2);
        choice.softs.add(3);
        choice.softs.add(4);
        choice.softs.add(5);
        choice.totalPrices.put(USD, 44.9);
        choice.totalPrices.put(RMB, 299.0);
        packages.put(choice.softPackageId, choice);

        Document padDoc = new Document();
        padDoc.docId = nextId();
        padDoc.productName = "PadII";
        padDoc.docType = 2;
        padDoc.lanId = LAN_ZH;
        padDoc.zip = zipDocuments("", "PadII manual");
        documents.put(padDoc.docId, padDoc);
    }

    private void seedQuestions() {
        String[][] texts = {
            {"What is the name of your first school?", "您的第一所学校叫什么名字？"},
            {"What is your mother's name?", "您母亲的名字是什么？"},
            {"What was the make of your first car?", "您的第一辆车是什么品牌？"},
            {"In which city were you born?", "您出生在哪个城市？"},
            {"What is your favourite book?", "您最喜欢的书是哪本？"},
        };
        for (int i = 0; i < texts.length; i++) {
            Question q = new Question();
            q.questionId = i + 1;
            q.en = texts[i][0];
            q.zh = texts[i][1];
            questions.add(q);
        }
    }

    private void seedNews() {
        String[][] items = {
            {"1", "1001", "Company opens a new service centre", "Our new service centre serves customers from Monday."},
            {"1", "1002", "公司新服务中心开业", "新的服务中心从周一起为客户服务。"},
            {"3", "1001", "New connector released", "The new Bluetooth connector diagnoses more models."},
            {"3", "1002", "新接头发布", "新的蓝牙接头支持更多车型。"},
            {"2", "1001", "Market report: diagnostics in 2014", "Workshops buy more handheld diagnostic tools."},
            {"2", "1002", "市场报告：2014年诊断市场", "维修厂购买更多的手持诊断设备。"},
            {"0", "1001", "Audi V20.20 released", "Audi V20.20 adds the 2014 models."},
            {"0", "1002", "奥迪 V20.20 发布", "奥迪 V20.20 增加了2014年车型。"},
        };
        for (String[] item : items) {
            News n = new News();
            n.id = nextId();
            n.newType = Integer.parseInt(item[0]);
            n.lanId = Integer.parseInt(item[1]);
            n.title = item[2];
            n.content = item[3];
            n.createTime = parseTime("2014-06-01 08:00:00");
            news.add(n);
        }
    }

    private void seedCircleTypes() {
        String[][] types = {{"Repair", "维修"}, {"Owners", "车主"}};
        for (String[] t : types) {
            for (int lanId : new int[] {LAN_EN, LAN_ZH}) {
                CircleType type = new CircleType();
                type.circleTypeId = nextId();
                type.circleTypeName = lanId == LAN_ZH ? t[1] : t[0];
                type.circleDesc = type.circleTypeName;
                type.lanId = lanId;
                type.createTime = parseTime("2014-01-01 00:00:00");
                circleTypes.put(type.circleTypeId, type);
            }
        }
    }

    // ---- helpers ----

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String formatTime(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    static Date parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (Exception e) {
            throw new IllegalArgumentException("time as yyyy-MM-dd HH:mm:ss: " + text);
        }
    }

    static byte[] zip(String name, String content) {
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            zos.putNextEntry(new ZipEntry(name));
            zos.write(content.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.close();
            return bos.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip with the three PDFs the soft screens show (UPDATE, INTRODUCTION, ATTENTION) in the folder. */
    static byte[] zipDocuments(String folder, String title) {
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            for (String name : new String[] {"UPDATE.PDF", "INTRODUCTION.PDF", "ATTENTION.PDF"}) {
                zos.putNextEntry(new ZipEntry(folder + name));
                zos.write(pdf(title + " - " + name.substring(0, name.length() - 4)));
                zos.closeEntry();
            }
            zos.close();
            return bos.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String safe = text.replaceAll("[^A-Za-z0-9 .,:_-]", " ");
        String stream = "BT /F1 18 Tf 72 720 Td (" + safe + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
