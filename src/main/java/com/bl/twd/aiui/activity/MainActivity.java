/*
 * Runs the app's four-tab home screen: a pager that cannot be swiped, holding four fragments,
 * driven by a bottom bar whose icons and text colors follow the selected position. initView
 * registers for bus events, sets up a game-center SDK for one build channel, and builds the pager.
 * It then runs once-a-day resets and popups, prepares storage and fetches object-storage
 * credentials when they are not yet set. Tab clicks, launch intents and "refresh" bus events all
 * end in selectPage, which keeps currentIndex, tab colors and the pager in step. Indexes that come
 * from outside first pass through mapPageIndex, and onResume re-checks the app version on every
 * resume.
 */
package com.bl.twd.aiui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.tools.TimeUtils;
import com.bl.baseutils.util.ToastUtils;
import com.bl.baseutils.widget.NoSlideViewPager;
import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.PagerAdapter;
import com.bl.twd.aiui.aicomic.fragment.AiComicFragment;
import com.bl.twd.aiui.aicomic.fragment.AiComicMaterialFragment;
import com.bl.twd.aiui.aicomic.fragment.AiComicWorksFragment;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.aiui.fragment.MineFragment;
import com.bl.twd.api.ApiClient;
import com.bl.twd.api.callback.RequestCallback;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.network.bean.OssResultBean;
import com.bl.twd.oss.OssManager;
import com.bl.twd.service.ApiService;
import com.bl.twd.storage.StorageHelper;
import com.bl.twd.user.CloudSyncManager;
import com.bl.twd.user.PopupManager;
import com.bl.twd.user.UserManager;
import com.bl.twd.user.VersionChecker;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnAlertListener;
import com.xiaomi.gamecenter.appjoint.OnInitProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;

