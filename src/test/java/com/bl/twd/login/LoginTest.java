/*
 * Covers the login chooser reached from the Mine tab, SMS-code login with its local checks and
 * server refusal, one-click carrier login, the third-party buttons and the pre-login screen. The
 * static helpers later, chooser, smsScreen and sentCode are shared with AccountTest. sentCode
 * reads the code the server stored for a phone, under the state lock, so tests learn the code
 * without any SMS being sent. Each test starts a fresh app with startApp, walks the screens by
 * tapping text or view ids, and takes each started activity with next().
 */
package com.bl.twd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bl.twd.AppConfig;
import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.MobileLoginActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.web.ui.WebViewActivity;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The login chooser, SMS login, one-click login and the third-party logins. */
public class LoginTest extends AppTestSupport {
    static final String PHONE = "13900001111";

    /** Lets the screens' delayed messages (Mine's 1 s refresh) run. */
    static void later() {
        // 1500 ms passes the 1 s delay with some margin, and settle() then runs whatever that
        // delay posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
    }

    /** Mine → "立即登录" → chooser. */
    static LoginActivity chooser(MainActivity main) {
        click(main, R.id.m_mine_ll);
        // Lets the tab switch finish, so the 立即登录 text exists when tap looks for it.
        settle();
        tap(root(main), "立即登录");
        return next(main, LoginActivity.class);
    }

    static MobileLoginActivity smsScreen(MainActivity main) {
        LoginActivity chooser = chooser(main);
        tap(root(chooser), "手机号验证码登录");
        return next(chooser, MobileLoginActivity.class);
    }

    static String sentCode(String phone) {
        synchronized (server.state()) {
            return server.state().smsCodes.get(phone);
        }
    }

    @Test
    public void chooserOpensFromMineAndFromTheSmsScreen() {
        MainActivity main = startApp();
        LoginActivity chooser = chooser(main);
        tap(root(chooser), "《用户服务条款》");
        next(chooser, WebViewActivity.class);
        tap(root(chooser), "手机号验证码登录");
        // Choosing SMS login finishes the chooser, and the SMS screen's own switch back starts a
        // fresh chooser.
        assertTrue(chooser.isFinishing());
        MobileLoginActivity sms = next(chooser, MobileLoginActivity.class);
        click(sms, R.id.m_mobile_ll);
        assertTrue(sms.isFinishing());
        chooser = next(sms, LoginActivity.class);
        assertFalse(chooser.getIntent().getBooleanExtra("key", true));
    }

