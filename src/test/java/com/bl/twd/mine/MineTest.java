/*
 * Drives the Mine tab and the screens behind its menu, checking views, toasts, SharedPreferences
 * and server state. started() reads the next intent the activity's shadow recorded, so a check can
 * name the screen a tap launched without creating it. open() and pick() tap a row and return the
 * launched activity through next(). mineLoggedIn logs in and waits until the quota view ends in 秒,
 * which shows the header has been filled for that user. Several tests plant data in SPUtils or in
 * files first, then check that the screen reads it, clears it or replaces it.
 */
package com.bl.twd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.PCActivity;
import com.bl.twd.aiui.activity.UseHistoryActivity;
import com.bl.twd.aiui.activity.main.ExpendRecordActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ContactActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.aiui.activity.mine.EvaActivity;
import com.bl.twd.aiui.activity.mine.FeedBackActivity;
import com.bl.twd.aiui.activity.mine.FeedBackTypeActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.PublicityActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.personal.HistoryActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.aiui.activity.personal.PersonalInfoStore;
import com.bl.twd.network.bean.PersonalInfo;
import com.bl.twd.user.BanManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.web.ui.WebViewActivity;
import com.jakewharton.processphoenix.ProcessPhoenix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The Mine tab, its menu, settings, about, customer service, feedback, points and the PC link. */
public class MineTest extends AppTestSupport {

