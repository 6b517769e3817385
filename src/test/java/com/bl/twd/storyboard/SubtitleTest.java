/*
 * Tests the subtitle screens reached from the creation screen's 字幕设置, each on a script seeded by
 * StoryboardTest.script() and opened through StoryboardTest.create(). Style, font and animation
 * choices are saved into CommonSetting and SPUtils, while proofread text and position go into the
 * script's draft. Every test then reads back: it reopens a screen or re-runs the settings screen's
 * onResume and checks that the saved value is shown. A merged video (status 8) is needed for
 * proofreading, which proofreadNeedsAMergedVideo checks with an unmerged script and a running
 * merge job.
 */
package com.bl.twd.storyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicSubtitlePositionActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicSubtitleProofreadActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicSubtitleSettingActivity;
import com.bl.twd.aiui.aicomic.repository.AiComicSubtitleDraftStore;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.CommonSetting;

import org.junit.Test;

import standin.server.State;

/** Subtitle style, proofread text and position, from the creation screen's 字幕设置. */
public class SubtitleTest extends AppTestSupport {

    /**
     * Waiting for the font 圆体 ensures the font list has loaded before callers tap it.
     */
    private static AiComicSubtitleSettingActivity settings(AiComicCreateActivity create) {
        tap(root(create), "字幕设置");
        AiComicSubtitleSettingActivity screen = next(create, AiComicSubtitleSettingActivity.class);
        waitFor("the fonts", () -> find(root(screen), "圆体") != null);
        return screen;
    }

    @Test
    public void savesSubtitleStyleFontAndAnimation() {
        String phone = login("13800001111");
        State.Script s = StoryboardTest.script(phone, true);
        AiComicCreateActivity create = StoryboardTest.create(startApp(), s, "视频合成完成");
        AiComicSubtitleSettingActivity screen = settings(create);
        assertNotNull(find(root(screen), "字幕设置"));
        ((RecyclerView) screen.findViewById(R.id.rvTextStyle)).getChildAt(1).performClick();
        tap(root(screen), "圆体");
        // This animation is stored as value 2.
        tap(root(screen), "上下滚动Ⅱ");
        tap(root(screen), "保存");
        assertTrue(screen.isFinishing());
        // The colour is stored as hex without '#', which is why the read-back parses "#FFE000".
        assertEquals("FFE000", CommonSetting.instance().getSrtColor());
        assertEquals(1, CommonSetting.instance().getStrokePosition());
        assertEquals(2, CommonSetting.instance().getSubTitlesAnim());
        assertEquals("圆体", SPUtils.get("subtitle_font_name", ""));
        // Both the chosen font's name and its download URL on the server are stored.
        assertEquals(server.baseUrl() + "/oss/twd/fonts/standin-round.ttf", SPUtils.get("subtitle_font_url", ""));
        assertNotNull(find(root(create), "设置已更新，重新合成后生效"));

        // Read back: the screen opens on the saved style (its colour in the preview) and font.
        AiComicSubtitleSettingActivity again = settings(create);
        assertEquals(Color.parseColor("#FFE000"), ((TextView) again.findViewById(R.id.tvTextStyle)).getCurrentTextColor());
        // The saved font is drawn in the accent colour when the screen reopens.
        assertEquals(ContextCompat.getColor(again, R.color.uia_accent), ((TextView) find(root(again), "圆体")).getCurrentTextColor());
    }