import core.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements OnAlertListener {

    /**
     * Intent extra read by parseIndex; its value is remapped by mapPageIndex, so start(ctx, 2)
     * opens position 3, not 2.
     */
    private static final String EXTRA_INDEX = "index";
    /**
     * Pager positions, matching the order fragments are added in initView; HOME_PAGE and
     * DEFAULT_PAGE both name position 0.
     */
    public static final int DEFAULT_PAGE = 0;
    public static final int MATERIAL_PAGE = 1;
    public static final int WORK_PAGE = 2;
    private static final int MINE_PAGE = 3;
    private static final int HOME_PAGE = 0;
    /**
     * A second back press within this many milliseconds of the first finishes the activity.
     */
    public static final long BACK_PRESS_INTERVAL_MS = 2000L;

    @BindView(R.id.viewpager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_material_iv)
    ImageView mMaterialIv;
    @BindView(R.id.m_material_tv)
    TextView mMaterialTv;
    @BindView(R.id.m_create_iv)
    ImageView mCreateIv;
    @BindView(R.id.m_create_tv)
    TextView mCreateTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;

    String tag;
    ArrayList<Fragment> fragments = new ArrayList<>();
    ApiService apiService;
    PagerAdapter pagerAdapter;
    /**
     * Last position chosen through selectPage, initView or onNewIntent.
     */
    int currentIndex = DEFAULT_PAGE;
    VersionChecker versionChecker;
    /**
     * Zero means no back press has been recorded yet.
     */
    private long lastBackPressTime = 0L;
    /**
     * Its pending callbacks are cleared in onDestroy.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Requests storage credentials with an empty parameter map; OssManager is initialized only
     * when all five returned fields are non-empty, so a partial reply leaves it uninitialized and
     * the next initView asks again. A failed request is only logged.
     */
    private void loadOssConfig() {
        HashMap<String, Object> map = new HashMap<>();
        ApiClient.getInstance().requestOssConfig(map, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("onSuccess");
                OssResultBean bean = new Gson().fromJson(response, OssResultBean.class);
                if (bean != null
                        && !StringUtil.isEmpty(bean.getData().getAccessKeyId())
                        && !StringUtil.isEmpty(bean.getData().getAccessKeySecret())
                        && !StringUtil.isEmpty(bean.getData().getEndPoint())
                        && !StringUtil.isEmpty(bean.getData().getBucketName())
                        && !StringUtil.isEmpty(bean.getData().getRootDir())) {
                    OssManager.getInstance().init(
                            bean.getData().getAccessKeyId(),
                            bean.getData().getAccessKeySecret(),
                            bean.getData().getEndPoint(),
                            bean.getData().getBucketName(),
                            bean.getData().getRootDir()
                    );
                }
            }

            @Override
            public void onFailed() {
                Logger.debug("onFailed: ");
            }
        });
    }

    /**
     * Sets currentIndex and the tab colors, then jumps the pager without animation; the pager's
     * onPageSelected repaints the same colors again.
     */
    private void selectPage(int index) {
        LogUtils.saveLogFile2("selectPage:: " + index);
        currentIndex = index;
        updateTabColors(index);
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Null intent gives position 0; otherwise the "index" extra wins over the older "key" extra,
     * and either is mapped, e.g. index=4 gives position 3.
     */
    private int parseIndex(Intent intent) {
        if (intent == null) {
            return DEFAULT_PAGE;
        }
        if (intent.hasExtra(EXTRA_INDEX)) {
            return mapPageIndex(intent.getIntExtra(EXTRA_INDEX, DEFAULT_PAGE));
        }
        return mapPageIndex(intent.getIntExtra("key", DEFAULT_PAGE));
    }

    /**
     * Does not change page; it only tells the fragment at position 0 that the create tab was
     * tapped, and does nothing if the list is empty or that slot holds another type.
     */
    private void refreshCreateFragment() {
        Fragment currentFragment = fragments.isEmpty() ? null : fragments.get(DEFAULT_PAGE);
        if (currentFragment instanceof AiComicFragment) {
            ((AiComicFragment) currentFragment).onCreateTabClick();
        }
    }

    /**
     * A non-Activity context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added before
     * starting.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, DEFAULT_PAGE);
    }

    /**
     * Each tab is highlighted only when index equals its position; the create tab is always drawn
     * in the default color with a fixed icon because it has no page of its own.
     */
    private void updateTabColors(int index) {
        int selectedColor = Color.parseColor("#8E7DFF");
        int defaultColor = Color.parseColor("#7B8198");

        mHomeTv.setTextColor(index == HOME_PAGE ? selectedColor : defaultColor);
        mHomeIv.setImageResource(index == DEFAULT_PAGE ? R.drawable.ic_main_home_material_selected : R.drawable.ic_main_home_material_unselected);

        mMaterialTv.setTextColor(index == MATERIAL_PAGE ? selectedColor : defaultColor);
        mMaterialIv.setImageResource(index == MATERIAL_PAGE ? R.drawable.ic_main_material_selected : R.drawable.ic_main_material_unselected);

        mCreateTv.setTextColor(defaultColor);
        mCreateIv.setImageResource(R.drawable.ic_main_create_material);

        mWorkTv.setTextColor(index == WORK_PAGE ? selectedColor : defaultColor);
        mWorkIv.setImageResource(index == WORK_PAGE ? R.drawable.ic_main_work_material_selected : R.drawable.ic_main_work_material_unselected);

        mMineTv.setTextColor(index == MINE_PAGE ? selectedColor : defaultColor);
        mMineIv.setImageResource(index == MINE_PAGE ? R.drawable.ic_main_mine_material_selected : R.drawable.ic_main_mine_material_unselected);
    }


    /**
     * Always creates the cache directory, but the other directory only when the storage permission
     * is held; it then touches the user singleton, sets up storage and starts a cloud sync with an
     * empty key and no callback. It runs at start-up and again on each "init_sdcard" event.
     */
    private void initStorage() {
        Utils.createCacheDirectory();
        if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Utils.createDirectory();
        }
        UserManager.getInstance();
        StorageHelper.init();

        CloudSyncManager.getInstance(this).sync("", null);
    }

    /**
     * Returns at once unless the build channel equals one fixed value. Otherwise it sets up the
     * SDK, turns off its own toasts and alert dialogs and routes its alerts to onAlert.
     */
    private void initMiSdk() {
        if (!"xiaomi2".equals(AppConfig.channel)) {
            return;
        }

        MiCommplatform.setApplication(BaseApplication.getInstance());
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(int code, @Nullable String msg) {
                // One specific result code is logged as success; every other code is logged as
                // failure with its message.
                switch (code) {
                    case -2001:
                        Logger.info("初始化成功");
                        break;
                    default:
                        Logger.info("初始化失败(请检查是否已配计费):" + msg);
                        break;
                }
            }
        });
        MiCommplatform.getInstance().setToastDisplay(false);
        MiCommplatform.getInstance().setAlertDialogDisplay(false);
        MiCommplatform.getInstance().setOnAlertListener(this);
    }


    @Override
    protected void initView() {
        setTitleText("首页");
        // Registered before anything else so onRefresh can receive events; undone in onDestroy.
        RxBus.get().register(this);
        initMiSdk();
        currentIndex = parseIndex(getIntent());
        LogUtils.saveLogFile2("initView:: " + currentIndex);

        // The order of these adds fixes the positions that the page constants refer to.
        fragments.add(new AiComicFragment());
        fragments.add(new AiComicMaterialFragment());
        fragments.add(new AiComicWorksFragment());
        fragments.add(new MineFragment());

        Unicorn.initSdk();
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of size minus one (3 here) keeps all four fragments alive while tabs change.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        selectPage(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only repaints the tabs; currentIndex is left as selectPage set it.
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the activation popup only when the config folder is absent and the "active"
        // preference is still false.
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath()) && !(boolean) SPUtils.get("active", false)) {
            PopupManager.getInstance().showActivatePopup(MainActivity.this);
        }

        // Daily limits are reset on the first launch of each day
        String isTodayFirst = CommonSetting.instance().getIsTodayFirst();
        // The current epoch seconds are formatted as a yyyy-MM-dd string; a mismatch with the
        // stored date means this is the first launch today, so the daily counters are cleared and
        // today is saved.
        String currentTime = TimeUtils.format(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        if (!currentTime.equals(isTodayFirst)) {
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveWatermark", 0);
            SPUtils.put("RemoveCopyExtraction", 0);
            SPUtils.put("TOOLS_RESTRICT", 0);

            CommonSetting.instance().setIsTodayFirst(currentTime);
        }

        // When the stored retain date differs from today, a stored value of "0" only records today
        // without a popup; any other value shows the retain popup and leaves the stored date
        // unchanged.
        String isRetainFirst = CommonSetting.instance().getIsRetainFirst();
        if (!currentTime.equals(isRetainFirst)) {
            if (!isRetainFirst.equals("0")) {
                // The channel is filled in lazily before the popup, which may depend on it.
                if (StringUtil.isEmpty(AppConfig.channel)) {
                    AppConfig.channel = Utils.getAppChannel();
                }

                PopupManager.getInstance().showRetainPopup(MainActivity.this);
            } else {
                CommonSetting.instance().setIsRetainFirst(currentTime);
            }
        }

        initStorage();
        // Credentials are fetched only when storage is not already set up, for example from an
        // earlier launch.
        if (!OssManager.getInstance().isInitialized()) {
            loadOssConfig();
        }
    }

    @Override
    public void onAlert(int code, @Nullable String message, @Nullable String extension) {
        Logger.info("返回代码:" + code + "\n返回信息:" + message
                + (TextUtils.isEmpty(extension) ? "" : "|" + extension));
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (lastBackPressTime == 0L || currentTime - lastBackPressTime > BACK_PRESS_INTERVAL_MS) {
            lastBackPressTime = currentTime;
            ToastUtils.show(this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentIndex = parseIndex(intent);
        selectPage(currentIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("init_sdcard")) {
            initStorage();
        } else if (type.equals("login")) {
            if (UserManager.getInstance().isLogin) {
                if (StringUtil.isEmpty(AppConfig.channel)) {
                    AppConfig.channel = Utils.getAppChannel();
                }

                PopupManager.getInstance().showLoginPopup(MainActivity.this);
            }
        } else if (type.equals("HOME_INDEX")) {
            selectPage(mapPageIndex(event.index));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        versionChecker = new VersionChecker(this);
        if (!versionChecker.isValid()) {
            TipDialog.show(this, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            }, getString(R.string.invalid_version));
        }

        versionChecker.check(1);
    }

    @OnClick({R.id.m_home_ll, R.id.m_material_ll, R.id.m_create_ll, R.id.works_ll, R.id.m_mine_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_home_ll:
                selectPage(HOME_PAGE);
                break;
            case R.id.m_material_ll:
                selectPage(MATERIAL_PAGE);
                break;
            case R.id.m_create_ll:
                refreshCreateFragment();
                break;
            case R.id.works_ll:
                selectPage(WORK_PAGE);
                break;
            case R.id.m_mine_ll: {
                selectPage(MINE_PAGE);
                break;
            }
        }
    }

    // Maps an index passed from outside to a tab position
    private int mapPageIndex(int pageIndex) {
        // External codes: 4 or 2 give position 3, 3 or 1 give position 2, and anything else,
        // including 0 and negatives, gives 0. No external code selects the material page.
        if (pageIndex == 4 || pageIndex == 2) {
            return MINE_PAGE;
        }
        if (pageIndex == 3 || pageIndex == 1) {
            return WORK_PAGE;
        }
        return DEFAULT_PAGE;
    }

    private void noOp() {
    }
}
