package com.bl.twd;

import android.app.Application;
import android.content.Context;

/** The application: holds the app context for the context-free helpers. */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static String deviceId = "";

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
        deviceId = id == null ? "" : id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