    @Test
    public void proofreadsSubtitleTextIntoTheDraft() {
        String phone = login("13800001112");
        State.Script s = StoryboardTest.script(phone, true);
        AiComicCreateActivity create = StoryboardTest.create(startApp(), s, "视频合成完成");
        AiComicSubtitleSettingActivity screen = settings(create);
        // With no draft yet the proofread entry reads 未校对.
        assertNotNull(find(root(screen), "未校对"));
        tap(root(screen), "字幕校对");
        AiComicSubtitleProofreadActivity proofread = next(screen, AiComicSubtitleProofreadActivity.class);
        waitFor("the subtitles", () -> find(root(proofread), "抬头笑了。") != null);
        // Each subtitle row shows its time range; this is the second cue's.
        assertNotNull(find(root(proofread), "00:05.0 - 00:10.0"));
        EditText second = (EditText) find(root(proofread), "抬头笑了。");
        second.setText(" ");
        tap(root(proofread), "保存");
        // The refusal numbers subtitles from 1, so the blank second entry is 第2条.
        assertEquals("第2条字幕不能为空", toast());
        second.setText("她抬头笑了。");
        tap(root(proofread), "保存");
        assertTrue(proofread.isFinishing());
        // The draft is kept per script id; index 1 is the second subtitle.
        assertEquals("她抬头笑了。", AiComicSubtitleDraftStore.getProofreadSubTitles(s.id).get(1).getText());

        // Read back: the settings label counts the draft, and proofreading opens on it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertNotNull(find(root(screen), "已校对 2 条"));
        tap(root(screen), "已校对 2 条");
        AiComicSubtitleProofreadActivity reopened = next(screen, AiComicSubtitleProofreadActivity.class);
        assertNotNull(find(root(reopened), "她抬头笑了。"));
    }

    @Test
    public void proofreadNeedsAMergedVideo() {
        String phone = login("13800001113");
        State.Script s = StoryboardTest.script(phone, false);
        synchronized (server.state()) {
            State.Job merge = new State.Job();
            merge.id = "m" + s.id;
            merge.kind = "merge";
            merge.scriptId = s.id;
            // A merge job is queued for the unmerged script, so the creation screen shows 视频合成中...
            // and proofreading stays locked.
            merge.stepsLeft = 5;
            merge.status = 7;
            server.state().jobs.put(merge.id, merge);
        }
        AiComicCreateActivity create = StoryboardTest.create(startApp(), s, "视频合成中...");
        AiComicSubtitleSettingActivity screen = settings(create);
        assertNotNull(find(root(screen), "合成后可用"));
        tap(root(screen), "字幕校对");
        assertEquals("请先完成视频合成后再进行字幕校对", toast());
    }

    @Test
    public void dragsTheSubtitlePositionIntoTheDraft() {
        String phone = login("13800001114");
        State.Script s = StoryboardTest.script(phone, true);
        AiComicCreateActivity create = StoryboardTest.create(startApp(), s, "视频合成完成");
        AiComicSubtitleSettingActivity screen = settings(create);
        // The default position label is 25%.
        assertNotNull(find(root(screen), "25%"));
        tap(root(screen), "字幕位置");
        AiComicSubtitlePositionActivity position = next(screen, AiComicSubtitlePositionActivity.class);
        assertNotNull(find(root(position), "当前位置 25%"));

        View handle = position.findViewById(R.id.tv_subtitle_position_indicator);
        // The handle's travel is its parent's height minus its own height; it must be positive for
        // the drag to change anything.
        int maxY = ((View) handle.getParent()).getHeight() - handle.getHeight();
        assertTrue(maxY > 0);
        // Moving up (negative dy) by a quarter of the travel raises 25% to 50%.
        drag(handle, -maxY / 4f);
        assertNotNull(find(root(position), "当前位置 50%"));
        // A drag far past the top stops at 100%.
        drag(handle, -10f * maxY);
        assertNotNull(find(root(position), "当前位置 100%"));
        tap(root(position), "确定");
        assertTrue(position.isFinishing());

        // Read back: the settings label and the position page both show the saved value.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertNotNull(find(root(screen), "100%"));
        tap(root(screen), "100%");
        AiComicSubtitlePositionActivity reopened = next(screen, AiComicSubtitlePositionActivity.class);
        assertNotNull(find(root(reopened), "当前位置 100%"));
    }

    /**
     * Sends down, move and up events to the view, sharing one downTime and 10 ms apart, all at x =
     * 5 and moving by dy from y = 500.
     */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, 500 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 500 + dy, 0));
        settle();
    }
}
