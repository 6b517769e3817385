// Part of the stand-in for the app's backend server: the in-memory state, seeds and test hooks.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Handlers run under {@code synchronized (state)}; tests that change it
 * from another thread should do the same. No HTTP request can set {@link User#vip}.
 */
public final class State {
    // ---- test hooks (Java only, never reachable over HTTP) ----
    /** The next storyboard generation submitted (13210) ends in status 11; reset when consumed. */
    public volatile boolean failNextStoryboard;
    /** The next merge submitted (13214) ends in status 12; reset when consumed. */
    public volatile boolean failNextMerge;
    /** Pause between streamed script chunks, in ms. */
    public volatile int streamDelayMs = 15;
    /** Polls (13219) a storyboard, merge or scene video needs before it finishes. */
    public volatile int stepsPerJob = 2;

    public String baseUrl = "http://127.0.0.1:8866";
    private long ids = 100000;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();      // sid -> userid
    public final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code
    public final Map<String, Integer> smsCount = new HashMap<>();     // phone -> codes sent
    public final Map<String, String> carrierTokens = new HashMap<>(); // carrier token -> phone it was answered for
    public final Map<String, Integer> deviceTrials = new HashMap<>(); // writing trials of callers without login
    public final Map<String, Script> scripts = new LinkedHashMap<>();
    public final Map<String, Asset> assets = new LinkedHashMap<>();
    public final Map<String, Scene> scenes = new LinkedHashMap<>();
    public final Map<String, Job> jobs = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();         // "{bucket}/{objectKey}" -> bytes
    public final List<Map<String, Object>> library = new ArrayList<>();
    public final List<Map<String, Object>> examples = new ArrayList<>();
    public final List<Map<String, Object>> comments = new ArrayList<>();

    public static final class User {
        public String userid, nickname = "", username = "", account = "", avatar = "", phone = "", wxname = "";
        public String authtype = "", authname = "", authpassword = "", authunionid = "";
        public int coins;
        /** Paid state: only Java code among the tests sets these. */
        public boolean vip;
        public String vipEndTime = "";
        public int writingTrialsUsed, usedVideoSeconds;
        public String sid = "";
        public long couponStart;
        public final List<Map<String, Object>> subscriptions = new ArrayList<>(); // 10407 rows
        public final List<Map<String, Object>> records = new ArrayList<>();       // 10093 rows, newest first
        public final List<Map<String, Object>> orders = new ArrayList<>();
        public final Set<String> favourites = new LinkedHashSet<>();              // library item ids
        public final List<Map<String, Object>> feedback = new ArrayList<>();      // "feedback" rows
    }

    public static final class Script {
        public String id, userid, text = "", style = "", ratio = "9:16", taskName = "", taskId, createTime, updateTime;
        /** 3 assets extracted, 4 storyboard ready, 8 merged, 11 storyboard failed, 12 merge failed. */
        public int status = 3;
        public String storyboardId = "", videoUrl = "", message = "";
        public boolean folderHidden;
        public final List<String> assetIds = new ArrayList<>();
        public final List<String> sceneIds = new ArrayList<>();
    }

    public static final class Asset {
        public String id, scriptId, name = "", alias = "", prompt = "", img = "", reason = "", createTime;
        public int type = 1, status = 1;
    }

    public static final class Scene {
        public String id, scriptId, desc = "", prompt = "", cover = "", video = "", originalVideo = "";
        public String bgMusicUrl = "", bgMusicName = "", bgMusicCoordinate = "";
        public int index, bgMusicVolume = 50, duration = 5, status = 1;
        public List<String> assetIds = new ArrayList<>();
        public final List<Map<String, Object>> history = new ArrayList<>();
    }

    /** A pending piece of work advanced one step per status poll. kind: storyboard | merge | video. */
    public static final class Job {
        public String id, kind, scriptId, sceneId = "";
        public int stepsLeft, status;
        public boolean fail, done;
        public String statusDesc = "";
    }

    synchronized String nextId() { return String.valueOf(++ids); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    User session(String userid, String sid) {
        if (sid == null || sid.isEmpty()) return null;
        String uid = sessions.get(sid);
        if (uid == null || (userid != null && !userid.isEmpty() && !userid.equals(uid))) return null;
        return users.get(uid);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** Test hook: make a user paid (VIP) or not. */
    public synchronized void setVip(String userid, boolean vip) {
        User u = users.get(userid);
        u.vip = vip;
        u.vipEndTime = vip ? "2099-12-31 23:59:59" : "";
    }

    /** Stores generated bytes under gen/ and returns their URL. */
    String gen(String name, byte[] data) {
        files.put("twd/gen/" + name, data);
        return baseUrl + "/oss/twd/gen/" + name;
    }

    String image(String prompt) { return gen("img-" + nextId() + ".png", Media.solidPng(64, 64, Media.colourOf(prompt))); }

    String video(int seconds) { return gen("video-" + nextId() + ".mp4", Media.placeholderMp4(seconds)); }

    /** A consumption record (10093); public as a test hook too. */
    public void addRecord(User u, String title, int points) {
        if (u == null) return;
        u.records.add(0, Json.map("id", nextId(), "title", title, "desc", title + "，消耗" + points + "积分", "amount", points, "type", "1", "createTime", now()));
    }

    /** Test hook: an active Alipay auto-renew contract (10407), as if the user had subscribed. */
    public synchronized void addSubscription(String userid, String productname, String price) {
        users.get(userid).subscriptions.add(Json.map("id", nextId(), "status", "1", "platformcode", "ALI", "productname", productname,
                "price", price, "outtradeno", "SO" + ids, "createtime", now()));
    }

    private boolean seeded;

    /** Seeds the catalogues; runs once, when the server knows its address. */
    synchronized void seed(String base) {
        baseUrl = base;
        if (seeded) return;
        seeded = true;
        files.put("twd/fonts/standin-sans.ttf", "stand-in font file".getBytes());
        files.put("twd/fonts/standin-round.ttf", "stand-in round font file".getBytes());
        gen("tutorial.mp4", Media.placeholderMp4(10));
        for (int k = 1; k <= 5; k++) gen("bgm-" + k + ".mp4", Media.placeholderMp4(20));
        String[][] lib = {
            {"1", "1", "古风", "林清羽,苏慕白,沈流云,顾长歌,叶知秋,白芷,楚怀瑾,江离"},
            {"1", "2", "现代", "陈默,许晴,周屿,唐糖,韩东,夏晚,陆川,宋佳"},
            {"1", "3", "奇幻", "赤焰龙王,月影精灵,机甲少女,雪原猎手,星辰法师,暗夜骑士,森林守卫,海妖"},
            {"2", "4", "室内", "书房,客厅,咖啡馆,教室,医院走廊,宫殿大殿,酒馆"},
            {"2", "5", "室外", "街道,森林,海边,雪山,废墟城市,校园操场,古镇石桥,沙漠"},
            {"2", "6", "奇幻", "浮空岛,魔法学院,地下城,星空神殿,妖界集市,龙巢,冰晶洞窟"},
            {"3", "7", "武器", "长剑,弓箭,短刀,法杖,长枪,手枪,盾牌"},
            {"3", "8", "日常", "手机,雨伞,怀表,信封,钥匙,背包,咖啡杯,笔记本"},
            {"3", "9", "法宝", "玉佩,令牌,宝珠,符咒,灯笼,铜镜"},
        };
        for (String[] g : lib) {
            String[] names = g[3].split(",");
            for (int k = 0; k < names.length; k++) {
                String id = nextId();
                library.add(Json.map("id", id, "name", names[k], "belongtype", Integer.parseInt(g[0]), "typeid", g[1], "typename", g[2],
                        "gender", g[0].equals("1") ? 1 + k % 2 : 0, "prompt", names[k] + "，" + g[2] + "风格",
                        "coverurl", gen("lib-" + id + ".png", Media.solidPng(64, 64, Media.colourOf(names[k])))));
            }
        }
        String[][] ex = {
            {"1", "重生之我在末世开超市,穿越成为宫廷画师,系统让我当学霸,雨夜咖啡馆的约定,替身王妃要逃跑,我的室友是龙王,重回高考那一年,最后一个守夜人,星际快递员,古镇里的猫,少年与剑,月光下的告白"},
            {"2", "长安夜雨,剑出江湖,青丘狐影,凤鸣九天,庭院深深,醉卧沙场,烟雨江南,将军令,采药女,画中仙,琴师,落梅"},
            {"3", "加班后的地铁,合租室友,总裁的秘密,外卖小哥逆袭,天台上的风,咖啡与猫,都市夜归人,面试,初恋重逢,楼下便利店,深夜电台,搬家"},
            {"4", "修仙从扫地开始,万界之门,龙脉觉醒,九霄雷劫,妖王归来,灵根测试,魔法学徒,星海神殿,剑道独尊,丹炉里的小妖,天命之子,荒古遗迹"},
        };
        for (String[] c : ex) {
            String[] titles = c[1].split(",");
            for (int k = 0; k < titles.length; k++) {
                String id = nextId();
                String script = titles[k] + "。" + "主角在一次意外中改变了命运，踏上了新的旅程。";
                int h = 80 + (k % 3) * 20;
                examples.add(Json.map("id", id, "typeid", c[0], "title", titles[k], "desc", script,
                        "coverUrl", gen("example-" + id + ".png", Media.solidPng(60, h, Media.colourOf(titles[k]))),
                        "videoUrl", gen("example-" + id + ".mp4", Media.placeholderMp4(15)),
                        "script", script, "style", "默认", "ratio", "9:16", "author", "示例作者" + (k + 1),
                        "likeCount", 100 + k * 37, "width", 60, "height", h));
            }
        }
        String[] texts = {"这软件太牛了，完全超出我的想象！", "写剧本从来没这么轻松过，脑洞大开", "生成速度很快，分镜也很清楚。",
            "角色形象很统一，做漫剧方便多了", "会员权益说明清楚，客服回复及时", "配音和字幕的设置很细致",
            "素材库内容丰富，找场景很方便", "适合新手，上手很快", "导出的视频效果不错", "希望以后能有更多风格", "界面简洁好用", "推荐给身边做短视频的朋友了"};
        for (int k = 0; k < texts.length; k++)
            comments.add(Json.map("id", k + 1, "userId", 1100000L + k * 7919, "nickname", "用户" + (1000 + k * 37),
                    "avatar", gen("avatar-" + k + ".png", Media.solidPng(48, 48, Media.colourOf("avatar" + k))),
                    "content", texts[k], "score", k % 4 == 3 ? 4 : 5, "flag", k % 3 == 2, "createTime", "2024-0" + (1 + k % 9) + "-1" + k % 10 + " 10:00:00"));
    }
}
