package com.bl.twd.common.editor.ext

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** Smoothly scrolls so the item at position sits in the middle of the list. */
fun RecyclerView.centerItem(position: Int) {
    val scroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
            (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
    }
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
}

fun RecyclerView.scrollToItem(position: Int, smooth: Boolean) {
    if (smooth) centerItem(position) else scrollToPosition(position)
}
