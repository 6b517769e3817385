package com.bl.twd;

/** App-wide settings and flags. */
public class AppConfig {
    /** The one server setting: every request goes to this address (the stand-in server on this machine). */
    public static String serverUrl = "http://127.0.0.1:8866";
    public static final String APP_TRACKER = "appTracker";
    /** Distribution channel ("xiaomi2", "huawei", ...); empty when the build names none. */
    public static String channel = "";
    public static boolean isBanned = false;
}
