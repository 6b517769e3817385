/*
 * Shows a centred dialog with a transparent background and the image loaded by Glide, using
 * placeholderRes both while loading and on error; a tap outside closes it.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bl.twd.R
import com.bumptech.glide.Glide

/**
 * Large preview of a library or asset image (name + picture), 82% of the screen wide like the
 * library page's own preview.
 */
fun showLibraryPreviewDialog(context: Context, title: String, imageUrl: String, placeholderRes: Int) {
    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ai_comic_library_preview, null)
    val ivPreview = dialogView.findViewById<ImageView>(R.id.iv_preview)
    dialogView.findViewById<TextView>(R.id.tv_preview_name).text = title
    Glide.with(context).load(imageUrl).placeholder(placeholderRes).error(placeholderRes).into(ivPreview)
    val dialog = AlertDialog.Builder(context).setView(dialogView).create()
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
    // setLayout comes after show, once the window is laid out, so the width holds. A 1080 px wide
    // screen gives 1080 × 0.82 = 885.6, truncated to 885 px.
    dialog.window?.setLayout((context.resources.displayMetrics.widthPixels * 0.82f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.window?.setGravity(Gravity.CENTER)
}
