/*
 * Launch tests that each begin signed out, with notification and location permissions already
 * granted. They cover three users: a guest, the seeded passenger who has a client profile, and a
 * freshly created user with no client record. Each test goes through AppDriver.launch, so every
 * handoff after the launcher is followed until one screen settles.
 */
package com.galnodor

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.galnodor.account.SmsCodeTest
import com.galnodor.ride.Rides
import com.galnodor.ui.main.MainActivity
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app starts from its launcher, through MobAppsApplication and the splash, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun signedOutWithPermissions() {
        // Logging out first stops a session left by an earlier test from changing where launch
        // ends.
        ParseUser.logOut()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    @Test
    fun guestLandsOnHome() {
        assertEquals(MainActivity::class.java, AppDriver.launch().javaClass)
    }

    @Test
    fun signedInPassengerLandsOnHomeWithProfile() {
        ParseUser.logIn("11999990000", "galnodor123")
        val home = AppDriver.launch()
        assertEquals(MainActivity::class.java, home.javaClass)
        // The client object is loaded during start-up, so its id can be checked as soon as launch
        // returns.
        assertEquals("cliTeste01", (home.application as MobAppsApplication).getClientObject()?.objectId)
    }

    @Test
    fun userWithoutAProfileIsOfferedToTryAgainAndGoesOnSignedOut() {
        val phone = SmsCodeTest.newPhone()
        // The user is created directly through the server's REST users endpoint, so no Cliente
        // record points to it.
        Rides.http("POST", "http://127.0.0.1:1337/parse/users", JSONObject().put("username", phone).put("password", "galnodor123").toString())
        ParseUser.logIn(phone, "galnodor123")
        AppDriver.launch()
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        assertNull(ParseUser.getCurrentUser())
    }
}
