/*
 * Exercises the account screens reached from the Mine tab, against a server whose state the tests
 * read directly under a lock on its state object. Helpers open the Mine tab, the user info screen
 * and the settings screen, and fetch the server record of the current user id. The tests cover
 * binding a phone after a third-party login, a profile save that is refused and then accepted, an
 * avatar upload fed by an injected picker result, logout from two screens, unregistering, and
 * revoking privacy consent. Several tests check both the server's state and the app's UserManager,
 * because the two are updated at different moments.
 */
package com.bl.twd.login;

import static com.bl.twd.login.LoginTest.later;
import static com.bl.twd.login.LoginTest.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.BindMobileActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.UnregisterActivity;
import com.bl.twd.aiui.activity.mine.UploadHeadActivity;
import com.bl.twd.aiui.activity.mine.UserInfoActivity;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.oss.OssManager;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.SPUtils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.State;

/** Bind a phone, edit the profile, change the avatar, log out, unregister, revoke consent. */
public class AccountTest extends AppTestSupport {

    /**
     * Looks up the server's record for the app's current user id; after unregistering there may be
     * no record for that id.
     */
    static State.User user() {
        synchronized (server.state()) {
            return server.state().users.get(UserManager.userId);
        }
    }

    /** Mine tab of a started app; the user header is the entry of the account screens. */
    static MainActivity mine() {
        MainActivity main = startApp();
        click(main, R.id.m_mine_ll);
        // later() idles the main looper past the Mine tab's delayed refresh, so callers read views
        // that are already refreshed.
        later();
        return main;
    }

    static UserInfoActivity userInfo(MainActivity main) {
        click(main, R.id.m_userinfo_ll);
        return next(main, UserInfoActivity.class);
    }

    static SetActivity settings(MainActivity main) {
        click(main, R.id.mine_setting_iv);
        return next(main, SetActivity.class);
    }

    @Test
    public void bindPhoneFromUserInfo() {
        // A weixin login leaves the account with an empty phone, which the bind screen then fills.
        ParamsInfos wx = new ParamsInfos();
        wx.authtype = "weixin";
        wx.authname = wx.name = "微信用户";
        wx.authunionid = "union-1";
        AtomicBoolean done = new AtomicBoolean();
        LoginManager.getInstance().loginWithThirdParty(wx, new LoginManager.LoginCallback() {
            public void onSuccess() { done.set(true); }
            // A failure message turns into an AssertionError carrying that message.
            public void onFailed(String msg) { throw new AssertionError(msg); }
        });
        waitFor("weixin login", done::get);
        MainActivity main = mine();
        UserInfoActivity info = userInfo(main);
        tap(root(info), "绑定手机号");
        BindMobileActivity bind = next(info, BindMobileActivity.class);
        type(bind, R.id.m_phone_et, "13700002222");
        click(bind, R.id.m_code_tv);
        waitFor("code sent", () -> "验证码已发送!".equals(toast()));
        // A code other than the stored one exercises the refusal path before the real bind.
        type(bind, R.id.m_code_et, "x");
        click(bind, R.id.m_bind_tv);
        waitFor("refused", () -> "验证码不正确!".equals(toast()));
        // A refused bind keeps the phone neither on the server nor here.
        assertEquals("", user().phone);
        assertEquals("", UserManager.getInstance().phone);
        // The real code comes from the server's SMS table, keyed by phone.
        type(bind, R.id.m_code_et, sentCode("13700002222"));
        click(bind, R.id.m_bind_tv);
        waitFor("bound", bind::isFinishing);
        assertEquals("13700002222", user().phone);
        // The server has the phone at once, but UserManager's copy is checked only after the
        // delayed refresh has run.
        later();
        assertEquals("13700002222", UserManager.getInstance().phone);
    }

    @Test
    public void editUserName() {
        // Registering 13700003334 first gives the refused save below a phone that already belongs
        // to another user.
        login("13700003334");
        login("13700003333");
        MainActivity main = mine();
        UserInfoActivity info = userInfo(main);
        type(info, R.id.m_username_et, "");
        click(info, R.id.m_save_tv);
        // An empty name is refused locally, with no waiting, before any request is made.
        assertEquals("请输入用户名", toast());
        // A save the server refuses says why and changes nothing here.
        type(info, R.id.m_phone_et, "13700003334");
        type(info, R.id.m_username_et, "小画家");
        click(info, R.id.m_save_tv);
        waitFor("refused", () -> "该手机号已绑定其他账号".equals(toast()));
        assertTrue(!info.isFinishing());
        assertEquals("13700003333", UserManager.getInstance().phone);
        // 用户3333 is the default name for a new phone account, 用户 plus the last four digits
        // (LoginTest and MineTest show the same pattern).
        assertEquals("用户3333", UserManager.getInstance().userName);
        type(info, R.id.m_phone_et, "13700003333");
        type(info, R.id.m_username_et, "小画家");
        click(info, R.id.m_save_tv);
        waitFor("saved", info::isFinishing);
        assertEquals("保存成功", toast());
        // The server gets the new name before the save screen finishes; the Mine header shows it
        // only after later().
        assertEquals("小画家", user().username);
        later();
        assertNotNull(find(root(main), "小画家"));
    }

