/*
 * Exercises the role library and the asset folders opened from Home, checking list contents, login
 * gating, favourites and folder deletion against server state. roleLibraryFiltersAndFavourites
 * first uses the library while logged out, then logs in and checks filters, favourites and search
 * on a newly built library activity. assetFolderOpensAndIsDeleted prepares a script and a role
 * with an image through direct requests before it opens the app. shownSearch finds the visible
 * search field among views that share its id.
 */
package com.bl.twd.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicAssetCategoryDetailActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicAssetLibraryActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicRoleLibraryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.server.State;

/** The role/scene/prop libraries and the asset folders, both reached from Home. */
public class LibraryTest extends AssetTestSupport {
    @Test
    public void roleLibraryFiltersAndFavourites() {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_top_action).performClick();
        settle();
        choose("角色库");
        AiComicRoleLibraryActivity lib = next(main, AiComicRoleLibraryActivity.class);
        waitFor("roles", () -> find(root(lib), "林清羽") != null);
        // While logged out, the heart only asks for login, and the favourites tab shows a login
        // prompt instead of a list.
        tap(root(lib), "♡");
        assertEquals("请先登录", toast());
        tap(root(lib), "我收藏的角色");
        waitFor("login prompt", () -> find(root(lib), "请先登录后查看收藏") != null);

        State.User u = server.state().userByPhone(login("13800000047"));
        AiComicRoleLibraryActivity lib2 = Robolectric.buildActivity(AiComicRoleLibraryActivity.class).setup().get();
        View root = root(lib2);
        waitFor("roles", () -> find(root, "林清羽") != null);
        tap(root, "女性");
        waitFor("women only", () -> find(root, "苏慕白") != null && find(root, "林清羽") == null);
        tap(root, "现代");
        // The era filter applies on top of the gender filter: 苏慕白 matched 女性 but drops out under
        // 现代.
        waitFor("modern women", () -> find(root, "许晴") != null && find(root, "苏慕白") == null);
        tap(root, "♡");
        // The user's favourites are read under the state lock.
        waitFor("favourite stored", () -> { synchronized (server.state()) { return u.favourites.size() == 1; } });
        assertTrue(find(root, "♥") != null);
        tap(root, "我收藏的角色");
        waitFor("favourites page", () -> find(root, "许晴") != null && find(root, "请先登录后查看收藏") == null);
        EditText search = shownSearch(root);
        search.setText("林");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search term that matches none of the favourites shows the empty text on the favourites
        // page.
        waitFor("no match", () -> find(root, "暂无收藏") != null);
    }

    @Test
    public void assetFolderOpensAndIsDeleted() {
        login("13800000048");
        String scriptId = call("13201", Map.of("script", SCRIPT)).optString("scriptId");
        // Giving 林晓 an image through 13204 is what makes the folder's detail page show one role.
        call("13204", Map.of("assetId", asset("林晓").id, "imgUrl", server.baseUrl() + "/oss/twd/gen/x.png"));
        MainActivity main = startApp();
        main.findViewById(R.id.btn_asset_manger).performClick();
        AiComicAssetLibraryActivity lib = next(main, AiComicAssetLibraryActivity.class);
        waitFor("folder", () -> find(root(lib), "雨夜") != null);
        tap(root(lib), "雨夜");
        AiComicAssetCategoryDetailActivity detail = next(lib, AiComicAssetCategoryDetailActivity.class);
        waitFor("its confirmed role", () -> find(root(detail), "林晓") != null && find(root(detail), "角色(1)") != null);
        // The delete icon is taken from the library list, and deleting hides the folder and
        // empties its asset ids while the script itself stays in state.
        lib.findViewById(R.id.rv_content).findViewById(R.id.iv_delete).performClick();
        settle();
        tap(dialog(), "确认删除");
        assertEquals("删除成功", toast());
        assertTrue(find(root(lib), "暂无资产库") != null);
        synchronized (server.state()) {
            assertTrue(server.state().scripts.get(scriptId).folderHidden);
            assertTrue(server.state().scripts.get(scriptId).assetIds.isEmpty());
        }
    }

    /**
     * Depth-first walk that returns the first shown EditText with id et_search, or null if there
     * is none; findViewById could return a hidden field that has the same id.
     */
    private static EditText shownSearch(View v) {
        if (v instanceof EditText && v.getId() == R.id.et_search && v.isShown()) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = shownSearch(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
