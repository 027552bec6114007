/*
 * Tests requesting a ride from ConfirmActivity, with RequestRideTest signing a passenger in before
 * each test. indebtedPassenger makes a passenger owing 12.50 on its Wallet through the server, and
 * two tests follow how the screen shows or settles that debt. Others cover a refused coupon,
 * accelerating the search and the delivery form. Results are checked on the screen, in the session
 * manager and on the server through Rides, with AppDriver.waitUntil polling for asynchronous
 * outcomes.
 */
package com.galnodor.request

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.account.ProfileTest
import com.galnodor.ride.Rides
import com.galnodor.ui.deliveries.DeliveriesActivity
import com.galnodor.ui.riderequest.ConfirmActivity
import androidx.viewpager2.widget.ViewPager2
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Ride request extras: the server's refusal of the saved ride, paying the debt off, speeding up the search, the delivery form. */
@RunWith(RobolectricTestRunner::class)
class RequestExtrasTest {

    @Before
    fun signedIn() = RequestRideTest.signedInAtSe()

    private fun tapRequest(screen: ConfirmActivity) {
        val button = screen.findViewById<View>(R.id.requestContainer)!!
        button.performClick()
        button.performClick()
    }

    /** A new passenger owing 12.50, signed in; returns its Cliente and Wallet ids. */
    private fun indebtedPassenger(name: String): Pair<String, String> {
        val phone = ProfileTest.newPassenger(name)
        val clientId = ProfileTest.client(phone).getString("objectId")
        val wallet = ProfileTest.client(phone).getJSONObject("wallet").getString("objectId")
        // A balance of -12.5 is the debt, set directly on the Wallet the new Cliente points to.
        Rides.http("PUT", "http://127.0.0.1:1337/parse/classes/Wallet/$wallet", JSONObject().put("balance", -12.5).toString(), true)
        // Signing in again leaves the session with the indebted passenger instead of the one
        // signed in before the test.
        ParseUser.logOut()
        ParseUser.logIn(phone, ProfileTest.PASSWORD)
        return clientId to wallet
    }

    @Test
    fun pendingDebtRefusalShowsTheAmountDue() {
        indebtedPassenger("Rita Lopes")
        val screen = RequestRideTest.open()
        tapRequest(screen)
        val total = screen.findViewById<TextView>(R.id.totalPriceText)!!
        // The refusal swaps the request for the debt view: the total's text ends in 12.50, the
        // amount owed, and the add-card layout shows.
        assertTrue(AppDriver.waitUntil { total.text.toString().endsWith("12.50") && screen.findViewById<View>(R.id.addCardLayout)!!.isShown })
    }

