// Part of the stand-in for the app's backend server: accounts, "mine", VIP shop (always unpaid), config, legacy codes.
package standin.server;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import static standin.server.StandInServer.ok;

final class AccountApi {
    private AccountApi() {}

    private static final Random RANDOM = new Random();
    private static final String REVIEW_PHONE = "13800000000";
    static final int FREE_VIDEO_SECONDS = 60, VIP_VIDEO_SECONDS = 3000;

    static void register(Map<String, Function<Req, Object>> r) {
        r.put("ossConfig", q -> ok(Json.map("accessKeyId", "standin-access-key", "accessKeySecret", "standin-secret",
                "endPoint", q.st.baseUrl + "/oss", "bucketName", "twd", "rootDir", "app")));
        r.put("versionCheck", q -> ok(Json.map("valid", true, "latestVersion", Math.max(1, q.num("version", 1)), "forceUpdate", false, "downloadUrl", "")));
        r.put("serviceStatus", q -> ok(Json.map("serviceEnabled", false, "chatTweetDisabled", false, "enabled", true, "maxFileSize", 10485760,
                "channels", List.of(), "pcLink", q.st.baseUrl + "/pc", "equityPicUrl", q.st.gen("equity.png", Media.solidPng(120, 80, 0x8E7DFF)),
                "phone", "400-000-0000", "email", "service@example.com", "banCheckEnabled", true, "couponDisabled", false)));
        r.put("smsCode", AccountApi::smsCode);
        r.put("loginPhone", q -> {
            String phone = phone(q.str("phone"));
            // The review account's number needs no SMS code, as the app's login screen says. A carrier token that 10007
            // answered for this phone is the proof in place of the code, and is used up the same way.
            if (!phone.equals(REVIEW_PHONE) && !q.st.carrierTokens.remove(q.str("code"), phone)) checkCode(q, phone);
            State.User u = q.st.userByPhone(phone);
            if (u == null) {
                u = newUser(q.st);
                u.phone = phone;
                u.account = phone;
                u.nickname = u.username = "用户" + phone.substring(7);
            }
            return ok(userJson(q.st, login(q.st, u)));
        });
        r.put("loginThird", AccountApi::loginThird);
        r.put("10007", q -> {
            // No carrier stands behind the stand-in: only a token that is itself a phone number maps to one.
            String t = q.str("accesstoken");
            if (!t.matches("1\\d{10}")) throw new Fail(1, "无法获取本机号码");
            q.st.carrierTokens.put(t, t);
            return ok(Json.map("telephone", t));
        });
        r.put("bindPhone", q -> {
            State.User u = q.need();
            String phone = phone(q.str("phone"));
            State.User other = q.st.userByPhone(phone);
            if (other != null && other != u) throw new Fail(1, "该手机号已绑定其他账号");
            checkCode(q, phone);
            u.phone = phone;
            if (u.account.isEmpty()) u.account = phone;
            return ok(userJson(q.st, u));
        });
        r.put("userInfoSave", q -> {
            State.User u = q.need();
            if (q.body.containsKey("phone") && !q.str("phone").isEmpty()) {
                String phone = phone(q.str("phone"));
                State.User other = q.st.userByPhone(phone);
                if (other != null && other != u) throw new Fail(1, "该手机号已绑定其他账号");
                u.phone = phone;
            }
            if (q.body.containsKey("username")) u.username = q.str("username");
            if (q.body.containsKey("nickname")) u.nickname = q.str("nickname");
            if (q.body.containsKey("wxname")) u.wxname = q.str("wxname");
            return ok(userJson(q.st, u));
        });
        r.put("userInfo", q -> ok(userJson(q.st, q.need())));
        r.put("feedback", q -> {
            State.User u = q.need();
            if (q.str("content").trim().isEmpty()) throw new Fail(1, "请输入反馈内容");
            u.feedback.add(Json.map("type", q.str("type"), "content", q.str("content"), "createTime", State.now()));
            return ok(Json.map());
        });
        r.put("1185", q -> {
            if (q.user != null) q.st.sessions.remove(q.str("sid"));
            return ok(Json.map());
        });
        r.put("10005", q -> {
            State.User u = q.need();
            q.st.users.remove(u.userid);
            q.st.sessions.values().removeIf(u.userid::equals);
            for (State.Script s : new ArrayList<>(q.st.scripts.values())) if (u.userid.equals(s.userid)) ComicApi.deleteScript(q.st, s);
            return ok(Json.map());
        });
        r.put("banStatus", q -> Json.map("code", 0, "msg", "ok", "users",
                List.of(Json.map("userid", q.user == null ? q.str("userid") : q.user.userid, "status", "0"))));
        r.put("1180", q -> {
            State.User u = q.need();
            int quota = u.vip ? VIP_VIDEO_SECONDS : FREE_VIDEO_SECONDS, left = Math.max(0, quota - u.usedVideoSeconds);
            return ok(Json.map("able_remain_video_duration", String.valueOf(left),
                    "remainVipVideoDurationStr", (u.vip ? left : 0) + "秒", "remainOilVideoDurationStr", "0张",
                    "freeVideoDurationStr", (u.vip ? 0 : left) + "秒",
                    "resetTime", LocalDate.now().withDayOfMonth(1).plusMonths(1) + " 00:00:00"));
        });
        r.put("1132", q -> ok(Json.map("list", List.of())));
        r.put("10093", q -> {
            State.User u = q.need();
            String flag = q.str("flag");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : u.records) if (flag.isEmpty() || flag.equals(m.get("type"))) all.add(m);
            return ok(page(all, q.num("pageNum", 1), q.num("pageSize", 20)));
        });
        r.put("10502", q -> ok(Json.map("qrcode", q.st.gen("qr-" + Integer.toHexString(q.str("remark").hashCode()) + ".png",
                Media.patternPng(q.str("remark"))), "expirein", 7200)));
        r.put("13058", q -> {
            Map<String, Object> p = page(q.st.comments, q.num("currentPage", 1), q.num("pageSize", 10));
            double sum = 0;
            for (Map<String, Object> c : q.st.comments) sum += ((Number) c.get("score")).doubleValue();
            p.put("averageScore", Math.round(sum * 10 / q.st.comments.size()) / 10.0);
            return ok(p);
        });
        r.put("10201", q -> ok(products(q.str("producttype"))));
        r.put("10202", q -> {
            boolean reduce = q.str("scene").equals("reduce");
            List<Object> c = List.of(coupon(q, reduce ? "reduce" : "default", reduce ? "10" : "5", reduce ? "立减优惠" : "限时优惠"));
            return Json.map("code", 0, "msg", "ok", "coupo", c, "data", Json.map("coupo", c));
        });
        r.put("coupon", q -> Json.map("code", 0, "msg", "ok", "coupo", List.of(coupon(q, "default", "5", "限时优惠"))));
        r.put("1127", q -> {
            String no = order(q, q.str("productName"), q.str("fee"));
            return Json.map("code", 0, "msg", "ok", "out_trade_no", no, "data", Json.map("out_trade_no", no));
        });
        r.put("10404", q -> ok(Json.map("outtradeno", order(q, q.str("productid"), ""))));
        r.put("1128", q -> {
            // Billing stays unpaid: a known order is always waiting for payment.
            String no = q.str("out_trade_no");
            boolean known = false;
            if (q.user != null) for (Map<String, Object> o : q.user.orders) known |= no.equals(o.get("out_trade_no"));
            return Json.map("code", 0, "msg", "ok", "result", Json.map("orderStatus", known ? "WAIT_BUYER_PAY" : "TRADE_NOT_EXIST", "out_trade_no", no));
        });
        r.put("10407", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : q.need().subscriptions)
                if (q.str("platformcode").isEmpty() || q.str("platformcode").equals(s.get("platformcode"))) out.add(s);
            return ok(out);
        });
        r.put("10408", q -> {
            List<String> ids = List.of(q.str("ids").split(","));
            int n = 0;
            for (Map<String, Object> s : q.need().subscriptions)
                if (ids.contains(String.valueOf(s.get("id"))) && "1".equals(s.get("status"))) { s.put("status", "0"); n++; }
            if (n == 0) throw new Fail(1, "未找到可取消的自动续费");
            return ok(Json.map("cancelled", n));
        });
        // Legacy DataManager codes with no caller in the app: answered plainly and empty.
        r.put("1197", q -> ok(q.body.containsKey("appid") ? List.of() : Json.map()));
        for (String c : new String[]{"1233", "1184", "1210", "1187", "1202", "1203", "1206", "1088"}) r.put(c, q -> ok(List.of()));
        for (String c : new String[]{"1224", "1239", "1207"}) r.put(c, q -> ok(Json.map()));
        r.put("13007", q -> ok(Json.map("prefixUrl", q.st.baseUrl + "/oss/twd/", "record", List.of())));
        r.put("17113", q -> new Raw(q.st.baseUrl + "/oss/twd/app/"));
        r.put("13005", q -> ok(Json.map("serverPath", q.st.baseUrl + "/oss/twd/app/")));
    }

    static Map<String, Object> page(List<? extends Map<String, Object>> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return Json.map("records", new ArrayList<>(all.subList(from, to)), "total", all.size(), "current", page,
                "size", size, "pages", (all.size() + size - 1) / size);
    }

    private static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
        return p;
    }

    private static Object smsCode(Req q) {
        String phone = phone(q.str("phone"));
        int n = q.st.smsCount.merge(phone, 1, Integer::sum);
        if (n > 10) throw new Fail(1, "今日短信发送次数已达上限");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        q.st.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code); // the text message a phone would receive
        return ok(Json.map());
    }

    /** The code sent to the phone must come back with the request; it is used up once it matches. */
    private static void checkCode(Req q, String phone) {
        if (!q.str("code").equals(q.st.smsCodes.get(phone))) throw new Fail(1, "验证码不正确!");
        q.st.smsCodes.remove(phone);
    }

    private static Object loginThird(Req q) {
        String type = q.str("authtype"), union = q.str("authunionid"), name = q.str("authname");
        String key = union.isEmpty() ? name : union;
        if (type.isEmpty() || key.isEmpty()) throw new Fail(1, "登录参数错误");
        State.User u = null;
        for (State.User x : q.st.users.values())
            if (type.equals(x.authtype) && key.equals(x.authunionid.isEmpty() ? x.authname : x.authunionid)) u = x;
        if (u == null) {
            u = newUser(q.st);
            u.authtype = type;
            u.authunionid = union;
            u.authname = name;
            u.authpassword = q.str("authpassword");
            u.account = type + "_" + u.userid;
            u.nickname = u.username = q.str("name").isEmpty() ? "用户" + u.userid : q.str("name");
            u.avatar = q.str("photo");
            if (type.equals("weixin")) u.wxname = u.nickname;
        }
        return ok(userJson(q.st, login(q.st, u)));
    }

    private static State.User newUser(State st) {
        State.User u = new State.User();
        u.userid = st.nextId();
        st.users.put(u.userid, u);
        return u;
    }

    private static State.User login(State st, State.User u) {
        u.sid = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(u.sid, u.userid);
        return u;
    }

    static Map<String, Object> userJson(State st, State.User u) {
        return Json.map("userid", u.userid, "sid", u.sid, "nickname", u.nickname, "username", u.username, "account", u.account,
                "avatar", u.avatar, "phone", u.phone, "wxname", u.wxname, "authtype", u.authtype, "authname", u.authname,
                "authpassword", u.authpassword, "authunionid", u.authunionid, "coins", u.coins,
                "vipstatus", u.vip ? "1" : u.vipEndTime.isEmpty() ? "" : "0", "vipendtime", u.vipEndTime, "status", "0");
    }

    private static List<Object> products(String type) {
        List<Object> out = new ArrayList<>();
        Object[][] rows = type.equals("103")
                ? new Object[][]{{"fuel.small", "加油包·小", "9.9", "9.9", 100, 30, 0}, {"fuel.medium", "加油包·中", "29.9", "29.9", 400, 30, 0},
                    {"fuel.large", "加油包·大", "59.9", "59.9", 1000, 30, 0}}
                : new Object[][]{{"vip.month", "连续包月", "25", "15", 1, 30, 1}, {"vip.quarter", "季卡会员", "68", "68", 1, 90, 0},
                    {"vip.year", "年卡会员", "198", "198", 1, 365, 0}, {"vip.life", "永久会员", "298", "298", 1, 36500, 0}};
        for (Object[] p : rows)
            out.add(Json.map("productid", p[0], "productname", "standin." + p[0], "title", p[1], "realprice", p[2],
                    "firstpromoteprice", p[3], "quantity", p[4], "duration", p[5], "issubscribe", p[6], "producttype", type.isEmpty() ? "101" : type,
                    "desc", p[1] + "（" + p[5] + "天）"));
        return out;
    }

    private static Map<String, Object> coupon(Req q, String id, String price, String desc) {
        long now = System.currentTimeMillis() / 1000;
        long start = now;
        if (q.user != null) {
            if (q.user.couponStart == 0 || q.user.couponStart + 7200 < now) q.user.couponStart = now;
            start = q.user.couponStart;
        }
        String s = String.valueOf(start), e = String.valueOf(start + 7200);
        return Json.map("id", id, "coupoid", id, "price", price, "desc", desc, "start_time", s, "end_time", e, "starttime", s, "endtime", e);
    }

    private static String order(Req q, String product, String fee) {
        State.User u = q.need();
        String no = "SO" + System.currentTimeMillis() + q.st.nextId();
        u.orders.add(Json.map("out_trade_no", no, "product", product, "fee", fee, "status", "WAIT_BUYER_PAY", "createtime", State.now()));
        return no;
    }
}
