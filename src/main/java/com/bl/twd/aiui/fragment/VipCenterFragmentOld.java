package com.bl.twd.aiui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.AppConfig;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.EquityExplanationActivity;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.MemberReviewsActivity;
import com.bl.twd.aiui.activity.mine.MemberServiceDescriptionActivity;
import com.bl.twd.aiui.activity.mine.PointsExplanationActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.adapter.VipProductAdapter;
import com.bl.twd.aiui.adapter.bills.MemberReviewAdapter;
import com.bl.twd.aiui.dialog.EquityDialog;
import com.bl.twd.aiui.dialog.CouponPayDialog;
import com.bl.twd.aiui.dialog.ConsumerRightsDialog;
import com.bl.twd.aiui.dialog.PayChannelDialog;
import com.bl.twd.aiui.dialog.PayTipDialog;
import com.bl.twd.binding.VipCenterBinding;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.DialogActionListener;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.CouponInfo;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.VipProducts;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.DataManager;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.PopupManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.user.pay.AlipayManager;
import com.bl.twd.user.pay.WechatPayManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import lib.log.core.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心 Fragment（旧界面）
 */
public class VipCenterFragmentOld extends BaseVBFragment<VipCenterBinding> implements OnPayProcessListener {

    /** 优惠券弹窗显示 Key */
    private static final String COUPON_SHOW_KEY = "coupeShow";
    /** 优惠券二次弹窗显示 Key */
    private static final String COUPON_SHOW2_KEY = "coupeShow2";
    /** 优惠券倒计时结束标记 Key */
    private static final String COUPON_COUNTDOWN_FINISHED_KEY = "couponCountdownFinished";
    /** 存储剩余名额的 Key */
    private static final String RESIDUE_KEY = "residueNum";
    /** 默认剩余名额 */
    private static final int DEFAULT_RESIDUE = 10;
    /** 优惠券默认倒计时时长：2小时（毫秒） */
    private static final long COUPON_DURATION_MS = 2 * 60 * 60 * 1000L;
    /** 一天的毫秒数 */
    private static final long DURATION_ONE_DAY_MS = 86400000L;
    /** 权益说明弹窗 */
    private EquityDialog equityDialog;
    /** 优惠券支付弹窗 */
    private CouponPayDialog couponPayDialog;
    /** 商品列表 */
    private List<VipProducts> products = new ArrayList<>();
    /** 商品网格适配器 */
    VipProductAdapter productAdapter;
    /** 会员评价列表 */
    private RecyclerView reviewList;
    /** 当前选中的商品索引 */
    int selectedIndex = 0;
    /** 当前选中的商品 ID */
    String productId;
    /** 优惠券剩余名额 */
    private int residueCount = DEFAULT_RESIDUE;
    /** 随机数生成器，用于扣减剩余名额 */
    private final Random random = new Random();
    /** 服务器返回的订单号 */
    String outTradeNo;
    /** 用户是否已同意会员协议 */
    boolean agreed = false;
    boolean couponShown = false;
    /** 是否已应用优惠券 */
    boolean couponApplied = false;
    /** 优惠券支付弹窗关闭时是否扣减名额 */
    private boolean couponDialogShowing;
    /** 是否正在支付中 */
    boolean paying = false;
    /** 订阅标记（1=订阅商品） */
    private int subscribeFlag;
    /** 当前应用的优惠券 */
    CouponInfos activeCoupon;
    /** 倒计时中的待领取优惠券 */
    private CouponInfos pendingCoupon;
    /** 优惠券金额 */
    String couponPrice;
    /** 实际支付价格 */
    String realPrice;
    /** 首月优惠价 */
    String firstPromotePrice;
    /** 商品真实价格（用于续费说明） */
    private String productRealPrice;
    /** 商品名称 */
    String productName;
    /** 商品标题 */
    private String productTitle;
    /** 会员时长（天数） */
    private int vipDuration;
    /** 商品数量 */
    private int quantity;
    /** 终身会员商品 ID（名称包含 ".life"） */
    private String lifetimeProductId;
    /** 商品原价 */
    String originalPrice;
    /**
     * Link over 《会员协议》 in protocolText, attached by setProtocolText for both product kinds. It
     * opens the agreement page in HelpActivity and reports the tap to the tracking helper.
     */
    ClickableSpan membershipAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(requireActivity(), "会员协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《续费协议》. setProtocolText attaches it only when subscribeFlag is 1.
     */
    ClickableSpan renewalAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(requireActivity(), "续费协议", "https://www.app.example/newapp/default/#/pages/autoCost/andord?app=示例应用&abb=示例&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《用户协议》 in agreementText, attached by setAgreementText. The URL comes from Utils
     * rather than a literal.
     */
    ClickableSpan userTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(requireActivity(), "用户服务条款", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《隐私协议》 in agreementText. The page title is the app name followed by the
     * privacy-policy label.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(requireActivity(), getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《会员协议》 in the bottom agreementText. It is a separate span instance from
     * membershipAgreementSpan because protocolText and agreementText each need their own.
     */
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(requireActivity(), "会员协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《权益调整说明》 in agreementText. setAgreementText gives it no colour or bold span.
     */
    ClickableSpan equityExplanationSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            EquityExplanationActivity.start(requireActivity());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《积分说明》 in agreementText, unstyled like the equity link.
     */
    ClickableSpan pointsExplanationSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            PointsExplanationActivity.launch(requireActivity());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * Link over 《消费者权益保护法》. Instead of opening a page, it builds a new ConsumerRightsDialog on
     * each tap, filled with the quoted article text and a single confirm button.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ConsumerRightsDialog dialog = new ConsumerRightsDialog(requireActivity());
            dialog.setTitleText("消费者权益保护法");
            dialog.setContentText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，"
                    + "且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者"
                    + "消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            dialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };
    /**
     * 倒计时View
     */
    CountdownView countdownFirst;
    /**
     * countdownFirst and countdownSecondary belong to the reduce-price coupon and are started by
     * startReduceCountdown. countdownPrimary, countdownMiddle and countdownTertiary belong to the
     * claimed coupon and are started by startCouponCountdown. Each group starts from the same
     * remaining time and shares one end listener.
     */
    CountdownView countdownSecondary;
    CountdownView countdownPrimary;
    CountdownView countdownMiddle;
    CountdownView countdownTertiary;
    /** 已领取优惠券卡片 */
    LinearLayout couponCardLayout;
    /** 减价优惠券卡片 */
    LinearLayout reduceCouponLayout;
    /**
     * Second area for the claimed coupon. showCoupon hides it, but isCouponSelected still counts
     * it as showing the claimed coupon when visible, and hideCouponLayouts hides it together with
     * couponCardLayout.
     */
    ConstraintLayout couponLayout;
    /**
     * couponAmountText and couponCountText both receive the formatted coupon price in showCoupon.
     */
    TextView couponAmountText;
    TextView couponCountText;
    /** 优惠券卡片内的优惠价 */
    TextView couponCardPrice;
    /** 原价（删除线） */
    TextView originalPriceText;
    /** 原价与优惠价 */
    TextView currentPriceText;
    /** 底部说明文本 */
    TextView agreementText;
    /**
     * Texts on the reduce-price coupon card, filled by showCouponNow: the coupon amount, the "已领取"
     * label and the lifetime-only hint. promoPayText starts selectCouponAndPay when tapped.
     */
    TextView reduceCouponPriceText;
    TextView claimedText;
    TextView lifetimeHintText;
    TextView promoPayText;
    /** 立即支付按钮 */
    GradientView agreeButton;
    /** 优惠券金额 */
    TextView couponPriceText;
    /** 剩余名额文本 */
    TextView remainCountText;
    /**
     * Second label for the remaining quota. refreshResidueText writes the same "剩余名额：N" text here
     * and into remainCountText.
     */
    TextView remainCountLabel;
    TextView promoCouponText;
    /**
     * Fragment-level coupon overlay. hideCouponCard hides it, and tapping it closes the coupon
     * card through onCouponCloseClick.
     */
    FrameLayout dialogFrame;
    /** 协议文本 */
    TextView protocolText;
    /**
     * promoLayout and couponHintLayout are the two halves that hideCouponRunnable swaps.
     * dismissCouponViews hides both of them.
     */
    LinearLayout promoLayout;
    LinearLayout couponHintLayout;
    TextView agreementHint;
    /**
     * Shows the agreed state. onAgreeClick, setAgreed and the PayTipDialog confirm switch its
     * image between icon_choose and icon_unchoose, kept in step with the agreed field.
     */
    ImageView agreeCheckBox;
    /**
     * Overlay whose tap calls dismissCouponDialog, so closing the pay dialog this way counts
     * against the quota.
     */
    FrameLayout couponOverlay;
    ImageView couponBackground;
    /** 商品网格 */
    GridViewForScrollView productGrid;
    /**
     * Hides the promo layout and shows the coupon hint. dismissCouponViews and onDestroy remove
     * any pending posting of it from agreeButton, so it does not run after those views are hidden
     * or the fragment is gone. The null check covers runs before initView has bound the views.
     */
    private final Runnable hideCouponRunnable = new Runnable() {
        @Override
        public void run() {
            if (promoLayout == null || couponHintLayout == null)
                return;
            promoLayout.setVisibility(View.GONE);
            couponHintLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 创建实例
     * @param output 会员商品列表
     */
    public static VipCenterFragmentOld newInstance(List<VipProducts> output) {
        // The list is stored as Serializable under "key", and initView casts it back. The runtime
        // list must therefore be serializable; an ArrayList is, while a non-serializable list
        // makes the cast here throw ClassCastException.
        Bundle args = new Bundle();
        args.putSerializable("key", (Serializable) output);
        VipCenterFragmentOld fragment = new VipCenterFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }
    /** 获取当前展示中的优惠券（优先返回倒计时优惠券） */
    @Nullable
    private CouponInfos getCurrentCoupon() {
        // Visibility decides which coupon is current, not just whether a coupon field is set. A
        // visible reduce card wins and returns pendingCoupon, then a visible claimed card returns
        // activeCoupon. With both hidden the result is null even if activeCoupon is still set, so
        // callers must make the card visible before pricing with the coupon.
        if (isCouponCardVisible()) {
            // 倒计时优惠券卡片正在展示
            return pendingCoupon;
        }
        if (isCouponSelected()) {
            // 已领取优惠券卡片正在展示
            return activeCoupon;
        }
        return null;
    }

    /** 获取已选中优惠券的 ID（用于下单，无优惠券时返回 "0"） */
    private String getSelectedCouponId() {
        // Returns "0" whenever no coupon can be used for this order: the user is already a VIP, no
        // coupon is showing, the selected product is not the lifetime product, or the coupon has
        // expired. For example, with a claimed coupon of id 7 showing, a non-VIP user and the
        // lifetime product selected, the result is "7".
        CouponInfos coupon = getCurrentCoupon();
        if (LoginManager.getInstance().isVip()) {
            return "0";
        }
        if (coupon == null || productId == null || !productId.equals(lifetimeProductId)) {
            return "0";
        }
        if (!isCouponValid(coupon)) {
            return "0";
        }
        return String.valueOf(coupon.id);
    }

    /** 计算优惠后的实际支付价格（原价 - 优惠券抵扣），确保不为负数 */
    private String calcDiscountPrice(String originalPrice, String couponPrice) {
        // For example, original "99" and coupon "30" give 69, formatted as "69". Original "20" and
        // coupon "30" give -10, which is clamped to 0 and returned as "0". If either string is
        // null or not numeric, parsing throws and the formatted original price is returned, so a
        // broken coupon price leaves the price undiscounted.
        try {
            float original = Float.parseFloat(originalPrice);
            float discount = Float.parseFloat(couponPrice);
            float result = original - discount;
            // 确保价格不为负数
            return Utils.setFormat("#.##", String.valueOf(Math.max(0, result)));
        } catch (Exception e) {
            return formatPrice(originalPrice);
        }
    }

    /**
     * 解析时间戳
     * 支持秒和毫秒两种格式，自动判断并转换为毫秒
     */
    private long parseTimestamp(String time) {
        // Empty, null or non-numeric input returns 0, which the coupon-time callers treat as "no
        // usable time".
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        try {
            // The threshold 100000000000 separates the two units. A 10-digit seconds value is far
            // below it and is multiplied by 1000. A 13-digit millisecond value is above it and is
            // kept as is.
            long value = Long.parseLong(time);
            // 判断是秒还是毫秒：不大于 1000 亿时认为是秒级时间戳
            return value > 100000000000L ? value : value * 1000L;
        } catch (Exception e) {
            return 0L;
        }
    }
    /** 构建价格文本：原价（删除线）+ 优惠价（粗体红色） */
    private CharSequence buildPriceSpan(String originalPrice, String discountPrice) {
        // For example, with original "99" and discount "69" the text is "原价99元 优惠价69元". line1
        // "原价99元" has length 5, so the strikethrough spans offsets 2 to 5 and covers "99元". " 优惠价"
        // has length 4, so the red bold span runs from 9 to the end, 12, and covers "69元".
        String line1 = "原价" + originalPrice + "元";
        String line2 = discountPrice + "元";
        SpannableStringBuilder ssb = new SpannableStringBuilder(line1 + " 优惠价" + line2);
        // 原价：删除线
        ssb.setSpan(new StrikethroughSpan(), 2, line1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 优惠价：红色 + 粗体
        int secondLineStart = line1.length() + " 优惠价".length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1F1F")), secondLineStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), secondLineStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    /** 格式化金额字符串为 "#.##" 格式 */
    private String formatPrice(String price) {
        // Empty or null input becomes "0" here instead of being passed to Utils.setFormat.
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        return Utils.setFormat("#.##", price);
    }
    /**
     * 隐藏优惠券弹层
     * 通过 VipCenterActivityOld 关闭优惠券弹窗，同时隐藏 Fragment 内的弹层
     */
    private void hideCouponCard() {
        // The coupon is shown in two places, a dialog owned by the activity and the fragment's
        // dialogFrame, so both are closed. Without the activity, only the fragment layer is
        // hidden.
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.dismissCouponDialog();
        }
        if (dialogFrame != null) {
            dialogFrame.setVisibility(View.GONE);
        }
    }
    /** 按终身会员价格展示优惠券卡片内容 */
    private void showCouponCard(@NonNull CouponInfos coupon) {
        // The card is always priced from the lifetime product, whichever product is selected. If
        // the product list is empty, the card is left unchanged.
        VipProducts lifetimeProduct = getLifetimeProduct();
        if (lifetimeProduct == null) {
            return;
        }
        couponBackground.setImageResource(R.drawable.vip_coupon_popup_offer_bg);
        String lifetimeRealPrice = formatPrice(lifetimeProduct.getRealprice());
        String discountPrice = calcDiscountPrice(lifetimeProduct.getRealprice(), coupon.price);
        originalPriceText.setText("原价" + lifetimeRealPrice + "元");
        // setFlags replaces all paint flags with strikethrough plus anti-alias, so the original
        // price is drawn crossed out.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        couponCardPrice.setText(discountPrice + "元");
        couponPriceText.setText(formatPrice(coupon.price) + "元");
    }
    /** 获取终身会员商品，没有时返回第一个商品 */
    @Nullable
    private VipProducts getLifetimeProduct() {
        // A product counts as the lifetime product when its name contains ".life". The first such
        // product in list order is returned, and when none matches the first product stands in.
        // The result is null only for a null or empty list.
        if (products == null || products.isEmpty()) {
            return null;
        }
        for (VipProducts product : products) {
            if (product.getProductname() != null && product.getProductname().contains(".life")) {
                return product;
            }
        }
        return products.get(0);
    }
    /** 展示倒计时优惠券对应的支付弹窗 */
    private void showCouponPayDialog() {
        // The dialog opens only for the reduce-price coupon while its countdown is running and the
        // user's countdown-finished flag is unset.
        if (isCouponCountdownFinished() || pendingCoupon == null || !isCouponValid(pendingCoupon)) {
            return;
        }
        VipProducts lifetimeProduct = getLifetimeProduct();
        if (lifetimeProduct == null ) {
            return;
        }
        // An already open dialog is dismissed before it is replaced, so only one CouponPayDialog
        // is kept in couponPayDialog.
        if (couponPayDialog != null && couponPayDialog.isShowing()) {
            couponPayDialog.dismiss();
        }
        couponPayDialog = new CouponPayDialog(requireActivity());
        couponPayDialog.setData(pendingCoupon, lifetimeProduct, residueCount);
        // Paying clears couponDialogShowing before selectCouponAndPay. That way the dismiss caused
        // by paying does not reduce the remaining quota in onCouponDialogDismiss.
        couponPayDialog.setOnPayClickListener(new Runnable() {
            @Override
            public void run() {
                couponDialogShowing = false;
                selectCouponAndPay();
            }
        });
        couponPayDialog.setOnDismissListener(this::onCouponDialogDismiss);
        // The flag is set before show, so any later dismiss that is not a pay click counts as the
        // user closing the offer.
        couponDialogShowing = true;
        couponPayDialog.show();
    }

    /** 优惠券弹窗关闭后的处理（扣减剩余名额） */
    private void onCouponDialogDismiss(DialogInterface dialog) {
        // Counts a close only while couponDialogShowing is set, then clears it so one dialog never
        // reduces the quota twice. For example, with residueCount 10 and nextInt(3) returning 2,
        // delta is 3 and the count becomes 7. With residueCount 2 and delta 3, the result is
        // clamped to 0. The value is saved under the unscoped RESIDUE_KEY and both labels are
        // refreshed.
        if (couponDialogShowing) {
            // 关闭时随机扣减1~3个名额，最低 0
            int delta = 1 + random.nextInt(3);
            int left = Math.max(0, residueCount - delta);
            residueCount = left;
            SPUtils.put(RESIDUE_KEY, residueCount);
            refreshResidueText();
        }
        couponDialogShowing = false;
    }
    /** 根据保存的标记恢复优惠券显示（初始化时调用） */
    private void restoreCouponState() {
        // Runs at the end of initView. For a VIP user, or when the coupon countdown has already
        // ended, both show flags are cleared and every coupon area is hidden. Otherwise the reduce
        // coupon is restored first, and the claimed coupon only when no reduce flag is set.
        refreshResidueText();
        if (LoginManager.getInstance().isVip() || isCouponCountdownFinished()) {
            // VIP 用户或优惠券倒计时已结束，清理所有优惠券状态
            putFlag(COUPON_SHOW2_KEY, false);
            putFlag(COUPON_SHOW_KEY, false);
            hideCouponLayouts();
            hideReduceCouponLayout();
            return;
        }
        if (getSpBool(COUPON_SHOW2_KEY)) {
            // 恢复减价优惠券
            tryShowCoupon(true, false);
        } else if (getSpBool(COUPON_SHOW_KEY)) {
            // 恢复普通优惠券
            tryShowCoupon(false, false);
        }
    }
    /**
     * Closes the coupon popups without counting against the quota, selects index 0 and then clicks
     * the pay button. The click goes through the same login and agreement checks as a manual tap.
     */
    private void selectCouponAndPay() {
        hideCouponCard();
        dismissCouponViews(false);
        // 切换到第一个商品
        selectProduct(0);
        // 触发支付流程
        getBinding().payButton.performClick();
    }
    /** 关闭所有优惠券相关 UI 和弹窗 */
    private void dismissCouponViews(boolean countResidue) {
        // couponDialogShowing is cleared before the dialog is dismissed, so onCouponDialogDismiss
        // skips its own decrement. The quota is then reduced only here, and only when countResidue
        // is true, using the same 1 to 3 random step clamped at 0.
        if (agreeButton != null) {
            agreeButton.removeCallbacks(hideCouponRunnable);
        }
        couponDialogShowing = false;
        if (couponPayDialog != null && couponPayDialog.isShowing()) {
            couponPayDialog.dismiss();
        }
        if (countResidue) {
            // 关闭时随机扣减1~3个名额，最低 0
            int delta = 1 + random.nextInt(3);
            int left = Math.max(0, residueCount - delta);
            residueCount = left;
            SPUtils.put(RESIDUE_KEY, residueCount);
            refreshResidueText();
        }
        if (couponOverlay != null) {
            couponOverlay.setVisibility(View.GONE);
        }
        if (promoLayout != null) {
            promoLayout.setVisibility(View.GONE);
        }
        if (couponHintLayout != null) {
            couponHintLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Both labels may be null before initView, so each one is checked on its own.
     */
    private void refreshResidueText() {
        if (remainCountLabel != null) {
            remainCountLabel.setText("剩余名额：" + residueCount);
        }
        if (remainCountText != null) {
            remainCountText.setText("剩余名额：" + residueCount);
        }
    }

    /** 优惠券倒计时是否已结束 */
    private boolean isCouponCountdownFinished() {
        // The flag is read through scopedKey, so each logged-in user has their own "countdown
        // finished" state.
        return getSpBool(COUPON_COUNTDOWN_FINISHED_KEY);
    }

    /** 更新终身会员的优惠价展示 */
    private void updatePromoPrice() {
        // Does nothing unless a reduce coupon is pending and a product exists. It then fills the
        // promo coupon amount and the struck-through/discount price pair for the lifetime product.
        VipProducts lifetimeProduct = getLifetimeProduct();
        if (lifetimeProduct != null && pendingCoupon != null) {
            refreshResidueText();
            promoCouponText.setText(formatPrice(pendingCoupon.price) + "元");
            String discountPrice = calcDiscountPrice(lifetimeProduct.getRealprice(), pendingCoupon.price);
            currentPriceText.setText(buildPriceSpan(formatPrice(lifetimeProduct.getRealprice()), discountPrice));
        }
    }

    /**
     * An out-of-range or negative index, or an empty product list, leaves the selection unchanged.
     * Callers such as resetAll pass selectedIndex again just to recompute prices after the coupon
     * state changes.
     */
    private void selectProduct(int index) {
        if (products == null || products.isEmpty() || index < 0 || index >= products.size()) {
            return;
        }
        selectedIndex = index;
        VipProducts product = products.get(index);
        // 更新 Fragment 字段
        realPrice = product.getRealprice();
        // originalPrice always keeps the list price. realPrice may later be lowered by
        // applyProductPrice, and createOrderAndPay and the pay managers send both values.
        originalPrice = product.getRealprice();
        productName = product.getProductname();
        firstPromotePrice = product.getFirstpromoteprice();
        productTitle = product.getTitle();
        productRealPrice = product.getRealprice();
        productId = product.getProductid();
        quantity = product.getQuantity();
        vipDuration = product.getDuration();

        // A null subscribe value is treated as 0, a normal product.
        if (product.getIssubscribe() != null) {
            subscribeFlag = product.getIssubscribe();
        } else {
            subscribeFlag = 0;
        }
        // A subscription product never takes the coupon, so couponApplied is cleared and the
        // button shows the first-period promotional price.
        if (subscribeFlag == 1) {
            couponApplied = false;
            // 订阅商品：按钮显示首月优惠价
            agreeButton.setText("确认协议并支付￥" + formatPrice(firstPromotePrice));
        } else {
            // 普通商品：检查优惠券是否适用
            applyProductPrice(product);
        }
        updateSubscribeHint();
        // 每次切换商品都更新协议文本
        setProtocolText(subscribeFlag);
        // The adapter reads selectedPosition to highlight the chosen cell. notifyDataSetChanged
        // redraws the grid so the highlight moves.
        productAdapter.selectedPosition = index;
        productAdapter.notifyDataSetChanged();
    }
    /** 根据优惠券状态应用价格（终身会员可享受优惠券优惠） */
    private void applyProductPrice(@NonNull VipProducts product) {
        // The coupon applies only when it is currently showing (see getCurrentCoupon), still
        // valid, and the product is the lifetime product. For example, a lifetime price "198" with
        // a "50" coupon gives realPrice "148", and the button reads "确认协议并支付￥148". Any other
        // product keeps its own real price.
        CouponInfos coupon = getCurrentCoupon();
        if (coupon != null && isCouponValid(coupon) && TextUtils.equals(product.getProductid(), lifetimeProductId)) {
            couponApplied = true;
            couponPrice = coupon.price;
            realPrice = calcDiscountPrice(product.getRealprice(), coupon.price);
        } else {
            couponApplied = false;
            realPrice = product.getRealprice();
        }
        agreeButton.setText("确认协议并支付￥" + formatPrice(realPrice));
    }
    /** 更新订阅商品的续费说明 */
    private void updateSubscribeHint() {
        // Visible only for subscription products. For example, a product real price "25" and a
        // duration of 30 give "到期后以25元续费，会员延长30天".
        if (String.valueOf(subscribeFlag).equals("1")) {
            getBinding().subscribeHintText.setVisibility(View.VISIBLE);
            getBinding().subscribeHintText.setText("到期后以" + productRealPrice + "元续费，会员延长" + this.vipDuration + "天");
        } else {
            getBinding().subscribeHintText.setVisibility(View.GONE);
        }
    }
    /** 创建订单并调起支付（payType 1=微信WAP，其他=支付宝） */
    private void createOrderAndPay(int payType, String realPrice, boolean couponApplied, String productName) {
        // paying is set before the request and cleared on failure or a parse error here. On a
        // successful launch it stays set until finishPayProcess, and choosePayChannel uses it to
        // block a second order.
        paying = true;
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "1");
        // The realPrice parameter shadows the field. The amount sent is the value captured when
        // the order was started, formatted with "#.##", and originPrice is the list price.
        param.put("fee", Utils.setFormat("#.##", "" + realPrice));
        param.put("originPrice", Utils.setFormat("#.##", "" + originalPrice));
        param.put("neednotifyadd", "1");
        param.put("productName", productName);
        // The order is created on the server first, and its out_trade_no becomes the SDK's cp
        // order id. queryPayResult later uses the same number to check the result.
        NetworkRequest.post(requireActivity(),"1127", new Gson().toJson(param), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtil.d("dddd=" + Thread.currentThread().getName());
                    JSONObject jsonObject = new JSONObject(response);
                    outTradeNo = jsonObject.getString("out_trade_no");
                    PopupManager.getInstance().onOrderCreated(requireActivity(), realPrice, outTradeNo, productName);
                    // 创建 MiBuyInfo 并调起小米支付
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    // 使用优惠券时商品编码加 .coupon
                    if (!TextUtils.equals("0", getSelectedCouponId()) && couponApplied) {
                        miBuyInfo.setProductCode(productName + ".coupon");
                    } else {
                        miBuyInfo.setProductCode(productName);
                    }
                    miBuyInfo.setQuantity(1);
                    miBuyInfo.setCpOrderId(outTradeNo);
                    // payType 1 launches the SDK with the "WXWAP" way; every other value uses
                    // "ALIPAY".
                    if (payType == 1) {
                        launchMiPay(miBuyInfo, "WXWAP");
                    } else {
                        launchMiPay(miBuyInfo, "ALIPAY");
                    }
                } catch (Exception e) {
                    paying = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                paying = false;
            }
        });
    }
    @Override
    protected void initView() {
        // All view fields are cached from the binding here. Later helpers reach the views through
        // these fields, and some of them null-check in case they run before this point.
        productGrid = getBinding().productGrid;
        couponCardLayout = getBinding().couponCardLayout;
        couponLayout = getBinding().couponLayout;
        reduceCouponLayout = getBinding().reduceCouponLayout;
        countdownPrimary = getBinding().countdownPrimary;
        countdownMiddle = getBinding().countdownMiddle;
        countdownFirst = getBinding().countdownFirst;
        couponAmountText = getBinding().couponAmountText;
        couponCountText = getBinding().couponCountText;
        reduceCouponPriceText = getBinding().reduceCouponPriceText;
        remainCountLabel = getBinding().remainCountLabel;
        claimedText = getBinding().claimedText;
        lifetimeHintText = getBinding().lifetimeHintText;
        agreementText = getBinding().agreementText;
        agreeButton = getBinding().payButton;
        reviewList = getBinding().reviewList;
        agreeCheckBox = getBinding().agreeCheckBox;
        protocolText = getBinding().protocolText;
        dialogFrame = getBinding().dialogFrame;
        couponBackground = getBinding().couponBackground;
        countdownTertiary = getBinding().countdownTertiary;
        originalPriceText = getBinding().originalPriceText;
        couponCardPrice = getBinding().couponCardPrice;
        couponPriceText = getBinding().couponPriceText;
        agreementHint = getBinding().agreementHint;
        couponOverlay = getBinding().couponOverlay;
        promoLayout = getBinding().promoLayout;
        couponHintLayout = getBinding().couponHintLayout;
        countdownSecondary = getBinding().countdownSecondary;
        remainCountText = getBinding().remainCountText;
        promoCouponText = getBinding().promoCouponText;
        currentPriceText = getBinding().currentPriceText;
        promoPayText = getBinding().promoPayText;
        // The registration is paired with the unregister in onDestroy. Until then onRefresh
        // receives "refresh" events on the main thread.
        RxBus.get().register(this);
        // getArguments is expected to come from newInstance. The cast is unchecked and the list
        // may be null, which initProducts tolerates.
        products = (List<VipProducts>) getArguments().getSerializable("key");
        couponPrice = "0";
        // The remaining quota uses the unscoped key, so it is shared by all users on the device.
        // It starts at DEFAULT_RESIDUE (10) when nothing is stored.
        residueCount = getSpInt(RESIDUE_KEY, DEFAULT_RESIDUE);
        // The order matters: initProducts creates productAdapter and the first-product prices
        // before restoreCouponState, which can call selectProduct, and selectProduct dereferences
        // the adapter.
        initProducts();
        initReviewList();
        bindClickListeners();
        setAgreementText();
        // 初始化优惠券信息
        restoreCouponState();
    }
    /** 初始化商品网格（默认使用第一个商品） */
    private void initProducts() {
        if (products != null && !products.isEmpty()) {
            // The loop has no break, so when several names contain ".life" the last match becomes
            // lifetimeProductId.
            for (int i = 0; i< products.size(); i++){
                if (products.get(i).getProductname().contains(".life")){
                    lifetimeProductId = products.get(i).getProductid();
                }
            }
            realPrice = products.get(0).getRealprice();
            firstPromotePrice = products.get(0).getFirstpromoteprice();
            productName = products.get(0).getProductname();
            productId = products.get(0).getProductid();
            // 根据订阅状态调整按钮文案
            if (products.get(0).getIssubscribe() != null) {
                subscribeFlag = products.get(0).getIssubscribe();
            } else {
                subscribeFlag = 0;
            }
            // For a subscription product the button shows the first-period price as received; for
            // others it shows the real price. Neither is passed through formatPrice here.
            if (subscribeFlag == 1) {
                // 订阅商品：按钮显示首月优惠价
                agreeButton.setText("确认协议并支付￥" + firstPromotePrice);
            } else {
                realPrice = products.get(0).getRealprice();
                agreeButton.setText("确认协议并支付￥" + realPrice);
            }
            setProtocolText(subscribeFlag);
            // Without a coupon at start, the list price and the pay price are the same.
            originalPrice = realPrice;
            productTitle = products.get(0).getTitle();
            productRealPrice = products.get(0).getRealprice();
            vipDuration = products.get(0).getDuration();
            updateSubscribeHint();
        }
        // The adapter is created and attached even for a null or empty list, so later code can
        // rely on productAdapter being non-null.
        productAdapter = new VipProductAdapter(requireContext());
        productAdapter.setData(products);
        productGrid.setAdapter(productAdapter);
        // A grid tap routes through selectProduct, which recomputes prices and coupon use for the
        // tapped index.
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProduct(position);
                GravityEngineAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
    /** 初始化会员评价列表（RecyclerView 水平布局 + 间距装饰） */
    private void initReviewList() {
        // The comments come from DataManager. Tapping any review opens the full
        // MemberReviewsActivity, whatever the position.
        MemberReviewAdapter adapter = new MemberReviewAdapter();
        adapter.setList(DataManager.getInstance().getComments());
        reviewList.setAdapter(adapter);
        reviewList.setLayoutManager(new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false));
        reviewList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets 12dp on both sides and every later item only 12dp on its
                // right. With three items the gaps are left edge 12, between items 12 and 12, and
                // right edge 12, so the spacing stays even without doubling.
                int space = Utils.dip2px(12f);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(space, 0, space, 0);
                } else {
                    outRect.set(0, 0, space, 0);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                startActivity(new Intent(requireContext(), MemberReviewsActivity.class));
            }
        });
    }
    /** 设置协议文本（可点击跳转会员协议/续费协议） */
    private void setProtocolText(int issubscribe) {
        // The span offsets are fixed to these literal strings. In "开通前请阅读《会员协议》和《续费协议》", 《会员协议》
        // occupies 6 to 12 and 《续费协议》 13 to 19. Changing the wording requires new offsets.
        if (1 == issubscribe) {
            String protocolString = "开通前请阅读《会员协议》和《续费协议》";
            SpannableStringBuilder ssb = new SpannableStringBuilder(protocolString);
            ForegroundColorSpan memberColorSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ForegroundColorSpan renewalColorSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ssb.setSpan(membershipAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(renewalAgreementSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(memberColorSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(renewalColorSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
            // links would only be coloured.
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
            protocolText.setText(ssb);
        } else {
            String protocolString = "开通前请阅读《会员协议》";
            SpannableStringBuilder ssb = new SpannableStringBuilder(protocolString);
            ForegroundColorSpan memberColorSpan = new ForegroundColorSpan(Color.parseColor("#5490FF"));
            ssb.setSpan(membershipAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(memberColorSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
            protocolText.setText(ssb);
        }
    }
    /** 设置底部说明文本（可点击跳转消费者权益/用户协议/隐私协议/会员协议） */
    private void setAgreementText() {
        // Each styled phrase is found with indexOf and given a fixed length, for example 5 for
        // "不支持退款", 10 for 《消费者权益保护法》, 6 for the two-character titles in brackets and 8 for
        // 《权益调整说明》. Editing the text must keep every phrase, because a missing one yields -1 and
        // setSpan rejects a negative start.
        String agreementString =
            "管理订阅请移步支付宝-支付设置\n1、开通会员后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》。\n2、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n3、会员时长中，1个月=30天。\n4、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n5、权益变动见《权益调整说明》，积分规则见《积分说明》。\n如有其他疑问，请前往意见反馈";
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementString);
        // 红色
        int refundTipIndex = agreementString.indexOf("不支持退款");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), refundTipIndex, refundTipIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 加粗 + 可点击 + 蓝色
        int consumerTipIndex = agreementString.indexOf("《消费者权益保护法》");
        int consumerTipEnd = consumerTipIndex + 10;
        builder.setSpan(new StyleSpan(Typeface.BOLD), consumerTipIndex, consumerTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(consumerRightsSpan, consumerTipIndex, consumerTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), consumerTipIndex, consumerTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int agreementTipIndex = agreementString.indexOf("《用户协议》");
        int agreementTipEnd = agreementTipIndex + 6;
        builder.setSpan(new StyleSpan(Typeface.BOLD), agreementTipIndex, agreementTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userTermsSpan, agreementTipIndex, agreementTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), agreementTipIndex, agreementTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyTipIndex = agreementString.indexOf("《隐私协议》");
        int privacyTipEnd = privacyTipIndex + 6;
        builder.setSpan(new StyleSpan(Typeface.BOLD), privacyTipIndex, privacyTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, privacyTipIndex, privacyTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), privacyTipIndex, privacyTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int memberTipIndex = agreementString.indexOf("《会员协议》");
        int memberTipEnd = memberTipIndex + 6;
        builder.setSpan(new StyleSpan(Typeface.BOLD), memberTipIndex, memberTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(memberAgreementSpan, memberTipIndex, memberTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), memberTipIndex, memberTipEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int equityTipIndex = agreementString.indexOf("《权益调整说明》");
        builder.setSpan(equityExplanationSpan, equityTipIndex, equityTipIndex + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int pointsTipIndex = agreementString.indexOf("《积分说明》");
        builder.setSpan(pointsExplanationSpan, pointsTipIndex, pointsTipIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
    }
    /** 获取可用的优惠券（排除倒计时已结束、已过期的），无则返回 null */
    @Nullable
    private CouponInfos getAvailableCoupon() {
        // Nothing is offered once the user's countdown has ended. A still-valid claimed coupon
        // held here is preferred; otherwise the activity's current coupon is used if it is still
        // valid.
        if (isCouponCountdownFinished()) {
            return null;
        }
        if (activeCoupon != null && isCouponValid(activeCoupon)) {
            return activeCoupon;
        }
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null) {
            return null;
        }
        CouponInfos coupon = activity.getCurrentCoupon();
        if (coupon != null && isCouponValid(coupon)) {
            return coupon;
        }
        return null;
    }
    /** 绑定各按钮的点击事件 */
    private void bindClickListeners() {
        // couponContentLayout, promoLayout and couponHintLayout are given listeners that only
        // report the tap to tracking.
        getBinding().serviceDescButton.setOnClickListener(this::onServiceClick);
        getBinding().payButton.setOnClickListener(this::onPayButtonClick);
        getBinding().equityButton.setOnClickListener(this::onEquityClick);
        getBinding().agreeCheckBox.setOnClickListener(this::onAgreeClick);
        getBinding().dialogFrame.setOnClickListener(this::onCouponCloseClick);
        getBinding().couponContentLayout.setOnClickListener(GravityEngineAutoTrackHelper::trackViewOnClick);
        getBinding().agreementHint.setOnClickListener(this::onLifetimePayClick);
        getBinding().couponOverlay.setOnClickListener(this::onDialogCloseClick);
        getBinding().promoLayout.setOnClickListener(GravityEngineAutoTrackHelper::trackViewOnClick);

        getBinding().couponHintLayout.setOnClickListener(GravityEngineAutoTrackHelper::trackViewOnClick);
        getBinding().promoPayText.setOnClickListener(this::onPromoClick);
    }
    private void onServiceClick(View view) {
        startActivity(new Intent(requireContext(), MemberServiceDescriptionActivity.class));
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /** 立即支付按钮点击：未登录时跳转登录页，未勾选协议时先弹出协议确认 */
    private void onPayButtonClick(View view) {
        // A logged-out user is sent to login. A logged-in user who has not agreed sees
        // PayTipDialog, whose confirm marks the box, sets agreed and continues to
        // onPayClickCheckTip. Each path reports the click to tracking once; the dialog path
        // returns early after its own tracking call.
        if (UserManager.getInstance().isLogin()) {
            if (!agreed) {
                PayTipDialog payTipDialog = new PayTipDialog(requireContext());
                payTipDialog.setSubscribeType(subscribeFlag);
                payTipDialog.setOnConfirmListener(new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        agreeCheckBox.setImageResource(R.mipmap.icon_choose);
                        agreed = true;
                        onPayClickCheckTip();
                    }
                    }
                );
                payTipDialog.show();
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                onPayClickCheckTip();
            }
        } else {
            Utils.goLogin(requireActivity());
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /** 用户协议勾选按钮点击：切换勾选状态 */
    private void onAgreeClick(View view) {
        // Toggles agreed and keeps the checkbox image in step with it.
        if (agreed) {
            agreed = false;
            agreeCheckBox.setImageResource(R.mipmap.icon_unchoose);
        } else {
            agreeCheckBox.setImageResource(R.mipmap.icon_choose);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * Only hides the coupon layers; it does not touch the quota or the coupon state.
     */
    private void onCouponCloseClick(View view) {
        hideCouponCard();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Setting the countdown-finished flag stops every later coupon offer for this user.
     * showCouponFlow, getAvailableCoupon, restoreCouponState and handleBackPressed all check it,
     * and none of the methods here clears it.
     */
    private void resetCouponFlags() {
        // 标记倒计时结束并清除优惠券弹窗标记
        putFlag(COUPON_COUNTDOWN_FINISHED_KEY, true);
        putFlag(COUPON_SHOW2_KEY, false);
        putFlag(COUPON_SHOW_KEY, false);
    }
    /** 已领取优惠券倒计时结束：重置标记并清除优惠券 */
    private void resetCouponState() {
        // Runs when the claimed coupon's countdown ends or a "coupon_over" event arrives without a
        // visible reduce card. It clears the coupon fields, tells the activity there is no coupon,
        // and reselects the current product so the button drops back to the full price.
        resetCouponFlags();
        hideCouponCard();
        hideCouponLayouts();
        activeCoupon = null;
        couponPrice = "0";
        couponApplied = false;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.updateCoupon(null);
        }
        selectProduct(selectedIndex);
    }
    /** 减价优惠券倒计时结束：重置标记并清除所有优惠券 */
    private void resetReduceCoupon() {
        // The reduce-coupon counterpart of resetCouponState. It also clears pendingCoupon and
        // hides the reduce card and promo views before repricing the current product.
        resetCouponFlags();
        putFlag(COUPON_SHOW2_KEY, false);
        putFlag(COUPON_SHOW_KEY, false);
        dismissCouponViews(false);
        hideReduceCouponLayout();
        hideCouponLayouts();
        pendingCoupon = null;
        activeCoupon = null;
        couponPrice = "0";
        couponApplied = false;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.updateCoupon(null);
        }
        selectProduct(selectedIndex);
    }
    /** 隐藏已领取优惠券区域 */
    private void hideCouponLayouts() {
        if (couponCardLayout != null) {
            couponCardLayout.setVisibility(View.GONE);
        }
        if (couponLayout != null) {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /** 隐藏减价优惠券卡片 */
    private void hideReduceCouponLayout() {
        if (reduceCouponLayout != null) {
            reduceCouponLayout.setVisibility(View.GONE);
        }
    }

    /** 获取所在的 VipCenterActivityOld */
    @Nullable
    private VipCenterActivityOld getVipActivity() {
        // Returns null when the fragment is detached or hosted by another activity, so every
        // coupon call through the activity is skipped in that case.
        if (getActivity() instanceof VipCenterActivityOld) {
            return (VipCenterActivityOld) getActivity();
        }
        return null;
    }
    /** 从 SharedPreferences 读取整数 */
    private int getSpInt(String key, int defaultValue) {
        // Stored values are accepted as Integer, Long or a numeric String. For example, "7" gives
        // 7, while "x" or an empty string gives defaultValue.
        Object value = SPUtils.get(key, defaultValue);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Long) {
            return ((Long) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    /** 从 SharedPreferences 读取带用户后缀的布尔值 */
    private boolean getSpBool(String key) {
        // Reads the user-scoped key and falls back to false when nothing is stored.
        return (boolean) SPUtils.get(scopedKey(key), false);
    }
    /** 从 SharedPreferences 读取不带用户后缀的布尔值 */
    private boolean getRawSpBool(String key) {
        // Reads the key exactly as given, without the user suffix.
        return (Boolean) SPUtils.get(key, Boolean.FALSE);
    }
    /** 向 SharedPreferences 写入标记 */
    private void putFlag(String key, boolean value) {
        // Writes through scopedKey, so getSpBool with the same base key reads this value back for
        // the same user.
        SPUtils.put(scopedKey(key), value);
    }
    /** 生成带用户 ID 后缀的 SharedPreferences Key（隔离不同用户的数据） */
    private String scopedKey(String base) {
        // For example, base "coupeShow" with uid "123" gives "coupeShow_123". With an empty uid
        // the bare base key is used, so all logged-out sessions share one set of flags.
        UserManager.getInstance();
        String uid = UserManager.uid;
        if (TextUtils.isEmpty(uid)) {
            return base;
        }

        return base + "_" + uid;
    }
    /** 检查优惠券是否有效（剩余时间大于 0） */
    private boolean isCouponValid(@Nullable CouponInfos coupon) {
        // A coupon without a usable end time still counts as valid, because getCouponRemainMillis
        // then returns the two-hour default instead of 0. A null coupon is always invalid.
        return getCouponRemainMillis(coupon) > 0;
    }
    /** 获取优惠券剩余毫秒数（end_time 无效时用默认 2 小时） */
    private long getCouponRemainMillis(@Nullable CouponInfos coupon) {
        // The result is the end time minus now, in milliseconds. A missing or unparsable end time,
        // or an end not after a known start, returns the fixed two hours. A past end time returns
        // a negative value, which isCouponValid treats as expired.
        if (coupon == null) {
            return 0;
        }

        long end = parseTimestamp(getCouponEndTime(coupon));
        long start = parseTimestamp(coupon.start_time);

        if (end <= 0 || (start > 0 && end <= start)) {
            return COUPON_DURATION_MS;
        }
        return end - System.currentTimeMillis();
    }
    /** 获取优惠券总时长（毫秒），优先使用 start_time 和 end_time 的差值 */
    private long getCouponDurationMillis(@Nullable CouponInfos coupon) {
        // Used only to choose the countdown format. An unusable end time gives two hours. A known
        // start before the end gives end minus start, for example a 3-day span gives 259200000 ms.
        // An unknown start falls back to the remaining time, clamped at 0.
        if (coupon == null) {
            return 0;
        }

        long start = parseTimestamp(coupon.start_time);
        long end = parseTimestamp(getCouponEndTime(coupon));
        if (end <= 0 || (start > 0 && end <= start)) {
            return COUPON_DURATION_MS;
        }

        if (end > start && start > 0) {
            return end - start;
        }

        return Math.max(0, getCouponRemainMillis(coupon));
    }
    /** 获取优惠券结束时间字符串（兼容 end_time 和 endtime 两种字段） */
    private String getCouponEndTime(@NonNull CouponInfos coupon) {
        // The end time may come in either end_time or endtime; end_time wins when it is non-empty.
        if (!TextUtils.isEmpty(coupon.end_time)) {
            return coupon.end_time;
        }
        return coupon.endtime;
    }
    /** 判断减价优惠券卡片是否正在展示 */
    private boolean isCouponCardVisible() {
        // True only when a reduce coupon is held and its card is actually visible.
        return pendingCoupon != null && reduceCouponLayout != null && reduceCouponLayout.getVisibility() == View.VISIBLE;
    }
    /** 判断已领取优惠券是否正在展示 */
    private boolean isCouponSelected() {
        // True when a claimed coupon is held and either of its two areas is visible.
        return activeCoupon != null
                && ((couponCardLayout != null && couponCardLayout.getVisibility() == View.VISIBLE)
                || (couponLayout != null && couponLayout.getVisibility() == View.VISIBLE));
    }

    private boolean hasValidCoupon() {
        return isCouponValid(getCurrentCoupon());
    }
    /** 查询支付结果，成功后通知刷新会员信息 */
    private void queryPayResult() {
        // The query sends the stored "xiaomi_uid" with the order number from createOrderAndPay.
        // Only the "TRADE_SUCCESS" status triggers a response; any other status leaves the dialog
        // as it is.
        String xiaomiUid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("uid", xiaomiUid);
        NetworkRequest.post(requireContext(),"1128", new Gson().toJson(map), new ResponseCallback() {
            @Override
            public void onFailed(String msg) {
                // On a network failure the loading state is replaced by a message asking the user
                // to contact support, and there is no retry.
                dismissLoading();
                showLoading("查询失败，请联系客服!");
            }
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject root = new JSONObject(s);
                    JSONObject result = root.getJSONObject("result");
                    String orderStatus = result.getString("orderStatus");
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        dismissLoading();
                        // On success the consume count is reset, other screens are told through
                        // RxBus to refresh with "pay_vip_success", and a cloud sync runs before
                        // the success message is shown.
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                        CloudSyncManager.getInstance(requireActivity()).sync("payVip", null);
                        showLoading("支付成功!");
                    }
                } catch (JSONException ex) {
                    // 解析失败时 3 秒后重新查询
                    postDelayed(new Runnable() {
                        @Override
                        public void run() { queryPayResult(); }
                    }, 3000);
                    ex.printStackTrace();
                }
            }
        });
    }
    /** 调起小米支付 SDK */
    private void launchMiPay(MiBuyInfo baseInfo, String way) {
        try {
            // The fragment passes itself as the OnPayProcessListener, so the SDK reports back
            // through finishPayProcess. Exceptions from the launch are only printed, and paying is
            // not cleared in that case.
            MiCommplatform.getInstance().miUniPay(requireActivity(), baseInfo, this, way, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void finishPayProcess(int payCode, @Nullable String msg) {
        // Any result clears paying, so a new order can be started. -4006 leads to a server-side
        // result query, and -4005 goes to onPayCancel. -4000, -4002 and -1001 each show their
        // fixed message, and all other codes are ignored.
        paying = false;
        switch (payCode){
            case -4006:
                hideLoading("查询支付结果中，请稍等");
                queryPayResult();
                break;
            case -4005:
                onPayCancel();
                break;
            case -4000:
                showLoading("支付失败!");
                break;
            case -4002:
                showLoading("参数错误!");
                break;
            case -1001:
                showLoading("点太快了,请休息一下!");
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing while the reduce card is already showing. When a visible, valid claimed coupon
     * exists, the cancel turns into a reduce-coupon offer with auto-apply; otherwise a plain
     * "支付取消!" message is shown.
     */
    private void onPayCancel() {
        // 取消支付：已领取优惠券仍有效时弹出减价优惠券
        if (isCouponCardVisible()) {
            return;
        }
        if (activeCoupon != null && isCouponSelected() && isCouponValid(activeCoupon)) {
            tryShowCoupon(true, true);
        } else {
            showLoading("支付取消!");
        }
    }
    /**
     * The lifetime hint and promoPayText both start selectCouponAndPay, which selects the first
     * product and then clicks the pay button.
     */
    private void onLifetimePayClick(View view) {
        selectCouponAndPay();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    private void onDialogCloseClick(View view) {
        dismissCouponDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    private void onPromoClick(View view) {
        selectCouponAndPay();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    private void onEquityClick(View view) {
        showEquityDialog();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
    /** 权益弹窗 */
    private void showEquityDialog() {
        // The dialog is created once on first use and reused for later taps.
        if (equityDialog == null) {
            equityDialog = new EquityDialog(requireContext());
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }
    /** 关闭优惠券弹窗，关闭时扣减名额 */
    private void dismissCouponDialog() {
        // couponDialogShowing is set before dismiss so onCouponDialogDismiss counts this close
        // against the quota. When no dialog is open, nothing changes.
        if (couponPayDialog != null && couponPayDialog.isShowing()) {
            // 标记为用户关闭，以便 onCouponDialogDismiss 扣减名额
            couponDialogShowing = true;
            couponPayDialog.dismiss();
        }
    }
    /** 使用支付宝发起支付 */
    private void startAlipay() {
        // realPrice and originalPrice must be numeric strings, since Double.parseDouble throws on
        // null or other text. The "2" argument is what payWithChannel also passes for Alipay.
        String couponId = getSelectedCouponId();
        AlipayManager.getInstance(requireContext())
                .pay(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1, couponId,
                        productId, requireContext());
    }
    /** 按支付方式发起支付（payType 1=微信，其他=支付宝；action 1=确认） */
    private void payWithChannel(int payType, int action) {
        // The cast requires VipCenterActivityOld as host, since anything else throws
        // ClassCastException. The price difference is passed to the activity before paying, and
        // any action other than 1 only records it.
        VipCenterActivityOld activity = (VipCenterActivityOld) requireActivity();
        activity.setPriceDifference(realPrice);
        if (action == 1) {
            String couponId = getSelectedCouponId();
            if (payType == 1) {
                WechatPayManager.getInstance(requireActivity())
                        .pay(productName, "1", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1,
                                couponId, productId, activity);
            } else {
                AlipayManager.getInstance(requireActivity())
                        .pay(productName, "2", Double.parseDouble(realPrice), Double.parseDouble(originalPrice), 1,
                                couponId, productId, activity);
            }
        }
    }
    /** 订阅商品走支付宝（首次需同意支付宝隐私说明），其他商品先选择支付方式 */
    private void onPayClickCheckTip() {
        // Subscription products skip the channel dialog and always pay with Alipay. The Alipay
        // data-collection notice is shown until the user accepts it once; acceptance is stored
        // under the unscoped "alipay_pay_tip" key, and declining does nothing.
        if (TextUtils.equals("1", String.valueOf(subscribeFlag))) {
            if ((Boolean) SPUtils.get("alipay_pay_tip", Boolean.FALSE)) {
                startAlipay();
            } else {
                String tip = getString(R.string.app_name)
                        + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://opendocs.alipay.com/common/02kiq3";
                Utils.showTip(requireContext(), tip, "不同意", "同意", new OnPayTipClick() {
                    @Override
                    public void onItemsClick(int which) {
                        if (which == 1) {
                            SPUtils.put("alipay_pay_tip", Boolean.TRUE);
                            startAlipay();
                        }
                    }
                });
            }
            return;
        }
        // Non-subscription products first choose a channel, and the chosen payType is passed to
        // choosePayChannel.
        PayChannelDialog payChannelDialog = new PayChannelDialog(requireContext());
        payChannelDialog.setOnPayTypeSelectedListener(payType -> choosePayChannel(payType));
        payChannelDialog.show();
    }
    /** 选择支付方式后弹出支付提示，小米渠道走小米支付 */
    private void choosePayChannel(int payType) {
        // On the "xiaomi2" channel, a confirmed tip creates a server order and pays through the Mi
        // SDK. The paying guard stops a second order while one is in progress, and a missing Mi
        // login shows a re-login message instead. Other channels hand the tip's action to
        // payWithChannel.
        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(requireActivity(), payType, new OnPayTipClick() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        if (paying) {
                            showLoading("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createOrderAndPay(payType, realPrice, couponApplied, productName);
                        } else {
                            showLoading("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(requireActivity(), payType, action -> payWithChannel(payType, action));
        }
    }

    /** 展示优惠券（不附加完成回调，无券时允许提示） */
    private void tryShowCoupon(boolean isReduce, boolean fromCancel) {
        // fromCancel is passed as autoApply. showEmptyTip is true and no callback is given, so an
        // auto-applied request with no coupon shows "暂无可用优惠券".
        showCouponFlow(isReduce, fromCancel, true, null);
    }

    /**
     * 优惠券展示流程
     * 1. 倒计时已结束 → 清除优惠券
     * 2. 普通优惠券已可用 → 直接展示
     * 3. 否则向 Activity 请求优惠券后展示
     *
     * @param isReduce     true=请求减价优惠券，false=请求普通优惠券
     * @param autoApply    true=展示后自动选中第一个商品并弹出优惠券弹窗
     * @param showEmptyTip 无优惠券时是否提示
     * @param onDone       未展示优惠券时的回调（可为 null）
     */
    private void showCouponFlow(boolean isReduce, boolean autoApply,
                                boolean showEmptyTip, @Nullable Runnable onDone) {
        // An ended countdown clears every coupon view before onDone runs, so callers see no coupon
        // either way.
        if (isCouponCountdownFinished()) {
            resetAll();
            if (onDone != null) onDone.run();
            return;
        }
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null) {
            if (onDone != null) onDone.run();
            return;
        }

        // 已有可用的普通优惠券时直接展示
        if (!isReduce) {
            CouponInfos available = getAvailableCoupon();
            if (available != null) {
                putFlag(COUPON_SHOW_KEY, true);
                showCoupon(available, null);
                if (autoApply) {
                    autoApplyCoupon();
                }
                return;
            }
        }

        // 请求优惠券
        activity.fetchCoupon(isReduce ? "reduce" : "default", new VipCenterActivityOld.CouponCallback() {
            // The countdown flag is checked again when the result arrives, because it may have
            // been set while the request was pending.
            @Override
            public void onCouponLoaded(@Nullable CouponInfos coupon) {
                if (isCouponCountdownFinished()) {
                    resetAll();
                    return;
                }
                if (coupon != null && isCouponValid(coupon)) {
                    if (isReduce) {
                        putFlag(COUPON_SHOW2_KEY, true);
                        showCouponNow(coupon, autoApply);
                    } else {
                        putFlag(COUPON_SHOW_KEY, true);
                        showCoupon(coupon, null);
                        if (autoApply) autoApplyCoupon();
                    }
                    return;
                }
                // 无可用优惠券
                if (isReduce) {
                    putFlag(COUPON_SHOW2_KEY, false);
                    dismissCouponViews(false);
                    hideReduceCouponLayout();
                    pendingCoupon = null;
                    activity.updateCoupon(null);
                    tryShowCoupon(false, false);
                } else {
                    hideCouponLayouts();
                    activeCoupon = null;
                    couponPrice = "0";
                    activity.updateCoupon(null);
                    selectProduct(selectedIndex);
                    // 通知外部回调或提示用户
                    if (onDone != null) {
                        onDone.run();
                    } else if (autoApply && showEmptyTip) {
                        showLoading("暂无可用优惠券");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed reduce request, which comes from a cancelled payment, only reports the
                // cancel. An ordinary failure runs onDone, or, for auto-apply, shows the server
                // message or a default text.
                if (isReduce) {
                    showLoading("支付取消!");
                } else if (onDone != null) {
                    onDone.run();
                } else if (autoApply && showEmptyTip) {
                    showLoading(TextUtils.isEmpty(msg) ? "暂无可用优惠券" : msg);
                }
            }
        });
    }

    /**
     * Auto-apply needs a claimed coupon that is still valid. It then selects the first product and
     * asks the activity to show its coupon dialog.
     */
    private void autoApplyCoupon() {
        VipCenterActivityOld activity = getVipActivity();
        if (activity == null || isCouponCountdownFinished()) {
            return;
        }
        if (activeCoupon != null && isCouponValid(activeCoupon)) {
            selectProduct(0);
            activity.showCouponDialog();
        }
    }

    /** 展示减价优惠券卡片并开始倒计时 */
    private void showCouponNow(CouponInfos coupon, boolean autoApply) {
        // pendingCoupon is set and activeCoupon cleared, so getCurrentCoupon returns the reduce
        // coupon from now on.
        if (coupon == null || isCouponCountdownFinished()) {
            resetAll();
            return;
        }
        pendingCoupon = coupon;
        activeCoupon = null;

        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.updateCoupon(coupon);
        }

        hideCouponLayouts();

        // The card becomes visible before selectProduct(0) below, because applyProductPrice only
        // uses the coupon while isCouponCardVisible is true.
        reduceCouponLayout.setVisibility(View.VISIBLE);
        reduceCouponPriceText.setText(formatPrice(coupon.price));
        claimedText.setText("已领取");
        lifetimeHintText.setText("终身会员可用");
        couponPrice = coupon.price;
        refreshResidueText();

        long remainMillis = getCouponRemainMillis(coupon);
        // An already expired coupon is reset at once instead of starting a countdown at zero or
        // below.
        if (remainMillis <= 0) {
            resetReduceCoupon();
            return;
        }
        startReduceCountdown(remainMillis);

        selectProduct(0);

        if (autoApply) {
            showCouponPayDialog();
        }
    }

    /** 展示已领取的优惠券卡片并开始倒计时 */
    public void showCoupon(CouponInfos coupon, HashMap<Integer, CouponInfo> data) {
        // VIP users and users whose countdown has ended never see the claimed coupon; every coupon
        // view is cleared instead.
        if (coupon == null || isCouponCountdownFinished()) {
            resetAll();
            return;
        }
        if (LoginManager.getInstance().isVip()) {
            resetAll();
            return;
        }
        // Only one coupon kind is held at a time. The reduce coupon is dropped and its card hidden
        // before the claimed card is shown.
        pendingCoupon = null;
        activeCoupon = coupon;
        VipCenterActivityOld activity = getVipActivity();
        if (activity != null) {
            activity.updateCoupon(coupon);
        }
        hideReduceCouponLayout();
        couponCardLayout.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.GONE);
        couponAmountText.setText(formatPrice(activeCoupon.price));
        couponCountText.setText(formatPrice(activeCoupon.price));
        getBinding().couponPriceUnitText.setText(formatPrice(activeCoupon.price) + "元");
        // The remaining time is checked after the labels are filled. An expired coupon goes
        // through resetCouponState, which hides the card again and clears the flags.
        long remainMillis = getCouponRemainMillis(activeCoupon);
        if (remainMillis <= 0) {
            resetCouponState();
            return;
        }
        couponPrice = activeCoupon.price;
        showCouponCard(activeCoupon);
        startCouponCountdown(activeCoupon, remainMillis);
        // couponCardLayout is already visible at this point, so the repricing below sees the
        // claimed coupon as selected.
        selectProduct(selectedIndex);
    }
    /** 设置协议勾选状态 */
    public void setAgreed(boolean isAgreed) {
        // Lets the host set the agreement state from outside and keeps the checkbox image in step.
        agreed = isAgreed;
        if (agreed) {
            agreeCheckBox.setImageResource(R.mipmap.icon_choose);
        } else {
            agreeCheckBox.setImageResource(R.mipmap.icon_unchoose);
        }
    }
    /** 清除所有优惠券展示并恢复当前商品价格 */
    public void resetAll() {
        // Clears both coupon kinds and all their views and dialogs without counting against the
        // quota, then reprices the current product without a coupon. The persisted flags are left
        // untouched.
        hideCouponCard();
        dismissCouponViews(false);
        hideCouponLayouts();
        hideReduceCouponLayout();
        activeCoupon = null;
        pendingCoupon = null;
        couponPrice = "0";
        couponApplied = false;
        selectProduct(selectedIndex);
    }
    /**
     * 返回键处理：关闭优惠券弹窗，或在离开前展示优惠券
     * @return true 表示已处理
     */
    public boolean handleBackPressed() {
        // Returns true when this fragment takes over the back press. That happens when it closes
        // an open coupon dialog, which counts as a user close, or shows or fetches a coupon before
        // leaving. When a fetch is started, true is returned at once and the callback later either
        // shows the coupon or finishes the activity.
        if (couponPayDialog != null && couponPayDialog.isShowing()) {
            couponDialogShowing = true;
            couponPayDialog.dismiss();
            return true;
        }
        // The offer on leaving is made only to logged-in non-VIP users whose countdown is still
        // running, and not when a reduce coupon has been flagged or the activity reports that its
        // coupon is already shown. In all those cases false lets the activity go back normally.
        if (!LoginManager.getInstance().isVip()
                && UserManager.getInstance().isLogin() && !isCouponCountdownFinished()) {
            if (getSpBool(COUPON_SHOW2_KEY)) {
                return false;
            }
            VipCenterActivityOld activity = getVipActivity();
            if (activity == null) {
                return false;
            }
            if (activity.isCouponShown()) {
                return false;
            }
            CouponInfos available = getAvailableCoupon();
            if (available != null) {
                if (!isCouponSelected()) {
                    putFlag(COUPON_SHOW_KEY, true);
                    showCoupon(available, null);
                }
                selectProduct(0);
                activity.showCouponDialog();
                return true;
            }
            activity.fetchCoupon("default", new VipCenterActivityOld.CouponCallback() {
                @Override
                public void onCouponLoaded(@Nullable CouponInfos coupon) {
                    // The host is looked up again because the fragment may have been detached, or
                    // the activity may be finishing, while the request was pending.
                    VipCenterActivityOld current = getVipActivity();
                    if (current != null && !current.isFinishing()) {
                        if (isCouponCountdownFinished()) {
                            current.finish();
                            return;
                        }
                        if (coupon != null && isCouponValid(coupon)) {
                            putFlag(COUPON_SHOW_KEY, true);
                            showCoupon(coupon, null);
                            current.showCouponDialog();
                            selectProduct(0);
                            return;
                        }
                        current.finish();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Activity current = getVipActivity();
                    if (current != null && !current.isFinishing()) {
                        current.finish();
                    }
                }
            });
            return true;
        }
        return false;
    }
    @Override
    public void onDestroy() {
        // The pending runnable is removed and RxBus unregistered, so neither reaches this fragment
        // after it is destroyed.
        if (agreeButton != null) {
            agreeButton.removeCallbacks(hideCouponRunnable);
        }
        super.onDestroy();
        RxBus.get().unregister(this);
    }
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // "coupon_pay" selects the first product. "coupon_over" resets whichever coupon kind is
        // showing, the reduce coupon when its card is visible. "pay_vip_cancel" runs the same
        // handling as an SDK cancel; other types are ignored.
        String type = event.type;
        if (type.equals("coupon_pay")) {
            selectProduct(0);
        } else if (type.equals("coupon_over")) {
            if (isCouponCardVisible()) {
                resetReduceCoupon();
            } else {
                resetCouponState();
            }
        } else if (type.equals("pay_vip_cancel")) {
            onPayCancel();
        }
    }
    /**
     * 已领取优惠券倒计时
     * 总时长不足一天时不显示天数
     */
    private void startCouponCountdown(@NonNull CouponInfos coupon, long remainMillis) {
        // The format depends on the coupon's total span, not on the time left. For example, the
        // two-hour default is under DURATION_ONE_DAY_MS, so the view shows hours, minutes and
        // seconds, while a 3-day coupon adds days even in its last hour.
        long durationMillis = getCouponDurationMillis(coupon);
        DynamicConfig.Builder builder = new DynamicConfig.Builder();
        if (durationMillis < DURATION_ONE_DAY_MS) {
            // 一天内：显示 时:分:秒
            builder.setShowDay(false)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false);
        } else {
            // 大于一天：显示 天:时:分:秒
            builder.setShowDay(true)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false);
        }
        DynamicConfig config = builder.build();
        countdownPrimary.dynamicShow(config);
        countdownMiddle.dynamicShow(config);
        countdownTertiary.dynamicShow(config);
        countdownPrimary.start(remainMillis);
        countdownMiddle.start(remainMillis);
        countdownTertiary.start(remainMillis);
        // All three views share one end listener. As each view finishes, resetCouponState runs, so
        // it may run more than once; the reset only hides views and clears fields.
        CountdownView.OnCountdownEndListener endListener = new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                resetCouponState();
            }
        };
        countdownPrimary.setOnCountdownEndListener(endListener);
        countdownMiddle.setOnCountdownEndListener(endListener);
        countdownTertiary.setOnCountdownEndListener(endListener);
    }
    /** 减价优惠券倒计时（显示 时:分:秒） */
    private void startReduceCountdown(long remainMillis) {
        // The reduce coupon always uses the hours:minutes:seconds format, whatever its length.
        DynamicConfig config = new DynamicConfig.Builder()
                .setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false)
                .build();
        countdownFirst.dynamicShow(config);
        countdownSecondary.dynamicShow(config);
        countdownFirst.start(remainMillis);
        countdownSecondary.start(remainMillis);
        // Both views share one listener that runs resetReduceCoupon when either of them ends.
        CountdownView.OnCountdownEndListener endListener = new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                resetReduceCoupon();
            }
        };
        countdownFirst.setOnCountdownEndListener(endListener);
        countdownSecondary.setOnCountdownEndListener(endListener);
    }
}
