/*
 * Drives the comic creation flow under Robolectric from Home. It covers entering or AI-writing a
 * script, choosing a style, extracting roles, scenes and props, generating images, deleting an
 * asset, building the storyboard, merging the video and reopening an existing work. The shared
 * helpers open the screen logged in, extract the fixed SCRIPT, confirm the latest dialog and find
 * the newest script's id. Failures are set up through server state flags before the action that
 * should fail, and long server jobs are followed with poll.
 */
package com.bl.twd.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.StoryboardScene;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicStoryboardVideoEditActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicStyleMoreActivity;
import com.bl.twd.aiui.aicomic.activity.AiScriptCreationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.State;

/** Home → 开始创作 → script → roles/scenes/props → images → delete → storyboard → merge; re-edit. */
public class AiComicCreateTest extends AppTestSupport {
    static final String SCRIPT = "第1场 客厅\n林舟：“我们走吧。”\n苏晚：“带上钥匙。”\n林舟拿起钥匙和雨伞，走向门外。";

    /**
     * After dialog(), presses the positive button of the most recent AlertDialog and settles.
     */
    static void confirm() {
        dialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Logged in, the creation screen from Home's 开始创作. */
    static AiComicCreateActivity fromHome() {
        // Every test here logs in with the same number, and scriptId takes the newest script from
        // state.
        login("13800000009");
        MainActivity main = startApp();
        main.findViewById(R.id.btn_start_create).performClick();
        return next(main, AiComicCreateActivity.class);
    }

    /** ... with the script's roles, scenes and props extracted. */
    static AiComicCreateActivity extracted() {
        AiComicCreateActivity a = fromHome();
        ((EditText) a.findViewById(R.id.et_script)).setText(SCRIPT);
        tap(root(a), "提取角色、场景、道具");
        // The role tab reaching 角色(2) marks extraction as done, because SCRIPT has two speakers.
        waitFor("assets", () -> text(a, R.id.tv_tab_role).equals("角色(2)"));
        return a;
    }

    static String scriptId() {
        synchronized (server.state()) {
            // reduce((x, y) -> y) keeps the last script in the map's iteration order; get() throws
            // if there is no script at all.
            return server.state().scripts.values().stream().reduce((x, y) -> y).get().id;
        }
    }

    @Test
    public void startFromHomeExtractsAndReExtracts() {
        AiComicCreateActivity a = fromHome();
        tap(root(a), "提取角色、场景、道具");
        assertEquals("请输入剧本内容", toast());
        tap(root(a), "▶ 观看创作教程");
        assertEquals(View.GONE, a.findViewById(R.id.fl_tutorial_cover).getVisibility());
        tap(root(a), "AI写剧本");
        // The AI script page is started for a result with entry source "create"; returning
        // RESULT_OK with a script extra fills the script box.
        Intent ai = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("create", ai.getStringExtra(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE));
        shadowOf(a).receiveResult(ai, Activity.RESULT_OK, new Intent().putExtra("script", SCRIPT));
        assertEquals(SCRIPT, text(a, R.id.et_script));
        tap(root(a), "提取角色、场景、道具");
        waitFor("assets", () -> text(a, R.id.tv_tab_role).equals("角色(2)"));
        assertEquals("场景(1)", text(a, R.id.tv_tab_scene));
        assertEquals("道具(2)", text(a, R.id.tv_tab_prop));
        assertNotNull(find(root(a), "苏晚"));
        tap(root(a), "剧本");
        tap(root(a), "重新提取");
        // Re-extracting from the script tab toasts and shows the asset stage again.
        assertTrue(ShadowToast.showedToast("重新提取成功"));
        assertTrue(a.findViewById(R.id.ll_stage_asset).isShown());
    }

    @Test
    public void stylePickerChoiceIsSentWithTheScript() {
        AiComicCreateActivity a = fromHome();
        tap(root(a), "风格：通用  ›");
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        AiComicStyleMoreActivity s = Robolectric.buildActivity(AiComicStyleMoreActivity.class, in).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("zz");
        // A query that matches no style shows the empty view; 玄幻 matches and hides it again once
        // settled.
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_empty).getVisibility());
        ((EditText) s.findViewById(R.id.et_search)).setText("玄幻");
        settle();
        assertEquals(View.GONE, s.findViewById(R.id.tv_empty).getVisibility());
        tap(root(s), "玄幻修仙");
        assertTrue(s.isFinishing());
        // The picker's result is handed back by hand, which updates the style label.
        shadowOf(a).receiveResult(in, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("风格：玄幻修仙  ›", text(a, R.id.tv_style));
        ((EditText) a.findViewById(R.id.et_script)).setText(SCRIPT);
        tap(root(a), "提取角色、场景、道具");
        waitFor("assets", () -> text(a, R.id.tv_tab_role).equals("角色(2)"));
        synchronized (server.state()) {
            // The chosen style is saved with the script on the server.
            assertEquals("玄幻修仙", server.state().scripts.get(scriptId()).style);
        }
    }