    private static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started; each call consumes one intent, so the next call
        // sees a later start.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static <T extends Activity> T open(Activity from, String row, Class<T> screen) {
        tap(root(from), row);
        return next(from, screen);
    }

    /** Picks a row of the screen's list (m_list_lv). */
    private static <T extends Activity> T pick(Activity from, String row, Class<T> screen) {
        ListView list = from.findViewById(R.id.m_list_lv);
        for (int i = 0; i < list.getCount(); i++) {
            // A row is matched by its adapter item equalling the string, and the click fires for
            // every equal row; if no row matches, nothing is clicked.
            if (row.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // Lets the click's work run so next() can find the started activity.
        settle();
        return next(from, screen);
    }

    private MainActivity mine() {
        MainActivity main = startApp();
        click(main, R.id.m_mine_ll);
        return main;
    }

    private MainActivity mineLoggedIn(String phone) {
        login(phone);
        MainActivity main = mine();
        waitFor("quota from 1180", () -> text(main, R.id.video_time_tv).endsWith("秒"));
        return main;
    }

    /** Taps a row of the Mine menu list (the icon row above it has some of the same titles). */
    private static void menu(MainActivity main, String row) {
        // Searching only inside R.id.rv keeps tap from hitting an icon-row entry that has the same
        // title.
        tap(main.findViewById(R.id.rv), row);
    }

    /** Logged out the tab offers login; after login it shows name, id, VIP state "未开通" and quota. */
    @Test
    public void showsAccountVipStateAndQuota() {
        MainActivity main = mine();
        assertEquals("立即登录", text(main, R.id.m_name_tv));
        // While logged out the quota shows *** and the name line offers login.
        assertEquals("***", text(main, R.id.video_time_tv));
        click(main, R.id.m_userinfo_ll);
        // Logged out, the header, 我的积分 and 联系客服 all launch LoginActivity instead of their own
        // screens.
        assertEquals(LoginActivity.class.getName(), started(main));
        menu(main, "我的积分");
        assertEquals(LoginActivity.class.getName(), started(main));
        menu(main, "联系客服");
        assertEquals(LoginActivity.class.getName(), started(main));

        login("13800000281");
        // 1.1 s passes the tab's 1 s delayed refresh, so the header picks up the new login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("quota from 1180", () -> text(main, R.id.video_time_tv).endsWith("秒"));
        assertEquals("用户0281", text(main, R.id.m_name_tv));
        assertEquals("用户ID：" + UserManager.getInstance().userId, text(main, R.id.m_userinfo_tv));
        assertEquals("你还不是VIP会员，开通后解锁高级功能与海量素材", text(main, R.id.m_viptime_tv));
        // A new account starts with zero seconds of video and zero images.
        assertEquals("0秒", text(main, R.id.video_time_tv));
        assertEquals("0张", text(main, R.id.image_frequency_tv));
        assertEquals("刷新会员", text(main, R.id.refresh_vip_tv));
    }

    /** Every row of the Mine menu opens its screen. */
    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity main = mineLoggedIn("13800000282");
        Object[][] rows = {{"我的积分", UseHistoryActivity.class}, {"消耗记录", ExpendRecordActivity.class},
                {"订单中心", BillsActivity.class}, {"关于我们", AboutActivity.class}, {"设置", SetActivity.class},
                {"联系客服", ContactCustomerServiceActivity.class}, {"电脑版", PCActivity.class},
                {"投诉举报", FeedBackActivity.class}};
        // Each row's launch is read with started(), which consumes it, so rows are checked one at
        // a time; the row title labels any failure.
        for (Object[] row : rows) {
            menu(main, (String) row[0]);
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), started(main));
        }
    }

    /** 刷新会员 re-checks the ban (the server clears a stored one) and locks the button for 10 s. */
    @Test
    public void refreshVipClearsBanAndLocksTenSeconds() {
        MainActivity main = mineLoggedIn("13800000291");
        String uid = UserManager.getInstance().userId;
        // Plants a ban record under the per-user key so the refresh has something to clear.
        SPUtils.put("ban_" + uid, "{\"state\":\"1\"}");
        assertNotNull(BanManager.getInstance().getBanInfo(uid));
        TextView refresh = main.findViewById(R.id.refresh_vip_tv);
        click(main, R.id.refresh_vip_tv);
        // The lock starts with the click itself: the label reads 10s and the button stops taking
        // clicks.
        assertEquals("已刷新(10s)", refresh.getText().toString());
        assertFalse(refresh.isClickable());
        waitFor("ban cleared", () -> BanManager.getInstance().getBanInfo(uid) == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s of idling, 10 − 5 leaves 5, or 4 if a tick fell during the wait above; 6 more
        // seconds pass the 10 s and restore the button.
        assertTrue(refresh.getText().toString(), refresh.getText().toString().matches("已刷新\\([45]s\\)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("刷新会员", refresh.getText().toString());
        assertTrue(refresh.isClickable());
    }

    /** Settings → 清除缓存 → confirm empties the cache folders and says so; 自动续费设置 needs a login. */
    @Test
    public void clearsCache() throws Exception {
        MainActivity main = mine();
        // Creates a file in the conf folder so the clearing can be seen to delete it.
        File cached = new File(CommonConfig.getConfPath(), "c.json");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(main, R.id.mine_setting_iv);
        SetActivity set = next(main, SetActivity.class);
        tap(root(set), "清除缓存");
        assertNotNull(find(dialog(), "是否要清除缓存？"));
        tap(dialog(), "清除");
        assertEquals("清除缓存成功!", toast());
        assertFalse(cached.exists());
        // Auto-renew settings need a login, so the tap toasts and starts LoginActivity.
        tap(root(set), "自动续费设置");
        assertEquals("您尚未登录，请先登录!", toast());
        assertEquals(LoginActivity.class.getName(), started(set));
    }

    /** Settings → 重置应用 → confirm: 1185 ends the session, local data is wiped, the app restarts logged out. */
    @Test
    public void resetWipesAndRestartsLoggedOut() throws Exception {
        MainActivity main = mineLoggedIn("13800000311");
        String sid = UserManager.getInstance().sid;
        // A file directly under the app's root path must be removed by the reset.
        File own = new File(CommonConfig.getRootPath(), "own.txt");
        assertTrue(own.createNewFile());
        menu(main, "设置");
        SetActivity set = next(main, SetActivity.class);
        tap(root(set), "重置应用");
        assertNotNull(find(dialog(), "您是否要对应用进行重置？"));
        tap(dialog(), "重置");
        Intent[] rebirth = new Intent[1];
        // Polls until the restart intent appears; it is stored in a one-slot array because a
        // lambda can only capture effectively final locals.
        waitFor("restart", () -> (rebirth[0] = shadowOf(set).getNextStartedActivity()) != null);
        assertEquals(ProcessPhoenix.class.getName(), rebirth[0].getComponent().getClassName());
        synchronized (server.state()) {
            assertFalse(server.state().sessions.containsKey(sid));
        }
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(own.exists());
        // VIP status stored locally is wiped along with the session.
        assertEquals("", SPUtils.get("vip_status", ""));
        // ProcessPhoenix carries the intents to relaunch in phoenix_restart_intents; the first is
        // built by hand because no real restart happens in the test.
        Intent restart = rebirth[0].<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity reborn = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle();
        click(reborn, R.id.m_mine_ll);
        assertEquals("立即登录", text(reborn, R.id.m_name_tv));
    }

    /** 关于我们 shows the manifest's version and opens each of its rows. */
    @Test
    public void aboutRowsOpenTheirPages() {
        MainActivity main = mine();
        menu(main, "关于我们");
        AboutActivity about = next(main, AboutActivity.class);
        // The version label comes from the manifest's version name.
        assertEquals("版本号：1.0.0", text(about, R.id.m_version_num_tv));
        tap(root(about), "检查更新");
        assertEquals("已是最新版!", toast());

        // Seeds one phone-login record so the history screen has an entry to show.
        PersonalInfoStore.getInstance().saveList(PersonalInfoStore.userPhoneKey,
                new ArrayList<>(Collections.singletonList(new PersonalInfo("138****0321", "2024-05-01 10:00"))));
        PersonalActivity personal = open(about, "个人信息", PersonalActivity.class);
        // The personal screen's list rows are the store's key strings, so phoneLoginKey doubles as
        // the row title.
        HistoryActivity history = pick(personal, PersonalInfoStore.phoneLoginKey, HistoryActivity.class);
        assertNotNull(find(root(history), "138****0321"));
        assertNotNull(find(root(history), "2024-05-01 10:00"));

        EvaActivity eva = open(about, "给个好评", EvaActivity.class);
        tap(root(eva), "提交");
        // Submitting without a rating is refused; any rating set on the bar then lets it through.
        assertEquals("请先评分", toast());
        ((RatingBar) eva.findViewById(R.id.m_rating_rb)).setRating(5);
        tap(root(eva), "提交");
        assertEquals("感谢您的评价！", toast());

        LogActivity log = open(about, "日志", LogActivity.class);
        // The log screen shows log lines written earlier in this run, including a selectPage
        // entry.
        assertTrue(text(log, R.id.m_log_tv).contains("selectPage:: 3"));
        ContactActivity contact = open(about, "联系我们", ContactActivity.class);
        // The phone number is loaded from the server, so the test waits for it.
        waitFor("phone", () -> "400-000-0000".equals(text(contact, R.id.phone_tv)));
        open(about, "算法备案公示", PublicityActivity.class);
        WebViewActivity help = open(about, "用户服务条款", WebViewActivity.class);
        assertEquals("用户服务条款", help.getIntent().getStringExtra(WebViewActivity.TITLE));
    }

    /** 联系客服 fetches the QR code (10502) and caches it; save, share and online service; expired → refetch. */
    @Test
    public void contactCustomerService() {
        MainActivity main = mineLoggedIn("13800000331");
        menu(main, "联系客服");
        ContactCustomerServiceActivity cs = next(main, ContactCustomerServiceActivity.class);
        String key = "CreateQyQrCode" + UserManager.getInstance().userId;
        // The QR reply is cached under CreateQyQrCode plus the user id, and the cached URL points
        // into the generated-QR storage path.
        waitFor("QR cached", () -> !"".equals(SPUtils.get(key, "")));
        String cached = (String) SPUtils.get(key, "");
        assertTrue(cached, cached.contains("/oss/twd/gen/qr-"));

        tap(root(cs), "保存图片");
        // Without the storage permission, saving opens PermissionActivity instead.
        assertEquals(com.bl.twd.aiui.activity.permission.PermissionActivity.class.getName(), started(cs));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root(cs), "保存图片");
        waitFor("saved", () -> "成功保存到相册".equals(toast()));
        // The image is saved through the content resolver, and its first insert must be a JPEG.
        ContentValues saved = shadowOf(cs.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/jpeg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        tap(root(cs), "分享");
        // Share is tapped without any check; online service only toasts.
        tap(root(cs), "在线客服");
        assertEquals("在线客服暂不可用", toast());

        // Rewriting the cached expire_time to 1 makes the code expired, so the next save is
        // refused and a new code is fetched.
        SPUtils.put(key, cached.replaceAll("\"expire_time\":\\d+", "\"expire_time\":1"));
        tap(root(cs), "保存图片");
        assertEquals("二维码已失效", toast());
        // The trailing comma makes the match exact, so an expire_time that merely starts with 1
        // does not count as the old one.
        waitFor("new QR cached", () -> !((String) SPUtils.get(key, "")).contains("\"expire_time\":1,"));
    }

    /**
     * 投诉举报 opens the feedback form (the type list once the user has been VIP); empty text is refused, the
     * server's refusal is shown, and sent feedback is kept for the user.
     */
    @Test
    public void feedback() {
        MainActivity main = mine();
        menu(main, "投诉举报");
        assertEquals("意见反馈", text(next(main, FeedBackActivity.class), R.id.m_title_tv));
        // Setting vip_status before the second entry switches that feedback entry to the type
        // list.
        SPUtils.put("vip_status", "0");
        click(main, R.id.mine_menu_feedback);
        FeedBackTypeActivity types = next(main, FeedBackTypeActivity.class);
        FeedBackActivity form = pick(types, "支付问题", FeedBackActivity.class);
        tap(root(form), "提交");
        assertEquals("请输入反馈内容", toast());
        ((EditText) form.findViewById(R.id.m_content_et)).setText("生成太慢");
        tap(root(form), "提交");
        // While logged out, the server refuses the feedback and the form stays open for another
        // try.
        waitFor("the server's refusal", () -> "请先登录".equals(toast()));
        assertFalse(form.isFinishing());

        login("13800000341");
        // The same form, still holding its type and text, is resubmitted after login.
        tap(root(form), "提交");
        waitFor("sent", form::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        synchronized (server.state()) {
            // The server keeps feedback per user, in order; the first entry is this one.
            Map<String, Object> sent = server.state().userByPhone("13800000341").feedback.get(0);
            assertEquals("支付问题", sent.get("type"));
            assertEquals("生成太慢", sent.get("content"));
        }
    }

    /** 我的积分 shows the balance above the points records. */
    @Test
    public void myPoints() {
        MainActivity main = mineLoggedIn("13800000351");
        click(main, R.id.mine_menu_points);
        UseHistoryActivity points = next(main, UseHistoryActivity.class);
        // The points screen shows the coin balance as a plain number and hosts its records in
        // content_fl.
        assertEquals(String.valueOf(UserManager.getInstance().getCoins()), text(points, R.id.m_points_tv));
        assertNotNull(points.getSupportFragmentManager().findFragmentById(R.id.content_fl));
    }

    /** 电脑版 shows the PC link from the service status and copies it. */
    @Test
    public void pcLinkIsShownAndCopied() {
        MainActivity main = mineLoggedIn("13800000361");
        menu(main, "电脑版");
        PCActivity pc = next(main, PCActivity.class);
        String link = text(pc, R.id.link_tv);
        // The link comes from the service status and ends in /pc.
        assertTrue(link, link.endsWith("/pc"));
        tap(root(pc), "复制链接");
        ClipboardManager cm = (ClipboardManager) pc.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown link on the clipboard.
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
