package com.bl.twd.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.activity.permission.PermissionActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicVideoPreviewActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicWorksActivity;
import com.bl.twd.aiui.aicomic.adapter.AiComicWorkRVAdapter;
import com.bl.twd.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.State;

/** The Works tab against the stand-in's works of the logged-in user, and the permission screen (from the works download). */
public class WorksTest extends AppTestSupport {
    /**
     * Counts works made since the class was loaded, so every seeded work gets a fresh key in the
     * state's scripts.
     */
    private static int seq;

    /** Test setup: a work of the user in the stand-in's state (8 merged, 12 merge failed, 3 editable; generating: a merge pending). */
    private static State.Script work(String phone, String name, int status, boolean generating) {
        State st = server.state();
        synchronized (st) {
            State.Script s = new State.Script();
            // The third work made gets "w3" as both id and taskId.
            s.id = s.taskId = "w" + (++seq);
            s.userid = st.userByPhone(phone).userid;
            s.taskName = name;
            s.status = status;
            s.createTime = s.updateTime = "2026-01-01 10:00:00";
            if (status == 8) {
                // A finished work needs a stored video: the file goes under the key that videoUrl
                // points to, e.g. twd/gen/w1.mp4 is served at the base URL plus
                // /oss/twd/gen/w1.mp4.
                st.files.put("twd/gen/" + s.id + ".mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
                s.videoUrl = server.baseUrl() + "/oss/twd/gen/" + s.id + ".mp4";
            }
            // The message is the text the failure-reason dialog later shows.
            if (status == 12) s.message = "合并失败，请重试";
            st.scripts.put(s.id, s);
            // The job refers to its work through scriptId; with its two steps left, the cell first
            // shows 生成中 1% and later turns to 已完成 in listsWorksAndAGeneratingOneTurnsDone.
            if (generating) {
                State.Job j = new State.Job();
                j.id = "j" + s.id;
                j.kind = "merge";
                j.scriptId = s.id;
                j.stepsLeft = 2;
                j.status = 7;
                st.jobs.put(j.id, j);
            }
            return s;
        }
    }

    /**
     * With no names the wait ends at once, which loggedOutListIsEmpty relies on, settling itself
     * instead.
     */
    private static MainActivity worksTab(String... names) {
        MainActivity main = startApp();
        main.findViewById(R.id.works_ll).performClick();
        waitFor("the works", () -> {
            for (String n : names) if (find(root(main), n) == null) return false;
            return true;
        });
        return main;
    }

    /** The grid cell of the work with this name. */
    private static View item(Activity main, String name) {
        RecyclerView rv = main.findViewById(R.id.work_rv);
        for (int i = 0; i < rv.getChildCount(); i++) if (find(rv.getChildAt(i), name) != null) return rv.getChildAt(i);
        throw new AssertionError("no work " + name);
    }

    /**
     * Opens the cell's more menu, lets it show, then picks the action by its text.
     */
    private static void more(Activity main, String name, String action) {
        item(main, name).findViewById(R.id.iv_more).performClick();
        settle();
        choose(action);
    }

    @Test
    public void listsWorksAndAGeneratingOneTurnsDone() {
        String phone = login("13800001201");
        work(phone, "完成的作品", 8, false);
        work(phone, "生成中的作品", 3, true);
        MainActivity main = worksTab("完成的作品", "生成中的作品");
        assertNotNull(find(item(main, "完成的作品"), "已完成"));
        assertNotNull(find(item(main, "生成中的作品"), "生成中 1%"));
        // Runs five seconds of tasks delayed on the main looper, after which the test polls until
        // the cell shows the work finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the generating work done", () -> find(item(main, "生成中的作品"), "已完成") != null);

        AiComicWorksActivity.Companion.start(main);
        AiComicWorksActivity own = next(main, AiComicWorksActivity.class);
        waitFor("the works screen", () -> find(root(own), "我的作品") != null && find(root(own), "完成的作品") != null);
        // Recreated (a rotation), the screen keeps its restored list instead of adding it twice.
        ActivityController<AiComicWorksActivity> turned = Robolectric.buildActivity(AiComicWorksActivity.class, own.getIntent()).setup();
        turned.recreate();
        waitFor("the recreated screen", () -> find(root(turned.get()), "完成的作品") != null);
    }

    @Test
    public void loggedOutListIsEmpty() {
        // No login here, so the list is that of a logged-out user.
        MainActivity main = worksTab();
        settle();
        // Checks the adapter's data rather than the screen, so cells not yet laid out count too.
        assertTrue(((AiComicWorkRVAdapter) ((RecyclerView) main.findViewById(R.id.work_rv)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void playsAFinishedWork() {
        String phone = login("13800001202");
        State.Script done = work(phone, "可播放的作品", 8, false);
        MainActivity main = worksTab("可播放的作品");
        item(main, "可播放的作品").performClick();
        AiComicVideoPreviewActivity preview = next(main, AiComicVideoPreviewActivity.class);
        assertNotNull(find(root(preview), "可播放的作品"));
        // The preview gets the server's video address unchanged, in the extra_video_url extra.
        assertEquals(done.videoUrl, preview.getIntent().getStringExtra("extra_video_url"));
    }

    @Test
    public void savesAWorkForVipOnly() {
        String phone = login("13800001203");
        work(phone, "要保存的作品", 8, false);
        MainActivity main = worksTab("要保存的作品");
        // The first try is made while the user is not a VIP: it shows a toast and opens the VIP
        // centre.
        item(main, "要保存的作品").findViewById(R.id.tvWorkDownLoad).performClick();
        assertEquals("该功能为会员专享，请先开通会员", toast());
        next(main, VipCenterActivityOld.class);

        synchronized (server.state()) {
            server.state().setVip(server.state().userByPhone(phone).userid, true);
        }
        login(phone);
        // Storage is granted beforehand, so the save does not stop at the permission screen the
        // download opens otherwise, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        more(main, "要保存的作品", "保存到相册");
        waitFor("the save", () -> "已保存到相册".equals(toast()));
    }

    @Test
    public void renamesAWork() {
        String phone = login("13800001204");
        State.Script w = work(phone, "旧名字", 3, false);
        MainActivity main = worksTab("旧名字");
        more(main, "旧名字", "重命名");
        EditText input = (EditText) find(dialog(), "旧名字");
        // A name of a single space is rejected like an empty one, and the dialog stays open for
        // the next try.
        input.setText(" ");
        tap(dialog(), "确定");
        assertEquals("请输入名称", toast());
        input.setText("新名字");
        tap(dialog(), "确定");
        waitFor("the rename", () -> find(root(main), "新名字") != null);
        assertEquals("重命名成功!", toast());
        // w is the record held in the server's state, so this shows the rename reached the server
        // and not only the screen.
        assertEquals("新名字", w.taskName);
    }

    @Test
    public void deletesAWork() {
        String phone = login("13800001205");
        State.Script w = work(phone, "要删除的作品", 3, false);
        work(phone, "留下的作品", 3, false);
        MainActivity main = worksTab("要删除的作品", "留下的作品");
        more(main, "要删除的作品", "删除");
        assertNotNull(find(dialog(), "是否要删除作品（要删除的作品）？"));
        tap(dialog(), "删除");
        waitFor("the delete", () -> find(root(main), "要删除的作品") == null);
        assertEquals("删除成功!", toast());
        assertNotNull(find(root(main), "留下的作品"));
        // The work is gone from the server's scripts, not only from the list.
        assertFalse(server.state().scripts.containsKey(w.id));
    }

    @Test
    public void showsWhyAWorkFailedAndReEditsIt() {
        String phone = login("13800001206");
        State.Script w = work(phone, "失败的作品", 12, false);
        MainActivity main = worksTab("失败的作品");
        assertNotNull(find(item(main, "失败的作品"), "生成失败"));
        more(main, "失败的作品", "查看原因");
        assertNotNull(find(dialog(), "失败原因"));
        assertNotNull(find(dialog(), "合并失败，请重试"));
        tap(dialog(), "我知道了");
        tap(item(main, "失败的作品"), "生成失败，重新编辑");
        AiComicCreateActivity create = next(main, AiComicCreateActivity.class);
        // Re-editing opens the create screen for the same work, passing its id in the scriptId
        // extra.
        assertEquals(w.id, create.getIntent().getStringExtra("scriptId"));
    }

    /** The works download asks for storage on the permission screen; a denial is remembered. */
    @Test
    public void permissionScreenShowsReasonsAndRemembersDenial() {
        String phone = login("13800001207");
        work(phone, "需要权限的作品", 8, false);
        synchronized (server.state()) {
            server.state().setVip(server.state().userByPhone(phone).userid, true);
        }
        login(phone);
        MainActivity main = worksTab("需要权限的作品");
        item(main, "需要权限的作品").findViewById(R.id.tvWorkDownLoad).performClick();
        PermissionActivity cancelled = next(main, PermissionActivity.class);
        // 取消 skips the permission, and the last one done closes the screen.
        tap(dialog(), "取消");
        assertTrue(cancelled.isFinishing());
        item(main, "需要权限的作品").findViewById(R.id.tvWorkDownLoad).performClick();
        PermissionActivity screen = next(main, PermissionActivity.class);
        assertNotNull(find(root(screen), "读取手机存储权限"));
        assertNotNull(find(root(screen), "存储权限用于保存视频到相册"));
        assertNotNull(find(dialog(), "确定授予读写权限吗"));
        tap(dialog(), "确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Stands in for the system dialog: the denial is passed to the screen with the request
        // code and permissions it asked for.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertTrue(screen.isFinishing());
        // The denial is stored under refuse_sdcard; the default FALSE only matters if nothing was
        // written.
        assertEquals(Boolean.TRUE, SPUtils.get("refuse_sdcard", Boolean.FALSE));

        item(main, "需要权限的作品").findViewById(R.id.tvWorkDownLoad).performClick();
        PermissionActivity again = next(main, PermissionActivity.class);
        assertNotNull(find(dialog(), "您已拒绝读取手机存储权限，请前往设置中开启"));
        // On the third try the screen shows the way to settings and asks the system for nothing.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
