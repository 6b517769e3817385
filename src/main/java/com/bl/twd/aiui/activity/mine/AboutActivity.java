/*
 * Builds the About screen, which shows the version name and routes row taps to other screens, help
 * pages or a toast. Tapping the logo three times within one second shows the app's channel in a
 * toast, using a sliding array of tap times. Static helpers open an app-store page for this app.
 * openMarketByChannel picks a store from AppConfig.channel and falls back to openAnyMarket, which
 * tries a fixed list of stores until one is installed.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtils;
import com.bl.twd.AppConfig;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;

    @BindView(R.id.m_version_ll)
    LinearLayout mVersionLl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Opens the store page through a market URI carrying appId. setPackage limits the intent to
     * the given store, and an empty storeId lets the system pick any handler. NEW_TASK lets a
     * non-activity context start it. Any exception, such as no app handling the intent, is printed
     * and swallowed, so the caller gets no signal and nothing opens.
     */
    public static void openAppStore(Context context, String appId, String storeId) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!TextUtils.isEmpty(storeId))
                intent.setPackage(storeId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the package name of every installed package and checks for an exact string match.
     * If the package manager returns null, the list stays empty and the result is false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (installedPackages != null)
            for (int i = 0; i < installedPackages.size(); i++)
                packageNames.add(installedPackages.get(i).packageName);
        return packageNames.contains(packageName);
    }

    /**
     * Stores are checked in the fixed order below, and only the first installed one is opened. If
     * none of the listed stores is installed, the method does nothing.
     */
    private void openAnyMarket() {
        if (isAppInstalled(AboutActivity.this, "com.tencent.android.qqdownloader")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.tencent.android.qqdownloader");
        } else if (isAppInstalled(AboutActivity.this, "com.huawei.appmarket")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.huawei.appmarket");
        } else if (isAppInstalled(AboutActivity.this, "com.bbk.appstore")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.bbk.appstore");
        } else if (isAppInstalled(AboutActivity.this, "com.oppo.market")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.oppo.market");
        } else if (isAppInstalled(AboutActivity.this, "com.sec.android.app.samsungapps")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.sec.android.app.samsungapps");
        } else if (isAppInstalled(AboutActivity.this, "com.xiaomi.market")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.xiaomi.market");
        } else if (isAppInstalled(AboutActivity.this, "com.qihoo.appstore")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.qihoo.appstore");
        } else if (isAppInstalled(AboutActivity.this, "com.wandoujia.phoenix2")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.wandoujia.phoenix2");
        } else if (isAppInstalled(AboutActivity.this, "com.taobao.appcenter")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.taobao.appcenter");
        } else if (isAppInstalled(AboutActivity.this, "com.hiapk.marketpho")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.hiapk.marketpho");
        } else if (isAppInstalled(AboutActivity.this, "cn.goapk.market")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "cn.goapk.market");
        } else if (isAppInstalled(AboutActivity.this, "com.baidu.appsearch")) {
            openAppStore(AboutActivity.this, "com.xhtek.mje", "com.baidu.appsearch");
        }
    }

    /**
     * Holds the most recent tap times, oldest at index 0. Its length is the number of taps needed
     * to trigger the toast.
     */
    final int clickWindowSize = 3;//连续点击的次数
    long[] clickTimes = new long[clickWindowSize];

    // 计数连续点击次数
    private void countClick(int windowSize, long windowInterval) {
        // Shifts every time one slot left, dropping the oldest, and then records the current tap
        // at the end. With taps at 5000, 5300 and 5800 ms, the array becomes [5000, 5300, 5800].
        // Because 5000 >= 5800 - 1000, the toast shows.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - windowInterval)) {
            // Clearing the array after a hit means the next toast needs a full new run of taps,
            // instead of firing again on the very next tap.
            clickTimes = new long[windowSize];
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each known channel first tries its own store. If that store is absent, it falls back to
     * openAnyMarket's ordered list.
     */
    private void openMarketByChannel() {
        if (AppConfig.channel.equals("baidu")) {
            if (isAppInstalled(AboutActivity.this, "com.baidu.appsearch"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.baidu.appsearch");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("huawei")) {
            if (isAppInstalled(AboutActivity.this, "com.huawei.appmarket"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.huawei.appmarket");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("oppo")) {
            if (isAppInstalled(AboutActivity.this, "com.oppo.market"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.oppo.market");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("vivo")) {
            if (isAppInstalled(AboutActivity.this, "com.bbk.appstore"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.bbk.appstore");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("xiaomi")) {
            if (isAppInstalled(AboutActivity.this, "com.xiaomi.market"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.xiaomi.market");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("sanxing")) {
            if (isAppInstalled(AboutActivity.this, "com.sec.android.app.samsungapps"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.sec.android.app.samsungapps");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("s360")) {
            if (isAppInstalled(AboutActivity.this, "com.qihoo.appstore"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.qihoo.appstore");
            else openAnyMarket();
        } else if (AppConfig.channel.equals("yingyongbao")) {
            if (isAppInstalled(AboutActivity.this, "com.tencent.android.qqdownloader"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.tencent.android.qqdownloader");
            else openAnyMarket();
        } else {
            // A channel that matches none of the names above tries these four stores in order. It
            // then falls back to openAnyMarket, which checks them again among the others.
            if (isAppInstalled(AboutActivity.this, "com.wandoujia.phoenix2"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.wandoujia.phoenix2");
            else if (isAppInstalled(AboutActivity.this, "com.taobao.appcenter"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.taobao.appcenter");
            else if (isAppInstalled(AboutActivity.this, "com.hiapk.marketpho"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "com.hiapk.marketpho");
            else if (isAppInstalled(AboutActivity.this, "cn.goapk.market"))
                openAppStore(AboutActivity.this, "com.xhtek.mje", "cn.goapk.market");
            else openAnyMarket();
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText("关于");
        // Pads the root layout for the status bar so the title row is not drawn under it.
        Utils.setStatusBar(this, mRootLl);
        mVersionNumTv.setText("版本号：" + Utils.getVersionName());
    }

    @OnClick({R.id.logo, R.id.m_back_iv, R.id.m_personal_ll, R.id.m_eva_ll, R.id.m_contact_ll,
            R.id.m_publicity_ll, R.id.m_user_statement_ll, R.id.m_privacy_ll, R.id.icp_tv, R.id.m_log_ll,
            R.id.m_version_ll})
    public void onViewClicked(View view) {
        // ButterKnife routes taps from every id listed in @OnClick here. An id added to that list
        // needs its own case, or the tap is ignored.
        switch (view.getId()) {
            case R.id.logo:
                // Each logo tap counts toward the three-taps-within-1000-ms window that reveals
                // the channel.
                countClick(clickWindowSize, 1000L);
                break;
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_personal_ll:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.m_eva_ll:
                startActivity(new Intent(this, EvaActivity.class));
                break;
            case R.id.m_contact_ll:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.m_publicity_ll:
                startActivity(new Intent(this, PublicityActivity.class));
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.startWithTitle(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.m_privacy_ll:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.icp_tv:
                // 网页链接
                HelpActivity.startWithTitle(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;
            case R.id.m_log_ll:
                startActivity(new Intent(this, LogActivity.class));
                break;
            case R.id.m_version_ll:
                // No update check is made here. The row always shows this fixed message.
                ToastUtils.show(this, "已是最新版!");
                break;
        }
    }
}
