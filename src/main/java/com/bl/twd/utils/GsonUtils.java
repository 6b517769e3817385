/*
 * Wraps one Gson built at class load; buildGson and both converters share it, so its default
 * settings apply everywhere.
 */
package com.bl.twd.utils;

import com.google.gson.Gson;

/** One shared Gson for request bodies and responses. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson buildGson() {
        return GSON;
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
