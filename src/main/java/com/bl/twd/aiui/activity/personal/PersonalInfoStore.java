/*
 * Keeps lists of PersonalInfo in Hawk storage, one list per string key, behind a lazily created
 * single instance. Each save or load first makes sure Hawk is built, using the application context
 * captured when the instance was constructed. The first group of constants are display labels and
 * the second group are storage keys.
 */
package com.bl.twd.aiui.activity.personal;

import android.content.Context;

import com.bl.twd.BaseApplication;
import com.bl.twd.network.bean.PersonalInfo;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoStore {

    public static String phoneLoginKey = "手机号登录";
    public static String thirdPartyLoginKey = "三方登录";
    public static String hardwareModelKey = "硬件型号(Model)";
    public static String androidIdKey = "AndroidID";
    public static String oaidKey = "OAID";
    public static String serialNumberKey = "SN";
    public static String osVersionKey = "操作系统版本";
    public static String resolutionKey = "分辨率";
    public static String appInstallInfoKey = "App安装信息";
    public static String operatorKey = "运营商";
    public static String systemLogTitleKey = "系统日志";
    public static String clipboardTitleKey = "剪切板";
    public static String loginIpKey = "登录IP信息";


    public static String userThirdKey = "userinfo_third";
    public static String userPhoneKey = "userinfo_phone";
    public static String modelKey = "model";
    public static String androidIdCacheKey = "AndroidID";
    public static String oaidCacheKey = "OAID";
    public static String serialNumberCacheKey = "SN";
    public static String systemVersionKey = "system_version";
    public static String screenDisplayKey = "screen_display";
    public static String packageInfoKey = "package_info";
    public static String wifiStatusKey = "wifi_status";
    public static String ipInfoKey = "ip_info";
    public static String systemLogKey = "system_log";
    public static String clipboardKey = "clipboard";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PersonalInfoStore instance;

    /**
     * Static, so every instance and initHawk share the context set by the most recent constructor
     * call.
     */
    private static Context appContext;

    public PersonalInfoStore() {
        appContext = BaseApplication.getContext();
    }

    public static PersonalInfoStore getInstance() {
        if (instance == null) {
            synchronized (PersonalInfoStore.class) {
                // A thread that waited on the lock finds the instance already made and does not
                // build a second one.
                if (instance == null) {
                    instance = new PersonalInfoStore();
                }
            }
        }

        return instance;
    }

    public void saveList(String key, List<PersonalInfo> list) {
        initHawk();
        // Replaces any list already stored under the same key.
        Hawk.put(key, list);
    }

    public void initHawk() {
        // Hawk is built once; later calls see isBuilt and skip this step, so every method can call
        // initHawk freely.
        if (!Hawk.isBuilt()) {
            Hawk.init(appContext).build();
        }
    }

    public List<PersonalInfo> loadList(String key) {
        initHawk();
        // A missing key yields a fresh empty list that is not saved, so reading never creates an
        // entry.
        if (Hawk.contains(key)) {
            return Hawk.get(key);
        }
        return new ArrayList<>();
    }
}
