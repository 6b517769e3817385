package com.bl.twd.user;

import android.app.Activity;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Version gate: the server says whether this build may still be used. The verdict is kept, so isValid()
 * answers at once with the last one (valid until the server says otherwise).
 */
public class VersionChecker {
    private static final String KEY_VALID = "version_valid";
    private final Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isValid() {
        return (boolean) SPUtils.get(KEY_VALID, true);
    }

    /** trigger: 1 is the automatic check on resume. */
    public void check(int trigger) {
        JsonObject body = new JsonObject();
        body.addProperty("version", Utils.getVersionCode());
        NetworkRequest.request(activity, "versionCheck", body.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject data = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data");
                SPUtils.put(KEY_VALID, data.get("valid").getAsBoolean());
            }
        });
    }
}
