package com.mivodor.android.dilangolibrary.captureimages

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Writes a scaled-down JPEG copy of an image that fits inside the given bounds, keeping its aspect
 * ratio (an image already inside them keeps its size).
 */
class ImageCompresser(private val context: Context?) {

    /**
     * Returns the copy's path, or null when the image can't be read.
     */
    fun compressImage(path: String, maxWidth: Float, maxHeight: Float): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val scale = minOf(1f, maxWidth / bounds.outWidth, maxHeight / bounds.outHeight)
        val width = Math.max(1, Math.round(bounds.outWidth * scale))
        val height = Math.max(1, Math.round(bounds.outHeight * scale))
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) sampleSize *= 2

        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return null
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val out = File.createTempFile("IMG_", ".jpg", context?.cacheDir)
        out.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out.absolutePath
    }
}
