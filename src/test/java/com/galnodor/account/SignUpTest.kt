/*
 * Drives one sign-up from start to finish on the Robolectric runtime with the pt-BR resources. A
 * fresh phone typed on the login screen leads to the sign-up form, and the form's e-mail and
 * referrer checks run before the third send goes through. The SMS screen is then started by hand
 * from the login activity's recorded start, and its result is handed back to the login activity.
 * The test waits for the new user and its dialog, follows to the home screen and reads the saved
 * Cliente row from the server. SmsCodeTest's helpers supply both the phone and the code.
 */
package com.galnodor.account

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.home.HomeMapTest
import com.galnodor.ui.account.singup.SignUpFragment
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Create an account: unknown phone → sign-up form (bad e-mail, unknown referrer refused) → SMS code → logged in on home, Cliente saved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class SignUpTest {

    @Test
    fun newPassengerSignsUpWithSmsAndLandsOnHome() {
        ParseUser.logOut()
        HomeMapTest.fix(-23.5505, -46.6333, "Praça da Sé")
        val phone = SmsCodeTest.newPhone()
        val login = SignInTest.login()
        val prefs = (login.application as MobAppsApplication).sessionManager
        // The phone is typed only once the session holds a city id; if waitUntil returns false,
        // the test fails here.
        assertTrue(AppDriver.waitUntil { prefs.actualCityId != null })
        login.findViewById<EditText>(R.id.txtPhoneInput)!!.setText(phone)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        val host = login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // A phone from newPhone is unknown to the server, so submitting it must make the sign-up
        // form the nav host's first child.
        assertTrue(AppDriver.waitUntil { host.childFragmentManager.fragments.firstOrNull() is SignUpFragment })
        val form = host.childFragmentManager.fragments.first().requireView()
        fun set(id: Int, text: String) = form.findViewById<EditText>(id)!!.setText(text)
        set(R.id.nameInput, "Ana Souza"); set(R.id.emailInput, "not-an-email")
        set(R.id.passwordInput, "segredo1"); set(R.id.confirmPasswordInput, "segredo1")
        form.findViewById<View>(R.id.termsCheckBox)!!.performClick()
        form.findViewById<View>(R.id.sendButton)!!.performClick()
        // This is asserted without waiting, so the malformed e-mail must be refused on the click
        // itself.
        assertEquals(login.getString(R.string.signup_email_error), form.findViewById<TextInputLayout>(R.id.emailLayout)!!.error)
        set(R.id.emailInput, "ana$phone@example.com"); set(R.id.referrerInput, "naoexiste1")
        form.findViewById<View>(R.id.sendButton)!!.performClick()
        val referrer = form.findViewById<TextInputLayout>(R.id.referrerLayout)!!
        // The referrer check answers later, so its error is polled for.
        assertTrue(AppDriver.waitUntil { referrer.error == login.getString(R.string.signup_referrer_invalid) })
        set(R.id.referrerInput, "")
        // With the referrer cleared, this third send must lead to the SMS screen.
        form.findViewById<View>(R.id.sendButton)!!.performClick()

        var sms: Activity? = null
        // Starts recorded earlier (the launcher's screens) come first in the host's list: the SMS screen is the one wanted.
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Each read of nextStartedActivityForResult removes one recorded start. `?: started` keeps
        // the last start seen when the queue is empty, so the loop ends only on the SMS screen's
        // start.
        assertTrue(AppDriver.waitUntil { started = shadowOf(login).nextStartedActivityForResult ?: started
            started?.intent?.component?.className == SmsActivity::class.java.name })
        sms = AppDriver.start(started!!.intent)
        SmsCodeTest.type(sms, SmsCodeTest.requestCode(sms, phone))
        assertTrue(AppDriver.waitUntil { sms.isFinishing })
        // The SMS screen was started apart from the login activity, so its result code and intent
        // are delivered to the login activity explicitly.
        shadowOf(login).receiveResult(started!!.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)
        // The dialog's positive button is pressed only once both hold: the signed-in user is named
        // by the phone, and a dialog is showing.
        assertTrue(AppDriver.waitUntil { ParseUser.getCurrentUser()?.username == phone && ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        // getFirst raises an error when no Cliente points at the current user, so a missing row
        // fails the test here.
        val client = ParseQuery.getQuery<com.parse.ParseObject>("Cliente").whereEqualTo("user", ParseUser.getCurrentUser()).first
        assertEquals("Ana Souza", client.getString("nome"))
    }
}
