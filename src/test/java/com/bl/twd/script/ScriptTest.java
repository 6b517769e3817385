/*
 * Exercises the script-writing flow under Robolectric: each test reaches AiScriptCreationActivity
 * from the home screen or from a plain caller activity, fills the plot, and generate() returns the
 * ScriptGenerationActivity once the streamed text ends with the closing mark （完）. Assertions read
 * toasts, text views, result intents and the next started activity. Results between screens are
 * handed over explicitly: the generation screen's result intent is fed to the creation screen
 * through its shadow's receiveResult, matched to the intent the creation screen started for
 * result. Server state is shared across threads, so changes to it are made inside a lock on
 * server.state().
 */
package com.bl.twd.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiScriptCreationActivity;
import com.bl.twd.aiui.aicomic.activity.ScriptGenerationActivity;
import com.bl.twd.aiui.aicomic.repository.AiComicPromptGenerator;
import com.bl.twd.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Write a script with the streaming AI from a brief or an imported document, review, edit and use it. */
public class ScriptTest extends AppTestSupport {

    /**
     * Starts the app and clicks the home entry; no login happens here, so a later generate press
     * can still hit the login gate.
     */
    private AiScriptCreationActivity openCreation() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_script_create).performClick();
        settle();
        return next(main, AiScriptCreationActivity.class);
    }

    /**
     * The caller must already be signed in, or the press opens LoginActivity instead of
     * ScriptGenerationActivity and next() has nothing to return. The 500-word chip is chosen on
     * every call, overriding the default 1000.
     */
    private ScriptGenerationActivity generate(AiScriptCreationActivity creation, String plot) {
        ((EditText) creation.findViewById(R.id.et_plot)).setText(plot);
        tap(root(creation), "500字");
        tap(root(creation), "生成剧本");
        ScriptGenerationActivity gen = next(creation, ScriptGenerationActivity.class);
        // Streaming is asynchronous, so the test waits on the visible text rather than on any
        // callback; （完） only appears as the last characters of a finished script.
        waitFor("the streamed script", () -> text(gen, R.id.tv_script_content).endsWith("（完）"));
        settle();
        return gen;
    }

    /**
     * Home → 剧本创作 → plot, genre, 500 words → 生成 (after the login gate) streams a script from the plot;
     * 使用剧本 opens creation with it.
     */
    @Test
    public void generatesScriptFromPlotAndOpensCreation() {
        AiScriptCreationActivity creation = openCreation();
        // The chip drawn selected is the 1000 words that are sent.
        int selected = ContextCompat.getColor(creation, R.color.ai_comic_home_primary);
        assertEquals(selected, ((TextView) creation.findViewById(R.id.tv_words_1000)).getCurrentTextColor());
        assertTrue(selected != ((TextView) creation.findViewById(R.id.tv_words_500)).getCurrentTextColor());
        // With an empty plot the press is refused by a toast before any screen is started.
        tap(root(creation), "生成剧本");
        assertEquals("请输入剧情概要", toast());
        // Choosing 自定义 without typing a style makes the style check fail; it is only reached once
        // the plot is filled, so the plot is set first.
        tap(root(creation), "自定义");
        ((EditText) creation.findViewById(R.id.et_plot)).setText("林远醒来发现城市已沦陷，他带着妹妹寻找避难所。");
        tap(root(creation), "生成剧本");
        assertEquals("请输入自定义风格", toast());
        tap(root(creation), "末世求生");
        tap(root(creation), "生成剧本");
        // A complete form without a session starts LoginActivity; after login() the same press in
        // generate() goes on to ScriptGenerationActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        login("13800000371");

        ScriptGenerationActivity gen = generate(creation, "林远醒来发现城市已沦陷，他带着妹妹寻找避难所。");
        // The title is the plot up to its first '，' wrapped in 《》: "林远醒来发现城市已沦陷，他带着…" gives
        // 《林远醒来发现城市已沦陷》.
        assertEquals("《林远醒来发现城市已沦陷》", text(gen, R.id.tv_result_title));
        String script = text(gen, R.id.tv_script_content);
        assertTrue(script, script.startsWith("《林远醒来发现城市已沦陷》\n风格：末世求生") && script.contains("他带着妹妹寻找避难所"));
        // The count is the length of the whole shown script, title line and newlines included.
        assertEquals("字数：约" + script.length() + "字", text(gen, R.id.tv_word_count));

        tap(root(gen), "使用剧本");
        assertEquals(Activity.RESULT_OK, shadowOf(gen).getResultCode());
        Intent result = shadowOf(gen).getResultIntent();
        assertEquals(script, result.getStringExtra("script"));
        // The creation screen only reacts once the result is delivered: it then starts
        // AiComicCreateActivity with the same script and finishes itself.
        shadowOf(creation).receiveResult(shadowOf(creation).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Intent create = shadowOf(creation).getNextStartedActivity();
        assertEquals(AiComicCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(script, create.getStringExtra("script"));
        assertTrue(creation.isFinishing());
    }

    /**
     * Edit and save, regenerate after its confirm; the used-up writing trial (200303) sends to the VIP centre.
     * An asset prompt (333336) streamed before does not use the trial.
     */
    @Test
    public void editsScriptAndRegenerateIsRefusedOnceTrialIsUsed() {
        // Signing in before opening creation lets the first generate() go straight through.
        login("13800000391");
        AiScriptCreationActivity creation = openCreation();
        // One-slot array so the Kotlin callback can store the prompt from inside the lambda; each
        // Kotlin callback must return Unit.INSTANCE.
        String[] prompt = {null};
        new AiComicPromptGenerator(creation, "角色", () -> "林远", () -> "黑发少年", p -> { prompt[0] = p; return kotlin.Unit.INSTANCE; }, busy -> kotlin.Unit.INSTANCE).generate();
        waitFor("the asset prompt", () -> prompt[0] != null);
        // The streamed asset prompt starts with the name and the description joined by '，'.
        assertTrue(prompt[0], prompt[0].startsWith("林远，黑发少年，"));
        // This generation uses the free writing trial, so the later regeneration is refused.
        ScriptGenerationActivity gen = generate(creation, "少女在古井边捡到一块会说话的玉佩。");
        tap(root(gen), "编辑");
        EditText edit = gen.findViewById(R.id.et_script_content);
        edit.setText("改过的剧本");
        tap(root(gen), "保存");
        assertEquals("改过的剧本", text(gen, R.id.tv_script_content));
        // "改过的剧本" has 5 characters, so the label reads 约5字.
        assertEquals("字数：约5字", text(gen, R.id.tv_word_count));

        tap(root(gen), "重新生成");
        // The first tap opens a confirm whose button carries the same label; only the dialog's
        // button starts the regeneration.
        tap(dialog(), "重新生成");
        waitFor("the refusal", () -> text(gen, R.id.tv_script_content).startsWith("免费试写次数已用完"));
        assertEquals("写作试用次数用尽", toast());
        // The VIP centre is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipCenterActivityOld.class.getName(), vip.getComponent().getClassName());

        tap(root(gen), "使用剧本");
        // The refusal text left in the content is not accepted as a script, so 使用剧本 reports empty
        // content.
        assertEquals("剧本内容为空", toast());
    }

    /** For a paid user: 创作中 blocks the buttons while streaming; the create entry returns the script. */
    @Test
    public void paidUserRegeneratesAndCreateEntryReturnsScript() {
        login("13800000392");
        // The server thread reads this state while serving requests, hence the lock.
        synchronized (server.state()) {
            server.state().setVip(UserManager.userId, true);
        }
        // A bare Activity acts as caller so the creation screen runs with the create entry source
        // and a request code, and can hand its result back instead of opening
        // AiComicCreateActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, AiScriptCreationActivity.class)
                .putExtra(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE, AiScriptCreationActivity.ENTRY_SOURCE_CREATE), 7);
        AiScriptCreationActivity creation = next(caller, AiScriptCreationActivity.class);
        ScriptGenerationActivity gen = generate(creation, "剑客夜入古寺，寻找失踪的师兄。");
        // The original delay is kept so it can be put back; 100 ms per chunk keeps the stream
        // running long enough for the 编辑 tap to land mid-stream.
        int delay = server.state().streamDelayMs;
        server.state().streamDelayMs = 100;
        tap(root(gen), "重新生成");
        tap(dialog(), "重新生成");
        tap(root(gen), "编辑");
        assertEquals("创作中，请稍后", toast());
        // Restoring the delay lets the rest of the stream finish quickly before the wait below.
        server.state().streamDelayMs = delay;
        waitFor("the new script", () -> text(gen, R.id.tv_script_content).endsWith("（完）"));
        settle();
        String script = text(gen, R.id.tv_script_content);
        tap(root(gen), "使用剧本");
        shadowOf(creation).receiveResult(shadowOf(creation).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(gen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
        assertEquals(script, shadowOf(creation).getResultIntent().getStringExtra("script"));
        // On the create entry the script goes back to the caller as RESULT_OK and no further
        // screen is started.
        assertTrue(creation.isFinishing() && shadowOf(creation).getNextStartedActivity() == null);
    }

    /** A .txt from the document picker is uploaded, extracted and fills the plot; wrong type and empty text are refused. */
    @Test
    public void importsTxtIntoPlot() throws Exception {
        AiScriptCreationActivity creation = openCreation();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Each row is file name, file content, expected toast; the valid .txt comes last so the
        // plot ends holding its text.
        String[][] cases = {
                {"plot.pdf", "无关", "仅支持Word或txt文档"},
                {"blank.txt", "  \n ", "提取文本为空"},
                {"plot.txt", "退役特工回到小镇，发现旧案另有隐情。", "文档导入成功"},
        };
        for (String[] c : cases) {
            File file = new File(dir, c[0]);
            Files.write(file.toPath(), c[1].getBytes(StandardCharsets.UTF_8));
            tap(root(creation), "导入剧本");
            Intent picker = shadowOf(creation).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            shadowOf(creation).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // Upload and extraction finish off the main thread, so the toast is awaited.
            waitFor(c[2], () -> c[2].equals(toast()));
        }
        assertEquals("退役特工回到小镇，发现旧案另有隐情。", text(creation, R.id.et_plot));
        // "退役特工回到小镇，发现旧案另有隐情。" is 18 characters against the 500 limit.
        assertEquals("18/500", text(creation, R.id.tv_plot_count));
    }
}
