package com.bl.twd.web.setting

import android.app.Activity
import android.webkit.JavascriptInterface
import com.hjq.toast.ToastUtils

/**
 * The "Android" object of in-app pages: close the page, show a toast.
 */
class WebAppInterface(private val activity: Activity) {

    @JavascriptInterface
    fun close() {
        activity.runOnUiThread { activity.finish() }
    }

    @JavascriptInterface
    fun showToast(message: String?) {
        if (!message.isNullOrBlank()) activity.runOnUiThread { ToastUtils.show(message) }
    }
}
