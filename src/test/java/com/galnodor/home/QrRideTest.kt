/*
 * Checks the QR ride scanner opened from home: a camera frame holding a ride's id attaches that
 * ride to the passenger, and an id typed by hand for a ride in another status reports it as
 * already started. The @Before step signs in, grants the camera, taps the home button and keeps
 * the scanner activity. Rides are created bare on the server, and results are read from the
 * dialogs that are showing.
 */
package com.galnodor.home

import android.Manifest
import android.app.AlertDialog
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ride.Rides
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.fotoapparat.Fotoapparat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** QR code ride: from home the scanner opens, the driver's QR code in a camera frame attaches the ride to the passenger. */
@RunWith(RobolectricTestRunner::class)
class QrRideTest {
    private lateinit var scanner: QrCodeRideActivity

    @Before
    fun scannerFromHome() {
        HomePassenger.signIn()
        // The camera permission is granted before the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val home = AppDriver.launch() as MainActivity
        home.findViewById<android.view.View>(R.id.qr_code_ride)!!.performClick()
        scanner = AppDriver.follow() as QrCodeRideActivity
    }

    @Test
    fun scannedCodeAttachesRide() {
        // A new ride with the accepted status and no passenger, whose objectId is encoded in the
        // frame.
        val ride = bareRide("stAccepted")
        // The frame is handed to the camera library as if it came from the preview; its boolean
        // result is asserted first.
        assertTrue(Fotoapparat.deliverFrame(qrFrame(ride)))
        assertTrue(AppDriver.waitUntil { shows(R.string.qr_scanner_start_a_race) })
        // The server row's cliente pointer must now point at the home passenger.
        assertEquals(HomePassenger.ID, Rides.get("Corrida", ride).getJSONObject("cliente").getString("objectId"))
    }

    @Test
    fun finishedRideShowsAlreadyStarted() {
        // A ride in a different status, for which the scanner reports the ride as already started.
        val ride = bareRide("EpPJexDAQe")
        // Uses the type-the-code path instead of the camera.
        scanner.findViewById<android.view.View>(R.id.typeCodeButton)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.editTextId)!!.setText(ride)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { shows(R.string.qr_scanner_race_started) })
    }

    /** A ride no passenger has yet, as the driver's app creates it for a passenger met in the street (no shared driver tied to it). */
    private fun bareRide(status: String) = Rides.http("POST", "http://127.0.0.1:1337/parse/classes/Corrida", JSONObject()
        .put("status", JSONObject().put("__type", "Pointer").put("className", "StatusCorrida").put("objectId", status))
        .put("origemGeoPoint", JSONObject().put("__type", "GeoPoint").put("latitude", -23.5505).put("longitude", -46.6333))
        .toString(), true).getString("objectId")

    /** A dialog with this message is on screen (home's own dialogs may show too). */
    private fun shows(message: Int) = ShadowAlertDialog.getShownDialogs()
        .any { it.isShowing && (it as? AlertDialog)?.let { d -> shadowOf(d).message?.toString() } == scanner.getString(message) }

    /** A preview frame as the back camera gives it: landscape NV21, the code in the middle. */
    private fun qrFrame(text: String): Frame {
        // A 640 by 480 landscape frame.
        val (w, h) = 640 to 480
        // Encodes the text as a 300 by 300 QR bit matrix.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        // NV21 layout: w*h luma bytes, then w*h/2 chroma bytes (307200 + 153600 = 460800); luma
        // 255 is white and chroma 128 is neutral.
        val nv21 = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        // Dark modules become black luma, offset 170 across and 90 down so the square sits
        // centred: (640-300)/2 and (480-300)/2.
        for (y in 0 until 300) for (x in 0 until 300) if (code[x, y]) nv21[(y + 90) * w + x + 170] = 0
        // 90 is passed as the frame's rotation.
        return Frame(Resolution(w, h), nv21, 90)
    }
}
