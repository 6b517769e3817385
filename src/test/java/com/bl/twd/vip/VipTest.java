/*
 * Tests the VIP centre and the Mine-tab screens around it: purchases, fuel packs, renewal
 * contracts, reviews, rules pages, orders and points records. mine() signs in, optionally marks
 * the user VIP on the server and signs in again, then opens the Mine tab and keeps that
 * MainActivity in main, which vipCentre() and the tests use to find the next started screen. Every
 * payment path here ends cancelled, failed or refused, and vipOnServer() confirms no membership
 * was granted. AppConfig.channel and MiCommplatform.testAccount are static, so resetChannel()
 * clears them after each test to keep one test's channel from leaking into the next.
 */
package com.bl.twd.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.AppConfig;
import com.bl.twd.AppTestSupport;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.UseHistoryActivity;
import com.bl.twd.aiui.activity.main.ExpendRecordActivity;
import com.bl.twd.aiui.activity.mine.AliSubscribeVBActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ComparisonOfEquityActivity;
import com.bl.twd.aiui.activity.mine.EquityExplanationActivity;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.MemberReviewsActivity;
import com.bl.twd.aiui.activity.mine.MemberServiceDescriptionActivity;
import com.bl.twd.aiui.activity.mine.PointsExplanationActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.adapter.bills.MemberReviewAdapter;
import com.bl.twd.aiui.fragment.VipCenterFragmentOld;
import com.bl.twd.utils.SPUtils;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** The VIP centre and its payments (always unpaid), fuel packs, auto-renewal, reviews, rules, orders, records. */
public class VipTest extends AppTestSupport {
    /**
     * Set by mine(); the activity that started the Mine tab's next screen.
     */
    private MainActivity main;

    @After
    public void resetChannel() {
        AppConfig.channel = "";
        MiCommplatform.testAccount = null;
    }

    /** Signs in (made VIP first when asked), starts the app and opens the Mine tab. */
    private MainActivity mine(String phone, boolean vip) {
        login(phone);
        if (vip) {
            synchronized (server.state()) {
                server.state().setVip(user(phone).userid, true);
            }
            // Signing in again after the flag changes lets the app pick up the VIP status.
            login(phone);
        }
        main = startApp();
        // This click switches MainActivity to the Mine tab.
        main.findViewById(R.id.m_mine_ll).performClick();
        settle();
        return main;
    }

    private static State.User user(String phone) {
        return server.state().userByPhone(phone);
    }

    private VipCenterActivityOld vipCentre(String phone, boolean paid) {
        mine(phone, paid).findViewById(R.id.m_charge_iv).performClick();
        settle();
        VipCenterActivityOld vip = next(main, VipCenterActivityOld.class);
        // 永久会员 appearing means the product list has loaded.
        waitFor("products", () -> find(root(vip), "永久会员") != null);
        return vip;
    }

