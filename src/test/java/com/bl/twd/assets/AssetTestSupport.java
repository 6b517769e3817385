package com.bl.twd.assets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.server.State;

/** Helpers of the asset-library tests: a work with extracted assets, list dialogs, activity results. */
abstract class AssetTestSupport extends AppTestSupport {
    static final String SCRIPT = "《雨夜》\n林晓：今天下雨了，记得带上雨伞。\n苏晚：我在咖啡馆等你。";

    /** One request through the app's own network layer; returns the reply's data. */
    static JSONObject call(String code, Map<String, Object> body) {
        AtomicReference<String> out = new AtomicReference<>();
        NetworkRequest.request(RuntimeEnvironment.getApplication(), code, body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                out.set(response);
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(code + ": " + msg);
            }
        });
        waitFor(code, () -> out.get() != null);
        try {
            return new JSONObject(out.get()).optJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The creation screen, opened from the bar's create button, with the script's roles, scenes and props extracted. */
    static AiComicCreateActivity creationScreen() {
        MainActivity main = startApp();
        main.findViewById(R.id.m_create_ll).performClick();
        AiComicCreateActivity c = next(main, AiComicCreateActivity.class);
        type(c, R.id.et_script, SCRIPT);
        tap(root(c), "提取角色、场景、道具");
        waitFor("asset cards", () -> find(root(c), "添加角色") != null && find(root(c), "林晓") != null);
        return c;
    }

    /** The newest asset of that name (each test works on its own script). */
    static State.Asset asset(String name) {
        State.Asset found = null;
        synchronized (server.state()) {
            for (State.Asset a : server.state().assets.values()) if (a.name.equals(name)) found = a;
        }
        if (found == null) throw new AssertionError("no asset " + name);
        return found;
    }

    /** Hands the finished child's result to the parent, as the system does. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Answers the system picker the activity opened with a PNG file. */
    static void pickImage(Activity a) throws Exception {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertNotNull(pick);
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        File f = new File(a.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", f);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
    }
}
