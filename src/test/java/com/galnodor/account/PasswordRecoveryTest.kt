package com.galnodor.account

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Forgot password from the login screen, by SMS: the code the server sent sets a new password that logs the passenger in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class PasswordRecoveryTest {

    @Test
    fun smsCodeSetsNewPasswordThatLogsIn() {
        ParseUser.logOut()
        val phone = ProfileTest.newPassenger("Bia Lima")
        val login = SignInTest.login()
        login.findViewById<EditText>(R.id.txtPhoneInput)!!.setText(phone)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        val forget = login.findViewById<View>(R.id.forget_password)!!
        assertTrue(AppDriver.waitUntil { forget.isShown })
        forget.performClick()
        val method = ShadowDialog.getLatestDialog()
        method.findViewById<View>(R.id.rbRecoveryByPhone)!!.performClick()
        method.findViewById<View>(R.id.tvNextPage)!!.performClick()
        val act = AppDriver.follow() as ForgotPasswordActivity

        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil { shadowOf(act).peekNextStartedActivityForResult()?.intent?.component?.className == SmsActivity::class.java.name })
        val started = shadowOf(act).nextStartedActivityForResult
        val sms = AppDriver.start(started.intent)
        shadowOf(act.application).clearNextStartedActivities()
        SmsCodeTest.type(sms, SmsCodeTest.requestCode(sms, phone))
        assertTrue(AppDriver.waitUntil { sms.isFinishing })
        shadowOf(act).receiveResult(started.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)

        assertTrue(act.findViewById<View>(R.id.passwordContainer)!!.isShown)
        act.findViewById<EditText>(R.id.passwordInput)!!.setText("novaSenha9")
        act.findViewById<EditText>(R.id.confirmPasswordInput)!!.setText("novaSenha9")
        act.findViewById<View>(R.id.sendButtonCard)!!.performClick()
        assertEquals(MainActivity::class.java, AppDriver.follow()?.javaClass)
        assertEquals(phone, ParseUser.getCurrentUser()?.username)
        ParseUser.logOut()
        ParseUser.logIn(phone, "novaSenha9")
    }
}
