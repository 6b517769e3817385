/*
 * Shows the refueling-pack purchase page: it loads a product list, lets the user pick one, and
 * pays for it once the user is logged in, has agreed to the terms and is already a VIP.
 * selectProduct fills the shared price and name fields, and both payment paths read them. On the
 * "xiaomi2" channel, payOrder creates a server order and hands its id to Xiaomi unified pay;
 * finishPayProcess receives the result and may poll the order with queryOrder. On other channels,
 * the WeChat or member pay service is called directly. The paying flag and outTradeNo tie these
 * asynchronous steps together.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.AppConfig;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.MemberReviewsActivity;
import com.bl.twd.aiui.activity.mine.MemberServiceDescriptionActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.adapter.bills.MemberReviewAdapter;
import com.bl.twd.aiui.adapter.bills.VipCenterRefuelingBagRVAdapter;
import com.bl.twd.aiui.dialog.ConsumerRightsDialog;
import com.bl.twd.aiui.dialog.PayChannelDialog;
import com.bl.twd.aiui.dialog.PayTipDialog;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.network.bean.VipProductRsp;
import com.bl.twd.network.bean.VipProducts;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.DialogActionListener;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.binding.FragmentVipCenterRefuelingBagBinding;
import com.bl.twd.user.UserManager;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.pay.MemberPayService;
import com.bl.twd.user.pay.WechatPayService;
import com.bl.twd.user.DataManager;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.PopupManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import lib.log.core.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通VIP 服务——加油包
 */
public class VipCenterRefuelingBagFragment extends BaseVBFragment<FragmentVipCenterRefuelingBagBinding> implements OnPayProcessListener {

    /**
     * Bound in initView; the scroll helpers look up rows in it by adapter position.
     */
    RecyclerView productRecycler;
    GradientView payButton;


    ImageView agreeCheckIcon;
    TextView agreementText;


    private RecyclerView reviewRecycler;

    VipCenterRefuelingBagRVAdapter productAdapter;
    /**
     * Mirrors the agreement check icon. toggleAgreement flips it, and the PayTipDialog confirm
     * sets it to true; onAgreeClick reads it to decide whether the dialog is needed.
     */
    boolean agreed = false;
    /**
     * Replaced wholesale by loadProducts with the server list. selectProduct and refreshPriceText
     * index into it, so they must only run after a non-empty list has arrived.
     */
    private List<VipProducts> products = new ArrayList<>();

    int selectedIndex = 0;

    /**
     * initView sets this to "0". selectProduct subtracts it from the first product's price with
     * Float.parseFloat, so it must always hold numeric text.
     */
    String vipDiscount;//membershipcardfeediscount

    /**
     * True only while index 0 is selected; handed to payOrder from the Xiaomi pay path.
     */
    boolean isFirstProduct = false;//标志位，是否选中第一个商品


    /**
     * Filled from the order-creation response in payOrder and sent back by queryOrder to look up
     * the payment status.
     */
    String outTradeNo;//系统订单ID
    /**
     * Set at the start of payOrder and cleared on request failure, on a response parse error, and
     * in finishPayProcess. While it is true, the Xiaomi pay tip refuses to start another order.
     */
    boolean paying = false;


    TextView ruleText;
    /**
     * These strings are written by selectProduct or refreshPriceText. showPayDialog parses them
     * with Double.parseDouble, so a non-numeric price throws there.
     */
    String realPrice;//真实价格
    String originPrice;//原始价格
    String productName;//产品名称

