package com.bl.twd.utils;

import org.json.JSONObject;

/** Analytics stand-in: user properties are accepted and recorded nowhere. */
public class GravityEngineHelper {
    private static final GravityEngineHelper INSTANCE = new GravityEngineHelper();

    public static GravityEngineHelper getInstance() {
        return INSTANCE;
    }

    public void user_set(JSONObject properties) {
    }
}
