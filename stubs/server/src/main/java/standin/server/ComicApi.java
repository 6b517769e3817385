// Part of the stand-in for the app's backend server: AI script, assets, storyboards, videos, works, libraries, examples, background music.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.StandInServer.ok;

final class ComicApi {
    private ComicApi() {}

    static final String[] NAMES = {"林舟", "苏晚", "陈默", "顾言", "沈青", "叶宁", "许诺", "江辰", "白露", "秦川", "唐糖", "陆远"};
    static final String[] PLACES = {"街角咖啡馆", "旧公寓", "学校天台", "雨夜街道", "城郊仓库", "医院走廊", "古镇石桥", "森林小屋"};
    static final String[] PROPS = {"怀表", "钥匙", "信封", "手机", "雨伞", "地图", "玉佩", "长剑", "笔记本", "戒指", "令牌", "药瓶", "灯笼", "背包", "铜镜"};
    static final String[] EXTRA_PLACES = {"客厅", "卧室", "办公室", "教室", "学校", "医院", "超市", "避难所", "宫殿", "山洞", "森林", "废墟", "街道", "咖啡馆", "酒馆", "书房", "海边", "雪山", "实验室"};
    static final Pattern SPEAKER = Pattern.compile("(?m)^\\s*([\\u4e00-\\u9fa5A-Za-z]{1,6})[：:]");
    /** Scene or chapter headings; group 1 is the kind, group 2 the place when the kind is 场 or 幕. */
    static final Pattern HEADING = Pattern.compile("^\\s*第[0-9一二三四五六七八九十百]+([场幕章节回])\\s*[：:]?\\s*(\\S*)");
    static final Set<String> NOT_NAMES = Set.of("风格", "梗概", "旁白", "场景", "时间", "地点", "标题", "人物", "备注", "道具", "内容", "剧情", "简介");

