package com.bl.twd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bl.baseutils.util.ToastUtils;
import com.bl.twd.AppConfig;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.LoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivityOld;
import com.bl.twd.aiui.activity.permission.PermissionActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicWorksActivity;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.callback.OnPayTipClick;
import com.bl.twd.user.UserManager;
import com.hwangjr.rxbus.RxBus;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/** App-wide helpers: sizes, status bar, tips, navigation to the shared screens, app info and folders. */
public class Utils {
    /** Longest side, in px, of an image before it is uploaded. */
    private static final int MAX_IMAGE_SIDE = 2048;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(BaseApplication.getAppContext(), dp);
    }

    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Transparent status bar with the given top view moved below it. */
    public static void setStatusBar(Activity activity, View view) {
        setStatusBarFullTransparent(activity);
        padStatusBar(view);
    }

    public static void padStatusBar(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Two-button tip: the callback gets 1 for ok and 0 for cancel. */
    public static void showTip(Context context, String msg, String cancel, String ok, OnPayTipClick click) {
        new ConfirmDialog(context, "温馨提示", msg, ok, cancel, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                click.onItemsClick(1);
            }

            @Override
            public void onCancel() {
                click.onItemsClick(0);
            }
        }).show();
    }

    /**
     * Before the first payment through a channel (1 = WeChat, otherwise Alipay) the user agrees to
     * that channel's data notice; the agreement is kept, so later payments go straight on.
     */
    public static void showPayTip(Context context, int payType, OnPayTipClick click) {
        String key = payType == 1 ? "wechat_pay_tip" : "alipay_pay_tip";
        if ((Boolean) SPUtils.get(key, Boolean.FALSE)) {
            click.onItemsClick(1);
            return;
        }
        String channel = payType == 1 ? "微信" : "支付宝";
        String tip = context.getString(R.string.app_name) + "应用中使用" + channel + "支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，"
                + channel + "需要收集和使用您的设备标识、基本设备信息以及网络信息。是否同意？";
        showTip(context, tip, "不同意", "同意", which -> {
            if (which == 1) {
                SPUtils.put(key, Boolean.TRUE);
            }
            click.onItemsClick(which);
        });
    }

    public static void goLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /** Logged-out users get the login screen on top of the VIP centre (which then shows tab 0 only). */
    public static void goVipCenter(Context context, int key) {
        Intent intent = new Intent(context, VipCenterActivityOld.class);
        intent.putExtra("key", key);
        start(context, intent);
        if (!UserManager.getInstance().isLogin()) {
            goLogin(context);
        }
    }

    /** Online customer service; type tells the service which entry the user came from. */
    public static void goService(int type, Context context) {
        Unicorn.openServiceActivity(context, "在线客服", new ConsultSource("app://service", "联系客服", String.valueOf(type)));
    }

    public static void goWorks(Context context) {
        start(context, new Intent(context, AiComicWorksActivity.class));
    }

    /** The refusal for a VIP-only feature: say so and open the VIP centre. */
    public static void goCheckVipToast(Context context, int key) {
        ToastUtils.show(context, "该功能为会员专享，请先开通会员");
        goVipCenter(context, key);
    }

    public static void goPermission(Context context, ArrayList<String> tips, ArrayList<String> permissions) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putStringArrayListExtra("tips", tips);
        intent.putStringArrayListExtra("permissions", permissions);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The channel a build is published on, from the manifest's UMENG_CHANNEL meta-data; "" when none. */
    public static String getAppChannel() {
        Context context = BaseApplication.getAppContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static PackageInfo packageInfo() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    public static String getUserStatementUrl() {
        return "https://www.app.example/newapp/default/#/pages/userAgreement/userAgreement?app=示例应用&abb=示例&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID";
    }

    public static String getPricacyUrl() {
        return "https://www.app.example/newapp/default/#/pages/privacy/privacy?app=示例应用&abb=示例&c=示例科技有限公司&type=tw&appid=YOUR_APP_ID";
    }

    /** Analytics start-up; the key is a placeholder like the other SDK keys of the app. */
    public static void UMInit(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppConfig.channel, 1 /* phone */, "");
    }

    /** Storage was just granted: make the folders and let the main screen finish its storage setup. */
    public static void initSDCard() {
        createDirectory();
        RxBus.get().post("refresh", new RefreshEvent("init_sdcard"));
    }

    public static void createCacheDirectory() {
        mkdirs(CommonConfig.getTmpPath(), CommonConfig.getCropPath());
    }

    public static void createDirectory() {
        mkdirs(CommonConfig.getRootPath(), CommonConfig.getConfPath(), CommonConfig.getMusicPath(), CommonConfig.getImagePath());
    }

    private static void mkdirs(String... paths) {
        for (String path : paths) {
            new File(path).mkdirs();
        }
    }

    /** Formats a number string with a DecimalFormat pattern such as "#.##". */
    public static String setFormat(String pattern, String number) {
        return new DecimalFormat(pattern).format(Double.parseDouble(number));
    }

    /**
     * Scales an image down so its longer side is at most MAX_IMAGE_SIDE and saves it as a JPEG in
     * the tmp folder. Returns the original path when it is small enough or cannot be read.
     */
    public static String maximumResolutionOfOneSideOfAnImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_IMAGE_SIDE) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, side / MAX_IMAGE_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        File out = new File(CommonConfig.getTmpPath(), System.currentTimeMillis() + ".jpg");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /** Parses "#RRGGBB" or "#RRGGBBAA" (alpha last). */
    public static int parseRgbaColor(String color) {
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() == 8) {
            hex = hex.substring(6) + hex.substring(0, 6);
        }
        return Color.parseColor("#" + hex);
    }
}
