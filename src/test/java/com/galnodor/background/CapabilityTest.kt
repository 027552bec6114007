/*
 * Checks that device-state changes reach the signed-in home screen. Airplane mode raises the
 * no-internet toast. Turning GPS on, or granting the location permission, moves the map camera to
 * the coordinates given to HomeMapTest.fix in setup. Setup clears CapabilityManager's static
 * observer list by reflection. If this test's application has no CapabilityManager receiver, setup
 * also resets the instance so getOrCreate registers one here. assertCameraAtFix steps the main
 * looper one task at a time until the camera moves, then waits for the favourites list and the ad.
 */
package com.galnodor.background

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.core.CapabilityManager
import com.galnodor.home.HomeMapTest
import com.galnodor.ui.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Airplane mode, location switched on and the location permission granted reach the home screen (CapabilityManager, PermissionManager, LocationManager2). */
@RunWith(RobolectricTestRunner::class)
class CapabilityTest {
    /**
     * These are getters, so each access reads the current test's application and its location
     * shadow rather than values kept from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val device get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Before
    fun signedInAtSe() {
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        // CapabilityManager's singleton (started with the first test's application) and its observer list outlive
        // Robolectric's per-test application in this JVM.
        val field = { name: String -> CapabilityManager::class.java.getDeclaredField(name).apply { isAccessible = true } }
        (field("capabilityObservers").get(null) as MutableList<*>).clear()
        // The singleton is dropped and rebuilt only when the current application has no receiver
        // of this type; otherwise the existing one is already registered here.
        if (shadowOf(app).registeredReceivers.none { it.broadcastReceiver is CapabilityManager }) {
            field("instance").set(null, null)
            CapabilityManager.getOrCreate(app)
        }
        HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
    }

    @Test
    fun airplaneModeAndLocationReachHome() {
        // With GPS off, the fix cannot reach the map, so the camera starts elsewhere.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val home = AppDriver.launch() as MainActivity
        val map = HomeMapTest.mapOf(home)
        app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true))
        // The toast must match the app's own string within 5000 ms.
        assertTrue(AppDriver.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_internet_new) })
        // The airplane broadcast on its own must not move the camera to the fix.
        assertTrue(map.cameraPosition.target.latitude != -23.5505)
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true) // the device sends PROVIDERS_CHANGED_ACTION
        assertCameraAtFix(home, map)
    }

    /** PermissionManager asks for location on the home screen; the grant starts LocationManager2's updates. */
    @Test
    fun grantedLocationPermissionStartsTheMap() {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both location permissions start denied, so the home screen has to ask for them.
        shadowOf(app).denyPermissions(*location)
        val home = AppDriver.launch() as MainActivity
        val map = HomeMapTest.mapOf(home)
        val request = shadowOf(home).lastRequestedPermission
        // Both permissions must be asked for in one request, fine before coarse, since the lists
        // are compared in order.
        assertEquals(location.toList(), request.requestedPermissions.toList())
        assertTrue(map.cameraPosition.target.latitude != -23.5505)
        shadowOf(app).grantPermissions(*location)
        // Robolectric records permission requests but never answers them, so the grant is
        // delivered by calling the callback with the request's own code.
        home.onRequestPermissionsResult(request.requestCode, location, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertCameraAtFix(home, map)
    }

    /** Runs the main looper task by task only until the camera moves: the first fix then starts the home's slower lookups. */
    private fun assertCameraAtFix(home: MainActivity, map: GoogleMap) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5000
        // The loop stops at the first task after which the latitude matches, or after 5000 ms.
        // When the looper is idle it sleeps 20 ms so background threads can post their work.
        while (map.cameraPosition.target.latitude != -23.5505 && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        // A tolerance of 1e-6 degrees absorbs rounding in the camera position.
        assertEquals(-23.5505, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(-46.6333, map.cameraPosition.target.longitude, 1e-6)
        // Those lookups land in this test, not in the next one: the favourites and the ad (with its popup) come last.
        assertTrue(AppDriver.waitUntil { home.findViewById<RecyclerView>(R.id.list_favorites)!!.adapter != null
            && home.findViewById<ViewFlipper>(R.id.ads_flipper)!!.childCount == 1 })
    }
}
