/*
 * Exercises the wallet screen, both from the confirm screen and on its own. The first test opens
 * it from the request's payment row and picks a method. It hands the wallet's result back to the
 * confirm screen and checks that a ride requested now is saved with that method. The second seeds
 * a new passenger's cards on the server, taps the second card, and checks the server's default
 * flags and the session. The third opens the add-card web page and closes it through its
 * JavaScript interface.
 */
package com.galnodor.request

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.account.ProfileTest
import com.galnodor.models.PaymentMethods
import com.galnodor.ride.Rides
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.ui.wallet.addCard.AddCardActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Payment (WalletActivity from the request screen): the chosen method comes back to the request and the ride; a tapped card is saved as the default; the add-card page opens with the session. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun signedIn() = RequestRideTest.signedInAtSe()

    @Test
    fun chosenMethodIsUsedByTheRequest() {
        val screen = RequestRideTest.open()
        val session = (screen.application as MobAppsApplication).sessionManager
        // A known starting method, so the change made in the wallet can be seen.
        session.paymentMethodActive = "KKmNHsKvow"
        screen.findViewById<View>(R.id.paymentLayout)!!.performClick()
        val wallet = AppDriver.follow() as WalletActivity
        // The debit-card row showing means the wallet's method list has loaded.
        assertTrue(AppDriver.waitUntil { wallet.findViewById<View>(R.id.containerMethodDebitCard)!!.isShown })
        // The test passenger's balance is 0: credits are refused and stay off.
        wallet.findViewById<SwitchCompat>(R.id.methodCreditsSwitch)!!.performClick()
        assertTrue(AppDriver.waitUntil { !wallet.findViewById<SwitchCompat>(R.id.methodCreditsSwitch)!!.isChecked })
        assertFalse(session.paymentCredits)
        // Tapping the debit row picks that method, stores it in the session and closes the wallet
        // at once.
        wallet.findViewById<View>(R.id.method_debit_card)!!.performClick()
        assertTrue(wallet.isFinishing)
        assertEquals("QPwr0Un2Qr", session.paymentMethodActive)
        val result = shadowOf(wallet)
        // Robolectric does not deliver the wallet's result on its own, so it is passed to the
        // confirm screen here; the screen must then show the method's name.
        shadowOf(screen).receiveResult(wallet.intent, result.resultCode, result.resultIntent)
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(screen.window.decorView).any { it.contains(screen.getString(PaymentMethods.getPaymentNameResId("QPwr0Un2Qr"))) } })
        // The ride requested now carries that method; the search is then cancelled.
        val before = session.lastRideId
        screen.findViewById<View>(R.id.requestContainer)!!.performClick()
        screen.findViewById<View>(R.id.requestContainer)!!.performClick()
        // A new lastRideId together with a visible search panel means the request was saved.
        assertTrue(AppDriver.waitUntil { session.lastRideId != before && screen.findViewById<View>(R.id.searchPanel)!!.isShown })
        assertEquals("QPwr0Un2Qr", Rides.get("Corrida", session.lastRideId).getJSONObject("metodo_pagamento").getString("objectId"))
        // The search is stopped and the dialog confirmed, so the pending ride does not outlive the
        // test.
        screen.findViewById<View>(R.id.stopButtonLayout)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun tappedCardIsSavedAsTheDefault() {
        val phone = ProfileTest.newPassenger("Lia Prado")
        val client = ProfileTest.client(phone).getString("objectId")
        // Builds a stored card entry whose last four digits are the id's last four characters,
        // with isDefault set to 1 or 0.
        fun card(id: String, default: Int) = JSONObject().put("id", id).put("fourFirstDigits", "4111").put("fourLastDigits", id.takeLast(4)).put("isDefault", default)
        // The first card starts as both activeCard and the default; signing in as this passenger
        // afterwards makes the wallet load these cards.
        Rides.http("PUT", "http://127.0.0.1:1337/parse/classes/Cliente/$client", JSONObject().put("activeCard", "card_0001")
            .put("cards", JSONArray().put(card("card_0001", 1)).put(card("card_0002", 0))).toString(), true)
        ParseUser.logOut()
        ParseUser.logIn(phone, ProfileTest.PASSWORD)
        val home = AppDriver.launch()
        val session = (home.application as MobAppsApplication).sessionManager
        val wallet = AppDriver.start(WalletActivity.createIntent(home))
        val cards = wallet.findViewById<RecyclerView>(R.id.cardList)!!
        // Two bound rows mean both cards are listed, and the tap on row 1 is expected to select
        // card_0002.
        assertTrue(AppDriver.waitUntil { cards.isShown && cards.childCount == 2 })
        cards.getChildAt(1).findViewById<View>(R.id.cardContainer)!!.performClick()
        // Once saved, the in-app card becomes the payment method.
        assertTrue(AppDriver.waitUntil { session.paymentMethodActive == "VD5cfPDBvE" })
        val saved = Rides.get("Cliente", client)
        assertEquals("card_0002", saved.getString("activeCard"))
        // The default flags swap to 0 and 1, and activeCard now names the tapped card.
        assertEquals(listOf(0, 1), (0..1).map { saved.getJSONArray("cards").getJSONObject(it).getInt("isDefault") })
    }

    @Test
    fun addCardPageOpensWithTheSessionAndFinishes() {
        val wallet = AppDriver.start(WalletActivity.createIntent(AppDriver.launch()))
        wallet.findViewById<View>(R.id.addCardButton)!!.performClick()
        val page = AppDriver.follow() as AddCardActivity
        val web = page.findViewById<WebView>(R.id.webView)!!
        // The page loads asynchronously; once it has, its URL must be under the local server's
        // public path and carry the current user's session token.
        assertTrue(AppDriver.waitUntil { shadowOf(web).lastLoadedUrl != null })
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("http://127.0.0.1:1337/public/"))
        assertTrue(shadowOf(web).lastLoadedUrl.contains("sessionToken=${ParseUser.getCurrentUser().sessionToken}"))
        (shadowOf(web).getJavascriptInterface("Android") as AddCardActivity.WebAppInterface).finish()
        assertTrue(AppDriver.waitUntil { page.isFinishing })
    }
}
