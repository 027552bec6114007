/*
 * Covers requesting a ride right away, and holds the setup the other request tests share.
 * signedInAtSe clears any stored search, signs the test passenger in at Sé and moves the clock on.
 * open drives home into the confirm screen for Sé to MASP and waits for the prices and the route.
 * request taps twice, starts by hand the foreground service the app asked for, and returns the
 * pending ride's id. The tests then either follow the app to the ride screen or cancel the search.
 */
package com.galnodor.request

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.RideStatus
import com.galnodor.home.HomeMapTest
import com.galnodor.models.Address2
import com.galnodor.ride.Rides
import com.galnodor.services.ForegroundService
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.riderequest.RideRequestActivity
import com.galnodor.ui.search.SearchActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Request a ride now (fareEstimateNew, a Corrida saved): the prices show, the search starts, a driver accepts or the passenger cancels. */
@RunWith(RobolectricTestRunner::class)
class RequestRideTest {

    @Before
    fun signedIn() = signedInAtSe()

    /** Taps request twice (confirm panel, then request); returns the id of the ride saved as searching. */
    private fun request(screen: ConfirmActivity): String {
        val button = screen.findViewById<View>(R.id.requestContainer)!!
        button.performClick()
        // After the first tap only the confirm layout is expected; the second tap on the same
        // button sends the request.
        assertTrue(screen.findViewById<View>(R.id.confirmLayout)!!.isShown)
        button.performClick()
        val app = RuntimeEnvironment.getApplication()
        var service: Intent? = null
        // Started services are taken off a queue, so the last non-null intent is kept across
        // polls. The wait ends only once that intent has been seen and the search panel is shown.
        assertTrue(AppDriver.waitUntil { service = shadowOf(app).nextStartedService ?: service; service != null && screen.findViewById<View>(R.id.searchPanel)!!.isShown })
        // Robolectric does not run a started service by itself. The recorded intent is used to
        // create the service and deliver one start command, with flags 0 and start id 1.
        Robolectric.buildService(ForegroundService::class.java, service).create().startCommand(0, 1)
        val rideId = (screen.application as MobAppsApplication).sessionManager.lastRideId
        // Right after the request, the saved Corrida must be in the pending status.
        assertEquals(RideStatus.statusIdPending, Rides.get("Corrida", rideId).getJSONObject("status").getString("objectId"))
        return rideId
    }

    @Test
    fun driverAcceptsAndTheRideScreenOpens() {
        val screen = open()
        // Both service options, car and motorbike, are on screen before requesting.
        assertTrue(AppDriver.visibleTexts(screen.window.decorView).containsAll(listOf("Carro", "Moto")))
        val rideId = request(screen)
        // The next activity the app starts must be the ride screen, opened with the same ride id.
        val ride = AppDriver.follow()
        assertEquals(TrafficCorrida::class.java, ride?.javaClass)
        assertEquals(rideId, ride!!.intent.getStringExtra("idCorrida"))
    }

    @Test
    fun cancellingTheSearchCancelsTheRide() {
        val screen = open()
        val rideId = request(screen)
        // Stop, then the dialog's positive button; the server status is polled until it reads
        // canceled.
        screen.findViewById<View>(R.id.stopButtonLayout)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { Rides.get("Corrida", rideId).getJSONObject("status").getString("objectId") == RideStatus.statusIdCanceled })
    }

    companion object {
        fun signedInAtSe() {
            // No search or ride left by another test.
            PassengerPreferences(RuntimeEnvironment.getApplication()).apply { setSettingFlag(false); setStoredFlag(false); storeRideValue(RideStatus.NONE) }
            ParseUser.logOut()
            ParseUser.logIn("11999990000", "galnodor123")
            HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
            // A device's uptime: the app refuses a request within 20 s of its last one (elapsedRealtime 0 at first).
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        }

        /** From home ([afterStart] run once the app has started), the request screen as SearchActivity opens it (Sé to MASP), once the prices and the route show. */
        fun open(afterStart: () -> Unit = {}): ConfirmActivity {
            // Launching home runs the app's start, and afterStart comes after it, so whatever it
            // sets is not reset by that start.
            val home = AppDriver.launch()
            afterStart()
            // The search intent carries the Sé position and is passed into the request intent
            // together with the origin and destination.
            val search = Intent(home, SearchActivity::class.java).putExtra("lat", -23.5505).putExtra("lng", -46.6333)
            val origin = Address2("Praça da Sé", "Praça da Sé, São Paulo", location = LatLng(-23.550301, -46.633991))
            val destination = Address2("MASP", "Avenida Paulista, 1578", location = LatLng(-23.561414, -46.655881))
            val screen = AppDriver.start(RideRequestActivity.createIntent(home, origin, destination, null, search)) as ConfirmActivity
            // At least two texts beginning with R$ mean the estimate has priced the services.
            assertTrue(AppDriver.waitUntil { AppDriver.visibleTexts(screen.window.decorView).count { it.startsWith("R$") } >= 2 })
            var map: GoogleMap? = null
            (screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
            assertTrue(AppDriver.waitUntil { map?.polylines?.any { it.points.size > 1 } == true })
            return screen
        }
    }
}
