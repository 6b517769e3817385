package com.bl.twd.web.ui

import java.io.File

/**
 * An album image for the page's file input: the compressed copy, or the original when compressing
 * gave nothing.
 */
fun handleSelectedImage(activity: WebViewActivity, tempPicFile: File?, original: File) {
    activity.finishFileChooser(tempPicFile ?: original)
}

/** A camera photo for the page's file input, handled like an album image. */
fun handleCameraImage(activity: WebViewActivity, tempPicFile: File?, original: File) {
    handleSelectedImage(activity, tempPicFile, original)
}