    @Test
    fun couponRefusedAtTheEstimateIsDroppedAndPricedWithout() {
        val session = (RuntimeEnvironment.getApplication() as MobAppsApplication).sessionManager
        // Chosen after the start, which forgets the last one (SplashPresenter).
        val screen = RequestRideTest.open { session.setCouponSelected("promoGone1") }
        // The server refuses the coupon at the estimate. The dialog's title is the invalid-promo
        // text, and the session no longer holds any coupon.
        assertTrue(AppDriver.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).title } == screen.getString(R.string.invalid_promo) })
        assertEquals(null, session.couponSelected)
    }

    @Test
    fun payingTheDebtChargesTheStoredCardThenRequests() {
        val (clientId, wallet) = indebtedPassenger("Caio Prado")
        val screen = RequestRideTest.open()
        val session = (screen.application as MobAppsApplication).sessionManager
        // The stored card id is what the debt payment charges; at first the server has no such
        // card for this passenger.
        session.creditCard = "card_debt01"
        tapRequest(screen)
        assertTrue(AppDriver.waitUntil { screen.findViewById<View>(R.id.methodLayout)!!.isShown })
        // Not a card of this passenger on the server: refused with 667 and its message.
        screen.findViewById<View>(R.id.back_button)!!.performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Cartao nao encontrado") == true })
        // Once the card is in the Cliente's cards, the same back button retries. The payment goes
        // through: the request is saved and the Wallet balance returns to 0.
        Rides.http("PUT", "http://127.0.0.1:1337/parse/classes/Cliente/$clientId", JSONObject().put("cards", JSONArray()
            .put(JSONObject().put("id", "card_debt01").put("fourFirstDigits", "4111").put("fourLastDigits", "1111"))).toString(), true)
        screen.findViewById<View>(R.id.back_button)!!.performClick()
        assertTrue(AppDriver.waitUntil { session.isSettingFlag() })
        assertEquals(0.0, Rides.get("Wallet", wallet).getDouble("balance"), 0.001)
        // Stopping the search and confirming ends the ride this test requested.
        screen.findViewById<View>(R.id.stopButtonLayout)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun acceleratingTheSearchSavesTheRaisedPrice() {
        val screen = RequestRideTest.open()
        tapRequest(screen)
        val app = screen.application as MobAppsApplication
        val chronometer = screen.findViewById<Chronometer>(R.id.chronometer)!!
        // The search panel (and its chronometer's listener) shows once the ride is saved.
        assertTrue(AppDriver.waitUntil { app.sessionManager.isSettingFlag() && chronometer.onChronometerTickListener != null })
        val rideId = app.sessionManager.lastRideId
        // The estimate as saved before acceleration, the base of the expected raised price.
        val price = Rides.get("Corrida", rideId).getString("preco_estimado").toDouble()
        // Robolectric's Chronometer does not tick by itself: 21 s later, one tick as the framework would send.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
        chronometer.onChronometerTickListener.onChronometerTick(chronometer)
        val accelerate = screen.findViewById<View>(R.id.accelerateLayout)!!
        assertTrue(AppDriver.waitUntil { accelerate.isShown })
        accelerate.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnPositive)!!.performClick()
        // The raised price is 10% over the estimate, rounded to cents. For example, 13.37 × 1.1 ×
        // 100 = 1470.7, which rounds to 1471 and gives 14.71. The server's value must equal it
        // exactly as a double.
        val raised = Math.round(price * 1.1 * 100) / 100.0
        assertTrue(AppDriver.waitUntil { Rides.get("Corrida", rideId).getString("preco_estimado").toDouble() == raised })
        // The original estimate is kept on the ride under paymentVariation.accelerateSearch.
        assertEquals(price, Rides.get("Corrida", rideId).getJSONObject("paymentVariation")
            .getJSONObject("accelerateSearch").getDouble("originalPrice"), 0.001)
    }

    @Test
    fun deliveryFormGoesWithTheRequestAndMissingFieldsShowTheError() {
        val screen = RequestRideTest.open()
        // Page 1 of the service pager leads, on request, to the delivery form opened for a result
        // rather than to a saved ride.
        screen.findViewById<ViewPager2>(R.id.ServiceView)!!.currentItem = 1
        screen.findViewById<View>(R.id.requestContainer)!!.performClick()
        var opened: ShadowActivity.IntentForResult? = null
        assertTrue(AppDriver.waitUntil { opened = shadowOf(screen).nextStartedActivityForResult; opened != null })
        val form = AppDriver.start(opened!!.intent) as DeliveriesActivity
        // Continuing with nothing filled in is refused with the validation toast.
        form.findViewById<View>(R.id.btnContinueDelivery)!!.performClick()
        assertEquals(form.getString(R.string.form_validation_error), ShadowToast.getTextOfLatestToast())
        // Opens a dialog by its button, fills the given text fields by id and presses its send
        // button. The latest dialog is taken as the one just opened.
        fun sheet(button: Int, vararg fields: Pair<Int, String>, send: Int) {
            form.findViewById<View>(button)!!.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            fields.forEach { (id, text) -> dialog.findViewById<TextView>(id)!!.text = text }
            dialog.findViewById<View>(send)!!.performClick()
        }
        // Receiving: the contact picked stays on the screen after the app was left and resumed.
        form.findViewById<View>(R.id.btn_receive)!!.performClick()
        sheet(R.id.add_phone_departure, R.id.ed_name to "Bia Lima", R.id.ed_phone_number to "11977776666", send = R.id.btn_send_message_user)
        // Pausing and resuming through the instrumentation checks that the picked contact survives
        // the screen leaving and returning.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(form); callActivityOnResume(form) }
        assertEquals("Bia Lima", form.findViewById<TextView>(R.id.nameContactDeparture)!!.text.toString())
        // Switches to the sending side, where the addressee's contact and the package note are
        // filled the same way.
        form.findViewById<View>(R.id.btn_send)!!.performClick()
        sheet(R.id.add_phone_addressee, R.id.ed_name to "Ana Souza", R.id.ed_phone_number to "11988887777", send = R.id.btn_send_message_user)
        sheet(R.id.sendMessageDriveAddressee, R.id.ed_about_package to "Deixar na portaria", send = R.id.btn_send_about_package)
        form.findViewById<View>(R.id.btnContinueDelivery)!!.performClick()
        // With every field set, continuing finishes the form. Its result is handed back to
        // ConfirmActivity, which then saves the ride.
        assertTrue(form.isFinishing)
        shadowOf(screen).receiveResult(opened!!.intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        val app = screen.application as MobAppsApplication
        assertTrue(AppDriver.waitUntil { app.sessionManager.isSettingFlag() })
        // The saved ride carries the form under otherInfos.delivery, with the addressee's name and
        // the package note in requestingInfo.
        val info = Rides.get("Corrida", app.sessionManager.lastRideId).getJSONObject("otherInfos").getJSONObject("delivery")
        assertEquals("Ana Souza", info.getJSONObject("requestingInfo").getString("name"))
        assertEquals("Deixar na portaria", info.getJSONObject("requestingInfo").getString("message_destiny"))
    }
}
