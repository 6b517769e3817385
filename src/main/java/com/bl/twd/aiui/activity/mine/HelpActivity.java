package com.bl.twd.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;

import com.bl.twd.web.ui.WebViewActivity;

/**
 * Titled web page for the agreements, the privacy policy and other links: the in-app browser.
 */
public class HelpActivity {

    public static void startWithTitle(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.TITLE, title);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        context.startActivity(intent);
    }
}
