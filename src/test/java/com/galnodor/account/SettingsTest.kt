/*
 * Settings tests run as the seeded passenger, who is signed in before each test with permissions
 * granted. settings() launches to home, then starts SettingsActivity from it. One test checks the
 * privacy link's URL, that the confirmation-code switch flips the stored preference, and that each
 * sound preference toggles on its own. The other checks that signing out clears both the Parse
 * session and the app's client object, and shows login.
 */
package com.galnodor.account

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.configuration.ConfigActivity
import com.galnodor.ui.configuration.ConfigFragment
import com.galnodor.ui.confirmationcode.ConfirmationCodeActivity
import com.galnodor.ui.settings.SettingsActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Settings, opened from home's menu: legal links, confirmation code, sound preferences, sign out. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun signedIn() {
        ParseUser.logOut()
        ParseUser.logIn("11999990000", "galnodor123")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun settings(): SettingsActivity {
        val home = AppDriver.launch()
        return AppDriver.start(Intent(home, SettingsActivity::class.java)) as SettingsActivity
    }

    private fun click(act: android.app.Activity, id: Int) = act.findViewById<View>(id)!!.performClick()

    @Test
    fun legalLinkConfirmationCodeAndSoundsPersist() {
        val act = settings()
        val prefs = (act.application as MobAppsApplication).sessionManager
        click(act, R.id.settings_privacy)
        // nextStartedActivity takes the browser intent off the queue, so the follow() calls below
        // see only the screens opened after it.
        assertEquals("http://127.0.0.1:1337/public/web/terms.html#privacy", shadowOf(act).nextStartedActivity.dataString)

        click(act, R.id.settings_confirmation_code)
        val code = AppDriver.follow() as ConfirmationCodeActivity
        // The value is compared with its state before the click, so the test passes whatever an
        // earlier run left stored.
        val before = prefs.getUseOfConfirmationCode()
        code.findViewById<SwitchCompat>(R.id.enableConfirmationCodeRide)!!.performClick()
        assertEquals(!before, prefs.getUseOfConfirmationCode())

        click(act, R.id.settings_options_app)
        val config = AppDriver.follow() as ConfigActivity
        // single() fails unless exactly one ConfigFragment is attached.
        val fragment = (config as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ConfigFragment>().single()
        val sound = prefs.isActiveSoundNotification()
        val cashback = prefs.isActiveSoundCashbackNotification()
        // Clicking one sound preference must leave the other unchanged, so both are read before
        // each click.
        fragment.findPreference<androidx.preference.Preference>("activeSoundNotification")!!.performClick()
        assertEquals(!sound, prefs.isActiveSoundNotification())
        assertEquals(cashback, prefs.isActiveSoundCashbackNotification())
        fragment.findPreference<androidx.preference.Preference>("activeSoundCashbackNotification")!!.performClick()
        assertEquals(!cashback, prefs.isActiveSoundCashbackNotification())
    }

    @Test
    fun signOutClearsSessionAndShowsLogin() {
        val act = settings()
        click(act, R.id.settings_logout)
        val next = AppDriver.follow()
        // Sign-out must end on login, with both the Parse user and the app's client object
        // cleared.
        assertEquals(LoginActivity::class.java, next?.javaClass)
        assertNull(ParseUser.getCurrentUser())
        assertNull((act.application as MobAppsApplication).getClientObject())
    }
}
