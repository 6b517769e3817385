// Stand-in for the Xiaomi game center SDK's MiCommplatform. The real SDK needs Xiaomi's servers:
// init reports done, login reports failure, payment reports cancelled, nobody is logged in (unless a test
// sets testAccount).
package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

public class MiCommplatform {
    private static final int INIT_DONE = -2001;
    private static final int LOGIN_FAILED = -102;
    private static final int PAY_CANCELED = -4005;
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static void setApplication(Application application) {
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishInitProcess(INIT_DONE, "init done"));
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void setToastDisplay(boolean display) {
    }

    public void setAlertDialogDisplay(boolean display) {
    }

    public void setOnAlertListener(OnAlertListener listener) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener, int type, String from, String cpUserId) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishLoginProcess(LOGIN_FAILED, null));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener, String payMethod, Object extra) {
        new Handler(Looper.getMainLooper()).post(() -> listener.finishPayProcess(PAY_CANCELED, null));
    }

    /** Test hook: the Xiaomi account a test signs in with. */
    public static MiAccountInfo testAccount;

    /** Null: no Xiaomi account is logged in. */
    public MiAccountInfo getLoginInfo() {
        return testAccount;
    }
}
