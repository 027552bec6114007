/*
 * Stores a bitmap in the shared image collection in two steps: a MediaStore row is created first,
 * then JPEG bytes are streamed into the Uri that row returns.
 */
package com.galnodor.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

object ImageUtils {

    /** Saves the bitmap as a JPEG in the shared pictures collection; throws when it cannot be stored. */
    fun saveBitmapToGallery(resolver: ContentResolver, bitmap: Bitmap): Uri {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // A null insert result is turned into an exception, so callers never receive a null Uri.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("MediaStore insert failed")
        // Quality 100 keeps the most detail; use closes the stream even when compress throws.
        resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return uri
    }
}
