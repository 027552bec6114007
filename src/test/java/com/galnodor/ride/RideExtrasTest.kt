/*
 * Tests the ride's side features, each reached from the screen that opens it: the driver profile
 * from the driver card, the safety sheet with sharing and an emergency call, payment opened by a
 * push message, and the help form opened from ride details. Started activities are observed
 * through the shadow application's queue of started intents, using startedIntent or
 * AppDriver.follow. The setup resets the LocalBroadcastManager singleton before signing in, so
 * each test's ride screen is the only one that receives broadcasts.
 */
package com.galnodor.ride

import android.Manifest
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.services.NotificationService
import com.galnodor.ui.driverdetails.DriverDetailsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.ride.rating.RatingActivity
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.ui.ridehelp.RideHelpActivity
import com.galnodor.ui.ridehelp.web.RideHelpWebActivity
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Driver details, safety tools, PIX payment and ride help, each from the screen the app opens it from. */
@RunWith(RobolectricTestRunner::class)
class RideExtrasTest {
    /**
     * Read again on each use, so it always refers to the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        // Ride screens left by earlier tests stay registered on the process-wide LocalBroadcastManager and would also open PIX.
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // CALL_PHONE is added to the default permissions for the emergency call.
        Rides.signedIn(Manifest.permission.CALL_PHONE)
    }

    private fun texts(screen: android.app.Activity) = AppDriver.visibleTexts(screen.window.decorView)

    /**
     * nextStartedActivity removes the intent it returns, so the last non-null one is kept across
     * polls; only the most recent started intent is tested, and earlier ones that did not match
     * are dropped.
     */
    private fun startedIntent(match: (Intent) -> Boolean): Boolean {
        var next: Intent? = null
        return AppDriver.waitUntil { next = shadowOf(app).nextStartedActivity ?: next; next?.let(match) == true }
    }

    @Test
    fun driverCardOpensProfileWithVerifiedDocuments() {
        val screen = Rides.open(Rides.create(RideStatus.statusAccepted))
        // The driver's name appears only once the ride has loaded, so the card is clicked after
        // that.
        assertTrue(AppDriver.waitUntil { screen.findViewById<TextView>(R.id.nomeTaxistaT)!!.text.toString() == "Joao" })
        screen.findViewById<View>(R.id.cardView)!!.performClick()
        val details = AppDriver.follow() as DriverDetailsActivity
        val shown = texts(details)
        // The texts are passed as the failure message, so a mismatch lists what was shown.
        assertTrue(shown.toString(), shown.containsAll(listOf("Joao", "4.90", "312", "3 verified documents")))
    }

    @Test
    fun safetySheetSharesTheLiveLinkAndCallsThePolice() {
        val screen = Rides.open(Rides.create(RideStatus.statusAccepted))
        val top = screen.findViewById<View>(R.id.cutter2)!!
        top.performClick()
        var sheet: Dialog? = null
        // The safety sheet is recognised by containing the callPolice view.
        assertTrue(AppDriver.waitUntil { sheet = ShadowDialog.getLatestDialog(); sheet?.isShowing == true && sheet?.findViewById<View>(R.id.callPolice) != null })
        sheet!!.findViewById<View>(R.id.shareRoute)!!.performClick()
        var share: Dialog? = null
        // Any showing dialog other than the sheet counts as the share dialog.
        assertTrue(AppDriver.waitUntil { share = ShadowDialog.getLatestDialog().takeIf { it !== sheet }; share?.isShowing == true })
        share!!.findViewById<View>(R.id.btnShare)!!.performClick()
        // The share is a chooser wrapping ACTION_SEND whose text holds the live link; the ext123
        // in it is the externalId that Rides.create stores in otherInfos.
        assertTrue(startedIntent {
            val send = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            it.action == Intent.ACTION_CHOOSER && send?.action == Intent.ACTION_SEND &&
                send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://rides.example/live/ext123")
        })
        top.performClick()
        assertTrue(AppDriver.waitUntil { sheet = ShadowDialog.getLatestDialog(); sheet?.isShowing == true && sheet?.findViewById<View>(R.id.callPolice) != null })
        sheet!!.findViewById<View>(R.id.callPolice)!!.performClick()
        // The dial intent must use the tel scheme and end in the number the test expects.
        assertTrue(startedIntent { it.data?.scheme == "tel" && it.data!!.schemeSpecificPart.endsWith("190") })
    }

    @Test
    fun pixPushLeadsToPaymentWithCopyableKeyThenRating() {
        // The ride is given a different payment method pointer from the default in Rides.create.
        val rideId = Rides.create(RideStatus.statusAccepted, payment = "f42a780b3c")
        Rides.open(rideId)
        // The payload is a JSON string under the key data, carrying the action, the ride id and
        // the total.
        val push = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("data" to """{"action":"paymentPix","idCorrida":"$rideId","total":"23.5"}""")).build()
        // The service is built and called directly with the message, in place of a delivery from
        // Firebase.
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(push)
        val pix = AppDriver.follow() as PixActivity
        val key = pix.findViewById<TextView>(R.id.input_pix_key)!!
        assertTrue(AppDriver.waitUntil { key.isShown && key.text.toString() == "joao@galnodor.invalid" })
        // Only the 23 is checked, so the test does not depend on how the price is formatted.
        assertTrue(pix.findViewById<TextView>(R.id.ride_price_text)!!.text.toString().contains("23"))
        pix.findViewById<View>(R.id.copy_button)!!.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("joao@galnodor.invalid", clip.getItemAt(0).text.toString())
        // Confirming the payment opens the rating screen for the same ride.
        pix.findViewById<View>(R.id.payment_ok)!!.performClick()
        val rating = AppDriver.follow() as RatingActivity
        assertEquals(rideId, rating.intent.getStringExtra("idCorrida"))
        // The screen's own loading ends here, not in the next test.
        val tags = rating.findViewById<RecyclerView>(R.id.achievements_list)!!
        assertTrue(AppDriver.waitUntil { tags.childCount > 0 })
    }

    @Test
    fun helpTopicOpensTheFormWithTheRideThenGoesHome() {
        val rideId = Rides.create(RideStatus.FINISHED)
        AppDriver.launch()
        val details = AppDriver.start(Intent(app, RideDetailsActivity::class.java).putExtra("rideId", rideId))
        val help = details.findViewById<View>(R.id.helpButton)!!
        // The button shows before the ride is loaded; a tap then finds no ride yet.
        assertTrue(AppDriver.waitUntil { help.isShown && texts(details).any { it.contains(rideId) } })
        help.performClick()
        val topics = AppDriver.follow() as RideHelpActivity
        val list = topics.findViewById<RecyclerView>(R.id.questionsList)!!
        assertTrue(AppDriver.waitUntil { list.isShown && list.childCount > 0 })
        list.getChildAt(0).performClick()
        val form = AppDriver.follow() as RideHelpWebActivity
        val web = shadowOf(form.findViewById<WebView>(R.id.webView))
        // The expected email is the passenger's address in Base64 with no padding and no line
        // breaks, as it must appear in the URL.
        val email = android.util.Base64.encodeToString("passageiro@galnodor.invalid".toByteArray(), android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("/public/web/help-form.html?&rideId=$rideId&") && web.lastLoadedUrl.contains("email=$email"))
        (web.getJavascriptInterface("Android") as RideHelpWebActivity.WebAppInterface).finish()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
    }
}
