/*
 * Shows two buttons that launch an outside camera or gallery activity, waits for its result, and
 * decodes the returned image into a bitmap. It sends the bitmap back scaled and compressed. Both
 * requests go through open and meet again in onActivityResult, which tells them apart by request
 * code.
 */
package com.galnodor.ui.account.photo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import com.galnodor.R
import com.galnodor.databinding.CameraPreviewBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.ViewUtils
import java.io.ByteArrayOutputStream

/**
 * Takes the profile photo with the device camera app or picks it from the gallery, and returns it
 * to the caller as JPEG bytes in the "result" extra.
 */
class PhotoActivity : BaseActivity() {

    private lateinit var binding: CameraPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CameraPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The picture is taken by the camera app, so there is no preview or lens switch here.
        ViewUtils.hide(binding.viewFinder)
        ViewUtils.hide(binding.fabFlipCamera)
        ViewUtils.hide(binding.containerPbValidatingPhoto)
        binding.cameraCaptureBtn.setOnClickListener { open(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA) }
        binding.fabGallery.setOnClickListener {
            open(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
        }
    }

    /**
     * A device with no app for the intent throws ActivityNotFoundException, which becomes a toast
     * while this activity stays open.
     */
    private fun open(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            showToast(R.string.qr_scanner_camera_error)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data returns early and leaves the activity open so the user
        // can try again.
        if (resultCode != RESULT_OK || data == null) return
        ViewUtils.show(binding.containerPbValidatingPhoto)
        val bitmap: Bitmap? = when (requestCode) {
            // With no output location given, the camera app returns only a small bitmap under the
            // data extra. A missing or non-bitmap extra gives null.
            REQUEST_CAMERA -> data.extras?.get("data") as? Bitmap
            // decodeStream returns null for content it cannot decode, and every null case falls
            // through to the toast below.
            REQUEST_GALLERY -> data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
            else -> null
        }
        ViewUtils.hide(binding.containerPbValidatingPhoto)
        if (bitmap == null) {
            showToast(R.string.qr_scanner_camera_error)
            return
        }
        setResult(RESULT_OK, Intent().putExtra("result", toJpeg(bitmap)))
        finish()
    }

    /** Scales the longer side down to MAX_SIDE before compressing. */
    private fun toJpeg(source: Bitmap): ByteArray {
        // Example: a 2048x1536 image gives scale 0.5 and a 1024x768 copy. An 800x600 image gives
        // 1.28, so it is kept as is and never enlarged.
        val scale = MAX_SIDE.toFloat() / maxOf(source.width, source.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(source, (source.width * scale).toInt(), (source.height * scale).toInt(), true)
        } else source
        // JPEG quality is 90 on the 0 to 100 scale, and the bytes are collected in memory for the
        // result extra.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 2
        private const val MAX_SIDE = 1024
    }
}
