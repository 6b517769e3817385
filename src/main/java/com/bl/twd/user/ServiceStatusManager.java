/*
 * Holds the app's remote switches, upload limit, channel list and contact details in one object
 * mapped from the server's data object. getInstance() builds it on first use from the cached JSON,
 * or from the field initial values, and starts one fetch. A successful fetch caches the reply and
 * replaces the held instance, so later getInstance() calls see the new values while references
 * taken earlier keep the old ones.
 */
package com.bl.twd.user;

import com.bl.twd.BaseApplication;
import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote switches and contact data. Answers at once from the last reply kept in SharedPreferences (or the
 * defaults below) and fetches a fresh copy once per process.
 */
public class ServiceStatusManager {
    private static final String KEY = "service_status";
    private static ServiceStatusManager instance;

    private boolean serviceEnabled;
    private boolean chatTweetDisabled;
    /**
     * When no reply is cached, this switch and the ban check start on and the coupon switch starts
     * off.
     */
    private boolean enabled = true;
    private boolean banCheckEnabled = true;
    private boolean couponDisabled;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes until the server sends another limit.
     */
    private long maxFileSize = 10L * 1024 * 1024;
    private List<String> channels = new ArrayList<>();
    private String pcLink = "";
    private String equityPicUrl = "";
    private String phone = "";
    private String email = "";

    private ServiceStatusManager() {
    }

    public static synchronized ServiceStatusManager getInstance() {
        if (instance == null) {
            String cached = (String) SPUtils.get(KEY, "");
            instance = StringUtil.isEmpty(cached) ? new ServiceStatusManager() : GsonUtils.jsonToBean(cached, ServiceStatusManager.class);
            // instance is already non-null when this runs, so the branch and the fetch happen only
            // on the first call.
            refresh();
        }
        return instance;
    }

    private static void refresh() {
        NetworkRequest.request(BaseApplication.getAppContext(), "serviceStatus", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the reply's data object is cached and mapped, so the stored JSON has the
                // same shape that getInstance() reads back.
                String status = JsonParser.parseString(result).getAsJsonObject().get("data").toString();
                SPUtils.put(KEY, status);
                // Takes the same class lock as the static synchronized getInstance(), so the swap
                // cannot interleave with the first build.
                synchronized (ServiceStatusManager.class) {
                    instance = GsonUtils.jsonToBean(status, ServiceStatusManager.class);
                }
            }
        });
    }

    /** Online customer service (Qiyu) instead of the in-app contact screen. */
    public boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public boolean isChatTweetDisabled() {
        return chatTweetDisabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This method and isCouponDisabled() are package-private; other code reaches them through
     * BanManager.isBanCheckEnabled() and LoginManager.isCouponDisabled().
     */
    boolean isBanCheckEnabled() {
        return banCheckEnabled;
    }

    boolean isCouponDisabled() {
        return couponDisabled;
    }

    /** Largest upload in bytes. */
    public long getMaxFileSize() {
        return maxFileSize;
    }

    public List<String> getChannels() {
        // Returns the held list itself, not a copy.
        return channels;
    }

    public String getPcLink() {
        return pcLink;
    }

    public String getEquityPicUrl() {
        return equityPicUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
