/*
 * Drives a password recovery screen: it stores the phone and code passed to startVerification,
 * checks a new password pair, calls the "resetPasswordBySms" cloud function, and logs in with the
 * new password when that call returns a non-blank username. Login runs logIn, then refreshSession,
 * then completeLogin. Along that path it syncs the Parse user, clears a forced-reset flag, writes
 * session data to PassengerPreferences, loads config for the stored city and syncs favorites.
 * Errors show as a badge through runOnMainThread, and a ParseException anywhere in that chain logs
 * the user out.
 */
package com.galnodor.ui.passwordrecovery

import base.BasePresenter
import android.os.Bundle
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.core.ParseClient
import com.galnodor.core.config.ConfigLoader
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Client
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.Validator
import com.galnodor.utils.runOnMain as runOnMainThread
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.launch

class ForgotPasswordPresenter(
        private val view: PasswordRecoveryView,
        private val hashKey: String,
        private val configApp: ConfigLoader,
        private val sessionManager: PassengerPreferences,
        private val database: AppRoomDatabase
) : BasePresenter() {

    /**
     * Both fields are set only by startVerification; until then phone is null and code is 0.
     */
    private var phone : String? = null
    private var code : Int = 0

    /**
     * A null profile after sync shows the badge but does not log out; only a ParseException,
     * including the one completeLogin raises on a config failure, leads to ParseUser.logOut.
     */
    private suspend fun refreshSession()
    {
        try {
            ParseClient.syncCurrentUser()

            // The listener runs later, so the token update, profile save and version write can
            // happen after completeLogin has already returned.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {

                ParseClient.updateDeviceToken(it.token)
                ParseClient.profile?.saveInBackground()
                sessionManager.version = "3.23.3"
            }

            val profile = ParseClient.profile
            if(profile == null) {
                runOnMainThread { view.showBadge(R.string.form_invalid_phone_or_password) }
                return
            }

            // The forced-reset flag is cleared and saved in the background before login completes.
            if(profile.getForceResetPassword()) {
                profile.setForceResetPassword(false)
                profile.saveInBackground()
            }

            completeLogin(profile)

            // This is reached only if completeLogin did not throw, so a config failure skips the
            // favorites sync.
            FavoriteRepository.syncFromServer(profile.objectId, database, sessionManager)
        } catch (e: ParseException) {
            runOnMainThread { view.showBadge(R.string.form_invalid_phone_or_password) }
            ParseUser.logOut()
            return
        }
    }

    private suspend fun completeLogin(profile: ParseObject){

        sessionManager.setClientObjectId(profile.objectId)
        val badgeCode: String? = profile.getString(ParseKeys.BADGE_CODE)

        // A null or empty badge code leaves the preference flag as it was; it is never set to
        // false here.
        if (!badgeCode.isNullOrEmpty())
            sessionManager.setPreferenceFlag(true)

        val city =  profile.getParseObject(ParseKeys.CITY)
        // Without a city the earlier storedCity is kept, and loadConfig receives a null city id.
        if (city != null)
            sessionManager.storedCity = city.objectId

        // A config failure throws out of completeLogin as a ParseException, so
        // refreshSession catches it and reports the failed login.
        configApp.loadConfig(hashKey, city?.objectId)
                         .onFailure { throw ParseException(ParseException.OTHER_CAUSE, "config load fail") }
                         .onSuccess {
                              // This needs a "user" pointer on the profile; without one a
                              // NullPointerException is thrown, which the ParseException handlers
                              // do not catch.
                              val rider = profile.getParseObject("user")!!
                              sessionManager.setStoredId(rider.objectId)
                              profile.pinInBackground()
                              LogManager.logEvent("login_successful")
                              runOnMainThread { view.hideLoading() }
                          }

    }

    fun checkSmsState(args: Bundle) {
        Log.d(TAG, "checkSmsState:")

        // Only the presence of the key is checked; its value is not read.
        if(args.containsKey("PHONE_ARG")){
            LogManager.logEvent("sms_requested")
            view.showSuccess()
        } else {
            view.showLoading()
        }
    }

    fun logIn(username: String?, password: String?){
        launch {
            runOnMainThread { view.showReset() }

            // Blank credentials show the badge without calling Parse, so no logout takes place.
            if (username.isNullOrBlank() || password.isNullOrBlank()) {
                runOnMainThread { view.showBadge(R.string.form_invalid_phone_or_password) }
            } else {
                try {
                    ParseUser.logIn(username, password)
                    refreshSession()
                }catch (e: ParseException){
                    runOnMainThread { view.showBadge(R.string.form_invalid_phone_or_password) }
                    e.printStackTrace()
                    ParseUser.logOut()
                }
            }
        }
    }

    fun resetPassword(password1: String, password2: String) {

        val isValid = Validator.isValidPasswordConfirmation(password1, password2)

        if (!isValid) {

            when {
                // The branches decide which field gets the error. For example, "abc"/"abc" fails
                // on length 3 < 6 and marks the password, and "abcdef"/"abcdeg" marks the
                // confirmation. If neither branch matches, the method returns without marking
                // anything.
                password1.isBlank() || password1.length < 6 ->
                    view.showFieldError(ERROR_PASSWORD_KEY, R.string.form_invalid_password)
                password1 != password2 || password2.isBlank() ->
                    view.showFieldError(ERROR_PASSWORD_CONFIRM_KEY, R.string.form_invalid_password_confirm)
                else -> return
            }

            return
        }

        launch {
            // With no stored phone the cloud call is skipped, and only the error dialog is shown.
            if (phone != null) {
                try {
                    val params = mapOf(
                            "user" to phone,
                            "password" to password1,
                            "code" to code
                    )
                    val user = ParseCloud.callFunction<String>("resetPasswordBySms", params)
                    // A null or blank result, or any exception, falls through to the error dialog
                    // below.
                    if(!user.isNullOrBlank()) {
                        LogManager.logEvent("password_recovery_successful")
                        // logIn starts its own coroutine, so this returns at once and login
                        // failures appear as a badge, not as this dialog.
                        logIn(user, password1)
                        return@launch
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            runOnMainThread { view.showProgress(R.string.error, R.string.form_invalid_code) }
        }
    }

    fun onPhoneVerified(verified: String?) {

        // Only the exact string "true" shows the sent state; any other value does nothing.
        if(verified != null && verified == "true")
            launch {
                runOnMainThread {
                            view.showEmailSent()
                }
            }
    }

    /**
     * This must run before resetPassword, which sends these values as "user" and "code".
     */
    fun startVerification(phone: String, code: Int) {
        this.phone = phone
        this.code = code
        view.showRetry()
    }

    companion object {
        const val TAG = "ForgotPasswordPresenter"

        const val ERROR_PASSWORD_KEY = "ERROR_PASSWORD"
        const val ERROR_PASSWORD_CONFIRM_KEY = "ERROR_PASSWORD_CONFIRM"
    }
}
