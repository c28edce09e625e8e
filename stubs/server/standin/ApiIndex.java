// Stand-in for the imgitem tree's backend: form POSTs to /Api/index/<name>, answering {"code","message","data"}.
package standin;

import com.google.gson.JsonElement;
import standin.Store.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import static standin.StandInServer.m;
import static standin.Store.fmt;

/**
 * Serves every named API call. handle takes the path split into segments, the form fields and the
 * uploaded files, then switches on the first segment, reading and changing the shared Store.
 * Replies are maps: ok gives code 200 with data, fail gives code 400 with only a message, and an
 * unknown name gives a 404 map. A few names instead return an HTML page or a QR image from
 * StandInServer, or null when their target is missing. The static helpers turn store records into
 * the string-valued maps the client reads, and they hold the shared parsing, paging, sorting,
 * distance and date-range rules. Numbers are read leniently, so a missing or malformed field
 * counts as 0.
 */
class ApiIndex {
    /**
     * HOST is put in front of shop images in the fuller replies and in front of the pay link.
     * zhucema appends a user id to INVITE to build the invite link.
     */
    static final String HOST = "http://203.0.113.10", INVITE = "http://203.0.113.10:8081/Api/index/zhuce?pid=";
    /**
     * Rows per page for every paged list, through Store.page.
     */
    static final int SIZE = 10;