    static void register(Map<String, Function<Req, Object>> r) {
        r.put("13220", ComicApi::extractDocument);
        r.put("13201", ComicApi::createScript);
        r.put("13210", q -> {
            State.Script s = script(q, q.str("scriptId"));
            State.Job j = job(q.st, "storyboard", s, null);
            j.status = 2;
            j.statusDesc = "分镜生成中";
            j.fail = q.st.failNextStoryboard;
            q.st.failNextStoryboard = false;
            s.storyboardId = j.id;
            return ok(Json.map("storyboardId", j.id, "scriptId", s.id, "status", 2));
        });
        r.put("13211", q -> {
            State.Script s = script(q, q.str("scriptId").isEmpty() ? scriptOfStoryboard(q.st, q.str("storyboardId")) : q.str("scriptId"));
            List<Object> list = new ArrayList<>();
            for (String id : s.sceneIds) list.add(sceneJson(q.st, q.st.scenes.get(id)));
            Map<String, Object> d = scriptStatus(q.st, s);
            d.put("script", s.text);
            d.put("style", s.style);
            d.put("ratio", s.ratio);
            d.put("list", list);
            return ok(d);
        });
        r.put("13214", q -> {
            State.Script s = script(q, q.str("scriptId"));
            if (s.sceneIds.isEmpty()) throw new Fail(1, "请先生成分镜");
            State.Job j = job(q.st, "merge", s, null);
            j.status = 7;
            j.statusDesc = "视频合成中";
            j.fail = q.st.failNextMerge;
            q.st.failNextMerge = false;
            return ok(Json.map("taskId", j.id, "scriptId", s.id, "status", 7));
        });
        r.put("13219", ComicApi::status);
        r.put("13221", q -> {
            int points = (q.num("wordCount", 0) + 99) / 100 + 2 * q.num("imageCount", 0) + 10 * q.num("videoCount", 0)
                    + 3 * q.num("refImageCount", 0) + 2 * q.num("videoDurationCount", 0);
            return ok(Json.map("totalPoints", Math.max(1, points)));
        });
        r.put("13205", q -> {
            State.Script s = script(q, q.str("scriptId"));
            if (q.str("assetName").isBlank()) throw new Fail(1, "名称不能为空");
            State.Asset a = addAsset(q.st, s, q.num("assetType", 1), q.str("assetName"), q.str("assetAlias"), q.str("assetPrompt"));
            if (!q.str("affirmAssetImg").isEmpty()) { a.img = q.str("affirmAssetImg"); a.status = 3; }
            return ok(assetJson(a));
        });
        r.put("13202", q -> {
            State.Asset a = asset(q);
            if (q.body.containsKey("assetName")) a.name = q.str("assetName");
            if (q.body.containsKey("assetAlias")) a.alias = q.str("assetAlias");
            if (q.body.containsKey("assetPrompt")) a.prompt = q.str("assetPrompt");
            return ok(assetJson(a));
        });
        r.put("13204", q -> {
            State.Asset a = asset(q);
            if (q.str("imgUrl").isEmpty()) throw new Fail(1, "图片地址为空");
            a.img = q.str("imgUrl");
            a.status = 3;
            a.reason = "";
            return ok(assetJson(a));
        });
        r.put("13203", q -> { State.Asset a = asset(q); return image(q, q.str("prompt").isEmpty() ? a.prompt + a.name : q.str("prompt"), a.id); });
        r.put("13222", q -> { State.Asset a = asset(q); return image(q, q.str("prompt") + q.list("refImageUrls"), a.id); });
        r.put("13224", q -> { script(q, q.str("scriptId")); return image(q, q.str("prompt") + q.str("assetType") + q.list("refImageUrls"), ""); });
        r.put("13206", q -> {
            State.Asset a = asset(q);
            q.st.assets.remove(a.id);
            State.Script s = q.st.scripts.get(a.scriptId);
            if (s != null) s.assetIds.remove(a.id);
            for (State.Scene c : q.st.scenes.values()) c.assetIds.remove(a.id);
            return ok(Json.map());
        });
        r.put("13209", q -> ok(assetGroups(q.st, script(q, q.str("scriptId")), q.str("assetType"), 0)));
        r.put("13232", q -> ok(assetGroups(q.st, script(q, q.str("scriptId")), q.str("assetType"), q.num("status", 0))));
        r.put("13212", q -> {
            Set<String> wanted = new LinkedHashSet<>(Arrays.asList(q.str("statusList").split(",")));
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Script s : scriptsOf(q.st, q.need())) {
                int st = (int) scriptStatus(q.st, s).get("status");
                if (s.folderHidden || (!q.str("statusList").isEmpty() && !wanted.contains(String.valueOf(st)))) continue;
                all.add(Json.map("id", s.id, "scriptId", s.id, "scriptName", s.taskName, "name", s.taskName, "createTime", s.createTime,
                        "updateTime", s.updateTime, "assetUrl", cover(q.st, s), "assetCount", s.assetIds.size(), "status", st));
            }
            Map<String, Object> p = AccountApi.page(all, q.num("pageNum", 1), q.num("pageSize", 50));
            p.put("list", p.remove("records"));
            return ok(p);
        });
        r.put("13229", q -> {
            State.Script s = script(q, q.str("id"));
            for (String id : s.assetIds) q.st.assets.remove(id);
            s.assetIds.clear();
            for (String id : s.sceneIds) { State.Scene c = q.st.scenes.get(id); c.assetIds.clear(); c.video = c.originalVideo = ""; c.history.clear(); }
            s.folderHidden = true;
            return ok(Json.map());
        });
        r.put("13225", q -> ok(scene(q).history));
        r.put("13213", ComicApi::sceneVideo);
        r.put("13002", q -> {
            State.Script found = null;
            for (State.Script s : scriptsOf(q.st, q.need()))
                if (s.id.equals(q.str("scriptId")) || (!s.videoUrl.isEmpty() && s.videoUrl.equals(q.str("videoUrl")))) found = s;
            List<Object> subs = new ArrayList<>();
            long t = 0;
            if (found != null) for (String id : found.sceneIds) {
                State.Scene c = q.st.scenes.get(id);
                subs.add(Json.map("text", c.desc, "startTime", t, "duration", c.duration * 1000L));
                t += c.duration * 1000L;
            }
            return ok(Json.map("subTitles", subs, "videoUrl", q.str("videoUrl")));
        });
        r.put("subtitleStyles", q -> {
            List<Object> out = new ArrayList<>();
            String[][] styles = {{"#FFFFFF", "#000000", "2", "#FFE000"}, {"#FFE000", "#000000", "2", "#FFFFFF"}, {"#000000", "#FFFFFF", "2", "#FF4D4F"},
                {"#FF4D4F", "#FFFFFF", "1.5", "#FFE000"}, {"#8E7DFF", "#FFFFFF", "1.5", "#FFE000"}};
            for (String[] s : styles) out.add(Json.map("fontColor", s[0], "strokeColor", s[1], "strokeWidth", Double.parseDouble(s[2]), "highlightingColor", s[3], "icon", "Aa"));
            return ok(out);
        });
        r.put("fontList", q -> Json.map("code", 200, "msg", "ok", "data", Json.map("prefixUrl", q.st.baseUrl + "/oss/twd/fonts/",
                "record", List.of(Json.map("id", 1, "name", "标准黑体", "fontUrl", "standin-sans.ttf"), Json.map("id", 2, "name", "圆体", "fontUrl", "standin-round.ttf")))));
        r.put("comicCategories", q -> ok(List.of(Json.map("typeid", "1", "name", "推荐"), Json.map("typeid", "2", "name", "古风"),
                Json.map("typeid", "3", "name", "都市"), Json.map("typeid", "4", "name", "玄幻"))));
        r.put("bgmList", q -> {
            List<Object> out = new ArrayList<>();
            String[] names = {"轻松日常", "温柔钢琴", "热血战斗", "悬疑夜色", "古风雅韵"};
            for (int k = 0; k < names.length; k++)
                out.add(Json.map("id", String.valueOf(k + 1), "name", names[k], "url", q.st.baseUrl + "/oss/twd/gen/bgm-" + (k + 1) + ".mp4", "favorite", k == 0));
            return ok(out);
        });
        r.put("1303", q -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> e : q.st.examples) if (q.str("typeid").isEmpty() || q.str("typeid").equals(e.get("typeid"))) all.add(e);
            Map<String, Object> p = AccountApi.page(all, q.num("page", 1), q.num("pagesize", q.num("pageSize", 10)));
            return ok(Json.map("list", p.get("records"), "total", all.size()));
        });
        r.put("1350", q -> {
            List<Object> types = new ArrayList<>(List.of(Json.map("typeid", "", "name", "全部")));
            Set<String> seen = new LinkedHashSet<>();
            for (Map<String, Object> m : q.st.library)
                if (((Number) m.get("belongtype")).intValue() == q.num("belongtype", 1) && seen.add((String) m.get("typeid"))) types.add(Json.map("typeid", m.get("typeid"), "name", m.get("typename")));
            return ok(Json.map("types", types, "genders", List.of("全部", "男性", "女性")));
        });
        r.put("1351", q -> ok(library(q, false)));
        r.put("1352", q -> {
            State.User u = q.need();
            String action = q.str("action");
            if (action.equals("list")) return ok(library(q, true));
            String id = q.str("resourceid");
            if (q.st.library.stream().noneMatch(m -> m.get("id").equals(id))) throw new Fail(1, "资源不存在");
            if (action.equals("add")) u.favourites.add(id);
            else if (action.equals("cancel")) u.favourites.remove(id);
            else throw new Fail(1, "未知操作");
            return ok(Json.map("resourceid", id, "iscollect", action.equals("add") ? 1 : 0));
        });
        r.put("1031", q -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (State.Script s : scriptsOf(q.st, q.need())) {
                // The works tab polls page 1 while anything generates, so that poll moves pending work on too.
                if (q.num("currentPage", 1) == 1)
                    for (State.Job j : new ArrayList<>(q.st.jobs.values()))
                        if (!j.done && s.id.equals(j.scriptId) && !j.kind.equals("video")) advance(q.st, j);
                all.add(workJson(q.st, s));
            }
            return ok(AccountApi.page(all, q.num("currentPage", 1), q.num("pageSize", 10)));
        });
        r.put("1037", q -> {
            State.Script s = script(q, q.str("id"));
            if (q.str("taskName").isBlank()) throw new Fail(1, "名称不能为空");
            s.taskName = q.str("taskName").trim();
            s.updateTime = State.now();
            return ok(workJson(q.st, s));
        });
        r.put("1038", q -> { deleteScript(q.st, script(q, q.str("id"))); return ok(Json.map()); });
    }

    // ---------------- streaming script writing (promptId 333335), asset prompts (333336, no trial) ----------------

    @SuppressWarnings("unchecked")
    static void stream(HttpExchange ex, Req q) throws IOException {
        Map<String, Object> c = q.body.get("conditionsMap") instanceof Map ? (Map<String, Object>) q.body.get("conditionsMap") : Map.of();
        String theme = str(c.get("theme")), plot = str(c.get("plot")), style = str(c.get("style"));
        int words = 500;
        try { words = Integer.parseInt(str(c.get("word")).trim()); } catch (NumberFormatException ignored) {}
        String refusal = null, text = null;
        int delay;
        synchronized (q.st) {
            delay = q.st.streamDelayMs;
            String key = q.user != null ? null : q.str("deviceid").isEmpty() ? "" : q.str("deviceid");
            int used = q.user != null ? q.user.writingTrialsUsed : q.st.deviceTrials.getOrDefault(key, 0);
            if (q.str("promptId").equals("333336")) text = str(c.get("name")) + "，" + (str(c.get("prompt")).isBlank() ? "外形特征鲜明" : str(c.get("prompt")).trim()) + "，细节丰富，光影自然，高清，主体完整，背景简洁";
            else if (key != null && key.isEmpty()) refusal = Json.write(Json.map("code", "401", "msg", "请先登录", "illegal", List.of()));
            else if (theme.isBlank() && plot.isBlank()) refusal = Json.write(Json.map("code", "1", "msg", "请先输入剧情梗概", "illegal", List.of()));
            else if (used >= 1 && (q.user == null || !q.user.vip))
                refusal = Json.write(Json.map("code", "200303", "msg", "免费试写次数已用完，开通会员后可继续创作", "illegal", List.of()));
            else {
                if (q.user != null) q.user.writingTrialsUsed++;
                else q.st.deviceTrials.put(key, used + 1);
                text = writeScript(theme, plot, style, Math.max(100, Math.min(10000, words)));
                q.st.addRecord(q.user, "AI剧本创作", (text.length() + 99) / 100);
            }
        }
        ex.getResponseHeaders().add("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().add("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream o = ex.getResponseBody()) {
            if (refusal != null) { event(o, refusal); return; }
            for (int k = 0; k < text.length(); k += 24) {
                event(o, Json.write(Json.map("code", "0", "data", text.substring(k, Math.min(text.length(), k + 24)))));
                if (delay > 0) try { Thread.sleep(delay); } catch (InterruptedException e) { return; }
            }
        } catch (IOException closedByClient) {
            // the app stopped the stream
        }
    }

    private static void event(OutputStream o, String json) throws IOException {
        o.write(("data: " + json + "\n\n").getBytes(StandardCharsets.UTF_8));
        o.flush();
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    /** A plain script built from the request: title, style, summary, then numbered scenes until the length is reached. */
    static String writeScript(String theme, String plot, String style, int words) {
        if (style.isBlank()) style = "默认";
        String seed = theme + plot + style;
        int h = Math.abs(seed.hashCode());
        String a = NAMES[h % NAMES.length], b = NAMES[(h / 7 + 1 + h % NAMES.length) % NAMES.length];
        if (a.equals(b)) b = NAMES[(h + 1) % NAMES.length];
        String title = !theme.isBlank() ? theme : plot.length() > 12 ? plot.substring(0, 12) : plot;
        String[] beats = plot.isBlank() ? new String[]{theme} : plot.split("[，。！？,.!?；;\\n]+");
        String flavour;
        switch (style) {
            case "末世求生": flavour = "远处传来嘶吼声，剩下的物资只够撑三天。"; break;
            case "玄幻修仙": flavour = "灵气在经脉中翻涌，突破只在一线之间。"; break;
            case "悬疑推理": flavour = "桌上的线索指向一个意想不到的人。"; break;
            case "系统流": flavour = "脑海中响起系统的提示音：新的任务已经发布。"; break;
            case "穿越进化": flavour = "陌生的时代里，一切都要从头开始。"; break;
            case "重生逆袭": flavour = "这一世，绝不会再重蹈覆辙。"; break;
            case "默认": flavour = "命运的齿轮在这一刻开始转动。"; break;
            default: flavour = "这是一个" + style + "的故事。";
        }
        String[] lines = {"关于%s，我不会再退缩了。", "你真的想好了吗？%s可没那么简单。", "只要我们在一起，%s就一定有办法。", "我查到了，%s背后另有隐情。", "别回头，先离开这里再说。"};
        StringBuilder out = new StringBuilder("《" + title + "》\n风格：" + style + "\n梗概：" + (plot.isBlank() ? theme : plot) + "\n\n");
        for (int n = 1; out.length() < words; n++) {
            String place = PLACES[(h + n) % PLACES.length], prop = PROPS[(h + n * 3) % PROPS.length];
            String beat = beats[(n - 1) % beats.length].trim();
            out.append("第").append(n).append("场 ").append(place).append('\n');
            out.append(a).append("来到").append(place).append("，").append(beat.isEmpty() ? "故事继续展开" : beat).append("。").append(flavour).append('\n');
            out.append(a).append("：“").append(String.format(lines[n % lines.length], title)).append("”\n");
            out.append(b).append("：“").append(String.format(lines[(n + 1) % lines.length], title)).append("”\n");
            out.append(a).append("握紧了手中的").append(prop).append("，转身走向门外。\n\n");
        }
        return out.append("（完）").toString();
    }

    // ---------------- document import ----------------

    private static Object extractDocument(Req q) {
        String url = q.str("fileUrl");
        int at = url.indexOf("/oss/");
        byte[] data = at < 0 ? null : q.st.files.get(url.substring(at + 5).split("[?#]")[0]);
        if (data == null) throw new Fail(1, "文件不存在或已过期");
        String text;
        try { text = Media.extractText(url.split("[?#]")[0], data); } catch (IOException e) { throw new Fail(1, "文件解析失败"); }
        return ok(Json.map("text", text));
    }

    // ---------------- scripts, extraction, storyboards, jobs ----------------

    private static Object createScript(Req q) {
        State.User u = q.need();
        State.Script s = q.st.scripts.get(q.str("scriptId"));
        if (s != null && !u.userid.equals(s.userid)) s = null;
        String text = q.str("script").trim();
        if (s == null) {
            if (text.isEmpty()) throw new Fail(1, "剧本内容不能为空");
            s = new State.Script();
            s.id = q.st.nextId();
            s.userid = u.userid;
            s.taskId = q.st.nextId();
            s.createTime = State.now();
            q.st.scripts.put(s.id, s);
        }
        if (!text.isEmpty()) s.text = text;
        if (!q.str("style").isEmpty()) s.style = q.str("style");
        if (!q.str("ratio").isEmpty()) s.ratio = q.str("ratio");
        s.updateTime = State.now();
        Matcher t = Pattern.compile("《([^》]{1,30})》").matcher(s.text);
        if (s.taskName.isEmpty()) {
            String first = "";
            for (String line : s.text.split("\n")) if (!line.isBlank() && !HEADING.matcher(line).find()) { first = line.replaceAll("[\\s：:“”\"，。！？]+", ""); break; }
            s.taskName = t.find() ? t.group(1) : first.isEmpty() ? "未命名剧本" : first.substring(0, Math.min(12, first.length()));
        }
        extract(q.st, s);
        s.status = 3;
        return ok(Json.map("scriptId", s.id, "taskId", s.taskId, "status", 3));
    }

    /** Roles from "Name：" lines, scenes from "第N场 place" headings and known places, props from known prop names. */
    static void extract(State st, State.Script s) {
        for (String id : new ArrayList<>(s.assetIds))
            if (st.assets.get(id).status != 3) { st.assets.remove(id); s.assetIds.remove(id); }
        Set<String> roles = new LinkedHashSet<>(), places = new LinkedHashSet<>(), props = new LinkedHashSet<>();
        Matcher m = SPEAKER.matcher(s.text);
        while (m.find()) if (!NOT_NAMES.contains(m.group(1)) && !m.group(1).matches("第.*")) roles.add(m.group(1));
        for (String line : s.text.split("\n")) {
            Matcher hm = HEADING.matcher(line);
            if (hm.find() && "场幕".contains(hm.group(1)) && !hm.group(2).isEmpty()) places.add(hm.group(2).replaceAll("[，。,.].*", ""));
        }
        List<String> knownPlaces = new ArrayList<>(Arrays.asList(EXTRA_PLACES)), knownProps = new ArrayList<>(Arrays.asList(PROPS));
        for (Map<String, Object> l : st.library) {
            Object bt = l.get("belongtype");
            if (Integer.valueOf(1).equals(bt) && s.text.contains((String) l.get("name")) && roles.isEmpty()) roles.add((String) l.get("name"));
            if (Integer.valueOf(2).equals(bt)) knownPlaces.add((String) l.get("name"));
            if (Integer.valueOf(3).equals(bt)) knownProps.add((String) l.get("name"));
        }
        for (String p : knownPlaces) if (s.text.contains(p) && places.stream().noneMatch(x -> x.contains(p))) places.add(p);
        for (String p : knownProps) if (s.text.contains(p)) props.add(p);
        if (roles.isEmpty()) roles.add("主角");
        if (places.isEmpty()) places.add("主场景");
        String style = s.style.isEmpty() ? "" : "，" + s.style + "风格";
        int type = 1;
        for (Set<String> group : List.of(roles, places, props)) {
            int n = 0;
            for (String name : group) {
                if (n++ >= 8) break;
                final int ty = type;
                if (s.assetIds.stream().map(st.assets::get).anyMatch(a -> a.type == ty && a.name.equals(name))) continue;
                addAsset(st, s, type, name, "", name + style);
            }
            type++;
        }
    }

    static State.Asset addAsset(State st, State.Script s, int type, String name, String alias, String prompt) {
        State.Asset a = new State.Asset();
        a.id = st.nextId();
        a.scriptId = s.id;
        a.type = type >= 1 && type <= 3 ? type : 1;
        a.name = name;
        a.alias = alias;
        a.prompt = prompt;
        a.createTime = State.now();
        st.assets.put(a.id, a);
        s.assetIds.add(a.id);
        return a;
    }

    /** Sentences of the script (headings left out) become scenes, at most 20 by joining neighbours. */
    static void buildStoryboard(State st, State.Script s) {
        for (String id : s.sceneIds) st.scenes.remove(id);
        s.sceneIds.clear();
        List<String[]> sentences = new ArrayList<>();
        String place = "";
        for (String line : s.text.split("\n")) {
            Matcher hm = HEADING.matcher(line);
            if (hm.find()) { place = "场幕".contains(hm.group(1)) ? hm.group(2) : ""; continue; }
            if (line.isBlank() || line.startsWith("《") || line.matches("^(风格|梗概)[：:].*") || line.trim().equals("（完）")) continue;
            // A line of dialogue stays whole; narration is cut after 。！？ (keeping a closing quote).
            for (String sen : line.contains("“") ? new String[]{line} : line.split("(?<=[。！？!?][”’」]?)(?![”’」])"))
                if (!sen.isBlank()) sentences.add(new String[]{sen.trim(), place});
        }
        if (sentences.isEmpty()) sentences.add(new String[]{s.text.trim(), ""});
        int per = (sentences.size() + 19) / 20;
        for (int k = 0; k < sentences.size(); k += per) {
            StringBuilder text = new StringBuilder();
            String where = "";
            for (int j = k; j < Math.min(sentences.size(), k + per); j++) { text.append(sentences.get(j)[0]); where = sentences.get(j)[1]; }
            State.Scene c = new State.Scene();
            c.id = st.nextId();
            c.scriptId = s.id;
            c.index = s.sceneIds.size() + 1;
            c.desc = text.toString();
            c.prompt = c.desc + (s.style.isEmpty() ? "" : "，" + s.style + "风格");
            c.cover = st.image(c.prompt + c.id);
            for (String id : s.assetIds) {
                State.Asset a = st.assets.get(id);
                if (c.desc.contains(a.name) || (a.type == 2 && !where.isEmpty() && where.contains(a.name))) c.assetIds.add(a.id);
            }
            st.scenes.put(c.id, c);
            s.sceneIds.add(c.id);
        }
    }

    static State.Job job(State st, String kind, State.Script s, State.Scene c) {
        State.Job j = new State.Job();
        j.id = st.nextId();
        j.kind = kind;
        j.scriptId = s.id;
        j.sceneId = c == null ? "" : c.id;
        j.stepsLeft = Math.max(1, st.stepsPerJob);
        // A new submission replaces a pending one of the same kind.
        for (State.Job x : st.jobs.values()) if (!x.done && x.kind.equals(kind) && s.id.equals(x.scriptId) && j.sceneId.equals(x.sceneId)) x.done = true;
        st.jobs.put(j.id, j);
        return j;
    }

    /** One step of a pending job; the last step finishes it. */
    static void advance(State st, State.Job j) {
        if (j.done) return;
        State.Script s = st.scripts.get(j.scriptId);
        if (s == null) { j.done = true; return; }
        if (--j.stepsLeft > 0) {
            if (j.kind.equals("storyboard")) j.status = 3;
            return;
        }
        j.done = true;
        State.User u = st.users.get(s.userid);
        switch (j.kind) {
            case "storyboard":
                if (j.fail) { j.status = s.status = 11; j.statusDesc = "分镜生成失败"; break; }
                buildStoryboard(st, s);
                j.status = s.status = 4;
                j.statusDesc = "分镜已生成";
                break;
            case "merge":
                if (j.fail) { j.status = s.status = 12; j.statusDesc = s.message = "合并失败，请重试"; break; }
                int seconds = 0;
                for (String id : s.sceneIds) seconds += st.scenes.get(id).duration;
                s.videoUrl = st.video(seconds);
                s.message = "";
                j.status = s.status = 8;
                j.statusDesc = "合成完成";
                st.addRecord(u, "视频合成", Math.max(1, seconds / 5));
                break;
            default:
                State.Scene c = st.scenes.get(j.sceneId);
                if (c == null) break;
                c.video = c.originalVideo = st.video(c.duration);
                c.status = 3;
                j.status = 3;
                c.history.add(0, historyJson(st, c));
                if (u != null) u.usedVideoSeconds += c.duration;
                st.addRecord(u, "分镜视频生成", 2 * c.duration);
        }
        s.updateTime = State.now();
    }

    private static Object status(Req q) {
        String id = q.str("id");
        State.Job j = q.st.jobs.get(id);
        if (j != null) {
            advance(q.st, j);
            Map<String, Object> d = Json.map("id", j.id, "status", j.status, "statusDesc", j.statusDesc.isEmpty() ? desc(j.status) : j.statusDesc, "scriptId", j.scriptId);
            State.Script s = q.st.scripts.get(j.scriptId);
            if (j.kind.equals("merge") && j.status == 8 && s != null) { d.put("videoUrl", s.videoUrl); d.put("result", s.videoUrl); }
            return ok(d);
        }
        State.Scene c = q.st.scenes.get(id);
        if (c != null) {
            for (State.Job x : new ArrayList<>(q.st.jobs.values())) if (!x.done && id.equals(x.sceneId)) advance(q.st, x);
            return ok(Json.map("id", c.id, "status", c.status, "statusDesc", c.status == 2 ? "视频生成中" : "", "affirmVideo", c.video));
        }
        State.Script s = null;
        for (State.Script x : q.st.scripts.values()) if (id.equals(x.id) || id.equals(x.taskId)) s = x;
        if (s == null) throw new Fail(1, "任务不存在");
        script(q, s.id);
        for (State.Job x : new ArrayList<>(q.st.jobs.values())) if (!x.done && s.id.equals(x.scriptId)) advance(q.st, x);
        return ok(scriptStatus(q.st, s));
    }

    /** The script's status as the app polls it: pending merge 7, pending storyboard 3, pending scene videos 6, else its stage. */
    static Map<String, Object> scriptStatus(State st, State.Script s) {
        boolean merge = false, board = false, video = false;
        for (State.Job j : st.jobs.values())
            if (!j.done && s.id.equals(j.scriptId)) { merge |= j.kind.equals("merge"); board |= j.kind.equals("storyboard"); video |= j.kind.equals("video"); }
        int status = merge ? 7 : board ? 3 : video ? 6 : s.status;
        String d = board ? "分镜生成中" : status == 12 ? s.message : desc(status);
        return Json.map("id", s.id, "scriptId", s.id, "taskId", s.taskId, "storyboardId", s.storyboardId, "status", status,
                "statusDesc", d, "videoUrl", s.videoUrl, "result", s.videoUrl, "taskName", s.taskName);
    }

    private static String desc(int status) {
        switch (status) {
            case 2: case 3: return status == 2 ? "生成中" : "素材已提取";
            case 4: return "分镜已生成";
            case 6: return "视频生成中";
            case 7: return "视频合成中";
            case 8: return "合成完成";
            case 11: return "分镜生成失败";
            case 12: return "合并失败";
            default: return "";
        }
    }

    private static Object sceneVideo(Req q) {
        State.Scene c = scene(q);
        State.Script s = q.st.scripts.get(c.scriptId);
        if (q.body.containsKey("storyboradPrompt")) c.prompt = q.str("storyboradPrompt");
        if (q.body.containsKey("storyboradDesciption")) c.desc = q.str("storyboradDesciption");
        if (q.body.containsKey("bgMusicUrl")) c.bgMusicUrl = q.str("bgMusicUrl");
        if (q.body.containsKey("bgMusicName")) c.bgMusicName = q.str("bgMusicName");
        if (q.body.containsKey("bgMusicCoordinate")) c.bgMusicCoordinate = q.str("bgMusicCoordinate");
        c.bgMusicVolume = q.num("bgMusicVolume", c.bgMusicVolume);
        if (q.body.containsKey("relationAssets")) {
            c.assetIds = new ArrayList<>();
            for (Object o : q.list("relationAssets"))
                if (o instanceof Map && q.st.assets.containsKey(str(((Map<?, ?>) o).get("id")))) c.assetIds.add(str(((Map<?, ?>) o).get("id")));
        }
        Object his = q.body.get("hisVideoData");
        if (his instanceof Map && !str(((Map<?, ?>) his).get("affirmVideo")).isEmpty()) {
            // Reusing a history entry needs no generation.
            Map<?, ?> h = (Map<?, ?>) his;
            c.video = str(h.get("affirmVideo"));
            c.originalVideo = str(h.get("originalVideo")).isEmpty() ? c.video : str(h.get("originalVideo"));
            if (!str(h.get("coverImage")).isEmpty()) c.cover = str(h.get("coverImage"));
            c.status = 3;
            return ok(Json.map("storyboardId", c.id, "status", 3));
        }
        State.Job j = job(q.st, "video", s, c);
        j.status = 2;
        c.status = 2;
        return ok(Json.map("storyboardId", c.id, "taskId", j.id, "status", 2));
    }

    static void deleteScript(State st, State.Script s) {
        for (String id : s.assetIds) st.assets.remove(id);
        for (String id : s.sceneIds) st.scenes.remove(id);
        st.jobs.values().removeIf(j -> s.id.equals(j.scriptId));
        st.scripts.remove(s.id);
    }

    // ---------------- look-ups and JSON shapes ----------------

    private static State.Script script(Req q, String id) {
        State.User u = q.need();
        State.Script s = q.st.scripts.get(id);
        if (s == null || !u.userid.equals(s.userid)) throw new Fail(1, "剧本不存在");
        return s;
    }

    private static String scriptOfStoryboard(State st, String storyboardId) {
        State.Job j = st.jobs.get(storyboardId);
        return j == null ? "" : j.scriptId;
    }

    private static State.Asset asset(Req q) {
        State.Asset a = q.st.assets.get(q.str("assetId"));
        if (a == null) throw new Fail(1, "资产不存在");
        script(q, a.scriptId);
        return a;
    }

    private static State.Scene scene(Req q) {
        State.Scene c = q.st.scenes.get(q.str("storyboardId"));
        if (c == null) throw new Fail(1, "分镜不存在");
        script(q, c.scriptId);
        return c;
    }

    private static List<State.Script> scriptsOf(State st, State.User u) {
        List<State.Script> out = new ArrayList<>();
        for (State.Script s : st.scripts.values()) if (u.userid.equals(s.userid)) out.add(0, s);
        return out;
    }

    private static Object image(Req q, String prompt, String assetId) {
        String url = q.st.image(prompt);
        q.st.addRecord(q.user, "AI生图", 2);
        return ok(Json.map("affirmAssetImg", url, "picUrl", url, "assetId", assetId));
    }

    static Map<String, Object> assetJson(State.Asset a) {
        return Json.map("id", a.id, "scriptId", a.scriptId, "assetName", a.name, "assetAlias", a.alias, "assetPrompt", a.prompt,
                "affirmAssetImg", a.img, "assetUrl", a.img, "assetType", a.type, "status", a.status, "reason", a.reason, "createTime", a.createTime);
    }

    private static Map<String, Object> assetGroups(State st, State.Script s, String type, int status) {
        List<Object> ch = new ArrayList<>(), sc = new ArrayList<>(), pr = new ArrayList<>();
        for (String id : s.assetIds) {
            State.Asset a = st.assets.get(id);
            if ((status != 0 && a.status != status) || (!type.isEmpty() && !type.equals(String.valueOf(a.type)))) continue;
            (a.type == 1 ? ch : a.type == 2 ? sc : pr).add(assetJson(a));
        }
        return Json.map("scriptId", s.id, "characters", ch, "scenes", sc, "props", pr);
    }

    static Map<String, Object> sceneJson(State st, State.Scene c) {
        List<Object> roles = new ArrayList<>(), places = new ArrayList<>(), props = new ArrayList<>();
        for (String id : c.assetIds) {
            State.Asset a = st.assets.get(id);
            if (a != null) (a.type == 1 ? roles : a.type == 2 ? places : props).add(assetJson(a));
        }
        return Json.map("id", c.id, "storyboardId", c.id, "scriptId", c.scriptId, "index", c.index, "status", c.status,
                "coverImage", c.cover, "imageUrl", c.cover, "affirmImage", c.cover, "affirmAssetImg", c.cover,
                "affirmVideo", c.video, "originalVideo", c.originalVideo, "storyboradDesciption", c.desc, "storyboradPrompt", c.prompt,
                "bgMusicUrl", c.bgMusicUrl, "bgMusicName", c.bgMusicName, "bgMusicVolume", c.bgMusicVolume,
                "bgMusicCoordinate", c.bgMusicCoordinate, "duration", c.duration, "roleAssets", roles, "sceneAssets", places, "propAssets", props);
    }

    private static Map<String, Object> historyJson(State st, State.Scene c) {
        Map<String, Object> scene = sceneJson(st, c);
        Map<String, Object> info = new java.util.LinkedHashMap<>(scene);
        info.keySet().removeAll(List.of("roleAssets", "sceneAssets", "propAssets"));
        return Json.map("historyId", st.nextId(), "createTime", State.now(), "storyBoardInfo", info,
                "roleAssets", scene.get("roleAssets"), "sceneAssets", scene.get("sceneAssets"), "propAssets", scene.get("propAssets"));
    }

    private static String cover(State st, State.Script s) {
        for (String id : s.assetIds) if (!st.assets.get(id).img.isEmpty()) return st.assets.get(id).img;
        return s.sceneIds.isEmpty() ? "" : st.scenes.get(s.sceneIds.get(0)).cover;
    }

    /** Works status: 1 done (result), 0 failed (message), 2 storyboard generating, 3 merging, 5 editable. */
    static Map<String, Object> workJson(State st, State.Script s) {
        int status = (int) scriptStatus(st, s).get("status");
        boolean boardPending = st.jobs.values().stream().anyMatch(j -> !j.done && s.id.equals(j.scriptId) && j.kind.equals("storyboard"));
        int work = status == 7 ? 3 : boardPending ? 2 : status == 8 ? 1 : status == 12 ? 0 : 5;
        return Json.map("id", s.id, "scriptId", s.id, "taskName", s.taskName, "status", work, "result", work == 1 ? s.videoUrl : "",
                "message", work == 0 ? s.message : "", "coverUrl", cover(st, s), "progress", work == 1 ? 100 : work == 2 || work == 3 ? 50 : 0,
                "ratio", s.ratio, "style", s.style, "fcode", "fvid1201", "createTime", s.createTime, "updateTime", s.updateTime);
    }

    private static Map<String, Object> library(Req q, boolean favouritesOnly) {
        String typeid = q.str("typeid"), kw = q.str("keyword").trim();
        int belong = q.num("belongtype", 1), gender = q.num("gender", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : q.st.library) {
            boolean fav = q.user != null && q.user.favourites.contains((String) m.get("id"));
            if (((Number) m.get("belongtype")).intValue() != belong || (favouritesOnly && !fav)) continue;
            if (!typeid.isEmpty() && !typeid.equals("0") && !typeid.equals("all") && !typeid.equals(m.get("typeid"))) continue;
            if (gender != 0 && ((Number) m.get("gender")).intValue() != gender) continue;
            if (!kw.isEmpty() && !((String) m.get("name")).contains(kw)) continue;
            Map<String, Object> item = new java.util.LinkedHashMap<>(m);
            item.put("iscollect", fav ? 1 : 0);
            all.add(item);
        }
        Map<String, Object> p = AccountApi.page(all, q.num("page", 1), q.num("pagesize", 20));
        return Json.map("list", p.get("records"), "total", all.size());
    }
}
