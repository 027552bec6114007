/*
 * Presents and edits the signed-in passenger's profile, reading and writing it through the profile
 * object from ParseClient. Construction applies the view configuration from PassengerPreferences,
 * then loads the profile into a User snapshot for the view. Each edit runs in a coroutine started
 * by launch, and every view call is wrapped in runOnMain. A successful write saves and pins the
 * profile, then calls refreshData again so the view shows the stored values. A phone change can be
 * sent to SMS verification by checkField, and updatePhone finishes that path by storing the
 * verified number.
 */
package com.galnodor.ui.account.profile

import android.util.Log
import com.galnodor.R
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.ui.account.singup.SignUpPresenter
import com.galnodor.utils.FieldValidator
import com.galnodor.utils.Validator
import com.galnodor.utils.runOnMain
import com.parse.ParseFile
import com.parse.ParseUser
import base.BasePresenter
import java.util.Date
import kotlinx.coroutines.launch

class ProfilePresenter(
    private val view: ProfileView, private val sessionManager: PassengerPreferences
) : BasePresenter() {

    /**
     * Read-only snapshot handed to showUserData; phoneVisibility inverts the stored hide flag, so
     * getEsconderCelular() returning true gives false, and false or null gives true.
     */
    data class User(
        val name: String?,
        val phone: String?,
        val email: String?,
        val gender: Int,
        val birthdate: Date?,
        val urlPhoto: String?,
        val phoneVisibility: Boolean,
        val referrer: String?
    )

    /**
     * Built once from localConfig; hidePassengerNumberOption takes its value from isHidePhone.
     */
    data class ConfigProfileView(
        val hidePassengerNumberOption: Boolean,
        val isGenderRequired: Boolean,
        val isBirthdateRequired: Boolean,
        val isBlockProfileEdit: Boolean,
        val isReferrerEnabled: Boolean
    )

    /**
     * Stays null until the first configView call, so later calls reuse the cached values and only
     * apply them to the view again.
     */
    private var config: ConfigProfileView? = null

    /**
     * These two flags choose the channel editContact opens, and checkField uses them to decide
     * between closing the screen and an incomplete-account message when there is no profile.
     */
    private var isPhoneEditable: Boolean = false
    private var isEmailEditable: Boolean = false

    /**
     * configView runs first, but refreshData's load is asynchronous, so showUserData always
     * arrives after applyViewConfig.
     */
    init {
        configView()
        refreshData()
    }

    private fun configView() {
        Log.d(TAG, "configView:")
        if (config == null) {
            val c = sessionManager.localConfig
            config = ConfigProfileView(
                hidePassengerNumberOption = c.isHidePhone,
                isGenderRequired = c.isGenderRequired,
                isBirthdateRequired = c.isBirthDateRequired,
                isBlockProfileEdit = c.isBlockProfileEdit,
                isReferrerEnabled = c.isReferrerEnabled
            )

            // The support phone needs both the contact flag and a stored contact phone, because
            // editContact hands that phone to the dialer.
            isPhoneEditable = c.isContactWhatsapp && sessionManager.localConfig.contactPhone.isNotEmpty()
            // The email channel only needs a non-empty contact email, with no separate flag.
            isEmailEditable = c.contactEmail.isNotEmpty()
        }
        // Runs on every call, including when config was already cached.
        config?.let { 
            view.applyViewConfig(it)
        }
    }

    private fun refreshData() {
        Log.d(TAG, "refreshData:")
        launch {
            // When profile is null, nothing is shown and no error reaches the view.
            ParseClient.initialize().profile?.let { u ->
                val user = User(
                    name = u.getName(),
                    phone = u.getTelefone(),
                    email = u.getEmail(),
                    gender = u.getGender(),
                    birthdate = u.birthDate,
                    urlPhoto = u.fotoThumbnail?.url,
                    phoneVisibility = u.getEsconderCelular() != true,
                    referrer = u.referrerId
                )

                Log.d(TAG, "Client:$user")
                runOnMain {
                    view.showUserData(user)
                    // Runs after showUserData, so the permission dialog opens over a filled form
                    // whenever a photo is required and none is stored.
                    if (sessionManager.localConfig.isPhotoRequired() && u.fotoThumbnail == null) {
                        view.showCameraPermissionDialog()
                    }
                }
            }
        }
    }

    /**
     * The phone takes precedence over email, and when neither flag is set the call does nothing.
     */
    fun editContact() {
        if (isPhoneEditable)
            view.openPhoneDialer((sessionManager.localConfig.contactPhone))
        else if (isEmailEditable)
            view.openEmailApp(sessionManager.localConfig.contactEmail)
    }

    /**
     * field is a layout id that picks the attribute, payload carries the text value, and date is
     * read only for the birthdate. Each branch either shows an error and returns without saving or
     * sets the value. An id matched by no branch still saves and reports success.
     */
    fun checkField(field: Int, payload: String?, date: Date? = null) {
        Log.d(TAG, "checkField: field:$field payload:$payload")
        launch {
            try {
                val p = ParseClient.initialize().profile

                p?.let { pro ->
                    when (field) {
                        R.id.txt_layout_name -> {
                            if (payload.isNullOrEmpty()) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_name)
                                }
                                return@launch
                            } else pro.setName(payload)
                        }
                        R.id.txt_layout_phone -> {
                            // The number is checked against the "BR" region only.
                            if (payload.isNullOrEmpty() || !Validator.isValidPhone(payload, "BR")) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_phone)
                                }
                                return@launch
                            } else {
                                // Verification starts only when the number differs from the stored
                                // one, so resubmitting the current number takes the direct save
                                // path. Otherwise nothing is saved here, and the flow continues in
                                // updatePhone.
                                if ((sessionManager.localConfig.isSmsVerificationRequired() && pro.getTelefone() != payload)) {
                                    runOnMain {
                                        view.startSmsVerification(payload)
                                    }
                                    return@launch
                                } else {
                                    // The login username is set to the phone number and saved
                                    // before the profile, so both keep the same value.
                                    ParseUser.getCurrentUser()?.let {
                                        it.username = payload
                                        it.save()
                                    }
                                    pro.setTelefone(payload)
                                }
                            }
                        }
                        R.id.txt_layout_email -> {
                            if (payload.isNullOrEmpty() || !FieldValidator.isValidEmail(payload)) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_email)
                                }
                                return@launch
                            } else {
                                // A true result means the email already belongs to an account, so
                                // it is rejected.
                                val param = mapOf("field" to "email", "input" to payload, "app" to "client")
                                if (SignUpPresenter.inputExists(param)) {
                                    runOnMain {
                                        view.showFieldError(field, R.string.invalid_field_email_exists)
                                    }
                                    return@launch
                                } else pro.setEmail(payload)
                            }
                        }
                        R.id.txt_layout_genders -> {
                            // -1 marks an unselected gender, and non-numeric text makes toInt
                            // throw, which the catch below reports as an update error.
                            if (payload.isNullOrEmpty() || payload.toInt() == -1) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_gender)
                                }
                                return@launch
                            } else pro.setGender(payload.toInt())
                        }
                        R.id.txt_layout_birthdate -> {
                            if (date == null) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_birthdate)
                                }
                                return@launch
                            } else pro.birthDate = date
                        }
                        R.id.txt_layout_phone_visible -> {
                            if (payload.isNullOrEmpty()) {
                                runOnMain {
                                    view.showFieldError(field, R.string.invalid_field_show_number)
                                }
                                return@launch
                            } else pro.setEsconderCelular(payload != "Visível")
                        }
                        R.id.txt_layout_referrer -> {
                            // A null payload leaves the referrer unchanged but still saves. The
                            // check is reversed from email: here the referrer must already exist.
                            if (payload != null) {
                                val param = mapOf("field" to "referrer", "input" to payload, "app" to "client")
                                if (!SignUpPresenter.inputExists(param)) {
                                    runOnMain {
                                        view.showFieldError(field, R.string.invalid_field_referrer)
                                    }
                                    return@launch
                                } else pro.referrerId = payload
                            }
                        }
                    }

                    pro.save()
                    // Pinning after save keeps a local copy that matches the server.
                    pro.pin()

                    // refreshData starts its own coroutine, so the success message does not wait
                    // for the reload.
                    refreshData()

                    runOnMain {
                        view.showNextField(field)
                        view.showMessage(R.string.success_profile_updated)
                    }
                } ?: runOnMain {
                    // With no profile, a screen that has a contact channel closes, and any other
                    // shows the incomplete-account message.
                    if (isPhoneEditable || isEmailEditable)
                        view.closeScreen()
                    else
                        view.showMessage(R.string.msg_create_account_incomplete)
                }

            } catch (e: java.lang.Exception) {
                // Parse failures, number parsing and username saves all end up here and share one
                // generic error message.
                e.printStackTrace()
                runOnMain {
                    view.showMessage(R.string.error_profile_update)
                }
            }
        }
    }

    fun setPhotoProfile(photoInput: ByteArray?) {
        Log.d(TAG, "setPhotoProfile:")
        launch {
            try {
                // A null photo returns without any message to the view.
                if (photoInput == null)
                    return@launch

                ParseClient.initialize().profile?.let {
                    // The file is always named "foto.jpg", whatever the bytes contain.
                    val photo = ParseFile("foto.jpg", photoInput)
                    it.fotoThumbnail = photo
                    it.save()
                    it.pin()
                }
                runOnMain {
                    view.showMessage(R.string.success_profile_updated)
                }
            } catch (e: java.lang.Exception) {
                runOnMain {
                    view.showMessage(R.string.error_profile_update)
                }
            }
        }
    }

    /**
     * Completes SMS verification: it marks the profile as verified, then stores the phone both as
     * the profile phone and as the username. Unlike the other methods, it reads
     * ParseClient.profile without calling initialize().
     */
    fun updatePhone(phone: String) {
        launch {
            try {
                ParseClient.profile?.let { u ->
                    u.setVerificacaoSms(true)
                    u.setTelefone(phone)
                    ParseUser.getCurrentUser()?.let { user ->
                        user.username = phone
                        user.save()
                    }

                    u.save()
                    u.pin()
                    refreshData()
                    runOnMain {
                        view.showMessage(R.string.success_profile_updated)
                    }
                } ?: runOnMain {
                    // A missing profile is reported with the same message as a thrown exception.
                    view.showMessage(R.string.error_phone_povider)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain {
                    view.showMessage(R.string.error_phone_povider)
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by every Log.d call in the presenter.
         */
        private const val TAG = "ProfilePresenter"
    }
}
