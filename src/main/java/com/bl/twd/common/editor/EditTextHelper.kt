package com.bl.twd.common.editor

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.EditText

/** Lets a multi-line EditText inside a scrolling page scroll its own text instead of the page. */
object EditTextHelper {

    @SuppressLint("ClickableViewAccessibility")
    fun attach(editText: EditText) {
        editText.setOnTouchListener { v, event ->
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                val release = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
                v.parent.requestDisallowInterceptTouchEvent(!release)
            }
            false
        }
    }
}