    private static void choose(Activity vip, int position) {
        GridView grid = vip.findViewById(R.id.product_grid);
        // getChildAt counts laid-out children, so position must be a visible item; the row id
        // passed is the position too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    /** Whether a shown text under root contains part. */
    private static boolean shows(View root, String part) {
        // Only views that are actually shown count, and a substring match is enough; the search is
        // depth-first and stops at the first hit.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), part)) return true;
        return false;
    }

    /** waitFor with the clock running: pull-to-refresh lists start their load from an animation. */
    private static void waitTicking(String what, BooleanSupplier condition) {
        // Each check first advances the main looper clock by 100 ms, so animation-driven loads get
        // to start.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void clickSpan(TextView tv, String phrase) {
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(phrase);
        // The spans covering the phrase's first character; exactly one must be found, and its
        // onClick is called directly rather than through a touch.
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(phrase, 1, spans.length);
        spans[0].onClick(tv);
        settle();
    }

    /** The Xiaomi pay SDK's answer to the membership page. */
    private static void sdkAnswers(VipCenterActivityOld vip, int code) {
        // The code is handed to each VipCenterFragmentOld on the page, with null as the second
        // argument.
        for (Fragment f : vip.getSupportFragmentManager().getFragments())
            if (f instanceof VipCenterFragmentOld) ((VipCenterFragmentOld) f).finishPayProcess(code, null);
        settle();
    }

    private static boolean vipOnServer(String phone) {
        synchronized (server.state()) {
            return user(phone).vip;
        }
    }

    @Test
    public void vipCentreListsProductsAndPayingEndsUnpaid() {
        MainActivity start = startApp();
        start.findViewById(R.id.m_mine_ll).performClick();
        settle();
        start.findViewById(R.id.m_charge_iv).performClick();
        settle();
        // Without a session the charge button opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        VipCenterActivityOld vip = vipCentre("13800000101", false);
        for (String p : new String[]{"连续包月", "季卡会员", "年卡会员", "￥198", "首期￥15"}) assertNotNull(p, find(root(vip), p));
        // Selects the third product in the grid.
        choose(vip, 2);
        vip.findViewById(R.id.pay_button).performClick();
        settle();
        tap(dialog(), "同意并支付");
        tap(dialog(), "支付宝支付");
        // Choosing this method first shows a notice about data collection, which must be agreed
        // to.
        assertTrue(shows(dialog(), "支付宝需要收集"));
        tap(dialog(), "同意");
        waitFor("unpaid answer", () -> find(dialog(), "支付取消!") != null);
        assertEquals("支付取消!", toast());
        assertFalse(vip.isFinishing());
        // The page stays open after the cancel and the server still lists the user as not VIP.
        assertFalse(vipOnServer("13800000101"));
    }

    @Test
    public void xiaomiChannelOrdersThroughTheServerAndStaysUnpaid() {
        // This channel routes payment through the Mi SDK; resetChannel() undoes it after the test.
        AppConfig.channel = "xiaomi2";
        VipCenterActivityOld vip = vipCentre("13800000102", false);
        choose(vip, 3);
        vip.findViewById(R.id.pay_button).performClick();
        settle();
        tap(dialog(), "同意并支付");
        tap(dialog(), "微信支付");
        tap(dialog(), "同意");
        // With no Mi account set the SDK path asks to sign in again, so no order is placed.
        assertNotNull(find(dialog(), "长时间未登录，请重新登录"));
        ShadowDialog.getLatestDialog().dismiss();

        // A test account lets the second press place an order on the server; this press goes
        // straight to the method choice.
        MiCommplatform.testAccount = new MiAccountInfo();
        vip.findViewById(R.id.pay_button).performClick();
        settle();
        tap(dialog(), "微信支付");
        waitFor("order and cancel", () -> find(dialog(), "支付取消!") != null);
        Map<String, Object> order;
        synchronized (server.state()) {
            order = user("13800000102").orders.get(0);
        }
        assertEquals("standin.vip.life", order.get("product"));
        // The order recorded for the fourth grid item carries this product id and fee.
        assertEquals("298", order.get("fee"));
        // The SDK's "query the server" answer: 1128 says the order still waits, so nothing is granted.
        sdkAnswers(vip, -4006);
        assertEquals("查询支付结果中，请稍等", toast());
        assertFalse(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付成功"));
        // The SDK's failure code shows 支付失败!, still without granting VIP.
        sdkAnswers(vip, -4000);
        assertNotNull(find(dialog(), "支付失败!"));
        assertFalse(vipOnServer("13800000102"));
    }

    @Test
    public void autoRenewProductPaysThroughAlipayAfterItsNotice() {
        VipCenterActivityOld vip = vipCentre("13800000103", false);
        // The default selection is the auto-renew product, whose renewal notice is shown on the
        // page.
        assertNotNull(find(root(vip), "到期后以25元续费，会员延长30天"));
        vip.findViewById(R.id.pay_button).performClick();
        settle();
        assertNotNull(find(dialog(), "开通前请阅读并同意《会员协议》和《续费协议》"));
        tap(dialog(), "同意并支付");
        assertTrue(shows(dialog(), "反洗钱"));
        // Refusing the notice leaves the alipay_pay_tip flag unset, so the next press shows the
        // notice again.
        tap(dialog(), "不同意");
        assertFalse((Boolean) SPUtils.get("alipay_pay_tip", false));
        vip.findViewById(R.id.pay_button).performClick();
        settle();
        tap(dialog(), "同意");
        // Agreeing stores the flag and continues into the payment, which ends cancelled.
        assertTrue((Boolean) SPUtils.get("alipay_pay_tip", false));
        assertEquals("支付取消!", toast());
    }

    @Test
    public void leavingOffersTheCouponAndACancelOffersTheReduceCoupon() {
        VipCenterActivityOld vip = vipCentre("13800000104", false);
        // The first back press offers a coupon instead of leaving.
        vip.onBackPressed();
        waitFor("coupon offer", () -> find(dialog(), "立减5元") != null);
        assertNotNull(find(dialog(), "￥293.0"));
        assertFalse(vip.isFinishing());
        tap(dialog(), "立即购买");
        tap(dialog(), "同意并支付");
        tap(dialog(), "支付宝支付");
        tap(dialog(), "同意");
        // After a cancelled payment a second, larger coupon is offered and the page marks it
        // usable for lifetime membership.
        waitFor("reduce coupon", () -> find(dialog(), "立减10元") != null);
        assertNotNull(find(root(vip), "终身会员可用"));
        assertEquals("支付取消!", toast());
        ShadowDialog.getLatestDialog().dismiss();
        vip.onBackPressed();
        settle();
        // Once both offers have been shown, back finishes the page.
        assertTrue(vip.isFinishing());
    }

    @Test
    public void fuelPackIsForMembersAndEndsUnpaid() {
        VipCenterActivityOld plain = vipCentre("13800000105", false);
        ((ViewPager) plain.findViewById(R.id.vp)).setCurrentItem(1);
        settle();
        waitFor("fuel packs", () -> find(root(plain), "加油包·小") != null);
        plain.findViewById(R.id.btn_pay).performClick();
        settle();
        tap(dialog(), "同意并支付");
        // Non-members are refused at the purchase step.
        assertEquals("请先开通会员", toast());

        VipCenterActivityOld vip = vipCentre("13800000106", true);
        // For a VIP the centre opens on the fuel pack page.
        assertEquals(1, ((ViewPager) vip.findViewById(R.id.vp)).getCurrentItem());
        waitFor("fuel packs", () -> find(root(vip), "加油包·大") != null);
        vip.findViewById(R.id.btn_pay).performClick();
        settle();
        tap(dialog(), "同意并支付");
        tap(dialog(), "微信支付");
        tap(dialog(), "同意");
        // The WeChat path ends with the missing-app toast.
        waitFor("unpaid answer", () -> "请先安装微信！".equals(toast()));
        assertTrue(shows(root(vip), "月剩余量重置时间:"));
    }

    @Test
    public void autoRenewalIsListedAndCancelled() {
        MainActivity start = startApp();
        start.findViewById(R.id.m_mine_ll).performClick();
        settle();
        start.findViewById(R.id.mine_setting_iv).performClick();
        settle();
        // Without a session the renewal entry only shows a toast.
        next(start, SetActivity.class).findViewById(R.id.aliSubscribe).performClick();
        assertEquals("您尚未登录，请先登录!", toast());

        login("13800000107");
        synchronized (server.state()) {
            // A renewal contract is written on the server before the screens load it.
            server.state().addSubscription(user("13800000107").userid, "连续包月", "15");
        }
        mine("13800000107", false).findViewById(R.id.mine_setting_iv).performClick();
        SetActivity set = next(main, SetActivity.class);
        set.findViewById(R.id.aliSubscribe).performClick();
        AliSubscribeVBActivity subs = next(set, AliSubscribeVBActivity.class);
        waitFor("contract", () -> find(root(subs), "连续包月") != null);
        tap(root(subs), "取消续费");
        assertTrue(find(dialog(), "取消订阅后，会员到期将会失去相关权益。是否确定取消订阅？") != null);
        tap(dialog(), "确定");
        // After cancelling, the list reloads and shows the contract as 已取消.
        waitFor("reload", () -> find(root(subs), "已取消") != null);
        assertEquals("取消订阅成功", toast());
    }

    @Test
    public void memberReviewsComeFromTheServer() {
        VipCenterActivityOld vip = vipCentre("13800000108", false);
        tap(root(vip), "用户ID：1194728");
        MemberReviewsActivity reviews = next(vip, MemberReviewsActivity.class);
        // Reviews load from the server, and the pull-to-refresh list needs the clock running to
        // start.
        waitTicking("reviews", () -> find(root(reviews), "这软件太牛了，完全超出我的想象！") != null);
        assertNotNull(find(root(reviews), "用户ID：1100000"));
        assertEquals("12", ((TextView) reviews.findViewById(R.id.total_tv)).getText().toString());
        assertEquals("4.8", ((TextView) reviews.findViewById(R.id.average_score_tv)).getText().toString());
        MemberReviewAdapter list = (MemberReviewAdapter) ((RecyclerView) reviews.findViewById(R.id.reviews_recycler_view)).getAdapter();
        // The adapter holds 10 items while the total label reads 12.
        assertEquals(10, list.getItemCount());
        assertTrue(list.getItem(0).avatar.startsWith(server.baseUrl()));
    }

    @Test
    public void rulesPagesAndTheirLinks() {
        VipCenterActivityOld vip = vipCentre("13800000109", false);
        tap(root(vip), "权益对比");
        // 权益对比 opens a dialog showing the equity image.
        assertNotNull(dialog().findViewById(R.id.m_equity_iv));
        ShadowDialog.getLatestDialog().dismiss();
        TextView agreement = vip.findViewById(R.id.agreement_text);
        clickSpan(agreement, "《消费者权益保护法》");
        // This span opens a dialog with the quoted law text rather than a new screen.
        assertTrue(shows(dialog(), "第二十五条"));
        clickSpan(agreement, "《积分说明》");
        next(vip, PointsExplanationActivity.class);
        clickSpan(agreement, "《权益调整说明》");
        next(vip, EquityExplanationActivity.class);
        tap(root(vip), "会员服务说明");
        MemberServiceDescriptionActivity rules = next(vip, MemberServiceDescriptionActivity.class);
        TextView content = rules.findViewById(R.id.content_tv);
        assertTrue(content.getText().toString().contains("建议试用满意后再购买"));
        clickSpan(content, "《会员权益对比》");
        ImageView equity = next(rules, ComparisonOfEquityActivity.class).findViewById(R.id.equity_image);
        // The equity picture loads asynchronously, so its drawable is awaited.
        waitFor("equity picture", () -> equity.getDrawable() != null);
        clickSpan(content, "《权益调整说明》");
        next(rules, EquityExplanationActivity.class);
    }

    @Test
    public void orderCentreListsAndFiltersOrders() {
        login("13800000110");
        synchronized (server.state()) {
            server.state().addSubscription(user("13800000110").userid, "年卡会员", "198");
        }
        tap(root(mine("13800000110", false)), "订单中心");
        BillsActivity bills = next(main, BillsActivity.class);
        waitFor("orders", () -> find(root(bills), "年卡会员") != null);
        assertNotNull(find(root(bills), "￥198"));
        // The payment-type filter starts at 全部; choosing 微信 reloads without the 年卡会员 order.
        tap(root(bills), "全部 ▾");
        tap(dialog(), "微信");
        waitFor("filtered", () -> find(root(bills), "年卡会员") == null);
        assertNotNull(find(root(bills), "微信 ▾"));
    }

    @Test
    public void pointsPageListsConsumptionRecords() {
        login("13800000111");
        synchronized (server.state()) {
            // One record of 2 points for AI生图 is added on the server.
            server.state().addRecord(user("13800000111"), "AI生图", 2);
        }
        tap(root(mine("13800000111", false)), "我的积分");
        UseHistoryActivity points = next(main, UseHistoryActivity.class);
        waitTicking("records", () -> find(root(points), "AI生图") != null);
        assertNotNull(find(root(points), "2"));
        assertTrue(((TextView) points.findViewById(R.id.m_record_time_tv)).getText().length() > 0);
        tap(root(points), "积分说明");
        next(points, PointsExplanationActivity.class);
        // The 消耗记录 screen lists the same records.
        ExpendRecordActivity records = Robolectric.buildActivity(ExpendRecordActivity.class).setup().get();
        waitTicking("records", () -> find(root(records), "AI生图") != null);
    }
}
