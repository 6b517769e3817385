/*
 * Fetches subtitle colour styles and the font list through NetworkRequest and stores the user's
 * font choice. Each request maps its reply with a TypeToken, then reports to the NetCallback:
 * styles arrive as the data list alone, fonts as the whole reply. A failure passes the message to
 * onError. Each font setter writes one SharedPreferences key and leaves the other two alone.
 */
package com.bl.twd.user;

import android.content.Context;

import com.bl.twd.net.NetworkRequest;
import com.bl.twd.net.callback.NetCallback;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.network.bean.SubTitlesStyle;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Subtitle colour styles and fonts from the server, and the chosen font (kept in SharedPreferences). */
public class SubtitleRepository {
    private static final SubtitleRepository INSTANCE = new SubtitleRepository();

    public static SubtitleRepository getInstance() {
        return INSTANCE;
    }

    public void requestSubtitleStyles(Context context, NetCallback<List<SubTitlesStyle>> callback) {
        NetworkRequest.request(context, "subtitleStyles", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The anonymous TypeToken subclass keeps BaseNetBean<List<SubTitlesStyle>>
                // available at run time; a plain class literal would lose the element type to
                // erasure.
                BaseNetBean<List<SubTitlesStyle>> bean = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<BaseNetBean<List<SubTitlesStyle>>>() {
                        }.getType());
                // The reply's code is not checked here; whatever the data field holds is passed
                // on.
                callback.onSuccess(bean.getData());
            }

            @Override
            public void onFailed(String msg) {
                callback.onError(msg);
            }
        });
    }

    /** The whole reply: the caller checks its code (200) itself. */
    public void requestFontList(Context context, NetCallback<BaseNetListBean<FontBean>> callback) {
        NetworkRequest.request(context, "fontList", "", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean<FontBean>>() {
                }.getType()));
            }

            @Override
            public void onFailed(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Name, URL and path are saved under separate keys, so changing the font takes all three calls
     * to keep them consistent.
     */
    public void setFontName(String name) {
        SPUtils.put("subtitle_font_name", name);
    }

    public void setFontUrl(String url) {
        SPUtils.put("subtitle_font_url", url);
    }

    public void setFontPath(String path) {
        SPUtils.put("subtitle_font_path", path);
    }
}
