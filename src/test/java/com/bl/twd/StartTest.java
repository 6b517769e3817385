package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;

/** Job 1-2: the app starts on MainActivity, Home shows the stand-in's categories and examples, the bar switches tabs. */
public class StartTest extends JobTestSupport {
    @Test
    public void startsOnHomeAndSwitchesTabs() {
        MainActivity main = startApp();
        waitFor("categories and examples", () -> find(root(main), "古风") != null && find(root(main), "重生之我在末世开超市") != null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertNotNull(pager);
        int[] tabs = {R.id.m_material_ll, R.id.works_ll, R.id.m_mine_ll, R.id.m_home_ll};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }
}
