// Stands in for the app's HTTP API server (HttpClient.BASE_URL): in memory, seeded from seed.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {
    private static final String IMG = "https://api.sportsapp.example/img/";
    private static final long DAY = 86400000L;
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("gym/listGym.do", "gym/info.do",
            "gym/listClass.do", "class/info.do", "city/list.do", "city/CBD.do", "classType/list.do", "system/getDate.do",
            "user/vCode.do", "user/opinion.do", "user/signUp.do", "user/signIn.do", "auth/login.do", "auth/register.do"));
    private static final Object NOT_FOUND = new Object();
    private static ApiServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private Map<String, User> users;
    private Map<String, String[]> sessions;
    private Map<String, String> sms, openIds;
    private List<Booking> bookings;
    private Map<String, Order> orders;
    private List<Map<String, String>> feedback;
    private String lastOrder, sid;
    private Map<String, Object> token;
    private int seq;

    private ApiServer() {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset();
    }

    /**
     * Serves HTTPS on 127.0.0.1:443 with the certificate for api.sportsapp.example in api.p12
     * (password "changeit"), which the JVM is given as its trust store; later calls return the
     * running instance.
     */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("api.p12")) {
                char[] password = "changeit".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                ApiServer s = new ApiServer();
                HttpsServer h = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                h.setHttpsConfigurator(new HttpsConfigurator(tls));
                h.createContext("/", s);
                h.start();
                instance = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Back to the seed: no users, sessions, codes, bookings, orders or feedback. */
    public synchronized void reset() {
        users = new HashMap<>();
        sessions = new HashMap<>();
        sms = new HashMap<>();
        openIds = new HashMap<>();
        bookings = new ArrayList<>();
        orders = new HashMap<>();
        feedback = new ArrayList<>();
        lastOrder = null;
    }

    // Test-only calls

    /** Pays an unpaid order: false when it is unknown, paid or cancelled. */
    public synchronized boolean markPaid(String orderNumber) {
        Order o = orders.get(orderNumber);
        if (o == null || !"unpaid".equals(o.state)) return false;
        pay(o);
        return true;
    }

    public synchronized String lastOrder() {
        return lastOrder;
    }

    /** "unpaid", "paid", "cancelled", or null for an unknown order. */
    public synchronized String orderState(String orderNumber) {
        Order o = orders.get(orderNumber);
        return o == null ? null : o.state;
    }

    public synchronized void setBalance(String mobile, float money) {
        user(mobile).money = money;
    }

    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** Each entry has "telephone" and "content". */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        String raw = x.getRequestURI().getRawPath().substring(1), q = x.getRequestURI().getRawQuery();
        int semi = raw.indexOf(';');
        String path = semi < 0 ? raw : raw.substring(0, semi);
        if (path.startsWith("img/") && path.endsWith(".png")) {
            send(x, 200, "image/png", png(path.substring(4, path.length() - 4)));
            return;
        }
        if (path.equals("activity/redPacket.html")) {
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>红包活动</title></head><body><h3>红包活动</h3><p>在“我的红包”中输入活动码领取红包，购买会员时抵扣。</p><ul>");
            for (Activity a : seed.activities) b.append("<li>").append(a.name).append("：").append(a.rule.replace("#", "，")).append("</li>");
            send(x, 200, "text/html;charset=UTF-8", b.append("</ul></body></html>").toString().getBytes(UTF_8));
            return;
        }
        Map<String, String> p = params(q);
        if ("POST".equals(x.getRequestMethod())) p.putAll(params(new String(x.getRequestBody().readAllBytes(), UTF_8)));
        sid = semi < 0 ? null : raw.substring(semi + 1).replaceFirst("^jsessionid=", "");
        User u = signed(q);
        if (u == null && !PUBLIC.contains(path)) {
            send(x, 403, "text/plain", new byte[0]);
            return;
        }
        token = null;
        Map<String, Object> env = m("MSG", "1c01", "RST", new HashMap<>());
        try {
            Object rst = call(path, p, u);
            if (rst == NOT_FOUND) {
                send(x, 404, "text/plain", new byte[0]);
                return;
            }
            if (rst != null) env.put("RST", rst);
        } catch (E e) {
            env.put("MSG", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.put("MSG", "0c02");
        }
        if (token != null) env.put("TKN", token);
        send(x, 200, "application/json;charset=UTF-8", gson.toJson(env).getBytes(UTF_8));
    }

    private Object call(String path, Map<String, String> p, User u) {
        long now = System.currentTimeMillis();
        switch (path) {
            case "system/getDate.do":
                return m("T", now);
            case "city/list.do": {
                List<Object> l = new ArrayList<>();
                for (City c : seed.cities) l.add(m("code", c.code, "cName", c.cName));
                return m("list", l);
            }
            case "city/CBD.do": {
                List<Object> hot = new ArrayList<>(), l = new ArrayList<>();
                l.add(m("id", 0, "name", "热门商圈", "CBD", hot));
                for (District d : city(p).districts) {
                    List<Object> areas = new ArrayList<>();
                    for (Area a : d.areas) {
                        Object o = m("id", a.id, "name", a.name, "isHot", a.isHot);
                        areas.add(o);
                        if (a.isHot == 1) hot.add(o);
                    }
                    l.add(m("id", d.id, "name", d.name, "CBD", areas));
                }
                return m("list", l);
            }
            case "classType/list.do":
                return m("list", seed.types);
            case "user/vCode.do": {
                String mobile = mobile(p), code = String.format("%06d", random.nextInt(1000000));
                sms.put(mobile, code);
                System.out.println("[apiserver] SMS to " + mobile + ": " + code);
                return null;
            }
            case "user/signUp.do":
                return login(checkCode(p));
            case "user/signIn.do": {
                User s = users.get(p.get("mobile"));
                if (s == null || s.key == null || !s.key.equals(p.get("secretKey"))) throw new E("0e14");
                return login(s);
            }
            case "auth/login.do": {
                String mobile = openIds.get(p.get("openId"));
                if (mobile == null) throw new E("0e26");
                return login(users.get(mobile));
            }
            case "auth/register.do": {
                User r = checkCode(p);
                openIds.put(p.get("openId"), r.mobile);
                return login(r);
            }
            case "user/detail.do":
                return m("user", m("uid", u.uid, "mobile", u.mobile, "memberPeriod", u.memberPeriod, "type", u.type,
                        "typeName", seed.userTypes.get(u.type), "money", u.money));
            case "user/logout.do":
                sessions.remove(sid);
                return null;
            case "gym/listGym.do": {
                String cCode = city(p).code, type = opt(p, "typeOf"), district = opt(p, "district"), area = opt(p, "area");
                boolean hot = "1".equals(p.get("isAllHot"));
                double[] gps = gps(p);
                LocalDate day = day(p);
                List<Map<String, Object>> l = new ArrayList<>();
                for (Gym g : seed.gyms) {
                    if (!g.city.equals(cCode) || (district != null && !district.equals(g.district + ""))
                            || (area != null && !area.equals(g.area + "")) || (hot && !hot(g))
                            || (type != null && g.classes.stream().noneMatch(t -> type.equals(t.type + "")))) continue;
                    Map<String, Object> gm = gym(g, u, gps);
                    gm.put("classList", courses(g, day, u));
                    l.add(gm);
                }
                if (gps != null) l.sort(Comparator.comparingDouble(g -> (Double) g.get("distance")));
                return m("list", page(l, p, 20));
            }
            case "gym/info.do":
                return m("gym", gym(gym(num(p, "id", 0)), u, null));
            case "gym/listClass.do":
                return m("classList", courses(gym(num(p, "id", 0)), day(p), u));
            case "class/info.do": {
                Cls c = cls(num(p, "classId", 0));
                Map<String, Object> cm = course(c, u);
                cm.put("gym", gym(c.g, u, null));
                return m("classInfo", cm);
            }
            case "class/order.do": {
                Cls c = cls(num(p, "classId", 0));
                Booking b = booking(u, c.id);
                if (c.g.id != num(p, "gymId", c.g.id)) throw new E("0e12");
                if ("1".equals(p.get("isDelete"))) {
                    if (b == null) throw new E("0e12");
                    if (b.signed) throw new E("0e19");
                    bookings.remove(b);
                    return null;
                }
                if (u.memberPeriod <= now) throw new E("0e13");
                if (bookings.stream().anyMatch(o -> o.mobile.equals(u.mobile) && o.c.day.equals(c.day))) throw new E("0e09");
                if (taken(c.id) >= c.t.capacity) throw new E("0e18");
                bookings.add(new Booking(next("C"), u.mobile, c));
                return null;
            }
            case "order/list.do": {
                boolean ended = "1".equals(p.get("type"));
                double[] gps = gps(p);
                List<Booking> l = new ArrayList<>();
                for (Booking b : bookings) if (b.mobile.equals(u.mobile) && (b.c.end <= now) == ended) l.add(b);
                l.sort(Comparator.comparingLong(b -> ended ? -b.c.begin : b.c.begin));
                List<Object> out = new ArrayList<>();
                for (Object b : page(l, p, 10)) {
                    Map<String, Object> cm = course(((Booking) b).c, u);
                    cm.put("gym", gym(((Booking) b).c.g, u, gps));
                    out.add(cm);
                }
                return m("list", out);
            }
            case "user/scanSign.do": {
                Gym g = seed.gyms.stream().filter(o -> o.qr.equals(p.get("QRCode"))).findFirst().orElseThrow(() -> new E("0e16"));
                for (Booking b : bookings) {
                    if (b.mobile.equals(u.mobile) && b.c.g == g && b.c.day.equals(LocalDate.now())) {
                        b.signed = true;
                        return m("orderNumber", b.number, "isSgin", "true");
                    }
                }
                return m("orderNumber", "", "isSgin", "false");
            }
            case "user/collection.do": {
                Gym g = gym(num(p, "gymId", 0));
                if ("1".equals(p.get("isDelete"))) u.favs.remove(g.id);
                else u.favs.add(g.id);
                return null;
            }
            case "user/listCollection.do": {
                List<Object> l = new ArrayList<>();
                for (int id : u.favs) l.add(gym(gym(id), u, gps(p)));
                return m("list", page(l, p, 20));
            }
            case "activity/checkCode.do": {
                String code = p.getOrDefault("activityCode", "");
                Activity a = seed.activities.stream().filter(o -> o.code.equalsIgnoreCase(code)).findFirst().orElse(null);
                if (a == null || !u.codes.add(a.code)) throw new E("0e28");
                u.coupons.add(m("id", next("R"), "name", a.name, "type", a.type, "money", a.money, "expireDate", now + a.days * DAY,
                        "state", "0", "isPay", "0", "rule", a.rule, "useMeans", a.useMeans, "details", a.details));
                return null;
            }
            case "coupon/list.do": {
                String type = opt(p, "type");
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> c : u.coupons) {
                    if ((type == null || type.equals(c.get("type"))) && (!"1".equals(p.get("available")) || usable(c))) l.add(c);
                }
                return m("list", l);
            }
            case "user/opinion.do": {
                String content = opt(p, "content");
                if (content == null || content.trim().isEmpty()) throw new E("0e08");
                if (content.length() > 200) throw new E("0e11");
                Map<String, String> f = new HashMap<>();
                f.put("telephone", p.getOrDefault("telephone", ""));
                f.put("content", content);
                feedback.add(f);
                return null;
            }
            case "order/price.do": {
                if (num(p, "goodsId", 0) != 3) throw new E("0c02");
                return m("price", String.format("%.1f", price(u, goods(3))), "beginTime", now, "endTime", u.memberPeriod);
            }
            case "aliPay/orderTrade.do": {
                Order o = order(u, p);
                String s = "out_trade_no=\"" + o.number + "\"&subject=\"" + o.goods.name + "\"&total_fee=\"" + String.format("%.2f", o.price) + "\"";
                return m("orderNumber", o.number, "pay_type", "ALIPAY", "sign", s + "&sign=\"" + hmac(s, "apiserver") + "\"");
            }
            case "wxPay/orderTrade.do": {
                Order o = order(u, p);
                String nonce = hex(16), ts = now / 1000 + "";
                return m("orderNumber", o.number, "pay_type", "WEIXIN", "partnerid", "1000000001", "prepayid", "wx" + o.number,
                        "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", hmac(o.number + nonce + ts, "apiserver"));
            }
            case "accountPay/orderTrade.do": {
                Order o = order(u, p);
                boolean paid = u.money >= o.price;
                if (paid) {
                    u.money -= (float) o.price;
                    pay(o);
                } else {
                    o.state = "cancelled";
                }
                return m("trade_state", paid, "orderNumber", o.number, "pay_type", "ACCOUNT");
            }
            case "aliPay/orderQuery.do":
            case "wxPay/orderQuery.do":
                return m("trade_state", "paid".equals(order(u, p.get("orderNumber")).state));
            case "order/cancel.do": {
                Order o = order(u, p.get("orderNumber"));
                if (!"unpaid".equals(o.state)) throw new E("0c02");
                o.state = "cancelled";
                return null;
            }
            default:
                return NOT_FOUND;
        }
    }

    private User signed(String q) {
        String[] s = sid == null ? null : sessions.get(sid);
        int i = q == null ? -1 : q.lastIndexOf("&SN=");
        if (s == null || i < 0) return null;
        byte[] sn = URLDecoder.decode(q.substring(i + 4), UTF_8).getBytes(UTF_8);
        return MessageDigest.isEqual(hmac(q.substring(0, i), s[1]).getBytes(UTF_8), sn) ? users.get(s[0]) : null;
    }

    private Map<String, Object> login(User u) {
        u.key = hex(8);
        String id = hex(16);
        sessions.put(id, new String[]{u.mobile, u.key});
        token = m("SID", id, "KEY", u.key);
        return null;
    }

    private User checkCode(Map<String, String> p) {
        String mobile = mobile(p), code = sms.get(mobile);
        if (code == null || !code.equals(p.get("code"))) throw new E("0e06");
        return user(mobile);
    }

    private User user(String mobile) {
        return users.computeIfAbsent(mobile, k -> new User(k, String.valueOf(10001 + users.size())));
    }

    private static String mobile(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) throw new E("0e01");
        return mobile;
    }

    private City city(Map<String, String> p) {
        return seed.cities.stream().filter(c -> c.code.equals(p.get("cCode"))).findFirst().orElseThrow(() -> new E("0e07"));
    }

    private boolean hot(Gym g) {
        for (City c : seed.cities) for (District d : c.districts) for (Area a : d.areas) if (a.id == g.area) return a.isHot == 1;
        return false;
    }

    private Gym gym(int id) {
        return seed.gyms.stream().filter(g -> g.id == id).findFirst().orElseThrow(() -> new E("0c02"));
    }

    private Map<String, Object> gym(Gym g, User u, double[] gps) {
        List<String> photos = new ArrayList<>();
        for (String n : g.photos) photos.add(IMG + n + ".png");
        return m("id", g.id, "name", g.name, "address", g.address, "logoImg", IMG + "gym" + g.id + ".png", "photoImg", photos,
                "details", g.details, "lat", g.lat, "lng", g.lng, "distance", gps == null ? 0.0 : distance(gps, g.lat, g.lng),
                "isCollection", u != null && u.favs.contains(g.id) ? 1 : 0);
    }

    private static double distance(double[] a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a[0]), dLng = Math.toRadians(lng - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return (double) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Course ids are day * 1000 + gym * 10 + template, so an id names one course on one day. */
    private Cls cls(int id) {
        Gym g = seed.gyms.stream().filter(o -> o.id == id / 10 % 100).findFirst().orElse(null);
        if (g == null || id % 10 >= g.classes.size() || id < 1000) throw new E("0e12");
        return new Cls(id, g, LocalDate.ofEpochDay(id / 1000));
    }

    private List<Object> courses(Gym g, LocalDate day, User u) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < g.classes.size(); i++) l.add(course(cls((int) (day.toEpochDay() * 1000 + g.id * 10 + i)), u));
        return l;
    }

    private Map<String, Object> course(Cls c, User u) {
        Booking b = booking(u, c.id);
        return m("id", c.id, "name", c.t.name, "logoImg", IMG + "type" + c.t.type + ".png", "details", c.t.details, "beginTime", c.begin,
                "endTime", c.end, "status", taken(c.id) < c.t.capacity ? 1 : 0, "isOrder", b == null ? 0 : 1,
                "isSign", b != null && b.signed ? "1" : "0", "orderNumber", b == null ? null : b.number);
    }

    private Booking booking(User u, int classId) {
        if (u == null) return null;
        return bookings.stream().filter(b -> b.c.id == classId && b.mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private long taken(int classId) {
        return bookings.stream().filter(b -> b.c.id == classId).count();
    }

    private Goods goods(int id) {
        return seed.goods.stream().filter(g -> g.id == id).findFirst().orElseThrow(() -> new E("0e15"));
    }

    /** Goods 3 upgrades the rest of the membership, priced per day left. */
    private double price(User u, Goods g) {
        if (g.id != 3) return g.price;
        long left = u.memberPeriod - System.currentTimeMillis();
        if (left <= 0) throw new E("0e30");
        return Math.round((left + DAY - 1) / DAY * g.price * 10) / 10.0;
    }

    private static boolean usable(Map<String, Object> c) {
        return "0".equals(c.get("state")) && (Long) c.get("expireDate") > System.currentTimeMillis();
    }

    private Order order(User u, Map<String, String> p) {
        Order o = new Order(next("P"), u.mobile, goods(num(p, "goodsId", 0)));
        o.price = price(u, o.goods);
        String couponId = opt(p, "couponId");
        if (couponId != null) {
            o.coupon = u.coupons.stream().filter(c -> c.get("id").equals(couponId)).findFirst().orElseThrow(() -> new E("0e28"));
            if (!usable(o.coupon) || !o.coupon.get("type").equals(o.goods.id + "")) throw new E("0e28");
            o.price = Math.max(0, o.price - Double.parseDouble((String) o.coupon.get("money")));
        }
        orders.put(o.number, o);
        lastOrder = o.number;
        return o;
    }

    private Order order(User u, String number) {
        Order o = orders.get(number);
        if (o == null || !o.mobile.equals(u.mobile)) throw new E("0c02");
        return o;
    }

    /** Membership grows one month from the later of now and its end; an upgrade only changes the type. */
    private void pay(Order o) {
        User u = users.get(o.mobile);
        o.state = "paid";
        if (o.coupon != null) o.coupon.put("state", "1");
        u.type = o.goods.type;
        if (o.goods.id != 3) {
            ZonedDateTime from = ZonedDateTime.now();
            if (u.memberPeriod > System.currentTimeMillis()) from = Instant.ofEpochMilli(u.memberPeriod).atZone(ZoneId.systemDefault());
            u.memberPeriod = from.plusMonths(1).toInstant().toEpochMilli();
        }
    }

    private String next(String prefix) {
        return prefix + LocalDate.now().toString().replace("-", "") + String.format("%04d", ++seq);
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) {
            for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) m.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }
        return m;
    }

    private static String opt(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static int num(Map<String, String> p, String k, int def) {
        String v = opt(p, k);
        return v == null ? def : Integer.parseInt(v);
    }

    private static LocalDate day(Map<String, String> p) {
        String d = opt(p, "date");
        return d == null ? LocalDate.now() : LocalDate.parse(d);
    }

    private static double[] gps(Map<String, String> p) {
        String v = opt(p, "GPS");
        if (v == null) return null;
        try {
            JsonObject o = JsonParser.parseString(v).getAsJsonObject();
            return new double[]{o.get("lat").getAsDouble(), o.get("lng").getAsDouble()};
        } catch (RuntimeException e) {
            throw new E("0e10");
        }
    }

    private static List<?> page(List<?> l, Map<String, String> p, int size) {
        int s = num(p, "pSize", size), from = Math.min(l.size(), Math.max(0, num(p, "pn", 1) - 1) * s);
        return l.subList(from, Math.min(l.size(), from + s));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A solid PNG whose colour follows the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[160 * 120];
        Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f));
        img.setRGB(0, 0, 160, 120, px, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static class E extends RuntimeException {
        E(String code) {
            super(code);
        }
    }

    private static class Seed {
        List<City> cities;
        List<Type> types;
        List<Gym> gyms;
        List<Activity> activities;
        List<Goods> goods;
        List<String> userTypes;
    }

    private static class City {
        String code, cName;
        List<District> districts;
    }

    private static class District {
        int id;
        String name;
        List<Area> areas;
    }

    private static class Area {
        int id, isHot;
        String name;
    }

    private static class Type {
        int id;
        String name;
    }

    private static class Gym {
        int id, district, area;
        String name, address, city, qr, details;
        double lat, lng;
        List<String> photos;
        List<Tpl> classes;
    }

    private static class Tpl {
        String begin, name, details;
        int minutes, capacity, type;
    }

    private static class Activity {
        String code, name, type, money, rule, useMeans, details;
        int days;
    }

    private static class Goods {
        int id, type;
        String name;
        double price;
    }

    private static class Cls {
        final int id;
        final Gym g;
        final Tpl t;
        final LocalDate day;
        final long begin, end;

        Cls(int id, Gym g, LocalDate day) {
            this.id = id;
            this.g = g;
            this.day = day;
            t = g.classes.get(id % 10);
            begin = day.atTime(LocalTime.parse(t.begin)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end = begin + t.minutes * 60000L;
        }
    }

    private static class User {
        final String mobile, uid;
        String key;
        long memberPeriod;
        int type;
        float money;
        final Set<Integer> favs = new LinkedHashSet<>();
        final Set<String> codes = new HashSet<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();

        User(String mobile, String uid) {
            this.mobile = mobile;
            this.uid = uid;
        }
    }

    private static class Booking {
        final String number, mobile;
        final Cls c;
        boolean signed;

        Booking(String number, String mobile, Cls c) {
            this.number = number;
            this.mobile = mobile;
            this.c = c;
        }
    }

    private static class Order {
        final String number, mobile;
        final Goods goods;
        String state = "unpaid";
        double price;
        Map<String, Object> coupon;

        Order(String number, String mobile, Goods goods) {
            this.number = number;
            this.mobile = mobile;
            this.goods = goods;
        }
    }
}
