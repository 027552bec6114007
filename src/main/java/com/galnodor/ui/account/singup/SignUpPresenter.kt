/*
 * Drives a sign-up and profile-completion form. signUp checks the entered fields in a fixed order
 * and stops at the first failure with a field error. A coroutine then checks phone, CPF, email and
 * referrer against the server, fills the shared client and pins it locally under CLIENT_KEY. The
 * pinned client carries the password and raw photo bytes for a while, and it is how state survives
 * between steps: setPhoto and verifyPhone reload it, add what they collect, and go on to register.
 * register creates or updates the Parse user, saves the client, and records ids in local storage;
 * view calls made from coroutines go through runOnMainThread.
 */
package com.galnodor.ui.account.singup

import base.BasePresenter
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.SnappyDataStore
import com.galnodor.data.UserAccount
import com.galnodor.models.City
import com.galnodor.models.Client
import com.galnodor.models.LocaleInfo
import com.galnodor.ui.account.singin.SignInPresenter
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.SpanHelper
import com.galnodor.utils.FieldValidator
import com.galnodor.utils.Validator
import com.galnodor.utils.Validator.NameValidationResult
import com.galnodor.utils.runOnMain as runOnMainThread
import com.galnodor.utils.stripFormatting
import com.parse.ParseACL
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * view receives every result and error, getCitiesByNameUseCase supplies the city search, and
 * dataBase and sessionManager keep the account and session ids once register succeeds.
 */
