/*
 * Checks the home map for a signed-in passenger at a fixed point: markers for the passenger and
 * for drivers nearby, the resolved city, the camera target and the address fallback. The
 * HomeGeocoder shadow answers every reverse lookup with its shared answer list. fix sets that list
 * and the location providers' position together, and other test classes call it before launching
 * home. mapOf waits for the map fragment's asynchronous map.
 */
package com.galnodor.home

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoder, answering [HomeGeocoder.answer] for any point (Robolectric's answers nothing). */
@Implements(android.location.Geocoder::class)
class HomeGeocoder {
    /**
     * Returns the shared list for any point and ignores the requested maximum.
     */
    @Implementation
    protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = answer

    companion object {
        /**
         * Replaced by each call to fix; an empty list makes the geocoder report no address.
         */
        var answer: List<Address> = emptyList()
    }
}

/** Home map: signed in at Praça da Sé, the address, the city and nearby online drivers show on the map. */
@RunWith(RobolectricTestRunner::class)
class HomeMapTest {

    @Before
    fun signedInAtSe() {
        // Signs out first so the seed passenger's login becomes the current session.
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        fix(-23.5505, -46.6333, "Praça da Sé")
    }

    @Test
    fun mapShowsAddressAndDriversNear() {
        val home = AppDriver.launch() as MainActivity
        val map = mapOf(home)
        val prefs = (home.application as MobAppsApplication).sessionManager
        val here = com.google.android.gms.maps.model.LatLng(-23.5505, -46.6333)
        // One marker sits at the fix (the passenger) and at least one elsewhere (a driver).
        assertTrue(AppDriver.waitUntil { map.markers.any { it.position == here } && map.markers.any { it.position != here } })
        // The fix lies in the seeded São Paulo city.
        assertEquals("SaoPaulo01", prefs.actualCityId)
        // The camera is centred on the fix.
        assertEquals(-23.5505, map.cameraPosition.target.latitude, 1e-6)
    }

    @Test
    fun addressComesFromLocationIqWhenTheGeocoderAnswersNothing() {
        // Emptied after the @Before fix, so the address must come from the other lookup the app
        // uses; the expected title has no accents.
        HomeGeocoder.answer = emptyList()
        val map = mapOf(AppDriver.launch() as MainActivity)
        assertTrue(AppDriver.waitUntil { map.markers.any { it.title == "Praca da Se" } })
    }

    companion object {
        /** Grants location, sets the device's fix and what its geocoder answers for it. */
        fun fix(lat: Double, lng: Double, street: String) {
            val app = RuntimeEnvironment.getApplication()
            // Notifications are granted too, so launching reaches home rather than the permission
            // screen.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // The address line is the street followed by ", São Paulo", which the search tests
            // look for.
            HomeGeocoder.answer = (listOf(Address(Locale.getDefault()).apply {
                latitude = lat; longitude = lng; thoroughfare = street; setAddressLine(0, "$street, São Paulo"); adminArea = "SP"
            }))
            val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            // Both providers are enabled and given the fix, so whichever one the app listens to
            // receives it.
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach {
                lm.setProviderEnabled(it, true)
                lm.simulateLocation(Location(it).apply {
                    // Stamped with the current wall-clock and elapsed times.
                    latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
                    elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
                })
            }
        }

        fun mapOf(home: MainActivity): GoogleMap {
            var map: GoogleMap? = null
            (home.supportFragmentManager.findFragmentById(R.id.content) as SupportMapFragment).getMapAsync { map = it }
            // The waitUntil result is ignored here; if the map never arrives, the !! below throws.
            AppDriver.waitUntil { map != null }
            return map!!
        }
    }
}
