/*
 * Walks the Material tab as one logged-in user: it lists roles, filters by category, searches,
 * saves a favourite, views the favourites and switches to scenes.
 */
package com.bl.twd.assets;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;

import standin.server.State;

/** The Material tab lists the library by type and category, searches, and favourites. */
public class MaterialTabTest extends AssetTestSupport {
    @Test
    public void listsSearchesAndFavourites() {
        String phone = login("13800000041");
        MainActivity main = startApp();
        main.findViewById(R.id.m_material_ll).performClick();
        View root = root(main);
        // Role, scene and prop have pages; no other tab is offered.
        assertNull(find(root, "其他"));
        waitFor("roles of all categories", () -> find(root, "林清羽") != null && find(root, "古风") != null);
        tap(root, "现代");
        waitFor("modern roles", () -> find(root, "陈默") != null);
        EditText search = main.findViewById(R.id.et_search);
        search.setText("许");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search result", () -> find(root, "许晴") != null && find(root, "陈默") == null);
        // The heart is tapped while the search shows 许晴 and not 陈默.
        tap(root, "♡");
        State.User u = server.state().userByPhone(phone);
        waitFor("favourite stored", () -> { synchronized (server.state()) { return u.favourites.size() == 1; } });
        // Clearing the search first means that 陈默's absence on the favourites page comes from the
        // favourites filter alone.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(root, "收藏");
        waitFor("favourites page", () -> find(root, "许晴") != null && find(root, "陈默") == null);
        // Switching to the scene tab loads scene entries across categories.
        main.findViewById(R.id.tab_scene).performClick();
        waitFor("scenes", () -> find(root, "书房") != null && find(root, "室外") != null);
    }
}
