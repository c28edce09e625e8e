// Stand-in for the view tree's backend: JSON POSTs {"command":…} to /thbDaemon/CommandServlet, answering errorCode/message plus pojo fields.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.Store.*;

import java.text.SimpleDateFormat;
import java.util.*;

import static standin.StandInServer.m;
import static standin.Store.fmt;

class CommandServlet {
    static final String HOST = "http://api.shop.example:8001";

    static Object handle(String body) {
        JsonObject q;
        try {
            q = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return err("请求格式错误");
        }
        Store st = Store.get();
        String cmd = s(q, "command"), phone = s(q, "userName");
        User u = st.user(s(q, "personId"));
        if (u != null && q.has("token") && !u.token.equals(s(q, "token")))
            u = null;
        int index = Math.max(1, (int) ApiIndex.num(s(q, "pageIndex"))), size = Math.max(1, (int) ApiIndex.num(s(q, "maxResult")));
        if (s(q, "maxResult") == null) size = 15;
        switch (String.valueOf(cmd)) {
            case "sendMsg": {
                if (phone == null || !phone.matches("1\\d{10}")) return err("手机号格式不正确");
                boolean forget = "1".equals(s(q, "search"));
                if (forget == (st.phone(phone) == null)) return err(forget ? "该手机号未注册" : "该手机号已注册");
                st.newCode(phone);
                return ok("验证码已发送");
            }
            case "register": {
                String code = st.codes.get(String.valueOf(phone));
                if (phone == null || st.phone(phone) != null) return err("该手机号已注册");
                if (code == null || !code.equals(s(q, "authCode"))) return err("验证码错误");
                if (empty(s(q, "password"))) return err("密码不能为空");
                st.codes.remove(phone);
                u = st.register(phone, empty(s(q, "nickname")) ? phone : s(q, "nickname"), s(q, "password"), s(q, "userInvite"));
                return login(u, "注册成功");
            }
            case "login":
                u = st.phone(String.valueOf(phone));
                if (u == null || !u.pass.equals(s(q, "password"))) return err("手机号或密码错误");
                return login(u, "登录成功");
            case "retrievePwd": {
                u = st.phone(String.valueOf(phone));
                String code = st.codes.get(String.valueOf(phone));
                if (u == null) return err("该手机号未注册");
                if (code == null || !code.equals(s(q, "authCode"))) return err("验证码错误");
                st.codes.remove(phone);
                u.retrieveOk = true;
                return ok("验证成功");
            }
            case "retrievePwdLash":
                u = st.phone(String.valueOf(phone));
                if (u == null || !u.retrieveOk) return err("请先验证手机号");
                if (empty(s(q, "password"))) return err("密码不能为空");
                u.pass = s(q, "password");
                u.retrieveOk = false;
                return ok("密码已重置");
            case "startUp": {
                JsonObject up = st.seed.getAsJsonObject("update");
                boolean newer = ApiIndex.num(up.get("version").getAsString()) > ApiIndex.num(s(q, "version"));
                return m("errorCode", "0000", "message", newer ? "发现新版本" : "已是最新版本", "update", newer ? "1" : "0",
                        "title", up.get("title").getAsString(), "content", up.get("content").getAsString(), "download", up.get("download").getAsString());
            }
            case "cityList": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (City c : st.cities) l.add(m("areaId", c.id, "areaName", c.name.replaceAll("市$", ""), "letter", Store.letter(c.name, st.seed.getAsJsonObject("letters"))));
                l.sort(Comparator.comparing(x -> (String) x.get("letter")));
                return m("errorCode", "0000", "message", "获取成功", "cityList", l);
            }
            case "classifyList": {
                List<Object> l = new ArrayList<>();
                int g = 0;
                for (JsonElement e : st.seed.getAsJsonArray("groups")) {
                    g++;
                    List<Object> kids = new ArrayList<>();
                    int c = 0;
                    for (JsonElement t : e.getAsJsonObject().getAsJsonArray("catid"))
                        kids.add(m("id", String.valueOf(c++ == 0 ? g : g * 100 + c - 1), "name", t.getAsString()));
                    l.add(m("id", String.valueOf(g), "name", e.getAsJsonObject().get("title").getAsString(), "classList", kids));
                }
                return m("errorCode", "0000", "message", "获取成功", "classList", l);
            }
            case "changeCity": {
                List<Shop> l = filter(st, q, null);
                List<Object> hot = new ArrayList<>(), ads = new ArrayList<>();
                for (Shop x : Store.page(l, 1, Math.max(1, (int) ApiIndex.num(s(q, "findSize"))))) hot.add(seller(st, x, q));
                int k = 0;
                for (JsonElement e : st.seed.getAsJsonArray("ads"))
                    ads.add(m("adImage", HOST + "/Uploads/ad/" + ++k + ".png", "adUrl", HOST + "/ad/" + k + ".html"));
                return m("errorCode", "0000", "message", l.isEmpty() ? "该城市暂无商家" : "获取成功", "hotList", hot, "adList", ads);
            }
            case "merchantList":
            case "recommend":
            case "discountList": {
                String order = cmd.equals("recommend") ? "default" : cmd.equals("discountList") ? "discount" : s(q, "order");
                return sellers(st, filter(st, q, order), q, index, size, x -> seller(st, x, q));
            }
            case "merchantShow": {
                Shop x = st.byId.get(String.valueOf(s(q, "merchantId")));
                if (x == null) return err("商家不存在");
                User v = st.user(s(q, "personId"));
                st.visit(v, x);
                List<Object> shops = new ArrayList<>(), reviews = new ArrayList<>();
                for (Shop o : st.shopsIn(x.areaid))
                    if (o != x && shops.size() < 4) shops.add(m("merchantId", String.valueOf(o.id), "merchantName", o.name, "merchantImages", HOST + o.simg));
                for (int i = st.comments.size() - 1; i >= 0; i--) {
                    Comment c = st.comments.get(i);
                    if (c.shopid == x.id)
                        reviews.add(m("personName", c.anonymous ? "匿名用户" : st.user(String.valueOf(c.uid)).name, "evaluateTime", time(c.time),
                                "evaluateContent", c.content, "score", String.valueOf(c.score)));
                }
                Map<String, Object> r = seller(st, x, q);
                r.putAll(m("errorCode", "0000", "message", "获取成功", "merchantImages", HOST + x.simg + "," + HOST + x.goods.get(0).simg,
                        "merchantTel", x.phone, "collect", v == null ? "" : v.follows.contains(x.id) ? "1" : "0",
                        "lat", String.valueOf(x.lat), "log", String.valueOf(x.lng), "shopList", shops, "classList", reviews));
                return r;
            }
            case "expenditure": {
                if (u == null) return err("请先登录");
                if ("1602".equals(s(q, "hcoinsType"))) {
                    String e = st.take(u, s(q, "password"), s(q, "hcoinsMoney"), "alipay", s(q, "alipay"));
                    return e != null ? err(e) : m("errorCode", "0000", "message", "提现申请已提交", "money", fmt(u.money));
                }
                Shop x = st.byId.get(String.valueOf(s(q, "merchantId")));
                double amount = ApiIndex.num(s(q, "hcoinsMoney"));
                if (x == null) return err("商家不存在");
                if (amount <= 0) return err("金额不正确");
                return m("errorCode", "0000", "message", "消费已记录", "hcoinsId", String.valueOf(st.spend(u, x, amount).id));
            }
            case "feedback":
                if (empty(s(q, "content"))) return err("反馈意见不能为空");
                st.feedback.add(new LinkedHashMap<>(Map.of("contact", String.valueOf(s(q, "personTel")), "content", s(q, "content"),
                        "personId", String.valueOf(s(q, "personId")))));
                return ok("感谢您的反馈");
        }
        if (u == null) return m("errorCode", "1001", "message", "请先登录");
        switch (String.valueOf(cmd)) {
            case "saveFocus": {
                Shop x = st.byId.get(String.valueOf(s(q, "merchantId")));
                return x == null ? err("商家不存在") : ok(st.toggleFollow(u, x.id) ? "关注成功" : "已取消关注");
            }
            case "resetPwd":
                if (!u.pass.equals(s(q, "oldPassword"))) return err("原密码错误");
                if (empty(s(q, "password"))) return err("新密码不能为空");
                u.pass = s(q, "password");
                return ok("密码修改成功");
            case "setProtect":
                if (!u.protectKey.isEmpty()) return err("已设置密保");
                if (empty(s(q, "protectVal")) || empty(s(q, "password"))) return err("答案和密码不能为空");
                u.protectKey = String.valueOf(s(q, "protectKey"));
                u.protectVal = s(q, "protectVal");
                u.tradePass = s(q, "password");
                return ok("交易密码设置成功");
            case "tradersPassword":
                if (u.protectKey.isEmpty()) return err("请先设置密保");
                if (!u.protectKey.equals(s(q, "protectKey")) || !u.protectVal.equals(s(q, "protectVal"))) return err("密保答案错误");
                if (!u.tradePass.equals(s(q, "oldPassword"))) return err("原交易密码错误");
                if (empty(s(q, "password"))) return err("密码不能为空");
                u.tradePass = s(q, "password");
                return ok("交易密码修改成功");
            case "updPerson": {
                if (!empty(s(q, "nickname"))) u.name = s(q, "nickname");
                String sex = s(q, "personSex");
                if (sex != null) u.sex = sex.equals("1101") ? "1" : sex.equals("1102") ? "2" : sex.equals("0") ? "" : u.sex;
                if (s(q, "personBirthday") != null) u.birth = ApiIndex.date(s(q, "personBirthday"), u.birth);
                if (s(q, "personAddress") != null) u.address = s(q, "personAddress");
                if (!empty(s(q, "personImage"))) {
                    u.image = "/Uploads/user/" + u.id + "-" + st.next() + ".png";
                    st.uploads.put(u.image, Base64.getMimeDecoder().decode(s(q, "personImage")));
                }
                return m("errorCode", "0000", "message", "保存成功", "personImage", HOST + ApiIndex.simg(u));
            }
            case "saveEvaluate": {
                Spend p = null;
                for (Spend x : st.spends) if (String.valueOf(x.id).equals(s(q, "hcoinsId")) && x.uid == u.id) p = x;
                if (p == null) return err("消费记录不存在");
                if (p.evaluated) return err("您已经评价过了");
                Comment c = new Comment();
                c.id = st.next();
                c.uid = u.id;
                c.shopid = p.shopid;
                c.spendId = p.id;
                c.score = ApiIndex.num(s(q, "evaluateServe"));
                c.content = String.valueOf(s(q, "evaluateContent"));
                c.price = String.valueOf(s(q, "evaluateMoney"));
                c.time = Store.now();
                st.comments.add(c);
                p.evaluated = true;
                for (Msg x : st.msgs) if (x.id == p.msgid && x.state < 2) x.state = 2;
                return m("errorCode", "0000", "message", "评价成功", "rebateMoney", fmt(st.rebate(p)),
                        "merchantName", st.byId.get(String.valueOf(p.shopid)).name, "qrcodeUrl", HOST + qrImage(u));
            }
            case "findMoney": {
                double today = 0, all = 0;
                for (Rebate r : st.rebates)
                    if (r.uid == u.id) {
                        all += r.amount;
                        if (ApiIndex.within(r.time, 1)) today += r.amount;
                    }
                return m("errorCode", "0000", "message", "获取成功", "money", fmt(u.money), "todayLucre", fmt(today), "lucre", fmt(all));
            }
            case "focusList":
            case "myFootprint": {
                List<Integer> ids = new ArrayList<>(cmd.equals("focusList") ? u.follows : u.trace);
                if (cmd.equals("focusList")) Collections.reverse(ids);
                List<Shop> l = new ArrayList<>();
                for (Integer i : ids) l.add(st.byId.get(String.valueOf(i)));
                return sellers(st, l, q, index, size, x -> seller(st, x, q));
            }
            case "myConsume": {
                List<Spend> l = new ArrayList<>();
                for (Spend p : st.spends) if (p.uid == u.id && (!"1".equals(s(q, "tradeType")) || !p.evaluated)) l.add(0, p);
                return sellers(st, l, q, index, size, p -> {
                    Map<String, Object> r = seller(st, st.byId.get(String.valueOf(p.shopid)), q);
                    r.put("qrImage", HOST + StandInServer.qrPath(ApiIndex.HOST + "/Api/index/spend/id/" + p.id));
                    return r;
                });
            }
            case "myExtract": {
                List<Take> l = new ArrayList<>();
                for (Take t : st.takes) if (t.uid == u.id) l.add(0, t);
                List<Object> out = new ArrayList<>();
                for (Take t : Store.page(l, index, size)) out.add(m("money", fmt(t.amount), "time", time(t.time)));
                return m("errorCode", "0000", "message", "获取成功", "pageCount", String.valueOf(Store.pages(l.size(), size)), "classList", out);
            }
            case "myFriend": {
                List<User> one = st.friends(u);
                List<Object> out = new ArrayList<>();
                int two = 0;
                for (User f : one) two += st.friends(f).size();
                for (User f : Store.page(one, index, size)) {
                    List<Object> sub = new ArrayList<>();
                    for (User g : st.friends(f)) sub.add(m("personName", g.name, "personImage", HOST + ApiIndex.simg(g), "personTel", g.phone));
                    out.add(m("friendNum", String.valueOf(sub.size()), "personName", f.name, "personImage", HOST + ApiIndex.simg(f),
                            "personTel", f.phone, "resultTwo", sub));
                }
                return m("errorCode", "0000", "message", "获取成功", "pageCount", String.valueOf(Store.pages(one.size(), size)),
                        "allFriend", String.valueOf(one.size() + two), "oneFriend", String.valueOf(one.size()), "twoFriend", String.valueOf(two), "result", out);
            }
        }
        return err("未知命令");
    }

    interface Row<T> {
        Map<String, Object> of(T t);
    }

    static <T> Map<String, Object> sellers(Store st, List<T> l, JsonObject q, int index, int size, Row<T> row) {
        List<Object> out = new ArrayList<>();
        for (T t : Store.page(l, index, size)) out.add(row.of(t));
        return m("errorCode", "0000", "message", l.isEmpty() ? "暂无数据" : "获取成功", "pageCount", String.valueOf(Store.pages(l.size(), size)), "hotList", out);
    }

    static List<Shop> filter(Store st, JsonObject q, String order) {
        String area = !empty(s(q, "areaId")) ? s(q, "areaId") : s(q, "areaName");
        String cls = s(q, "classifyId"), search = s(q, "search");
        double di = ApiIndex.num(s(q, "distance"));
        boolean pos = ApiIndex.num(s(q, "lat")) != 0;
        List<Shop> l = new ArrayList<>();
        for (Shop x : st.shopsIn(area == null ? "" : area)) {
            if (!empty(cls) && !cls.equals(String.valueOf(x.group)) && !cls.equals(String.valueOf(x.cat))) continue;
            if (!empty(search) && !x.name.contains(search) && !x.address.contains(search)) continue;
            if (di > 0 && pos && dist(x, q) > di) continue;
            l.add(x);
        }
        Comparator<Shop> byDist = Comparator.comparingDouble(x -> pos ? dist(x, q) : x.id);
        if ("default".equals(order)) l.sort(Comparator.comparingDouble((Shop x) -> -score(st, x)).thenComparing(byDist));
        else if ("popularity".equals(order)) l.sort(Comparator.comparingInt((Shop x) -> -popularity(st, x)).thenComparing(byDist));
        else if ("averageCost".equals(order)) l.sort(Comparator.comparingDouble((Shop x) -> x.price).thenComparing(byDist));
        else if ("discount".equals(order)) l.sort(Comparator.comparingInt((Shop x) -> x.discount).thenComparing(byDist));
        else l.sort(byDist);
        return l;
    }

    static Map<String, Object> seller(Store st, Shop x, JsonObject q) {
        return m("merchantId", String.valueOf(x.id), "merchantName", x.name, "merchantAddress", x.address, "averageCost", fmt(x.price),
                "merchantImages", HOST + x.simg, "score", String.valueOf(score(st, x)),
                "distance", ApiIndex.num(s(q, "lat")) == 0 ? "" : String.valueOf(Math.round(dist(x, q))));
    }

    static double score(Store st, Shop x) {
        double sum = x.mark;
        int n = 1;
        for (Comment c : st.comments)
            if (c.shopid == x.id && c.score > 0) {
                sum += c.score;
                n++;
            }
        return Math.round(sum / n * 10) / 10.0;
    }

    static int popularity(Store st, Shop x) {
        int n = 0;
        for (User u : st.users) n += (u.follows.contains(x.id) ? 2 : 0) + (u.trace.contains(x.id) ? 1 : 0);
        for (Spend p : st.spends) if (p.shopid == x.id) n++;
        return n;
    }

    static double dist(Shop x, JsonObject q) {
        return Store.dist(ApiIndex.num(s(q, "lat")), ApiIndex.num(s(q, "log")), x.lat, x.lng);
    }

    static String qrImage(User u) {
        return StandInServer.qrPath(ApiIndex.INVITE + u.invite);
    }

    static Map<String, Object> login(User u, String message) {
        return m("errorCode", "0000", "message", message, "personId", String.valueOf(u.id), "personToken", u.token, "nikename", u.name,
                "personTel", u.phone, "personImage", HOST + ApiIndex.simg(u), "personSex", u.sex.equals("1") ? "1101" : u.sex.equals("2") ? "1102" : "0",
                "birthday", u.birth == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.birth * 1000)), "personAddress", u.address,
                "protect", u.protectKey.isEmpty() ? "0" : "1", "qrImage", HOST + qrImage(u), "qrInvite", u.invite, "qrAddress", ApiIndex.INVITE + u.invite);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
    }

    static String s(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> ok(String message) {
        return m("errorCode", "0000", "message", message);
    }

    static Map<String, Object> err(String message) {
        return m("errorCode", "1000", "message", message);
    }
}
