/*
 * Renders an account page: a header with avatar, display name, user ID, VIP state and remaining
 * quotas, plus a RecyclerView menu of navigation entries backed by menuItems. onCreateView binds
 * views, registers on RxBus and builds the menu. onResume, refresh clicks and "refresh"-tagged bus
 * events then drive the header: a logged-in user first gets the policy request "1180", whose
 * success calls refreshUserUI, while a logged-out user goes straight to refreshUserUI. Bus events
 * reach messageHandler as delayed messages that show or dismiss a shared LoadingDialog. initMenu
 * must run before refreshUserUI, because the latter calls menuAdapter.notifyDataSetChanged.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gravity.android.aop.FragmentTrackHelper;

import com.bl.baseutils.time.DateFormatUtil;
import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.PCActivity;
import com.bl.twd.aiui.activity.PointsActivityLauncher;
import com.bl.twd.aiui.activity.main.ExpendRecordActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.aiui.activity.mine.FeedBackActivity;
import com.bl.twd.aiui.activity.mine.FeedBackTypeActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.UserInfoActivity;
import com.bl.twd.aiui.adapter.bills.MenuAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog;
import com.bl.twd.api.BanApi;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.network.bean.BanBean;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.MovieTextSampleResult;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.UserPolicyInfo;
import com.bl.twd.user.BanManager;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.LoginManager;
import com.bl.twd.user.ServiceStatusManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GravityEngineHelper;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.MineCountdownTimerWrapper;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.common.CommonManager;
import com.snowplowanalytics.snowplow.Snowplow;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import lib.log.core.LogUtil;

/**
 * Also acts as the login listener for the Mi SDK call in refreshUserUI; the result comes back
 * through finishLoginProcess.
 */