    static Object handle(String[] path, Map<String, String> p, Map<String, byte[]> files) {
        Store st = Store.get();
        // Path segments after the name are read as key/value pairs, so the segments "shopinfo",
        // "id", "7" give p.id = 7. putIfAbsent lets a form field of the same name win over the
        // path.
        for (int i = 1; i + 1 < path.length; i += 2) p.putIfAbsent(path[i], path[i + 1]);
        String id = p.get("id");
        // A missing or non-numeric page reads as 0 and goes to Store.page unchanged.
        int page = (int) num(p.get("page"));
        // u is the caller found by id and may be null. Cases that take the caller from uid
        // overwrite it.
        User u = st.user(id);
        switch (path[0]) {
            case "yzm1":
                // The null test must come first because matches would throw on null. The pattern
                // needs 11 digits starting with 1: "13800000000" passes, "23800000000" fails.
                if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) return fail("手机号不正确");
                if (st.phone(p.get("phone")) != null) return fail("该手机号已注册");
                // The new code is returned in the reply data itself.
                return ok("验证码已发送", m("code", st.newCode(p.get("phone"))));
            case "yzm2":
                // String.valueOf turns a missing phone into the text "null", which is looked up
                // instead of throwing.
                if (st.phone(String.valueOf(p.get("phone"))) == null) return fail("该手机号未注册");
                return ok("验证码已发送", m("code", st.newCode(p.get("phone"))));
            case "register": {
                String phone = p.get("phone"), pass = p.get("password");
                // Registration fails on a missing phone, a missing or empty password, or a phone
                // already taken. The username falls back to the phone.
                if (phone == null || pass == null || pass.isEmpty() || st.phone(phone) != null) return fail("注册失败或已注册");
                u = st.register(phone, p.getOrDefault("username", phone), pass, p.get("pid"));
                // jpushid is replaced only when one is sent. login does the same.
                if (p.get("jpushid") != null) u.jpushid = p.get("jpushid");
                return ok("注册成功", user(u));
            }
            case "login":
                u = st.phone(String.valueOf(p.get("phone")));
                // equals(null) is false, so a missing password is rejected.
                if (u == null || !u.pass.equals(p.get("password"))) return fail("账号或密码错误");
                if (p.get("jpushid") != null) u.jpushid = p.get("jpushid");
                return ok("登录成功", user(u));
            case "forgetpass":
            case "forgetjypass":
                u = st.phone(String.valueOf(p.get("phone")));
                // forgetpass reads "password" and resets the login password. forgetjypass reads
                // "pass" and resets the trade password. Both give the same failure for an unknown
                // phone and for an empty new password.
                String np = p.get(path[0].equals("forgetpass") ? "password" : "pass");
                if (u == null || np == null || np.isEmpty()) return fail("该手机号未注册");
                if (path[0].equals("forgetpass")) u.pass = np;
                else u.tradePass = np;
                return ok("密码已重置", "");
            case "passedit":
            case "passjyedit": {
                // "pass" carries the old password and "password" the new one. The flag picks which
                // stored password is checked and replaced.
                boolean login = path[0].equals("passedit");
                if (u == null) return fail("用户不存在");
                if (!(login ? u.pass : u.tradePass).equals(p.get("pass"))) return fail("原密码错误");
                if (login) u.pass = p.get("password");
                else u.tradePass = p.get("password");
                return ok("修改成功", "");
            }
            case "getphone":
                return u == null ? fail("用户不存在") : ok("获取成功", m("phone", u.phone));
            case "checkpass":
                // The reply is "1" while no trade password is set and "0" once one exists.
                return u == null ? fail("用户不存在") : ok("获取成功", m("pass", u.tradePass.isEmpty() ? "1" : "0"));
            case "myuser": {
                if (u == null) return fail("用户不存在");
                // total adds every rebate to the user, while save adds only those not from
                // friends. Rebates of 2.00 (own) and 1.50 (friend) give total 3.50 and save 2.00.
                double save = 0, total = 0;
                for (Rebate r : st.rebates)
                    if (r.uid == u.id) {
                        total += r.amount;
                        if (!r.friend) save += r.amount;
                    }
                return ok("加载成功", m("username", u.name, "phone", u.phone, "money", fmt(u.money), "simg", simg(u),
                        "save", fmt(save), "total", fmt(total)));
            }
            case "userinfo":
                return u == null ? fail("用户不存在") : ok("加载成功", info(u));
            case "useredit":
                if (u == null) return fail("用户不存在");
                // An empty username is ignored. The other fields take any value sent, even an
                // empty one.
                if (p.get("username") != null && !p.get("username").isEmpty()) u.name = p.get("username");
                if (p.get("sex") != null) u.sex = p.get("sex");
                if (p.get("address") != null) u.address = p.get("address");
                // A birth text that cannot be parsed keeps the old value.
                if (p.get("birth") != null) u.birth = date(p.get("birth"), u.birth);
                if (files.get("simg") != null) {
                    // Each upload gets a new path, /Uploads/user/<id>-<next>.png. The bytes are
                    // kept in st.uploads under that path, and simg returns it from then on.
                    u.image = "/Uploads/user/" + u.id + "-" + st.next() + ".png";
                    st.uploads.put(u.image, files.get("simg"));
                }
                return ok("修改成功", info(u));
            case "editphone":
                if (u == null) return fail("用户不存在");
                // The new phone must be sent and must not be registered to anyone, the caller
                // included.
                if (p.get("phone") == null || st.phone(p.get("phone")) != null) return fail("该手机号已被使用");
                u.phone = p.get("phone");
                return ok("修改成功", "");
            case "startsave":
                if (u == null) return fail("用户不存在");
                // A missing coordinate reads as 0. nearuser skips users whose latitude and
                // longitude are both 0.
                u.lat = num(p.get("latitude"));
                u.lng = num(p.get("longitude"));
                return ok("保存成功", "");
            case "shopgroup": {
                List<Object> l = new ArrayList<>();
                // Groups are numbered from 1 in seed order. A group's first category reuses the
                // group id and later ones get g*100 + position. For group 2 with three categories
                // this gives "2", "201", "202", the ids shoplist then matches against s.group or
                // s.cat.
                int g = 0;
                for (JsonElement e : st.seed.getAsJsonArray("groups")) {
                    g++;
                    List<Object> cats = new ArrayList<>();
                    int c = 0;
                    for (JsonElement t : e.getAsJsonObject().getAsJsonArray("catid"))
                        cats.add(m("id", String.valueOf(c++ == 0 ? g : g * 100 + c - 1), "title", t.getAsString()));
                    l.add(m("id", String.valueOf(g), "title", e.getAsJsonObject().get("title").getAsString(), "catid", cats));
                }
                return ok("获取成功", l);
            }
            case "getcitys": {
                List<Object> l = new ArrayList<>();
                // Cities keep seed order, and names st.city cannot find are left out.
                for (JsonElement e : st.seed.getAsJsonArray("hotCities")) {
                    City c = st.city(e.getAsString());
                    if (c != null) l.add(m("cityid", c.id, "city", c.name));
                }
                return ok("获取成功", l);
            }
            case "index": {
                // id selects the shops here. ord "0" only sorts them by distance when a latitude
                // was sent.
                List<Shop> shops = sorted(st.shopsIn(id), p, "0");
                List<Object> banner = new ArrayList<>(), act = new ArrayList<>(), shop = new ArrayList<>();
                int k = 0;
                for (JsonElement e : st.seed.getAsJsonArray("banners"))
                    banner.add(m("id", String.valueOf(++k), "title", e.getAsString(), "simg", "/Uploads/banner/" + k + ".png"));
                k = 0;
                for (JsonElement e : st.seed.getAsJsonArray("activities")) {
                    // k is increased before use, so ids start at 1. Activity k links to sorted
                    // shop (k-1) mod count: with 3 shops, activity 4 links to the first shop. With
                    // no shops the link is "".
                    String img = "/Uploads/activity/" + ++k + ".png";
                    act.add(m("id", String.valueOf(k), "title", e.getAsString(), "simg", img, "img", img,
                            "shopid", shops.isEmpty() ? "" : String.valueOf(shops.get((k - 1) % shops.size()).id)));
                }
                // The home screen always shows the first page.
                for (Shop s : Store.page(shops, 1, SIZE)) shop.add(row(s, p, false));
                return ok("加载成功", m("banner", banner, "activity", act, "shop", shop));
            }
            case "shoplist": {
                // areaid takes precedence over cityid.
                String area = p.get("areaid") != null ? p.get("areaid") : p.get("cityid");
                String group = p.get("groupid"), key = p.get("keyword");
                double di = num(p.get("di"));
                List<Shop> l = new ArrayList<>();
                for (Shop s : st.shopsIn(area)) {
                    // An empty groupid means no filter. Otherwise a shop matches on either its
                    // group id or its category id.
                    if (group != null && !group.isEmpty() && !group.equals(String.valueOf(s.group)) && !group.equals(String.valueOf(s.cat))) continue;
                    // The keyword matches as a substring of the name or of ads.
                    if (key != null && !key.isEmpty() && !s.name.contains(key) && !s.ads.contains(key)) continue;
                    // The radius applies only when di > 0 and a latitude is sent. di is compared
                    // directly with Store.dist, the same value km formats as meters.
                    if (di > 0 && p.get("latitude") != null && distance(s, p) > di) continue;
                    l.add(s);
                }
                // Shops are filtered, then sorted by ord, then paged. An empty page, including any
                // page past the end, fails.
                l = Store.page(sorted(l, p, p.get("ord")), page, SIZE);
                if (l.isEmpty()) return fail("暂无数据");
                List<Object> out = new ArrayList<>();
                for (Shop s : l) out.add(row(s, p, false));
                return ok("加载成功", out);
            }
            case "shopinfo": {
                Shop s = st.byId.get(String.valueOf(id));
                if (s == null) return fail("商家不存在");
                User v = st.user(p.get("uid"));
                st.visit(v, s);
                int n = 0;
                // Counts every comment on the shop, whatever its score.
                for (Comment c : st.comments) if (c.shopid == s.id) n++;
                Map<String, Object> shop = row(s, p, true);
                // collection is "0" when the visitor follows the shop and "1" otherwise, including
                // when there is no visitor. The qrcode link is answered by shopcode.
                shop.putAll(m("address", s.address, "phone", s.phone, "latitude", String.valueOf(s.lat), "longitude", String.valueOf(s.lng),
                        "price", fmt(s.price), "mark", String.valueOf(s.mark), "collection", v != null && v.follows.contains(s.id) ? "0" : "1",
                        "comment", String.valueOf(n), "description", s.description, "qrcode", HOST + "/Api/index/shopcode/id/" + s.id));
                List<Object> goods = new ArrayList<>();
                for (Goods g : s.goods)
                    goods.add(m("id", String.valueOf(g.id), "count", String.valueOf(g.count), "name", g.name, "simg", g.simg,
                            "price", fmt(g.price), "isred", g.red ? "1" : "0"));
                List<Object> league = new ArrayList<>();
                // The league lists other shops in the same area whose comma-separated tags include
                // "3". "1,3" matches, "13" does not.
                for (Shop x : st.shopsIn(s.areaid)) if (x != s && Arrays.asList(x.tags.split(",")).contains("3")) league.add(row(x, p, false));
                return ok("加载成功", m("shop", shop, "goods", goods, "league", league));
            }
            case "goodsinfo": {
                // A goods id holds its shop id in all digits but the last: goods 73 belongs to
                // shop 7, through integer division. The goods must then match the full id inside
                // that shop.
                Shop s = st.byId.get(String.valueOf((int) num(id) / 10));
                Goods g = null;
                if (s != null) for (Goods x : s.goods) if (String.valueOf(x.id).equals(id)) g = x;
                if (g == null) return fail("商品不存在");
                List<Object> others = new ArrayList<>();
                for (Goods x : s.goods) if (x != g) others.add(m("id", String.valueOf(x.id), "name", x.name, "simg", x.simg));
                return ok("加载成功", m("goods", m("id", String.valueOf(g.id), "shopid", String.valueOf(s.id), "name", g.name, "simg", g.simg,
                        "starttime", String.valueOf(g.start), "stoptime", String.valueOf(g.stop), "price", fmt(g.price),
                        "trueprice", fmt(g.trueprice), "count", String.valueOf(g.count)), "goodslist", others));
            }
            case "collection_shop": {
                u = st.user(p.get("uid"));
                Shop s = st.byId.get(String.valueOf(p.get("bid")));
                if (u == null || s == null) return fail("收藏失败");
                // The reply text follows the boolean from toggleFollow: true gives the success
                // text, false the cancelled one.
                return ok(st.toggleFollow(u, s.id) ? "收藏成功" : "已取消收藏", "");
            }
            case "collection_list":
            case "trace_list": {
                u = st.user(p.get("uid"));
                if (u == null) return fail("暂无数据");
                // Follows are reversed before paging; trace keeps the order it is stored in.
                List<Integer> ids = new ArrayList<>(path[0].startsWith("c") ? u.follows : u.trace);
                if (path[0].startsWith("c")) Collections.reverse(ids);
                List<Object> out = new ArrayList<>();
                for (Integer i : Store.page(ids, page, SIZE)) out.add(row(st.byId.get(String.valueOf(i)), p, true));
                return out.isEmpty() ? fail("暂无数据") : ok("加载成功", out);
            }
            case "comment_list":
                return comments(st, p, page);
            case "comment": {
                u = st.user(p.get("uid"));
                Shop s = st.byId.get(String.valueOf(p.get("shopid")));
                if (u == null || s == null) return fail("评论失败");
                // orderid names one of the caller's own messages, and the spend is found through
                // that message's spendId.
                Msg msg = msg(st, u, p.get("orderid"));
                Spend sp = null;
                for (Spend x : st.spends) if (msg != null && x.id == msg.spendId) sp = x;
                // The duplicate key is the spend id, or else minus the orderid number. Order 15
                // with no spend gives -15, so a second comment on it gets 401. A missing orderid
                // gives key 0, which skips the duplicate check.
                int key = sp != null ? sp.id : -(int) num(p.get("orderid"));
                for (Comment c : st.comments)
                    if (key != 0 && c.uid == u.id && c.spendId == key) return m("code", "401", "message", "您已经评论过了！");
                Comment c = new Comment();
                c.id = st.next();
                c.uid = u.id;
                c.shopid = s.id;
                c.spendId = key;
                c.score = num(p.get("general"));
                c.service = num(p.get("service"));
                c.desc = num(p.get("desc"));
                // Only the exact value "2" makes the comment anonymous.
                c.anonymous = "2".equals(p.get("anonymous"));
                c.content = p.getOrDefault("content", "");
                c.time = Store.now();
                // Every uploaded file, whatever its field name, becomes a comment image.
                for (byte[] b : files.values()) {
                    String img = "/Uploads/comment/" + st.next() + ".png";
                    st.uploads.put(img, b);
                    c.imgs.add(img);
                }
                st.comments.add(c);
                // Commenting on a real spend marks it evaluated and hands it to st.rebate.
                if (sp != null) {
                    sp.evaluated = true;
                    st.rebate(sp);
                }
                // The state is only ever raised to 2, so a message already shared, at state 3,
                // stays at 3.
                if (msg != null && msg.state < 2) msg.state = 2;
                return ok("评论成功", "");
            }
            case "share": {
                Msg msg = null;
                // The message is found by id among all users' messages.
                for (Msg x : st.msgs) if (String.valueOf(x.id).equals(id)) msg = x;
                int win = 0;
                // Raising the state to 3 happens only once, so sharing the same message again pays
                // nothing.
                if (msg != null && msg.state < 3) {
                    msg.state = 3;
                    boolean first = true;
                    // first is settled before any spend is marked shared. Only a user with no
                    // shared spend yet wins: the first share of a 30.00 spend adds 30.00 to their
                    // money and replies data 1, and later shares reply 0.
                    for (Spend x : st.spends) if (x.uid == msg.uid && x.shared) first = false;
                    for (Spend x : st.spends)
                        if (x.id == msg.spendId) {
                            x.shared = true;
                            if (first) {
                                st.user(String.valueOf(x.uid)).money += x.amount;
                                win = 1;
                            }
                        }
                }
                return ok(win == 1 ? "恭喜中奖，本单免单" : "分享成功", win);
            }
            case "volume":
            case "coupons": {
                if (u == null) return fail("暂无数据");
                List<Object> out = new ArrayList<>();
                List<Voucher> mine = new ArrayList<>();
                for (Voucher v : st.vouchers) if (v.uid == u.id) mine.add(v);
                for (Voucher v : Store.page(mine, page, SIZE)) {
                    Shop s = st.byId.get(String.valueOf(v.shopid));
                    // An expired voucher, one whose expiry is before Store.now, is shown with
                    // state 3 whatever state it has stored.
                    out.add(m("id", String.valueOf(v.id), "name", s.name, "title", v.name, "sum", fmt(v.sum),
                            "expiretime", String.valueOf(v.expire), "state", v.expire < Store.now() ? 3 : v.state,
                            "address", s.address, "discount", String.valueOf(s.discount), "shopid", String.valueOf(s.id),
                            "shopname", s.name, "simg", s.simg));
                }
                return out.isEmpty() ? fail("暂无数据") : ok("加载成功", out);
            }
            case "spendlist": {
                if (u == null) return fail("用户不存在");
                double[] sum = new double[4];
                // The four sums are today, the last 7 days, this month and all time. One spend can
                // count in several of them.
                for (Spend s : st.spends) if (s.uid == u.id) for (int t = 1; t <= 4; t++) if (within(s.time, t)) sum[t - 1] += s.amount;
                return ok("加载成功", m("day", fmt(sum[0]), "week", fmt(sum[1]), "month", fmt(sum[2]), "total", fmt(sum[3])));
            }
            case "spendinfo": {
                if (u == null) return fail("用户不存在");
                List<Object> out = new ArrayList<>();
                List<Spend> l = new ArrayList<>();
                // type defaults to 4, meaning all time. add(0, …) lists the newest spends first,
                // assuming the store keeps them in time order.
                for (Spend s : st.spends) if (s.uid == u.id && within(s.time, (int) num(p.getOrDefault("type", "4")))) l.add(0, s);
                for (Spend s : Store.page(l, page, SIZE)) out.add(spend(st, s));
                return out.isEmpty() ? fail("暂无数据") : ok("加载成功", out);
            }
            case "spendfanli":
            case "friendfanli":
            case "takemingxi": {
                if (u == null) return fail("用户不存在");
                List<Map<String, Object>> all = new ArrayList<>();
                double sum = 0;
                // takemingxi lists withdrawals. The other two list rebates, split by the friend
                // flag.
                if (path[0].equals("takemingxi")) {
                    for (Take t : st.takes)
                        if (t.uid == u.id) {
                            sum += t.amount;
                            all.add(0, m("id", String.valueOf(t.id), "money", fmt(t.amount), "type", t.type, "account", t.account,
                                    "title", "提现", "addtime", String.valueOf(t.time)));
                        }
                } else {
                    boolean friend = path[0].equals("friendfanli");
                    for (Rebate r : st.rebates)
                        if (r.uid == u.id && r.friend == friend) {
                            sum += r.amount;
                            User f = st.user(String.valueOf(r.from));
                            all.add(0, m("money", fmt(r.amount), "addtime", String.valueOf(r.time), "username", f.name, "simg", simg(f),
                                    "title", friend ? "好友" + f.name + "消费返利" : "消费返利"));
                        }
                }
                // sum covers every entry, while list holds only the requested page.
                return ok("加载成功", m("sum", fmt(sum), "list", Store.page(all, page, SIZE)));
            }
            case "take": {
                // The caller comes from id and otherwise from uid.
                u = u != null ? u : st.user(p.get("uid"));
                if (u == null) return fail("用户不存在");
                // st.take returns an error text or null. type defaults to "1" and the account is
                // "".
                String err = st.take(u, p.get("pass"), p.get("price"), p.getOrDefault("type", "1"), "");
                return err != null ? fail(err) : ok("提现申请已提交", m("money", fmt(u.money)));
            }
            case "dixian": {
                Shop s = st.byId.get(String.valueOf(p.get("shopid")));
                if (u == null || s == null) return fail("商家或用户不存在");
                double amount = num(p.get("price"));
                // Having no trade password always fails. The amount must be above 0 and no more
                // than the balance: money 50 with price 60 fails.
                if (u.tradePass.isEmpty() || !u.tradePass.equals(p.get("pass"))) return fail("交易密码错误");
                if (amount <= 0 || amount > u.money) return fail("余额不足");
                u.money -= amount;
                // The balance is reduced before the spend is recorded.
                st.spend(u, s, amount);
                return ok("抵现成功", m("money", fmt(u.money)));
            }
            case "shoppay": {
                Shop s = st.byId.get(String.valueOf(id));
                return s == null ? fail("商家不存在") : ok("扫码成功", m("id", String.valueOf(s.id), "name", s.name));
            }
            case "shopcode":
                // The QR encodes payUrl, which shoppay answers. An unknown shop gives null.
                return st.byId.get(String.valueOf(id)) == null ? null : StandInServer.qr(payUrl(id));
            case "zhucema":
                // The invite QR carries the user id as pid, which zhuce displays.
                return u == null ? null : StandInServer.qr(INVITE + u.id);
            case "zhuce":
                // pid is used first, then id, then "".
                return StandInServer.page("注册", "邀请码：" + p.getOrDefault("pid", p.getOrDefault("id", "")));
            case "bannerweb": {
                // id is 1-based, and 0, missing or out of range gives null. With 3 banners, id 3
                // reads index 2.
                JsonElement b = st.seed.getAsJsonArray("banners").size() >= num(id) && num(id) >= 1
                        ? st.seed.getAsJsonArray("banners").get((int) num(id) - 1) : null;
                return b == null ? null : StandInServer.page(b.getAsString(), b.getAsString());
            }
            case "shopweb": {
                Shop s = st.byId.get(String.valueOf(id));
                return s == null ? null : StandInServer.page(s.name, s.description + "<br>" + s.address + "<br>" + s.phone);
            }
            case "mess": {
                List<Object> out = new ArrayList<>();
                List<Msg> l = new ArrayList<>();
                // Lists the caller's messages, newest first, optionally only one type. With no
                // caller the list is empty and the call fails.
                for (Msg x : st.msgs) if (u != null && x.uid == u.id && (p.get("type") == null || p.get("type").equals(String.valueOf(x.type)))) l.add(0, x);
                for (Msg x : Store.page(l, page, SIZE)) {
                    Shop s = st.byId.get(String.valueOf(x.shopid));
                    out.add(m("id", String.valueOf(x.id), "title", x.title, "addtime", String.valueOf(x.time), "type", String.valueOf(x.type),
                            "shopid", s == null ? "" : String.valueOf(s.id), "shopname", s == null ? "" : s.name,
                            "simg", s == null ? "" : HOST + s.simg, "state", String.valueOf(x.state), "description", x.description));
                }
                return out.isEmpty() ? fail("暂无消息") : ok("加载成功", out);
            }
            case "messinfo":
                // The lookup is not limited to the caller's messages.
                for (Msg x : st.msgs)
                    if (String.valueOf(x.id).equals(id))
                        return ok("加载成功", m("id", id, "title", x.title, "addtime", String.valueOf(x.time), "description", x.description));
                return fail("消息不存在");
            case "messdel": {
                // id may list several messages separated by commas. Matching messages are removed
                // whatever user they belong to, and the call fails only when nothing was removed.
                List<String> ids = Arrays.asList(String.valueOf(id).split(","));
                int before = st.msgs.size();
                st.msgs.removeIf(x -> ids.contains(String.valueOf(x.id)));
                return before == st.msgs.size() ? fail("删除失败") : ok("删除成功", "");
            }
            case "addmessage":
                if (p.get("content") == null || p.get("content").isEmpty()) return fail("内容不能为空");
                // The title field is stored as the contact.
                st.feedback.add(new LinkedHashMap<>(Map.of("contact", p.getOrDefault("title", ""), "content", p.get("content"))));
                return ok("提交成功", "");
            case "nearuser": {
                double lat = num(p.get("latitude")), lng = num(p.get("longitude"));
                List<User> l = new ArrayList<>();
                // Lists users within 5000 of the point, sorted nearest first and not paged. The
                // caller and users with no saved position are left out.
                for (User x : st.users) if (x != u && (x.lat != 0 || x.lng != 0) && Store.dist(lat, lng, x.lat, x.lng) <= 5000) l.add(x);
                l.sort(Comparator.comparingDouble(x -> Store.dist(lat, lng, x.lat, x.lng)));
                List<Object> out = new ArrayList<>();
                for (User x : l) out.add(m("id", String.valueOf(x.id), "username", x.name, "simg", simg(x), "distance", km(Store.dist(lat, lng, x.lat, x.lng))));
                return ok("加载成功", out);
            }
            case "friends_list": {
                if (u == null) return fail("用户不存在");
                List<Object> out = new ArrayList<>();
                int indirect = 0;
                // Direct friends each carry their own friends as the indirect list. indirect_num
                // adds up those list sizes, and only the direct list is paged.
                List<User> direct = st.friends(u);
                for (User f : direct) {
                    List<Object> ind = new ArrayList<>();
                    for (User g : st.friends(f)) ind.add(m("id", g.id, "simg", simg(g), "username", g.name, "addtime", g.addtime));
                    indirect += ind.size();
                    out.add(m("id", f.id, "simg", simg(f), "username", f.name, "phone", f.phone, "addtime", f.addtime,
                            "count", String.valueOf(ind.size()), "indirect", ind));
                }
                return ok("加载成功", m("user", m("id", u.id, "simg", simg(u), "username", u.name, "phone", u.phone),
                        "direct_num", String.valueOf(direct.size()), "indirect_num", String.valueOf(indirect),
                        "all_num", String.valueOf(direct.size() + indirect), "friend", Store.page(out, page, SIZE)));
            }
        }
        // Any name not handled above ends here with code 404 and no data.
        return m("code", "404", "message", "没有此接口");
    }

    /**
     * The link encoded in a shop's QR code. shoppay answers it with the shop's id and name.
     */
    static String payUrl(String shopid) {
        return HOST + "/Api/index/shoppay/id/" + shopid;
    }

    /**
     * The reply for register and login. It is the only one that carries the token and jpushid.
     */
    static Map<String, Object> user(User u) {
        return m("id", String.valueOf(u.id), "simg", simg(u), "phone", u.phone, "username", u.name, "token", u.token, "jpushid", u.jpushid);
    }

    static Map<String, Object> info(User u) {
        // An empty sex is sent as "1". birth goes out as its seconds value in text.
        return m("id", String.valueOf(u.id), "username", u.name, "phone", u.phone, "simg", simg(u), "sex", u.sex.isEmpty() ? "1" : u.sex,
                "birth", String.valueOf(u.birth), "address", u.address);
    }

    static String simg(User u) {
        // Without an upload, the image path is built from the user id.
        return u.image.isEmpty() ? "/Uploads/user/" + u.id + ".png" : u.image;
    }

    /**
     * distance is "" when no latitude is sent. full puts HOST in front of the image path.
     */
    static Map<String, Object> row(Shop s, Map<String, String> p, boolean full) {
        return m("id", String.valueOf(s.id), "name", s.name, "discount", String.valueOf(s.discount), "ads", s.ads,
                "distance", p.get("latitude") == null || p.get("latitude").isEmpty() ? "" : km(distance(s, p)), "tags", s.tags,
                "simg", full ? HOST + s.simg : s.simg, "groupid", String.valueOf(s.group));
    }

    static Map<String, Object> spend(Store st, Spend s) {
        // The spend's shop must exist; a missing one would fail when the row is built.
        Shop shop = st.byId.get(String.valueOf(s.shopid));
        return m("id", String.valueOf(s.id), "shopid", String.valueOf(shop.id), "name", shop.name, "simg", shop.simg,
                "price", fmt(s.amount), "rebate", fmt(s.rebate), "addtime", String.valueOf(s.time));
    }

    /**
     * Sorts each comment of the shop into one of the buckets whole, good, middle and bad, and
     * counts those with images separately. The counts always cover every comment, while the tag
     * only filters the listed rows. Newest comments come first.
     */
    static Object comments(Store st, Map<String, String> p, int page) {
        Shop s = st.byId.get(String.valueOf(p.get("shopid")));
        if (s == null) return fail("商家不存在");
        String[] titles = {"全部", "好评", "中评", "差评", "有图"};
        int[] n = new int[5];
        String tag = p.getOrDefault("tag", "");
        List<Object> out = new ArrayList<>();
        List<Comment> l = new ArrayList<>();
        for (Comment c : st.comments) {
            if (c.shopid != s.id) continue;
            // A score of 4 or more is good (1), 2 up to 4 is middle (2), and below 2 is bad (3).
            // So 4.5 gives 1, 3 gives 2, and a missing general, read as 0, gives 3.
            int k = c.score >= 4 ? 1 : c.score >= 2 ? 2 : 3;
            n[0]++;
            n[k]++;
            if (!c.imgs.isEmpty()) n[4]++;
            // && binds tighter than ||, so the image title matches only comments that have images.
            // An empty tag or the first title shows all of them.
            if (tag.isEmpty() || tag.equals(titles[0]) || tag.equals(titles[k]) || tag.equals(titles[4]) && !c.imgs.isEmpty()) l.add(0, c);
        }
        for (Comment c : Store.page(l, page, SIZE)) {
            User u = st.user(String.valueOf(c.uid));
            List<Object> imgs = new ArrayList<>();
            for (String i : c.imgs) imgs.add(m("img", i));
            out.add(m("id", String.valueOf(c.id), "username", c.anonymous ? "匿名用户" : u.name, "simg", simg(u), "addtime", String.valueOf(c.time),
                    "content", c.content, "general", String.valueOf(c.score), "img", imgs));
        }
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < titles.length; i++)
            tags.add(m("title", titles[i], "number", String.valueOf(n[i]), "tag", String.valueOf(tag.isEmpty() ? i == 0 : tag.equals(titles[i]))));
        return ok("加载成功", m("comment", out, "count", String.valueOf(n[0]), "tag", tags, "shop",
                m("id", String.valueOf(s.id), "simg", HOST + s.simg, "name", s.name, "address", s.address, "tags", s.tags,
                        "mark", String.valueOf(s.mark), "price", fmt(s.price))));
    }

    static Msg msg(Store st, User u, String id) {
        // Only a message owned by the given user matches, so another user's orderid finds nothing.
        for (Msg x : st.msgs) if (x.uid == u.id && String.valueOf(x.id).equals(id)) return x;
        return null;
    }

    /**
     * Works on a copy, so the caller's list is never reordered. ord "3" first keeps only shops
     * tagged "3". "1" sorts by mark and "2" by price, both highest first. Anything else sorts
     * nearest first when a latitude was sent and keeps the input order otherwise.
     */
    static List<Shop> sorted(List<Shop> l, Map<String, String> p, String ord) {
        List<Shop> out = new ArrayList<>(l);
        boolean pos = p.get("latitude") != null && !p.get("latitude").isEmpty();
        if ("3".equals(ord)) out.removeIf(s -> !Arrays.asList(s.tags.split(",")).contains("3"));
        if ("1".equals(ord)) out.sort((a, b) -> Double.compare(b.mark, a.mark));
        else if ("2".equals(ord)) out.sort((a, b) -> Double.compare(b.price, a.price));
        else if (pos) out.sort(Comparator.comparingDouble(s -> distance(s, p)));
        return out;
    }

    static double distance(Shop s, Map<String, String> p) {
        // A missing latitude or longitude counts as 0.
        return Store.dist(num(p.get("latitude")), num(p.get("longitude")), s.lat, s.lng);
    }

    static String km(double m) {
        // 850.4 gives "850m" and 1240 gives "1.2km". Locale.ROOT keeps the decimal point a dot.
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /**
     * t is in seconds. Type 1 starts at local midnight today, type 2 six days earlier for seven
     * calendar days, type 3 on the 1st of this month, and 4 or more has no limit. Type 0, from a
     * non-numeric value, behaves as today.
     */
    static boolean within(long t, int type) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (type == 2) c.add(Calendar.DAY_OF_MONTH, -6);
        if (type == 3) c.set(Calendar.DAY_OF_MONTH, 1);
        // Dividing by 1000 drops the milliseconds the Calendar keeps from the current time.
        return type >= 4 || t >= c.getTimeInMillis() / 1000;
    }

    static long date(String s, long old) {
        for (String f : new String[]{"yyyy-M-d", "yyyy年M月d日"})
            try {
                // The two patterns are tried in turn, and the result is in seconds in the default
                // time zone. "2000-1-5" gives the start of that day, and text that neither pattern
                // parses keeps old.
                return new SimpleDateFormat(f).parse(s).getTime() / 1000;
            } catch (ParseException ignored) {
            }
        return old;
    }

    static Map<String, Object> ok(String message, Object data) {
        // Codes are sent as text, not numbers.
        return m("code", "200", "message", message, "data", data);
    }

    static Map<String, Object> fail(String message) {
        return m("code", "400", "message", message);
    }

    static double num(String s) {
        try {
            // Catching RuntimeException covers both null and malformed text: "12.5" gives 12.5,
            // while "" or null gives 0.
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
