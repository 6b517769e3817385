/*
 * Static helpers that build and show a dialog in one call. Both message forms go through
 * showConfirmDialog with a null cancel text, which gives a single-button notice that cannot be
 * cancelled. Only showConfirmDialog returns the dialog it shows, so a caller can close that dialog
 * later.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;

/** Shows the app's tip dialogs. */
public class TipDialog {

    /** A notice with one button. */
    public static void show(Activity activity, ConfirmDialog.ConfirmCallback callback, String msg) {
        showConfirmDialog(activity, "提示", msg, "确定", null, callback);
    }

    public static void show(Activity activity, String msg) {
        // With a null callback, the single button only closes the notice.
        showConfirmDialog(activity, "提示", msg, "确定", null, null);
    }

    /** "Agree to the terms?"; the listener runs on agreement. */
    public static void show(Activity activity, CommonDialog.OnDialogClickListener listener) {
        new CommonDialog(activity, listener).show();
    }

    public static ConfirmDialog showConfirmDialog(Activity activity, String title, String msg, String ok, String cancel,
                                                  ConfirmDialog.ConfirmCallback callback) {
        // The dialog is shown before it is returned, so the caller gets a dialog that is already
        // visible.
        ConfirmDialog dialog = new ConfirmDialog(activity, title, msg, ok, cancel, callback);
        dialog.show();
        return dialog;
    }

    public static void showPrivacyDialog(Activity activity, PrivacyAgreeDialog.OnConfirmListener listener) {
        new PrivacyAgreeDialog(activity, listener).show();
    }
}
