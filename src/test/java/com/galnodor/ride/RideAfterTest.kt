/*
 * Covers what the passenger does on and after the ride screen: cancelling, rating, browsing
 * history and ride details. Each test seeds a ride through Rides.create with the master key, opens
 * the screen as the app would, either through Rides.open and AppDriver.follow or by starting the
 * activity with the ride id extra, and then reads the server back through Rides.get to confirm
 * what the app saved. Dialogs are found by polling ShadowDialog, and a new one is told apart from
 * an older one by identity.
 */
package com.galnodor.ride

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.account.ProfileTest
import com.galnodor.data.RideStatus
import com.galnodor.ui.historic.HistoricActivity
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.ui.ride.rating.RatingActivity
import com.galnodor.utils.AppUtils
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs on and after the ride screen, each from its screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RideAfterTest {

    @Before
    fun signedIn() = Rides.signedIn()

    @Test
    fun passengerCancelsAndGetsTheReasonPage() {
        val rideId = Rides.create(RideStatus.statusAccepted)
        val screen = Rides.open(rideId)
        // The driver's card, and the driver's dialog with it, show first, as the passenger sees them.
        assertTrue(AppDriver.waitUntil { screen.findViewById<TextView>(R.id.nomeTaxistaT)!!.text.toString() == "Joao" })
        screen.findViewById<View>(R.id.statusLayout)!!.performClick()
        var first: AlertDialog? = null
        // first is captured inside the poll; the wait ends only once an AlertDialog with the
        // cancellation title is showing.
        assertTrue(AppDriver.waitUntil { first = ShadowDialog.getLatestDialog() as? AlertDialog; first?.isShowing == true && shadowOf(first).title == screen.getString(R.string.cancelamento_title) })
        first!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var second: AlertDialog? = null
        // The identity check excludes the first dialog, which can still be the latest while the
        // second has not opened yet.
        assertTrue(AppDriver.waitUntil { second = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== first }; second?.isShowing == true })
        second!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming both dialogs opens CancelRideActivity, and by then the ride's status pointer
        // must already be the client-cancelled status.
        val page = AppDriver.follow() as CancelRideActivity
        assertEquals(RideStatus.statusCanceledByClient, Rides.get("Corrida", rideId).getJSONObject("status").getString("objectId"))
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The url is passed as the failure message; the query must carry the ride id and
        // type=client.
        assertTrue(url, url.startsWith("http://127.0.0.1:1337/public/web/justification-cancel.html?") && url.contains("rideId=$rideId&type=client"))
    }

    @Test
    fun ratingIsSavedOnTheRide() {
        val rideId = Rides.create(RideStatus.FINISHED)
        AppDriver.launch()
        // The rating screen is started directly, with the ride id under the extra key idCorrida.
        val rating = AppDriver.start(android.content.Intent(RuntimeEnvironment.getApplication(), RatingActivity::class.java).putExtra("idCorrida", rideId))
        // Input is made only once the loading container is hidden, since the screen loads the ride
        // first.
        assertTrue(AppDriver.waitUntil { !rating.findViewById<View>(R.id.container_loading_rating)!!.isShown })
        rating.findViewById<RatingBar>(R.id.rating_corrida)!!.rating = 4f
        rating.findViewById<EditText>(R.id.opiniao)!!.setText("Boa viagem")
        rating.findViewById<View>(R.id.bt_enviar)!!.performClick()
        var saved: org.json.JSONObject? = null
        // The ride's avaliacao pointer appears only after the save, so the test polls until it is
        // present.
        assertTrue(AppDriver.waitUntil { saved = Rides.get("Corrida", rideId).optJSONObject("avaliacao"); saved != null })
        val stored = Rides.get("Avaliacao", saved!!.getString("objectId"))
        assertEquals("Boa viagem", stored.getString("comentario_passageiro"))
        assertEquals(rideId, stored.getString("rideId"))
    }

    /** Two stars offer the blacklist and hide the seeded tag (rule >=4); five offer the tag and the favourite box, both saved on the passenger's own profile. */
    @Test
    fun ratingSavesTheChosenTagAndFavouriteDriver() {
        // A new passenger is used so the favourites list starts empty and the one-element array
        // asserted below holds; the session is then switched to that passenger.
        val phone = ProfileTest.newPassenger("Lia Souza")
        ParseUser.logOut()
        ParseUser.logIn(phone, ProfileTest.PASSWORD)
        val clientId = ProfileTest.client(phone).getString("objectId")
        // The ride belongs to the new passenger, so the favourite is written to that passenger's
        // Cliente row.
        val rideId = Rides.create(RideStatus.FINISHED, client = clientId)
        val app = AppDriver.launch().application as MobAppsApplication
        // as TrafficCorrida leaves it for the rating screen
        app.sessionManager.setCurrentRideService(AppUtils.parseService(com.parse.ParseObject.createWithoutData("Servicos", "svcCarro01").fetch()))
        val rating = AppDriver.start(android.content.Intent(app, RatingActivity::class.java).putExtra("idCorrida", rideId))
        val tags = rating.findViewById<RecyclerView>(R.id.achievements_list)!!
        // A non-null adapter means the tag list has loaded.
        assertTrue(AppDriver.waitUntil { tags.adapter != null })
        val stars = rating.findViewById<RatingBar>(R.id.rating_corrida)!!
        stars.rating = 2f
        // The blacklist box is checked once, after the wait for an empty tag list.
        assertTrue(AppDriver.waitUntil { tags.adapter!!.itemCount == 0 } && rating.findViewById<View>(R.id.check_box_blacklist)!!.isShown)
        stars.rating = 5f
        // At five stars the list shows exactly the one seeded tag.
        assertTrue(AppDriver.waitUntil { tags.isShown && tags.childCount == 1 })
        tags.getChildAt(0).findViewById<View>(R.id.buttonAchievement)!!.performClick()
        rating.findViewById<android.widget.CheckBox>(R.id.check_box_favoritelist)!!.apply { assertTrue(isShown) }.performClick()
        rating.findViewById<View>(R.id.bt_enviar)!!.performClick()
        var favourites: org.json.JSONArray? = null
        assertTrue(AppDriver.waitUntil { favourites = Rides.get("Cliente", clientId).optJSONArray("favoriteDrivers"); favourites != null })
        // The only favourite is drvCarro01, the default driver in Rides.create.
        assertEquals("[\"drvCarro01\"]", favourites.toString())
        val stored = Rides.get("Avaliacao", Rides.get("Corrida", rideId).getJSONObject("avaliacao").getString("objectId"))
        // The tapped tag is stored under achievements.positive with a count of 1.
        assertEquals(1, stored.getJSONObject("achievements").getJSONObject("positive").getInt("pontualidade"))
    }

    @Test
    fun historyListsRidesAndOpensDetails() {
        val rideId = Rides.create(RideStatus.FINISHED)
        // The launched home activity serves as the context for the history intent.
        val history = AppDriver.start(HistoricActivity.createIntent(AppDriver.launch()))
        val list = history.findViewById<RecyclerView>(R.id.ride_recycler_view)!!
        // Both conditions are needed, because a visible list with no rows yet would give
        // getChildAt(0) a null.
        assertTrue(AppDriver.waitUntil { list.isShown && list.childCount > 0 })
        list.getChildAt(0).performClick()
        val details = AppDriver.follow() as RideDetailsActivity
        // The first row must be the ride just created; the details screen receives its id under
        // the extra key rideId.
        assertEquals(rideId, details.intent.getStringExtra("rideId"))
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(details.window.decorView).any { it.contains(rideId) } })
    }

    @Test
    fun detailsCopyTheIdAndSaveALateRating() {
        val rideId = Rides.create(RideStatus.FINISHED)
        AppDriver.launch()
        val details = AppDriver.start(android.content.Intent(RuntimeEnvironment.getApplication(), RideDetailsActivity::class.java).putExtra("rideId", rideId))
        assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(details.window.decorView).any { it.contains(rideId) } })
        details.findViewById<View>(R.id.btCopyId)!!.performClick()
        val clip = details.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(rideId, clip.getItemAt(0).text.toString())
        // The details screen has no send button here; the test expects the rating to be saved once
        // the activity is destroyed.
        details.findViewById<RatingBar>(R.id.ratingRace)!!.rating = 2f
        android.app.Instrumentation().callActivityOnDestroy(details)
        var saved: org.json.JSONObject? = null
        assertTrue(AppDriver.waitUntil { saved = Rides.get("Corrida", rideId).optJSONObject("avaliacao"); saved != null })
        val stored = Rides.get("Avaliacao", saved!!.getString("objectId"))
        // Two stars are stored as exactly 2.0, hence the zero tolerance.
        assertEquals(2.0, stored.getDouble("avaliacao_passageiro_mototaxista"), 0.0)
        assertEquals(rideId, stored.getString("rideId"))
    }
}
