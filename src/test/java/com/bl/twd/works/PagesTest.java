/*
 * Drives the app's screens under Robolectric and checks two things: that agreement and policy
 * links open WebViewActivity with the expected title and loaded address, and that the in-app
 * browser's file chooser answers the page for each outcome of the image-source menu. Both tests
 * start from MainActivity through startApp and move on with next, which takes the activity that
 * the given screen started. settle and waitFor let queued work and server replies finish between
 * steps. opensPage, webView, tapLink, containing and tapMenu are the helpers both tests share for
 * reaching pages, links and menu rows.
 */
package com.bl.twd.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.activity.permission.PermissionActivity;
import com.bl.twd.utils.Utils;
import com.bl.twd.web.setting.WebAppInterface;
import com.bl.twd.web.ui.WebViewActivity;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Agreement pages from each family of screens open the in-app browser. */
public class PagesTest extends AppTestSupport {
    /**
     * The exact address the member agreement must load; opensPage compares it with equals, so any
     * change to the query, even to the order of its parameters, fails the test.
     */
    private static final String MEMBER = "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例公司&type=tw&appid=YOUR_APP_ID";

    /**
     * Takes the activity that from started, which must be a WebViewActivity, checks that the title
     * text is shown and that the WebView's last loaded URL is exactly url, and returns the page so
     * a test can go on with it.
     */
    private static WebViewActivity opensPage(Activity from, String title, String url) {
        WebViewActivity page = next(from, WebViewActivity.class);
        assertNotNull(find(root(page), title));
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    /** The WebView AgentWeb placed in the page's container. */
    private static WebView webView(WebViewActivity page) {
        // Depends on the nesting the page builds: the container's first child is a group whose
        // first child is the WebView; if that nesting changes, a cast here fails with
        // ClassCastException.
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
    }

    /** Taps the link (a clickable span) inside the shown text that contains it. */
    private static void tapLink(View v, String link) {
        TextView tv = containing(v, link);
        assertNotNull("no text with " + link, tv);
        // The +1 puts the offset inside the link rather than on its first character, so a span
        // that ends right before the link is not picked; for a text like 请阅读《隐私协议》, indexOf gives
        // 3 and at is 4.
        int at = tv.getText().toString().indexOf(link) + 1;
        ((Spanned) tv.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(tv);
        settle();
    }

    /**
     * Depth-first: a view is tested before its children, only shown text views count, and the
     * first match in child order wins.
     */
    private static TextView containing(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = containing(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // The mine tab, login, about and VIP screens are all opened from main, which stays at the
        // bottom, so each step starts from main rather than backing out of the previous page.
        MainActivity main = startApp();
        main.findViewById(R.id.m_mine_ll).performClick();
        settle();
        tap(root(main), "立即登录");
        LoginActivity loginScreen = next(main, LoginActivity.class);
        tap(root(loginScreen), "《用户服务条款》");
        opensPage(loginScreen, "用户服务条款", Utils.getUserStatementUrl());

        main.findViewById(R.id.mine_menu_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        tap(root(about), "ICP备案");
        opensPage(about, "ICP备案", "https://beian.miit.gov.cn/#");

        login("13800001301");
        Utils.goVipCenter(main, 0);
        VipCenterActivityOld vip = next(main, VipCenterActivityOld.class);
        // The VIP centre's notes show up only after a while, so the test polls for the link text
        // before tapping it.
        waitFor("the VIP centre's notes", () -> containing(root(vip), "《隐私协议》") != null);
        tapLink(root(vip), "《隐私协议》");
        // The expected title is built from app_name, so it follows any change to that string.
        opensPage(vip, main.getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());

        // Unlike the privacy link, the member agreement is a plain view with a click listener, so
        // performClick reaches it directly.
        vip.findViewById(R.id.tv_agreement).performClick();
        settle();
        opensPage(vip, "会员协议", MEMBER);
    }

    @Test
    public void browserAnswersTheFileInput() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.m_mine_ll);
        click(main, R.id.mine_menu_about);
        AboutActivity about = next(main, AboutActivity.class);
        tap(root(about), "隐私政策");
        WebViewActivity web = opensPage(about, main.getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        WebView view = webView(web);
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof WebAppInterface);

        // Without storage the album asks for it on the permission screen, and the page gets nothing for now.
        AtomicReference<Object> chosen = new AtomicReference<>("none");
        // Calls the browser's chrome client as a page's file input would; the test uses only the
        // callback, so the file-chooser parameters are passed as null.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen.set(uris), null);
        tapMenu(web, "从相册选择");
        // Without the storage permission the menu starts PermissionActivity instead of the picker.
        assertEquals(PermissionActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        waitFor("the file input answered", () -> !"none".equals(chosen.get()));
        // Null is the answer that tells the page no file was chosen.
        assertNull(chosen.get());

        // The album's image reaches the page as a content:// address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset to the marker before each round, so waitFor waits for this round's answer and not
        // for the null left by the last one.
        chosen.set("none");
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen.set(uris), null);
        tapMenu(web, "从相册选择");
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        // A real 8×8 PNG is written into the cache so that the path handed back by the picker
        // points to an existing file.
        File png = new File(web.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(png.getAbsolutePath()));
        // Delivers the picker's result as if PickerActivity had finished, with RESULT_CODE and the
        // picked media under "select_result".
        shadowOf(web).receiveResult(pick, PickerConfig.RESULT_CODE, new Intent().putParcelableArrayListExtra("select_result", picked));
        waitFor("the file input answered", () -> !"none".equals(chosen.get()));
        Uri[] got = (Uri[]) chosen.get();
        assertEquals("content", got[0].getScheme());
        // A picker that answers with no image leaves the page with nothing, not waiting.
        chosen.set("none");
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen.set(uris), null);
        tapMenu(web, "从相册选择");
        pick = shadowOf(web).getNextStartedActivity();
        // The picker answers with an empty media list.
        shadowOf(web).receiveResult(pick, PickerConfig.RESULT_CODE, new Intent().putParcelableArrayListExtra("select_result", new ArrayList<Media>()));
        waitFor("the file input answered", () -> !"none".equals(chosen.get()));
        assertNull(chosen.get());
        // Cancelling the menu answers the page with nothing.
        chosen.set("none");
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen.set(uris), null);
        tapMenu(web, "取消");
        waitFor("the file input answered", () -> !"none".equals(chosen.get()));
        assertNull(chosen.get());
    }

    /**
     * Climbs from the item's text to the row directly inside the AdapterView, then sends a finger
     * down and up at the row's centre; the row's left and top are relative to the list, which is
     * the frame the list's dispatchTouchEvent expects.
     */
    private static void tapMenu(Activity web, String item) {
        waitFor("the image-source menu", () -> find(root(web), item) != null);
        View row = find(root(web), item);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        ViewGroup menu = (ViewGroup) row.getParent();
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so the pair counts as a tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of main-looper time lets the menu close and run its item callback before the
        // test checks for an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
