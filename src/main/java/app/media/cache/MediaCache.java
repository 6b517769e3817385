package app.media.cache;

import com.bl.twd.utils.SPUtils;

/** Keeps the last media pick (as JSON) across launches. */
public class MediaCache {

    public static void save(String json) {
        SPUtils.put("media_cache", json);
    }
}