class SignUpPresenter(
    private val view: SignUpView,
    private val getCitiesByNameUseCase: SignUpModel,
    private val dataBase: SnappyDataStore,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {

    /**
     * The client being built; it is replaced by the pinned copy whenever loadPendingClient finds
     * one, and reset to a blank Client by clearPinnedClient.
     */
    private var client: Client = Client()
    private var cities = emptyList<City>()
    /**
     * phone and password stay uninitialized until signUp's coroutine sets them or register
     * restores them from the pinned client, which is why register checks isInitialized before
     * using them.
     */
    private lateinit var phone: String
    private lateinit var password: String
    /**
     * True when init loaded a profile for a logged-in user. The name is then neither validated nor
     * overwritten, register updates the current user instead of signing up a new one, and failures
     * do not delete that user.
     */
    private var isExistingUser = false
    /**
     * Set only through setBirthDate; it is checked when the config requires a birth date and
     * copied into the client as birthDate.
     */
    private var birthDate: Date? = null

    /**
     * Existing-user mode needs both a current Parse user and a non-blank stored id; otherwise the
     * form starts with a blank client.
     */
    init {
        if (ParseUser.getCurrentUser() != null && !sessionManager.storedId.isNullOrBlank()) {
            ParseClient.loadProfile().profile?.let {
                client = it
                isExistingUser = true
                view.showName(client.getName())
            }
        }
        updateFormState()
    }

    /**
     * Called once the client has been pinned. With SMS verification the flow pauses at the code
     * screen and later resumes through verifyPhone, which sets VERIFIED to true; otherwise
     * VERIFIED is false and register runs at once.
     */
    private suspend fun verifyAndSubmit() {
        val accountSettings = sessionManager.getLocalConfig()
        if (accountSettings.isSmsVerificationRequired()) {
            LogManager.logEvent("sms_requested")
            runOnMainThread {
                view.showSmsCodeScreen()
            }
        } else {
            client.put(ParseKeys.VERIFIED, false)
            register()
        }
    }

    private fun updateFormState() {
        // A stored city id means no city list is loaded, and signUp later puts that id into the
        // client instead of checking the typed name.
        val actualCityId = sessionManager.getActualCityId()
        if (actualCityId != null && actualCityId.isNotBlank()) {
            view.showSelectedCity()
        } else {
            ensureCityLoaded()
        }
        val accountSettings = sessionManager.getLocalConfig()
        if (accountSettings.isMotherNameRequired()) {
            view.showMotherNameField()
        }
        if (accountSettings.isCpfRequired()) {
            view.showCpfField()
        }
        if (accountSettings.isBirthDateRequired()) {
            view.showBirthDatePicker()
        }
        if (accountSettings.isGenderRequired()) {
            view.showGenderField()
        }
        if (accountSettings.isReferrerEnabled()) {
            view.showReferrerField()
        }
        // Terms are offered when either config object carries a link; the ids in the same objects
        // are what signUp requires the user to accept.
        val privacyUrl = getJsonStringOrDefault(accountSettings.getPrivacyTerms(), "link")
        val termsUrl = getJsonStringOrDefault(accountSettings.getUseTerms(), "link")
        if (privacyUrl.isNotEmpty() || termsUrl.isNotEmpty()) {
            view.showTerms(termsUrl, privacyUrl)
        }
    }
    /**
     * Returns true when the tax number is unacceptable for the country locale. pt-BR uses the CPF
     * check and pt-AO accepts anything. Other locales only compare lengths after formatting is
     * stripped from the input and from the country mask: if the stripped mask is 11 characters and
     * the stripped input 10, the result is true.
     */
    private fun isInvalidPhone(taxNumber: String): Boolean {
        val country = sessionManager.getCountryConfig()
        return when (country.locale) {
            "pt-BR" -> !FieldValidator.isValidCpf(taxNumber)
            "pt-AO" -> false
            else -> {
                val expectedLength = taxNumber.stripFormatting().length
                val actualLength = country.maskIndividualTaxpayer.stripFormatting().length
                expectedLength != actualLength
            }
        }
    }


    /**
     * Skips the search when a loaded city name, normalized, contains name ignoring case. With the
     * default empty name any non-empty list matches, so a plain call only fetches when nothing is
     * loaded yet. The list is replaced even by an empty result, but the view and onResult are
     * reached only when cities were found.
     */
    fun ensureCityLoaded(name: String = "", onResult: () -> Unit = {}) {
        if (cities.any { it.getName().normalizeSearchText().contains(name, true) }) return
        launch {
            val result = getCitiesByNameUseCase.searchCitiesByName(name.normalizeSearchText())
            cities = result
            if (cities.isNotEmpty()) {
                runOnMainThread {
                    view.setCityNames(cities.map { it.getName() })
                    onResult()
                }
            }
        }
    }

    /**
     * Returns the string under key, or SpanHelper.empty() when the object is null or lacks the
     * key; callers test the result with isNotEmpty.
     */
    private fun getJsonStringOrDefault(jsonObject: JSONObject? = JSONObject(), key: String): String {
        return if (jsonObject != null) {
            if (jsonObject.has(key)) jsonObject.getString(key) else SpanHelper.empty()
        } else {
            SpanHelper.empty()
        }
    }

    /**
     * Looks up the profile under CLIENT_KEY, the key pinClient uses. A profile that is found goes
     * through saveClient first, so its stored birth date reaches the view.
     */
    private suspend fun loadPendingClient(): Client? {
        val clientFromPin = ParseClient.loadProfile(CLIENT_KEY).profile
        if (clientFromPin != null) {
            saveClient(clientFromPin)
        }
        return clientFromPin
    }

    /**
     * Two catch levels split the work. The inner one covers restoring the pinned client and
     * creating or updating the user, and ends the flow with a generic error after dropping the
     * pinned client. The outer one catches failures after the user exists and passes the code to
     * handleRegistrationError.
     */
    private suspend fun register() {
        Log.d(TAG, "register:")
        try {
            try {
                val existingClient = loadPendingClient()
                if (existingClient != null) {
                    this@SignUpPresenter.client = existingClient
                }

                // Raw photo bytes pinned by setPhoto become a ParseFile named foto.jpg, and the
                // byte field is removed so only the file field stays on the client.
                val imageData = this@SignUpPresenter.client.getBytes(PHOTO_KEY)
                if (imageData != null) {
                    this@SignUpPresenter.client.put(ParseKeys.PHOTO_FILE, ParseFile("foto.jpg", imageData))
                    this@SignUpPresenter.client.remove(PHOTO_KEY)
                }

                val phoneNumber = this@SignUpPresenter.client.getString(ParseKeys.PHONE)
                if (phoneNumber != null) {
                    this@SignUpPresenter.phone = phoneNumber
                }

                // The password is pinned only so a later step can finish registration. It is
                // copied into the field here and removed from the client before client.save runs.
                val storedPassword = this@SignUpPresenter.client.getString(PASSWORD_KEY)
                if (storedPassword != null) {
                    this@SignUpPresenter.password = storedPassword
                }
                this@SignUpPresenter.client.remove(PASSWORD_KEY)

                // Reached when nothing has set phone and password, for example when register runs
                // on a blank client that was never pinned.
                if (!this@SignUpPresenter::phone.isInitialized || !this@SignUpPresenter::password.isInitialized) {
                    runOnMainThread {
                        view.showMessage(R.string.error_unknown)
                    }
                    return
                }

                // A new user signs up with the phone as username; an existing user keeps its
                // account and only has its username and password replaced.
                if (!isExistingUser) {
                    val newUser = ParseUser()
                    newUser.setUsername(this@SignUpPresenter.phone)
                    newUser.setPassword(this@SignUpPresenter.password)
                    newUser.signUp()
                } else {
                    val currentUser = ParseUser.getCurrentUser()
                    currentUser.setUsername(this@SignUpPresenter.phone)
                    currentUser.setPassword(this@SignUpPresenter.password)
                    currentUser.save()
                }

            } catch (e: ParseException) {
                // A failed sign-up for a new user deletes any current user and logs out, so a
                // retry does not start on a half-created account.
                if (!isExistingUser) {
                    ParseUser.getCurrentUser()?.delete()
                    ParseUser.logOut()
                }
                clearPinnedClient()
                runOnMainThread {
                    view.showMessage(R.string.error_unknown)
                }
                e.printStackTrace()
                return
            }

            LogManager.logEvent("register_successful")
            // The client is linked to the current user and given an ACL built from that user
            // before its first save.
            client.put(ParseKeys.USER, ParseUser.getCurrentUser())
            client.setACL(ParseACL(ParseUser.getCurrentUser()))
            client.save()

            val categoryId = ""

            // The local account record copies name, email, password and phone from the saved
            // client, with an empty category id.
            dataBase.save(UserAccount(ParseKeys.USER_ID, client.getString(ParseKeys.NAME), client.getString(ParseKeys.EMAIL), password, "0", "YxYfNco9MF", client.getString(ParseKeys.PHONE), categoryId))

            // The user's object id goes into setCurrentRideId and the client's into
            // setClientObjectId; the outer catch clears the former if a later step fails.
            sessionManager.setCurrentRideId(ParseUser.getCurrentUser().objectId)
            sessionManager.setClientObjectId(client.objectId)

            val city = client.getParseObject(ParseKeys.CITY)
            // A client without a city stores null as the city id.
            sessionManager.setStoredCity(city?.objectId)
            ParseClient.syncCurrentUser()
            // Device token registration runs in the listener once the instance id arrives,
            // separately from the verification screen shown below.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                ParseClient.updateDeviceToken(instanceIdResult.token)
                ParseClient.profile?.updateDeviceInfoInstallation()
                sessionManager.setVersion("3.23.3")
            }

            // The next screen again follows the SMS setting: phone verification when it is
            // required, email verification otherwise, and both get the config contact phone.
            runOnMainThread {
                val accountSettings = sessionManager.getLocalConfig()
                if (accountSettings.isSmsVerificationRequired()) {
                    view.showPhoneVerification(accountSettings.getContactPhone())
                } else {
                    view.showEmailVerification(accountSettings.getContactPhone())
                }
            }

        } catch (e: ParseException) {
            if (!isExistingUser) {
                ParseUser.getCurrentUser()?.delete()
                ParseUser.logOut()
            }
            sessionManager.clearCurrentRideId()
            runOnMainThread {
                handleRegistrationError(e)
            }
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread. Code 268 shows the referrer field error and re-pins the client with
     * its photo bytes and password put back, so the user can correct the referrer and resubmit.
     * Code 121 only shows a message, while any other code shows the same message and also drops
     * the pinned client.
     */
    private fun handleRegistrationError(e: ParseException) {
        when (e.code) {
            121 -> {
                view.showMessage(R.string.error_email_service_new)
            }
            268 -> {
                view.showFieldError(ERROR_REFERRER, R.string.signup_referrer_invalid)
                val photoFile = client.getParseFile(ParseKeys.PHOTO_FILE)
                if (photoFile != null) {
                    client.put(PHOTO_KEY, photoFile.getData())
                }
                client.put(PASSWORD_KEY, password)
                pinClient()
            }
            else -> {
                view.showMessage(R.string.error_email_service_new)
                clearPinnedClient()
            }
        }
    }

    /**
     * Unpins under CLIENT_KEY and starts a blank client, so the next loadPendingClient finds
     * nothing to restore.
     */
    private fun clearPinnedClient() {
        client.unpin(CLIENT_KEY)
        client = Client()
    }

    /**
     * Copies a stored birthDate value onto the profile's birthDate property, then shows that
     * property on the view.
     */
    private suspend fun saveClient(profile: Client) {
        val date = profile.getDate("birthDate")
        if (date != null) {
            profile.birthDate = date
        }
        runOnMainThread {
            view.showBirthDate(profile.birthDate, null)
        }
    }

    private fun pinClient() {
        client.pin(CLIENT_KEY)
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one field error: name
     * (skipped for an existing user), mother name, email, phone, password, CPF, birth date,
     * gender, city, referrer syntax and terms. Some checks write their value into the client as
     * they pass, so a later failure leaves the earlier fields set.
     */
    fun signUp(user: UserSignUp) {
        val accountSettings = sessionManager.getLocalConfig()

        if (!isExistingUser) {
            when (Validator.validateFullName(user.name)) {
                NameValidationResult.SIZE_ERROR -> {
                    view.showFieldError(ERROR_NAME, R.string.signup_name_error_size)
                    return
                }
                NameValidationResult.INVALID_FORMAT -> {
                    view.showFieldError(ERROR_NAME, R.string.signup_name_error)
                    return
                }
                else -> {}
            }
        }

        if (accountSettings.isMotherNameRequired()) {
            when (Validator.validateFullName(user.motherName)) {
                NameValidationResult.SIZE_ERROR -> {
                    view.showFieldError(ERROR_MOTHER_NAME, R.string.signup_mother_name_error_size)
                    return
                }
                NameValidationResult.INVALID_FORMAT -> {
                    view.showFieldError(ERROR_MOTHER_NAME, R.string.signup_mother_name_error)
                    return
                }
                else -> {
                    client.setMotherName(user.motherName)
                }
            }
        }
        val email = user.email
        // A null email skips this check and the server email check; an empty or malformed one is
        // an error.
        if (email != null && (email.isEmpty() || !FieldValidator.isValidEmail(email))) {
            view.showFieldError(ERROR_EMAIL, R.string.signup_email_error)
            return
        }
        // The phone is validated with its country calling code prepended, unless the country
        // config disables the validator.
        if (!sessionManager.getCountryConfig().disableValidator &&
            !Validator.isValidPhone("${user.localeInfo.phoneCode} ${user.phone}", user.localeInfo.isoCode)
        ) {
            view.showFieldError(ERROR_PHONE, R.string.signup_phone_error)
            return
        }
        // When the pair fails, a first password that is blank or shorter than 6 characters, such
        // as abc12, gets the password error. A valid first password that differs from the second,
        // such as abcdef against abcdeg, gets the confirmation error. Either way submission stops.
        if (!Validator.isValidPasswordConfirmation(user.password1, user.password2)) {
            if (user.password1.isBlank() || user.password1.length < 6) {
                view.showFieldError(ERROR_PASSWORD, R.string.signup_password_error)
            } else if (user.password1 != user.password2 || user.password2.isBlank()) {
                view.showFieldError(ERROR_PASSWORD_CONFIRM, R.string.signup_password_confirm_error)
            }
            return
        }
        // An empty or rejected CPF blocks submission only when CPF is required and the user is not
        // marked as a foreigner; otherwise the value passes unchecked.
        if (user.cpf.isEmpty() || isInvalidPhone(user.cpf)) {
            if (accountSettings.isCpfRequired() && !user.localeInfo.isForeigner) {
                view.showFieldError(ERROR_CPF, R.string.signup_cpf_error)
                return
            }
        }
        if (accountSettings.isBirthDateRequired() && birthDate == null) {
            view.showFieldError(ERROR_BIRTH_DATE, R.string.signup_birthdate_error)
            return
        }
        // A gender of -1 means none was chosen; the value is still stored on the client when
        // gender is optional.
        if (accountSettings.isGenderRequired() && user.gender == -1) {
            view.showFieldError(ERROR_GENDER, R.string.signup_gender_error_message)
            return
        }
        client.setGender(user.gender)

        // Without a stored city id, the typed name must be non-blank and match a loaded city, and
        // selectCity must already have put a city into the client.
        val actualCityId = sessionManager.getActualCityId()
        if (actualCityId != null && actualCityId.isNotBlank()) {
            client.put(ParseKeys.CITY, ParseObject.createWithoutData("Cidade", actualCityId))
        } else if (user.city.isBlank() || !Validator.hasCityNamed(cities, user.city) || !client.has(ParseKeys.CITY)) {
            view.showFieldError(ERROR_CITY, R.string.signup_city_error)
            return
        }

        // A referrer shorter than 8 characters, such as a 6-character code, is rejected before any
        // server call. An empty referrer removes any referrer left on the client by an earlier
        // attempt.
        if (accountSettings.isReferrerEnabled() && user.referrer.isNotBlank()) {
            if (user.referrer.length < 8) {
                view.showFieldError(ERROR_REFERRER, R.string.signup_referrer_syntax)
                return
            }
            client.put(ParseKeys.REFERRER, mapOf("id" to user.referrer))
        } else if (client.containsKey(ParseKeys.REFERRER)) {
            client.remove(ParseKeys.REFERRER)
        }

        val privacyId = getJsonStringOrDefault(accountSettings.getPrivacyTerms(), "id")
        val termsId = getJsonStringOrDefault(accountSettings.getUseTerms(), "id")

        // Acceptance is required only when a privacy or use terms id exists; accepting records
        // both ids, even an empty one, in the client's terms.
        if ((privacyId.isNotEmpty() || termsId.isNotEmpty()) && !user.agreeTerms) {
            view.showFieldError(ERROR_TERMS, R.string.signup_terms_error)
            return
        }

        if (user.agreeTerms) {
            client.setTerms(client.getTerms().put("privacy", privacyId))
            client.setTerms(client.getTerms().put("use", termsId))
        }

        // Server checks run in this coroutine after local validation passes. Each duplicate or
        // invalid result shows a field error on the main thread and ends the attempt.
        launch {
            // A failed phone lookup is only logged; registration goes on
            try {
                // A null login result is turned into an exception so it is logged the same way.
                // Only a result with a non-empty username blocks the phone as taken, with a
                // separate message for drivers.
                val existingUser = SignInPresenter.login(user.phone, "celular")
                    ?: throw ParseException(141, "User not found")
                if (!existingUser.username.isNullOrEmpty()) {
                    LogManager.logEvent("register_phone_exist")
                    runOnMainThread {
                        val messageId = if (existingUser.isDriver) {
                            R.string.signup_phone_exist_driver_error_message
                        } else {
                            R.string.signup_phone_exist_error_message
                        }
                        view.showFieldError(ERROR_PHONE, messageId)
                    }
                    return@launch
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (accountSettings.isCpfRequired() && !user.localeInfo.isForeigner) {
                    val cpfCheckParams = hashMapOf(
                        "field" to "cpf",
                        "input" to user.cpf.stripFormatting(),
                        "app" to "client"
                    )
                    // inputExists returns the exists flag from the validateInput cloud function;
                    // for CPF and email, true means the value is already taken.
                    if (inputExists(cpfCheckParams)) {
                        LogManager.logEvent("register_cpf_exist")
                        runOnMainThread {
                            view.showFieldError(ERROR_CPF, R.string.signup_cpf_exist)
                        }
                        return@launch
                    }
                    client.put(ParseKeys.CPF, user.cpf.stripFormatting())
                    sessionManager.setCpfRegistered(true)
                }

                val emailCheckParams = hashMapOf(
                    "field" to "email",
                    "input" to (email ?: ""),
                    "app" to "client"
                )

                if (!isExistingUser) {
                    client.put(ParseKeys.NAME, user.name)
                }
                if (email != null) {
                    if (inputExists(emailCheckParams)) {
                        LogManager.logEvent("register_email_exist")
                        runOnMainThread {
                            view.showFieldError(
                                ERROR_EMAIL,
                                R.string.fragment_confrim_already_exist_email
                            )
                        }
                        return@launch
                    }
                    client.put(ParseKeys.EMAIL, email)
                }

                if (accountSettings.isReferrerEnabled() && user.referrer.isNotBlank()) {
                    val referrerCheckParams = hashMapOf(
                        "field" to "referrer",
                        "input" to user.referrer,
                        "app" to "client"
                    )
                    // For the referrer the meaning is reversed: the code must already exist, so
                    // false is the error.
                    val isValidReferrer = inputExists(referrerCheckParams)
                    if (!isValidReferrer) {
                        runOnMainThread {
                            view.showFieldError(ERROR_REFERRER, R.string.signup_referrer_invalid)
                        }
                        return@launch
                    }
                }
                // Phone and password are kept and the client is filled and pinned only after every
                // check passes. The password is pinned too, so setPhoto, verifyPhone and register
                // can pick it up later.
                this@SignUpPresenter.phone = user.phone
                this@SignUpPresenter.password = user.password1

                client.put(ParseKeys.CENTRAL, ParseObject.createWithoutData("Central", "YxYfNco9MF"))
                client.put(ParseKeys.PHONE, user.phone)
                client.setLocaleInfo(user.localeInfo)

                val date = birthDate
                if (date != null) {
                    client.put("birthDate", date)
                }

                client.put(PASSWORD_KEY, user.password1)
                pinClient()

                // If a photo is required and none has been pinned, the flow pauses here and
                // setPhoto resumes it.
                if (accountSettings.isPhotoRequired() && !client.containsKey(PHOTO_KEY)) {
                    runOnMainThread {
                        view.showPhotoPrompt()
                    }
                    return@launch
                }

                verifyAndSubmit()
            } catch (e: Exception) {
                runOnMainThread {
                    view.showMessage(R.string.error_unknown)
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * The date is only stored here; signUp checks it and copies it into the client.
     */
    fun setBirthDate(date: Date) {
        this.birthDate = date
    }

    /**
     * index is a position in the list last passed to setCityNames. An index at or past the list
     * size is ignored, and the city object goes straight into the client.
     */
    fun selectCity(index: Int) {
        if (cities.isNotEmpty() && index < cities.size) {
            client.put(ParseKeys.CITY, cities[index])
        }
    }

    /**
     * Resumes a flow paused for the photo. Nothing happens unless a pinned client exists and bytes
     * were given; the bytes are pinned before verifyAndSubmit so register can turn them into a
     * file.
     */
    fun setPhoto(bs: ByteArray?) {
        launch {
            try {
                val existingClient = loadPendingClient()
                if (existingClient != null) {
                    this@SignUpPresenter.client = existingClient
                    if (bs != null) {
                        this@SignUpPresenter.client.put(PHOTO_KEY, bs)
                        pinClient()
                        verifyAndSubmit()
                    }
                }
            } catch (e: Exception) {
                runOnMainThread {
                    view.showMessage(R.string.error_login)
                }
            }
        }
    }

    /**
     * Continues after the SMS screen with the pinned client marked as verified, and does nothing
     * without one. A confirmed phone that differs from the stored one replaces it only if no other
     * account holds it. A lookup exception with code 141 shows the pin error, and any other code
     * shows a connection error.
     */
    fun verifyPhone(phone: String) {
        launch {
            val pendingClient = loadPendingClient()
            if (pendingClient != null) {
                client = pendingClient
                client.put(ParseKeys.VERIFIED, true)
                val currentPhone = client.getString(ParseKeys.PHONE)
                if (currentPhone != null && currentPhone != phone) {
                    try {
                        val cloudResult = SignInPresenter.login(phone, "celular")
                        if (cloudResult != null && !cloudResult.username.isNullOrEmpty()) {
                            runOnMainThread {
                                val messageId = if (cloudResult.isDriver) {
                                    R.string.signup_phone_exist_driver_error_message
                                } else {
                                    R.string.signup_phone_exist_error_message
                                }
                                view.showFieldError(ERROR_PHONE, messageId)
                            }
                            return@launch
                        }
                        client.put(ParseKeys.PHONE, phone)
                    } catch (e: ParseException) {
                        runOnMainThread {
                            if (e.code == 141) {
                                view.showMessage(R.string.activity_account_pin_error)
                            } else {
                                view.showMessage(R.string.error_internet_new)
                            }
                        }
                        e.printStackTrace()
                        return@launch
                    }
                }
                register()
            }
        }
    }

    /**
     * Raw form values passed to signUp. gender is -1 when none is chosen, and a null email skips
     * the email checks.
     */
    data class UserSignUp(
        val name: String,
        val motherName: String,
        val email: String?,
        val password1: String,
        val password2: String,
        val phone: String,
        val cpf: String,
        val city: String,
        val agreeTerms: Boolean,
        val referrer: String,
        val gender: Int,
        val localeInfo: LocaleInfo
    )

    companion object {
        /**
         * CLIENT_KEY names the pinned client. PHOTO_KEY and PASSWORD_KEY are client fields that
         * exist only while it is pinned, and register removes them.
         */
        private const val CLIENT_KEY = "CLIENT_KEY"
        private const val PHOTO_KEY = "PHOTO_KEY"
        private const val PASSWORD_KEY = "PASSWORD_KEY"
        /**
         * Field identifiers passed to view.showFieldError to mark which input failed.
         */
        const val ERROR_NAME = "ERROR_NAME"
        const val ERROR_MOTHER_NAME = "ERROR_MOTHER_NAME"
        const val ERROR_EMAIL = "ERROR_EMAIL"
        const val ERROR_PHONE = "ERROR_PHONE"
        const val ERROR_PASSWORD = "ERROR_PASSWORD"
        const val ERROR_PASSWORD_CONFIRM = "ERROR_PASSWORD_CONFIRM"
        const val ERROR_CPF = "ERROR_CPF"
        const val ERROR_CITY = "ERROR_CITY"
        const val ERROR_TERMS = "ERROR_TERMS"
        const val ERROR_REFERRER = "ERROR_REFERRER"
        const val ERROR_BIRTH_DATE = "ERROR_BIRTH_DATE"
        const val ERROR_GENDER = "ERROR_GENDER"
        const val TAG = "SignUpPresenter"

        /**
         * Calls the validateInput cloud function with field, input and app entries and returns its
         * exists flag, blocking the calling coroutine until the server answers.
         */
        fun inputExists(inputs: Map<String, String>): Boolean {
            val response = ParseCloud.callFunction<HashMap<String, Any>>("validateInput", inputs)
            return response?.get("exists") as Boolean
        }
    }
}
