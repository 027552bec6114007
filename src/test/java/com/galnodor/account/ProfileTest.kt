/*
 * Tests the passenger profile screen reached from settings. Fresh passengers are created directly
 * on the Parse server, and their Cliente is read back to check what was saved. The companion's
 * newPassenger and client are also used by other test classes to set up accounts. openProfile
 * signs in with the shared password, grants permissions and follows the settings row to
 * ProfileActivity. One test edits the name, e-mail and phone visibility; the other changes the
 * phone, completes the SMS screen and feeds its result back to the profile.
 */
package com.galnodor.account

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.ride.Rides
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.settings.SettingsActivity
import com.galnodor.utils.Validator
import com.google.android.material.textfield.TextInputLayout
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The profile, opened from settings: a changed name or SMS-confirmed phone is saved and shown again; a bad e-mail is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR")
class ProfileTest {

    companion object {
        /**
         * Every passenger made by newPassenger shares this password, so logIn(phone, PASSWORD)
         * works for any phone it returned.
         */
        const val PASSWORD = "segredo1"

        /** A passenger of its own (user + Cliente, as sign-up leaves them); returns its phone, which is also its username. */
        fun newPassenger(name: String): String {
            // A new phone per call gives each passenger its own username.
            val phone = SmsCodeTest.newPhone()
            val parse = "http://127.0.0.1:1337/parse/"
            val userId = Rides.http("POST", parse + "users", JSONObject().put("username", phone).put("password", PASSWORD).toString()).getString("objectId")
            // Builds a Parse pointer; the Cliente links to its _User and to a Cidade record by
            // objectId.
            val ptr = { cls: String, id: String -> JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id) }
            // The Cliente is saved already SMS-verified and approved, with read and write granted
            // to its own user in the ACL, so the signed-in passenger can load and edit it.
            Rides.http("POST", parse + "classes/Cliente", JSONObject().put("nome", name).put("telefone", phone)
                .put("email", "p$phone@example.com").put("verificacao_sms", true).put("aprovado", true)
                .put("user", ptr("_User", userId)).put("cidade", ptr("Cidade", "SaoPaulo01"))
                .put("ACL", JSONObject().put(userId, JSONObject().put("read", true).put("write", true))).toString(), true)
            return phone
        }

        /** The passenger's Cliente as the server keeps it. */
        fun client(phone: String) = Rides.http("GET", "http://127.0.0.1:1337/parse/classes/Cliente?where=" +
            java.net.URLEncoder.encode("{\"telefone\":\"$phone\"}", "UTF-8"), null, true).getJSONArray("results").getJSONObject(0)
    }

    /** Signs the passenger in and opens its profile from settings. */
    private fun openProfile(phone: String): ProfileActivity {
        ParseUser.logOut()
        ParseUser.logIn(phone, PASSWORD)
        // Granted before the first activity starts, so the app finds these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // launch() supplies the context for the explicit SettingsActivity intent. The profile is
        // reached by clicking its row, so the hop through settings is part of what is tested.
        val settings = AppDriver.start(Intent(AppDriver.launch(), SettingsActivity::class.java))
        settings.findViewById<View>(R.id.settings_profile)!!.performClick()
        // follow() returns the activity the click started; the cast fails the test if that is not
        // ProfileActivity.
        return AppDriver.follow() as ProfileActivity
    }

    @Test
    fun changedNameIsSavedAndShownInvalidEmailShowsFieldError() {
        val phone = newPassenger("Caio Prado")
        val act = openProfile(phone)
        fun click(id: Int) = act.findViewById<View>(id)!!.performClick()
        val nameText = act.findViewById<TextView>(R.id.nameText)!!
        // The name label shows only the first word of the saved two-word name.
        assertTrue(AppDriver.waitUntil { nameText.text.toString() == "Caio" })

        click(R.id.nameIconEdit)
        act.findViewById<EditText>(R.id.txt_input_name)!!.setText("Davi Rocha")
        // Confirming saves the full name on the server. The label again shows only the first word
        // and is visible once editing ends.
        click(R.id.nameIconConfirm)
        assertTrue(AppDriver.waitUntil { nameText.text.toString() == "Davi" && nameText.isShown })
        assertEquals("Davi Rocha", client(phone).getString("nome"))

        click(R.id.emailIconEdit)
        act.findViewById<EditText>(R.id.txt_input_email)!!.setText("not-an-email")
        click(R.id.emailIconConfirm)
        val emailLayout = act.findViewById<TextInputLayout>(R.id.txt_layout_email)!!
        // The refusal appears as the layout's error text, not as a saved value. Cancelling then
        // closes the e-mail editor before the next field is edited.
        assertTrue(AppDriver.waitUntil { emailLayout.error == act.getString(R.string.invalid_field_email) })
        click(R.id.emailIconCancel)

        // Choosing the visible option leaves the number shown to drivers.
        click(R.id.phoneVisibleIconEdit)
        act.findViewById<EditText>(R.id.txt_input_phone_visible)!!.setText(act.getString(R.string.account_phone_visible))
        click(R.id.phoneVisibleIconConfirm)
        val visibility = act.findViewById<TextView>(R.id.phoneVisibilityText)!!
        // A fresh Cliente has no such key, so waiting for it to appear shows the save reached the
        // server before its value is checked.
        assertTrue(AppDriver.waitUntil { client(phone).has("esconder_celular") })
        assertEquals(false, client(phone).getBoolean("esconder_celular"))
        assertTrue(AppDriver.waitUntil { visibility.text.toString() == act.getString(R.string.account_phone_visible) })
    }

    @Test
    fun changedPhoneConfirmedBySmsIsSavedAndShown() {
        val act = openProfile(newPassenger("Rui Matos"))
        // A second new phone from SmsCodeTest, not yet anyone's username.
        val phone = SmsCodeTest.newPhone()
        act.findViewById<View>(R.id.phoneIconEdit)!!.performClick()
        act.findViewById<EditText>(R.id.txt_input_phone)!!.setText(phone)
        act.findViewById<View>(R.id.phoneIconConfirm)!!.performClick()
        // Confirming a new phone starts SmsActivity for a result instead of saving. Peeking leaves
        // that start queued so the next line can take it.
        assertTrue(AppDriver.waitUntil { shadowOf(act).peekNextStartedActivityForResult()?.intent?.component?.className == SmsActivity::class.java.name })
        val started = shadowOf(act).nextStartedActivityForResult
        // The SMS screen is started from the captured intent, since Robolectric does not launch
        // it. A code is requested for the new phone and typed in, and the screen finishing shows
        // it accepted the code.
        val sms = AppDriver.start(started.intent)
        SmsCodeTest.type(sms, SmsCodeTest.requestCode(sms, phone))
        assertTrue(AppDriver.waitUntil { sms.isFinishing })
        // Hands the SMS screen's result code and data back to the profile as the framework would,
        // and the profile then shows the new phone masked.
        shadowOf(act).receiveResult(started.intent, shadowOf(sms).resultCode, shadowOf(sms).resultIntent)
        val phoneText = act.findViewById<TextView>(R.id.phoneText)!!
        assertTrue(AppDriver.waitUntil { phoneText.text.toString() == Validator.maskDigits(phone) })
        // Finding the original name on the Cliente looked up by the new phone shows the same
        // record was updated.
        assertEquals("Rui Matos", client(phone).getString("nome"))
        // Logging in with the new phone and the shared password only succeeds if the username
        // changed along with the phone.
        ParseUser.logOut()
        ParseUser.logIn(phone, PASSWORD)
    }
}