    @Test
    public void generatesAllImagesAndRetriesAFailure() {
        AiComicCreateActivity a = extracted();
        State st = server.state();
        synchronized (st) {
            String id = scriptId();
            // Removing 雨伞 from the server while the screen still lists it makes that one image job
            // fail; the screen counts 5 assets (2 roles, 1 scene, 2 props) at 2 points each, 10 in
            // all.
            st.assets.values().removeIf(x -> x.scriptId.equals(id) && x.name.equals("雨伞"));
        }
        tap(root(a), "一键生图");
        assertNotNull(find(dialog(), "共5个资产待生成，预计消耗10积分"));
        confirm();
        waitFor("images", () -> ShadowToast.showedToast("图片生成完成，1个失败"));
        synchronized (st) {
            String id = scriptId();
            // Every asset still held on the server ends with status 3 and an image, so the one
            // failure is the removed prop.
            assertTrue(st.assets.values().stream().filter(x -> x.scriptId.equals(id)).allMatch(x -> x.status == 3 && !x.img.isEmpty()));
        }
        tap(root(a), "道具(2)");
        assertNotNull(find(root(a), "生成失败"));
        tap(root(a), "雨伞");
        choose("生成图片");
        // Retrying that prop on its own is answered with the asset-not-found toast.
        waitFor("single image", () -> ShadowToast.showedToast("资产不存在"));
    }

    @Test
    public void deletesAnAsset() {
        AiComicCreateActivity a = extracted();
        tap(root(a), "道具(2)");
        tap(root(a), "钥匙");
        choose("删除");
        confirm();
        // The prop tab count drops from 2 to 1 once the deletion completes.
        waitFor("delete", () -> text(a, R.id.tv_tab_prop).equals("道具(1)"));
        assertEquals("删除成功", toast());
        synchronized (server.state()) {
            String id = scriptId();
            assertTrue(server.state().assets.values().stream().noneMatch(x -> x.scriptId.equals(id) && x.name.equals("钥匙")));
        }
    }

    @Test
    public void storyboardFailsIsResubmittedThenReady() {
        AiComicCreateActivity a = extracted();
        // The flag fails the next storyboard job; the failure toast and then a finished storyboard
        // follow with no second tap, so the screen resubmits by itself.
        server.state().failNextStoryboard = true;
        tap(root(a), "生成分镜");
        assertEquals("分镜生成中，请稍候...", text(a, R.id.tv_storyboard_status));
        poll("failure", () -> ShadowToast.showedToast("分镜失败，请重试"));
        poll("storyboard", () -> text(a, R.id.tv_storyboard_status).startsWith("共"));
        // The stage label counts the storyboard scenes that server state holds for the script.
        assertEquals("分镜(" + server.state().scripts.get(scriptId()).sceneIds.size() + ")", text(a, R.id.tv_stage_storyboard));
    }

