/*
 * Drives a two-step sign-in screen backed by Parse. A first signInDefaults call sends a phone
 * number or CPF to the cloud "login" function through login. It stores the returned username in
 * savedUsername and tells the view which field to show next. A second call, made while
 * savedUsername is set, sends the typed password through loginWithPassword, and successful logins,
 * Facebook ones included, pass through refreshCurrentUser or restoreSession into saveUserSession,
 * which fills sessionManager, loads config and calls goToMain. Work inside launch coroutines
 * reaches the view only through ViewUtils.runOnMain.
 */
package com.galnodor.ui.account.singin

import base.BasePresenter
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.galnodor.core.LogManager
import com.galnodor.core.ParseClient
import com.galnodor.core.config.ConfigLoader
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Client
import com.galnodor.models.CountryConfig
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.PhoneRegions
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * State lives in two fields that tie the lookup step to the password step; hashKey and configApp
 * are used only for the config load at the end of saveUserSession.
 */
class SignInPresenter(
    private val view: SignInView,
    private val hashKey: String,
    private val configApp: ConfigLoader,
    private val sessionManager: PassengerPreferences,
    private val database: AppRoomDatabase
) : BasePresenter() {

    /**
     * Holds the username returned by the identifier lookup, not a password. When it is non-blank,
     * the next signInDefaults call goes straight to the password login.
     */
    private var savedUsername: String? = null
    /**
     * Set from UserStatus.isDriver after a lookup and reset to false when a new lookup starts;
     * when true, loginWithPassword finishes through restoreSession, otherwise through
     * refreshCurrentUser.
     */
    private var phoneLogin = false

    /**
     * Runs once at construction, so the buttons reflect the local config at that moment; Facebook
     * needs both key and token non-blank, help needs a non-blank contact phone with the WhatsApp
     * flag set.
     */
    init {
        val localConfig = sessionManager.localConfig
        if (!localConfig.facebookApiKey.isBlank() && !localConfig.facebookClientToken.isBlank()) {
            view.showFacebookLogin()
        }
        if (!localConfig.contactPhone.isBlank() && localConfig.isContactWhatsapp) {
            view.showHelpButton()
        }
    }

    /**
     * Reached only when phoneLogin is true; the typed password goes to migrateLegacyUser before
     * the sync. Any exception, including the config failure thrown by saveUserSession, logs the
     * user out in the background and shows the same error as a missing profile.
     */
    private suspend fun restoreSession(password: String) {
        try {
            ParseClient.migrateLegacyUser(password)
            ParseClient.syncCurrentUser()
            val profile = ParseClient.profile
            if (profile == null) {
                ViewUtils.runOnMain { view.showError(2131887072) }
            } else {
                saveUserSession(profile)
                // The favorites sync starts only after saveUserSession returns, so goToMain has
                // already been posted by then.
                FavoriteRepository.syncFromServer(profile.objectId, database, sessionManager)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ParseUser.logOutInBackground()
            ViewUtils.runOnMain { view.showError(2131887072) }
        }
    }

    /**
     * Copies profile fields into sessionManager; an empty lastRideId is skipped, a missing city
     * pointer leaves storedCity as it was, and a missing user pointer passes null to setStoredId.
     */
    private suspend fun saveUserSession(userInfo: ParseObject) {
        sessionManager.setClientObjectId(userInfo.objectId)
        // Here the flag can only be set to true; an empty or missing value does not clear a value
        // stored earlier.
        userInfo.getString(ParseKeys.PROFILE_FLAG_KEY).let {
            if (!it.isNullOrEmpty())
                sessionManager.setPreferenceFlag(true)
        }
        userInfo.getParseObject(ParseKeys.PASSENGER_CITY_POINTER_KEY)?.let {
            sessionManager.storedCity = it.objectId
        }
        sessionManager.setStoredId(userInfo.getParseObject("user")?.objectId)
        userInfo.getString("lastRideId")?.let {
            if (it.isNotEmpty()) sessionManager.setLastRideId(it)
        }

        userInfo.pinInBackground()
        // This listener runs asynchronously. The token update and version write can finish after
        // goToMain has already fired.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            ParseClient.updateDeviceToken(instanceIdResult.token)
            ParseClient.profile?.saveInBackground()
            sessionManager.setVersion("3.23.3")
        }

        // The city comes from ParseClient.profile rather than userInfo; both callers pass that
        // same profile, and the id is null when the profile or its city is missing.
        val cityObjectId = ParseClient.profile?.getCidade()?.objectId
        // A failed config load aborts the login by throwing, so goToMain is never reached.
        if (configApp.loadConfig((hashKey), cityObjectId).isFailure)
            throw Exception("config load fail")
        LogManager.logEvent("login_successful")
        ViewUtils.runOnMain {
            view.goToMain()
        }
    }

    /**
     * The username comes from the earlier lookup, stored in savedUsername. It is sent together
     * with the password the user just typed.
     */
    private fun loginWithPassword(password: String) {
        // OBJECT_NOT_FOUND marks the password field, any other ParseException shows a general
        // error, and both log the user out. savedUsername stays set, so the next signInDefaults
        // call retries the password step.
        launch {
            try {
                ParseUser.logIn(savedUsername, password) 
                if (phoneLogin)
                    restoreSession(password)
                else
                    refreshCurrentUser()
            } catch (ex: ParseException) {
                ViewUtils.runOnMain {
                    if (ex.code == ParseException.OBJECT_NOT_FOUND) {
                        view.showFieldError(ERROR_PASSWORD, 2131886737)
                    } else
                        view.showError(2131886718)
                }
                ex.printStackTrace()
                ParseUser.logOut()
            }
        }
    }

    /**
     * Only a ParseException from the sync is caught in the first block; other exceptions from it
     * propagate to the caller. After a successful sync, a null profile or any exception from
     * saveUserSession logs out and shows the general error.
     */
    private suspend fun refreshCurrentUser() {
        try {
            ParseClient.syncCurrentUser()
        }catch (ex: ParseException) {
            ViewUtils.runOnMain {  view.showError(2131886718) }
            return
        }
        try {
            val profile = ParseClient.profile
            if (profile == null) {
                ViewUtils.runOnMain {  view.showError(2131886718) }
            } else {
                saveUserSession(profile)
                FavoriteRepository.syncFromServer(profile.objectId, database, sessionManager)
            }
        }catch (ex: Exception) {
            ex.printStackTrace()
            ParseUser.logOutInBackground()
            ViewUtils.runOnMain {  view.showError(2131886718) }
        }
    }

    /**
     * Takes the result of a Parse Facebook login callback. New users, and existing users whose
     * client lookup throws or has no objectId, get their Facebook profile fetched and are sent to
     * Facebook sign-up; the rest continue through refreshCurrentUser.
     */
    fun onFacebookLogin(user: ParseUser?, e: ParseException?) {
        Log.d(TAG, "loginWithFacebook:")
        launch {
            try {
                if (e != null || user == null) {
                    // Wrapping the error, or a code 0 exception when only the user is null, lets
                    // the single outer catch show the Facebook error for both cases.
                    throw Exception(e ?: ParseException(0, "User is null"))
                }
                Log.d(TAG, "loginWithFacebook: User: id:" + user.objectId + " userName:" + user.username)
                if (user.isNew) {
                    Log.d(TAG, "loginWithFacebook: user is New!")
                    ParseClient.fetchFacebookProfile()
                    ViewUtils.runOnMain { view.openSignUpWithFacebook() }
                } else {
                    // If Client.getCurrentClient() throws, that counts as having no client. The account
                    // then goes to Facebook sign-up instead of a normal login.
                    var hasClient = false
                    try {
                        hasClient = Client.getCurrentClient().objectId != null
                    } catch (e: Exception) {
                        Log.d(TAG, "loginWithFacebook: user without client!")
                        e.printStackTrace()
                    }
                    if (hasClient) {
                        Log.d(TAG, "loginWithFacebook: login with Facebook!")
                        refreshCurrentUser()
                    } else {
                        Log.d(TAG, "loginWithFacebook: User signup up in through Facebook!")
                        ParseClient.fetchFacebookProfile()
                        ViewUtils.runOnMain { view.openSignUpWithFacebook() }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "loginWithFacebook: Error message:" + e.message)
                e.printStackTrace()
                ViewUtils.runOnMain  {view.showError(2131886730)}
            }
        }
    }

    /**
     * A non-null phone or CPF with no digits, or a blank password once a username is saved, shows
     * a field error and returns. Phone takes priority over CPF, and if both are null with no saved
     * username the coroutine does nothing. Only the phone lookup passes phoneCode as localeCode.
     */
    fun signInDefaults(countryIso: String? = null, phoneCode: String? = null, phone: String? = null, password: String, cpf: String? = null) {
        
        if (phone != null) {
            val formattedPhoneNumber = MaskUtils.onlyDigits(phone)
            if (formattedPhoneNumber.isEmpty()) {
                view.showFieldError(ERROR_PHONE, 2131887075)
                return
            }
        }
        if (cpf != null) {
            val formattedCpfNumber = MaskUtils.onlyDigits(cpf)
            if (formattedCpfNumber.isEmpty()) {
                view.showFieldError(ERROR_CPF, 2131887071)
                return
            }
        }
        // A blank password is accepted when no username is saved, because that call only does the
        // lookup and ignores the password.
        if (password.isBlank() && (savedUsername != null && savedUsername!!.isNotBlank())) {
            view.showFieldError(ERROR_PASSWORD, 2131887074)
            return
        }

        if (savedUsername != null && savedUsername!!.isNotBlank()) {
            loginWithPassword(password)
        } else {
            // Cleared before the lookup so a driver flag left from an earlier lookup cannot pick
            // the path of the next password login.
            savedUsername = null
            phoneLogin = false
            launch {
                try {
                    if(phone != null) {
                        val user = login(phone, CELULAR_TYPE, phoneCode)
                        if (user != null) {
                            // A found user with a null or empty username falls to the sign-up
                            // branch below instead of the password field.
                            savedUsername = user.username
                            ViewUtils.runOnMain {
                                // Forced reset takes precedence, yet savedUsername already holds
                                // the username, so a later signInDefaults call goes straight to
                                // the password login.
                                if (user.forceResetPassword) {
                                    view.showForceResetPassword(sessionManager.localConfig.isSmsVerificationRequired)
                                } else if (!savedUsername.isNullOrEmpty()) {
                                    // isDriver is true whenever the cloud result contains a driver
                                    // key, whatever its value.
                                    phoneLogin = user.isDriver
                                    if (phoneLogin)
                                        view.showDriverPasswordInput()
                                    else
                                        view.showPasswordField()
                                } else {
                                    if (sessionManager.localConfig.isSignUpBlocked()) {
                                        view.showSignUpUnavailable()
                                        return@runOnMain
                                    }
                                    view.openSignUp()
                                }
                            }
                        } else
                            throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
                    } else if (cpf != null )
                    {
                        // Handled like the phone branch, except the username test uses
                        // isNullOrBlank: a username of only spaces opens sign-up here but the
                        // password field in the phone branch.
                        val user = login(cpf, CPF_TYPE)
                        if (user != null) {
                            savedUsername = user.username
                            ViewUtils.runOnMain  {
                                if (user.forceResetPassword) {
                                    view.showForceResetPassword(sessionManager.localConfig.isSmsVerificationRequired)
                                } else if (!savedUsername.isNullOrBlank()) {
                                    phoneLogin = user.isDriver
                                    if (phoneLogin)
                                        view.showDriverPasswordInput()
                                    else
                                        view.showPasswordField()
                                } else {
                                    if (sessionManager.localConfig.isSignUpBlocked()) {
                                        view.showSignUpUnavailable()
                                        return@runOnMain
                                    }
                                    view.openSignUp()
                                }
                            }
                        } else
                            throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
                    }
                } catch (e: Exception) {
                    ViewUtils.runOnMain {
                        // login turns every ParseException into null, and both branches rethrow
                        // null as SCRIPT_ERROR, so any failed cloud call opens sign-up with the
                        // country and phone code unless sign-up is blocked; other exceptions show
                        // the general error.
                        if (  e is ParseException && e.code == ParseException.SCRIPT_ERROR) {
                            if (sessionManager.localConfig.isSignUpBlocked()) {
                                view.showSignUpUnavailable()
                                return@runOnMain
                            }
                            view.openSignUp(countryIso, phoneCode)
                        }
                        else
                            view.showError(2131886718)
                    }
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Does nothing when no contact phone is configured.
     */
    fun showStoredPhone() {
        if(!sessionManager.localConfig.contactPhone.isBlank()) {
            view.openHelp(sessionManager.localConfig.contactPhone)
        }
    }

    /**
     * Makes the next signInDefaults call look the user up again instead of sending a password;
     * phoneLogin stays as it is until that lookup resets it.
     */
    fun onCredentialsChanged() {
        savedUsername = null
    }

    /**
     * Only forwards the SMS verification setting; no presenter state changes.
     */
    fun showUserName() {
        view.showPasswordRecovery(sessionManager.localConfig.isSmsVerificationRequired)
    }

    fun selectCountryCode() {
        launch {
            try {
                val countryInfo = ArrayList<CountryConfig>()

                val countryCodesAndPhoneSize =
                    if (sessionManager.localConfig.isDefaultCountries()) {
                        PhoneRegions.getCountryInfoList()
                    } else {
                        sessionManager.localConfig.countries ?: emptyList()
                    }
                if(countryCodesAndPhoneSize.isNotEmpty()) {
                    countryCodesAndPhoneSize.forEach {
                        countryInfo.add(it)
                    }
                } else return@launch
                // Picks the entry whose countryIsoCodeOne matches the device locale's country,
                // else the last entry: with entries BR and PT and a US locale, PT is chosen. An
                // empty list returns earlier without telling the view.
                val countryConfig = countryInfo.firstOrNull { it.countryIsoCodeOne == Locale.getDefault().country } ?: countryInfo.last()
                ViewUtils.runOnMain { view.onCountryConfigLoaded(countryConfig) }
            } catch (e: Exception) {
                LogManager.logCrashlyticsMessage(e.message)
                e.printStackTrace()
                ViewUtils.runOnMain { view.onCountryLoadFailed() }
            }
        }
    }

    /**
     * Leaves savedUsername and phoneLogin untouched, so a following signInDefaults call may still
     * take the password path.
     */
    fun logOut() {
        launch {
            ParseUser.logOut()
        }
    }

    /**
     * Result of the cloud lookup; isDriver is declared var but only read in this code.
     */
    data class UserStatus(val username: String?, val forceResetPassword: Boolean, var isDriver: Boolean)

    companion object {
        const val ERROR_PASSWORD = "ERROR_PASSWORD"
        const val ERROR_PHONE = "ERROR_PHONE"
        const val ERROR_CPF = "ERROR_CPF"
        const val CPF_TYPE = "cpf"
        const val CELULAR_TYPE = "celular"
        private const val TAG = "SignInPresenter"

        /**
         * Blocks until the cloud function answers, and both callers invoke it inside launch.
         * forceResetPassword is true only when the key exists and its string form equals true
         * ignoring case, so "TRUE" gives true and "yes" gives false. A ParseException is printed
         * and turned into null.
         */
        fun login(input:String, inputType:String, localeCode:String? = null):UserStatus? {
            val params = mutableMapOf("input" to input, "app" to "client", "inputType" to inputType)
            // The key is added only when a code is given; the phone lookup passes phoneCode here,
            // the CPF lookup passes none.
            localeCode?.let {
                params["localeCode"] = it
            }

            return try {
                val result = ParseCloud.callFunction<HashMap<String, Any?>>("login", params as Map<String, Any>?)
                UserStatus(
                    result["username"] as String?,
                    result.containsKey("forceResetPassword") && result["forceResetPassword"].toString().toBoolean(),
                    result.containsKey("driver")
                    )
            } catch (ex: ParseException) {
                ex.printStackTrace()
                null
            }
        }
    }
}
