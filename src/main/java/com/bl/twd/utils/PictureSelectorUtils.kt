package com.bl.twd.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/** Takes a photo with the system camera; the result arrives in onActivityResult as request 10001. */
object PictureSelectorUtils {
    const val REQUEST_CAMERA = 10001

    private var photoFile: File? = null

    fun openCamera(activity: Activity) {
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    /** The photo the camera wrote for the last openCamera, or null when it wrote none. */
    fun getCameraPhoto(activity: Activity, data: Intent?): File? = photoFile?.takeIf { it.length() > 0 }
}
