package com.bl.twd.user;

import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;

/** Bans recorded on this device, per user id; the mine tab clears one when the server says the user is free. */
public class BanManager {
    private static final BanManager INSTANCE = new BanManager();

    public static BanManager getInstance() {
        return INSTANCE;
    }

    public boolean isBanCheckEnabled() {
        return ServiceStatusManager.getInstance().isBanCheckEnabled();
    }

    /** null when no ban is recorded for the user. */
    public BanInfo getBanInfo(String userId) {
        String json = (String) SPUtils.get(key(userId), "");
        return StringUtil.isEmpty(json) ? null : GsonUtils.jsonToBean(json, BanInfo.class);
    }

    public void removeBan(String userId) {
        SPUtils.remove(key(userId));
    }

    private static String key(String userId) {
        return "ban_" + userId;
    }
}
