/*
 * Stand-in for the easydiag API server: its in-memory store (users, e-mail codes, tokens, boxes, software list per
 * area, firmware, download records, diagnosis records, orders, wallet logs, recharge settings, adverts, reports,
 * feedback) and the catalogue it starts with.
 */
package com.renvenix.easydiag.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ServerStore {
    static final long DAY = 24L * 3600 * 1000;

    static final class User {
        int id;
        String email;
        String password;
        String token;
        long tokenExpires;
        long createdAt;
        long balanceCents;
        final List<LogEntry> log = new ArrayList<>();
        /** product id → end of the paid use (millis). */
        final Map<Integer, Long> purchases = new LinkedHashMap<>();

        /** The serial under which a user without a box downloads what he bought (no_diag4_download). */
        String virtualSn() {
            return String.format(Locale.ROOT, "98%010d", id);
        }
    }

    static final class Box {
        long id;
        int userId;
        String serialNo;
        String name;
        boolean isDefault;
        long createdAt;
    }

    static final class Soft {
        int productId;
        int softId;
        String packageId;
        String name;
        Set<String> areas;
        String versionNo;
        int versionDetailId;
        int docVersionDetailId;
        boolean free;
        long priceCents;
        int specId;
        int days;
        long updatedAt;
    }

    static final class Firmware {
        int softId;
        String versionNo;
        int versionDetailId;
    }

    static final class Order {
        String orderNo;
        int userId;
        /** "recharge" or "diagSoft". */
        String type;
        int productId;
        String productName;
        long amountCents;
        long presentCents;
        String payType;
        /** 0 created (unpaid), 3 paid, -2 closed. */
        int status;
        long createdAt;
        long paidAt;
        long expiresAt;
    }

    static final class LogEntry {
        long moneyCents;
        String name;
        long at;
        String orderNo;
    }

    static final class EmailCode {
        String code;
        String event;
        long at;
    }

    static final class Advert {
        int id;
        String type;
        String title;
        int colour;
    }

    static final class Report {
        int id;
        String serialNo;
        String vin;
        String theme;
        String models;
        String type;
        int dtcNumber;
        long at;
    }

    static final class Record {
        int id;
        int userId;
        String sn;
        int productId;
        long at;
    }

    static final class Download {
        int userId;
        String serialNo;
        int versionDetailId;
        long at;
    }

    static final class RechargeOption {
        long valueCents;
        long presentCents;
        boolean isDefault;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, EmailCode> emailCodes = new LinkedHashMap<>();
    final List<Box> boxes = new ArrayList<>();
    final List<Soft> softs = new ArrayList<>();
    final List<Firmware> firmwares = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Advert> adverts = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Download> downloads = new ArrayList<>();
    final List<RechargeOption> rechargeOptions = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    /** The diagnosis app's newest release (easydiagjp.checkUpdate). */
    String diagAppPackage = "com.easydiag.diagnostic";
    String diagAppVersion = "2.3.1";
    /** Products shown as shortcuts on the app's home screen. */
    final List<Integer> homeProducts = new ArrayList<>();
    int nextId = 1;

    ServerStore() {
        long now = System.currentTimeMillis();
        soft(1001, "EOBD2", "EOBD2", Set.of("1", "3", "4"), "10.20", true, 0, 0, now - 40 * DAY);
        soft(1002, "TOYOTA", "Toyota", Set.of("4"), "21.50", false, 3000, 365, now - 12 * DAY);
        soft(1003, "HONDA", "Honda", Set.of("4"), "19.30", false, 3000, 365, now - 30 * DAY);
        soft(1004, "NISSAN", "Nissan", Set.of("4"), "18.70", false, 2500, 365, now - 20 * DAY);
        soft(1005, "BENZ", "Benz", Set.of("1"), "25.10", false, 4000, 365, now - 5 * DAY);
        soft(1006, "BMW", "BMW", Set.of("1"), "24.60", false, 4000, 365, now - 8 * DAY);
        soft(1007, "VW", "Volkswagen", Set.of("1"), "22.00", false, 3500, 365, now - 15 * DAY);
        soft(1008, "GM", "GM", Set.of("3"), "17.40", false, 3000, 365, now - 25 * DAY);
        soft(1009, "USAFORD", "Ford (USA)", Set.of("3"), "16.90", false, 3000, 365, now - 18 * DAY);
        homeProducts.add(1001);
        homeProducts.add(1002);
        Firmware firmware = new Firmware();
        firmware.softId = 7;
        firmware.versionNo = "11.42";
        firmware.versionDetailId = 70001142;
        firmwares.add(firmware);
        recharge(5000, 0, false);
        recharge(10000, 500, true);
        recharge(20000, 1500, false);
        recharge(50000, 5000, false);
        advert("0", "Diagnose every make with one box", 0x1e88e5);
        advert("0", "New: Benz V25.10", 0x43a047);
    }

    private void soft(int productId, String packageId, String name, Set<String> areas, String version, boolean free,
                      long priceCents, int days, long updatedAt) {
        Soft s = new Soft();
        s.productId = productId;
        s.softId = productId - 1000;
        s.packageId = packageId;
        s.name = name;
        s.areas = areas;
        s.versionNo = version;
        s.versionDetailId = productId * 10000 + Integer.parseInt(version.replace(".", ""));
        s.docVersionDetailId = s.versionDetailId + 5000;
        s.free = free;
        s.priceCents = priceCents;
        s.specId = productId * 10 + 1;
        s.days = days;
        s.updatedAt = updatedAt;
        softs.add(s);
    }

    private void recharge(long valueCents, long presentCents, boolean isDefault) {
        RechargeOption o = new RechargeOption();
        o.valueCents = valueCents;
        o.presentCents = presentCents;
        o.isDefault = isDefault;
        rechargeOptions.add(o);
    }

    private void advert(String type, String title, int colour) {
        Advert a = new Advert();
        a.id = nextId++;
        a.type = type;
        a.title = title;
        a.colour = colour;
        adverts.add(a);
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    Soft softByProduct(int productId) {
        for (Soft s : softs) {
            if (s.productId == productId) {
                return s;
            }
        }
        return null;
    }

    List<Box> boxesOf(int userId) {
        List<Box> list = new ArrayList<>();
        for (Box b : boxes) {
            if (b.userId == userId) {
                list.add(b);
            }
        }
        return list;
    }

    Box boxOf(int userId, String serialNo) {
        for (Box b : boxesOf(userId)) {
            if (b.serialNo.equals(serialNo)) {
                return b;
            }
        }
        return null;
    }

    Box defaultBox(int userId) {
        for (Box b : boxesOf(userId)) {
            if (b.isDefault) {
                return b;
            }
        }
        return null;
    }

    /** The serial is the user's box, or (with no box) the serial of his no_diag4_download credentials. */
    boolean ownsSerial(User u, String serialNo) {
        return boxOf(u.id, serialNo) != null || (boxesOf(u.id).isEmpty() && u.virtualSn().equals(serialNo));
    }

    /** End of the paid or free use of a software, 0 when the user may not use it. */
    long useEnd(User u, Soft s) {
        if (s.free) {
            return u.createdAt + 3650 * DAY;
        }
        Long end = u.purchases.get(s.productId);
        return end != null && end > System.currentTimeMillis() ? end : 0;
    }

    /** Orders left unpaid for a day are closed. */
    void closeStaleOrders() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (o.status == 0 && now - o.createdAt > DAY) {
                o.status = -2;
            }
        }
    }

    void log(User u, long moneyCents, String name, String orderNo) {
        LogEntry e = new LogEntry();
        e.moneyCents = moneyCents;
        e.name = name;
        e.at = System.currentTimeMillis();
        e.orderNo = orderNo;
        u.log.add(0, e);
        u.balanceCents += moneyCents;
    }

    static String money(long cents) {
        return String.format(Locale.ROOT, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }
}
