/*
 * Keeps one account object in memory and as JSON in SharedPreferences. getInstance() restores it
 * on first use, and update() copies the server's user record into the fields and saves. save()
 * recomputes isLogin from accessToken before writing, so the stored flag and the token agree.
 * clearUserInfo() puts a blank account in place and saves it.
 */
package com.bl.twd.user;

import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account, kept in SharedPreferences. Screens edit the public fields and call save(); a logout
 * blanks accessToken (the session), which is what isLogin() reads.
 */
public class UserManager {
    private static final String KEY_USER = "user_info";
    /**
     * save() writes userId under this separate key, and getInstance() reads it back into both
     * static ids.
     */
    private static final String KEY_USER_ID = "user_info_id";
    private static UserManager instance;

    /** Static because some screens read the id without the instance; uid is the same id. */
    public static String userId = "";
    public static String uid = "";

    public String userName = "";
    public String nickName = "";
    public String nickname = "";
    public String account = "";
    public String accessToken = "";
    public String phone = "";
    public String wxName = "";
    public String avatarUrl = "";
    public String avatar = "";
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionId = "";
    public String refreshToken = "";
    public String expireTime = "";
    public String email = "";
    public String signature = "";
    public String lastLoginToken = "";
    public String lastLoginUid = "";
    public String remark = "";
    public String sid = "";
    public String deviceId = "";
    public int loginType;
    public int status;
    public List<String> tags = new ArrayList<>();
    /** Mirrors isLogin(), refreshed by save(). */
    public boolean isLogin;
    private int coins;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            String json = (String) SPUtils.get(KEY_USER, "");
            instance = StringUtil.isEmpty(json) ? new UserManager() : GsonUtils.jsonToBean(json, UserManager.class);
            // Both static ids come from the separate key; if nothing is stored, they become "".
            userId = uid = (String) SPUtils.get(KEY_USER_ID, "");
        }
        return instance;
    }

    /** Loads the stored account so the static ids are set. */
    public static void ensureLoaded() {
        getInstance();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isVip() {
        // A VIP state left in CommonSetting counts only while the account is signed in, so this
        // returns false after clearUserInfo().
        return isLogin() && CommonSetting.instance().isVip();
    }

    public int getCoins() {
        return coins;
    }

    public void save() {
        // An accessToken of "" makes the saved account read as signed out.
        isLogin = StringUtil.isNotEmpty(accessToken);
        SPUtils.put(KEY_USER, GsonUtils.beanToJson(this));
        SPUtils.put(KEY_USER_ID, userId);
    }

    public void clearUserInfo() {
        userId = uid = "";
        // Callers that kept the old instance still see its fields; from now on getInstance()
        // returns the blank one.
        instance = new UserManager();
        instance.save();
    }

    /** Takes the account from a reply whose data is the server's user record, VIP state included. */
    public void update(String response) {
        JsonObject user = JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
        userId = uid = text(user, "userid");
        // The session token comes from sid. For example, data {"userid":"42","sid":"abc"} gives
        // userId = uid = "42" and accessToken = sid = "abc", and save() then sets isLogin to true.
        sid = accessToken = text(user, "sid");
        nickname = nickName = text(user, "nickname");
        userName = text(user, "username");
        account = text(user, "account");
        avatar = avatarUrl = text(user, "avatar");
        phone = text(user, "phone");
        wxName = text(user, "wxname");
        authType = text(user, "authtype");
        authName = text(user, "authname");
        authPassword = text(user, "authpassword");
        authUnionId = text(user, "authunionid");
        coins = user.get("coins").getAsInt();
        status = Integer.parseInt(text(user, "status"));
        // VIP status and end time go to CommonSetting, which isVip() reads, rather than to fields
        // of this class.
        CommonSetting.instance().setVipStatus(text(user, "vipstatus"));
        CommonSetting.instance().setVipEndTime(text(user, "vipendtime"));
        save();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key and a JSON null both become "", so fields filled through this helper never
        // hold null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
