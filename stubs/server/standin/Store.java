// Stand-in backend: the one in-memory store behind the Api/index and CommandServlet stand-ins.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class Store {
    public static class User {
        public int id, pid;
        public String phone, name, pass, tradePass = "", protectKey = "", protectVal = "", sex = "", address = "",
                image = "", token, jpushid = "", invite;
        public double money, lat, lng;
        public long birth, addtime;
        public boolean retrieveOk;
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final List<Integer> trace = new ArrayList<>();
    }

    public static class City {
        public String id, name;
        public final List<String[]> areas = new ArrayList<>();
    }

    public static class Shop {
        public int id, group, cat, discount;
        public String name, cityid, areaid, tags, ads, address, phone, description, simg;
        public double price, mark, lat, lng;
        public final List<Goods> goods = new ArrayList<>();
    }

    public static class Goods {
        public int id, shopid, count;
        public String name, simg;
        public double price, trueprice;
        public long start, stop;
        public boolean red;
    }

    public static class Spend {
        public int id, uid, shopid, msgid;
        public double amount, rebate;
        public long time;
        public boolean evaluated, shared;
    }

    public static class Comment {
        public int id, uid, shopid, spendId;
        public String content = "", price = "";
        public double score, service, desc;
        public boolean anonymous;
        public long time;
        public final List<String> imgs = new ArrayList<>();
    }

    public static class Msg {
        public int id, uid, type, shopid, spendId, state;
        public String title, description;
        public long time;
    }

    public static class Take {
        public int id, uid;
        public double amount;
        public String type, account;
        public long time;
    }

    public static class Rebate {
        public int uid, from;
        public double amount;
        public long time;
        public boolean friend;
    }

    public static class Voucher {
        public int id, uid, shopid;
        public String name;
        public double sum;
        public long expire;
        public int state = 1;
    }

    private static Store store;
    public final JsonObject seed;
    public final List<City> cities = new ArrayList<>();
    public final List<Shop> shops = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Spend> spends = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Msg> msgs = new ArrayList<>();
    public final List<Take> takes = new ArrayList<>();
    public final List<Rebate> rebates = new ArrayList<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final Map<String, Shop> byId = new HashMap<>();
    private int seq = 1000;

    public static synchronized Store get() {
        if (store == null) store = new Store();
        return store;
    }

    public static User userByPhone(String phone) {
        synchronized (get()) {
            for (User u : get().users) if (u.phone.equals(phone)) return u;
            return null;
        }
    }

    private Store() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/res/raw/cities")),
                    StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                City c = new City();
                c.id = o.get("cityid").getAsString();
                c.name = o.get("city").getAsString();
                for (JsonElement a : o.getAsJsonArray("areas"))
                    c.areas.add(new String[]{a.getAsJsonObject().get("areaid").getAsString(), a.getAsJsonObject().get("area").getAsString()});
                cities.add(c);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonArray tpl = seed.getAsJsonArray("shops"), goods = seed.getAsJsonArray("goods");
        JsonObject centres = seed.getAsJsonObject("centres");
        int n = 0;
        for (City c : cities)
            for (String[] a : c.areas) {
                JsonArray ce = centres.getAsJsonArray(a[0]);
                double clat = ce != null ? ce.get(0).getAsDouble() : 30 + n * 0.1, clng = ce != null ? ce.get(1).getAsDouble() : 110 + n * 0.1;
                for (int k = 0; k < tpl.size(); k++) {
                    JsonObject t = tpl.get(k).getAsJsonObject();
                    Shop s = new Shop();
                    s.id = ++n;
                    s.name = t.get("name").getAsString() + "(" + a[1] + "店)";
                    s.group = t.get("g").getAsInt();
                    s.cat = s.group * 100 + t.get("c").getAsInt();
                    s.tags = t.get("tags").getAsString();
                    s.discount = t.get("discount").getAsInt();
                    s.price = t.get("price").getAsDouble();
                    s.mark = t.get("mark").getAsDouble();
                    s.cityid = c.id;
                    s.areaid = a[0];
                    s.lat = clat + 0.0015 * (k % 3 - 1) * (k + 1);
                    s.lng = clng + 0.002 * (k - 3) - 0.0005;
                    s.address = c.name + a[1] + "人民路" + (k * 12 + 8) + "号";
                    s.phone = "028-8" + String.format("%07d", s.id * 131);
                    s.ads = s.discount / 10.0 + "折优惠，人均" + (int) s.price + "元";
                    s.description = s.name + "，" + s.ads + "。";
                    s.simg = "/Uploads/shop/" + s.id + ".png";
                    for (int g = 0; g < goods.size(); g++) {
                        Goods gd = new Goods();
                        gd.id = s.id * 10 + g;
                        gd.shopid = s.id;
                        gd.name = goods.get(g).getAsString();
                        gd.trueprice = s.price * (g + 1);
                        gd.price = Math.round(gd.trueprice * s.discount) / 100.0;
                        gd.count = 50 + g * 20;
                        gd.red = g == 0;
                        gd.simg = "/Uploads/goods/" + gd.id + ".png";
                        gd.start = 1700000000L;
                        gd.stop = 1900000000L;
                        s.goods.add(gd);
                    }
                    shops.add(s);
                    byId.put(String.valueOf(s.id), s);
                }
            }
    }

    synchronized int next() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User user(String id) {
        if (id == null) return null;
        for (User u : users) if (String.valueOf(u.id).equals(id) || id.equals(u.token)) return u;
        return null;
    }

    User phone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    String newCode(String phone) {
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    public synchronized User register(String phone, String name, String pass, String inviter) {
        User u = new User();
        u.id = users.size() + 1;
        u.phone = phone;
        u.name = name;
        u.pass = pass;
        u.invite = String.valueOf(u.id);
        u.token = UUID.randomUUID().toString().replace("-", "");
        User p = null;
        for (User x : users) if (x.invite.equals(inviter)) p = x;
        u.pid = p == null ? 0 : p.id;
        u.money = seed.get("bonus").getAsDouble();
        u.addtime = now();
        users.add(u);
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Msg m = msg(u.id, o.get("type").getAsInt(), o.get("title").getAsString(), o.get("description").getAsString());
            if (o.has("shop")) m.shopid = shops.get(o.get("shop").getAsInt()).id;
        }
        int k = 0;
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject o = e.getAsJsonObject();
            Voucher v = new Voucher();
            v.id = next();
            v.uid = u.id;
            v.shopid = shops.get(k++ * 8 % shops.size()).id;
            v.name = o.get("name").getAsString();
            v.sum = o.get("sum").getAsDouble();
            v.expire = now() + 86400L * o.get("days").getAsInt();
            vouchers.add(v);
        }
        return u;
    }

    Msg msg(int uid, int type, String title, String description) {
        Msg m = new Msg();
        m.id = next();
        m.uid = uid;
        m.type = type;
        m.title = title;
        m.description = description;
        m.time = now();
        msgs.add(m);
        return m;
    }

    Spend spend(User u, Shop s, double amount) {
        Spend p = new Spend();
        p.id = next();
        p.uid = u.id;
        p.shopid = s.id;
        p.amount = amount;
        p.time = now();
        spends.add(p);
        Msg m = msg(u.id, 3, "您在" + s.name + "消费" + fmt(amount) + "元", "消费金额" + fmt(amount) + "元，评论后可获得返利。");
        m.shopid = s.id;
        m.spendId = p.id;
        m.state = 1;
        p.msgid = m.id;
        return p;
    }

    double rebate(Spend p) {
        if (p.rebate > 0) return p.rebate;
        Shop s = byId.get(String.valueOf(p.shopid));
        p.rebate = Math.max(0.01, Math.round(p.amount * (100 - s.discount)) / 100.0);
        credit(user(String.valueOf(p.uid)), p.uid, p.rebate, false);
        User u = user(String.valueOf(p.uid));
        if (u.pid > 0) credit(user(String.valueOf(u.pid)), u.id, Math.round(p.rebate * 10) / 100.0, true);
        return p.rebate;
    }

    private void credit(User u, int from, double amount, boolean friend) {
        Rebate r = new Rebate();
        r.uid = u.id;
        r.from = from;
        r.amount = amount;
        r.time = now();
        r.friend = friend;
        u.money += amount;
        rebates.add(r);
    }

    String take(User u, String pass, String money, String type, String account) {
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException | NullPointerException e) {
            return "金额不正确";
        }
        if (u.tradePass.isEmpty()) return "请先设置交易密码";
        if (!u.tradePass.equals(pass)) return "交易密码错误";
        if (amount <= 0 || amount > u.money) return "余额不足";
        u.money -= amount;
        Take t = new Take();
        t.id = next();
        t.uid = u.id;
        t.amount = amount;
        t.type = type;
        t.account = account;
        t.time = now();
        takes.add(t);
        return null;
    }

    boolean toggleFollow(User u, int shopid) {
        if (u.follows.remove(shopid)) return false;
        u.follows.add(shopid);
        return true;
    }

    void visit(User u, Shop s) {
        if (u == null) return;
        u.trace.remove((Integer) s.id);
        u.trace.add(0, s.id);
    }

    List<User> friends(User u) {
        List<User> l = new ArrayList<>();
        for (User x : users) if (x.pid == u.id) l.add(x);
        return l;
    }

    City city(String id) {
        for (City c : cities) if (c.id.equals(id) || c.name.equals(id)) return c;
        return null;
    }

    String areaName(String areaid) {
        for (City c : cities) for (String[] a : c.areas) if (a[0].equals(areaid)) return a[1];
        return "";
    }

    List<Shop> shopsIn(String areaOrCity) {
        List<Shop> l = new ArrayList<>();
        for (Shop s : shops)
            if (areaOrCity == null || areaOrCity.isEmpty() || s.areaid.equals(areaOrCity) || s.cityid.equals(areaOrCity)
                    || areaName(s.areaid).equals(areaOrCity) || city(s.cityid).name.replaceAll("市$", "").equals(areaOrCity.replaceAll("市$", ""))) l.add(s);
        return l;
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static String letter(String name, JsonObject over) {
        if (over.has(name)) return over.get(name).getAsString();
        byte[] b = name.substring(0, 1).getBytes(Charset.forName("GB2312"));
        if (b.length < 2) return name.substring(0, 1).toUpperCase();
        int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
        int[] bounds = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896, 50371, 50614,
                50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
        for (int i = bounds.length - 2; i >= 0; i--) if (code >= bounds[i]) return "ABCDEFGHJKLMNOPQRSTWXYZ".substring(i, i + 1);
        return "#";
    }

    static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int pages(int n, int size) {
        return Math.max(1, (n + size - 1) / size);
    }
}
