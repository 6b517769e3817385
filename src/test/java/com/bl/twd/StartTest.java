/*
 * Robolectric tests of the main screen against the test server from AppTestSupport. One starts the
 * app as a user would, waits for server content, then clicks each tab and checks the pager page.
 * The other starts from an Intent with an "index" extra and checks the page and the tab colors.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts on MainActivity, Home shows the stand-in's categories and examples, the bar switches tabs. */
public class StartTest extends AppTestSupport {
    @Test
    public void startsOnHomeAndSwitchesTabs() {
        MainActivity main = startApp();
        // Both a category and an example title from the server must be shown before the tabs are
        // tried.
        waitFor("categories and examples", () -> find(root(main), "古风") != null && find(root(main), "重生之我在末世开超市") != null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertNotNull(pager);
        int[] tabs = {R.id.m_material_ll, R.id.works_ll, R.id.m_mine_ll, R.id.m_home_ll};
        // Expected page after each click, in order: material 1, works 2, mine 3, home 0. Ending on
        // home checks that switching back works.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }

    /** From an Intent: index 2 opens Mine, and Mine's tab is the one drawn selected. */
    @Test
    public void startsOnTheTabTheIntentNames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        // Extra 2 lands on pager page 3, Mine, so the extra is not the page index itself.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(Color.parseColor("#8E7DFF"), ((TextView) main.findViewById(R.id.m_mine_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7B8198"), ((TextView) main.findViewById(R.id.m_home_tv)).getCurrentTextColor());
    }
}
