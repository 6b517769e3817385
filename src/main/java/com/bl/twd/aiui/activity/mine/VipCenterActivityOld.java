/*
 * Runs the membership purchase screen: it loads the VIP product list, shows it in a ViewPager with
 * an extra refueling-bag tab for logged-in users, keeps a per-user coupon cached in SPUtils, and
 * starts payment. A successful product load posts message 1000 to payHandler, which builds the
 * pager and then restores or fetches the coupon. Every coupon result passes through
 * fillCouponTimes before its validity is judged. On the "xiaomi2" channel a server order is
 * created and handed to the MiCommplatform SDK; other channels call MiPayHelper or
 * MemberPayService. The SDK reports back through finishPayProcess, which may start polling
 * queryPayResult, and RxBus "refresh" events link fragments, dialogs and this activity.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bl.twd.AppConfig;
import com.bl.twd.R;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.PagerAdapter;
import com.bl.twd.aiui.adapter.NavigatorAdapter;
import com.bl.twd.aiui.adapter.DefaultNavigatorAdapter;
import com.bl.twd.aiui.dialog.EquityDialog;
import com.bl.twd.aiui.dialog.CouponDialog;
import com.bl.twd.aiui.dialog.PayChannelDialog;
import com.bl.twd.aiui.dialog.PayTipDialog;
import com.bl.twd.aiui.fragment.VipCenterFragmentOld;
import com.bl.twd.aiui.fragment.VipCenterRefuelingBagFragment;
import com.bl.twd.binding.ChargeActivityBinding;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.VipProductRsp;
import com.bl.twd.network.bean.VipProducts;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.CouponRequest;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.net.callback.DialogActionListener;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.user.PopupManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.user.pay.MemberPayService;
import com.bl.twd.user.pay.MiPayHelper;
import com.bl.twd.user.LoginManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.MyCommonNavigator;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bl.twd.utils.LogUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/VipCenterActivityOld")
public class VipCenterActivityOld extends BaseVBActivity<ChargeActivityBinding> implements OnPayProcessListener {

    /**
     * Length of the coupon window made up by fillCouponTimes when a coupon has no usable end time:
     * 2 h = 7,200,000 ms.
     */
    private static final long COUPON_DURATION_MS = 2 * 60 * 60 * 1000L;
    /**
     * Scene values sent to the coupon endpoint. The default scene also falls back to CouponRequest
     * when the endpoint gives nothing usable.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_REDUCE = "reduce";
    private static final String BANNER_URL = "https://cdn.example/images/banner/vip_banner.png";

    /**
     * Replaced wholesale by loadVipProducts; until then it is empty, so getLifetimeProduct returns
     * null.
     */
    private List<VipProducts> vipProducts = new ArrayList<>();
    /**
     * Handed as-is to the refueling-bag fragment in setupViewPager; nothing in this class adds to
     * it.
     */
    private final List<ChargeInfo> chargeInfos = new ArrayList<>();
    LinearLayout payLayout;
    private TextView hintTextView;

    private EquityDialog equityDialog;
    private CouponDialog couponDialog;
    private TextView tipTextView;
    ViewPager viewPager;
    VipCenterFragmentOld vipCenterFragment;
    VipCenterRefuelingBagFragment refuelingBagFragment;

    /**
     * Order number of the latest server-created order. queryPayResult sends it, so it must be set
     * before polling starts.
     */
    String outTradeNo;

    PagerAdapter pagerAdapter;
    /**
     * Coupon currently in use. applyCoupon stores it even when it is expired, so a non-null value
     * does not mean it is valid; check hasValidCoupon for that.
     */
    CouponInfos couponInfo;

    boolean hasValidCoupon = false;
    /**
     * Set once the user confirms the PayTipDialog, so the tip shows only on the first coupon
     * purchase per activity instance.
     */
    boolean couponTipAccepted = false;
    /**
     * Page to open once the pager exists; forced to 0 for logged-out users, who get only one page.
     */
    int initialPageIndex = 0;

    /**
     * Message codes for payHandler. Code 1000, used for "products loaded", is handled separately
     * from these.
     */
    private final int WHAT_ALIPAY = 2;
    private final int WHAT_WECHAT = 3;
    private final int WHAT_QUERY_ORDER = 4;
    MagicIndicator magicIndicator;
    boolean isAutoRenew = false;
    String payCouponId;
    String priceDifference;
    String productId;
    /**
     * Product id of a product whose name contains ".life". Only purchases of this product carry
     * the coupon id.
     */
    private String vipProductId;
    String productName;
    /**
     * Guards the "xiaomi2" payment flow against double taps; set when an order request starts and
     * cleared in finishPayProcess whatever the result.
     */
    boolean isPaying = false;
    String realPrice;

    ArrayList<Fragment> fragments =new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * network callbacks and the background order thread post here to reach that thread's looper.
     * Messages that arrive after finish() begins are dropped.
     */
    @SuppressLint("HandlerLeak")
    final Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    // The coupon is restored only after the pager exists, so refreshes triggered
                    // by the coupon can reach vipCenterFragment.
                    setupViewPager();
                    restoreCachedCoupon();
                    break;
                case WHAT_QUERY_ORDER: {
                    queryPayResult();
                    break;
                }
                // The payType chosen in the order methods selects the SDK pay method: 1 gives
                // "WXWAP", anything else gives "ALIPAY".
                case WHAT_ALIPAY: {
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(miBuyInfo,"ALIPAY");
                    break;
                }
                case WHAT_WECHAT: {
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(miBuyInfo,"WXWAP");
                    break;
                }
                default:
                    break;
            }
        }
    };

    // Values up to 1e11 are taken as seconds, larger ones as milliseconds.
    private static long parseTimeMillis(@Nullable String timeValue) {
        if (TextUtils.isEmpty(timeValue)) {
            return 0L;
        }
        try {
            long value = Long.parseLong(timeValue);
            return value > 100000000000L ? value : value * 1000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Calls fillCouponTimes first, which modifies infos in place, so a coupon with no end time
     * gets a two-hour window starting now.
     */
    private long getCouponEndMillis(@Nullable CouponInfos infos) {
        if (infos == null) {
            return 0L;
        }
        fillCouponTimes(infos);
        return parseTimeMillis(infos.end_time);
    }

    /**
     * A null coupon gives 0 minus the current time, which is negative, so isCouponValid treats
     * null as expired.
     */
    private long getCouponRemainingMillis(@Nullable CouponInfos infos) {
        return getCouponEndMillis(infos) - System.currentTimeMillis();
    }

    /**
     * Works on two fields: end_time is primary and endtime mirrors it for code that reads the
     * other spelling. The fallback window is written into the object itself, so it is fixed from
     * then on. Once cached as JSON, a restored coupon keeps the end it was given and does not get
     * a fresh two hours.
     */
    private void fillCouponTimes(@Nullable CouponInfos infos) {
        if (infos == null) {
            return;
        }

        if (TextUtils.isEmpty(infos.end_time)) {
            infos.end_time = infos.endtime;
        }

        long endTimeMillis = parseTimeMillis(infos.end_time);
        long startTimeMillis = parseTimeMillis(infos.start_time);

        // Example: start "1000" and end "500" parse to 1,000,000 and 500,000 ms; the end is not
        // after the start, so both are replaced by now and now + 7,200,000. A start of 0 (missing)
        // skips the ordering check.
        if (endTimeMillis <= 0 || (startTimeMillis > 0 && endTimeMillis <= startTimeMillis)) {
            long current = System.currentTimeMillis();
            infos.start_time = String.valueOf(current);
            infos.end_time = String.valueOf(current + COUPON_DURATION_MS);
        }

        if (TextUtils.isEmpty(infos.endtime)) {
            infos.endtime = infos.end_time;
        }
    }

    private boolean isCouponValid(@Nullable CouponInfos infos) {
        return getCouponRemainingMillis(infos) > 0L;
    }

    /**
     * Scoped by uid so each account has its own cached coupon; with no uid loaded, all users share
     * the plain "vip_coupon" key.
     */
    private String getCouponCacheKey() {
        UserManager.ensureLoaded();
        String uid = UserManager.uid;
        return TextUtils.isEmpty(uid) ? "vip_coupon" : "vip_coupon_" + uid;
    }

    /**
     * Each of the three failure cases (nothing cached, JSON that parses to null, expired coupon)
     * clears the flag and fetches the default coupon without refreshing the UI. Only a cached
     * coupon that is still valid is reused without a network call.
     */
    private void restoreCachedCoupon() {
        String couponCache = (String) SPUtils.get(getCouponCacheKey(), "");
        if (StringUtil.isEmpty(couponCache)) {
            hasValidCoupon = false;
            fetchDefaultCoupon(false);
            return;
        }

        couponInfo = new Gson().fromJson(couponCache, CouponInfos.class);
        if (couponInfo == null) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            fetchDefaultCoupon(false);
            return;
        }

        fillCouponTimes(couponInfo);
        if (!isCouponValid(couponInfo)) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            fetchDefaultCoupon(false);
            return;
        }

        hasValidCoupon = true;
    }

    /**
     * The single place where a loaded coupon is accepted. A valid coupon is persisted under the
     * per-user key and can be shown; an invalid or null one removes the cache entry and can reset
     * the VIP fragment. refreshUi decides whether the fragment is touched at all.
     */
    private void applyCoupon(@Nullable CouponInfos infos, boolean refreshUi) {
        fillCouponTimes(infos);
        couponInfo = infos;

        if (!isCouponValid(infos)) {
            hasValidCoupon = false;
            SPUtils.remove(getCouponCacheKey());
            if (refreshUi) {
                refreshVipFragment();
            }
            return;
        }

        hasValidCoupon = true;
        SPUtils.put(getCouponCacheKey(), new Gson().toJson(infos));
        if (refreshUi) {
            refreshCouponView();
        }
    }

    /**
     * Failures are ignored here, so couponInfo and hasValidCoupon keep whatever values they had
     * before.
     */
    private void fetchDefaultCoupon(boolean refreshUi) {
        fetchCoupon(TYPE_DEFAULT, new CouponCallback() {
            @Override
            public void onCouponLoaded(@Nullable CouponInfos infos) {
                applyCoupon(infos, refreshUi);
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * The id comes from "coupoid", falling back to "id"; an item with neither is skipped by
     * returning null. Start and end times each accept three key spellings, tried in order, and
     * endtime is set to the same value as end_time.
     */
    @Nullable
    private CouponInfos parseCoupon(JSONObject item) {
        String id = item.optString("coupoid");
        if (TextUtils.isEmpty(id)) {
            id = item.optString("id");
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        CouponInfos infos = new CouponInfos();
        infos.id = id;
        infos.price = item.optString("price");
        infos.desc = item.optString("desc");
        infos.start_time = item.optString("starttime");
        if (TextUtils.isEmpty(infos.start_time)) {
            infos.start_time = item.optString("start_time");
        }
        if (TextUtils.isEmpty(infos.start_time)) {
            infos.start_time = item.optString("startTime");
        }
        infos.end_time = item.optString("endtime");
        if (TextUtils.isEmpty(infos.end_time)) {
            infos.end_time = item.optString("end_time");
        }
        if (TextUtils.isEmpty(infos.end_time)) {
            infos.end_time = item.optString("endTime");
        }
        infos.endtime = infos.end_time;
        return infos;
    }

    @Nullable
    private CouponInfos parseCouponList(String body, String scene) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray couponArray = null;
            if (object.has("coupo") && object.optJSONArray("coupo") != null) {
                couponArray = object.optJSONArray("coupo");
            } else if (object.has("data") && object.optJSONObject("data") != null) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    couponArray = data.optJSONArray("coupo") != null ? data.optJSONArray("coupo") : data.optJSONArray("coupons");
                }
            }

            // A missing or empty array returns null, which lets fetchCoupon fall back for the
            // default scene.
            if (couponArray == null || couponArray.length() == 0) {
                return null;
            }

            CouponInfos fallback = null;
            String desc = TextUtils.equals(scene, TYPE_REDUCE) ? "立减优惠" : "限时优惠";
            for (int i = 0; i < couponArray.length(); i++) {
                JSONObject item = couponArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CouponInfos parsed = parseCoupon(item);
                if (parsed == null) {
                    continue;
                }
                if (fallback == null) {
                    fallback = parsed;
                }
                if (TextUtils.equals(desc, parsed.desc)) {
                    return parsed;
                }
            }
            return fallback;
        } catch (JSONException e) {
            LogUtils.e("parseCouponInfo error=" + e.getMessage());
            return null;
        }
    }

    /**
     * Picks the first product whose name contains ".life" and otherwise falls back to the first
     * product in the list. Both the coupon dialog and coupon checkout price against this product.
     */
    @Nullable
    private VipProducts getLifetimeProduct() {
        if (vipProducts == null || vipProducts.isEmpty()) {
            return null;
        }
        for (VipProducts product : vipProducts) {
            if (product == null || product.getProductname() == null) {
                continue;
            }
            if (product.getProductname().contains(".life")) {
                return product;
            }
        }
        return vipProducts.get(0);
    }

    /**
     * Queries the product endpoint with op "10202", adding the scene only when one is given. For
     * the default scene, both a failed request and a response without a usable coupon fall through
     * to loadDefaultCoupon. For other scenes a failure reaches onFailed and an empty result
     * reaches onCouponLoaded(null).
     */
    public void fetchCoupon(String scene, CouponCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(scene)) {
            map.put("scene", scene);
        }
        ApiClient2.request(VipCenterActivityOld.this, ApiUrl.PRODUCT.getUrl(), "10202", map, new ResponseCallback() {
            @Override
            public void onFailed(String message) {
                if (TextUtils.equals(scene, TYPE_DEFAULT)) {
                    loadDefaultCoupon(callback);
                } else {
                    callback.onFailed(message);
                }
            }

            @Override
            public void onSuccess(String body) {
                CouponInfos infos = parseCouponList(body, scene);
                if (infos != null) {
                    fillCouponTimes(infos);
                    callback.onCouponLoaded(infos);
                    return;
                }

                if (TextUtils.equals(scene, TYPE_DEFAULT)) {
                    loadDefaultCoupon(callback);
                } else {
                    callback.onCouponLoaded(null);
                }
            }
        });
    }

    /**
     * Takes only the first entry of the response's coupo list. The result may be null;
     * fillCouponTimes accepts null and the callback receives it unchanged.
     */
    private void loadDefaultCoupon(CouponCallback callback) {
        new CouponRequest(VipCenterActivityOld.this).request(new ResponseCallback() {
            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onSuccess(String body) {
                CouponInfos infos = new Gson().fromJson(body, CouponInfos.class);
                CouponInfos result = null;
                if (infos != null && infos.coupo != null && !infos.coupo.isEmpty()) {
                    result = infos.coupo.get(0);
                }
                fillCouponTimes(result);
                callback.onCouponLoaded(result);
            }
        });
    }

    /**
     * Sets isPaying before the request, so a second tap is rejected while the order is pending. On
     * success it records out_trade_no, tells PopupManager about the order, and posts a MiBuyInfo
     * to payHandler. That MiBuyInfo uses product code productName + ".coupon", quantity 1 and the
     * order number as the CP order id. Fee and origin price are formatted with "#.##" before
     * sending.
     */
    private void createPayOrder(int payType, String fee, boolean isAutoRenew, String productName) {
        isPaying = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("fee", Utils.setFormat("#.##", fee + ""));
        params.put("originPrice", Utils.setFormat("#.##", realPrice + ""));
        params.put("neednotifyadd", "1");
        params.put("productName", productName);

        NetworkRequest.request(this, "1127", new Gson().toJson(params),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            LogUtils.d("dddd=" + Thread.currentThread().getName());
                            JSONObject obj = new JSONObject(body);
                            outTradeNo = obj.getString("out_trade_no");

                            PopupManager.getInstance().onOrderCreated(VipCenterActivityOld.this, fee, outTradeNo, productName);

                            Message msg = new Message();
                            if (payType == 1) {
                                msg.what = WHAT_WECHAT;
                            } else {
                                msg.what = WHAT_ALIPAY;
                            }
                            MiBuyInfo miBuyInfo = new MiBuyInfo();
                            miBuyInfo.setProductCode(productName + ".coupon");
                            miBuyInfo.setQuantity(1);
                            miBuyInfo.setCpOrderId(outTradeNo);
                            msg.obj = miBuyInfo;
                            payHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {

                    }
                });

    }

    /**
     * Variant of order creation against the base URL with op "10404"; the order number is read
     * from data.outtradeno rather than top-level out_trade_no. A non-empty couponId overwrites the
     * "coupoid" entry already in params. JSON errors in the response are rethrown as
     * RuntimeException inside the callback.
     */
    private void createCouponOrder(String couponId, HashMap params, String fee, String productName, int payType) {
        try {
            if (!TextUtils.isEmpty(couponId)) {
                params.put("coupoid", couponId);
            }
            ApiClient2.request(VipCenterActivityOld.this,
                    ApiUrl.BASE.getUrl(), "10404", params, new ResponseCallback() {
                        @Override
                        public void onSuccess(String body) {
                            try {
                                JSONObject result = new JSONObject(body);
                                LogUtils.d("dddd=" + result);
                                JSONObject data = result.getJSONObject("data");
                                outTradeNo = data.getString("outtradeno");

                                PopupManager.getInstance().onOrderCreated(VipCenterActivityOld.this, fee, outTradeNo, productName);

                                Message msg = new Message();
                                if (payType == 1) {
                                    msg.what = WHAT_WECHAT;
                                } else {
                                    msg.what = WHAT_ALIPAY;
                                }
                                MiBuyInfo miBuyInfo = new MiBuyInfo();
                                miBuyInfo.setProductCode(productName + ".coupon");
                                miBuyInfo.setQuantity(1);
                                miBuyInfo.setCpOrderId(outTradeNo);
                                msg.obj = miBuyInfo;
                                payHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }

                        @Override
                        public void onFailed(String errorMsg) {

                        }
                    });
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the MI payment parameters and runs createCouponOrder on a new thread. The resulting
     * message still reaches payHandler, so the SDK call happens on the handler's thread.
     */
    private void requestPayOrder(int payType, String couponCharge, String productId, boolean isAutoRenew,
            String couponId, String productName) {
        isPaying = true;
        HashMap params = new HashMap<>();
        params.put("paycode", "MI");
        params.put("payplatform", "MI");
        params.put("productid", productId);
        params.put("coupoid", couponId);

        new Thread(() -> {
            createCouponOrder(couponId, params, couponCharge, productName, payType);
        }).start();
    }

    private void onCloseClick(View view) {
        handleExit();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The two titles must line up with the two fragments that setupViewPager adds for logged-in
     * users. Logged-out users see the single title row and get no navigator, matching their
     * one-page pager.
     */
    private void setupTabNavigator() {
        final boolean isLoggedIn = LoginManager.getInstance().isLoggedIn();
        ((ChargeActivityBinding) getBinding()).memberSingleTitleRow.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        ((ChargeActivityBinding) getBinding()).memberTabShell.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        if (!isLoggedIn) {
            return;
        }

        String[] titles = new String[]{"会员选择", "加油包"};
        MyCommonNavigator myCommonNavigator = new MyCommonNavigator(this);
        myCommonNavigator.setSkimOver(true);
        NavigatorAdapter commonNavigatorAdapter = new DefaultNavigatorAdapter();
        commonNavigatorAdapter.init();
        commonNavigatorAdapter.setViewPager(viewPager);
        commonNavigatorAdapter.setTitles(titles);
        myCommonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(myCommonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void bindClickListeners() {
        ((ChargeActivityBinding) getBinding()).includeTitle.btnBack.setOnClickListener(
                this::onCloseClick
        );
    }

    private void refreshCouponView() {
        if (vipCenterFragment != null) {
            fillCouponTimes(couponInfo);
            vipCenterFragment.showCoupon(couponInfo, null);
        }
    }

    /**
     * On the first page the VIP fragment gets the first chance to consume back, for example to
     * close its own overlay; only when it declines does the activity finish.
     */
    private void handleExit() {
        if (viewPager.getCurrentItem() == 0 && vipCenterFragment != null && vipCenterFragment.handleBackPressed()) {
            return;
        }
        finish();
    }

    /**
     * Called with the channel picked in PayChannelDialog. Position 1 in the pay tip is the confirm
     * action; any other position does nothing. On "xiaomi2" it needs an SDK login and no payment
     * already in flight. Elsewhere it sends the coupon id only when the selected product is the
     * ".life" product, otherwise "0".
     */
    private void payWithChannel(int payType) {

        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(this, payType, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        if (isPaying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createPayOrder(payType, priceDifference, isAutoRenew, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(this, payType, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        String couponId = productId.equals(vipProductId) ? couponInfo.id : "0";
                        // payType 1 goes to MiPayHelper with realPrice as the original price; any
                        // other type goes to MemberPayService with a fixed 1.0 in that position.
                        if (payType == 1) {
                            MiPayHelper.getInstance(VipCenterActivityOld.this).pay(productName, "1",
                                    Double.parseDouble(priceDifference), Double.parseDouble(realPrice),
                                    1, couponId, productId, VipCenterActivityOld.this);
                        } else {
                            MemberPayService.getInstance(VipCenterActivityOld.this).pay(productName, "2",
                                    Double.parseDouble(priceDifference), 1.0, 1, couponId, productId, VipCenterActivityOld.this);
                        }

                    }
                }
            });

        }

    }

    /**
     * Exceptions from the SDK call are only printed. The outcome arrives asynchronously in
     * finishPayProcess because this activity is passed as the listener.
     */
    private void launchMiPay(MiBuyInfo miBuyInfo, String payMethod) {
        try {
            MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this, payMethod,null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls op "1128" with the current order number and the stored xiaomi_uid. Only
     * "TRADE_SUCCESS" acts: it resets the consume count, broadcasts pay_vip_success (which
     * finishes this activity through onRefresh) and syncs. Any other status ends polling silently.
     * An unparseable response retries after 1 s, and a request failure shows an error.
     */
    private void queryPayResult() {
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", uid);
        NetworkRequest.request(VipCenterActivityOld.this, "1128",
                new Gson().toJson(params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            JSONObject resultJsonObject = jsonObject.getJSONObject("result");
                            String status = resultJsonObject.getString("orderStatus");
                            if ("TRADE_SUCCESS".equals(status)) {
                                dismissDialog();
                                CommonSetting.instance().setConsumeNums(0);
                                RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                                CloudSyncManager.getInstance(VipCenterActivityOld.this).sync("payVip", null);
                                showToast("支付成功!");
                            }

                        } catch (JSONException e) {
                            payHandler.sendEmptyMessageDelayed(VipCenterActivityOld.this.WHAT_QUERY_ORDER, 1000);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        dismissDialog();
                        showToast("查询失败，请联系客服!");
                    }
                });
    }

    @Override
    protected void initView() {

        setTitleText("会员中心");
        // With the service disabled, both pay-tip flags are preset to true in SPUtils.
        if (!ServiceStatusManager.getInstance().isEnabled()) {
            SPUtils.put("alipay_pay_tip", true);
            SPUtils.put("wechat_pay_tip", true);
        }

        payLayout = ((ChargeActivityBinding) getBinding()).includeTitle.titleLayout;
        tipTextView = ((ChargeActivityBinding) getBinding()).includeTitle.tvTitleRight;
        viewPager = ((ChargeActivityBinding) getBinding()).viewPager;
        magicIndicator  = ((ChargeActivityBinding) getBinding()).magicIndicator;
        // Registered here and unregistered in onDestroy; onRefresh depends on it.
        RxBus.get().register(this);
        applyImmersionBar(payLayout, false, false);
        tipTextView.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.member_ui_header_bg).into(((ChargeActivityBinding) getBinding()).vipCenterCover);
        // The "key" extra selects the starting tab, but only logged-in users have a second tab, so
        // others always start at 0.
        initialPageIndex = getIntent().getIntExtra("key", 0);
        if (!LoginManager.getInstance().isLoggedIn()) {
            initialPageIndex = 0;
        }
        payCouponId = "0";

        // Asynchronous: the pager and coupon are built only after the products arrive, via message
        // 1000.
        loadVipProducts();
        CloudSyncManager.getInstance(this).sync("", null);

        setupTabNavigator();
        bindClickListeners();

    }

    /**
     * The SPUtils flag is sticky once true: it is set whenever the VIP status is "0" or "1", and
     * otherwise written back as false.
     */
    private boolean shouldUpdateListForSvip() {
        boolean isShowed = (Boolean) SPUtils.get("updateListBasedOnSvipStatus", false);
        if (isShowed) {
            return true;
        } else {
            String vipStatus = CommonSetting.instance().getVipStatus();
            if (TextUtils.equals(vipStatus, "0") || TextUtils.equals(vipStatus, "1")) {
                SPUtils.put("updateListBasedOnSvipStatus", true);
                return true;
            } else {
                if (isShowed) {
                    return true;
                }
            }
        }
        SPUtils.put("updateListBasedOnSvipStatus", false);
        return false;
    }

    /**
     * Empty override without a super call, so the inherited setup does not run; the back button is
     * wired in bindClickListeners instead.
     */
    @Override
    protected void initBackButton() {
    }

    /**
     * Fills AppConfig.channel when it is empty before closing, so later screens have a channel
     * value.
     */
    private void onPaySuccessFinish() {
        if (StringUtil.isEmpty(AppConfig.channel)) {
            AppConfig.channel = Utils.getAppChannel();
        }

        finish();
    }

    /**
     * Requests op "10201" for product type "101" behind a loading dialog. The dialog is dismissed
     * on every outcome, but only a response with data posts message 1000.
     */
    private void loadVipProducts() {
        showDialog("加载中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("apiversion", "0");
        map.put("producttype", "101");
        ApiClient2.request(VipCenterActivityOld.this, ApiUrl.PRODUCT.getUrl(), "10201", map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String body) {
                        dismissDialog();
                        VipProductRsp vipProductRsp = GsonUtils.jsonToBean(body, VipProductRsp.class);
                        if (vipProductRsp != null && vipProductRsp.getData() != null) {
                            vipProducts = vipProductRsp.getData();
                            // If several names contain ".life", the last one wins here, whereas
                            // getLifetimeProduct takes the first.
                            for (int i = 0; i < vipProducts.size(); i++) {
                                if (vipProducts.get(i).getProductname().contains(".life")) {
                                    vipProductId = vipProducts.get(i).getProductid();
                                }
                            }
                            payHandler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        dismissDialog();
                    }

                    @Override
                    public void onFailed(String errorMsg, String errorCode) {
                        dismissDialog();
                    }
                });
    }

    /**
     * A payType of -1 means no channel is chosen yet: the channel dialog opens and its choice goes
     * to payWithChannel. Any other value goes straight to the same confirmation flow.
     */
    private void showPayOptions(int payType) {
        if(payType==-1){
            PayChannelDialog payChannelDialog = new PayChannelDialog(this);
            payChannelDialog.setOnPayTypeSelectedListener((type)->{
                payWithChannel(type);
            });
            payChannelDialog.show();
            return;
        }
        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(this, payType, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {

                    if (position == 1) {
                        if (isPaying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createPayOrder(payType, priceDifference, isAutoRenew, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(this, payType, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        String couponId = productId.equals(vipProductId) ? couponInfo.id : "0";
                        if (payType == 1) {
                            MiPayHelper.getInstance(VipCenterActivityOld.this).pay(productName, "1", Double.parseDouble(priceDifference), Double.parseDouble(realPrice), 1, couponId, productId,VipCenterActivityOld.this);
                        } else {
                            MemberPayService.getInstance(VipCenterActivityOld.this).pay(productName, "2", Double.parseDouble(priceDifference), 1.0, 1, couponId, productId,VipCenterActivityOld.this);
                        }

                    }
                }
            });

        }
    }

    public void setPriceDifference(String productPrice) {
        this.priceDifference = productPrice;
    }

    /**
     * Created once and reused on later calls.
     */
    private void showEquityDialog() {
        if (equityDialog == null) {
            equityDialog = new EquityDialog(this);
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Finishes the activity instead of showing anything when there is no coupon or no product to
     * apply it to. Otherwise it records per-user that the coupon was shown (read back by
     * isCouponShown) and replaces any open coupon dialog with a new one.
     */
    public void showCouponDialog() {
        if (couponInfo == null) {
            finish();
            return;
        }

        VipProducts lifetimeProduct = getLifetimeProduct();
        if (lifetimeProduct == null) {
            finish();
            return;
        }

        UserManager.ensureLoaded();
        SPUtils.put("ShowCoupou_" + UserManager.uid, true);

        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }

        couponDialog = new CouponDialog(this);
        couponDialog.setCoupon(couponInfo);
        couponDialog.setProduct(lifetimeProduct);
        couponDialog.setOnItemsClickListener(couponSelectListener);
        couponDialog.show();
    }

    /**
     * Normalises times before returning, so callers always see end_time and endtime filled on a
     * non-null coupon.
     */
    @Nullable
    public CouponInfos getCurrentCoupon() {
        fillCouponTimes(couponInfo);
        return couponInfo;
    }

    public void updateCoupon(@Nullable CouponInfos couponInfos) {
        applyCoupon(couponInfos, false);
    }

    public void updateCouponAndRefresh(@Nullable CouponInfos couponInfos) {
        applyCoupon(couponInfos, true);
    }

    public void dismissCouponDialog() {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
    }

    public boolean isCouponShown() {
        UserManager.ensureLoaded();
        return (boolean) SPUtils.get("ShowCoupou_" + UserManager.uid, false);
    }

    /**
     * Prepares coupon checkout on the lifetime product. Example: real price "99" and coupon price
     * "20" give priceDifference "79.0" via float subtraction. The first purchase goes through
     * PayTipDialog, whose confirmation is remembered and passed to the fragment; later purchases
     * open the channel picker directly.
     */
    private final OnPayTipClick couponSelectListener = new OnPayTipClick() {
        @Override
        public void onItemsClick(int type) {
            VipProducts yearProduct = getLifetimeProduct();
            if (yearProduct == null) {
                return;
            }
            realPrice = yearProduct.getRealprice();
            priceDifference = String
                    .valueOf(Float.parseFloat(yearProduct.getRealprice()) - Float.parseFloat(couponInfo.price));
            productId = yearProduct.getProductid();
            productName = yearProduct.getProductname();
            // Lets other subscribers know a coupon purchase is starting; this activity's own
            // onRefresh ignores "coupon_pay".
            RxBus.get().post("refresh", new RefreshEvent("coupon_pay"));
            if (!couponTipAccepted) {
                PayTipDialog payTipDialog = new PayTipDialog(VipCenterActivityOld.this);
                payTipDialog.setOnConfirmListener(new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        couponTipAccepted = true;
                        vipCenterFragment.setAgreed(couponTipAccepted);
                        showPayOptions(-1);
                    }
                });
                payTipDialog.show();
            } else {
                showPayOptions(-1);
            }

        }
    };
    /**
     * The VIP fragment is always page 0 and the refueling bag, present only for logged-in users,
     * is page 1. The offscreen limit equals the page count, so both fragments stay alive while
     * switching tabs.
     */
    private void setupViewPager() {
        vipCenterFragment = VipCenterFragmentOld.newInstance(vipProducts);
        fragments.add(vipCenterFragment);
        if(LoginManager.getInstance().isLoggedIn()) {
            refuelingBagFragment = VipCenterRefuelingBagFragment.newInstance(chargeInfos);
            fragments.add(refuelingBagFragment);
        }

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialPageIndex);
    }

    private void refreshVipFragment() {
        if (vipCenterFragment != null) {
            vipCenterFragment.resetAll();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Clears pending messages so a delayed order query or a pay launch does not run after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Delivered on the main thread: "coupon_get" redraws the coupon, "coupon_over" resets the VIP
     * fragment, and "pay_vip_success" closes the screen. Other event types are ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String eventName = event.type;
        if (eventName.equals("coupon_get")) {
            refreshCouponView();
        }
        if (eventName.equals("coupon_over")) {
            refreshVipFragment();
        } else if (eventName.equals("pay_vip_success")) {
            onPaySuccessFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isPaying is cleared for every result code, so the "xiaomi2" flow can start again. Code -4006
     * shows a waiting dialog and starts polling after 1 s; -4005 only broadcasts "pay_vip_cancel";
     * codes not listed get no other handling.
     */
    @Override
    public void finishPayProcess(int code, @Nullable String msg) {
        isPaying = false;
        switch (code) {
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -4005:
                RxBus.get().post("refresh", new RefreshEvent("pay_vip_cancel"));
                break;
            case -4006:
                showDialog("查询支付结果中，请稍等");
                payHandler.sendEmptyMessageDelayed(WHAT_QUERY_ORDER, 1000);
                break;

        }

    }

    /**
     * Result of a coupon lookup; onCouponLoaded can receive null when no coupon exists, so
     * implementations must handle that.
     */
    public interface CouponCallback {
        void onCouponLoaded(@Nullable CouponInfos info);

        void onFailed(String message);
    }

}
