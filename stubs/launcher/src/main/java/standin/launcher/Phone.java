// Stand-in for the phone: runs the app from its launcher under Robolectric, with the stand-in server on
// 127.0.0.1, and reads commands from standard input (see the README).
package standin.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bl.twd.AppConfig;
import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private Activity picking; // the screen waiting for a system picker or camera, and its intent
    private Intent pickIntent;
    private int shot, toasts;

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("port", 8866)).start();
        AppConfig.serverUrl = server.baseUrl();
        System.out.println("server " + server.baseUrl());
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        screen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] p = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(p[0].length()).trim();
            try {
                switch (p[0]) {
                    case "tap": tap(rest); break;
                    case "type": type((EditText) find(p[1]), p.length > 2 ? p[2] : ""); break;
                    case "enter": enter((TextView) find(rest)); break;
                    case "drag": drag(find(p[1]), p[2].split("\\s+")); break;
                    case "back": back(); break;
                    case "allow": case "deny": answer(p[0].equals("allow")); break;
                    case "pick": pick(new File(rest)); break;
                    case "wait": pass(p.length > 1 ? Long.parseLong(p[1]) : 1000); break;
                    case "screen": break;
                    case "quit": server.stop(); return;
                    default: System.out.println("commands: tap <id|text>, type <id> <text>, enter <id>, drag <id> <dx> <dy>, back, allow, deny, pick <file>, wait [ms], screen, quit");
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            screen();
        }
        server.stop();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper while background requests finish, and follows started and finished activities. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(50);
        }
    }

    /** Lets ms of the app's time pass (its clock, timers, polls and animations), in steps that leave room for replies. */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            follow();
            Thread.sleep(10);
        }
    }

    private void follow() {
        Intent next = shadowOf(top().get()).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.hasExtra("phoenix_restart_intents")) {
            // A process restart (ProcessPhoenix): the system ends every activity and starts the given intent.
            top().pause().stop();
            // The activities are destroyed but the JVM keeps running, so static fields and
            // singletons keep their values, and only the first of the given intents is started. A
            // ProcessPhoenix restart on Android ends the process and starts all the intents on
            // fresh state.
            for (int j = stack.size() - 1; j >= 0; j--) stack.get(j).destroy();
            stack.clear();
            next = next.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        }
        if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = null; // answered by `allow` or `deny`
        }
        // An intent with no component is never resolved against intent filters here, so an
        // implicit intent that one of the app's own activities would take on Android is held as a
        // system screen instead.
        if (next != null && next.getComponent() == null) {
            // A system screen (picker, camera, browser, settings): `pick` answers it.
            picking = top().get();
            pickIntent = next;
            System.out.println("system: " + next.getAction() + (next.getType() == null ? "" : " " + next.getType()));
        } else if (next != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                if (!stack.isEmpty()) top().pause().stop();
                stack.add(Robolectric.buildActivity(c, next).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("! no activity " + next.getComponent().getClassName());
            }
        }
        while (stack.size() > 1 && top().get().isFinishing()) {
            Activity done = top().get();
            top().pause().stop().destroy();
            stack.remove(stack.size() - 1);
            Activity back = top().get();
            shadowOf(back).receiveResult(new Intent(done.getIntent()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            top().restart().resume();
        }
    }

    /** The dialog showing over the top screen, if any. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top().get()) return shown.get(i);
        }
        return null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
    }

    /** The view with that id name (the shown one first) or text, scrolling lists and pages to bring it up. */
    private View find(String key) throws InterruptedException {
        View v = lookup(key);
        for (int dir = 1; dir >= -1 && v == null; dir -= 2) {
            for (int i = 0; i < 30 && v == null && scroll(root(), dir); i++) {
                for (int k = 0; k < 3; k++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                v = lookup(key);
            }
        }
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    private View lookup(String key) {
        View r = root();
        List<View> found = new ArrayList<>();
        int id = r.getResources().getIdentifier(key, "id", r.getContext().getPackageName());
        if (id != 0) collect(r, found, v -> v.getId() == id);
        if (!found.isEmpty()) {
            // Of several views with one id, the one on screen, else a shown one (a tap reaches it off screen too).
            for (View v : found) if (visible(v)) return v;
            for (View v : found) if (v.isShown()) return v;
            return found.get(0);
        }
        collect(r, found, v -> v instanceof TextView && visible(v) && key.equals(((TextView) v).getText().toString()));
        if (found.isEmpty()) collect(r, found, v -> link(v, key) != null);
        // A button before a title or label with the same text.
        for (View v : found) if (tappable(v)) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean tappable(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) return true;
        }
        return false;
    }

    private static void collect(View v, List<View> out, Predicate<View> m) {
        if (m.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, m);
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The link (clickable span) with that text inside a shown text view. */
    private static ClickableSpan link(View v, String text) {
        if (!(v instanceof TextView) || !visible(v) || !(((TextView) v).getText() instanceof Spanned)) return null;
        Spanned s = (Spanned) ((TextView) v).getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) return span;
        }
        return null;
    }

    /** Scrolls every shown vertical list or page by half its height, as a finger would; false when none moved. */
    private static boolean scroll(View v, int dir) {
        boolean moved = false;
        if (visible(v) && v.canScrollVertically(dir)) {
            if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(dir * v.getHeight() / 2);
            else v.scrollBy(0, dir * v.getHeight() / 2);
            moved = true;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) moved |= scroll(((ViewGroup) v).getChildAt(i), dir);
        return moved;
    }

    private void tap(String key) throws InterruptedException {
        View v = find(key);
        ClickableSpan span = link(v, key);
        if (span != null) span.onClick(v);
        else click(v);
    }

    /**
     * Clicks the view, or the nearest clickable parent (rows whose text child is not clickable); a list row gets a finger
     * down and up on its shown part, since some lists (DialogX's BottomMenu) take an item click only after a touch.
     */
    private static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                View list = (View) v.getParent();
                float x = v.getLeft() + v.getWidth() / 2f;
                float y = (Math.max(0, v.getTop()) + Math.min(list.getHeight(), v.getBottom())) / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Replaces the field's text the way typing does: the cursor ends after the text. */
    private static void type(EditText et, String text) {
        et.requestFocus();
        et.setText("");
        et.getText().insert(0, text);
        et.setSelection(et.length());
    }

    /** The keyboard's action key (search, done, ...) for that field. */
    private static void enter(TextView tv) {
        int action = tv.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        tv.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** A finger down on the view's centre, moved by dx, dy pixels and lifted. */
    private static void drag(View v, String[] by) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, dx = Float.parseFloat(by[0]), dy = Float.parseFloat(by[1]);
        View w = v.getRootView();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            w.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The back key goes to the dialog on top, else to the screen. */
    private void back() {
        Dialog d = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) d.dispatchKeyEvent(key);
            else top().get().dispatchKeyEvent(key);
        }
    }

    /** Answers the newest unanswered runtime-permission request of the open screens. */
    private void answer(boolean allow) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request == null || answered.contains(request)) continue;
            answered.add(request);
            // Every permission in the request gets the same answer, unlike Android, whose dialog
            // can grant some permissions of a request while denying others.
            if (allow) shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        throw new IllegalStateException("no permission request");
    }

    /** Answers the open system picker with the file; the camera also gets it written where it was asked to. */
    private void pick(File file) throws Exception {
        if (picking != top().get()) throw new IllegalStateException("no picker open");
        Uri output = pickIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = picking.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        }
        picking = null;
        shadowOf(top().get()).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
    }

    private void screen() throws Exception {
        View r = root();
        StringBuilder sb = new StringBuilder();
        texts(r, sb);
        System.out.println("== " + top().get().getClass().getSimpleName() + (r != top().get().getWindow().getDecorView() ? " + dialog" : ""));
        System.out.println(sb.toString().trim());
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) System.out.println("asks: " + String.join(", ", request.requestedPermissions) + " (allow / deny)");
        }
        View decor = top().get().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File f = new File("target/screens/screen-" + (shot++) + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + f.getPath());
    }

    private static void texts(View v, StringBuilder sb) {
        if (!visible(v)) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(v instanceof EditText ? "[" + t + "]" : t).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