public class MineFragment extends Fragment implements OnLoginProcessListener {
    /**
     * Message codes for messageHandler; onRefresh posts each of them with a 1000 ms delay.
     */
    private static final int LOGIN_DIALOG_SHOW= 4;
    private static final int MSG_REFRESH_USER_INFO = 2;
    private static final int MSG_LOGIN_COMPLETE = 5;
    private static final int MSG_HIDE_LOGINING = 6;
    /**
     * Public and static, so it outlives any one fragment instance and holds the last value
     * loadUserPolicy parsed from able_remain_video_duration.
     */
    public static int remainVideoDuration;
    @BindView(R.id.m_head_iv)
    CircleImageView mHeadIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_viptime_tv)
    TextView mVipTimeTv;
    @BindView(R.id.image_frequency_tv)
    TextView mImageFrequencyTv;
    @BindView(R.id.video_time_tv)
    TextView mVideoTimeTv;
    @BindView(R.id.m_ban_iv)
    TextView mBanTv;
    @BindView(R.id.iv_coupon)
    ImageView mIvCoupon;
    @BindView(R.id.refresh_vip_tv)
    TextView mRefreshVipTv;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.mine_fuel_pack_btn)
    TextView mineFuelPackBtn;
    @BindView(R.id.mine_svip_tag)
    TextView mineSvipTag;
    private MenuAdapter menuAdapter;
    /**
     * Passed to the adapter by setNewInstance, so adding to this list changes the menu directly;
     * the adapter only shows the change after notifyDataSetChanged.
     */
    List<TextBean> menuItems = new ArrayList<>();
    /**
     * Cache of CommonSetting.getVipStatus(); both shouldUseFeedbackType and refreshUserUI
     * overwrite it before reading it.
     */
    String vipStatus;
    /**
     * The same instance built in buildMenuItems; refreshUserUI appends it again when no "投诉举报"
     * entry is left and feedback is allowed.
     */
    TextBean feedbackBean;
    /**
     * Created lazily on LOGIN_DIALOG_SHOW and set back to null whenever it is dismissed, so the
     * next show builds a new dialog; loginInProgress mirrors whether it is up.
     */
    LoadingDialog loadingDialog;
    private boolean loginInProgress = false;

    /**
     * Built on the first refresh click and reused for later clicks.
     */
    MineCountdownTimerWrapper countdownTimer;
    /**
     * buildMenuItems builds it without adding it to menuItems; loadUserPolicy updates its text and
     * notifies the adapter only when a "免费时长" entry is in the list.
     */
    TextBean freeDurationBean;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MSG_HIDE_LOGINING and MSG_LOGIN_COMPLETE do the same thing: they dismiss only a
                // showing dialog, then clear the flag and drop the instance so the next login
                // builds a new one.
                case MSG_HIDE_LOGINING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    break;
                case MSG_REFRESH_USER_INFO:
                    // Prepares the directory, then copies the current user id and sid into the
                    // common config before any UI work.
                    Utils.createDirectory();

                    // Config failures are only logged, so the header refresh below still runs.
                    try {
                        CommonManager.getInstance().getBaseConfig().setUserid(UserManager.getInstance().userId);
                        CommonManager.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
                    } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                    }
                    // Same split as onResume: a logged-in user reloads the policy, whose success
                    // path ends in refreshUserUI; a logged-out user is redrawn at once.
                    if (UserManager.getInstance().isLogin()){
                        loadUserPolicy();
                    }else {
                        refreshUserUI();
                    }
                    break;

                case LOGIN_DIALOG_SHOW:
                    // The flag is set before the dialog shows; an existing dialog is reused, so
                    // repeated "logining" events leave one dialog on screen.
                    loginInProgress = true;
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    break;
                case MSG_LOGIN_COMPLETE:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loginInProgress = false;
                        loadingDialog = null;
                    }
                    break;
            }

        }
    };

    /**
     * buildMenuItems must fill menuItems before initMenu hands the list to the adapter;
     * checkBanStatus runs asynchronously and does not block the menu.
     */
    private void initData() {
        buildMenuItems();
        initMenu();
        checkBanStatus();
    }

    /**
     * Treats a VIP as lifetime when the first four characters of the end time, read as a year,
     * exceed the current year by more than 30. A gap of 31 years returns true, while exactly 30
     * returns false. Input that is empty, shorter than four characters or not numeric returns
     * false.
     */
    private boolean isLifetimeVip(String vipEndTime) {
        if (StringUtil.isEmpty(vipEndTime) || vipEndTime.length() < 4) {
            return false;
        }
        try {
            int year = Integer.parseInt(vipEndTime.substring(0, 4));
            // The current time is passed to DateFormatUtil.format as a string of whole seconds and
            // formatted as a four-digit year.
            String currentYear = DateFormatUtil.format("" + System.currentTimeMillis() / 1000, "yyyy");
            int current = Integer.parseInt(currentYear);

            return (year - current) > 30;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends request "1180" with an empty parameter map. On success it fills the quota texts,
     * stores the reset time and then redraws the header through refreshUserUI. onFailed is empty,
     * so a failed call leaves the previous header values on screen.
     */
    private void loadUserPolicy() {

        Map<String, Object> params = new HashMap<>();

        NetworkRequest.request(requireActivity(), "1180", GsonUtils.beanToJson(params),new ResponseCallback(){

            @Override
            public void onSuccess(String result) {
                // Returns early when the bound quota views are null, so the reply touches no UI
                // and refreshUserUI is skipped.
                if (mVideoTimeTv ==null || mImageFrequencyTv==null){
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic type
                // BaseNetBean<UserPolicyInfo> so that Gson can build the nested data object.
                BaseNetBean<UserPolicyInfo> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<UserPolicyInfo>>() {
                }.getType());

                // The server sends the value as a string; it is parsed to an int here and kept in
                // the static field.
                remainVideoDuration = Integer.parseInt(baseNetBean.getData().getAble_remain_video_duration());

                mVideoTimeTv.setText(baseNetBean.getData().getRemainVipVideoDurationStr());
                mImageFrequencyTv.setText(baseNetBean.getData().getRemainOilVideoDurationStr());
                // The bean's text is updated even when it is not in the list; the adapter only
                // redraws when a free-duration entry is present.
                freeDurationBean.text = baseNetBean.getData().getFreeVideoDurationStr();
                if (hasFreeDurationItem()) {
                    menuAdapter.notifyDataSetChanged();
                }

                // Persists the server reset time under "vip_videotime_reset" for readers outside
                // this fragment.
                SPUtils.put("vip_videotime_reset",baseNetBean.getData().getResetTime());
                refreshUserUI();
            }

            @Override
            public void onFailed(String msg) {

            }
        });

    }

    /**
     * Clicks dispatch on TextBean.id, not on position, so entries inserted or appended later (such
     * as the feedback item) still open the right screen.
     */
    private void initMenu() {
        menuAdapter = new MenuAdapter();
        menuAdapter.setNewInstance(menuItems);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                int id = menuAdapter.getItem(position).id;
                switch (id) {
                    // Id 0 belongs to freeDurationBean and opens the VIP center with target 0.
                    case 0://会员中心
                        Utils.goVipCenter(getActivity(), 0);
                        break;
                    case 1://订单中心
                        intent.setClass(getActivity(), BillsActivity.class);
                        startActivity(intent);
                        break;
                    case 10:
                        intent.setClass(requireActivity(), ExpendRecordActivity.class);
                        startActivity(intent);
                        break;
                    case 2://咨询客服
                        // Uses the service entry when it is enabled; otherwise a logged-in user
                        // gets the contact screen and a logged-out user is sent to login. The same
                        // rule applies to the mine_menu_service click.
                        if (ServiceStatusManager.getInstance().isServiceEnabled()){
                            Utils.goService(0,requireActivity());
                        }else {
                            if (UserManager.getInstance().isLogin()){
                                startActivity(new Intent(requireActivity(), ContactCustomerServiceActivity.class));
                            }else {
                                Utils.goLogin(requireActivity());
                            }
                        }

                        break;
                    case 3://关于
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 4://设置
                        intent.setClass(getActivity(), SetActivity.class);
                        startActivity(intent);
                        break;
                    case 5://投诉建议
                        // shouldUseFeedbackType may also insert a feedback entry into menuItems
                        // and persist its flag as a side effect of this click.
                        if (shouldUseFeedbackType()){
                            intent.setClass(getActivity(), FeedBackTypeActivity.class);
                        }else {
                            intent.setClass(getActivity(), FeedBackActivity.class);
                        }
                        startActivity(intent);

                        break;
                    case 6://个人中心
                        intent.setClass(getActivity(), PCActivity.class);
                        startActivity(intent);
                        break;
                    case 7://我的积分
                        PointsActivityLauncher.start(requireActivity());
                        break;

                    default:
                        break;
                }
            }
        });
        // Attaches the adapter and a vertical LinearLayoutManager; a RecyclerView lays out no
        // items without a layout manager.
        mRv.setAdapter(menuAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    /**
     * Opens the VIP center only for logged-in users; target 1 is passed when CommonSetting reports
     * VIP, otherwise 0.
     */
    private void onVipEntryClick() {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(getActivity());
            return;
        }

        CommonSetting commonSetting = CommonSetting.instance();
        int target;
        if (commonSetting.isVip()) {
            target = 1;
        } else {
            target = 0;
        }
        Utils.goVipCenter(getActivity(), target);

    }

    /**
     * Appends to menuItems in display order. Ids map to initMenu's switch: 7 points, 10 expense
     * records, 1 orders, 3 about, 4 settings, 2 customer service, 6 PC screen, 5 feedback.
     */
    private void buildMenuItems() {
        freeDurationBean = new TextBean("免费时长", "0秒", 0, R.mipmap.icon_mine_count);

        menuItems.add(new TextBean("我的积分", null, 7, R.mipmap.icon_mine_points));
        menuItems.add(new TextBean("消耗记录", null, 10, R.mipmap.icon_mine_count));
        menuItems.add(new TextBean("订单中心", null, 1, R.mipmap.icon_mine_service3));
        menuItems.add(new TextBean("关于我们", null, 3, R.mipmap.icon_mine_about));
        menuItems.add(new TextBean("设置", null, 4, R.mipmap.icon_mine_setting));
        menuItems.add(new TextBean("联系客服", null, 2, R.mipmap.icon_call_kf));
        menuItems.add(new TextBean("电脑版", null, 6, R.mipmap.icon_show_text));
        // Kept in a field so refreshUserUI can append this same instance if the entry is missing.
        feedbackBean = new TextBean("投诉举报", null, 5, R.mipmap.icon_mine_service5);
        menuItems.add(feedbackBean);

    }

    /**
     * Only runs when BanManager enables ban checks. On success it reads the status of the first
     * user in the reply, and "0" removes the stored ban for the current user id; any other status
     * leaves stored ban data unchanged.
     */
    private void checkBanStatus() {
        if (BanManager.getInstance().isBanCheckEnabled()) {

            new BanApi().fetchBanStatus(new ResponseCallback() {
                @Override
                public void onSuccess(String result) {

                    BanBean banBean = GsonUtils.jsonToBean(result, BanBean.class);
                    String status = banBean.getUsers().get(0).getStatus();

                    if ("0".equals(status)) {
                        BanManager.getInstance().removeBan(UserManager.getInstance().userId);
                    }
                }


            });

        }

    }

    /**
     * Sends request "1132" with a title and page "1", then parses the reply into
     * MovieTextSampleResult.
     */
    private void loadMovieSample(){
        Map<String, Object> params = new HashMap<>();
        params.put("title","英");
        params.put("page","1");

        NetworkRequest.request(requireActivity(), "1132", GsonUtils.beanToJson(params),new ResponseCallback(){

            @Override
            public void onSuccess(String result) {


                MovieTextSampleResult movieTextSampleResult = GsonUtils.jsonToBean(result, MovieTextSampleResult.class);

            }

        });

    }

    /**
     * Picks the first usable name in the order nickname, userName, account, and falls back to a
     * fixed default. The literal text "null" counts as missing, just like an empty value.
     */
    private String getUserDisplayName() {
        if (StringUtil.isNotEmpty(UserManager.getInstance().nickname) && !"null".equals(UserManager.getInstance().nickname)) {
            return UserManager.getInstance().nickname;
        } else if (StringUtil.isNotEmpty(UserManager.getInstance().userName) && !"null".equals(UserManager.getInstance().userName)) {
            return UserManager.getInstance().userName;
        } else if (StringUtil.isNotEmpty(UserManager.getInstance().account) && !"null".equals(UserManager.getInstance().account)) {
            return UserManager.getInstance().account;
        } else {
            return "时光旅人";
        }
    }

    /**
     * 根据会员状态决定是否使用投诉举报类型页，并在需要时补充投诉举报菜单项
     */
    private boolean shouldUseFeedbackType() {

        // The persisted flag short-circuits: once stored as true, every later call returns true
        // without checking VIP status again.
        Boolean updateListBasedOnSvipStatus = (Boolean) SPUtils.get("updateListBasedOnSvipStatus", false);

        if (updateListBasedOnSvipStatus) {
            return true;
        } else {
            vipStatus = CommonSetting.instance().getVipStatus();
            // The flag is false in this branch, so only a status of "0" or "1" leads here.
            if (TextUtils.equals(vipStatus, "0") || TextUtils.equals(vipStatus, "1") || updateListBasedOnSvipStatus) {

                boolean hasFeedback = false;

                // Presence is judged by title, matching hasFeedbackItem, so a bean with a
                // different subtitle still counts as present.
                for (TextBean textBean : menuItems) {
                    if ("投诉举报".equals(textBean.title)) {
                        hasFeedback = true;
                        break;
                    }
                }

                // 如果menuItems中没有投诉举报菜单项，则添加一个
                if (!hasFeedback) {
                    // 插入到第4个位置（不超过列表长度）
                    int targetIndex = Math.min(4, menuItems.size());
                    // Example: with 8 entries the new item goes to index 4 and the entries after
                    // it shift down; with 2 entries it is appended at index 2.
                    TextBean feedbackItem = new TextBean("投诉举报", "有问题，来这里反馈", 5, R.mipmap.icon_mine_service5);
                    menuItems.add(targetIndex, feedbackItem);
                }

                // Persisted so later calls take the short-circuit at the top; any other status
                // stores false below, and the next call checks again.
                SPUtils.put("updateListBasedOnSvipStatus", true);
                return true;
            } else {
                SPUtils.put("updateListBasedOnSvipStatus", false);
            }

        }
        return false;
    }


    /**
     * Resets every header view to its logged-out default first, then overrides them for a
     * logged-in user, so nothing from a previous user or VIP state stays on screen.
     */
    @SuppressLint("SetTextI18n")
    private void refreshUserUI() {
        try {
            // Analytics setup is wrapped so that a missing tracker or config failure is only
            // logged and the header still redraws.
            CommonManager.getInstance().getBaseConfig().setUserid(UserManager.getInstance().userId);

            if (Snowplow.getTracker("appTracker") != null) {
                // The tracker's app id is set to the whole base config serialized as JSON, so it
                // carries the user id set just above.
                Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(CommonManager.getInstance().getBaseConfig()));
            } else {
                LogUtil.w("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        // A JSONException while building the properties only prints a stack trace.
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("userid", UserManager.getInstance().userId);
            GravityEngineHelper.getInstance().user_set(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHeadIv.setImageResource(R.drawable.mine_ui_default_avatar);
        mineSvipTag.setVisibility(View.GONE);
        mBanTv.setVisibility(View.GONE);
        mUserinfoTv.setVisibility(View.VISIBLE);
        mVipTimeTv.setVisibility(View.VISIBLE);
        mRefreshVipTv.setVisibility(View.GONE);

        mVipTimeTv.setTextColor(Color.parseColor("#8E94B0"));
        mineFuelPackBtn.setText("开通会员");
        if (UserManager.getInstance().isLogin()) {
            // Stores the current user id under "USER_ID"; the logged-out branch stores an empty
            // string under the same key.
            SPUtils.put("USER_ID", UserManager.getInstance().userId);
            mRefreshVipTv.setVisibility(View.VISIBLE);

            // 设备唯一ID保存
            if (StringUtil.isEmpty(UserManager.getInstance().deviceId)) {
                BaseApplication.setDeviceId(Utils.getDeviceId(getActivity()));
            } else {
                BaseApplication.setDeviceId(UserManager.getInstance().deviceId);
            }

            // 小米SDK登录
            if("xiaomi2".equals(AppConfig.channel) && MiCommplatform.getInstance().getLoginInfo() == null ) {
                try {
                    MiCommplatform.getInstance().miLogin(getActivity(), this, 0, "app", UserManager.getInstance().userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mNameTv.setText(getUserDisplayName());
            mUserinfoTv.setText(String.format("用户ID：%s", UserManager.getInstance().userId));

            // 封禁处理
            if (BanManager.getInstance().isBanCheckEnabled()) {
                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserManager.getInstance().userId);
                if (banInfo != null) {
                    if (banInfo.state.equals("1")) {
                        AppConfig.isBanned = true;
                        mBanTv.setVisibility(View.VISIBLE);
                    } else {
                        AppConfig.isBanned = false;
                        mBanTv.setVisibility(View.GONE);
                    }
                } else {
                    AppConfig.isBanned = false;
                    mBanTv.setVisibility(View.GONE);
                }
            }

            // 头像加载
            String avatarUrl = UserManager.getInstance().avatar;
            // An empty value or the text "null" keeps the default avatar set at the top of this
            // method.
            if (avatarUrl != null && !avatarUrl.isEmpty() && !avatarUrl.equals("null")) {
                ImageLoader.with(getActivity())
                        .newRequest()
                        .load(avatarUrl)
                        .into(mHeadIv);


            }

            // 会员状态处理
            vipStatus = CommonSetting.instance().getVipStatus();
            String vipEndTime = CommonSetting.instance().getVipEndTime();
            // Only status "1" counts as valid VIP, and lifetime also needs isLifetimeVip to pass
            // on the end time.
            boolean isVipValid = TextUtils.equals("1", vipStatus);
            boolean isLifetime = isVipValid && isLifetimeVip(vipEndTime);

            if (StringUtil.isEmpty(vipStatus)) { // 未开通
                mVipTimeTv.setText("你还不是VIP会员，开通后解锁高级功能与海量素材");
                if (!hasFreeDurationItem()) {
                    menuAdapter.notifyDataSetChanged();
                }
            } else if (isVipValid) { // VIP 有效
                mineSvipTag.setVisibility(View.VISIBLE);
                mineSvipTag.setText(isLifetime ? "SVIP" : "VIP");

                if (isLifetime) {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFD88E"));
                    mVipTimeTv.setText("会员状态：终身会员");
                    mineFuelPackBtn.setText("购买加油包");
                } else if (!StringUtil.isEmpty(vipEndTime) && vipEndTime.length() > 9) {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFC978"));
                    mVipTimeTv.setText("到期时间：" + vipEndTime.substring(0, 10));
                    mineFuelPackBtn.setText("续费会员");
                } else {
                    mVipTimeTv.setTextColor(Color.parseColor("#FFC978"));
                    mVipTimeTv.setText("会员状态：已开通");
                    mineFuelPackBtn.setText("续费会员");
                }

                if (hasFreeDurationItem()) {
                    menuAdapter.notifyDataSetChanged();
                }
                // A valid VIP turns on the stored feedback switch, which is read after these
                // branches.
                CommonSetting.instance().setIsShowFeedBack(true);

            } else {
                // Status "0" reads as expired; other non-empty values, such as "-1", read as not a
                // VIP.
                if (TextUtils.equals("0", vipStatus)) {
                    mVipTimeTv.setText("会员已过期");
                    mineFuelPackBtn.setText("续费会员");
                } else {
                    mVipTimeTv.setText("您还不是VIP会员~");
                }
                if (vipStatus.equals("0")){
                    CommonSetting.instance().setIsShowFeedBack(true);
                }

                if (vipStatus.equals("-1") && !hasFreeDurationItem()) {
                    menuAdapter.notifyDataSetChanged();
                }
            }

            // When feedback is allowed and no entry titled "投诉举报" remains, the shared feedbackBean
            // is appended at the end of the menu.
            boolean isShowFeedBack=CommonSetting.instance().getIsShowFeedBack();
            if (!hasFeedbackItem() && isShowFeedBack) {
                menuItems.add(feedbackBean);
                menuAdapter.notifyDataSetChanged();
            }

        } else {
            // Logged out: clears the stored user id, uses the locally computed device id and masks
            // both quota views with "***".
            SPUtils.put("USER_ID", "");
            if (hasFreeDurationItem()) {
                menuAdapter.notifyDataSetChanged();
            }

            mNameTv.setText("立即登录");
            mUserinfoTv.setText("登录后同步会员权益与创作记录");
            mVipTimeTv.setText("登录后可查看用户ID、会员状态与到期时间");
            BaseApplication.setDeviceId(Utils.getDeviceId(getActivity()));
            mVideoTimeTv.setText("***");
            mImageFrequencyTv.setText("***");
        }
    }

    /**
     * Can only hide the coupon icon. A logged-out user or disabled coupons hide it at once.
     * Otherwise the stored "vip_coupon" JSON is read, and an empty end_time becomes "0", which
     * counts as expired. Example: an end_time 100 seconds before now gives diff -100 and hides the
     * icon. With no stored coupon the icon is left as it is.
     */
    private void checkCouponVisibility() {
        if (!LoginManager.getInstance().isCouponDisabled() &&
                UserManager.getInstance().isLogin()) {
            String coupon = (String) SPUtils.get("vip_coupon", "");
            if (StringUtil.isNotEmpty(coupon)) {
                CouponInfos infos = new Gson().fromJson(coupon, CouponInfos.class);
                if (infos == null)
                    return;

                if (StringUtil.isEmpty(infos.end_time))
                    infos.end_time = "0";
                long lasttime = System.currentTimeMillis() / 1000;
                long etime = Long.parseLong(infos.end_time);
                long diff = etime - lasttime;

                if (diff <= 0) {
                    mIvCoupon.setVisibility(View.GONE);
                }
            }

        } else {
            mIvCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by title, so any item titled "投诉举报" counts, whether it is feedbackBean or the item
     * inserted by shouldUseFeedbackType.
     */
    public boolean hasFeedbackItem() {
        return menuItems.stream().anyMatch(item -> "投诉举报".equals(item.title));
    }

    @Override
    public void finishLoginProcess(int code, @Nullable MiAccountInfo accountInfo) {
        switch (code) {
            case -4002:

                LogUtil.d("参数错误");
                break;
            case -3007:
                if (!getActivity().isFinishing()) {
                    SPUtils.put("xiaomi_uid",accountInfo.getUid());
                }
                break;
            default:

                LogUtil.d("返回码:" + code);
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        ButterKnife.bind(this, view);
        // Registers for bus events; the matching unregister is in onDestroy.
        RxBus.get().register(this);
        // Runs after ButterKnife.bind, because initMenu needs mRv to be bound.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Passing null removes every pending message and callback, including the 1000 ms delayed
        // ones from onRefresh.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        // Events arrive on the main thread. Every dialog or refresh action goes through
        // messageHandler with a 1000 ms delay; "refreshVip" acts at once by simulating a tap on
        // the refresh button.
        String operation = event.operation;
        if (operation.equals("userinfo")) {
            //更新用户信息
            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
            // Both messages use the same delay and are queued in this order, so the dialog is
            // dismissed before the user info refresh runs.
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER_INFO, 1000);
        } else if (operation.equals("logining")) {
            messageHandler.sendEmptyMessageDelayed(LOGIN_DIALOG_SHOW, 1000);
        } else if (operation.equals("login_complete")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        } else if (operation.equals("hide_logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000);
        }else if ("refreshVip".equals(operation)){
            if (mRefreshVipTv!= null){
                // performClick runs the same onViewClicked path as a real tap on the refresh
                // button.
                mRefreshVipTv.performClick();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        checkCouponVisibility();
        try {
            CommonManager.getInstance().getBaseConfig().setUserid(UserManager.getInstance().userId);
            CommonManager.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        if (UserManager.getInstance().isLogin()){
            loadUserPolicy();
        }else {
            refreshUserUI();
        }

        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * ButterKnife routes clicks from every listed view id into this method.
     */
    @OnClick({R.id.m_charge_iv,R.id.mine_fuel_pack_btn, R.id.m_userinfo_ll, R.id.iv_coupon, R.id.mine_setting_iv, R.id.refresh_vip_tv, R.id.mine_menu_service,R.id.mine_menu_about, R.id.mine_menu_bills,R.id.mine_menu_points,R.id.mine_menu_vip, R.id.mine_menu_feedback})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_coupon://优惠券
                onVipEntryClick();
                break;
            case R.id.m_charge_iv://续费
            case R.id.mine_menu_vip://续费
            case R.id.mine_fuel_pack_btn://续费
                onVipEntryClick();
                break;
            case R.id.m_userinfo_ll://用户信息
                if (UserManager.getInstance().isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.mine_menu_bills://订单中心
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_menu_about://关于
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_setting_iv://设置
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_menu_feedback://意见反馈
                if (shouldUseFeedbackType()){
                    intent.setClass(getActivity(), FeedBackTypeActivity.class);
                }else {
                    intent.setClass(getActivity(), FeedBackActivity.class);
                }

                startActivity(intent);
                break;
            case R.id.refresh_vip_tv://刷新会员
                // Refresh requires login. It disables the button for a 10 s countdown and then
                // runs a ban check, a cloud sync and a policy reload, which redraws the header
                // when it succeeds.
                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(getActivity());
                    return;
                }
                int countdownInterval = 1000;
                // 禁用按钮防止重复点击
                mRefreshVipTv.setClickable(false);
                // 创建或重用计时器
                if (countdownTimer == null) {
                    // Created once with a total of 10000 ms and a 1000 ms tick, then reused; each
                    // click restarts it under the key "refresh_vip".
                    countdownTimer = new MineCountdownTimerWrapper(10000, countdownInterval);
                }
                countdownTimer.startTimer(new MineCountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onProgress(long millisUntilFinished) {
                        // Integer division, so 9500 ms left is shown as "已刷新(9s)".
                        mRefreshVipTv.setText("已刷新(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onCountdownEnd() {
                        // 重新启用按钮
                        mRefreshVipTv.setText("刷新会员");
                        // The button becomes clickable again only when the countdown ends.
                        mRefreshVipTv.setClickable(true);
                    }
                }, "refresh_vip");

                checkBanStatus();
                CloudSyncManager.getInstance(requireActivity()).sync("", null);
                loadUserPolicy();
                LogUtil.d("coins = " + UserManager.getInstance().getCoins());
                break;

            case R.id.mine_menu_points://我的积分
                PointsActivityLauncher.start(requireActivity());
                break;
            case R.id.mine_menu_service://联系客服
                if (ServiceStatusManager.getInstance().isServiceEnabled()){
                    Utils.goService(0,requireActivity());
                }else {
                    if (UserManager.getInstance().isLogin()){
                        startActivity(new Intent(requireActivity(),ContactCustomerServiceActivity.class));
                    }else {
                        Utils.goLogin(requireActivity());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Matches by title; the result decides whether loadUserPolicy and refreshUserUI notify the
     * adapter.
     */
    public boolean hasFreeDurationItem() {
        return menuItems.stream().anyMatch(item -> "免费时长".equals(item.title));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This hook and the ones below call super first and then forward the same lifecycle event
        // to FragmentTrackHelper for tracking.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
