/*
 * Builds AlertDialogs for the AI comic screens. All three showConfirmDialog forms pass to confirm,
 * which shows nothing when the context is a finishing Activity and adds a negative button only
 * when a negative text is given. showListDialog closes on the first pick and reports its index.
 * showInputDialog stays open until onConfirm accepts the text.
 */
package com.bl.twd.aiui.aicomic.repository

import android.app.Activity
import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * AI漫剧页面共用的确认、列表和输入弹窗。
 * The three showConfirmDialog forms differ in parameter types, so named calls of each caller stay
 * unambiguous; trailing-lambda calls land on the first form.
 */
object DialogHelper {

    fun showConfirmDialog(
        activity: Activity,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String = "取消",
        cancelable: Boolean = true,
        onConfirm: () -> Unit
    ) {
        // This form passes no negative callback, so its negative button only closes the dialog.
        confirm(activity, title, message, confirmText, cancelText, cancelable, onConfirm, null)
    }

    fun showConfirmDialog(
        context: Context,
        title: String,
        content: String,
        posText: String,
        negText: String,
        posCallback: () -> Unit
    ) {
        // This form is always cancelable, and its negative button only closes the dialog.
        confirm(context, title, content, posText, negText, true, posCallback, null)
    }

    fun showConfirmDialog(
        activity: Activity,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        showNegative: Boolean = true,
        onPositiveClick: () -> Unit,
        onNegativeClick: (() -> Unit)? = null
    ) {
        // When showNegative is false, the text becomes null, so confirm leaves the negative button
        // out and onNegativeClick can never run.
        confirm(activity, title, message, positiveText, negativeText.takeIf { showNegative }, true, onPositiveClick, onNegativeClick)
    }

    fun showListDialog(
        activity: Activity,
        title: String,
        items: List<String>,
        selectedIndex: Int,
        onSelect: (which: Int) -> Unit
    ) {
        // selectedIndex is checked at first, and -1 leaves no item checked. There are no buttons,
        // so the dialog closes either by a pick or by a cancel, and a cancel calls nothing.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { dialog, which ->
                dialog.dismiss()
                // The dialog is already dismissed when onSelect runs.
                onSelect(which)
            }
            .show()
    }

    /**
     * onConfirm returns false to keep the dialog open (e.g. blank input).
     */
    fun showInputDialog(
        activity: Activity,
        title: String,
        hint: String,
        initText: String,
        onConfirm: (text: String) -> Boolean
    ) {
        val input = EditText(activity)
        input.hint = hint
        input.setText(initText)
        // Puts the cursor after the initial text.
        input.setSelection(input.text.length)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(input)
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", null)
            .show()
        // Set after show() so the click does not dismiss the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // When onConfirm returns false, the dialog stays up with the typed text, so the user
            // can correct it.
            if (onConfirm(input.text.toString())) dialog.dismiss()
        }
    }

    private fun confirm(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String?,
        cancelable: Boolean,
        onPositive: () -> Unit,
        onNegative: (() -> Unit)?
    ) {
        // For a finishing Activity, no dialog is built and neither callback will ever run.
        if (context is Activity && context.isFinishing) return
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> onPositive() }
        // A negative button without a callback still closes the dialog.
        if (negativeText != null) builder.setNegativeButton(negativeText) { _, _ -> onNegative?.invoke() }
        builder.show()
    }
}
