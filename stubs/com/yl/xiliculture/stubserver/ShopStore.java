package com.yl.xiliculture.stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory data of the replacement server (see ShopServer): the seed data of seed.json plus
 * everything the app creates while it runs (users, cart lines, orders, ...). Public, so tests can
 * seed and assert.
 */
public class ShopStore {

    /** 分类、送礼对象、节日/节气/庆典、学习类别: bm 编码, mc 名称, ms 描述, sub 子分类 */
    public static class Named { public int bm; public String mc, ms; public List<Named> sub = new ArrayList<>(); }

    public static class User { public int yluseBm; public String yluseSj, yluseMm, yluseMc, yluseTplj; }

    /** 商品 (type "sp") 或礼盒套餐 (type "lhtc"); cls 二级分类; dx/jr/jq/qd 送礼对象/节日/节气/庆典 */
    public static class Goods {
        public String type, name, desc, date;
        public int code, cls, stock, hot;
        public double price;
        public List<String> labels = new ArrayList<>();
        public List<Integer> dx = new ArrayList<>(), jr = new ArrayList<>(), jq = new ArrayList<>(), qd = new ArrayList<>();
        public String key() { return type + ":" + code; }
    }

    /** 购物车行、收藏、浏览记录共用: id, 用户, 商品 */
    public static class Line { public int id, user, code, qty; public String type, time; }

    public static class Address { public int xldzBm, user, xlpxhXh; public String xlshPer, xlshTel, xltxedDz, xlqxedBm; }

    /** 下单时的商品快照 */
    public static class Item { public String type, name, pic, desc; public int code, qty; public double price; }

    /** 订单状态 xldtZt: 0 待付款, 1 待发货, 2 已发货, 3 交易成功, 4 交易关闭, 5 已评价 */
    public static class Order {
        public String xlddBm, xldtZt = "0", xlddtkZt = "0", yluseCjsj, xlzfSj, xlfhSj, xlshSj, yluseBz,
                xlshPer, xlshTel, xlqxedBm, xltxedDz;
        public int user;
        public List<Item> items = new ArrayList<>();
        /** 退货申请: xltkZt 1 处理中/2 同意/3 拒绝, xlremark, xltkSqsj, xltkWhsj, ... */
        public Map<String, Object> drawback;
        public int count() { int n = 0; for (Item i : items) n += i.qty; return n; }
        public double total() { double t = 0; for (Item i : items) t += i.price * i.qty; return Math.round(t * 100) / 100.0; }
    }

    /** 商品评价 */
    public static class Comment {
        public int id, user, code; public String type, name, dj, nr, anon, time, order;
        public List<String> pics = new ArrayList<>();
    }

    public static class Article { public int id, lb; public String name, speaker, date, remark, media, content; }

    /** 文章讨论; head 是讨论串首节点 (Reply) 的编号 */
    public static class Discuss { public int id, article, user, head; public String content, time; }

    /** 讨论串的节点: 首节点 (to 0) 与回复 */
    public static class Reply { public int id, discuss, user, to; public String content, time; }

    public static class Event { public String id, name, status, start, end, content; public List<String> goods = new ArrayList<>(); }

    public static class Special { public int bm; public String mc; public List<String> goods = new ArrayList<>(); }

    public static class Banner { public String lb; public int bm; }

    public static class Word { public String mc; public int sum; }

    // ---- 种子数据 (seed.json) ----
    public Map<String, String> shop = new HashMap<>(), version = new HashMap<>(), regions = new HashMap<>(), pages = new HashMap<>();
    public List<Named> classes = new ArrayList<>(), gives = new ArrayList<>(), jieri = new ArrayList<>(),
            jieqi = new ArrayList<>(), qiangdian = new ArrayList<>(), study = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>(), packages = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Special> specials = new ArrayList<>();
    public List<Event> events = new ArrayList<>();
    public List<Word> hotwords = new ArrayList<>();

    // ---- 运行中产生的数据 ----
    public List<User> users = new ArrayList<>();
    /** 手机号 -> 最近发送的验证码 */
    public Map<String, String> codes = new HashMap<>();
    public List<Line> cart = new ArrayList<>(), collections = new ArrayList<>(), history = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Discuss> discusses = new ArrayList<>();
    public List<Reply> replies = new ArrayList<>();
    /** 心愿与意见反馈: {user, text, time} */
    public List<Map<String, Object>> wishes = new ArrayList<>(), feedback = new ArrayList<>();
    /** 上传的文件: 路径 -> 内容 */
    public Map<String, byte[]> files = new HashMap<>();
    private int seq = 1000;

    public static ShopStore load() {
        ShopStore s = new Gson().fromJson(new InputStreamReader(
                ShopStore.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), ShopStore.class);
        s.goods.addAll(s.packages);
        s.packages.clear();
        for (Comment c : s.comments) c.id = s.next();
        return s;
    }

    public synchronized int next() { return ++seq; }

    public Goods goods(String type, int code) {
        for (Goods g : goods) if (g.type.equals(type) && g.code == code) return g;
        return null;
    }

    public Goods goods(String key) {
        String[] p = key.split(":");
        return goods(p[0], Integer.parseInt(p[1]));
    }

    public User user(int id) {
        for (User u : users) if (u.yluseBm == id) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.yluseSj.equals(phone)) return u;
        return null;
    }

    public Order order(String no) {
        for (Order o : orders) if (o.xlddBm.equals(no)) return o;
        return null;
    }

    public Named named(List<Named> list, int bm) {
        for (Named n : list) if (n.bm == bm) return n;
        return null;
    }
}
