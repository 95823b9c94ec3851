/*
 * Stand-in for the back ends the app talks to, which can't be had here: the parking API (R.string.api and
 * R.string.apii: UserLogin, CheckCardStatus, CheckVehicleStatus, CheckVehicleStatusWithParkIn, ParkInByCard,
 * ParkOut, PayViolation, TransferBalance, and vip/viewresults.php), the SMS web pages (VerificationCode.php,
 * add_user.php, update_user.php), the borrow web pages (request.php, check.php, pay.php), the points-of-sale
 * web pages (streets, pointsonstreet, pointprofile, rating.php, images), the staff photos and the Ads/terms
 * pages. It listens on this machine's ports 80 and 443 (a hosts file sends the app's host names here),
 * dispatches by path whatever the host, and works on the data of stubs/server/data.json (system property
 * standin.data), read at start and at /standin/reset. Test support only: /standin/reset, /standin/sms?phone=
 * (the last SMS "sent" to a phone), /standin/ratings?pointname= (the ratings kept for a point of sale),
 * /standin/drop?path= (until the next reset, requests to that path lose their connection, as on a network failure)
 * /standin/fail?path= (until the next reset, requests to that path are answered 500 "error", as by a failing server)
 * and /standin/last?path= (the query of the last request to that path, as the app sent it).
 */
