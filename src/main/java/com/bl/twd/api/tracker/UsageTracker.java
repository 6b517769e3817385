package com.bl.twd.api.tracker;

import android.content.Context;
import android.widget.Toast;

import com.bl.twd.utils.Utils;

import java.util.Map;

/**
 * Reports a refused use of a feature: the message is shown and the user is sent where the refusal can be
 * lifted ("200300" not signed in → login, "200303…" free writing trial used up → VIP centre).
 */
public class UsageTracker {
    private static final UsageTracker INSTANCE = new UsageTracker();

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    /** properties are extra event fields for analytics, which records nothing in this app. */
    public void track(Context context, String code, String message, Map<String, Object> properties) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (code.startsWith("200300")) {
            Utils.goLogin(context);
        } else if (code.startsWith("200303")) {
            Utils.goVipCenter(context, 0);
        }
    }

    public void trackEvent(Context context, String code, String message, Map<String, Object> properties) {
        track(context, code, message, properties);
    }
}