    @Test
    public void smsLoginFromMineShowsTheUser() {
        MainActivity main = startApp();
        MobileLoginActivity sms = smsScreen(main);
        type(sms, R.id.m_phone_et, PHONE);
        click(sms, R.id.m_code_tv);
        // Waits on the server's code table rather than on a toast, then settles so the reply
        // reaches the screen before typing.
        waitFor("code sent", () -> sentCode(PHONE) != null);
        settle();
        type(sms, R.id.m_code_et, sentCode(PHONE));
        // Ticking m_choice_iv first avoids the 同意 dialog that smsLoginChecks runs into.
        click(sms, R.id.m_choice_iv);
        click(sms, R.id.m_login_tv);
        waitFor("login", sms::isFinishing);
        later();
        // A successful login stores version 1, the same key that revoking consent clears.
        assertEquals(1, SPUtils.get("version", -1));
        assertNotNull(find(root(main), "用户1111"));
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void smsLoginChecks() {
        MainActivity main = startApp();
        MobileLoginActivity sms = smsScreen(main);
        click(sms, R.id.m_login_tv);
        assertEquals("请输入手机号!", toast());
        // A seven-digit number is rejected locally, before any code request.
        type(sms, R.id.m_phone_et, "1390000");
        click(sms, R.id.m_code_tv);
        assertEquals("手机号格式不正确!", toast());
        type(sms, R.id.m_phone_et, PHONE);
        click(sms, R.id.m_code_tv);
        waitFor("code sent", () -> sentCode(PHONE) != null);
        settle();
        // Picks whichever of two six-digit codes differs from the stored one, so the server has to
        // refuse it.
        type(sms, R.id.m_code_et, "000000".equals(sentCode(PHONE)) ? "111111" : "000000");
        click(sms, R.id.m_login_tv);
        assertNotNull(find(dialog(), "同意"));
        tap(dialog(), "同意");
        // Agreeing in the dialog does not submit, so login is clicked again.
        click(sms, R.id.m_login_tv);
        // The server refuses the code, and the screen stays for another try.
        waitFor("refused", () -> "验证码不正确!".equals(toast()));
        assertTrue(!sms.isFinishing() && !UserManager.getInstance().isLogin());
        // Only the server knows the code: a login that brings none is refused.
        AtomicReference<String> refused = new AtomicReference<>();
        LoginManager.getInstance().loginWithPhone(PHONE, "", new LoginManager.LoginCallback() {
            public void onSuccess() { refused.set("logged in"); }
            public void onFailed(String msg) { refused.set(msg); }
        });
        waitFor("login answered", () -> refused.get() != null);
        assertEquals("验证码不正确!", refused.get());
    }

    @Test
    public void oneClickLoginFallsBack() {
        MainActivity main = startApp();
        LoginActivity chooser = chooser(main);
        click(chooser, R.id.m_choice_iv);
        tap(root(chooser), "本机号码一键登录");
        // Here the one-click attempt fails at once with the fallback toast; the same happens from
        // the SMS screen below.
        assertEquals("一键登录失败请使用其他登录方式", toast());
        // The SMS screen is built directly so the test can reach its own one-click entry and its
        // tokenListener field.
        MobileLoginActivity sms = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        click(sms, R.id.m_choice_iv);
        click(sms, R.id.m_one_login_ll);
        assertEquals("一键登录失败请使用其他登录方式", toast());
        // Where the carrier answers with a token, the server maps it to the phone and takes it as the proof.
        TokenResultListener carrier = ReflectionHelpers.getField(sms, "tokenListener");
        // Calling the private listener directly drives the success path that the failed attempt
        // above never reached; the token is the phone number itself.
        carrier.onTokenSuccess("{\"code\":\"600000\",\"token\":\"13911112222\"}");
        // settle() inside the condition keeps posted work running while the test waits for the
        // login.
        waitFor("logged in", () -> { settle(); return UserManager.getInstance().isLogin(); });
        assertEquals("13911112222", UserManager.getInstance().phone);
        assertTrue(sms.isFinishing());
    }

    @Test
    public void thirdPartyLoginsEndInTheStandInsAnswer() {
        // The static channel is set before startApp so the chooser is built with it; finally
        // restores the empty channel so other tests are not affected.
        AppConfig.channel = "xiaomi2";
        try {
            MainActivity main = startApp();
            LoginActivity chooser = chooser(main);
            tap(root(chooser), "微信");
            // The first third-party tap asks for agreement; after 同意 the later buttons go straight
            // to their providers.
            tap(dialog(), "同意");
            assertEquals("请先安装微信！", toast());
            tap(root(chooser), "QQ");
            assertEquals("请先安装QQ！", toast());
            tap(root(chooser), "小米");
            assertEquals("返回码:-102", toast());
            // Every provider ends in a toast, and the chooser stays open with nobody logged in.
            assertTrue(!chooser.isFinishing() && !UserManager.getInstance().isLogin());
        } finally {
            AppConfig.channel = "";
        }
    }

    @Test
    public void preLoginWeChatAndOtherWays() {
        Activity main = startApp();
        PreLoginActivity.launch(main);
        PreLoginActivity pre = next(main, PreLoginActivity.class);
        click(pre, R.id.m_choice_iv);
        click(pre, R.id.sign_weixin_btn);
        settle();
        assertEquals("请先安装微信！", toast());
        // The pre-login screen finishes even when WeChat is not installed.
        assertTrue(pre.isFinishing());
        PreLoginActivity.launch(main);
        pre = next(main, PreLoginActivity.class);
        click(pre, R.id.sign_other_btn);
        // The other-ways button leads to the ordinary chooser.
        next(pre, LoginActivity.class);
    }
}
