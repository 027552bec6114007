/*
 * Drives MainActivity end to end against a local Parse server through AppDriver and checks what
 * home shows. Dialogs are looked up in Robolectric's list of shown dialogs. homeWith changes the
 * stored config and opens a new home so the change is read. Each test signs a passenger in and,
 * where the map needs it, gives the device a location fix before home is launched.
 */
package com.galnodor.home

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ViewFlipper
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.account.ProfileTest
import com.galnodor.data.RideStatus
import com.galnodor.models.Account
import com.galnodor.models.City
import com.galnodor.ride.Rides
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rating.RatingActivity
import com.google.gson.Gson
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Home content: terms to accept and the ad, the config's prompts and last ride's cashback, support contacts, a point outside the served city. */
@RunWith(RobolectricTestRunner::class)
class HomeContentTest {

    /**
     * Matches on the title or the message, since some prompts set only one; lastOrNull takes the
     * most recent when the same text was shown more than once.
     */
    private fun dialog(text: String) = ShadowAlertDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { shadowOf(it).title == text || shadowOf(it).message == text }

    /** The stored config with [changes] to its fields, and home opened anew on it. */
    private fun homeWith(from: android.app.Activity, vararg changes: Pair<String, Any>): MainActivity {
        // The session manager holds the config that home reads when it starts.
        val prefs = (from.application as MobAppsApplication).sessionManager
        // Round-trips the Account through JSON so that any field can be overridden by its
        // serialized name; Gson ignores keys that match no field when reading back.
        val json = JSONObject(Gson().toJson(prefs.localConfig)).apply { changes.forEach { put(it.first, it.second) } }
        prefs.localConfig = Gson().fromJson(json.toString(), Account::class.java)
        // A new MainActivity is started because an already open one has read the old config.
        return AppDriver.start(Intent(from, MainActivity::class.java)) as MainActivity
    }

    @Test
    fun newPassengerAcceptsTermsAndSeesTheAd() {
        val phone = ProfileTest.newPassenger("Lia Campos")
        ParseUser.logOut()
        // Signs in again as the passenger made just above, so home opens for it.
        ParseUser.logIn(phone, ProfileTest.PASSWORD)
        HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
        val home = AppDriver.launch() as MainActivity
        val terms = home.getString(R.string.home_terms_title)
        // waitUntil's boolean is asserted, so the test fails if the terms dialog never appears.
        assertTrue(AppDriver.waitUntil { dialog(terms) != null })
        dialog(terms)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fun saved() = ProfileTest.client(phone).optJSONObject("terms")
        // Accepting stores the versions of the use and privacy terms on the passenger's client
        // record on the server; the test polls until they arrive.
        assertTrue(AppDriver.waitUntil { saved()?.optString("use") == "use-1" })
        assertEquals("privacy-1", saved()!!.getString("privacy"))
        val ads = home.findViewById<ViewFlipper>(R.id.ads_flipper)!!
        // Exactly one ad page is expected, matching the single stored popup URL.
        assertTrue(AppDriver.waitUntil { ads.childCount == 1 })
        val prefs = (home.application as MobAppsApplication).sessionManager
        assertEquals(listOf("http://127.0.0.1:1337/parse/files/galnodor/passageiros-bemvindo.png"), prefs.adsPopup)
    }

    @Test
    fun updateCompleteProfileAndLastRideCashbackPrompts() {
        HomePassenger.signIn()
        // A finished ride is given a cashback of 2.5 through the master-key update below.
        val rideId = Rides.create(RideStatus.FINISHED)
        Rides.http("PUT", "http://127.0.0.1:1337/parse/classes/Corrida/$rideId",
            JSONObject().put("otherInfos", JSONObject().put("cashback", JSONObject().put("value", 2.5))).toString(), true)
        // The rating screen is opened for that ride and left to finish loading before home is
        // reopened from it.
        val rating = AppDriver.start(Intent(AppDriver.launch(), RatingActivity::class.java).putExtra("idCorrida", rideId))
        assertTrue(AppDriver.waitUntil { !rating.findViewById<View>(R.id.container_loading_rating)!!.isShown })
        // Int.MAX_VALUE is above any real version code, so the optional update prompt is due; with
        // photoRequired on, three prompts are expected together.
        val home = homeWith(rating, "updateAppVersion" to Int.MAX_VALUE, "updateAppType" to "optional", "photoRequired" to true)
        val update = home.getString(R.string.update_required_title)
        // The expected text is built with the same format, so 2.5 appears as "2.50".
        val cashback = home.getString(R.string.cashback_display, String.format("%.2f", 2.5))
        val incomplete = home.getString(R.string.msg_create_account_incomplete)
        assertTrue(AppDriver.waitUntil { listOf(update, cashback, incomplete).all { dialog(it) != null } })
        dialog(update)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var store: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is stored inside the loop and
        // the wait ends once one is found.
        assertTrue(AppDriver.waitUntil { store = shadowOf(home).nextStartedActivity; store != null })
        // The update button opens the store page for the app's own package.
        assertEquals("market://details?id=${home.packageName}", store!!.dataString)
    }

    @Test
    fun supportContactsAndSocialLinksOpen() {
        HomePassenger.signIn()
        // Granting the call permission lets the contact button start the dialler directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val home = AppDriver.launch() as MainActivity
        home.findViewById<View>(R.id.btn_action_contact)!!.performClick()
        assertEquals("tel:01130000000", shadowOf(home).nextStartedActivity.dataString)
        // The config turns on the chat contact and sets a social page link, and a new home reads
        // it.
        val again = homeWith(home, "whatsappContact" to true, "facebookUrl" to "https://facebook.com/galnodor")
        val facebook = again.findViewById<View>(R.id.logo_facebook_button)!!
        // The social button becomes visible only after home has read the link.
        assertTrue(AppDriver.waitUntil { facebook.visibility == View.VISIBLE })
        facebook.performClick()
        assertEquals("https://facebook.com/galnodor", shadowOf(again).nextStartedActivity.dataString)
        val whatsapp = again.findViewById<View>(R.id.btn_action_contact_whatsapp)!!
        assertEquals(View.VISIBLE, whatsapp.visibility)
        whatsapp.performClick()
        val chat = shadowOf(again).nextStartedActivity
        // The chat intent targets the chat app's package, with a send link whose number drops the
        // leading 0 and adds 55: 01130000000 becomes 551130000000.
        assertEquals("com.whatsapp" to "https://api.whatsapp.com/send?phone=551130000000&text=", chat.`package` to chat.dataString)
        again.findViewById<View>(R.id.btn_action_contact)!!.performClick()
        // With the chat contact on, the contact button sends a wrapping intent whose EXTRA_INTENT
        // is the mail intent.
        val mail = shadowOf(again).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("suporte@galnodor.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun outsideServedCityHomeSaysSo() {
        // A new process knows no city yet.
        City::class.java.getDeclaredField("currentCityId").apply { isAccessible = true }.set(null, null)
        HomePassenger.signIn()
        HomeMapTest.fix(-22.9068, -43.1729, "Rua da Assembleia")
        val home = AppDriver.launch() as MainActivity
        // An empty city id means the fix matched no served city.
        assertTrue(AppDriver.waitUntil { (home.application as MobAppsApplication).sessionManager.actualCityId == "" })
        // Tapping destination search here must show the out-of-area toast.
        home.findViewById<View>(R.id.card_search_destiny)!!.performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.home_out_of_area) })
    }
}