    @Test
    public void changeAvatar() throws Exception {
        login("13700004444");
        MainActivity main = mine();
        UserInfoActivity info = userInfo(main);
        click(info, R.id.m_head_ll);
        UploadHeadActivity head = next(info, UploadHeadActivity.class);
        click(head, R.id.confirm_button);
        assertEquals("请选择图片", toast());
        // Granted before the avatar tap so the screen can go on to launch the media picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(head, R.id.avatar_view);
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(head.getCacheDir(), "me.png");
        // Only the file's path is handed to the screen, so a few bytes in the cache dir are
        // enough.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(png.getAbsolutePath()));
        // Injects the picker's answer as an activity result that carries the select_result list of
        // picked media.
        shadowOf(head).receiveResult(pick, 19901026, new Intent().putParcelableArrayListExtra("select_result", picked));
        // The storage address comes with the start-up requests (ossConfig, MainActivity).
        waitFor("storage config", () -> OssManager.getInstance().objectUrl("").startsWith(server.baseUrl()));
        click(head, R.id.confirm_button);
        waitFor("uploaded", head::isFinishing);
        assertEquals("设置成功", toast());
        // The avatar URL the screen stored after the upload must point at the test server's base
        // URL.
        String url = (String) SPUtils.get("KEY_USER_IMAGE", "");
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith(".mp4"));
    }

    @Test
    public void logoutFromSettingsAndUserInfo() {
        login("13700005555");
        MainActivity main = mine();
        // Both sids are kept so the end of the test can prove each logout also ended its session
        // on the server.
        String sid = UserManager.getInstance().sid;
        SetActivity set = settings(main);
        tap(root(set), "退出登录");
        // Logout takes effect within the tap: the screen is finishing and isLogin() is already
        // false.
        assertTrue(set.isFinishing() && !UserManager.getInstance().isLogin());
        later();
        assertNotNull(find(root(main), "立即登录"));
        // A second login for the same phone provides a session for the user-info logout path.
        login("13700005555");
        String sid2 = UserManager.getInstance().sid;
        UserInfoActivity info = userInfo(main);
        tap(root(info), "退出");
        assertTrue(info.isFinishing() && !UserManager.getInstance().isLogin());
        later();
        assertNotNull(find(root(main), "立即登录"));
        synchronized (server.state()) {
            assertFalse(server.state().sessions.containsKey(sid) || server.state().sessions.containsKey(sid2));
        }
    }

    @Test
    public void unregisterWipesTheAccount() {
        login("13700006666");
        String id = UserManager.userId;
        MainActivity main = mine();
        SetActivity set = settings(main);
        tap(root(set), "注销账号");
        UnregisterActivity un = next(set, UnregisterActivity.class);
        tap(root(un), "确认注销");
        // 确认注销 only raises a confirmation dialog; the account is removed after its 注销 button is
        // pressed.
        assertNotNull(find(dialog(), "是否要注销您的账号"));
        tap(dialog(), "注销");
        waitFor("unregistered", un::isFinishing);
        assertEquals("注销成功！", toast());
        assertFalse(UserManager.getInstance().isLogin());
        synchronized (server.state()) {
            // The user record itself is gone from the server, not just the session.
            assertNull(server.state().users.get(id));
        }
        later();
        assertNotNull(find(root(main), "立即登录"));
    }

    @Test
    public void revokeConsentOpensTheGateAndLogsOut() {
        login("13700007777");
        // A stored version marks given consent, and revoking must remove it, so the read below
        // falls back to its default of -1.
        SPUtils.put("version", 1);
        MainActivity main = mine();
        SetActivity set = settings(main);
        tap(root(set), "撤回隐私政策授权");
        tap(dialog(), "确认撤回");
        later();
        assertEquals(-1, SPUtils.get("version", -1));
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(set.isFinishing());
        LoginActivity gate = next(set, LoginActivity.class);
        // key=true marks this launch as the consent gate; the ordinary chooser, as LoginTest
        // shows, is started with key false.
        assertTrue(gate.getIntent().getBooleanExtra("key", false));
        // On the gate, the first back press only shows the exit hint and the activity stays open.
        gate.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(gate.isFinishing());
    }
}