    @Test
    public void mergesTheVideoAfterAFailedMerge() {
        AiComicCreateActivity a = extracted();
        tap(root(a), "生成分镜");
        poll("storyboard", () -> text(a, R.id.tv_storyboard_status).startsWith("共"));
        server.state().failNextMerge = true;
        tap(root(a), "合成视频");
        assertEquals("视频合成中...", text(a, R.id.tv_merge_status));
        // The failed merge shows its reason in the status line.
        poll("merge failure", () -> text(a, R.id.tv_merge_status).equals("合成失败：合并失败，请重试"));
        tap(root(a), "背景音乐");
        waitFor("music", () -> find(root(a), "轻松日常") != null);
        tap(root(a), "轻松日常");
        tap(root(a), "使用");
        assertEquals("背景音乐：轻松日常", text(a, R.id.tv_bgm));
        // After a background track is chosen, merging again completes.
        tap(root(a), "重新合成");
        poll("merge", () -> text(a, R.id.tv_merge_status).equals("视频合成完成"));
        tap(root(a), "预览");
        // Preview starts an activity.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sceneVideoIsPolledUntilDone() {
        AiComicCreateActivity a = extracted();
        tap(root(a), "生成分镜");
        poll("storyboard", () -> text(a, R.id.tv_storyboard_status).startsWith("共"));
        tap(root(a), "分镜1 · 待生成视频");
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        StoryboardScene scene = edit.getParcelableExtra(AiComicStoryboardVideoEditActivity.EXTRA_SCENE);
        // what the scene's video editor sends before it returns
        AtomicBoolean sent = new AtomicBoolean();
        // Request 13213 with the scene's id is sent through the app's network layer and must
        // succeed before the result is delivered.
        NetworkRequest.request(a, "13213", Map.of("storyboardId", scene.getId()), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                sent.set(true);
            }
        });
        waitFor("13213", sent::get);
        // A result with EXTRA_TRIGGER_POLL set to true makes the screen show the scene as
        // generating and poll it until its video is ready.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(AiComicStoryboardVideoEditActivity.EXTRA_TRIGGER_POLL, true));
        waitFor("generating", () -> find(root(a), "分镜1 · 视频生成中") != null);
        poll("video", () -> find(root(a), "分镜1 · 视频已生成") != null);
    }

    @Test
    public void reEditFollowsAPendingStoryboard() {
        AiComicCreateActivity a = extracted();
        // Five steps per job keeps the storyboard pending while the screen is closed and reopened;
        // the finally block puts back 2.
        server.state().stepsPerJob = 5;
        try {
            tap(root(a), "生成分镜");
            a.finish();
            Intent edit = new Intent(a, AiComicCreateActivity.class).putExtra("scriptId", scriptId());
            // Opening with the scriptId extra loads the saved script and resumes following the
            // pending storyboard.
            AiComicCreateActivity b = Robolectric.buildActivity(AiComicCreateActivity.class, edit).setup().get();
            waitFor("stage", () -> text(b, R.id.tv_storyboard_status).equals("分镜生成中，请稍候...") && b.findViewById(R.id.ll_stage_storyboard).isShown());
            assertEquals(SCRIPT, text(b, R.id.et_script));
            poll("storyboard", () -> text(b, R.id.tv_storyboard_status).startsWith("共"));
            // extracted again after the storyboard was made: the script reads 3 again, its storyboard is done
            tap(root(b), "剧本");
            tap(root(b), "重新提取");
            b.finish();
            AiComicCreateActivity c = Robolectric.buildActivity(AiComicCreateActivity.class, edit).setup().get();
            // After re-extraction and reopening, the finished storyboard stage is still shown.
            poll("old storyboard", () -> text(c, R.id.tv_storyboard_status).startsWith("共") && c.findViewById(R.id.ll_stage_storyboard).isShown());
        } finally {
            server.state().stepsPerJob = 2;
        }
    }
}
