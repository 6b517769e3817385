/*
 * Drives the role editor pages end to end under Robolectric and checks both the toasts shown and
 * the assets held in server state afterwards. Each test logs in with its own phone number and
 * opens the creation screen with the shared script extracted. It then reaches
 * AiComicEditRoleActivity through addRole or editRole and presses the main button through primary.
 * A child activity hands its result back through returnTo before the parent is asserted on, and
 * server state is read inside blocks synchronized on that state object. The last test instead
 * builds AiComicEditAssetActivity directly from an intent carrying a ComicAsset.
 */
package com.bl.twd.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicEditAssetActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicEditRoleActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicImageDetailActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicPicCropActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicRoleAliasActivity;
import com.bl.twd.network.bean.ComicAsset;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.server.State;

/** The role/scene/prop config page and its tabs, reached from the creation screen's asset cards. */
public class AssetConfigTest extends AssetTestSupport {
    /**
     * Taps the add-role card on the creation screen and returns the role editor that tap starts;
     * creationScreen has already waited for this card to appear.
     */
    private AiComicEditRoleActivity addRole(AiComicCreateActivity c) {
        tap(root(c), "添加角色");
        return next(c, AiComicEditRoleActivity.class);
    }

    /**
     * Opens an existing role's card by its name, picks the edit action from the list that follows,
     * and returns the editor started for that role.
     */
    private AiComicEditRoleActivity editRole(AiComicCreateActivity c, String name) {
        tap(root(c), name);
        choose("编辑");
        return next(c, AiComicEditRoleActivity.class);
    }

    /**
     * Clicks the editor's main action button and then settles, so the toast or started activity
     * that follows can be asserted straight away.
     */
    private static void primary(AiComicEditRoleActivity e) {
        e.findViewById(R.id.btn_primary_action).performClick();
        settle();
    }

    /**
     * Checks the order of validation: a missing name is reported first, then a missing library
     * choice, and the save succeeds once both are given.
     */
    @Test
    public void addsRoleFromLibraryWithNameChecks() {
        login("13800000049");
        AiComicCreateActivity c = creationScreen();
        AiComicEditRoleActivity e = addRole(c);
        primary(e);
        assertEquals("请输入角色名称", toast());
        type(e, R.id.et_name, "白衣剑客");
        primary(e);
        assertEquals("请选择角色库", toast());
        // Library entries load asynchronously, so the test waits for one to appear before tapping
        // it.
        waitFor("library", () -> find(root(e), "林清羽") != null);
        tap(root(e), "林清羽");
        primary(e);
        assertEquals("新增成功", toast());
        // The creation screen's card list can show the new role only after the editor's result has
        // been delivered to it.
        returnTo(c, e);
        waitFor("new card", () -> find(root(c), "白衣剑客") != null);
        State.Asset a = asset("白衣剑客");
        // A role made from a library entry is stored with status 3 and an image under the
        // generated-library path.
        assertEquals(3, a.status);
        assertTrue(a.img.contains("/oss/twd/gen/lib-"));
    }

    @Test
    public void generatesAppliesAndRegeneratesWithReference() {
        login("13800000050");
        AiComicCreateActivity c = creationScreen();
        AiComicEditRoleActivity e = addRole(c);
        type(e, R.id.et_name, "红衣少女");
        tap(root(e), "生成角色图");
        // With no image on the role yet, the generation tab relabels the main button as a
        // start-generation action with an estimate of 2 points.
        assertEquals("开始生图", ((TextView) e.findViewById(R.id.tv_action_title)).getText().toString());
        assertEquals("预计2积分", ((TextView) e.findViewById(R.id.tv_action_points)).getText().toString());
        primary(e);
        // The prompt is required before generation starts.
        assertEquals("请输入提示词", toast());
        type(e, R.id.et_prompt, "红衣，长发，古风");
        primary(e);
        // Backing out of the image and generating again works on the role just made, not a second one.
        AiComicImageDetailActivity first = next(e, AiComicImageDetailActivity.class);
        first.finish();
        returnTo(e, first);
        primary(e);
        AiComicImageDetailActivity d = next(e, AiComicImageDetailActivity.class);
        // The asset map is streamed while the state object is locked.
        synchronized (server.state()) {
            assertEquals(1, server.state().assets.values().stream().filter(x -> x.name.equals("红衣少女")).count());
        }
        // Applying finishes the detail page; its result goes to the editor first, and then the
        // editor's result goes to the creation screen.
        tap(root(d), "应用");
        returnTo(e, d);
        assertEquals("应用成功", toast());
        returnTo(c, e);
        State.Asset a = asset("红衣少女");
        assertEquals("红衣，长发，古风", a.prompt);
        assertEquals(3, a.status);
        assertTrue(a.img.contains("/oss/twd/gen/img-"));

        // Edited again: the applied image is a reference image, so generation goes through 13222.
        AiComicEditRoleActivity e2 = editRole(c, "红衣少女");
        tap(root(e2), "生成角色图");
        // The estimate rises from 2 to 3 once the role holds an image, and the label updates
        // asynchronously, hence the wait.
        waitFor("points with a reference", () -> "预计3积分".contentEquals(((TextView) e2.findViewById(R.id.tv_action_points)).getText()));
        primary(e2);
        AiComicImageDetailActivity d2 = next(e2, AiComicImageDetailActivity.class);
        // The new generation yields a URL different from the applied one, passed to the detail
        // page as extra_image_url.
        assertFalse(a.img.equals(d2.getIntent().getStringExtra("extra_image_url")));
        tap(root(d2), "替换");
        // Replacing asks for confirmation, and the detail page finishes only after the dialog is
        // confirmed.
        tap(dialog(), "确认");
        assertTrue(d2.isFinishing());
    }

