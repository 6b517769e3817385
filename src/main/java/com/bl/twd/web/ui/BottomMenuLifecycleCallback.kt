package com.bl.twd.web.ui

import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

/**
 * The image-source menu of a page's file input: closing it without choosing camera or album
 * (取消, back, tap outside) answers the page's file chooser with nothing, so the input works again.
 */
class BottomMenuLifecycleCallback(private val activity: WebViewActivity) : DialogLifecycleCallback<BottomDialog>() {
    override fun onDismiss(dialog: BottomDialog) {
        super.onDismiss(dialog)
        if (activity.userDismissed) {
            activity.finishFileChooser(null)
        }
    }
}
