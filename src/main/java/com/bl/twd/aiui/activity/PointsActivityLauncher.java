package com.bl.twd.aiui.activity;

import android.app.Activity;
import android.content.Intent;

import com.bl.twd.user.UserManager;
import com.bl.twd.utils.Utils;

/**
 * Entry to "我的积分"; points belong to an account, so logged-out users go to login first.
 */
public final class PointsActivityLauncher {

    public static void start(Activity activity) {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(activity);
            return;
        }
        activity.startActivity(new Intent(activity, UseHistoryActivity.class));
    }
}
