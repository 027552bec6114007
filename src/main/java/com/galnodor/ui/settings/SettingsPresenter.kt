/*
 * Supplies the settings screen with choices taken from the locally stored config and carries out
 * logout. loadLegalLinks and showConfirmationCodeIfNeeded run synchronously and call straight back
 * into the view, while logout runs in a coroutine started through BasePresenter and reports back
 * on the main thread.
 */
package com.galnodor.ui.settings

import android.util.Log
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.utils.ViewUtils
import com.parse.ParseUser
import kotlinx.coroutines.launch
import base.BasePresenter

class SettingsPresenter(
    private val view: SettingsView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {

    fun loadLegalLinks() {
        Log.d(TAG, "loadTermsAndPrivacy")
        var privacy = ""
        var terms = ""

        // A link is read only when its config object has a "link" key; otherwise an empty string
        // is passed, which the view treats as no link.
        if (sessionManager.getLocalConfig().getPrivacyTerms().has("link")) {
            privacy = sessionManager.getLocalConfig().getPrivacyTerms().get("link").toString()
        }
        if (sessionManager.getLocalConfig().getUseTerms().has("link")) {
            terms = sessionManager.getLocalConfig().getUseTerms().get("link").toString()
        }

        view.showLegalLinks(privacy, terms)
    }

    fun showConfirmationCodeIfNeeded() {
        if (sessionManager.getLocalConfig().isConfirmationCodeEnabled()) {
            view.showConfirmationCode()
        }
    }

    fun logout() {
        Log.d(TAG, "logout")
        // The work runs inside the coroutine, so every call back to the view goes through
        // ViewUtils.runOnMain.
        launch {
            try {
                ParseUser.logOut()
                sessionManager.clearAllSettings()
                sessionManager.clearAllSettings()
                // Set after the settings are cleared, so this flag survives the wipe.
                sessionManager.setCashbackDialog(true)

                ViewUtils.runOnMain {
                    view.logout()
                }
            } catch (e: Exception) {
                // Any exception keeps the user on the settings screen with an error message, and
                // view.logout is not called.
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showMessage(R.string.error)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SettingsPresenter"
    }
}