    /**
     * The one-tap prompt refuses to run without a name; with a name and a prompt typed, it
     * rewrites the prompt to start with the name and then the old prompt, each followed by a
     * full-width comma.
     */
    @Test
    public void oneTapPromptFillsThePrompt() {
        login("13800000051");
        AiComicCreateActivity c = creationScreen();
        AiComicEditRoleActivity e = addRole(c);
        tap(root(e), "生成角色图");
        e.findViewById(R.id.ll_ai_prompt).performClick();
        assertEquals("请输入角色名称", toast());
        type(e, R.id.et_name, "书生");
        type(e, R.id.et_prompt, "青衫");
        e.findViewById(R.id.ll_ai_prompt).performClick();
        EditText prompt = e.findViewById(R.id.et_prompt);
        // Both the new text and the button becoming enabled again are waited on, so the check also
        // covers the button's return to its usable state.
        waitFor("generated prompt", () -> prompt.getText().toString().startsWith("书生，青衫，") && e.findViewById(R.id.ll_ai_prompt).isEnabled());
    }

    /**
     * Picking from my assets needs a folder and then an asset inside it, and the work's own folder
     * reports an empty state until one of its roles has an image.
     */
    @Test
    public void picksAnImageFromMyAssets() {
        login("13800000052");
        AiComicCreateActivity c = creationScreen();
        AiComicEditRoleActivity e = editRole(c, "林晓");
        tap(root(e), "我的资产");
        waitFor("folders", () -> find(root(e), "本作品资产") != null && find(root(e), "雨夜") != null);
        primary(e);
        assertEquals("请选择资产库", toast());
        tap(root(e), "本作品资产");
        assertEquals("本作品暂无角色资产", toast());
        String img = server.baseUrl() + "/oss/twd/gen/su.png";
        // Before this request the work's folder holds no confirmed role; the 13204 request with
        // 苏晚's id and an image URL makes 苏晚 appear there on the next tap.
        call("13204", Map.of("assetId", asset("苏晚").id, "imgUrl", img));
        tap(root(e), "本作品资产");
        waitFor("confirmed roles", () -> find(root(e), "苏晚") != null);
        // Inside a folder the previous-step button is shown, and saving is refused until an asset
        // is picked.
        assertTrue(e.findViewById(R.id.btn_previous_step).isShown());
        primary(e);
        assertEquals("请选择我的资产", toast());
        tap(root(e), "苏晚");
        primary(e);
        assertEquals("保存成功", toast());
        // Saving copies the picked role's image URL onto the edited role 林晓.
        assertEquals(img, asset("林晓").img);
    }

    /**
     * SelfSetMatrix shadows Matrix for this test so the crop view keeps its image matrix while the
     * picture is positioned.
     */
    @Test
    @Config(shadows = SelfSetMatrix.class)
    public void cropsAnUploadAddsAnAliasAndSaves() throws Exception {
        login("13800000053");
        AiComicCreateActivity c = creationScreen();
        AiComicEditRoleActivity e = editRole(c, "林晓");
        assertEquals("林晓", ((EditText) e.findViewById(R.id.et_name)).getText().toString());

        tap(root(e), "关联别名");
        AiComicRoleAliasActivity alias = next(e, AiComicRoleAliasActivity.class);
        tap(root(alias), "+ 添加别名");
        tap(root(alias), "确定");
        // An alias row left empty is rejected with a toast that names the row by its position.
        assertEquals("别名1没输入名称", toast());
        ((EditText) alias.findViewById(R.id.et_alias)).setText("小晓");
        tap(root(alias), "确定");
        returnTo(e, alias);
        // Once an alias is filled in and confirmed, the editor's alias button shows the count,
        // here 1.
        assertTrue(find(root(e), "关联别名(1)") != null);

        tap(root(e), "本地上传");
        primary(e);
        // The upload tab refuses to save before an image has been chosen.
        assertEquals("请先选择或上传角色图", toast());
        tap(root(e), "上传角色图");
        // pickImage answers the system picker with a 120 by 90 PNG, and the editor then opens the
        // crop page for it.
        pickImage(e);
        AiComicPicCropActivity crop = next(e, AiComicPicCropActivity.class);
        UCropView view = crop.findViewById(R.id.ucrop);
        // The crop controls are used only after the picture has loaded into the crop view.
        waitFor("image in the crop view", () -> view.getCropImageView().getDrawable() != null);
        tap(root(crop), "1:1");
        tap(root(crop), "确定");
        waitFor("cropped", crop::isFinishing);
        returnTo(e, crop);
        // The image container is shown only after the cropped file has been uploaded, so saving
        // waits for it.
        waitFor("uploaded", () -> e.findViewById(R.id.fl_image_container).isShown());
        primary(e);
        assertEquals("保存成功", toast());
        State.Asset a = asset("林晓");
        assertEquals("小晓", a.alias);
        // An uploaded image is stored under the app's AIDraw path, not the generated-image path.
        assertTrue(a.img, a.img.contains("/oss/twd/app/AIDraw/"));
        synchronized (server.state()) {
            // The file key is the part of the URL after "/oss/": for example, base +
            // "/oss/twd/app/AIDraw/a.jpg" gives indexOf + 5 pointing past the five characters of
            // "/oss/", which leaves "twd/app/AIDraw/a.jpg".
            assertTrue(server.state().files.containsKey(a.img.substring(a.img.indexOf("/oss/") + 5)));
        }
        returnTo(c, e);
        waitFor("card keeps the role", () -> find(root(c), "林晓") != null);
    }

