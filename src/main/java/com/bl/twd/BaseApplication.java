/*
 * Stores itself as a static instance in onCreate so context-free helpers can reach the app
 * context, then sets the channel and starts toasts, dialogs and analytics. A lifecycle callback
 * keeps a list of live activities, adding each on create and removing it on destroy. exitApp walks
 * that list to finish every screen, while restartApp relaunches the process instead.
 */
package com.bl.twd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bl.twd.utils.Utils;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.kongzue.dialogx.DialogX;

import java.util.ArrayList;
import java.util.List;

/** The application: holds the app context for the context-free helpers. */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so the three static getters return null before then.
     */
    private static BaseApplication instance;
    private static String deviceId = "";
    /** Open activities, oldest first, so exitApp can close them all. */
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setDeviceId(String id) {
        // A null id is stored as an empty string, so deviceId is never null.
        deviceId = id == null ? "" : id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate so the helpers it calls can already use the static
        // getters.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        AppConfig.channel = Utils.getAppChannel();
        com.hjq.toast.ToastUtils.init(this);
        DialogX.init(this);
        Utils.UMInit(this);
    }

    /** Starts the app afresh in a new process, e.g. after its state was lost. */
    public void restartApp() {
        ProcessPhoenix.triggerRebirth(this);
    }

    /** Closes every open screen, which ends the app for the user. */
    public void exitApp() {
        // Runs from newest to oldest; walking down by index stays valid even if an entry is
        // removed during the loop.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
