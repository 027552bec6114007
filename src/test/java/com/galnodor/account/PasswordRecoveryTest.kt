/*
 * Password recovery tests. forgot() opens login, looks up the phone, opens the recovery dialog,
 * picks SMS or e-mail by radio-button id, and follows to ForgotPasswordActivity. The SMS path
 * plays the SmsActivity round trip by hand: it starts the activity from the captured intent, types
 * the code, and hands the result back. The e-mail path makes the page's cloud calls and drives its
 * JavaScript bridge itself. Both paths end by checking that the new password logs the passenger
 * in.
 */
package com.galnodor.account

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ride.Rides
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Forgot password from the login screen, by SMS code or by the e-mailed link's web page: the new password logs the passenger in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class PasswordRecoveryTest {

    /** A passenger of its own asks, on the login screen, to recover its password by the chosen method. */
    private fun forgot(phone: String, method: Int): ForgotPasswordActivity {
        ParseUser.logOut()
        val login = SignInTest.login()
        login.findViewById<EditText>(R.id.txtPhoneInput)!!.setText(phone)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        // The forgot-password link appears only after the phone lookup has answered, hence the
        // wait.
        val forget = login.findViewById<View>(R.id.forget_password)!!
        assertTrue(AppDriver.waitUntil { forget.isShown })
        forget.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // method is the view id of a radio button in the dialog, so the caller chooses the
        // recovery path.
        dialog.findViewById<View>(method)!!.performClick()
        dialog.findViewById<View>(R.id.tvNextPage)!!.performClick()
        // The cast fails the test if the next screen is not the recovery screen.
        return AppDriver.follow() as ForgotPasswordActivity
    }

    @Test
    fun smsCodeSetsNewPasswordThatLogsIn() {
        val phone = ProfileTest.newPassenger("Bia Lima")
        val act = forgot(phone, R.id.rbRecoveryByPhone)

        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog starts SmsActivity for a result. The wait only peeks at the queue,
        // so the next line can still take the intent from it.
        assertTrue(AppDriver.waitUntil { shadowOf(act).peekNextStartedActivityForResult()?.intent?.component?.className == SmsActivity::class.java.name })
        val started = shadowOf(act).nextStartedActivityForResult
        val sms = AppDriver.start(started.intent)
        // Starts recorded on the application are cleared, so a later follow() does not start
        // SmsActivity again and sees only what comes after the code step.
        shadowOf(act.application).clearNextStartedActivities()
        SmsCodeTest.type(sms, SmsCodeTest.requestCode(sms, phone))
        assertTrue(AppDriver.waitUntil { sms.isFinishing })
        // Robolectric passes no results between activities, so the SMS screen's result code and
        // intent are handed to the recovery screen manually.
        shadowOf(act).receiveResult(started.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)

        // The password fields are expected only once the code result has come back.
        assertTrue(act.findViewById<View>(R.id.passwordContainer)!!.isShown)
        act.findViewById<EditText>(R.id.passwordInput)!!.setText("novaSenha9")
        act.findViewById<EditText>(R.id.confirmPasswordInput)!!.setText("novaSenha9")
        act.findViewById<View>(R.id.sendButtonCard)!!.performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        assertEquals(phone, ParseUser.getCurrentUser()?.username)
        ParseUser.logOut()
        // Logging in again with the new password proves the server stored it, since logIn throws
        // when the credentials are rejected.
        ParseUser.logIn(phone, "novaSenha9")
    }

    /** Robolectric's WebView runs no script: the test does the page's part (its two cloud calls and its bridge calls). */
    @Test
    fun emailLinkPageSetsNewPasswordThatLogsIn() {
        val phone = ProfileTest.newPassenger("Leo Dias")
        val web = shadowOf(forgot(phone, R.id.rbRecoveryByEmail).findViewById<WebView>(R.id.webView)!!)
        val base = "http://127.0.0.1:1337"
        // The page URL carries the server address and the app package as query parameters.
        assertEquals("$base/public/web/send_email_reset.html?&addr=$base&appPackage=com.example.rides", web.lastLoadedUrl)
        val bridge = web.getJavascriptInterface("Android") as ForgotPasswordActivity.JsBridge
        // The first cloud call requests a reset for the e-mail address that newPassenger gave this
        // passenger.
        Rides.http("POST", "$base/parse/functions/webRequestPasswordReset", JSONObject().put("input", "p$phone@example.com").put("addr", base).toString())
        bridge.isSecondPart("true")
        // The reset link is read from the server's outbox: the regex finds the message addressed
        // to this passenger and captures its link.
        val link = Regex("\"to\":\"p$phone@example.com\"[^}]*\"link\":\"([^\"]+)\"").find(URL("$base/stub/outbox").readText())!!.groupValues[1]
        val reset = JSONObject().put("token", Uri.parse(link).getQueryParameter("token")).put("password", "novaSenha9")
        // The second cloud call sets the password using the link's token and returns the username,
        // which the bridge then signs in with.
        bridge.loginInApp(Rides.http("POST", "$base/parse/functions/webResetPassword", reset.toString()).getJSONObject("result").getString("username"), "novaSenha9")
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        assertEquals(phone, ParseUser.getCurrentUser()?.username)
    }
}
