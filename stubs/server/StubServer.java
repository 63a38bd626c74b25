/*
 * Stand-in for the app's backend server (the "supply-api" host behind com.privora.base.http.ApiService),
 * which cannot be had. A small working replacement written from the app's calls as ../shared/API.md
 * reads them: every ApiService endpoint the app calls, answered from in-memory state that earlier calls
 * changed. JDK com.sun.net.httpserver + Gson only; listens on 127.0.0.1 only.
 *
 * Run:   java -cp gson-2.10.1.jar stubs/server/StubServer.java [port]      (default port 8080)
 * Tests: StubServer s = StubServer.start(0); ... s.url() ... s.smsCode(mobile, type) ... s.stop();
 *
 * Stub-only admin routes under /stub/ play the people outside the app: buyers (create/cancel orders),
 * the reviewer (company certification, incentives), receivers (confirm arrival) and payout (withdraws).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StubServer {
    static final String OK = "00000", BAD = "A0400";
    /**
     * The app's DES3 key. The app source has no key constant (its DES3 class is missing), so this value is
     * the project's choice; com.privora.base.utils.DES3 must use the same: DESede/ECB/PKCS5Padding,
     * UTF-8 text, standard Base64.
     */
    public static final String DES3_KEY = "AllaraLogisticsDes3Key24";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Type MAP = new TypeToken<LinkedHashMap<String, Object>>() {}.getType();
    static final Type LIST = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {}.getType();
    static final BigDecimal ZERO = BigDecimal.ZERO, RATIO = new BigDecimal(98), HUNDRED = new BigDecimal(100);
    static final long MIN = 60_000L, DAY = 86_400_000L;
    static final String[] DS = {"待提油", "配送中", "已送达", "已完成", "已取消", "待确认"};
    static final String[] COMPANY = ("accountBank accountName bankBranchNo businessLicenseOne businessLicenseTwo companyAddress "
            + "companyContactName companyContactPhone companyContactTitle uniformCreditCode accountPermit bankInformation companyName "
            + "idCardBack idCardFront latitude longitude transportLicenseOne transportLicenseTwo withdrawAccount").split(" ");

    interface H { Object run(Req r) throws Exception; }

    static final class Fail extends RuntimeException {
        final String code; final int http;
        Fail(String code, String msg, int http) { super(msg); this.code = code; this.http = http; }
    }

    static final class Raw {
        final byte[] bytes; final String type;
        Raw(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Object[]> routes = new ArrayList<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            withdraws = new LinkedHashMap<>(), bills = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), sliderTokens = new HashMap<>();
    final Map<String, Long> tokenEnd = new HashMap<>();
    final Map<String, Object[]> sms = new HashMap<>();
    final Map<String, long[]> sliders = new HashMap<>();
    final Map<String, Integer> fails = new HashMap<>(), cancels = new HashMap<>();
    final Set<String> confirmed = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> cars = new ArrayList<>(), drivers = new ArrayList<>(), plans = new ArrayList<>(),
            grabs = new ArrayList<>(), events = new ArrayList<>(), records = new ArrayList<>(), incentives = new ArrayList<>(),
            banks = new ArrayList<>(), regions = new ArrayList<>();
    final Map<String, Object> version = m("androidDownloadLink", null, "createTime", "2024-01-01 00:00:00",
            "latestVersion", "1.1.5.0", "lowestVersion", "1.0.0.0", "versionDescribe", "当前已是最新版本");

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        routes();
        seed();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), seeded. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The SMS code last issued for (mobile, type), type = login / register / reset_password; null if none. */
    public synchronized String smsCode(String mobile, String type) {
        Object[] c = sms.get(mobile + "|" + type);
        return c == null ? null : (String) c[0];
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on " + s.url());
    }

    // ------------------------------------------------------------------ http plumbing

    final class Req {
        final HttpExchange ex; final String method; final byte[] body;
        final Map<String, String> q = new HashMap<>(); final List<String> params = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(dec(kv.substring(0, i), true), dec(kv.substring(i + 1), true));
            }
            body = readAll(ex.getRequestBody());
        }

        String q(String k) { String v = q.get(k); return blank(v) ? null : v; }
        String p(int i) { return params.get(i); }
        String token() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }
        Map<String, Object> user() { return auth(token()); }
        JsonElement json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? null : JsonParser.parseString(s);
        }
        Map<String, Object> map() {
            JsonElement e = json();
            if (e == null) return new LinkedHashMap<>();
            check(e.isJsonObject(), "参数格式错误");
            return GSON.fromJson(e, MAP);
        }
        List<Map<String, Object>> list() {
            JsonElement e = json();
            check(e != null && e.isJsonArray(), "参数格式错误");
            return GSON.fromJson(e, LIST);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req(ex);
            Object data;
            synchronized (this) { data = dispatch(r); }
            if (data instanceof Raw) { send(ex, 200, ((Raw) data).type, ((Raw) data).bytes); return; }
            out = env(OK, "成功", data);
        } catch (Fail f) {
            out = env(f.code, f.getMessage(), null);
            code = f.http;
        } catch (JsonParseException | NumberFormatException | ClassCastException e) {
            out = env(BAD, "参数格式错误", null);
        } catch (Exception e) {
            e.printStackTrace();
            out = env("B0001", "系统繁忙,请稍后再试", null);
            code = 500;
        }
        send(ex, code, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(Req r) throws Exception {
        String path = r.ex.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String[] segs = path.substring(1).split("/", -1);
        for (Object[] rt : routes) {
            String[] ps = (String[]) rt[1];
            if (!rt[0].equals(r.method) || ps.length != segs.length) continue;
            List<String> params = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < ps.length && ok; i++) {
                String v = dec(segs[i], false);
                if (ps[i].startsWith("{")) params.add(v); else ok = ps[i].equals(v);
            }
            if (ok) { r.params.addAll(params); return ((H) rt[2]).run(r); }
        }
        throw new Fail("A0404", "接口不存在", 404);
    }

    private void on(String method, String path, H h) { routes.add(new Object[]{method, path.substring(1).split("/"), h}); }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static Map<String, Object> env(String code, String msg, Object data) {
        return m("errorCode", code, "success", OK.equals(code), "msg", msg, "data", pub(data));
    }

    /** Copy without the internal "_" keys. */
    @SuppressWarnings("unchecked")
    static Object pub(Object o) {
        if (o instanceof Map) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
                if (!e.getKey().startsWith("_")) r.put(e.getKey(), pub(e.getValue()));
            return r;
        }
        if (o instanceof List) {
            List<Object> r = new ArrayList<>();
            for (Object x : (List<Object>) o) r.add(pub(x));
            return r;
        }
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    static Fail fail(String msg) { return new Fail(BAD, msg, 200); }
    static void check(boolean ok, String msg) { if (!ok) throw fail(msg); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static String need(String v, String msg) { check(!blank(v), msg); return v; }
    static String or(String v, String d) { return blank(v) ? d : v; }
    static int i(Object o) { return o instanceof Number ? ((Number) o).intValue() : -1; }
    static int toInt(String v, int d) { try { return blank(v) ? d : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return d; } }
    static BigDecimal dec(Object v) { return v == null || v.toString().trim().isEmpty() ? ZERO : new BigDecimal(v.toString().trim()); }
    static BigDecimal num(Object v) { try { return dec(v); } catch (NumberFormatException e) { return ZERO; } }
    /** Wall-clock time; via Date so that Robolectric's instrumented System.currentTimeMillis (fake clock) is not used in-process. */
    static long ms() { return new Date().getTime(); }
    static String now() { return fmt(ms(), "yyyy-MM-dd HH:mm:ss"); }
    static String today() { return fmt(ms(), "yyyy-MM-dd"); }
    static String fmt(long t, String p) {
        SimpleDateFormat f = new SimpleDateFormat(p);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(t));
    }
    static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    static List<Map<String, Object>> list(Map<String, Object>... xs) { return new ArrayList<>(Arrays.asList(xs)); }

    /** A value as text; whole JSON numbers (Gson reads them as Double) lose their ".0". */
    static String s(Map<String, ?> m, String k) {
        Object v = m.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite())
            return String.valueOf(((Double) v).longValue());
        return v == null ? null : v.toString();
    }

    static List<Map<String, Object>> where(Collection<Map<String, Object>> l, String k, Object v) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> x : l) if (v != null && v.equals(x.get(k))) r.add(x);
        return r;
    }

    static Map<String, Object> find(Collection<Map<String, Object>> l, String k, Object v) {
        List<Map<String, Object>> r = where(l, k, v);
        return r.isEmpty() ? null : r.get(0);
    }

    static <T> List<T> rev(Collection<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    static <T> List<T> slice(List<T> all, String no, String size) {
        int p = Math.max(1, toInt(no, 1)), n = Math.max(1, toInt(size, 10));
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * n), Math.min(all.size(), p * n)));
    }

    /** Page wrapper: {current,records,size,total}, plus {hitCount,pages,searchCount} when full. */
    static Map<String, Object> page(List<?> all, String no, String size, boolean full) {
        int p = Math.max(1, toInt(no, 1)), n = Math.max(1, toInt(size, 10));
        Map<String, Object> r = m("current", p, "records", slice(all, no, size), "size", n, "total", all.size());
        if (full) { r.put("hitCount", false); r.put("pages", (all.size() + n - 1) / n); r.put("searchCount", true); }
        return r;
    }

    static void add(Map<String, Object> u, String k, BigDecimal v) { u.put(k, ((BigDecimal) u.get(k)).add(v)); }

    static String dec(String s, boolean query) {
        try { return URLDecoder.decode(query ? s : s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    /** DES3 of the app: DESede/ECB/PKCS5Padding with DES3_KEY, Base64 text; null when it cannot be decoded. */
    public static String des3(String text, boolean encrypt) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes of the multipart part with this name, or null. */
    static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String bnd = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = s.indexOf(bnd), next; at >= 0; at = next) {
            next = s.indexOf(bnd, at + bnd.length());
            if (next < 0) break;
            int he = s.indexOf("\r\n\r\n", at);
            if (he > 0 && he < next && s.substring(at, he).contains("name=\"" + name + "\""))
                return Arrays.copyOfRange(body, he + 4, next - 2);
        }
        return null;
    }

    static String mime(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "application/octet-stream";
    }

    BufferedImage picture(int w, int h) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(rnd.nextInt(0xFFFFFF)), w, h, new Color(rnd.nextInt(0xFFFFFF))));
        g.fillRect(0, 0, w, h);
        for (int k = 0; k < 14; k++) {
            g.setColor(new Color(rnd.nextInt(0xFFFFFF)));
            g.fillOval(rnd.nextInt(w), rnd.nextInt(h), 15 + rnd.nextInt(40), 15 + rnd.nextInt(40));
        }
        g.dispose();
        return im;
    }

    static byte[] png(BufferedImage im) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    /** Slider puzzle: a 280x155 background with a dark 50x50 gap at (x, y), and the 50x50 piece cut from it. */
    String[] sliderImages(int x, int y) throws IOException {
        BufferedImage bg = picture(280, 155), piece = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = piece.createGraphics();
        g.drawImage(bg.getSubimage(x, y, 50, 50), 0, 0, null);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, 49, 49);
        g.dispose();
        g = bg.createGraphics();
        g.setColor(new Color(0, 0, 0, 150));
        g.fillRect(x, y, 50, 50);
        g.dispose();
        return new String[]{Base64.getEncoder().encodeToString(png(bg)), Base64.getEncoder().encodeToString(png(piece))};
    }

    // ------------------------------------------------------------------ users, tokens, codes

    Map<String, Object> byMobile(String mobile) { return find(users.values(), "mobile", mobile); }

    Map<String, Object> auth(String token) {
        String no = token == null ? null : tokens.get(token);
        if (no == null || tokenEnd.get(token) < ms() || !users.containsKey(no)) {
            if (token != null) tokens.remove(token);
            throw new Fail("A0101", "登录已失效,请重新登录", 200);
        }
        return users.get(no);
    }

    Map<String, Object> corp(Req r) {
        Map<String, Object> u = r.user();
        check("corp_user".equals(u.get("userType")), "仅物流企业可操作");
        return u;
    }

    static String corpNo(Map<String, Object> u) {
        return (String) ("corp_user".equals(u.get("userType")) ? u.get("userNo") : u.get("_corp"));
    }

    String login(Map<String, Object> u) {
        String t = uuid();
        tokens.put(t, (String) u.get("userNo"));
        tokenEnd.put(t, ms() + 7 * DAY);
        return t;
    }

    void dropUser(String userNo) {
        users.remove(userNo);
        tokens.values().removeIf(userNo::equals);
    }

    Map<String, Object> newUser(String prefix, String mobile, String pwd, String type, int status) {
        int id = ++seq;
        String no = prefix + id;
        Map<String, Object> u = m("userNo", no, "id", id, "mobile", mobile, "nickName", mobile, "role", "2", "tokenType", 1,
                "userType", type, "status", status, "email", null, "deliveryAreaCode", null, "deliveryUnitPrice", null,
                "_pwd", pwd, "_pwdAt", ms(), "_snooze", 0L, "_total", ZERO, "_frozen", ZERO, "_available", ZERO);
        users.put(no, u);
        return u;
    }

    /** LoginUserVO: the user plus token and the company's vehicles. */
    Map<String, Object> vo(Map<String, Object> u, String token) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.put("token", token);
        List<Object> cs = new ArrayList<>();
        for (Map<String, Object> c : where(cars, "_corp", corpNo(u))) cs.add(carVo(c));
        v.put("logisticCompanyVehicles", cs);
        return v;
    }

    static Map<String, Object> carVo(Map<String, Object> c) {
        return m("id", c.get("id"), "plateNumber", c.get("plateNumber"), "tonnage", c.get("tonnage"));
    }

    boolean codeOk(String mobile, String type, String code) {
        Object[] c = sms.get(mobile + "|" + type);
        if (c == null || (Long) c[1] < ms() || !c[0].equals(code)) return false;
        sms.remove(mobile + "|" + type);
        return true;
    }

    void passSlider(String mobile, Object x) {
        long[] sl = sliders.remove(mobile);
        BigDecimal px = x == null ? null : num(x);
        if (sl == null || px == null || ms() - sl[2] > 5 * MIN || px.subtract(new BigDecimal(sl[0])).abs().intValue() > 3)
            throw new Fail("A0119", "滑块验证失败,请重试", 200);
    }

    /** After 3 failed logins a mobile must pass a slider (positionX of the slider issued to it). */
    void guard(String mobile, Map<String, Object> b) {
        if (fails.getOrDefault(mobile, 0) < 3) return;
        if (b.get("positionX") == null || !sliders.containsKey(mobile)) throw new Fail("A0119", "请完成滑块验证", 200);
        passSlider(mobile, b.get("positionX"));
    }

    // ------------------------------------------------------------------ domain actions (used by routes and seed)

    Object addCar(Map<String, Object> u, Map<String, Object> b) {
        String plate = need(s(b, "plateNumber"), "请输入车牌号");
        check(find(where(cars, "_corp", u.get("userNo")), "plateNumber", plate) == null, "该车辆已存在");
        Map<String, Object> c = new LinkedHashMap<>(b);
        c.put("id", String.valueOf(++seq));
        c.put("tonnage", s(b, "tonnage"));
        c.put("_corp", u.get("userNo"));
        cars.add(c);
        incentives.add(m("id", ++seq, "userNo", u.get("userNo"), "_type", 1, "plateNumber", plate, "vehicleId", c.get("id"),
                "tonnage", num(s(b, "tonnage")), "amount", new BigDecimal("100.00"), "auditStatus", 0, "settlementStatus", 0,
                "status", 1, "statusName", "待核实", "incentiveTime", now(), "createTime", now()));
        return true;
    }

    static void putDriver(Map<String, Object> d, Map<String, Object> b) {
        for (String k : new String[]{"name", "phone", "idCard", "licenseNo"}) d.put(k, s(b, k));
        d.put("certificates", b.get("certificates") == null ? new ArrayList<>() : b.get("certificates"));
    }

    Object addDriver(Map<String, Object> u, Map<String, Object> b) {
        String phone = need(s(b, "phone"), "请输入司机手机号");
        need(s(b, "name"), "请输入司机姓名");
        check(byMobile(phone) == null, "该手机号已被使用");
        Map<String, Object> d = m("id", String.valueOf(++seq), "_corp", u.get("userNo"));
        putDriver(d, b);
        drivers.add(d);
        Map<String, Object> du = newUser("LD", phone, null, "driver_user", 3);
        du.putAll(m("nickName", d.get("name"), "companyName", u.get("companyName"), "_corp", u.get("userNo"), "_driver", d.get("id")));
        return true;
    }

    Map<String, Object> ownDriver(Map<String, Object> u, String id) {
        Map<String, Object> d = find(drivers, "id", id);
        check(d != null && u.get("userNo").equals(d.get("_corp")), "司机不存在");
        return d;
    }

    /** No delivery of these is waiting, on the road or awaiting confirmation. */
    static boolean idle(List<Map<String, Object>> ps) {
        for (Map<String, Object> p : ps) { int st = i(p.get("deliveryStatus")); if (st == 0 || st == 1 || st == 5) return false; }
        return true;
    }

    boolean picked(String orderId) {
        for (Map<String, Object> p : where(plans, "logisticOrderId", orderId)) { int st = i(p.get("deliveryStatus")); if (st != 0 && st != 4) return true; }
        return false;
    }

    String rname(Object id) { Map<String, Object> x = find(regions, "id", id); return x == null ? null : (String) x.get("name"); }

    Map<String, Object> newOrder(Map<String, Object> spec) {
        String id = "LO" + fmt(ms(), "yyyyMMdd") + (++seq);
        BigDecimal qty = dec(or(s(spec, "quantity"), "30")), fee = dec(or(s(spec, "fee"), "1500")).setScale(2, RoundingMode.HALF_UP);
        String unit = or(s(spec, "unit"), "t"), type = or(s(spec, "orderType"), "2");
        check(!"1".equals(type) || users.containsKey(s(spec, "targetUserNo")), "定向派单需指定物流企业 targetUserNo");
        Map<String, Object> del = m("depotProvince", "440000", "depotCity", "440100", "depotDistrict", "440106",
                "depotDockingPerson", "王主管", "depotDockingPhone", "13700000006", "depotAddress", "广州市天河区黄埔大道西100号油库",
                "depotLongitude", "113.3612", "depotLatitude", "23.1247", "deliveryProvince", "440000", "deliveryCity", "440300",
                "deliveryDistrict", "440305", "deliveryReceiver", "陈先生", "deliveryReceiverPhone", "13700000005",
                "deliveryAddress", "深圳市南山区科技园加油站", "deliveryCount", qty.toPlainString(), "deliveryLatitude", "22.5333",
                "deliveryLongitude", "113.9304");
        for (String k : new ArrayList<>(del.keySet())) if (!blank(s(spec, k))) del.put(k, s(spec, k));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 8); cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0);
        String start = fmt(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        cal.add(Calendar.DATE, 2);
        cal.set(Calendar.HOUR_OF_DAY, 18);
        Map<String, Object> o = m("orderId", id, "orderType", type, "status", 1, "logisticFee", fee.toPlainString(),
                "logisticTotalFee", fee.toPlainString(), "pickupTime", or(s(spec, "pickupTime"), start),
                "pickupEndTime", or(s(spec, "pickupEndTime"), fmt(cal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")),
                "logisticOrderDelivery", del,
                "logisticOrderItems", list(m("oilType", toInt(s(spec, "oilType"), 2), "oilModel", or(s(spec, "oilModel"), "0#柴油"),
                        "pickupCount", qty.toPlainString(), "unit", unit)),
                "logisticOrderFlows", new ArrayList<>(), "pickupOrderId", "PO" + seq, "pickupOrder", m("convertPrepaymentQuantity", qty),
                "depotName", or(s(spec, "depotName"), "广州天河油库"), "userNo", "B" + seq, "dividedSum", qty, "divided", ZERO,
                "notDivided", qty, "logisticCompanyName", null, "createTime", now(),
                "_corp", null, "_target", s(spec, "targetUserNo"), "_unit", unit);
        orders.put(id, o);
        return o;
    }

    Map<String, Object> ownOrder(Map<String, Object> u, String id) {
        Map<String, Object> o = orders.get(id);
        check(o != null && (u.get("userNo").equals(o.get("_corp")) || i(o.get("status")) == 1), "订单不存在");
        return o;
    }

    /** Grab (orderType 2) or accept (orderType 1, directed to this company). */
    Object take(Map<String, Object> u, String id, String type) {
        check("corp_user".equals(u.get("userType")), "仅物流企业可接单");
        check(i(u.get("status")) == 3, "企业认证通过后才能接单");
        Map<String, Object> o = orders.get(id);
        check(o != null, "订单不存在");
        check(i(o.get("status")) == 1, "手慢了,该订单已被接走");
        check(type.equals(o.get("orderType")) && ("2".equals(type) || u.get("userNo").equals(o.get("_target"))), "订单类型不符");
        check(cancels.getOrDefault(u.get("userNo") + "|" + today(), 0) < 10, "当天取消10次后无法正常抢单");
        o.put("status", 6);
        o.put("_corp", u.get("userNo"));
        o.put("logisticCompanyName", u.get("companyName"));
        recompute(o);
        grabs.add(m("id", ++seq, "_user", u.get("userNo"), "logisticOrderId", id, "grabTime", now(), "cancelTime", null, "status", 1));
        @SuppressWarnings("unchecked") Map<String, Object> item = ((List<Map<String, Object>>) o.get("logisticOrderItems")).get(0);
        events.add(m("id", String.valueOf(seq), "oilModel", item.get("oilModel"), "status", "1".equals(type) ? "已接单" : "已抢单",
                "count", item.get("pickupCount") + ("t".equals(o.get("_unit")) ? "吨" : "升"), "createTime", now()));
        return true;
    }

    boolean cancellable(Map<String, Object> u, Map<String, Object> g) {
        Map<String, Object> o = orders.get(g.get("logisticOrderId"));
        return i(g.get("status")) == 1 && u.get("userNo").equals(o.get("_corp")) && (i(o.get("status")) == 6 || i(o.get("status")) == 2)
                && !picked((String) o.get("orderId"));
    }

    static void ds(Map<String, Object> p, int st) { p.put("deliveryStatus", st); p.put("deliveryStatusDetail", DS[st]); }

    /** divided / notDivided from the plans, then the order status: 6 → 2 → 3 → 4 → 5. */
    void recompute(Map<String, Object> o) {
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Map<String, Object> p : where(plans, "logisticOrderId", o.get("orderId"))) if (i(p.get("deliveryStatus")) != 4) ps.add(p);
        BigDecimal d = ZERO;
        boolean picked = false, arrived = !ps.isEmpty(), received = !ps.isEmpty();
        for (Map<String, Object> p : ps) {
            int st = i(p.get("deliveryStatus"));
            d = d.add(dec(p.get("loadNum")));
            picked |= st != 0;
            arrived &= st == 2 || st == 3 || st == 5;
            received &= st == 2 || st == 3;
        }
        BigDecimal left = dec(o.get("dividedSum")).subtract(d);
        o.put("divided", d);
        o.put("notDivided", left);
        int st = i(o.get("status"));
        if (st == 1 || st == 5 || st == 99) return;
        boolean full = left.signum() == 0;
        if (full && received) complete(o);
        else o.put("status", full && arrived ? 4 : picked ? 3 : full ? 2 : 6);
    }

    /** Order done: the freight (less the platform share) credited to the company. */
    void complete(Map<String, Object> o) {
        o.put("status", 5);
        Map<String, Object> u = users.get(o.get("_corp"));
        if (u == null) return;
        BigDecimal fee = dec(o.get("logisticFee")), amt = fee.multiply(RATIO).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        records.add(m("id", ++seq, "logisticNo", u.get("userNo"), "logisticName", u.get("companyName"), "mobile", u.get("mobile"),
                "platformId", "1", "platformName", "供油平台", "tradeAmount", amt, "divideTotalAmount", fee.toPlainString(),
                "divideRatio", RATIO, "tradeType", "logistic_fee", "tradeTypeDetail", "运费收入", "tradeWay", "in", "tradeWayDetail", "收入",
                "saleOrderNo", o.get("pickupOrderId"), "logisticOrderNo", o.get("orderId"), "divideNo", "FZ" + seq, "divideRuleNo", "R1",
                "settleStatus", "unsettled", "settleStatusDetail", "未结算", "divideStatus", "success", "divideStatusDetail", "分账成功",
                "receiptSign", "[]", "freightInvoice", "[]", "withdrawId", null, "status", 1, "deleted", 0,
                "createTime", now(), "updateTime", now()));
        add(u, "_total", amt);
        add(u, "_available", amt);
    }

    Object savePlan(Map<String, Object> u, String orderId, List<Map<String, Object>> rows) {
        Map<String, Object> o = orders.get(orderId);
        check(o != null && u.get("userNo").equals(o.get("_corp")), "订单不存在");
        int st = i(o.get("status"));
        check(st == 6 || st == 2 || st == 3, "当前订单状态不可修改配送计划");
        List<Map<String, Object>> mine = where(plans, "logisticOrderId", orderId);
        List<Object[]> edits = new ArrayList<>();
        Set<Object> touched = new HashSet<>();
        BigDecimal sum = ZERO;
        for (Map<String, Object> row : rows == null ? new ArrayList<Map<String, Object>>() : rows) {
            Map<String, Object> p = blank(s(row, "id")) ? null : find(mine, "id", s(row, "id"));
            check(blank(s(row, "id")) || p != null, "配送计划不存在");
            if (p != null && i(p.get("deliveryStatus")) != 0) continue;
            Map<String, Object> car = find(where(cars, "_corp", u.get("userNo")), "id", s(row, "vehicleId"));
            check(car != null, "请选择车辆");
            Map<String, Object> d = find(where(drivers, "_corp", u.get("userNo")), "id", s(row, "driverId"));
            check(d != null, "请选择司机");
            BigDecimal n = dec(s(row, "loadNum"));
            check(n.signum() > 0, "请输入正确的装载量");
            sum = sum.add(n);
            if (p != null) touched.add(p.get("id"));
            edits.add(new Object[]{p, row, car, d, n});
        }
        for (Map<String, Object> p : mine) if (!touched.contains(p.get("id")) && i(p.get("deliveryStatus")) != 4) sum = sum.add(dec(p.get("loadNum")));
        check(sum.compareTo(dec(o.get("dividedSum"))) <= 0, "超出可配送数量");
        for (Object[] e : edits) {
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) e[0], row = (Map<String, Object>) e[1],
                    car = (Map<String, Object>) e[2], d = (Map<String, Object>) e[3];
            if (p == null) {
                p = m("id", String.valueOf(++seq), "deliveryNo", "PS" + fmt(ms(), "yyyyMMdd") + seq, "logisticOrderId", orderId, "createTime", now());
                ds(p, 0);
                plans.add(p);
            }
            String n = ((BigDecimal) e[4]).toPlainString();
            p.putAll(m("vehicleId", car.get("id"), "vehiclePlateNumber", car.get("plateNumber"), "driverId", d.get("id"),
                    "driverName", d.get("name"), "driverPhone", d.get("phone"), "unit", o.get("_unit"), "loadNum", n, "planLoadNum", n,
                    "loadNumShow", n, "convertPrepaymentQuantity", n, "pickupVouchers", s(row, "pickupVouchers"),
                    "transportNo", s(row, "transportNo"), "transportVouchers", s(row, "transportVouchers")));
        }
        recompute(o);
        return true;
    }

    List<Map<String, Object>> myPlans(Map<String, Object> u) {
        if (u.get("_driver") != null) return where(plans, "driverId", u.get("_driver"));
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> p : plans) if (u.get("userNo").equals(orders.get(p.get("logisticOrderId")).get("_corp"))) r.add(p);
        return r;
    }

    Map<String, Object> myPlan(Map<String, Object> u, String deliveryNo) {
        Map<String, Object> p = find(myPlans(u), "deliveryNo", deliveryNo);
        check(p != null, "配送单不存在");
        return p;
    }

    /** A delivery as LogisticsCompeteOrder: its order plus the delivery's own fields. */
    Map<String, Object> deliveryVo(Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(orders.get(p.get("logisticOrderId")));
        for (String k : new String[]{"deliveryNo", "deliveryStatus", "driverName", "transportNo", "transportVouchers",
                "finishPickupVouchers", "arrivedVouchers", "expectArrivedTime", "arriveTime", "logisticPickupTime"}) v.put(k, p.get(k));
        v.put("loadNum", dec(p.get("loadNum")));
        v.put("planLoadNum", dec(p.get("planLoadNum")));
        v.put("corpPickupVouchers", p.get("pickupVouchers"));
        return v;
    }

    Object pickup(Map<String, Object> p, Map<String, Object> b) {
        check(i(p.get("deliveryStatus")) == 0, "提交失败,该单已提油");
        for (String k : new String[]{"transportNo", "transportVouchers", "finishPickupVouchers", "expectArrivedTime"})
            if (!blank(s(b, k))) p.put(k, s(b, k));
        p.put("logisticPickupTime", now());
        ds(p, 1);
        recompute(orders.get(p.get("logisticOrderId")));
        return true;
    }

    Object arrive(Map<String, Object> p, Map<String, Object> b) {
        int st = i(p.get("deliveryStatus"));
        check(st != 2 && st != 3 && st != 5, "提交失败,该单被操作送达");
        check(st == 1, "请先确认提油");
        p.put("arrivedVouchers", need(s(b, "arrivedVouchers"), "请上传签收凭证"));
        p.put("arriveTime", or(s(b, "arriveTime"), now()));
        ds(p, 5);
        recompute(orders.get(p.get("logisticOrderId")));
        return true;
    }

    /** The receiver confirms a delivery (5 待确认 → 2 已送达); the driver earns an incentive. */
    @SuppressWarnings("unchecked")
    void receive(Map<String, Object> p) {
        ds(p, 2);
        Map<String, Object> o = orders.get(p.get("logisticOrderId")), del = (Map<String, Object>) o.get("logisticOrderDelivery");
        Map<String, Object> du = find(users.values(), "_driver", p.get("driverId"));
        if (du != null) incentives.add(m("id", ++seq, "userNo", du.get("userNo"), "_type", 2, "deliveryNo", p.get("deliveryNo"),
                "plateNumber", p.get("vehiclePlateNumber"), "vehicleId", p.get("vehicleId"), "tonnage", num(p.get("loadNum")),
                "amount", new BigDecimal("20.00"), "auditStatus", 0, "settlementStatus", 0, "status", 1, "statusName", "待核实",
                "incentiveTime", now(), "depotProvince", rname(del.get("depotProvince")), "depotCity", rname(del.get("depotCity")),
                "depotDistrict", rname(del.get("depotDistrict")), "deliveryProvince", rname(del.get("deliveryProvince")),
                "deliveryCity", rname(del.get("deliveryCity")), "deliveryDistrict", rname(del.get("deliveryDistrict")),
                "deliveryStatusName", DS[2], "createTime", now()));
        recompute(o);
    }

    Map<String, Object> income(Map<String, Object> u, String orderNo) {
        for (Map<String, Object> x : where(records, "logisticNo", u.get("userNo")))
            if ("in".equals(x.get("tradeWay")) && orderNo != null && orderNo.equals(x.get("logisticOrderNo"))) return x;
        return null;
    }

    String withdraw(Map<String, Object> u, List<Map<String, Object>> items) {
        check(!items.isEmpty(), "请选择提现订单");
        List<Map<String, Object>> recs = new ArrayList<>();
        BigDecimal sum = ZERO;
        for (Map<String, Object> it : items) {
            Map<String, Object> x = income(u, s(it, "logisticOrderNo"));
            check(x != null && "unsettled".equals(x.get("settleStatus")) && !recs.contains(x), "订单不可提现");
            check(it.get("receiptSign") instanceof List && !((List<?>) it.get("receiptSign")).isEmpty(), "请上传签收单");
            recs.add(x);
            sum = sum.add((BigDecimal) x.get("tradeAmount"));
        }
        String wid = "TX" + fmt(ms(), "yyyyMMdd") + (++seq);
        for (int k = 0; k < recs.size(); k++) {
            Object inv = items.get(k).get("freightInvoice");
            recs.get(k).putAll(m("settleStatus", "ongoing", "settleStatusDetail", "结算中", "withdrawId", wid, "updateTime", now(),
                    "receiptSign", GSON.toJson(items.get(k).get("receiptSign")), "freightInvoice", GSON.toJson(inv == null ? new ArrayList<>() : inv)));
        }
        add(u, "_available", sum.negate());
        add(u, "_frozen", sum);
        withdraws.put(wid, m("withdrawId", wid, "_user", u.get("userNo"), "userNo", u.get("userNo"), "orderId", wid,
                "requestTime", now(), "createTime", now(), "withdrawAmount", sum.toPlainString(), "withdrawalAmount", sum.toPlainString(),
                "withdrawableBalance", ((BigDecimal) u.get("_available")).toPlainString(), "accountBank", u.get("accountBank"),
                "accountName", u.get("accountName"), "withdrawAccount", u.get("withdrawAccount"), "companyName", u.get("companyName"),
                "companyContactPhone", u.get("companyContactPhone"), "auditResult", 1, "auditShowStatus", 1, "receptionTime", null,
                "remark", null, "transferAmount", null, "transferTime", null, "transferCertificate", null, "cancelReason", null, "cancelTime", null));
        records.add(m("id", ++seq, "logisticNo", u.get("userNo"), "logisticName", u.get("companyName"), "mobile", u.get("mobile"),
                "tradeAmount", sum, "tradeType", "withdraw", "tradeTypeDetail", "提现", "tradeWay", "out", "tradeWayDetail", "支出",
                "withdrawId", wid, "settleStatus", "ongoing", "settleStatusDetail", "结算中", "status", 1, "deleted", 0,
                "createTime", now(), "updateTime", now()));
        return wid;
    }

    /** Back office: 2 转款中, 3 已完成 (paid out), 4 已拒绝 (money back to available). */
    void payout(Map<String, Object> w, int result, String certificate) {
        int cur = i(w.get("auditResult"));
        check((cur == 1 || cur == 2) && result > cur && result <= 4, "提现状态不可变更");
        Map<String, Object> u = users.get(w.get("_user"));
        BigDecimal amt = dec(w.get("withdrawAmount"));
        w.put("auditResult", result);
        w.put("auditShowStatus", result);
        if (w.get("receptionTime") == null) w.put("receptionTime", now());
        if (result == 2) { w.put("remark", "已受理,转款中"); return; }
        for (Map<String, Object> x : where(records, "withdrawId", w.get("withdrawId"))) {
            boolean in = "in".equals(x.get("tradeWay"));
            x.putAll(result == 3 ? m("settleStatus", "settled", "settleStatusDetail", "已结算")
                    : m("settleStatus", in ? "unsettled" : "rejected", "settleStatusDetail", in ? "未结算" : "已拒绝"));
            if (result == 4 && in) x.put("withdrawId", null);
            if (result == 3 && in) for (Map<String, Object> p : where(plans, "logisticOrderId", x.get("logisticOrderNo"))) if (i(p.get("deliveryStatus")) == 2) ds(p, 3);
        }
        if (u != null) add(u, "_frozen", amt.negate());
        if (result == 3) {
            w.putAll(m("transferAmount", amt.toPlainString(), "transferTime", now(), "remark", "已转款",
                    "transferCertificate", GSON.toJson(certificate == null ? new ArrayList<>() : Collections.singletonList(certificate))));
            if (u != null) add(u, "_total", amt.negate());
        } else {
            w.put("remark", "资料不符,已拒绝");
            if (u != null) add(u, "_available", amt);
        }
    }

    List<Map<String, Object>> incentivesOf(Map<String, Object> u, int type, int status) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> x : where(incentives, "userNo", u.get("userNo")))
            if (i(x.get("_type")) == type && (status == 0 || i(x.get("status")) == status)) r.add(x);
        return r;
    }

    Map<String, Object> adminUser(Req r) {
        Map<String, Object> u = r.q("userNo") != null ? users.get(r.q("userNo")) : byMobile(r.q("mobile"));
        check(u != null, "用户不存在");
        return u;
    }

    // ------------------------------------------------------------------ routes

    @SuppressWarnings("unchecked")
    private void routes() {
        // --- auth, user, account
        on("GET", "/user/seller/user/getSlider", r -> {
            String mobile = need(r.q("mobile"), "请输入手机号");
            int x = 60 + rnd.nextInt(160), y = 10 + rnd.nextInt(85);
            sliders.put(mobile, new long[]{x, y, ms()});
            String[] img = sliderImages(x, y);
            return m("positionX", x, "positionY", y, "shadeImage", img[0], "sliderImg", img[1], "type", "slider");
        });
        on("POST", "/user/seller/user/common/verifySlider", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号");
            passSlider(mobile, b.get("positionX"));
            String t = uuid();
            sliderTokens.put(t, mobile);
            return m("token", t);
        });
        on("POST", "/user/seller/user/sendsms", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号"), type = need(s(b, "type"), "短信类型不能为空");
            check(mobile.matches("1\\d{10}"), "请输入正确的手机号码");
            if (!blank(s(b, "smsToken"))) {
                String plain = des3(s(b, "smsToken"), false);
                check(plain != null && mobile.equals(s(GSON.fromJson(plain, MAP), "mobile")), "短信令牌无效");
            }
            if ("register".equals(type)) check(byMobile(mobile) == null, "该手机号已注册,请直接登录");
            else check(byMobile(mobile) != null, "该手机号未注册");
            Object[] old = sms.get(mobile + "|" + type);
            if (!"register".equals(type) && old != null && (Long) old[1] > ms()) {
                String t = s(b, "sliderToken");
                if (t == null || !mobile.equals(sliderTokens.remove(t))) throw new Fail("A0909", "请先完成滑块验证", 200);
            }
            String code = String.format("%06d", rnd.nextInt(1000000));
            sms.put(mobile + "|" + type, new Object[]{code, ms() + 5 * MIN});
            // The code is only printed and kept in the sms map, where smsCode and /stub/sms read
            // it; no text message is sent.
            System.out.println("[StubServer] sms " + type + " " + mobile + " code " + code);
            return true;
        });
        on("POST", "/user/logistic/login/mobile", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号");
            Map<String, Object> u = byMobile(mobile);
            check(u != null, "该手机号未注册,请先注册");
            guard(mobile, b);
            if (!codeOk(mobile, "login", s(b, "smsCode"))) { fails.merge(mobile, 1, Integer::sum); throw fail("验证码错误或已过期"); }
            fails.remove(mobile);
            return vo(u, login(u));
        });
        on("POST", "/user/logistic/login/password", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号");
            Map<String, Object> u = byMobile(mobile);
            check(u != null, "该手机号未注册,请先注册");
            guard(mobile, b);
            String pw = des3(need(s(b, "password"), "请输入密码"), false);
            if (pw == null || !pw.equals(u.get("_pwd"))) { fails.merge(mobile, 1, Integer::sum); throw fail("账号或密码错误"); }
            fails.remove(mobile);
            return vo(u, login(u));
        });
        on("POST", "/user/logistic/registerRetToken", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号"), pw = need(s(b, "password"), "请输入密码");
            check(byMobile(mobile) == null, "该手机号已注册,请直接登录");
            check(codeOk(mobile, "register", s(b, "smsCode")), "验证码错误或已过期");
            return login(newUser("LC", mobile, pw, "corp_user", 1));
        });
        on("POST", "/user/logistic/logout", r -> { dropUser((String) r.user().get("userNo")); return true; });
        on("GET", "/user/logistic/info/detail", r -> vo(r.user(), r.token()));
        on("GET", "/user/account/center/myAccountInfo", r -> {
            Map<String, Object> u = r.user();
            int days = (int) ((ms() - (Long) u.get("_pwdAt")) / DAY);
            boolean due = days >= 90 && ms() > (Long) u.get("_snooze");
            return m("userNo", u.get("userNo"), "resetStatus", 0, "changePasswordStatus", due ? 1 : 0, "forceChangePasswordStatus", 0,
                    "passwordUnChangeTime", days, "passwordLimitDay", 90);
        });
        on("PUT", "/user/account/center/logout", r -> { r.user(); tokens.remove(r.token()); return true; });
        on("GET", "/user/account/center/laterChangePwd", r -> { r.user().put("_snooze", ms() + 7 * DAY); return true; });
        on("GET", "/app/common/listByGroup/{group}", r -> {
            String g = r.p(0), title = "userAgreement".equals(g) ? "用户协议" : "serviceAgreement".equals(g) ? "物流服务协议"
                    : "logisticAgreement".equals(g) ? "隐私政策" : null;
            check(title != null, "协议不存在");
            return Collections.singletonList(m("code", g, "configurationGroup", g, "id", g.length(), "name", title, "type", 1,
                    "value", "<html><body><h3>" + title + "</h3><p>本协议由平台与物流企业、司机共同遵守。</p>"
                            + "<p>1. 用户应如实提供资料，妥善保管账号。</p><p>2. 平台依法保护用户个人信息。</p></body></html>"));
        });
        on("PUT", "/user/logistic/info/updateInfo", r -> {
            Map<String, Object> u = r.user(), b = r.map();
            check(u.get("userNo").equals(r.q("userNo")), "无权修改该用户信息");
            String mobile = s(b, "mobile");
            if (mobile != null && !mobile.equals(u.get("mobile"))) {
                check(mobile.matches("1\\d{10}"), "请输入正确的手机号码");
                check(byMobile(mobile) == null, "该手机号已被使用");
                Map<String, Object> d = find(drivers, "id", u.get("_driver"));
                if (d != null) d.put("phone", mobile);
            }
            for (String k : new String[]{"mobile", "email", "deliveryUnitPrice", "deliveryAreaCode"}) if (b.get(k) != null) u.put(k, s(b, k));
            return true;
        });
        on("PUT", "/user/logistic/change/password", r -> {
            Map<String, Object> b = r.map();
            String mobile = need(s(b, "mobile"), "请输入手机号"), pw = need(s(b, "newPassword"), "请输入新密码");
            Map<String, Object> u = byMobile(mobile);
            check(u != null, "该手机号未注册");
            check(codeOk(mobile, "reset_password", s(b, "smsCode")), "验证码错误或已过期");
            u.putAll(m("_pwd", pw, "_pwdAt", ms(), "_snooze", 0L));
            fails.remove(mobile);
            return true;
        });

        // --- company, cars, drivers, banks
        on("PUT", "/user/logistic/info/updateCompany", r -> {
            Map<String, Object> u = corp(r), b = r.map();
            check(u.get("userNo").equals(r.q("userNo")), "无权修改该用户信息");
            check(i(u.get("status")) != 2, "资料审核中,请耐心等待");
            for (String k : COMPANY) if (b.containsKey(k)) u.put(k, s(b, k));
            u.put("status", 2);
            return true;
        });
        on("POST", "/user/logistic/info/addVehicle", r -> addCar(corp(r), r.map()));
        on("GET", "/user/logistic/info/getVehicles", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : where(cars, "_corp", corpNo(r.user()))) l.add(carVo(c));
            return l;
        });
        on("DELETE", "/user/logistic/info/delVehicle/{plate}", r -> {
            Map<String, Object> c = find(where(cars, "_corp", corp(r).get("userNo")), "plateNumber", r.p(0));
            check(c != null, "车辆不存在");
            check(idle(where(plans, "vehicleId", c.get("id"))), "该车辆有未完成的配送单,无法删除");
            cars.remove(c);
            return "删除成功";
        });
        on("POST", "/user/logisticDriver/add", r -> addDriver(corp(r), r.map()));
        on("PUT", "/user/logisticDriver/update", r -> {
            Map<String, Object> u = corp(r), b = r.map(), d = ownDriver(u, s(b, "id"));
            String phone = need(s(b, "phone"), "请输入司机手机号");
            Map<String, Object> du = find(users.values(), "_driver", d.get("id")), other = byMobile(phone);
            check(other == null || other == du, "该手机号已被使用");
            putDriver(d, b);
            if (du != null) du.putAll(m("mobile", phone, "nickName", d.get("name")));
            return true;
        });
        on("DELETE", "/user/logisticDriver/deleteById/{id}", r -> {
            Map<String, Object> d = ownDriver(corp(r), r.p(0));
            check(idle(where(plans, "driverId", d.get("id"))), "该司机有未完成的配送单,无法删除");
            drivers.remove(d);
            Map<String, Object> du = find(users.values(), "_driver", d.get("id"));
            if (du != null) dropUser((String) du.get("userNo"));
            return "删除成功";
        });
        on("GET", "/user/logisticDriver/pageList", r ->
                page(where(drivers, "_corp", corpNo(r.user())), r.q("pageNum"), r.q("pageSize"), true));
        on("GET", "/payment/settlementBank/queryBankByName/{name}", r -> {
            r.user();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> k : banks) if (((String) k.get("bankName")).contains(r.p(0))) l.add(k);
            return l;
        });

        // --- grab hall, orders, agreements, carousels
        on("GET", "/app/logistic/grabOrder/grabList", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : rev(orders.values()))
                if (i(o.get("status")) == 1 && ("2".equals(o.get("orderType")) || u.get("userNo").equals(o.get("_target")))) l.add(o);
            return page(l, r.q("pageNum"), r.q("pageSize"), true);
        });
        on("GET", "/app/agreementConfirm/isConfirmed/{type}", r -> m("content", "运输合理损耗率为1.5‰(含),超出部分由承运商赔付。",
                "isNeedConfirm", !confirmed.contains(r.user().get("userNo") + "|" + r.p(0)), "path", null, "title", "抢单协议"));
        on("POST", "/app/agreementConfirm/confirm/{type}", r -> { confirmed.add(r.user().get("userNo") + "|" + r.p(0)); return true; });
        on("POST", "/app/logistic/grabOrder", r -> take(r.user(), need(r.q("logisticOrderId"), "订单号不能为空"), "2"));
        on("PUT", "/app/logistic/order/accept/{id}", r -> take(r.user(), r.p(0), "1"));
        on("GET", "/app/logistic/grabOrder/myGrabLog", r -> {
            Map<String, Object> u = r.user();
            String st = r.q("status");
            boolean canCancel = cancels.getOrDefault(u.get("userNo") + "|" + today(), 0) < 10;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : rev(where(grabs, "_user", u.get("userNo")))) {
                if (st != null && !st.equals(String.valueOf(g.get("status")))) continue;
                Map<String, Object> o = orders.get(g.get("logisticOrderId")), v = new LinkedHashMap<>(g);
                v.putAll(m("logisticOrderDelivery", o.get("logisticOrderDelivery"), "logisticFee", dec(o.get("logisticFee")),
                        "logisticTotalFee", o.get("logisticTotalFee"), "showCancelButton", canCancel && cancellable(u, g)));
                l.add(v);
            }
            return page(l, r.q("pageNum"), r.q("pageSize"), true);
        });
        on("POST", "/app/logistic/grabOrder/cancel", r -> {
            Map<String, Object> u = r.user(), g = null;
            String id = r.q("logisticOrderId"), key = u.get("userNo") + "|" + today();
            for (Map<String, Object> x : where(grabs, "_user", u.get("userNo")))
                if (x.get("logisticOrderId").equals(id) && i(x.get("status")) == 1) g = x;
            check(g != null, "抢单记录不存在");
            check(cancellable(u, g), "订单已开始配送,无法取消");
            check(cancels.getOrDefault(key, 0) < 10, "当天取消次数已达上限");
            g.put("status", 2);
            g.put("cancelTime", now());
            cancels.merge(key, 1, Integer::sum);
            Map<String, Object> o = orders.get(id);
            plans.removeAll(where(plans, "logisticOrderId", id));
            o.putAll(m("status", 1, "_corp", null, "logisticCompanyName", null));
            recompute(o);
            return true;
        });
        on("GET", "/app/logistic/grabOrder/cancelNum", r -> cancels.getOrDefault(r.user().get("userNo") + "|" + today(), 0));
        on("GET", "/app/logistic/order", r -> {
            Map<String, Object> u = r.user();
            String st = r.q("status");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : rev(orders.values()))
                if (u.get("userNo").equals(o.get("_corp")) && (st == null || st.equals(String.valueOf(o.get("status"))))) l.add(o);
            return slice(l, r.q("pageNo"), r.q("pageSize"));
        });
        on("GET", "/app/logistic/order/{id}", r -> ownOrder(r.user(), r.p(0)));
        on("POST", "/mall/logisticCarouselEnterprise/list", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : users.values())
                if ("corp_user".equals(u.get("userType")) && i(u.get("status")) == 3)
                    l.add(m("id", u.get("userNo"), "logo", u.get("avatar"), "name", u.get("companyName"), "createTime", u.get("_certAt")));
            return l;
        });
        on("POST", "/mall/logisticCarouselOrder/list", r -> slice(rev(events), "1", "20"));

        // --- transport plans, deliveries, pickup / transport / arrive, upload
        on("GET", "/mall/deliveryPlan/getDeliveryUnit", r -> {
            r.user();
            Map<String, Object> o = orders.get(r.q("logisticOrderId"));
            check(o != null, "订单不存在");
            return o.get("_unit");
        });
        on("GET", "/logistic/deliveryPlan/getLogisticDeliveryPlans", r -> {
            Map<String, Object> o = ownOrder(r.user(), r.q("logisticOrderId"));
            return m("logisticOrderId", o.get("orderId"), "carList", where(plans, "logisticOrderId", o.get("orderId")));
        });
        on("POST", "/app/logistic/grabOrder/addDeliveryPlan", r -> {
            Map<String, Object> u = corp(r), b = r.map();
            return savePlan(u, s(b, "logisticOrderId"), (List<Map<String, Object>>) b.get("carList"));
        });
        on("DELETE", "/logistic/logistic/grabOrder/deleteDeliveryPlan", r -> {
            Map<String, Object> u = corp(r), p = find(plans, "id", r.q("deliveryPlanId"));
            check(p != null && u.get("userNo").equals(orders.get(p.get("logisticOrderId")).get("_corp")), "配送计划不存在");
            check(i(p.get("deliveryStatus")) == 0, "该配送单已提油,无法删除");
            plans.remove(p);
            recompute(orders.get(p.get("logisticOrderId")));
            return m("logisticOrderId", p.get("logisticOrderId"));
        });
        on("GET", "/app/logistic/deliveryPlanOrder", r -> {
            String st = r.q("deliveryStatus");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : rev(myPlans(r.user())))
                if (st == null || st.equals(String.valueOf(p.get("deliveryStatus")))) l.add(deliveryVo(p));
            return slice(l, r.q("pageNo"), r.q("pageSize"));
        });
        on("GET", "/app/logistic/deliveryPlanOrder/{no}", r -> deliveryVo(myPlan(r.user(), r.p(0))));
        on("GET", "/logistic/logistic/grabOrder/updateTransportVouchers", r -> {
            Map<String, Object> p = find(myPlans(r.user()), "deliveryNo", r.q("deliveryNo"));
            String tn = r.q("transportNo");
            int st = p == null ? -1 : i(p.get("deliveryStatus"));
            check((st == 0 || st == 1) && tn != null && tn.length() >= 24, "提交失败,请重新提交");
            p.put("transportNo", tn);
            p.put("transportVouchers", r.q("transportVouchers"));
            return true;
        });
        on("POST", "/mall/deliveryPlan/confirmPickUp", r -> { Map<String, Object> b = r.map(); return pickup(myPlan(r.user(), s(b, "deliveryNo")), b); });
        on("POST", "/logistic/deliveryPlan/waitConfirm", r -> { Map<String, Object> b = r.map(); return arrive(myPlan(r.user(), s(b, "deliveryNo")), b); });
        H location = r -> {
            Map<String, Object> u = r.user(), b = r.map();
            u.putAll(m("_lat", s(b, "latitude"), "_lng", s(b, "longitude"), "_locAt", now()));
            return true;
        };
        on("POST", "/mall/deliveryPlan/acceptDriverLocation", location);
        on("POST", "/logistic/deliveryPlan/acceptDriverLocation", location);
        on("GET", "/data/config/getConfigByKey", r -> {
            check("logistic_vehicle_position_time".equals(r.q("configKey")), "配置项不存在");
            return "10";
        });
        on("POST", "/app/common/upload/image", r -> {
            r.user();
            byte[] img = part(r.body, r.ex.getRequestHeaders().getFirst("Content-Type"), "imageFile");
            check(img != null && img.length > 0, "请选择图片");
            String name = (++seq) + (mime(img).equals("image/png") ? ".png" : mime(img).equals("image/jpeg") ? ".jpg" : ".img");
            files.put(name, img);
            return "http://" + or(r.ex.getRequestHeaders().getFirst("Host"), "127.0.0.1:" + port()) + "/files/" + name;
        });
        on("GET", "/files/{name}", r -> {
            byte[] b = files.get(r.p(0));
            if (b == null) throw new Fail("A0404", "文件不存在", 404);
            return new Raw(b, mime(b));
        });

        // --- wallet, withdraw, bills, incentives
        on("GET", "/payment/logisticSettle/getAvailableAccount", r -> {
            Map<String, Object> u = r.user();
            BigDecimal t = (BigDecimal) u.get("_total"), f = (BigDecimal) u.get("_frozen"), a = (BigDecimal) u.get("_available");
            return m("totalAmount", t, "frozenAmount", f, "availableAmount", a, "totalBalance", t.toPlainString(),
                    "frozenBalance", f.toPlainString(), "withdrawableBalance", a.toPlainString());
        });
        on("GET", "/payment/logisticSettle/getAccountRecordList", r -> {
            Map<String, Object> u = r.user();
            String month = r.q("checkDate");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : rev(where(records, "logisticNo", u.get("userNo")))) {
                boolean ok = month == null || ((String) x.get("createTime")).startsWith(month);
                for (String k : new String[]{"tradeWay", "settleStatus", "divideStatus", "logisticOrderNo"})
                    ok &= r.q(k) == null || r.q(k).equals(x.get(k));
                if (ok) l.add(x);
            }
            l.sort((a, b) -> ((String) b.get("createTime")).compareTo((String) a.get("createTime")));
            return month == null ? page(l, r.q("pageNo"), r.q("pageSize"), false) : m("current", 1, "records", l, "size", l.size(), "total", l.size());
        });
        on("GET", "/payment/logisticSettle/getWithDrawableOrder", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : rev(where(records, "logisticNo", r.user().get("userNo"))))
                if ("in".equals(x.get("tradeWay")) && "unsettled".equals(x.get("settleStatus"))) l.add(x);
            return l;
        });
        on("POST", "/payment/logisticSettle/withdrawRequest", r -> withdraw(corp(r), r.list()));
        on("GET", "/payment/logisticSettle/getWithDrawDetail", r -> {
            Map<String, Object> u = r.user(), w = withdraws.get(r.q("withdrawId"));
            check(w != null && u.get("userNo").equals(w.get("_user")), "提现记录不存在");
            Map<String, Object> v = new LinkedHashMap<>(w);
            List<Map<String, Object>> rel = new ArrayList<>();
            for (Map<String, Object> x : where(records, "withdrawId", w.get("withdrawId"))) if ("in".equals(x.get("tradeWay"))) rel.add(x);
            v.put("relationOrderList", rel);
            return v;
        });
        on("POST", "/payment/logisticSettle/updateFreightInvoice", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> items = r.list();
            for (Map<String, Object> it : items) {
                Map<String, Object> x = income(u, s(it, "logisticOrderNo"));
                check(x != null && x.get("withdrawId") != null, "订单不存在");
                check(i(withdraws.get(x.get("withdrawId")).get("auditResult")) == 1, "提现已受理,无法修改发票");
            }
            for (Map<String, Object> it : items)
                income(u, s(it, "logisticOrderNo")).put("freightInvoice", GSON.toJson(it.get("freightInvoice") == null ? new ArrayList<>() : it.get("freightInvoice")));
            return "上传成功";
        });
        on("GET", "/payment/logisticReconciliation/list", r -> {
            Map<String, Object> u = r.user();
            String from = or(r.q("checkDateStart"), "0000-00"), to = or(r.q("checkDateEnd"), "9999-99"), cur = fmt(ms(), "yyyy-MM");
            TreeMap<String, List<Map<String, Object>>> byMonth = new TreeMap<>(Collections.reverseOrder());
            for (Map<String, Object> x : where(records, "logisticNo", u.get("userNo"))) {
                String mo = ((String) x.get("createTime")).substring(0, 7);
                if ("in".equals(x.get("tradeWay")) && "success".equals(x.get("divideStatus")) && mo.compareTo(from) >= 0 && mo.compareTo(to) <= 0)
                    byMonth.computeIfAbsent(mo, k -> new ArrayList<>()).add(x);
            }
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byMonth.entrySet()) {
                Map<String, Object> bill = bills.computeIfAbsent(u.get("userNo") + "|" + e.getKey(), k -> m("id", ++seq,
                        "reconciliationStatus", "waiting", "reconciliationTime", null, "invoicingStatus", "none", "invoicePictures", new ArrayList<>(), "invoicingTime", null));
                BigDecimal fee = ZERO, real = ZERO;
                for (Map<String, Object> x : e.getValue()) { fee = fee.add(dec(x.get("divideTotalAmount"))); real = real.add((BigDecimal) x.get("tradeAmount")); }
                bill.putAll(m("checkDate", e.getKey(), "logisticCompanyName", u.get("companyName"), "userNo", u.get("userNo"), "logisticFee", fee,
                        "realLogisticFee", real, "platFee", fee.subtract(real), "num", e.getValue().size(), "settleWay", "月结",
                        "outStatus", e.getKey().compareTo(cur) < 0 ? "done" : "undone"));
                l.add(bill);
            }
            return m("current", 1, "records", l, "size", l.size(), "total", l.size());
        });
        on("POST", "/payment/logisticReconciliation/checkReconciliationStatus", r -> {
            Map<String, Object> u = r.user(), b = r.map(), bill = null;
            String st = s(b, "reconciliationStatus");
            check("done".equals(st) || "error".equals(st), "对账状态不正确");
            for (Map.Entry<String, Map<String, Object>> e : bills.entrySet())
                if (e.getKey().startsWith(u.get("userNo") + "|") && String.valueOf(e.getValue().get("id")).equals(s(b, "id"))) bill = e.getValue();
            check(bill != null, "账单不存在");
            check("done".equals(bill.get("outStatus")), "当月未出账单");
            bill.put("reconciliationStatus", st);
            bill.put("reconciliationTime", now());
            return true;
        });
        on("GET", "/logistic/incentive/statistics/{type}", r -> {
            int t = toInt(r.p(0), 1);
            BigDecimal sum = ZERO;
            List<Map<String, Object>> l = incentivesOf(r.user(), t, 0);
            for (Map<String, Object> x : l) sum = sum.add((BigDecimal) x.get("amount"));
            return m("total", l.size(), "incentiveType", String.valueOf(t), "totalAmount", sum);
        });
        on("GET", "/logistic/incentive/list", r -> page(rev(incentivesOf(r.user(), toInt(r.q("type"), 1), toInt(r.q("status"), 0))),
                r.q("pageNo"), r.q("pageSize"), false));

        // --- regions, version
        on("GET", "/app/common/region", r -> regions);
        on("GET", "/marketing/appVersion/getLatestVersionInfo", r -> version);

        // --- stub-only admin routes (the people outside the app)
        on("GET", "/stub/sms", r -> need(smsCode(r.q("mobile"), r.q("type")), "未发送验证码"));
        on("POST", "/stub/order", r -> newOrder(r.map()));
        on("POST", "/stub/cancelOrder", r -> {
            Map<String, Object> o = orders.get(r.q("orderId"));
            check(o != null && i(o.get("status")) != 5 && !picked(r.q("orderId")), "订单不可取消");
            for (Map<String, Object> p : where(plans, "logisticOrderId", o.get("orderId"))) ds(p, 4);
            o.put("status", 99);
            return true;
        });
        on("POST", "/stub/certify", r -> {
            Map<String, Object> u = adminUser(r);
            check(i(u.get("status")) == 2, "该企业不在审核中");
            u.put("status", "false".equals(r.q("pass")) ? 4 : 3);
            u.put("_certAt", now());
            return true;
        });
        on("POST", "/stub/receive", r -> {
            List<Map<String, Object>> ps = r.q("deliveryNo") != null ? where(plans, "deliveryNo", r.q("deliveryNo"))
                    : where(plans, "logisticOrderId", r.q("orderId"));
            int n = 0;
            for (Map<String, Object> p : ps) if (i(p.get("deliveryStatus")) == 5) { receive(p); n++; }
            check(n > 0, "没有待确认的配送单");
            return n;
        });
        on("POST", "/stub/withdraw", r -> {
            Map<String, Object> w = withdraws.get(r.q("withdrawId"));
            check(w != null, "提现记录不存在");
            payout(w, toInt(r.q("auditResult"), 3), r.q("certificate"));
            return true;
        });
        on("POST", "/stub/incentive", r -> {
            Map<String, Object> x = find(incentives, "id", toInt(r.q("id"), -1));
            check(x != null, "激励记录不存在");
            int st = toInt(r.q("status"), 3);
            x.putAll(m("status", st, "auditStatus", 1, "statusName", st == 3 ? "待结算" : st == 1 ? "待核实" : "已结算"));
            return true;
        });
        on("POST", "/stub/passwordAge", r -> { adminUser(r).put("_pwdAt", ms() - toInt(r.q("days"), 90) * DAY); return true; });
        on("POST", "/stub/version", r -> { version.putAll(r.map()); return version; });
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void seed() throws IOException {
        for (String x : ("440000,0,广东省,G;440100,440000,广州市,G;440106,440100,天河区,T;440111,440100,白云区,B;440300,440000,深圳市,S;"
                + "440305,440300,南山区,N;440306,440300,宝安区,B;440600,440000,佛山市,F;440604,440600,禅城区,C;450000,0,广西壮族自治区,G;"
                + "450100,450000,南宁市,N;450103,450100,青秀区,Q;450200,450000,柳州市,L;450202,450200,城中区,C;430000,0,湖南省,H;"
                + "430100,430000,长沙市,C;430102,430100,芙蓉区,F").split(";")) {
            String[] f = x.split(",");
            Map<String, Object> p = find(regions, "id", f[1]);
            regions.add(m("firstChar", f[3], "id", f[0], "idPath", p == null ? f[0] : p.get("idPath") + "," + f[0],
                    "level", p == null ? 1 : i(p.get("level")) + 1, "name", f[2], "namePath", p == null ? f[2] : p.get("namePath") + "," + f[2], "pid", f[1]));
        }
        for (String x : ("102,中国工商银行广州天河支行,102581000013;105,中国建设银行广州天河支行,105581000021;103,中国农业银行深圳南山支行,103584000018;"
                + "308,招商银行广州分行营业部,308581002011;104,中国银行南宁青秀支行,104611000045;301,交通银行长沙芙蓉支行,301551000032").split(";")) {
            String[] f = x.split(",");
            banks.add(m("bankCode", f[0], "bankName", f[1], "id", banks.size() + 1, "interBankNo", f[2], "recommendFlag", banks.size() < 2 ? 1 : 0));
        }
        files.put("seed.png", png(picture(240, 160)));
        String img = url() + "/files/seed.png";

        Map<String, Object> c = newUser("LC", "13800000001", "abc123456", "corp_user", 3);
        c.putAll(m("nickName", "顺达物流", "companyName", "广州顺达物流有限公司", "companyAddress", "广州市天河区黄埔大道西100号",
                "companyContactName", "刘经理", "companyContactPhone", "13800000001", "companyContactTitle", "经理",
                "uniformCreditCode", "91440101MA5ABCDE1X", "accountName", "广州顺达物流有限公司", "accountBank", "中国工商银行广州天河支行",
                "bankBranchNo", "102581000013", "withdrawAccount", "6222020200112233445", "businessLicenseOne", img,
                "transportLicenseOne", img, "email", "service@shunda.example", "deliveryAreaCode", "440100,440300",
                "deliveryUnitPrice", "0.80", "_certAt", now()));
        newUser("LC", "13800000003", "abc123456", "corp_user", 1);
        addCar(c, m("plateNumber", "粤A12345", "tonnage", "30", "loadedTonnage", "30", "models", "油罐车", "position", 3, "hasPump", 1, "interfaceSize", 3));
        addCar(c, m("plateNumber", "粤B67890", "tonnage", "25", "loadedTonnage", "25", "models", "油罐车", "position", 2, "hasPump", 0, "interfaceSize", 2));
        addDriver(c, m("name", "张师傅", "phone", "13900000002", "idCard", "440106198001011234", "licenseNo", "440106198001011234"));
        addDriver(c, m("name", "李师傅", "phone", "13900000004", "idCard", "440106198502021236", "licenseNo", "440106198502021236"));
        byMobile("13900000002").put("_pwd", "abc123456");
        String car = (String) cars.get(0).get("id"), driver = (String) drivers.get(0).get("id");

        newOrder(m());
        newOrder(m("quantity", "20", "oilModel", "92#汽油", "oilType", 1, "fee", "1200", "depotProvince", "450000", "depotCity", "450100",
                "depotDistrict", "450103", "depotName", "南宁青秀油库", "depotAddress", "南宁市青秀区民族大道8号油库",
                "deliveryCity", "440100", "deliveryDistrict", "440111", "deliveryAddress", "广州市白云区机场路加油站"));
        newOrder(m("orderType", "1", "targetUserNo", c.get("userNo"), "quantity", "15", "fee", "900", "deliveryCity", "440600",
                "deliveryDistrict", "440604", "deliveryAddress", "佛山市禅城区季华路加油站"));
        String back = (String) newOrder(m("quantity", "18", "fee", "1000", "deliveryDistrict", "440306")).get("orderId");
        take(c, back, "2");
        Map<String, Object> g = grabs.get(grabs.size() - 1);
        g.put("status", 2);
        g.put("cancelTime", now());
        orders.get(back).putAll(m("status", 1, "_corp", null, "logisticCompanyName", null));
        // orders the company took, at each step: 6 待分配, 2 待提油, 3 配送中, 4 待确认, 5 已完成 (x3)
        for (int k = 0; k < 7; k++) {
            String id = (String) newOrder(m("quantity", "25", "fee", String.valueOf(1000 + 100 * k), "deliveryDistrict", k % 2 == 0 ? "440306" : "440305")).get("orderId");
            take(c, id, "2");
            if (k == 0) continue;
            savePlan(c, id, list(m("vehicleId", car, "driverId", driver, "loadNum", "25", "pickupVouchers", img)));
            if (k == 1) continue;
            Map<String, Object> p = find(plans, "logisticOrderId", id);
            pickup(p, m("expectArrivedTime", fmt(ms() + DAY, "yyyy-MM-dd HH:00:00"), "finishPickupVouchers", img));
            if (k == 2) continue;
            arrive(p, m("arrivedVouchers", img));
            if (k > 3) receive(p);
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DATE, -3);
        String lastMonth = fmt(cal.getTimeInMillis(), "yyyy-MM-dd 10:00:00");
        records.get(0).put("createTime", lastMonth);
        records.get(2).put("createTime", lastMonth);
        String wid = withdraw(c, list(m("logisticOrderNo", records.get(2).get("logisticOrderNo"), "receiptSign", Collections.singletonList(img),
                "freightInvoice", Collections.singletonList(img))));
        payout(withdraws.get(wid), 3, img);
    }
}
