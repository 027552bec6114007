/*
 * Drives the coupons screen under Robolectric against the local Parse server. Each test signs in
 * the test passenger at Sé, opens the coupon screen at that position, types a code into the
 * screen's first EditText and taps its first Button. The first test checks that an unknown code
 * brings up the app's invalid-coupon dialog, and that a known code is selected in the session and
 * its discount shown. The second creates a coupon row with no expiry on the server, checks that it
 * is listed, and deletes it afterwards.
 */
package com.galnodor.request

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.home.HomeMapTest
import com.galnodor.ride.Rides
import com.galnodor.ui.coupons.CouponsActivity
import com.parse.ParseUser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Coupons (validCode): an unknown code is refused with the app's dialog; BEMVINDO10 is selected and listed, as is a coupon without an expiry date. */
@RunWith(RobolectricTestRunner::class)
class CouponsTest {

    /**
     * Depth-first search of the view tree. It returns the view itself if pick accepts it,
     * otherwise the first match among the children in child order. It returns null when nothing
     * matches or the view is not a ViewGroup. The tests rely on the first EditText and first
     * Button found being the code field and its submit button.
     */
    private fun find(v: View, pick: (View) -> Boolean): View? = if (pick(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), pick) } }

    /**
     * Texts of the latest dialog, taken only while it is still showing, so a dismissed dialog
     * gives an empty list instead of stale texts.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppDriver.visibleTexts(it.window!!.decorView) } ?: emptyList()

    /** The test passenger at Sé, on the coupons screen as home opens it. */
    private fun openCoupons(): Activity {
        // Logging out first means the login starts from no current user, whatever a previous test
        // left signed in.
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        // Fixes the device location at the Sé coordinates, the same ones passed below as the
        // coupon screen's lat and lng extras.
        HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
        // Home is launched first so the application has gone through its start before the coupons
        // screen is started over it.
        val app = AppDriver.launch().application
        return AppDriver.start(Intent(app, CouponsActivity::class.java).putExtra("lat", -23.5505).putExtra("lng", -46.6333))
    }

    @Test
    fun couponCodeAcceptedOrRefused() {
        val screen = openCoupons()
        val app = screen.application as MobAppsApplication
        val input = find(screen.window.decorView) { it is EditText } as EditText
        val submit = find(screen.window.decorView) { it is Button }!!
        input.setText("NAOEXISTE")
        submit.performClick()
        assertTrue(AppDriver.waitUntil { dialogTexts().contains(screen.getString(R.string.coupon_is_invalid)) })
        // Dismissed so the later waits cannot match this dialog and the second code is submitted
        // with no dialog up.
        ShadowDialog.getLatestDialog().dismiss()
        input.setText("BEMVINDO10")
        submit.performClick()
        // Acceptance is checked in two places: the session's selected coupon and the discount text
        // listed on the screen.
        assertTrue(AppDriver.waitUntil { app.sessionManager.couponSelected == "promoBemVi" })
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(screen.window.decorView).any { it.contains("10% de desconto") } })
    }

    @Test
    fun couponWithoutExpiryIsListed() {
        // A coupon row is created straight on the server with no expiry field: active, 5% off, for
        // the SaoPaulo01 city, and with no first-ride, destination or one-per-user limit. Its
        // objectId is kept for the cleanup.
        val promo = Rides.http("POST", "http://127.0.0.1:1337/parse/classes/Promocao", JSONObject().put("titulo", "5% sem validade")
            .put("codigo", "SEMVALIDADE").put("ativo", true).put("porcentagem_desconto", 5).put("apenas_primeira_corrida", false)
            .put("isLimitedByDestinations", false).put("isLimitedOnePerUser", false).put("cidades", JSONArray().put("SaoPaulo01"))
            .put("destinations", JSONArray()).toString(), true).getString("objectId")
        try {
            val screen = openCoupons()
            (find(screen.window.decorView) { it is EditText } as EditText).setText("SEMVALIDADE")
            find(screen.window.decorView) { it is Button }!!.performClick()
            assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(screen.window.decorView).any { it.contains("5% sem validade") } })
        } finally {
            // Runs even when an assertion fails, so the extra coupon never stays on the server for
            // other tests.
            Rides.http("DELETE", "http://127.0.0.1:1337/parse/classes/Promocao/$promo", null, true)
        }
    }
}