package com.telteza.autoparkzarqaa.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ParkingStandIn implements HttpHandler {

    static final String CARD_OK = "وضع البطاقة سليم";
    static final String PARKED = "المركبة في عملية اصطفاف طبيعي";
    static final String VIP = "مركبة خاصة بالشخصيات الهامة (VIP)";
    static final String NOT_PARKED = "المركبة ليست في حالة اصطفاف";
    static final String NOT_REGISTERED = "المركبة غير مسجلة على النظام";
    static final String WRONG_CARD = "رقم البطاقة غير صحيح";
    static final String OTHER_CAR = "هذه البطاقة مسجلة على مركبة أخرى";

    static final class Vehicle { boolean vip; double unpaid; boolean parked; String card; String parkedCard; }
    static final class Card { double value; String vehicle; }
    static final class Citizen { String phone; String name; String actionBy; }
    static final class Borrow { String phone; String car; String card; double value; String date; }
    static final class Price { double value; double price; }
    static final class Point { String Name; String Phone; String Address; String Manager; String Location; String Image; }
    static final class Data {
        double parkingFee;
        Map<String, Map<String, Object>> staff;
        Map<String, Vehicle> vehicles;
        Map<String, Card> cards;
        Map<String, Citizen> citizens;
        List<Borrow> borrows;
        Map<String, List<Point>> streets;
        List<Price> cardPrices;
        Map<String, String> terms;
    }
    static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Data d;
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, List<Double>> ratings = new HashMap<>();
    private final Set<String> dropped = new HashSet<>();
    private final Set<String> failing = new HashSet<>();
    private final Map<String, String> lastQuery = new HashMap<>();
    private Map<String, Object> lastCheck;
    private long issuedCards;

    private ParkingStandIn() {}

    /** Starts the stand-in once per JVM (a system property, since Robolectric reloads classes per sandbox). */
    public static synchronized void ensureStarted() {
        if (System.getProperty("standin.started") != null) return;
        InetAddress here = InetAddress.getLoopbackAddress();
        HttpServer http = null;
        try {
            ParkingStandIn handler = new ParkingStandIn();
            handler.reset();
            http = HttpServer.create(new InetSocketAddress(here, 80), 0);
            http.createContext("/", handler);
            HttpsServer https = null;
            String keystore = System.getProperty("standin.keystore");
            if (keystore != null) {
                https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl(keystore)));
                https.createContext("/", handler);
            } else {
                System.err.println("ParkingStandIn: no -Dstandin.keystore, serving http only");
            }
            http.start();
            if (https != null) https.start();
        } catch (BindException e) {
            if (http != null) http.stop(0);
            if (!answersAsStandIn(here)) throw new IllegalStateException("ports 80/443 are taken by something else", e);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in could not start", e);
        }
        System.setProperty("standin.started", "true");
    }

    private static boolean answersAsStandIn(InetAddress here) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http", here.getHostAddress(), 80,
                    "/autopark/pos/zarqaa/streets").openConnection(Proxy.NO_PROXY);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext ssl(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Conscrypt: inside Robolectric's JVM a JDK (SunJSSE) server engine fails its handshakes.
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void reset() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("standin.data", "stubs/server/data.json")), StandardCharsets.UTF_8)) {
            d = gson.fromJson(in, Data.class);
        }
        for (Map.Entry<String, Card> c : d.cards.entrySet())
            if (c.getValue().vehicle != null) d.vehicles.get(c.getValue().vehicle).card = c.getKey();
        sms.clear();
        ratings.clear();
        dropped.clear();
        failing.clear();
        lastQuery.clear();
        lastCheck = null;
        issuedCards = 0;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            if (!path.startsWith("/standin/"))
                lastQuery.put(path, String.valueOf(ex.getRequestURI().getRawQuery()));
            if (dropped.contains(path)) {
                ex.close();
                return;
            }
            try {
                r = failing.contains(path) ? text(500, "error")
                        : answer(path, query(ex.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                r = text(500, "error: " + e);
            }
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private Reply answer(String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/api/")) {
            Map<String, Object> bean = api(path.substring(5), q);
            return bean == null ? text(404, "unknown method") : json(bean);
        }
        if (path.startsWith("/autopark/pos/zarqaa/images/") || path.startsWith("/autopark/employee/")) return png(path);
        if (path.startsWith("/autopark/Ads/") || path.startsWith("/autopark/terms/")) return page(path);
        switch (path) {
            case "/apii/CheckVehicleStatusWithParkIn":
                Map<String, Object> check = vehicleStatus(p(q, "vehicleNo"), true);
                return text(200, String.valueOf(Boolean.TRUE.equals(check.get("IsVip")) || Boolean.TRUE.equals(check.get("ParkInStatus"))));
            case "/autopark/vip/viewresults.php":
                return lastCheck == null ? json(error("لا يوجد استعلام سابق")) : json(lastCheck);
            case "/autopark/Borrow/zarqaa/request.php": return text(200, borrowRequest(q));
            case "/autopark/Borrow/zarqaa/check.php": return text(200, borrowCheck(p(q, "phone")));
            case "/autopark/Borrow/zarqaa/pay.php": return text(200, borrowPay(p(q, "phone_number"), p(q, "card")));
            case "/autopark/SMS/zarqaa/VerificationCode.php": return text(200, sendCode(p(q, "phone"), p(q, "code")));
            case "/autopark/SMS/zarqaa/add_user.php": return text(200, addUser(q));
            case "/autopark/SMS/zarqaa/update_user.php": return text(200, updateUser(p(q, "car_number"), p(q, "user_number")));
            case "/autopark/pos/zarqaa/streets": return text(200, String.join("\n", d.streets.keySet()));
            case "/autopark/pos/zarqaa/pointsonstreet": {
                List<Point> points = d.streets.get(p(q, "street_name"));
                if (points == null) return text(404, "الشارع غير موجود");
                List<String> names = new ArrayList<>();
                for (Point point : points) names.add(point.Name);
                return text(200, String.join("\n", names));
            }
            case "/autopark/pos/zarqaa/pointprofile": {
                Point point = point(p(q, "pointName"));
                return point == null ? text(404, "نقطة البيع غير موجودة") : json(point);
            }
            case "/autopark/pos/zarqaa/rating.php": return text(200, rate(p(q, "pointname"), p(q, "rating")));
            case "/standin/reset": reset(); return text(200, "ok");
            case "/standin/drop": dropped.add(p(q, "path")); return text(200, "ok");
            case "/standin/fail": failing.add(p(q, "path")); return text(200, "ok");
            case "/standin/last": return lastQuery.containsKey(p(q, "path")) ? text(200, lastQuery.get(p(q, "path"))) : text(404, "no request");
            case "/standin/sms": {
                String last = sms.get(p(q, "phone"));
                return last == null ? text(404, "no SMS to this phone") : text(200, last);
            }
            case "/standin/ratings": {
                if (point(p(q, "pointname")) == null) return text(404, "no such point");
                List<String> list = new ArrayList<>();
                for (double rating : ratings.getOrDefault(p(q, "pointname"), new ArrayList<>())) list.add(String.valueOf(rating));
                return text(200, String.join("\n", list));
            }
            default: return text(404, "not found: " + path);
        }
    }

    // ---- parking API ----

    private Map<String, Object> api(String method, Map<String, String> q) {
        switch (method) {
            case "UserLogin": return login(p(q, "userId"), p(q, "password"));
            case "CheckCardStatus": return cardStatus(p(q, "cardNo"), p(q, "vehicleNo"));
            case "CheckVehicleStatus": return vehicleStatus(p(q, "vehicleNo"), false);
            case "CheckVehicleStatusWithParkIn": return vehicleStatus(p(q, "vehicleNo"), true);
            case "ParkInByCard": return parkIn(p(q, "cardNo"), p(q, "vehicleNo"));
            case "ParkOut": return parkOut(p(q, "vehicleNo"));
            case "PayViolation": return payViolation(p(q, "vehicleNo"), p(q, "cardNo"), p(q, "value"));
            case "TransferBalance": return transfer(p(q, "employeeNo"), p(q, "fromCardNo"), p(q, "toCardNo"));
            default: return null;
        }
    }

    private Map<String, Object> login(String id, String password) {
        Map<String, Object> staff = d.staff.get(id);
        if (staff == null || !password.equals(staff.get("Password")))
            return error("رقم المستخدم أو كلمة المرور غير صحيحة");
        Map<String, Object> b = new LinkedHashMap<>(staff);
        b.remove("Password");
        b.put("IsError", false);
        b.put("APIMessage", "أهلا بك " + staff.get("Name"));
        return b;
    }

    private Map<String, Object> cardStatus(String cardNo, String vehicleNo) {
        Card c = d.cards.get(cardNo);
        if (c == null) return error(WRONG_CARD, "CarrdValue", 0.0, "IsCardAssigned", false, "IsNewCard", false);
        boolean isNew = c.vehicle == null;
        if (!isNew && !c.vehicle.equals(vehicleNo))
            return error(OTHER_CAR, "CarrdValue", c.value, "IsCardAssigned", false, "IsNewCard", false);
        if (c.value <= 0)
            return error("لا يوجد رصيد في هذه البطاقة", "CarrdValue", c.value, "IsCardAssigned", false, "IsNewCard", isNew);
        if (isNew && d.vehicles.containsKey(vehicleNo)) assign(cardNo, vehicleNo);
        return bean("CarrdValue", c.value, "IsCardAssigned", c.vehicle != null, "IsNewCard", isNew,
                "IsError", false, "APIMessage", CARD_OK);
    }

    private Map<String, Object> vehicleStatus(String vehicleNo, boolean remember) {
        Vehicle v = d.vehicles.get(vehicleNo);
        Map<String, Object> b = v == null
                ? bean("ParkInStatus", false, "IsViolation", false, "ViolationValue", 0.0, "IsVehicleExist", false,
                        "IsVip", false, "IsError", false, "APIMessage", NOT_REGISTERED)
                : bean("ParkInStatus", v.parked, "IsViolation", v.unpaid > 0, "ViolationValue", v.unpaid,
                        "IsVehicleExist", true, "AssignedCardNo", v.card, "IsVip", v.vip, "IsError", false,
                        "APIMessage", v.parked ? PARKED : v.vip ? VIP : NOT_PARKED);
        if (remember) lastCheck = b;
        return b;
    }

    private Map<String, Object> parkIn(String cardNo, String vehicleNo) {
        Vehicle v = d.vehicles.get(vehicleNo);
        if (vehicleNo.isEmpty()) return error("أدخل رقم المركبة");
        if (v != null && v.unpaid > 0)
            return error("لا يمكن الاصطفاف ، على المركبة اصطفاف غير مدفوع بقيمة " + v.unpaid + " دينار");
        if (v != null && v.parked) return error("المركبة في حالة اصطفاف مسبقا");
        Card c = d.cards.get(cardNo);
        if (c == null) return error(WRONG_CARD);
        if (c.vehicle != null && !c.vehicle.equals(vehicleNo)) return error(OTHER_CAR);
        if (c.value < d.parkingFee)
            return error("رصيد البطاقة غير كاف للاصطفاف ، الرصيد " + c.value + " دينار والرسم " + d.parkingFee + " دينار");
        if (v == null) d.vehicles.put(vehicleNo, v = new Vehicle()); // a car parked in becomes known to the system
        c.value = round(c.value - d.parkingFee);
        assign(cardNo, vehicleNo);
        v.parked = true;
        v.parkedCard = cardNo;
        return bean("CardValue", String.valueOf(c.value), "IsError", false,
                "APIMessage", "تم الاصطفاف للمركبة " + vehicleNo + " ، الرصيد المتبقي في البطاقة " + c.value + " دينار");
    }

    private Map<String, Object> parkOut(String vehicleNo) {
        Vehicle v = d.vehicles.get(vehicleNo);
        if (v == null || !v.parked) return error(NOT_PARKED);
        v.parked = false;
        double value = d.cards.get(v.parkedCard).value;
        return bean("CardNumber", v.parkedCard, "CardValue", String.valueOf(value), "IsError", false,
                "APIMessage", "تم إنهاء اصطفاف المركبة " + vehicleNo + " ، رصيد البطاقة " + value + " دينار ، شكرا لك");
    }

    private Map<String, Object> payViolation(String vehicleNo, String cardNo, String value) {
        Vehicle v = d.vehicles.get(vehicleNo);
        if (v == null) return error(NOT_REGISTERED, "IsViolation", false);
        Object[] owes = {"IsViolation", v.unpaid > 0};
        Card c = d.cards.get(cardNo);
        if (c == null) return error(WRONG_CARD, owes);
        if (c.vehicle != null && !c.vehicle.equals(vehicleNo)) return error(OTHER_CAR, owes);
        if (v.unpaid <= 0) return error("لا يوجد اصطفاف غير مدفوع على هذه المركبة", owes);
        double amount = number(value);
        if (!(amount > 0)) return error("قيمة الدفع غير صحيحة", owes);
        if (c.value + 1e-9 < amount) return error("رصيد البطاقة غير كاف ، الرصيد " + c.value + " دينار", owes);
        amount = Math.min(amount, v.unpaid);
        c.value = round(c.value - amount);
        v.unpaid = round(v.unpaid - amount);
        assign(cardNo, vehicleNo);
        return bean("IsError", false, "IsViolation", v.unpaid > 0,
                "APIMessage", "تم دفع " + amount + " دينار ، المتبقي غير المدفوع " + v.unpaid + " دينار");
    }

    private Map<String, Object> transfer(String employeeNo, String from, String to) {
        if (!d.staff.containsKey(employeeNo)) return error("رقم الموظف غير صحيح");
        Card a = d.cards.get(from), b = d.cards.get(to);
        if (a == null) return error("رقم البطاقة المحول منها غير صحيح");
        if (b == null) return error("رقم البطاقة المحول إليها غير صحيح");
        if (from.equals(to)) return error("لا يمكن التحويل إلى البطاقة نفسها");
        if (a.value <= 0) return error("لا يوجد رصيد في البطاقة المحول منها");
        double moved = a.value;
        a.value = 0;
        b.value = round(b.value + moved);
        return bean("CardNumber", to, "CardValue", String.valueOf(b.value), "IsError", false,
                "APIMessage", "تم تحويل " + moved + " دينار إلى البطاقة " + to + " ، رصيدها الآن " + b.value + " دينار");
    }

    private void assign(String cardNo, String vehicleNo) {
        d.cards.get(cardNo).vehicle = vehicleNo;
        if (d.vehicles.containsKey(vehicleNo)) d.vehicles.get(vehicleNo).card = cardNo;
    }

    // ---- borrow pages ----

    private String borrowRequest(Map<String, String> q) {
        String phone = p(q, "phone_number"), car = p(q, "car_number"), value = p(q, "card_value");
        if (citizenByPhone(phone) == null || !d.vehicles.containsKey(car) || borrowOf(phone) != null
                || !value.matches("[123]")) return "error";
        String cardNo;
        do { cardNo = String.valueOf(20000000000000L + ++issuedCards); } while (d.cards.containsKey(cardNo));
        Card c = new Card();
        c.value = Double.parseDouble(value);
        d.cards.put(cardNo, c);
        Borrow b = new Borrow();
        b.phone = phone; b.car = car; b.card = cardNo; b.value = c.value; b.date = LocalDate.now().toString();
        d.borrows.add(b);
        return cardNo;
    }

    private String borrowCheck(String phone) {
        Borrow b = borrowOf(phone);
        return b == null ? "not found" : b.value + "\n" + b.car + "\n" + b.date;
    }

    private String borrowPay(String phone, String cardNo) {
        Borrow b = borrowOf(phone);
        Card c = d.cards.get(cardNo);
        // the borrowed card itself can't pay its own borrow
        if (b == null || c == null || cardNo.equals(b.card) || Math.abs(c.value - b.value) > 1e-9) return "error";
        c.value = 0;
        d.borrows.remove(b);
        return "success";
    }

    private Borrow borrowOf(String phone) {
        for (Borrow b : d.borrows) if (b.phone.equals(phone)) return b;
        return null;
    }

    // ---- SMS pages ----

    private String sendCode(String phone, String code) {
        if (!phone.matches("07\\d{8}") || code.isEmpty()) return "error";
        String text = "رمز التحقق الخاص بك في اوتوبارك الزرقاء هو " + code;
        sms.put(phone, text);
        System.out.println("SMS to " + phone + ": " + text);
        return "ok";
    }

    private String addUser(Map<String, String> q) {
        String car = p(q, "car_number"), phone = p(q, "user_number");
        if (car.isEmpty() || !phone.matches("07\\d{8}")) return "خطأ في البيانات المدخلة";
        Citizen c = new Citizen();
        c.phone = phone; c.name = p(q, "user_name"); c.actionBy = p(q, "action_by");
        d.citizens.put(car, c);
        if (!d.vehicles.containsKey(car)) d.vehicles.put(car, new Vehicle());
        return "تم تسجيل المستخدم بنجاح";
    }

    private String updateUser(String car, String phone) {
        Citizen c = d.citizens.get(car);
        if (c == null) return NOT_REGISTERED;
        if (!phone.matches("07\\d{8}")) return "رقم الهاتف غير صحيح";
        if (phone.equals(c.phone)) return "هذا الرقم مسجل مسبقا";
        for (Borrow b : d.borrows) if (b.phone.equals(c.phone)) b.phone = phone; // a borrow follows its owner
        c.phone = phone;
        return "تم تعديل رقم الهاتف بنجاح";
    }

    private Citizen citizenByPhone(String phone) {
        for (Citizen c : d.citizens.values()) if (c.phone.equals(phone)) return c;
        return null;
    }

    // ---- points of sale, images and pages ----

    private Point point(String name) {
        for (List<Point> points : d.streets.values())
            for (Point point : points) if (point.Name.equals(name)) return point;
        return null;
    }

    private String rate(String pointName, String rating) {
        double r = number(rating);
        if (point(pointName) == null || !(r >= 0 && r <= 5)) return "error";
        ratings.computeIfAbsent(pointName, k -> new ArrayList<>()).add(r);
        return "ok";
    }

    private Reply png(String path) throws IOException {
        boolean known = false;
        if (path.startsWith("/autopark/employee/")) {
            known = path.endsWith(".png") && d.staff.containsKey(path.substring(19, path.length() - 4));
        } else {
            for (List<Point> points : d.streets.values())
                for (Point point : points) known |= point.Image.endsWith(path);
        }
        if (!known) return text(404, "no such image");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply page(String path) {
        StringBuilder body = new StringBuilder();
        String title;
        if (path.equals("/autopark/Ads/cardsprice.html")) {
            title = "أسعار البطاقات";
            body.append("<table border=\"1\"><tr><th>قيمة البطاقة</th><th>السعر</th><th>عدد مرات الاصطفاف</th></tr>");
            for (Price price : d.cardPrices)
                body.append("<tr><td>").append(price.value).append(" دينار</td><td>").append(price.price)
                        .append(" دينار</td><td>").append((int) (price.value / d.parkingFee)).append("</td></tr>");
            body.append("</table>");
        } else {
            String name = path.startsWith("/autopark/terms/") && path.endsWith(".html") ? path.substring(16, path.length() - 5) : "";
            if (!d.terms.containsKey(name)) return text(404, "no such page");
            title = name.equals("TermsAndConditions") ? "الشروط والأحكام" : "سياسة الخصوصية";
            body.append("<p>").append(d.terms.get(name)).append("</p>");
        }
        String html = "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)).trim());
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) { // a stray '%': keep the text as it came
            return s;
        }
    }

    private static String p(Map<String, String> q, String name) {
        return q.getOrDefault(name, "");
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

    private static Map<String, Object> bean(Object... pairs) {
        Map<String, Object> b = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) b.put((String) pairs[i], pairs[i + 1]);
        return b;
    }

    private static Map<String, Object> error(String message, Object... pairs) {
        Map<String, Object> b = bean(pairs);
        b.put("IsError", true);
        b.put("APIMessage", message);
        return b;
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
