/*
 * Turns camera frames or typed text into a ride id, checks it with the Parse cloud function
 * validateQrCode and reports the outcome to its RideQrView. decodeFrame reads a frame with ZXing
 * and, on a hit, pauses scanning before validating; submitRideCode validates typed text; both end
 * in validateQrCode, which runs the call in a coroutine started by launch.
 */
package com.galnodor.ui.qrcoderide

import android.util.Log
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.galnodor.core.ParseClient
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException
import io.fotoapparat.preview.Frame
import kotlinx.coroutines.launch
import base.BasePresenter

class RidePresenter(private val view: RideQrView) : BasePresenter() {
    /** The QR code reader instance used to decode the frames from the device camera */
    private val qrCodeReader = QRCodeReader()

    companion object {
        const val TAG = "QrCodeRidePresenter"
    }

    fun decodeFrame(frame: Frame) {
        val width = frame.size.width
        val height = frame.size.height

        // Uses the frame's first width*height bytes as luminance over the full frame; a 640x480
        // frame reads 307200 bytes, unmirrored.
        val yuvPlanarSource = PlanarYUVLuminanceSource(frame.image,
            width,
            height,
            0,
            0,
            width,
            height,
            false)

        val binaryBitmap = BinaryBitmap(HybridBinarizer(yuvPlanarSource))

        // A frame with no readable code throws, and the catch drops it silently so the next frame
        // is tried.
        try {
            val rawResult = qrCodeReader.decode(binaryBitmap)
            view.showClosed()
            val rideId = rawResult.text
            validateQrCode(rideId)
        } catch (ignore: Exception) {
            // Ignore exception when we fail to read the qr code
        }
    }

    fun submitRideCode(rideId: String) {
        // Empty text skips the network call and reports error code 0.
        if (rideId.isEmpty()) {
            view.showStartRaceError(0)
            return
        }

        validateQrCode(rideId)
    }

    private fun validateQrCode(rideId: String) {
        Log.d(TAG, "validateQrCode: rideId-> $rideId")

        launch {
            val client = ParseClient.profile //checking client
            val clientId = client?.objectId

            if (clientId == null) {
                Log.d(TAG, "error validateQrCode: no client")
                view.showStartRaceError(0)
                return@launch
            }
            val params = hashMapOf("clientId" to clientId, "rideId" to rideId)
            try {
                //do ParseCloud here
                ParseCloud.callFunction<Any>("validateQrCode", params)

                ViewUtils.runOnMain { view.showScanner() }
            } catch (parseException: ParseException) {
                Log.d(TAG, "error validateQrCode: code: ${parseException.code} message: ${parseException.message}")
                // The ParseException code decides which message the view shows; other exception
                // types are not caught here.
                ViewUtils.runOnMain { view.showStartRaceError(parseException.code) }
            }
        }

    }

}
