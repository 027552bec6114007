package com.galnodor

import android.Manifest
import com.galnodor.ui.main.MainActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app starts from its launcher, through MobAppsApplication and the splash, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun signedOutWithPermissions() {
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
        assertEquals("cliTeste01", (home.application as MobAppsApplication).getClientObject()?.objectId)
    }
}