    /**
     * Opens the user terms page in HelpActivity and reports the tap to the tracking helper, the
     * same pattern as the privacy and member spans below.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(requireActivity(), "用户服务条款", Utils.getUserStatementUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.startWithTitle(requireActivity(), getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
            GravityEngineAutoTrackHelper.trackViewOnClick(widget, "");
        }
    };

    ClickableSpan memberSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.startWithTitle(requireActivity(), "会员协议", "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例公司&type=tw&appid=YOUR_APP_ID");
            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
        }
    };


    //消费者权益保护法弹框
    ClickableSpan consumerSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            // A new dialog is built on every tap, with the statute text set here. The confirm
            // button is given no listener of its own.
            ConsumerRightsDialog dialog = new ConsumerRightsDialog(requireActivity());
            dialog.setTitleText("消费者权益保护法");
            dialog.setContentText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            dialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
            GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
        }
    };

    /**
     * Wired to tvMemberService in bindClicks.
     */
    private void openMemberService(View view) {
        startActivity(new Intent(requireContext(), MemberServiceDescriptionActivity.class));
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Item taps go through selectProduct, which recomputes prices, updates the adapter's selection
     * and scrolls to the row. The list is laid out vertically.
     */
    private void initProductAdapter() {
        productAdapter = new VipCenterRefuelingBagRVAdapter();
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectProduct( position);
            }
        });
        productRecycler.setAdapter(productAdapter);
        productRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    private void openMemberAgreement(View view) {
        HelpActivity.startWithTitle(requireActivity(), "会员协议", "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例公司&type=tw&appid=YOUR_APP_ID");
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds a horizontal strip of reviews taken from DataManager. Tapping a child view of any
     * item opens MemberReviewsActivity, whatever its position.
     */
    private void initReviewList() {
        MemberReviewAdapter adapter = new MemberReviewAdapter();
        adapter.setList(DataManager.getInstance().getComments());
        reviewRecycler.setAdapter(adapter);
        reviewRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, /*reverseLayout*/false));
        reviewRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = Utils.dip2px(12f);
                // The first item gets 12dp on both sides and every later item only on its right.
                // This leaves a 12dp gap between items and 12dp at each end of the strip.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(spacing, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, spacing, 0);
                }
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                VipCenterRefuelingBagFragment.this.startActivity(new Intent(VipCenterRefuelingBagFragment.this.requireContext(), MemberReviewsActivity.class));
            }
        });
    }

    /**
     * Passes this fragment as the listener, so the outcome of the payment arrives in
     * finishPayProcess. An exception thrown here is only printed.
     */
    private void miPay(MiBuyInfo miBuyInfo, String channel) {
        try {
            //调用支付
            MiCommplatform.getInstance().miUniPay(requireActivity(), miBuyInfo, this, channel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the row is not laid out yet, the recycler is scrolled to it first and scrollToTop retries
     * on the next frame. Otherwise the target is the row's top plus the recycler's top within its
     * parent. For example, a row top of 300 and a recycler top of 200 scroll the NestedScrollView
     * to 500; negative sums are clamped to 0.
     */
    private void scrollToProduct(int position) {
            RecyclerView.ViewHolder findViewHolder = productRecycler.findViewHolderForAdapterPosition(position);
            if(findViewHolder == null)
            {
                productRecycler.scrollToPosition(position);
                productRecycler.post(()-> scrollToTop(position));
                return;
            }
            int top = findViewHolder.itemView.getTop();
            int scrollY = top + productRecycler.getTop();
            ((FragmentVipCenterRefuelingBagBinding)getBinding()).nestedScrollView.smoothScrollTo(0, Math.max(scrollY,0));
    }

    /**
     * The pay button is routed to onAgreeClick, so every payment starts with the login and
     * agreement checks.
     */
    private void bindClicks() {
        ((FragmentVipCenterRefuelingBagBinding)getBinding()).tvMemberService.setOnClickListener(view -> openMemberService(view));
        ((FragmentVipCenterRefuelingBagBinding)getBinding()).btnPay.setOnClickListener(view -> onAgreeClick(view));
        ((FragmentVipCenterRefuelingBagBinding)getBinding()).tvAgreement.setOnClickListener(view -> openMemberAgreement(view));
        ((FragmentVipCenterRefuelingBagBinding)getBinding()).ivAgree.setOnClickListener(view -> toggleAgreement(view));
    }

    /**
     * A user who is not logged in is sent to login and nothing is bought. A logged-in user who has
     * not agreed sees PayTipDialog; confirming it ticks the box and continues to showVipDialog.
     * The early return keeps the click from being tracked twice on the dialog path.
     */
    private void onAgreeClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            if (!agreed) {
                //没同意需要显示同意dialog
                PayTipDialog agreementDialog = new PayTipDialog(requireContext());
                agreementDialog.setOnConfirmListener(new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        agreeCheckIcon.setImageResource(R.mipmap.icon_choose);
                        agreed = true;
                        showVipDialog();
                    }
                });
                agreementDialog.show();
                GravityEngineAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                //同意啦
                showVipDialog();
            }
        } else {
            //先登录
            Utils.goLogin(requireActivity());
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes the first product's price with no vipDiscount applied, unlike selectProduct(0). It
     * returns quietly on a null or empty list.
     */
    private void refreshPriceText() {
        if (this.products == null || this.products.isEmpty()) {
            return;
        }
        //默认选中
        realPrice = this.products.get(0).getRealprice();
        payButton.setText("确认协议并支付￥" + realPrice);
        originPrice = realPrice;
        productName = this.products.get(0).getProductname();
    }

    /**
     * 付费
     *
     * @param type 1-微信，2-支付宝
     */
    private void showPayDialog(int type) {
        // Only the "xiaomi2" channel goes through Xiaomi pay, and only tip position 1 acts. A
        // missing Xiaomi login info shows a re-login toast instead of creating an order.
        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(requireActivity(), type, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        //小米支付
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                        } else {
                            if (null != MiCommplatform.getInstance().getLoginInfo()) {
                                payOrder(type, realPrice, isFirstProduct);
                            } else {
                                showToast("长时间未登录，请重新登录");
                            }
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(requireActivity(), type, new OnPayTipClick() {
                @Override
                public void onItemsClick(int position) {
                    // The cast requires the host to be VipCenterActivityOld, or it throws
                    // ClassCastException. setPriceDifference runs on every tip tap, before the
                    // position is checked.
                    VipCenterActivityOld activity = (VipCenterActivityOld) requireActivity();
                    activity.setPriceDifference(realPrice);
                    //普通支付
                    int id = productAdapter.getSelectedPosition();
                    VipProducts vipProducts = productAdapter.getItem(id);
                    String productid = vipProducts.getProductid();
                    // type 1 calls WechatPayService and any other type calls MemberPayService.
                    // Both receive the same name, prices, quantity 1 and product id, with the
                    // activity as the last argument.
                    if (1 == position) {
                        if (type == 1) {
                            WechatPayService.getInstance(requireActivity()).pay(productName, "7", Double.parseDouble(realPrice),
                                    Double.parseDouble(originPrice), 1, "", productid, activity);
                        } else {
                            MemberPayService.getInstance(requireActivity()).pay(productName, "7", Double.parseDouble(realPrice),
                                    Double.parseDouble(originPrice), 1, "", productid, activity);
                        }
                    }
                }
            });
        }

    }

    /**
     * Re-selecting the current row returns at once, with no recompute or scroll. For index 0,
     * originPrice keeps the raw price and realPrice becomes price minus vipDiscount, computed in
     * float. For example, "30" minus "0" gives realPrice "30.0" and originPrice "30". Other rows
     * use the raw price for both fields.
     */
    private void selectProduct(int index) {
        if (productAdapter.getSelectedPosition() == index) {
            return;
        }

        selectedIndex = index;
        realPrice = products.get(index).getRealprice();
        originPrice = realPrice;
        productName = products.get(index).getProductname();
        if (index == 0) {
            originPrice = products.get(0).getRealprice();
            realPrice = Float.parseFloat(products.get(0).getRealprice()) - Float.parseFloat(vipDiscount) + "";//选中第一个商品时减去会员折扣
            payButton.setText("确认协议并支付￥" + realPrice);
            isFirstProduct = true;
        } else {
            isFirstProduct = false;
            payButton.setText("确认协议并支付￥" + realPrice);
        }

        // The adapter's selection is updated after the price fields, so showPayDialog reads a
        // position that matches them. The scroll is posted so it runs after the layout pass.
        productAdapter.setSelectedPosition(index);
       scrollToItem(index);
    }

    /**
     * Runs after scrollToPosition has had a frame to bind the row. scrollTo gives up quietly if
     * the row is still missing.
     */
    private void scrollToTop(int position) {
        scrollTo(position);
    }


    /**
     * 调用后端接口下单
     */
    private void payOrder(int type, String price, boolean product) {
        // Set before the request is sent, so a second tap during the round trip is rejected by
        // showPayDialog.
        paying = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        // fee is the price passed in, which may be discounted; originPrice is read from the field.
        // Both go through Utils.setFormat with the "#.##" pattern before the map is serialized to
        // JSON.
        map.put("fee", Utils.setFormat("#.##", "" + price));
        map.put("originPrice", Utils.setFormat("#.##", "" + originPrice));
        map.put("neednotifyadd", "1");
        map.put("productName", productName);
        String mapnew = new Gson().toJson(map);

        NetworkRequest.request(requireActivity(), "1127", mapnew, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // If out_trade_no is missing, getString throws, the catch clears paying, and no
                // payment is launched. PopupManager is told about the order before Xiaomi pay
                // starts. Type 1 maps to the "WXWAP" channel and any other type to "ALIPAY".
                try {
                    LogUtil.d("dddd=" + Thread.currentThread().getName());
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(result);
                    outTradeNo = jsonObject.getString("out_trade_no");
                    PopupManager.getInstance().onOrderCreated(requireActivity(), price, outTradeNo,productName);
                    //调用小米支付
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    //设置商品名称
                    miBuyInfo.setProductCode(productName);
                    //设置本次购买数量
                    miBuyInfo.setQuantity(1);
                    //设置订单号
                    miBuyInfo.setCpOrderId(outTradeNo);
                    if (type == 1) {
                        miPay(miBuyInfo, "WXWAP");
                    } else {
                        miPay(miBuyInfo, "ALIPAY");
                    }

                } catch (Exception e) {
                    paying = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                paying = false;
            }
        });
    }


    /**
     * Non-VIP users are stopped with a toast. VIP users choose a pay type in PayChannelDialog, and
     * that type is passed to showPayDialog.
     */
    private void showVipDialog() {

        if (!LoginManager.getInstance().isVip()) {
            showToast("请先开通会员");
            return;
        }

        //显示支付方式弹框
        PayChannelDialog dialog = new PayChannelDialog(requireContext());
        dialog.setOnPayTypeSelectedListener(type -> {
            showPayDialog(type);
        });
        dialog.show();
    }

    /**
     * The list is stored under "key" as a Serializable. The cast only succeeds if the caller's
     * list implementation is serializable, as ArrayList is.
     */
    public static VipCenterRefuelingBagFragment newInstance(List<ChargeInfo> chargeInfo){
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", (Serializable) chargeInfo);
        VipCenterRefuelingBagFragment refuelingBagFragment = new VipCenterRefuelingBagFragment();
        refuelingBagFragment.setArguments(bundle);
        return  refuelingBagFragment;
    }

    private void initRuleText() {
        //加油包说明充值规则
        String text = new String(
                "1.必须开通VIP会员后，方可购买加油包，加油包购买后永久有效\n" +
                        "2.加油包仅在会员有效期内能够使用，一旦会员资格过期，加油包将无法继续使用，您未使用的加油包积分会被保留\n" +
                        "3.加油包可重复进行购买，容量会相应叠加\n" +
                        "4.优先消耗会员包，当会员包消耗完毕后，再消耗加油包\n" +
                        "5.购买后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》\n");
        // Each span's range comes from indexOf on the same literal. If an edit removes a marked
        // phrase, indexOf returns -1 and setSpan throws.
        SpannableStringBuilder ruleBuilder = new SpannableStringBuilder(text);

        //红色标注
        int startIndex = text.indexOf("不支持退款");
        ruleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), startIndex, (startIndex + "不支持退款".length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //可点击
        startIndex = text.indexOf("《消费者权益保护法》");
        ruleBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, (startIndex + "《消费者权益保护法》".length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleBuilder.setSpan(consumerSpan, startIndex, startIndex + "《消费者权益保护法》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ruleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5490FF")), startIndex, (startIndex + "《消费者权益保护法》".length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView does not deliver taps to consumerSpan.
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
        ruleText.setText(ruleBuilder);

        // The colour is applied by Html.fromHtml through the font tag. The tap itself is handled
        // by the tvAgreement listener set in bindClicks.
        String agreementHtml = "开通前请阅读<font color='#5490FF'>《会员协议》</font>";
        agreementText.setText(Html.fromHtml(agreementHtml));
    }

    /**
     * On success, the adapter and products are replaced with the response data and the first row
     * is selected, which sets the button text and the discounted price. A null response or null
     * data leaves the page as it was.
     */
    private void loadProducts() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("apiversion", "0");
        param.put("producttype", "103");
        ApiClient2.post(requireContext(), ApiUrl.PRODUCT.getUrl(), "10201", param, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                VipProductRsp productRsp = GsonUtils.jsonToBean(result,VipProductRsp.class);
                if (null != productRsp && null != productRsp.getData()) {
                    productAdapter.setNewInstance(productRsp.getData());
                    // This must happen before selectProduct(0), which reads prices from products
                    // rather than from the adapter.
                    products = productRsp.getData();
                    selectProduct(0);
                }
            }
        });
    }

    /**
     * Uses the same offset math as scrollToProduct but does not retry; it does nothing when the
     * row has no holder.
     */
    private void scrollTo(int position) {
        RecyclerView.ViewHolder holder = productRecycler.findViewHolderForAdapterPosition(position);
        if(holder == null)
            return;
        int top = holder.itemView.getTop();
        int scrollY = top + productRecycler.getTop();
        ((FragmentVipCenterRefuelingBagBinding)getBinding()).nestedScrollView.smoothScrollTo(0, Math.max(scrollY,0));
    }

    /**
     * Posting delays the lookup until the recycler has laid out the newly selected state.
     */
    private void scrollToItem(int index) {
        productRecycler.post(()-> {
            scrollToProduct(index);
        });
    }


    private void queryOrder() {
        // The uid is read from SPUtils under "xiaomi_uid", defaulting to an empty string when none
        // was stored.
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> param = new HashMap<>();
        param.put("out_trade_no", outTradeNo);
        param.put("uid", uid);
        NetworkRequest.request(requireContext(), "1128", new Gson().toJson(param), new ResponseCallback() {
            @Override
            public void onFailed(String message) {
                // A request failure hides the loading and tells the user to contact support; there
                // is no retry.
                hideLoading();
                showToast("查询失败，请联系客服!");
            }

            @Override
            public void onSuccess(String result) {
                String status = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject resultJson = jsonObject.getJSONObject("result");
                    status = resultJson.getString("orderStatus");
                    // Only TRADE_SUCCESS acts. It hides the loading, resets the consume count,
                    // broadcasts the refresh event under the "refresh" tag and reports the
                    // purchase. Any other status only hides the loading.
                    if ("TRADE_SUCCESS".equals(status)) {
                        hideLoading();
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                        CloudSyncManager.getInstance(requireActivity()).sync("payVip", null);
                        showToast("支付成功!");
                    } else {
                        hideLoading();
                    }

                } catch (JSONException e) {
                    // A response that cannot be parsed triggers another query 3 seconds later.
                    // This repeats for as long as parsing fails, and the loading indicator stays
                    // up meanwhile.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrder();
                        }
                    }, 3000);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flips agreed and the check icon together, so the icon always matches the flag onAgreeClick
     * reads.
     */
    private void toggleAgreement(View v) {
        if (agreed) {
            //取消同意
            agreed = false;
            agreeCheckIcon.setImageResource(R.mipmap.icon_unchoose);
        } else {
            //同意了
            agreeCheckIcon.setImageResource(R.mipmap.icon_choose);
            agreed = true;
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finishPayProcess(int code, @Nullable String msg) {
        // Cleared before the switch, so every result code, including ones not handled below,
        // allows a new payment.
        paying = false;
        switch (code) {
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -4005:
                showToast("支付取消!");
                break;
            case -4006:
                // This code is the only one that leaves the outcome to the server: the loading
                // shown here is hidden by queryOrder.
                showLoading("查询支付结果中，请稍等");
                queryOrder();
                break;
            case -4002:
                showToast("参数错误!");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The binding views are cached first, because every helper called below uses these fields.
        reviewRecycler = ((FragmentVipCenterRefuelingBagBinding) getBinding()).rvReview;
        ruleText = ((FragmentVipCenterRefuelingBagBinding) getBinding()).tvRule;
        payButton = ((FragmentVipCenterRefuelingBagBinding) getBinding()).btnPay;
        productRecycler = ((FragmentVipCenterRefuelingBagBinding) getBinding()).rvProduct;
        agreeCheckIcon = ((FragmentVipCenterRefuelingBagBinding) getBinding()).ivAgree;
        agreementText = ((FragmentVipCenterRefuelingBagBinding) getBinding()).tvAgreement;
        try {
            // Set before any product can be selected, so the first-product subtraction always has
            // a number to parse.
            vipDiscount = "0";
            initProductAdapter();
            bindClicks();
        } catch (Exception e) {
            showToast("数据异常");
        }
        String vipStatus = CommonSetting.instance().getVipStatus();
        // With VIP status "1", the reset time is shown only if one is saved; with an empty value,
        // the view keeps its layout visibility. Any other status hides it.
        if (!StringUtil.isEmpty(vipStatus) && "1".equals(vipStatus)) {
            String resetTime = (String) SPUtils.get("vip_videotime_reset", "");
            if (!StringUtil.isEmpty(resetTime)) {
                ((FragmentVipCenterRefuelingBagBinding) getBinding()).tvResetTime.setVisibility(View.VISIBLE);
                ((FragmentVipCenterRefuelingBagBinding) getBinding()).tvResetTime.setText("月剩余量重置时间:" + resetTime);
            }
        } else {
            ((FragmentVipCenterRefuelingBagBinding) getBinding()).tvResetTime.setVisibility(View.GONE);
        }
        initReviewList();
        initRuleText();
        // Loaded last, so the adapter and the scroll targets exist by the time the response calls
        // selectProduct(0).
        loadProducts();
    }
}
