/*
 * Sign-in tests on LoginActivity. lookUp types a phone and presses the login button; a known
 * number then reveals the password field, and an unknown one moves to sign-up. Other test classes
 * reuse the companion's login() to reach this screen after a full launch. The cases are a sign-in
 * that lands on home with the client loaded, empty and wrong passwords reported on the field, and
 * the toast from the loginFacebook button.
 */
package com.galnodor.account

import android.Manifest
import android.view.View
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.singup.SignUpFragment
import com.galnodor.ui.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Sign in from the login screen: phone lookup, then password, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class SignInTest {

    @Before
    fun signedOut() {
        ParseUser.logOut()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    companion object {
        /** The app starts (the splash loads the config), then the login screen opens as home opens it. */
        fun login(): LoginActivity {
            val home = AppDriver.launch()
            // Started from home's context, the way home opens it, rather than from the launcher.
            return AppDriver.start(android.content.Intent(home, LoginActivity::class.java)) as LoginActivity
        }
    }

    /** Types the phone and presses the button until the password field shows. */
    private fun lookUp(act: LoginActivity, phone: String) {
        act.findViewById<EditText>(R.id.txtPhoneInput)!!.setText(phone)
        // This presses the button once and returns; callers wait for the result themselves.
        act.findViewById<View>(R.id.btn_login)!!.performClick()
    }

    @Test
    fun registeredPassengerLandsOnHomeWithProfile() {
        val act = login()
        lookUp(act, "11999990000")
        assertTrue(AppDriver.waitUntil { act.findViewById<View>(R.id.txtPassword)!!.isShown })
        act.findViewById<EditText>(R.id.txtPasswordInput)!!.setText("galnodor123")
        // With the password field showing, the same button now submits the password.
        act.findViewById<View>(R.id.btn_login)!!.performClick()
        val home = AppDriver.follow()
        assertEquals(MainActivity::class.java, home?.javaClass)
        assertEquals("cliTeste01", (home!!.application as MobAppsApplication).getClientObject()?.objectId)
        assertEquals("11999990000", ParseUser.getCurrentUser().username)
    }

    @Test
    fun emptyAndWrongPasswordShowTheFieldError() {
        val act = login()
        lookUp(act, "11999990000")
        val field = act.findViewById<TextInputLayout>(R.id.txtPassword)!!
        assertTrue(AppDriver.waitUntil { field.isShown })
        // An empty password is refused at once, with no server round trip, so no wait is needed
        // before the check.
        act.findViewById<View>(R.id.btn_login)!!.performClick()
        assertEquals(act.getString(R.string.sign_in_password_required), field.error)
        act.findViewById<EditText>(R.id.txtPasswordInput)!!.setText("wrong-pass")
        act.findViewById<View>(R.id.btn_login)!!.performClick()
        // A wrong password is known only after the server answers, hence the wait.
        assertTrue(AppDriver.waitUntil { field.error == act.getString(R.string.login_wrong_password) })
        assertEquals(null, ParseUser.getCurrentUser())
    }

    @Test
    fun unknownNumberOpensSignUp() {
        val act = login()
        lookUp(act, "11988887777")
        // Sign-up is expected as the first child fragment of the navigation host.
        val host = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertTrue(AppDriver.waitUntil { host.childFragmentManager.fragments.firstOrNull() is SignUpFragment })
    }

    @Test
    fun facebookSignInUnavailableShowsTheAppsMessage() {
        val act = login()
        val facebook = act.findViewById<View>(R.id.loginFacebook)!!
        assertTrue(AppDriver.waitUntil { facebook.isShown })
        facebook.performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.login_facebook_error) })
        // After the failed attempt the window must not be left flagged as untouchable, so the
        // screen accepts input again.
        assertEquals(0, act.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(null, ParseUser.getCurrentUser())
    }
}
