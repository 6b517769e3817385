package com.bl.twd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.oss.OssManager;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.user.UserManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the app tests: the stand-in server runs on a free loopback port for each test class, the app points at
 * it, and every test starts logged out. Helpers drive the app the way a user does and wait for the background
 * requests to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        AppConfig.serverUrl = server.baseUrl();
        UserManager.getInstance().clearUserInfo();
        // Statics outlive a test class: the storage address and service switches must come from this class's server.
        OssManager.getInstance().init(null, null, null, null, null);
        try {
            Field status = ServiceStatusManager.class.getDeclaredField("instance");
            status.setAccessible(true);
            status.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeDialogs() {
        // Runs what a test left queued (ButterKnife re-enables clicks by a post; lost, it would block later tests).
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run the requests that are in flight now. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own login with the SMS code the stand-in holds for the phone, and returns the phone number. */
    protected static String login(String phone) {
        synchronized (server.state()) {
            server.state().smsCodes.put(phone, "246810");
        }
        AtomicBoolean done = new AtomicBoolean();
        LoginManager.getInstance().loginWithPhone(phone, "246810", new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor("login", done::get);
        return phone;
    }

    /** Starts the app from its launcher and closes the start-up popup, as a user would. */
    protected static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) popup.dismiss();
        return main;
    }

    /** Builds and shows the activity the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps the shown view whose text is exactly this (or its nearest clickable parent). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks a view by id and lets the click finish (ButterKnife ignores a second click until the looper ran). */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        settle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the screens' 5 s polls (advancing the main looper clock) until the condition holds. */
    protected static void poll(String what, BooleanSupplier condition) {
        for (int i = 0; i < 20; i++) {
            settle();
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        throw new AssertionError("timed out polling for " + what);
    }

    /** Taps an item of the list dialog shown last. */
    protected static void choose(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        throw new AssertionError("no item " + item);
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The content of the dialog shown last. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is shown", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    protected static String toast() {
        settle();
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }
}
