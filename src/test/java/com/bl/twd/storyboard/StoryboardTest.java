/*
 * Covers the storyboard side of AiComicCreateActivity: script() writes a script with its assets
 * and scenes straight into server state, and create() opens the creation screen on that script id
 * and waits until a given text is shown. From there the tests open a scene's video editor, the
 * merged video's preview, the background music panel and the tutorial, and check both the screens
 * and what the server stored. SubtitleTest reuses script() and create(), so their signatures are
 * shared. The screen qualifier fixes one phone size for every layout measured here.
 */
package com.bl.twd.storyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicVideoPreviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.server.State;

/** Tutorial, a storyboard scene's video, the merged video's preview and the music, from the creation screen. */
@Config(qualifiers = "w360dp-h780dp")
public class StoryboardTest extends AppTestSupport {
    /**
     * Never reset, so script ids (sb1, sb2, …) and task names stay distinct across all tests run
     * in one JVM, including SubtitleTest's.
     */
    private static int seq;

    /**
     * Test setup: a script of the user in the stand-in's state with two roles, a scene asset and two storyboard scenes
     * (status 4: storyboard ready); merged gives it a merged video (status 8).
     */
    static State.Script script(String phone, boolean merged) {
        State st = server.state();
        synchronized (st) {
            State.Script s = new State.Script();
            // Script id and task id share one value.
            s.id = s.taskId = "sb" + (++seq);
            // userByPhone needs the user to exist on the server, so login(phone) must run first.
            s.userid = st.userByPhone(phone).userid;
            s.text = "林舟：你来了。\n苏晚：我在咖啡馆等你。";
            s.style = "通用";
            s.taskName = "咖啡馆之约" + seq;
            s.status = merged ? 8 : 4;
            s.createTime = s.updateTime = "2026-01-01 10:00:00";
            // Rows are type and name; asset k gets the id script id + "a" + k, e.g. sb1a0 for 林舟
            // and sb1a1 for 苏晚.
            String[][] assets = {{"1", "林舟"}, {"1", "苏晚"}, {"2", "咖啡馆"}};
            for (int k = 0; k < assets.length; k++) {
                State.Asset a = new State.Asset();
                a.id = s.id + "a" + k;
                a.scriptId = s.id;
                a.type = Integer.parseInt(assets[k][0]);
                a.name = assets[k][1];
                a.status = 3;
                st.assets.put(a.id, a);
                s.assetIds.add(a.id);
            }
            String[] lines = {"推门走进咖啡馆。", "抬头笑了。"};
            // Scene k gets index k + 1 and a prompt tagging asset k as "@<asset id>#<line>": sb1c0
            // holds "@sb1a0#推门走进咖啡馆。", and the editor later shows it as "@林舟推门走进咖啡馆。".
            for (int k = 0; k < lines.length; k++) {
                State.Scene c = new State.Scene();
                c.id = s.id + "c" + k;
                c.scriptId = s.id;
                c.index = k + 1;
                c.desc = lines[k];
                c.prompt = "@" + s.id + "a" + k + "#" + lines[k];
                c.assetIds.add(s.id + "a" + k);
                st.scenes.put(c.id, c);
                s.sceneIds.add(c.id);
            }
            if (merged) {
                // The file is stored under the same path that videoUrl points at below the
                // server's /oss/ prefix.
                st.files.put("twd/gen/" + s.id + ".mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
                s.videoUrl = server.baseUrl() + "/oss/twd/gen/" + s.id + ".mp4";
            }
            // The script is registered last, inside the same lock, so it never appears with its
            // assets or scenes half written.
            st.scripts.put(s.id, s);
            return s;
        }
    }

    /** The creation screen reopened on a script (as Works' re-edit does), once it shows the text. */
    static AiComicCreateActivity create(MainActivity main, State.Script s, String shown) {
        // The script is passed only by id; the screen loads everything else from the server.
        main.startActivity(new Intent(main, AiComicCreateActivity.class).putExtra("scriptId", s.id));
        AiComicCreateActivity create = next(main, AiComicCreateActivity.class);
        // Waiting for the row text makes sure the script has loaded before the caller taps
        // anything.
        waitFor(shown, () -> find(root(create), shown) != null);
        return create;
    }


    private AiComicStoryboardVideoEditActivity openScene(AiComicCreateActivity create, String row) {
        tap(root(create), row);
        AiComicStoryboardVideoEditActivity editor = next(create, AiComicStoryboardVideoEditActivity.class);
        settle();
        return editor;
    }

    @Test
    public void editsAScenePromptWithAnAssetTagAndGeneratesItsVideo() {
        String phone = login("13800001101");
        State.Script s = script(phone, false);
        MainActivity main = startApp();
        AiComicCreateActivity create = create(main, s, "分镜1 · 待生成视频");
        AiComicStoryboardVideoEditActivity editor = openScene(create, "分镜1 · 待生成视频");
        // Outside edit mode tags are shown by asset name and without the '#' separator.
        assertNotNull(find(root(editor), "@林舟推门走进咖啡馆。"));

        tap(root(editor), "编辑");
        EditText prompt = editor.findViewById(R.id.et_prompt);
        // Typing '@' is what opens the asset picker.
        prompt.getText().append("@");
        settle();
        assertNotNull(find(dialog(), "选择资产"));
        tap(dialog(), "苏晚");
        // In edit mode the picked asset is inserted as "@name#", matching the stored tag form.
        assertEquals("@林舟#推门走进咖啡馆。@苏晚#", prompt.getText().toString());
        assertEquals("添加成功", toast());
        tap(root(editor), "完成");
        assertNotNull(find(root(editor), "@林舟推门走进咖啡馆。@苏晚"));

        tap(root(editor), "开始生成");
        waitFor("the points confirm", () -> find(dialog(), "是否开始提取？预计消耗10积分") != null);
        // The confirm's title is 开始生成 too: press its button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the submit", editor::isFinishing);
        assertEquals("已提交生成", toast());
        State.Scene scene = server.state().scenes.get(s.id + "c0");
        // The server receives the tags rewritten from names back to asset ids; two tags give two
        // attached assets.
        assertEquals("@" + s.id + "a0#推门走进咖啡馆。@" + s.id + "a1#", scene.prompt);
        assertEquals(2, scene.assetIds.size());

        // The creation screen reads the editor's result and polls the scene until its video is done.
        shadowOf(create).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor("the scene generating", () -> find(root(create), "分镜1 · 视频生成中") != null);
        poll("the scene video", () -> find(root(create), "分镜1 · 视频已生成") != null);
        // The finished scene's video is served from the test server's base URL.
        assertTrue(scene.video.startsWith(server.baseUrl()));
    }

    /** An attached asset that the saved prompt does not name stays when the prompt is edited. */
    @Test
    public void editingKeepsAnAssetThePromptDoesNotName() {
        String phone = login("13800001103");
        State.Script s = script(phone, false);
        synchronized (server.state()) {
            // The scene keeps its attached asset (sb…a1, 苏晚) from script() while its prompt no
            // longer names it.
            server.state().scenes.get(s.id + "c1").prompt = "抬头笑了。";
        }
        AiComicCreateActivity create = create(startApp(), s, "分镜2 · 待生成视频");
        AiComicStoryboardVideoEditActivity editor = openScene(create, "分镜2 · 待生成视频");
        assertNotNull(find(root(editor), "苏晚"));
        tap(root(editor), "编辑");
        ((EditText) editor.findViewById(R.id.et_prompt)).getText().append("！");
        settle();
        assertNotNull(find(root(editor), "苏晚"));
    }

    @Test
    public void sceneEditorChecksPromptAssetLimitAndReusesHistory() {
        String phone = login("13800001102");
        State.Script s = script(phone, false);
        State.Scene c1;
        synchronized (server.state()) {
            c1 = server.state().scenes.get(s.id + "c1");
            // Three props of type 3 are added to the script but attached to no scene, so they only
            // appear in the picker.
            for (String name : new String[]{"怀表", "钥匙", "信封"}) {
                State.Asset a = new State.Asset();
                a.id = s.id + name;
                a.scriptId = s.id;
                a.type = 3;
                a.name = name;
                server.state().assets.put(a.id, a);
                s.assetIds.add(a.id);
            }
            // One history entry holding an older prompt and video for scene c1.
            c1.history.add(Map.of("historyId", "h1", "storyBoardInfo", Map.of("id", c1.id, "storyboradPrompt", "旧版本",
                    "affirmVideo", server.baseUrl() + "/oss/twd/gen/old.mp4", "coverImage", "")));
        }
        AiComicCreateActivity create = create(startApp(), s, "分镜2 · 待生成视频");
        AiComicStoryboardVideoEditActivity editor = openScene(create, "分镜2 · 待生成视频");

        // 苏晚 is attached; four more reach the limit of 5, a sixth is refused.
        tap(root(editor), "编辑");
        EditText prompt = editor.findViewById(R.id.et_prompt);
        // Each pick chooses the category tab, then the asset. Attached 苏晚 plus 林舟, 咖啡馆, 怀表 and 钥匙
        // make 5; 信封 is refused, leaving only the typed '@' at the end.
        String[][] picks = {{"角色", "林舟"}, {"场景", "咖啡馆"}, {"道具", "怀表"}, {"道具", "钥匙"}, {"道具", "信封"}};
        for (String[] pick : picks) {
            prompt.getText().append("@");
            settle();
            tap(dialog(), pick[0]);
            tap(dialog(), pick[1]);
        }
        assertEquals("最多只能导入5张图片", toast());
        assertEquals("@苏晚#抬头笑了。@林舟#@咖啡馆#@怀表#@钥匙#@", prompt.getText().toString());
        // A single space counts as an empty description.
        prompt.setText(" ");
        tap(root(editor), "开始生成");
        assertEquals("请输入分镜描述", toast());

        // History: "使用" resubmits the old video without the points confirm.
        tap(root(editor), "使用");
        waitFor("the reuse", editor::isFinishing);
        assertEquals("已提交生成", toast());
        assertEquals(server.baseUrl() + "/oss/twd/gen/old.mp4", c1.video);
        // Reusing a history entry writes both its video and its prompt back to the scene on the
        // server.
        assertEquals("旧版本", c1.prompt);
    }

    @Test
    public void opensTheMergedVideoAndSavesItForVipOnly() {
        String phone = login("13800001103");
        State.Script s = script(phone, true);
        AiComicCreateActivity create = create(startApp(), s, "视频合成完成");
        tap(root(create), "预览");
        AiComicVideoPreviewActivity preview = next(create, AiComicVideoPreviewActivity.class);
        assertNotNull(find(root(preview), s.taskName));
        // The preview receives the merged video's URL as an intent extra.
        assertEquals(s.videoUrl, preview.getIntent().getStringExtra("extra_video_url"));

        tap(root(preview), "保存到相册");
        // Without VIP, saving shows this toast and opens the VIP centre.
        assertEquals("该功能为会员专享，请先开通会员", toast());
        next(preview, VipCenterActivityOld.class);

        synchronized (server.state()) {
            server.state().setVip(server.state().userByPhone(phone).userid, true);
        }
        // The second login lets the app see the VIP flag just set on the server, and the granted
        // storage permission lets the save go through.
        login(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root(preview), "保存到相册");
        waitFor("the save", () -> "已保存到相册".equals(toast()));
    }

    @Test
    public void choosesBackgroundMusic() {
        String phone = login("13800001104");
        State.Script s = script(phone, true);
        AiComicCreateActivity create = create(startApp(), s, "视频合成完成");
        assertNotNull(find(root(create), "背景音乐：未选择"));
        tap(root(create), "背景音乐");
        waitFor("the music list", () -> find(root(create), "温柔钢琴") != null);
        ((EditText) create.findViewById(R.id.et_bgm_search)).setText("钢琴");
        settle();
        // The search text "钢琴" filters out tracks whose names lack it.
        assertTrue(find(root(create), "轻快日常") == null);
        tap(root(create), "温柔钢琴");
        tap(root(create), "使用");
        assertNotNull(find(root(create), "背景音乐：温柔钢琴"));
        assertNotNull(find(root(create), "设置已更新，重新合成后生效"));
        // Confirming a track closes the music panel.
        assertEquals(View.GONE, create.findViewById(R.id.ll_bgm_panel).getVisibility());
    }

    @Test
    public void playsTheTutorial() {
        MainActivity main = startApp();
        // Opened with no script, just to reach the tutorial cover.
        main.startActivity(new Intent(main, AiComicCreateActivity.class));
        AiComicCreateActivity create = next(main, AiComicCreateActivity.class);
        View cover = create.findViewById(R.id.fl_tutorial_cover);
        tap(root(create), "▶ 观看创作教程");
        // Advances the main looper in 200 ms steps, at most 50 times (10 s of clock), until the
        // tutorial cover is hidden.
        for (int i = 0; i < 50 && cover.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            settle();
        }
        assertEquals(View.GONE, cover.getVisibility());
    }
}
