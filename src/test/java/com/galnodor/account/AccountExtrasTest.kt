/*
 * Runs the login and start-up flows in Robolectric under a Brazilian Portuguese locale, against
 * the local Parse server that Rides.http reaches. The first test appends a country to the locally
 * stored config, opens the countries bottom sheet and checks that the picked row sets both the
 * code label and the phone mask. The second signs a passenger in, deletes that session on the
 * server, then launches the app and expects a dialog, a cleared current user and the login screen.
 */
package com.galnodor.account

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.models.CountryConfig
import com.galnodor.ride.Rides
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.singin.countries.CountriesBottomSheet
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder

/** The phone's country on the login screen, and a session the server no longer knows at start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class AccountExtrasTest {

    @Test
    fun chosenCountryCodeAndMaskApplyToThePhoneField() {
        // Starting signed out keeps a session from an earlier test out of this one.
        ParseUser.logOut()
        val login = SignInTest.login()
        val prefs = (login.application as MobAppsApplication).sessionManager
        // The server's config lists Brazil only; a second country as the config would list it.
        prefs.setLocalConfig(prefs.getLocalConfig().also { it.countries.add(CountryConfig("pt-PT", "PT", "PRT", "+351", "### ### ###")) })
        login.findViewById<android.view.View>(R.id.phone_code_container)!!.performClick()
        var list: RecyclerView? = null
        // Polls until the sheet's fragment, its view and both rows exist. Two children means the
        // config's entry plus the one added above, and row 1 is then clicked as the added country.
        assertTrue(AppDriver.waitUntil {
            list = (login.supportFragmentManager.findFragmentByTag("CountriesBottomSheet") as CountriesBottomSheet?)?.view?.findViewById(R.id.countriesList)
            list?.childCount == 2
        })
        // The loading animation is gone once the countries show.
        assertTrue(!list!!.rootView.findViewById<android.view.View>(R.id.loadingView)!!.isShown)
        list!!.getChildAt(1).performClick()
        assertEquals("+351", login.findViewById<TextView>(R.id.country_selected)!!.text.toString())
        val phone = login.findViewById<EditText>(R.id.txtPhoneInput)!!
        // Nine typed digits come out in the three groups of the added mask, 912 345 678, so the
        // chosen country's mask is the one applied.
        phone.setText("912345678")
        assertEquals("912 345 678", phone.text.toString())
        assertEquals("+351", prefs.countryConfig.phoneCode)
    }

    @Test
    fun sessionDeletedOnServerIsClearedAtStartAndLoginShown() {
        ParseUser.logOut()
        val user = ParseUser.logIn(ProfileTest.newPassenger("Edu Reis"), ProfileTest.PASSWORD)
        val parse = "http://127.0.0.1:1337/parse/"
        // The where parameter carries JSON, so it is URL-encoded. The first session found for the
        // user's token is then deleted, leaving the client holding a token the server no longer
        // has.
        val where = URLEncoder.encode("{\"sessionToken\":\"${user.sessionToken}\"}", "UTF-8")
        val session = Rides.http("GET", parse + "sessions?where=$where", null, true).getJSONArray("results").getJSONObject(0)
        Rides.http("DELETE", parse + "sessions/" + session.getString("objectId"), null, true)

        val app = RuntimeEnvironment.getApplication()
        AppDriver.signPackage()
        AppDriver.installProviders()
        // The intent is the one the package manager resolves for the app, so start-up runs as it
        // would from the launcher. The dialog waited for is the app's response to the deleted
        // session.
        AppDriver.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // By the time the dialog shows, the stale user is already gone. Its positive button then
        // leads to LoginActivity and leaves no client object on the application.
        assertNull(ParseUser.getCurrentUser())
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java, AppDriver.follow()?.javaClass)
        assertNull((app as MobAppsApplication).getClientObject())
    }
}
