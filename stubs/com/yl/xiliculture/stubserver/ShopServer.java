/*
 * Answers the app's POST API on the loopback address under /app/, imitating the shop's own server
 * without reaching it. Each request body is parsed as JSON into a Req and handed to the handler
 * registered under its path by routes(). The handler's map is written back as JSON by Gson.
 * Handling runs while holding the lock on store, so handlers read and change the shared ShopStore
 * lists one request at a time. Paths that match no POST handler are served from generated
 * pictures, uploaded files, stored pages or placeholder media, and anything else gets {} with
 * status 404.
 */
package com.yl.xiliculture.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yl.xiliculture.stubserver.ShopStore.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Replacement server: stands in for the gift shop's own server, which can't be had. It answers
 * every POST path that net/api/*.java declares with the JSON shapes the net.model classes read,
 * computed from an in-memory store (ShopStore, seeded from seed.json) and the request, and it
 * serves the pictures, pages and uploads its answers link to. Nothing is paid through it.
 * Listens on 127.0.0.1 at a free port; the app reaches it through ApiConfig.baseUrl (baseUrl()).
 * Run alone: java ... com.yl.xiliculture.stubserver.ShopServer [port], then start the app with
 * -Dxili.baseUrl=<the printed address>.
 */
public class ShopServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();
    /** 订单新状态 -> 允许的原状态 */
    private static final Map<String, String> MOVES = Map.of("1", "0", "2", "1", "3", "2", "4", "0", "9", "345");

    public final ShopStore store = ShopStore.load();
    private final HttpServer http;
    private final String base;
    private final Map<String, Function<Req, Object>> api = new HashMap<>();

    /** One request: the JSON body (or the raw bytes of a multipart body). */
    static class Req {
        JsonObject b = new JsonObject();
        byte[] raw;
        String type;

        String s(String k) {
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String t(String k) { String v = s(k); return v == null ? "" : v.trim(); }

        int i(String k) { try { return (int) Double.parseDouble(t(k)); } catch (NumberFormatException e) { return 0; } }

        double d(String k) { try { return Double.parseDouble(t(k)); } catch (NumberFormatException e) { return 0; } }
    }

    public ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
        http.createContext("/app/", this::handle);
        routes();
        http.start();
    }

    public ShopServer() throws IOException { this(0); }

    /** The address to put in ApiConfig.baseUrl (ends with "/"). */
    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    // ==================== HTTP ====================

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/app/".length());
        byte[] in = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        synchronized (store) {
            Function<Req, Object> h = api.get(path);
            if ("POST".equals(ex.getRequestMethod()) && h != null) {
                Req r = new Req();
                r.type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                r.raw = in;
                if (r.type.startsWith("application/json") && in.length > 0) {
                    r.b = GSON.fromJson(new String(in, StandardCharsets.UTF_8), JsonObject.class);
                }
                out = GSON.toJson(h.apply(r)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("img/")) {
                // Pictures under img/ are not stored anywhere. Each is generated as a solid-colour
                // image whose colour comes from the path's hash, so the same path always gives the
                // same picture.
                out = png(path.hashCode());
                type = "image/png";
            } else if (store.files.containsKey(path)) {
                out = store.files.get(path);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("page/") && store.pages.containsKey(path.substring(5))) {
                out = store.pages.get(path.substring(5)).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (path.startsWith("media/") || path.startsWith("files/")) {
                // The bodies under media/ and files/ are a short text line, only labelled as video
                // or APK by the content type. They hold no playable video and no installable
                // package.
                out = ("XILI " + path).getBytes(StandardCharsets.UTF_8);
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4";
            } else {
                out = "{}".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A solid 48x48 PNG whose colour comes from the seed. */
    static byte[] png(int seed) {
        int w = 48, rgb = seed & 0x7f7f7f | 0x606060;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
            o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream o, String name, byte[] data) throws IOException {
        byte[] td = ByteBuffer.allocate(4 + data.length).put(name.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(td);
        o.write(ByteBuffer.allocate(4).putInt(data.length).array());
        o.write(td);
        o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ==================== helpers ====================

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("code", 200, "msg", "成功");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> fail(int code, String msg) { return m("code", code, "msg", msg); }

    static String now() { return LocalDateTime.now().format(TIME); }

    /** {other: {totalResult, totalPage}, list: [rows of the page]} after nowPage/pageSize. */
    static <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> row) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, p = Math.max(1, r.i("nowPage")), n = all.size();
        List<Object> list = all.subList(Math.min((p - 1) * size, n), Math.min(p * size, n)).stream().map(row).collect(Collectors.toList());
        return m("other", m("totalResult", n, "totalPage", (n + size - 1) / size), "list", list);
    }

    String img(String name) { return base + "img/" + name + ".png"; }

    String pic(Goods g) { return img(g.type + g.code); }

    /** The goods row every list reads (BaseGoodsBean and the package names of the same values). */
    Map<String, Object> row(Goods g) {
        Map<String, Object> r = m("xlspBm", g.code, "xlsptpLj", pic(g), "xlspMc", g.name, "xlxsjJe", g.price,
                "xlremark", g.type, "xlspMs", g.desc, "xlspLb", g.type);
        if (g.type.equals("lhtc")) r.putAll(m("xllhtcBm", g.code, "xllhtctpLj", pic(g), "xllhtcMc", g.name,
                "xllhtcxsjJe", g.price, "xllhtcMs", g.desc));
        return r;
    }

    Map<String, Object> userInfo(User u) {
        return m("yluseBm", u.yluseBm, "yluseMc", u.yluseMc, "yluseTplj", u.yluseTplj, "yluseSj", u.yluseSj, "yluseZh", u.yluseSj);
    }

    List<Goods> goods(Predicate<Goods> p) { return store.goods.stream().filter(p).collect(Collectors.toList()); }

    static boolean has(Goods g, String word) {
        return word.isEmpty() || g.name.contains(word) || g.desc.contains(word) || g.labels.contains(word);
    }

    /** 排序: xlRmbq 1 最热 / 2 最新 / 0 综合, 其中先按价格 xlpxFs 1 升 / 2 降 */
    static List<Goods> sort(List<Goods> list, Req r) {
        Comparator<Goods> price = Comparator.comparingDouble(g -> g.price);
        list.sort(r.t("xlpxFs").equals("2") ? price.reversed() : r.t("xlpxFs").equals("1") ? price : Comparator.comparingInt(g -> g.code));
        if (r.t("xlRmbq").equals("1")) list.sort(Comparator.comparingInt((Goods g) -> g.hot).reversed());
        if (r.t("xlRmbq").equals("2")) list.sort(Comparator.comparing((Goods g) -> g.date).reversed());
        return list;
    }

    Map<String, Object> detail(Req r, String type, String key) {
        Goods g = store.goods(type, r.i(key));
        if (g == null) return fail(404, "商品不存在");
        User u = store.user(r.i("yluseBm"));
        Line c = null;
        if (u != null) {
            store.history.removeIf(h -> h.user == u.yluseBm && h.type.equals(type) && h.code == g.code && h.time.startsWith(now().substring(0, 10)));
            store.history.add(line(u.yluseBm, type, g.code, 1));
            c = store.collections.stream().filter(l -> l.user == u.yluseBm && l.type.equals(type) && l.code == g.code).findFirst().orElse(null);
        }
        List<Object> pics = new ArrayList<>(), tabs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) pics.add(m("xlgdtpBm", i, "xlgdtpLj", img(g.type + g.code + "_" + i)));
        for (int i = 0; i < g.labels.size(); i++) tabs.add(m("xlbqBm", i + 1, "xlbqMc", g.labels.get(i)));
        String p = type.equals("sp") ? "xlsp" : "xllhtc";
        Map<String, Object> d = m(p + "Bm", g.code, p + "Mc", g.name, p + "Ms",
                "<p>" + g.desc + "</p><img src=\"" + img(g.type + g.code + "_d") + "\"/>",
                type.equals("sp") ? "xlsptpLj" : "xllhtctpLj", pic(g), type.equals("sp") ? "xlxsjJe" : "xllhtcxsjJe", g.price,
                type.equals("sp") ? "xldqKc" : "xllhtcKc", String.valueOf(g.stock),
                "xlscOrNot", c == null ? "0" : "1", "xlscBm", c == null ? 0 : c.id, "bqS", tabs, "sptpS", pics);
        return ok("data", d);
    }

    Line line(int user, String type, int code, int qty) {
        Line l = new Line();
        l.id = store.next();
        l.user = user;
        l.type = type;
        l.code = code;
        l.qty = qty;
        l.time = now();
        return l;
    }

    Map<String, Object> cartRow(Line l) {
        Goods g = store.goods(l.type, l.code);
        Map<String, Object> r = row(g);
        r.putAll(m("xlgwcBm", l.id, "xlspSl", l.qty, "xldqKc", g.stock));
        return r;
    }

    Map<String, Object> collectRow(Line l) {
        Map<String, Object> r = row(store.goods(l.type, l.code));
        r.putAll(m("xlscBm", l.id, "xlsjBz", "1"));
        return r;
    }

    Map<String, Object> collections(Req r, String type) {
        String word = r.t("keywords");
        List<Line> list = store.collections.stream().filter(l -> l.user == r.i("yluseBm") && l.type.equals(type)
                && has(store.goods(l.type, l.code), word)).collect(Collectors.toList());
        Collections.reverse(list);
        return ok("data", page(list, r, this::collectRow));
    }

    void collect(int user, String type, int code) {
        if (store.collections.stream().noneMatch(l -> l.user == user && l.type.equals(type) && l.code == code)) {
            store.collections.add(line(user, type, code, 1));
        }
    }

    Map<String, Object> addressRow(Address a) {
        String region = store.regions.getOrDefault(a.xlqxedBm, "");
        String[] parts = (region + "  ").split(" ");
        return m("xldzBm", a.xldzBm, "xlqxedBm", a.xlqxedBm, "xlsfMc", parts[0], "xlcsMc", parts.length > 1 ? parts[1] : "",
                "xlqxMc", region, "xlshPer", a.xlshPer, "xlshTel", a.xlshTel, "xltxedDz", a.xltxedDz, "xlpxhXh", a.xlpxhXh);
    }

    Order myOrder(Req r, String userKey) {
        Order o = store.order(r.t("xlddBm"));
        return o != null && o.user == r.i(userKey) ? o : null;
    }

    List<Object> items(Order o) {
        return o.items.stream().map(i -> m("xlspBm", i.code, "xlsptpLj", i.pic, "xlspMc", i.name, "xlxsjJe", i.price,
                "xlremark", i.type, "xlspMs", i.desc, "xlspSl", i.qty)).collect(Collectors.toList());
    }

    Map<String, Object> commentRow(Comment c) {
        User u = store.user(c.user);
        boolean anon = "1".equals(c.anon);
        return m("xlpjBm", c.id, "xlspBm", c.code, "ceuseCjsj", c.time, "xlpjTp", c.pics, "xlpjNr", c.nr, "xlpjDj", c.dj,
                "yluseMc", anon ? "匿名用户" : u != null ? u.yluseMc : c.name,
                "yluseTplj", u != null && !anon ? u.yluseTplj : img("avatar"));
    }

    Map<String, Object> replyRow(Reply p) {
        User from = store.user(p.user), to = store.user(p.to);
        return m("id", p.id, "replyContent", p.content, "xlhfCjsj", p.time, "yluseBm1", p.user,
                "yluseMc1", from == null ? "" : from.yluseMc, "yluseMc2", to == null ? "" : to.yluseMc);
    }

    List<Object> thread(Discuss d) {
        return store.replies.stream().filter(p -> p.discuss == d.id).map(this::replyRow).collect(Collectors.toList());
    }

    Reply reply(int discuss, int user, int to, String content) {
        Reply p = new Reply();
        p.id = store.next();
        p.discuss = discuss;
        p.user = user;
        p.to = to;
        p.content = content;
        p.time = now();
        store.replies.add(p);
        return p;
    }

    List<Object> namedRows(List<Named> list, String bm, String mc, String pic) {
        return list.stream().map(n -> m(bm, n.bm, mc, n.mc, "xltbLink", img(pic + n.bm))).collect(Collectors.toList());
    }

    private void on(String path, Function<Req, Object> h) { api.put(path, h); }

    // ==================== endpoints ====================

    private void routes() {
        // ---- 账户 ----
        on("codemanage/insertCode", r -> {
            String phone = r.t("yluseSj");
            if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
            boolean known = store.userByPhone(phone) != null;
            if (r.t("ylyzmLb").equals("1") && known) return fail(400, "该手机号已注册");
            if (!r.t("ylyzmLb").equals("1") && !known) return fail(404, "该手机号未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            store.codes.put(phone, code);
            // The verification code is sent back in the reply as messageCode and kept in
            // store.codes for register and user_modify_mm to check. No message is sent to the
            // phone, whatever the msg text says.
            return ok("msg", "验证码已发送", "messageCode", code);
        });
        on("usermanage/register", r -> {
            String phone = r.t("yluseSj");
            if (store.userByPhone(phone) != null) return fail(400, "该手机号已注册");
            if (!r.t("ylyzmMz").equals(store.codes.get(phone))) return fail(400, "验证码错误");
            if (r.t("yluseMm").isEmpty()) return fail(400, "密码不能为空");
            User u = new User();
            u.yluseBm = store.next();
            u.yluseSj = phone;
            u.yluseMm = r.t("yluseMm");
            u.yluseMc = r.t("yluseMc").isEmpty() ? phone : r.t("yluseMc");
            u.yluseTplj = img("avatar");
            store.users.add(u);
            store.codes.remove(phone);
            return ok("msg", "注册成功");
        });
        on("usermanage/user_login", r -> {
            User u = store.userByPhone(r.t("yluseSj"));
            if (u == null) return fail(404, "该手机号未注册");
            if (!u.yluseMm.equals(r.t("yluseMm"))) return fail(401, "密码错误");
            return ok("msg", "登录成功", "data", userInfo(u));
        });
        on("usermanage/user_obj", r -> {
            User u = store.user(r.i("yluseBm"));
            return u == null ? fail(404, "用户不存在") : ok("data", userInfo(u));
        });
        on("usermanage/user_modify_mm", r -> {
            User u = store.userByPhone(r.t("yluseSj"));
            if (u == null) return fail(404, "该手机号未注册");
            if (!r.t("ylyzmMz").equals(store.codes.get(u.yluseSj))) return fail(400, "验证码错误");
            if (r.t("yluseMm").isEmpty()) return fail(400, "密码不能为空");
            u.yluseMm = r.t("yluseMm");
            store.codes.remove(u.yluseSj);
            return ok("msg", "密码修改成功");
        });
        on("usermanage/update_user", r -> {
            User u = store.user(r.i("yluseBm"));
            if (u == null) return fail(404, "用户不存在");
            if (!r.t("yluseMc").isEmpty()) u.yluseMc = r.t("yluseMc");
            if (!r.t("yluseTplj").isEmpty()) u.yluseTplj = r.t("yluseTplj");
            return ok("msg", "修改成功");
        });
        on("usermanage/user_uploadtupian", r -> {
            // multipart/form-data: the part named "imgs" carries the file
            String body = new String(r.raw, StandardCharsets.ISO_8859_1);
            int b = r.type.indexOf("boundary=");
            int at = body.indexOf("name=\"imgs\"");
            if (b < 0 || at < 0) return fail(400, "未收到图片");
            String boundary = "\r\n--" + r.type.substring(b + 9).replace("\"", "");
            int start = body.indexOf("\r\n\r\n", at) + 4, end = body.indexOf(boundary, start);
            java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(at, start));
            String name = fn.find() ? fn.group(1).replaceAll("[^A-Za-z0-9._-]", "") : "image.jpg";
            String path = "up/" + store.next() + "_" + name;
            // The uploaded part is kept in store.files under up/<next id>_<cleaned file name>, and
            // handle() serves it back from there. Its type is image/png if the name ends in .png,
            // else image/jpeg.
            store.files.put(path, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            return ok("data", base + path);
        });

        // ---- 商品目录 ----
        on("tcspmanage/spfenlei_yijiList", r -> ok("data",
                store.classes.stream().map(n -> m("xlspflMc", n.mc, "xlspflBm", String.valueOf(n.bm))).collect(Collectors.toList())));
        on("tcspmanage/spfenlei_erjiList", r -> {
            Named n = store.named(store.classes, r.i("xlspflBm"));
            return n == null ? fail(404, "分类不存在") : ok("data",
                    n.sub.stream().map(s -> m("xlspflMc", s.mc, "xlspflBm", String.valueOf(s.bm))).collect(Collectors.toList()));
        });
        on("tcspmanage/sp_list_all", r -> {
            String cls = r.t("xlspflBm");
            Named top = cls.isEmpty() ? null : store.named(store.classes, r.i("xlspflBm"));
            return ok("data", page(sort(goods(g -> g.type.equals("sp") && has(g, r.t("keywords")) && (cls.isEmpty()
                    || g.cls == r.i("xlspflBm") || top != null && top.sub.stream().anyMatch(s -> s.bm == g.cls))), r), r, this::row));
        });
        on("tcspmanage/lihetaocan_list_all", r -> ok("data",
                page(sort(goods(g -> g.type.equals("lhtc") && has(g, r.t("keywords"))), r), r, this::row)));
        on("tcspmanage/firstRM_list_pageSize1", r -> {
            List<Goods> list = goods(g -> has(g, r.t("keywords")));
            list.sort(Comparator.comparingInt((Goods g) -> g.hot).reversed());
            return ok("data", page(list, r, this::row));
        });
        on("tcspmanage/sp_obj", r -> detail(r, "sp", "xlspBm"));
        on("tcspmanage/lhtc_obj", r -> detail(r, "lhtc", "xllhtcBm"));
        on("sppjmanage/sp_pingjia_list", r -> {
            List<Comment> list = store.comments.stream().filter(c -> c.code == r.i("xlspOrlhtcBm")
                    && (r.t("xlremark").isEmpty() || c.type.equals(r.t("xlremark")))).collect(Collectors.toList());
            Collections.reverse(list);
            Map<String, Object> data = page(list, r, this::commentRow);
            double avg = list.stream().mapToInt(c -> Integer.parseInt(c.dj)).average().orElse(0);
            data.put("pingfen", Math.round(avg * 10) / 10.0);
            return ok("data", data);
        });
        on("tcspmanage/spOrlhtc_list", r -> ok("data", page(goods(g -> g.dx.contains(r.i("xldxBm"))), r, this::row)));
        on("tcspmanage/duixiang_list", r -> ok("data", store.gives.stream()
                .map(n -> m("xldxMc", n.mc, "xldxBm", n.bm, "xldxMs", img("dx" + n.bm))).collect(Collectors.toList())));
        on("jrmanage/jieriAll_list", r -> m("code", 200, "data", m("jieri", namedRows(store.jieri, "xljrBm", "xljrMc", "jr"),
                "jieqi", namedRows(store.jieqi, "xljqBm", "xljqMc", "jq"), "qiangdian", namedRows(store.qiangdian, "xlqdBm", "xlqdMc", "qd"))));
        on("jrmanage/lhtc_list_pageSize", r -> {
            String kind = r.t("xljrLb");
            int bm = r.i("xljrOrjqOrqdBm");
            List<Named> list = kind.equals("1") ? store.jieri : kind.equals("2") ? store.jieqi : kind.equals("3") ? store.qiangdian : null;
            Named n = list == null ? null : store.named(list, bm);
            if (n == null) return fail(404, "分类不存在");
            String p = kind.equals("1") ? "jr" : kind.equals("2") ? "jq" : "qd";
            Map<String, Object> data = page(goods(g -> (p.equals("jr") ? g.jr : p.equals("jq") ? g.jq : g.qd).contains(bm)), r, this::row);
            data.put("jieshao", m("xl" + p + "Ms", n.ms, "xl" + p + "Tplj", img(p + bm), "xl" + p + "Bttplj", img(p + bm + "_t")));
            return ok("data", data);
        });
        on("jiaoyumanage/leibieList", r -> ok("data", store.study.stream()
                .map(n -> m("id", n.bm, "name", n.mc, "linkTplj", img("jylb" + n.bm))).collect(Collectors.toList())));
        on("sousuomanage/sousuo_remen", r -> ok("data", store.hotwords.stream().sorted(Comparator.comparingInt((Word w) -> w.sum).reversed())
                .limit(10).map(w -> m("xlssBm", store.hotwords.indexOf(w) + 1, "xlssMc", w.mc, "sum", w.sum)).collect(Collectors.toList())));
        on("tcspmanage/keywords_search", r -> {
            String word = r.t("keywords"), kind = r.t("xlspflLb");
            if (!word.isEmpty() && r.i("nowPage") <= 1) {
                Word w = store.hotwords.stream().filter(x -> x.mc.equals(word)).findFirst().orElse(null);
                if (w == null) { w = new Word(); w.mc = word; store.hotwords.add(w); }
                w.sum++;
            }
            return ok("data", page(goods(g -> has(g, word) && (kind.equals("2") ? g.type.equals("sp")
                    : !kind.equals("1") || g.type.equals("lhtc"))), r, this::row));
        });
        on("usermanage/sytp_list", r -> ok("data", store.banners.stream().map(b -> m("ylgdtpLj", img("banner" + b.lb + "_" + b.bm),
                "ylgdtpLink", "", "xlztBm", b.bm, "ylgdtpLb", b.lb)).collect(Collectors.toList())));
        on("zhuantimanage/zhuanti_obj", r -> {
            Special s = store.specials.stream().filter(x -> x.bm == r.i("xlztBm")).findFirst().orElse(null);
            return s == null ? fail(404, "专题不存在")
                    : ok("data", page(s.goods.stream().map(store::goods).collect(Collectors.toList()), r, this::row));
        });
        on("tcspmanage/pic_obj", r -> ok("data", base + "page/educated"));
        on("usermanage/software_version4", r -> {
            Map<String, String> v = store.version;
            return ok("sys", "android", "version", v.get("version"), "update", m("title", v.get("title"), "content", v.get("content"),
                    "ensuretext", v.get("ensuretext"), "canceltext", v.get("canceltext"), "jumplink", base + "files/xili-" + v.get("version") + ".apk"));
        });

        // ---- 购物车 ----
        on("gwcmanage/gouwuche_insert", r -> {
            int user = r.i("yluseCjrbm");
            Goods g = store.goods(r.t("xlremark"), r.i("xlsportcBm"));
            if (store.user(user) == null) return fail(401, "请先登录");
            if (g == null) return fail(404, "商品不存在");
            Line l = store.cart.stream().filter(x -> x.user == user && x.type.equals(g.type) && x.code == g.code).findFirst().orElse(null);
            if ((l == null ? 0 : l.qty) + 1 > g.stock) return fail(400, "库存不足");
            if (l == null) store.cart.add(line(user, g.type, g.code, 1));
            else l.qty++;
            return ok("msg", "已加入购物车");
        });
        on("gwcmanage/gouwuche_list1", r -> {
            List<Line> list = store.cart.stream().filter(l -> l.user == r.i("yluseBm")).collect(Collectors.toList());
            Collections.reverse(list);
            return ok("data", page(list, r, this::cartRow));
        });
        on("gwcmanage/gouwuche_updateSL", r -> {
            Line l = store.cart.stream().filter(x -> x.id == r.i("xlgwcBm")).findFirst().orElse(null);
            if (l == null) return fail(404, "购物车商品不存在");
            if (r.i("xlspSl") < 0) return fail(400, "数量不正确");
            if (r.i("xlspSl") > store.goods(l.type, l.code).stock) return fail(400, "库存不足");
            l.qty = r.i("xlspSl");
            return ok();
        });
        on("gwcmanage/gouwuche_deleteArr", r -> {
            List<String> ids = Arrays.asList(r.t("xlgwcBmS").split(","));
            return store.cart.removeIf(l -> l.user == r.i("yluseCjrbm") && ids.contains(String.valueOf(l.id)))
                    ? ok("msg", "删除成功") : fail(404, "购物车商品不存在");
        });
        on("gwcmanage/gouwuche_changeToSoucang", r -> {
            Set<Integer> ids = new HashSet<>();
            JsonArray a = r.b.has("xlgwcBmS") ? r.b.getAsJsonArray("xlgwcBmS") : new JsonArray();
            a.forEach(e -> ids.add(e.getAsInt()));
            List<Line> lines = store.cart.stream().filter(l -> l.user == r.i("yluseBm") && ids.contains(l.id)).collect(Collectors.toList());
            if (lines.isEmpty()) return fail(404, "购物车商品不存在");
            lines.forEach(l -> collect(l.user, l.type, l.code));
            store.cart.removeAll(lines);
            return ok("msg", "已移入收藏");
        });

        // ---- 收藏 ----
        on("tcspmanage/sp_shoucang_insert", r -> {
            // xlscLb: "0" 商品, "1" 礼盒套餐
            Goods g = store.goods(r.t("xlscLb").equals("1") ? "lhtc" : "sp", r.i("xlsportcBm"));
            if (store.user(r.i("yluseBm")) == null) return fail(401, "请先登录");
            if (g == null) return fail(404, "商品不存在");
            collect(r.i("yluseBm"), g.type, g.code);
            return ok("msg", "收藏成功");
        });
        on("tcspmanage/sp_shoucang_delete", r -> store.collections.removeIf(l -> l.user == r.i("yluseBm") && l.id == r.i("xlscBm"))
                ? ok("msg", "已取消收藏") : fail(404, "收藏不存在"));
        on("tcspmanage/sp_shoucang_list", r -> collections(r, "sp"));
        on("tcspmanage/lhtc_shoucang_list", r -> collections(r, "lhtc"));

        // ---- 收货地址 ----
        on("dizhimanage/dizhi_list", r -> ok("data", store.addresses.stream().filter(a -> a.user == r.i("yluseCjrbm"))
                .sorted(Comparator.comparingInt((Address a) -> -a.xlpxhXh)).map(this::addressRow).collect(Collectors.toList())));
        on("dizhimanage/dizhi_insert", r -> {
            int user = r.i("yluseCjrbm");
            if (store.user(user) == null) return fail(401, "请先登录");
            if (r.t("xlshPer").isEmpty() || r.t("xlshTel").isEmpty() || r.t("xltxedDz").isEmpty()) return fail(400, "收货信息不完整");
            Address a = store.addresses.stream().filter(x -> x.user == user && x.xldzBm == r.i("xldzBm")).findFirst().orElse(null);
            if (a == null && r.i("xldzBm") != 0) return fail(404, "地址不存在");
            if (a == null) {
                a = new Address();
                a.xldzBm = store.next();
                a.user = user;
                store.addresses.add(a);
            }
            boolean first = store.addresses.stream().noneMatch(x -> x.user == user && x.xlpxhXh == 1);
            if (r.i("xlpxhXh") == 1) store.addresses.stream().filter(x -> x.user == user).forEach(x -> x.xlpxhXh = 0);
            a.xlshPer = r.t("xlshPer");
            a.xlshTel = r.t("xlshTel");
            a.xltxedDz = r.t("xltxedDz");
            a.xlqxedBm = r.t("xlqxedBm");
            a.xlpxhXh = first || r.i("xlpxhXh") == 1 ? 1 : 0;
            return ok("msg", "保存成功");
        });
        on("dizhimanage/dizhi_delete", r -> store.addresses.removeIf(a -> a.user == r.i("yluseCjrbm") && a.xldzBm == r.i("xldzBm"))
                ? ok("msg", "删除成功") : fail(404, "地址不存在"));
        on("dizhimanage/dizhi_default_Obj", r -> store.addresses.stream().filter(a -> a.user == r.i("yluseCjrbm"))
                .max(Comparator.comparingInt(a -> a.xlpxhXh)).<Object>map(a -> ok("data", addressRow(a))).orElse(fail(404, "暂无收货地址")));

        // ---- 订单 ----
        on("dingdanmanage/dingdan_insert", r -> {
            int user = r.i("yluseBm");
            if (store.user(user) == null) return fail(401, "请先登录");
            List<String> ids = Arrays.asList(r.t("xlgwcBmS").split(","));
            List<Line> lines = store.cart.stream().filter(l -> l.user == user && l.qty > 0
                    && ids.contains(String.valueOf(l.id))).collect(Collectors.toList());
            if (lines.isEmpty()) return fail(400, "请选择要结算的商品");
            if (r.t("xlshPer").isEmpty() || r.t("xltxedDz").isEmpty()) return fail(400, "请填写收货地址");
            Order o = new Order();
            o.xlddBm = "XL" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.next();
            o.user = user;
            o.yluseCjsj = now();
            o.yluseBz = r.t("yluseBz");
            o.xlshPer = r.t("xlshPer");
            o.xlshTel = r.t("xlshTel");
            o.xlqxedBm = r.t("xlqxedBm");
            o.xltxedDz = r.t("xltxedDz");
            for (Line l : lines) {
                Goods g = store.goods(l.type, l.code);
                Item i = new Item();
                i.type = g.type;
                i.code = g.code;
                i.name = g.name;
                i.pic = pic(g);
                i.desc = g.desc;
                i.price = g.price;
                i.qty = l.qty;
                o.items.add(i);
            }
            store.cart.removeAll(lines);
            store.orders.add(o);
            return ok("msg", "下单成功", "data", m("xlddBm", o.xlddBm, "heji", m("zsl", o.count(), "zje", o.total())));
        });
        on("dingdanmanage/dingdan_list", r -> {
            String st = r.t("xldtZt");
            List<Order> list = store.orders.stream().filter(o -> o.user == r.i("yluseBm") && (st.equals("10") || st.isEmpty()
                    || o.xldtZt.equals(st))).collect(Collectors.toList());
            Collections.reverse(list);
            return ok("lists", page(list, r, o -> m("xlddBm", o.xlddBm, "xldtZt", o.xldtZt, "xlddtkZt", o.xlddtkZt, "ddsp", items(o),
                    "heji", m("zsl", o.count(), "zje", o.total()), "xlqxstBm", store.shop.get("xlqxstBm"),
                    "xltxstDz", store.shop.get("xltxstDz"))).get("list"));
        });
        on("dingdanmanage/dingdan_obj", r -> {
            Order o = myOrder(r, "yluseBm");
            if (o == null) return fail(404, "订单不存在");
            Map<String, Object> msg = m("yluseCjrbm", o.user, "xlddBm", o.xlddBm, "xldtZt", o.xldtZt, "xlshPer", o.xlshPer,
                    "xlshTel", o.xlshTel, "xlqxedBm", o.xlqxedBm, "xlqxMc", store.regions.getOrDefault(o.xlqxedBm, ""),
                    "xltxedDz", o.xltxedDz, "yluseCjsj", o.yluseCjsj, "xlzfSj", o.xlzfSj, "xlfhSj", o.xlfhSj, "xlshSj", o.xlshSj,
                    "xlqxstBm", store.shop.get("xlqxstBm"), "xltxstDz", store.shop.get("xltxstDz"), "xlddtkZt", o.xlddtkZt);
            return ok("dingdanMsg", msg, "dingdanSPlist", items(o),
                    "heji", m("zsl", o.count(), "zje", o.total(), "xlYunfei", 0.0, "yfje", o.total()));
        });
        on("dingdanmanage/dingdan_update", r -> {
            Order o = myOrder(r, "yluseBm");
            String to = r.t("xldtZt");
            if (o == null) return fail(404, "订单不存在");
            if (!MOVES.getOrDefault(to, "").contains(o.xldtZt)) return fail(400, "当前订单状态不能进行此操作");
            if (to.equals("9")) store.orders.remove(o);
            o.xldtZt = to;
            if (to.equals("1")) o.xlzfSj = now();
            if (to.equals("2")) o.xlfhSj = now();
            if (to.equals("3")) o.xlshSj = now();
            return ok("msg", "操作成功");
        });
        on("dingdanmanage/wuliu_list", r -> {
            Order o = myOrder(r, "yluseBm");
            if (o == null) return fail(404, "订单不存在");
            if (o.xlfhSj == null) return fail(400, "订单尚未发货");
            List<Object> trace = new ArrayList<>();
            if (o.xlshSj != null) trace.add(m("time", o.xlshSj, "ftime", o.xlshSj, "context", "已签收，签收人：" + o.xlshPer));
            trace.add(m("time", o.xlfhSj, "ftime", o.xlfhSj, "context", "快件已从发货仓发出"));
            trace.add(m("time", o.xlzfSj, "ftime", o.xlzfSj, "context", "商家已接单，正在备货"));
            // The tracking trace is built from the order's own payment, shipping and receipt times
            // plus the shop's carrier name. No carrier is asked, and the tracking number is just
            // the order number with its XL prefix swapped for SF.
            return ok("data", m("xlwlgsMc", store.shop.get("carrier"),
                    "wuliuMsg", m("nu", "SF" + o.xlddBm.substring(2), "state", o.xlshSj != null ? "3" : "0", "data", trace)));
        });
        on("dingdanmanage/dingdan_tuihuo", r -> {
            Order o = myOrder(r, "yluseBm");
            if (o == null) return fail(404, "订单不存在");
            if (!"123".contains(o.xldtZt)) return fail(400, "该订单不能申请退货");
            if (o.drawback != null) return fail(400, "已提交过退货申请");
            if (r.t("xlremark").isEmpty()) return fail(400, "请选择退货原因");
            o.drawback = m("xltkBm", store.next(), "xltkZt", "1", "xlremark", r.t("xlremark"), "xltkSqsj", now(), "xltkWhsj", "",
                    "xltkMs", r.t("xltkMs"), "xltkJe", r.d("xltkJe"), "xltkLb", r.t("xltkLb"), "xltkSfsh", r.t("xltkSfsh"));
            o.xlddtkZt = "1";
            return ok("msg", "退货申请已提交");
        });
        on("dingdanmanage/dingdan_tuikuan_obj", r -> {
            Order o = myOrder(r, "yluseBm");
            return o == null ? fail(404, "订单不存在") : ok("data", o.drawback);
        });
        on("sppjmanage/sp_pingjia_insertArr", r -> {
            Order o = myOrder(r, "ceuseCjrbm");
            if (o == null) return fail(404, "订单不存在");
            if (!o.xldtZt.equals("3")) return fail(400, "该订单不能评价");
            JsonArray list = r.b.has("sppjList") ? r.b.getAsJsonArray("sppjList") : new JsonArray();
            if (list.size() == 0) return fail(400, "请填写评价");
            for (JsonElement e : list) {
                Req one = new Req();
                one.b = e.getAsJsonObject();
                Comment c = new Comment();
                c.id = store.next();
                c.user = o.user;
                c.order = o.xlddBm;
                c.code = one.i("xlspBm");
                c.type = one.t("xlremark");
                c.dj = String.valueOf(Math.max(1, Math.min(5, one.i("xlpjDj"))));
                c.nr = one.t("xlpjNr");
                c.anon = one.t("xlpjnmZt");
                c.time = now();
                for (String p : one.t("xlpjTp").split(",")) if (!p.isEmpty()) c.pics.add(p);
                store.comments.add(c);
            }
            o.xldtZt = "5";
            return ok("msg", "评价成功");
        });
        on("sppjmanage/sp_pingjia_object", r -> {
            Order o = store.order(r.t("xlddBm"));
            if (o == null) return fail(404, "订单不存在");
            return ok("data", store.comments.stream().filter(c -> o.xlddBm.equals(c.order)).map(c -> {
                Goods g = store.goods(c.type, c.code);
                return m("ceuseCjrbm", c.user, "xlspBm", c.code, "xlremark", c.type, "xlsptpLj", g == null ? "" : pic(g),
                        "xlpjDj", c.dj, "xlpjNr", c.nr, "xlpjnmZt", c.anon, "xlpjTp", c.pics);
            }).collect(Collectors.toList()));
        });

        // ---- 支付 (只生成参数，不付款) ----
        on("alpaymanage/signprams", r -> {
            Order o = store.order(r.t("ddBm"));
            if (o == null) return fail(404, "订单不存在");
            if (!o.xldtZt.equals("0")) return fail(400, "订单无需支付");
            if (Math.abs(r.d("ddzjg") - o.total()) > 0.005) return fail(400, "支付金额与订单不符");
            // The sign value is a hex hash of the order number, not a signature made with a
            // merchant key as Alipay's app payment uses. The order stays at status 0 until
            // dingdan_update moves it to 1.
            return ok("orderStr", "app_id=xili&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + o.xlddBm
                    + "\",\"total_amount\":\"" + String.format("%.2f", o.total()) + "\",\"subject\":\"喜礼订单\"}&sign=" + Integer.toHexString(o.xlddBm.hashCode()));
        });
        on("wxpaymanage/getOrderPre", r -> {
            Order o = store.order(r.t("ddBm"));
            if (o == null) return fail(404, "订单不存在");
            if (!o.xldtZt.equals("0")) return fail(400, "订单无需支付");
            if (Math.abs(r.d("ddzjg") - o.total()) > 0.005) return fail(400, "支付金额与订单不符");
            String nonce = Integer.toHexString(new Random().nextInt());
            // The prepay id, nonce and sign are made here from the order number and a random
            // number. WeChat Pay's order service is not called, so the order is still only marked
            // paid through dingdan_update.
            return ok("data", m("appid", "wxxili", "partnerid", "1900000109", "prepayid", "wx" + o.xlddBm, "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((o.xlddBm + nonce).hashCode())));
        });

        // ---- 教育 ----
        on("jiaoyumanage/list", r -> ok("data", page(store.articles.stream().filter(a -> a.lb == r.i("jyLbid")).collect(Collectors.toList()),
                r, a -> m("id", a.id, "name", a.name, "xljyCjsj", a.date))));
        on("jiaoyumanage/object", r -> {
            Article a = store.articles.stream().filter(x -> x.id == r.i("id")).findFirst().orElse(null);
            if (a == null) return fail(404, "文章不存在");
            Object video = a.media.isEmpty() ? null : m("classify", a.media, "thumbTplj", img("jy" + a.id),
                    "linkAddress", a.media.equals("1") ? img("jy" + a.id + "_v") : base + "media/jy" + a.id + ".mp4");
            return ok("data", m("name", a.name, "speaker", a.speaker, "xljyCjsj", a.date, "remark", a.remark, "content", a.content, "video", video));
        });
        on("jiaoyupjhfmanage/jypj_list", r -> {
            List<Discuss> list = store.discusses.stream().filter(d -> d.article == r.i("jyId")).collect(Collectors.toList());
            Collections.reverse(list);
            return ok("data", page(list, r, d -> {
                User u = store.user(d.user);
                return m("id", d.id, "content", d.content, "xlpjCjsj", d.time, "yluseBm", d.user, "yluseMc", u.yluseMc,
                        "yluseTplj", u.yluseTplj, "pjhfS", thread(d));
            }));
        });
        on("jiaoyupjhfmanage/jypj_add", r -> {
            int user = r.i("yluseBm");
            if (store.user(user) == null) return fail(401, "请先登录");
            if (store.articles.stream().noneMatch(a -> a.id == r.i("jyId"))) return fail(404, "文章不存在");
            if (r.t("content").isEmpty()) return fail(400, "评论内容不能为空");
            Discuss d = new Discuss();
            d.id = store.next();
            d.article = r.i("jyId");
            d.user = user;
            d.content = r.t("content");
            d.time = now();
            d.head = reply(d.id, user, 0, d.content).id;
            store.discusses.add(d);
            return ok("msg", "评论成功");
        });
        on("jiaoyupjhfmanage/jypjhf_add", r -> {
            int user = r.i("yluseBm");
            Reply target = store.replies.stream().filter(p -> p.id == r.i("pjhfId")).findFirst().orElse(null);
            if (store.user(user) == null) return fail(401, "请先登录");
            if (target == null) return fail(404, "评论不存在");
            if (r.t("replyContent").isEmpty()) return fail(400, "回复内容不能为空");
            reply(target.discuss, user, target.user, r.t("replyContent"));
            return ok("msg", "回复成功");
        });
        on("jiaoyupjhfmanage/replyList", r -> {
            Discuss d = store.discusses.stream().filter(x -> x.id == r.i("pjId")).findFirst().orElse(null);
            return d == null ? fail(404, "评论不存在") : ok("data", thread(d));
        });

        // ---- 活动 ----
        on("huodongmanage/list", r -> {
            Map<String, Object> data = page(store.events.stream().filter(e -> r.t("status").isEmpty()
                    || e.status.equals(r.t("status"))).collect(Collectors.toList()), r,
                    e -> m("id", e.id, "name", e.name, "xcTplj", img("hd" + e.id), "status", e.status));
            // 没有活动时不带 list: DiscoveryFragment 只在 list 缺失时显示各选项的"暂无"文字
            if (((List<?>) data.get("list")).isEmpty()) data.remove("list");
            return ok("data", data);
        });
        on("huodongmanage/object", r -> {
            Event e = store.events.stream().filter(x -> x.id.equals(r.t("id"))).findFirst().orElse(null);
            return e == null ? fail(404, "活动不存在") : ok("data", m("name", e.name, "startTime", e.start, "endTime", e.end,
                    "content", e.content, "hdspS", e.goods.stream().map(k -> row(store.goods(k))).collect(Collectors.toList())));
        });

        // ---- 浏览记录、心愿、意见反馈 ----
        on("tcspmanage/sp_history2", r -> {
            if (store.user(r.i("yluseBm")) == null) return fail(401, "请先登录");
            Map<String, List<Line>> days = new TreeMap<>(Comparator.reverseOrder());
            store.history.stream().filter(h -> h.user == r.i("yluseBm"))
                    .forEach(h -> days.computeIfAbsent(h.time.substring(0, 10), k -> new ArrayList<>()).add(0, h));
            return ok("data", days.values().stream().map(day -> m("xlckspCjsj", day.get(0).time,
                    "sptcmapS", day.stream().map(h -> row(store.goods(h.type, h.code))).collect(Collectors.toList()))).collect(Collectors.toList()));
        });
        on("xinyuanmanage/xinyuan_insert", r -> note(r, store.wishes, "xlxyNr", "心愿已提交"));
        on("yijianmanage/yijian_insert", r -> note(r, store.feedback, "xlyjNr", "感谢您的反馈"));
    }

    private Object note(Req r, List<Map<String, Object>> into, String key, String done) {
        if (store.user(r.i("yluseCjrbm")) == null) return fail(401, "请先登录");
        if (r.t(key).isEmpty()) return fail(400, "内容不能为空");
        into.add(m("user", r.i("yluseCjrbm"), "text", r.t(key), "time", now()));
        return ok("msg", done);
    }
}
