/*
 * Drives the home screen through Robolectric with the AppTestSupport helpers. One test waits for
 * the first batch of examples, pages with 换一批 twice to show that the batches cycle back, switches
 * to the 古风 category and opens an example's detail screen. The other checks that the centre create
 * tab first routes to login and, once logged in, opens the creation screen.
 */
package com.bl.twd.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicExampleDetailActivity;

import org.junit.Test;

/** Home's categories, example grid, 换一批 and detail; the centre create tab. */
public class HomeTest extends AppTestSupport {
    @Test
    public void examplesByCategoryNextBatchAndDetail() {
        MainActivity main = startApp();
        waitFor("examples", () -> find(root(main), "重生之我在末世开超市") != null);
        tap(root(main), "换一批");
        waitFor("next batch", () -> find(root(main), "月光下的告白") != null);
        // The first batch's title is gone, which proves 换一批 replaced the batch rather than
        // appending to it.
        assertNull(find(root(main), "重生之我在末世开超市"));
        tap(root(main), "换一批");
        // A second 换一批 brings back the first batch, so with these examples the paging wraps after
        // two batches.
        waitFor("first batch again", () -> find(root(main), "重生之我在末世开超市") != null);
        tap(root(main), "古风");
        waitFor("古风 examples", () -> find(root(main), "长安夜雨") != null);
        tap(root(main), "长安夜雨");
        AiComicExampleDetailActivity d = next(main, AiComicExampleDetailActivity.class);
        assertEquals("长安夜雨", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("长安夜雨。主角在一次意外中改变了命运，踏上了新的旅程。", ((TextView) d.findViewById(R.id.tv_desc)).getText().toString());
        tap(root(d), "播放示例");
        // The test only checks that some activity was started, not which one.
        assertNotNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void createTabAsksLoginThenOpensCreation() {
        MainActivity main = startApp();
        main.findViewById(R.id.m_create_ll).performClick();
        next(main, LoginActivity.class);
        login("13800000003");
        // The same click as before the login must now reach the creation screen instead of
        // LoginActivity.
        main.findViewById(R.id.m_create_ll).performClick();
        AiComicCreateActivity a = next(main, AiComicCreateActivity.class);
        assertNotNull(find(root(a), "提取角色、场景、道具"));
    }
}
