// Stand-in for the phone: runs the app from its launcher under Robolectric, with the stand-in server on
// 127.0.0.1, and reads commands from standard input (see the README).
package standin.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bl.twd.AppConfig;
import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;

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
            try {
                switch (p[0]) {
                    case "tap": click(find(line.trim().substring(4))); break;
                    case "type": ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
                    case "back": top().get().onBackPressed(); break;
                    case "wait": Thread.sleep(p.length > 1 ? Long.parseLong(p[1]) : 1000); break;
                    case "screen": break;
                    case "quit": server.stop(); return;
                    default: System.out.println("commands: tap <id|text>, type <id> <text>, back, wait [ms], screen, quit");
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
            Intent next = shadowOf(top().get()).getNextStartedActivity();
            if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.hasExtra("phoenix_restart_intents")) {
                // A process restart (ProcessPhoenix): the system ends every activity and starts the given intent.
                top().pause().stop();
                for (int j = stack.size() - 1; j >= 0; j--) stack.get(j).destroy();
                stack.clear();
                next = next.<Intent>getParcelableArrayListExtra("phoenix_restart_intents").get(0);
            }
            if (next != null && next.getComponent() != null) {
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
            Thread.sleep(50);
        }
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top().get().getWindow().getDecorView();
    }

    private View find(String key) {
        View r = root();
        int id = r.getResources().getIdentifier(key, "id", r.getContext().getPackageName());
        View v = id != 0 ? r.findViewById(id) : null;
        if (v == null) v = byText(r, key);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()) && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent (rows whose text child is not clickable); a list row is an item click. */
    private static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private void screen() throws Exception {
        View r = root();
        StringBuilder sb = new StringBuilder();
        texts(r, sb);
        System.out.println("== " + top().get().getClass().getSimpleName() + (r != top().get().getWindow().getDecorView() ? " + dialog" : ""));
        System.out.println(sb.toString().trim());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("toast: " + toast);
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
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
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
