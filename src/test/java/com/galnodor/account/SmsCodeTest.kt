/*
 * Exercises the SMS check screen as sign-up opens it, with nobody signed in, and shares its
 * helpers with SignUpTest. requestCode reads the local server's outbox before and after confirming
 * the phone, so the code it returns is the one that confirmation sent. It then waits until the
 * screen can be touched again. type fills the four one-digit inputs, and newPhone gives each run a
 * number the server hasn't seen. The tests depend on the outbox endpoint and on the main looper's
 * clock.
 */
package com.galnodor.account

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ui.account.sms.SmsActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Phone check by SMS: the code the server made is accepted, a wrong one is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class SmsCodeTest {

    @Test
    fun serverCodeAcceptedWrongRefused() {
        val phone = newPhone()
        val act = signedOutSmsScreen(phone)
        val code = requestCode(act, phone)
        // The wrong code is the right one plus one, wrapped to four digits: "0042" gives "0043"
        // and "9999" gives "0000", so it always differs from the right one.
        type(act, ((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.sms_invalid_code_title) })
        // The refused code must leave the screen open for a second try.
        assertTrue(!act.isFinishing)
        type(act, code)
        assertTrue(AppDriver.waitUntil { act.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The extra is an Int, so leading zeros drop: a code of "0042" is expected as 42.
        assertEquals(code.toInt(), shadowOf(act).resultIntent.getIntExtra(SmsActivity.CODE_KEY, 0))
    }

    @Test
    fun anotherCodeIsSentAfterTheCountdown() {
        val phone = newPhone()
        val act = signedOutSmsScreen(phone)
        requestCode(act, phone)
        // Advancing the main looper's clock by three minutes runs the resend countdown out without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        val title = act.getString(R.string.sms_timeout_title)
        var timeout: androidx.appcompat.app.AlertDialog? = null
        // The timeout dialog is told apart from the earlier confirmation dialog by its title text.
        assertTrue(AppDriver.waitUntil { timeout = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>()
            .lastOrNull { it.isShowing && it.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }; timeout != null })
        timeout!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // requestCode counts the outbox anew, so it returns the second code rather than the first
        // one, which is still listed for this phone.
        type(act, requestCode(act, phone))
        assertTrue(AppDriver.waitUntil { act.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }

    /** The SMS screen as sign-up opens it for [phone], nobody signed in. */
    private fun signedOutSmsScreen(phone: String): Activity {
        ParseUser.logOut()
        AppDriver.signPackage()
        return AppDriver.start(SmsActivity.createIntent(RuntimeEnvironment.getApplication(), phone, "register"))
    }

    companion object {
        /**
         * The remainder lies in 0..89999998, so the suffix always has eight digits: a remainder of
         * 5 gives 11910000005.
         */
        fun newPhone() = "119" + (10000000 + System.nanoTime() % 89999999)

        /**
         * code needs at least four characters; character i goes into the i-th input in this order.
         */
        fun type(act: Activity, code: String) = listOf(R.id.inputOne, R.id.inputTwo, R.id.inputThree, R.id.inputFour)
            .forEachIndexed { i, id -> act.findViewById<EditText>(id)!!.setText(code.substring(i, i + 1)) }

        /** Accepts the phone in the screen's dialog and returns the code the server sent to it, once the screen has its answer. */
        fun requestCode(sms: Activity, phone: String): String {
            var confirm: androidx.appcompat.app.AlertDialog? = null
            assertTrue(AppDriver.waitUntil {
                // The last AppCompat dialog that is showing is taken as the phone confirmation.
                confirm = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull { it.isShowing }
                confirm != null
            })
            // Matches one outbox entry addressed to this phone and captures its digits; [^}]*
            // keeps the match inside a single JSON object.
            val sent = Regex("\"to\":\"$phone\"[^}]*\"code\":(\\d+)")
            fun codes() = sent.findAll(URL("http://127.0.0.1:1337/stub/outbox").readText()).map { it.groupValues[1] }.toList()
            // Codes already sent to this phone are counted first, so an earlier code is never
            // returned.
            val before = codes().size
            confirm!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            var code: String? = null
            assertTrue(AppDriver.waitUntil { codes().let { code = it.lastOrNull(); it.size > before } })
            // The loading overlay keeps the screen untouchable until the server's answer starts the resend timer.
            assertTrue(AppDriver.waitUntil { sms.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 })
            return code!!
        }
    }
}
