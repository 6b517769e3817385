/*
 * Glide bitmap transformation that rounds each corner by its own radius through
 * TransformationUtils.roundedCorners. One key string built from the four radii drives the disk
 * cache key, equals and hashCode, so instances with equal radii share cached results.
 */
package com.bl.twd.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds each corner of a Glide image by its own radius (px). */
class GranularRoundedCornersTransformation(
    private val topLeft: Float,
    private val topRight: Float,
    private val bottomRight: Float,
    private val bottomLeft: Float
) : BitmapTransformation() {

    /**
     * For radii 8, 8, 0, 0 the key is GranularRoundedCornersTransformation(8.0,8.0,0.0,0.0).
     */
    private val key = "GranularRoundedCornersTransformation($topLeft,$topRight,$bottomRight,$bottomLeft)"

    /**
     * outWidth and outHeight are ignored; the radii apply to the bitmap as given.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, topLeft, topRight, bottomRight, bottomLeft)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray())
    }

    // Glide caches by transformation, so equal radii must compare equal.
    override fun equals(other: Any?) = other is GranularRoundedCornersTransformation && other.key == key

    override fun hashCode() = key.hashCode()
}