    /**
     * The single-page editor is built directly, with type 0 and a ComicAsset for 苏晚 from the
     * script created by request 13201, and its title then reads as a role editor.
     */
    @Test
    public void singlePageEditorUploadsGeneratesAndSaves() throws Exception {
        login("13800000055");
        startApp();
        String scriptId = call("13201", Map.of("script", SCRIPT)).optString("scriptId");
        State.Asset s = asset("苏晚");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AiComicEditAssetActivity.class).putExtra("type", 0)
                .putExtra("scriptId", scriptId).putExtra("asset", new ComicAsset(s.id, s.name, "", s.prompt, "", 1, 1, "", null));
        AiComicEditAssetActivity e = Robolectric.buildActivity(AiComicEditAssetActivity.class, i).setup().get();
        settle();
        assertEquals("编辑角色", ((TextView) e.findViewById(R.id.tv_title)).getText().toString());
        tap(root(e), "自定义");
        Set<String> stored;
        // Taking a snapshot of the stored file keys before the upload lets the test isolate the
        // one file the upload adds.
        synchronized (server.state()) {
            stored = new HashSet<>(server.state().files.keySet());
        }
        e.findViewById(R.id.fl_upload).performClick();
        pickImage(e);
        waitFor("custom image uploaded", () -> !e.findViewById(R.id.ll_upload_placeholder).isShown());
        synchronized (server.state()) {
            Set<String> added = new HashSet<>(server.state().files.keySet());
            added.removeAll(stored);
            // Exactly one key must be added, and it ends in .jpg even though the picked file was a
            // PNG.
            assertTrue(added.toString(), added.size() == 1 && added.iterator().next().endsWith(".jpg"));
        }
        tap(root(e), "AI生图");
        waitFor("points", () -> "预计消耗2积分".contentEquals(((TextView) e.findViewById(R.id.tv_btn_generate_points)).getText()));
        e.findViewById(R.id.btn_generate_image).performClick();
        settle();
        // Generation starts only after the confirmation dialog is accepted.
        tap(dialog(), "确认开始");
        assertEquals("图片生成成功", toast());
        assertTrue(e.findViewById(R.id.iv_current_image).isShown());
        ((EditText) e.findViewById(R.id.et_name)).setText("");
        e.findViewById(R.id.btn_save).performClick();
        // An empty name blocks saving.
        assertEquals("请输入名称", toast());
        ((EditText) e.findViewById(R.id.et_name)).setText("苏晚晚");
        ((EditText) e.findViewById(R.id.et_alias)).setText("晚晚");
        e.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", toast());
        assertTrue(e.isFinishing());
        assertEquals("晚晚", asset("苏晚晚").alias);
        // -1 is Activity.RESULT_OK, set when the save finishes the editor.
        assertEquals(-1, shadowOf(e).getResultCode());

        // On the custom tab the main button submits the picked image as the asset's image.
        AiComicEditAssetActivity custom = Robolectric.buildActivity(AiComicEditAssetActivity.class, i).setup().get();
        settle();
        tap(root(custom), "自定义");
        custom.findViewById(R.id.fl_upload).performClick();
        pickImage(custom);
        waitFor("custom image uploaded", () -> !custom.findViewById(R.id.ll_upload_placeholder).isShown());
        // No dialog appears on this path; the editor finishes by itself, and the asset renamed
        // earlier to 苏晚晚 takes the .jpg image.
        custom.findViewById(R.id.btn_generate_image).performClick();
        waitFor("image submitted", custom::isFinishing);
        assertEquals("图片上传成功", toast());
        assertTrue(asset("苏晚晚").img.endsWith(".jpg"));
    }
}
