// Stand-in for AgentWeb's WebViewClient: the framework client plus AgentWeb's error page and its
// handling of links to other apps.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    View errorView;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    boolean interceptUnknownUrl;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (errorView != null && request.isForMainFrame()) errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || openOtherPageWays == null) return false;
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
        // A scheme no installed app handles is dropped when interception is on.
        if (intent.resolveActivity(context.getPackageManager()) == null) return interceptUnknownUrl;
        new AlertDialog.Builder(context).setMessage("是否打开其他应用？")
                .setPositiveButton("打开", (d, w) -> context.startActivity(intent))
                .setNegativeButton("取消", null).show();
        return true;
    }
}
