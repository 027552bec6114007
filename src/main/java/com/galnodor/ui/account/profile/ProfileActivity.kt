/*
 * Shows the signed-in user's profile and lets each field be edited inline, one field at a time.
 * Every field sits in a ViewFlipper that switches between a display view and an edit view, and the
 * shared flipInProgress flag keeps a second editor from opening while one is open. A save click
 * shows a touch-blocking overlay and passes the field's layout id and value to
 * ProfilePresenter.checkField. The presenter answers through the ProfileView callbacks
 * (showFieldError, showMessage, showNextField, startSmsVerification, showUserData), which remove
 * the overlay or flip the field back. Photo capture and phone verification run in PhotoActivity
 * and SmsActivity, and their results come back in onActivityResult.
 */
package com.galnodor.ui.account.profile

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.galnodor.MobAppsApplication
import com.galnodor.core.PermissionManager
import com.galnodor.databinding.ProfileBinding
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.profile.ProfilePresenter.ConfigProfileView
import com.galnodor.ui.account.profile.ProfilePresenter.User
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.PhoneMaskWatcher
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.Validator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements ProfileView so that the presenter created in onCreate can push data, errors and flips
 * back into the screen.
 */
class ProfileActivity : AppCompatActivity(), ProfileView {

    private lateinit var binding: ProfileBinding
    private lateinit var presenter: ProfilePresenter
    /**
     * Read in setupListeners for the country phone mask. The presenter gets the same session
     * manager straight from the application in onCreate.
     */
    private val sessionManager by lazy { (application as MobAppsApplication).sessionManager }
    private var permissionHelper: PermissionManager = PermissionManager(this)
    /**
     * Last User given to showUserData, and null until then. While it is null the gender edit click
     * does nothing, and applyViewConfig treats birthdate and referrer as absent.
     */
    private var currentUser: User? = null
    /**
     * Set to true when photo capture is launched. While it is true, showUserData stops loading the
     * stored photo, so a freshly captured image is not overwritten. It is kept across activity
     * recreation under the key "takePhotoRequest".
     */
    private var takePhotoRequested = false
    /**
     * Stored at the end of applyViewConfig. showUserData reads it to decide whether the birthdate,
     * gender and referrer edit controls appear.
     */
    private var configView: ConfigProfileView? = null
    /**
     * True while one field editor is open. The edit clicks check it and show a toast instead of
     * opening a second editor. The cancel handlers, advanceFlipperAfterSave, showNextField and
     * startSmsVerification clear it.
     */
    private var flipInProgress = false
    /**
     * Date chosen in the picker. onBirthdateSaveClick sends it, and it is still null if the user
     * saves without picking a date.
     */
    private var birthdate: Date? = null
    /**
     * Kept so that closeScreen can ignore a repeat call while the dialog is already showing.
     */
    private var photoOptionsDialog: AlertDialog? = null
    /**
     * Kept so that a second request does not stack another dialog, and so that onDestroy can
     * dismiss it.
     */
    private var cameraPermissionDialog: AlertDialog? = null

    companion object {
        private const val TAG = "ProfileActivity"
        /**
         * Request codes that tell the two activity results apart in onActivityResult.
         */
        private const val REQUEST_TAKE_PHOTO = 123
        private const val REQUEST_PHONE_VERIFY = 124
    }


    /**
     * Opens the editor only when no other editor is open, and otherwise shows a toast.
     * onPhoneVisibilityClick uses it, while the other edit icons repeat the same check inline.
     */
    private fun advanceFlipperGuarded(flipper: ViewFlipper?) {
        if (flipInProgress) {
            baseToast(2131886225)
        } else {
            flipInProgress = true
            flipper?.showNext()
        }
    }

    /**
     * Used by the email, phone-visibility and birthdate clear handlers. It clears the flag, flips
     * the row back to its display view, hides the keyboard and shows a toast. It makes no
     * presenter call.
     */
    private fun advanceFlipperAfterSave(flipper: ViewFlipper?) {
        flipInProgress = false
        flipper?.showNext()
        ViewUtils.hideKeyboard(this@ProfileActivity)
        baseToast(2131886224)
    }

    /**
     * Removes the overlay and gives touch input back to the window.
     */
    private fun hideLoading() {
        ViewUtils.hide(binding.containerLoadingProfile)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches while the overlay is up, so no second
     * save can start. The window stays untouchable until hideLoading clears the flag.
     */
    private fun showLoading() {
        ViewUtils.show(binding.containerLoadingProfile)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Opens a date picker set to today. On selection it formats the date with a pattern from a
     * string resource in the default locale and stores the Date in birthdate. The month is
     * zero-based, so picking 5 March 2001 sets the calendar to (2001, 2, 5), and the current time
     * of day is kept.
     */
    private fun showBirthdatePicker(v: View) {
        ViewUtils.hideKeyboard(this)
        var calendar = Calendar.getInstance()
        DatePickerDialog(
            v.context,
            2131951842,
            { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                binding.txtInputBirthdate.setText(
                    SimpleDateFormat(getString(2131886574), Locale.getDefault()).format(
                        calendar.time
                    )
                )
                this@ProfileActivity.birthdate = calendar.time
                binding.txtLayoutBirthdate.isEnabled = true
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        ).run {
            // With outside taps disabled, the picker closes only by choosing a date or cancelling.
            // Both paths re-enable txtLayoutBirthdate, which the caller disabled before opening
            // it.
            setCanceledOnTouchOutside(false)
            setOnCancelListener{
                binding.txtInputBirthdate.clearFocus()
                binding.txtLayoutBirthdate.isEnabled = true
            }
            show()
        }
    }

    /**
     * Called once from onCreate to attach every click and focus listener. It also loads the
     * default drawable into the photo so something shows before user data arrives.
     */
    private fun setupListeners() {
        binding.run {
            Glide.with(this@ProfileActivity).load(2131231434).circleCrop().into(profilePhoto)
            backProfileButton.setOnClickListener { onBackPressed() }
            // If camera permission is missing, this only requests it and does not launch anything.
            // Otherwise it marks takePhotoRequested before starting PhotoActivity, so a later
            // showUserData won't replace the capture.
            takePhotoIcon.setOnClickListener {
                if (permissionHelper.isCameraPermissionMissing()) {
                    permissionHelper.requestCameraPermission()
                } else {
                    takePhotoRequested = true
                    startActivityForResult(
                        Intent(this@ProfileActivity, PhotoActivity::class.java),
                        REQUEST_TAKE_PHOTO
                    )
                }
            }
            // The hint shows only while the field has focus. The same pattern is used for phone,
            // email and referrer.
            txtInputName.setOnFocusChangeListener { v, hasFocus ->
                txtInputName.hint = if (hasFocus) getString(2131887008) else ""
            }
            // Same guard as advanceFlipperGuarded: only one editor can be open at a time.
            nameIconEdit.setOnClickListener {
                if (flipInProgress) {
                    baseToast(2131886225)
                } else {
                    flipInProgress = true
                    nameLayout.showNext()
                }
            }
            // Cancelling throws away the typed text and flips back without calling the presenter.
            nameIconCancel.setOnClickListener {
                txtInputName.setText("")
                flipInProgress = false
                nameLayout.showNext()
                ViewUtils.hideKeyboard(this@ProfileActivity)
                baseToast(2131886224)
            }
            nameIconConfirm.setOnClickListener { onNameSaveClick(this@run) }
            // Formats input live with the current country's mask. The save handler strips the mask
            // again before validation.
            txtInputPhone.addTextChangedListener(
                PhoneMaskWatcher(listOf(sessionManager.countryConfig.maskPhone))
            )
            txtInputPhone.setOnFocusChangeListener { v, hasFocus ->
                txtInputPhone.hint = if (hasFocus) getString(2131887113) else ""
            }
            phoneIconEdit.setOnClickListener {
                if (flipInProgress) {
                    baseToast(2131886225)
                } else {
                    flipInProgress = true
                    phoneLayout.showNext()
                }
            }
            phoneIconCancel.setOnClickListener {
                txtInputPhone.setText("")
                flipInProgress = false
                phoneLayout.showNext()
                ViewUtils.hideKeyboard(this@ProfileActivity)
                baseToast(2131886224)
            }
            phoneIconConfirm.setOnClickListener { onPhoneSaveClick(this@run) }
            phoneVisibleIconEdit.setOnClickListener { onPhoneVisibilityClick(this@run) }
            phoneVisibleIconCancel.setOnClickListener { onPhoneVisibilityClear(this@run) }
            phoneVisibleIconConfirm.setOnClickListener { onPhoneVisibilitySaveClick(this@run) }
            txtInputEmail.setOnFocusChangeListener { v, hasFocus ->
                txtInputEmail.hint = if (hasFocus) getString(2131887107) else ""
            }
            emailIconConfirm.setOnClickListener { onEmailSaveClick(this@run) }
            emailIconCancel.setOnClickListener { onEmailClear(this@run) }
            emailIconEdit.setOnClickListener {
                if (flipInProgress) {
                    baseToast(2131886225)
                } else {
                    flipInProgress = true
                    emailLayout.showNext()
                }
            }
            // Opens only while the user's gender is unset (-1) and no other editor is open. A null
            // currentUser makes this a no-op. Removing the key listener makes the dropdown
            // select-only, so the text is always an array entry that onGenderSaveClick can map
            // back to an index.
            genderIconEdit.setOnClickListener {
                currentUser?.run {
                    if (gender == -1 && !flipInProgress) {
                        flipInProgress = true
                        genderLayout.showNext()
                        val arrayMenu = resources.getStringArray(2130903048)
                        txtInputGenders.setKeyListener(null)
                        txtInputGenders.setAdapter(
                            ArrayAdapter<String>(
                                this@ProfileActivity,
                                android.R.layout.simple_list_item_1,
                                arrayMenu.toList()
                            )
                        )
                    }
                }
            }
            // Clears the selection and flips back with no presenter call.
            genderIconCancel.setOnClickListener {
                txtInputGenders.setText("")
                flipInProgress = false
                genderLayout.showNext()
                ViewUtils.hideKeyboard(this@ProfileActivity)
                baseToast(2131886224)
            }
            genderIconConfirm.setOnClickListener { onGenderSaveClick(this@run) }
            // The picker opens both on gaining focus and on click. The click path covers a tap
            // when the field already has focus, where no focus change fires. The layout stays
            // disabled until the picker closes.
            txtInputBirthdate.run {
                onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        binding.txtLayoutBirthdate.isEnabled = false
                        showBirthdatePicker(v)
                    } else {
                        txtInputBirthdate.hint = ""
                    }
                }
                setOnClickListener {
                    if (this.isFocusable) {
                        binding.txtLayoutBirthdate.isEnabled = false
                        showBirthdatePicker(this)
                    }
                }
            }

            birthdateIconConfirm.setOnClickListener { onBirthdateSaveClick(this@run) }

            birthdateIconCancel.setOnClickListener { onBirthdateClear(this@run) }
            birthdateIconEdit.setOnClickListener {
                if (flipInProgress) {
                    baseToast(2131886225)
                } else {
                    flipInProgress = true
                    birthdateLayout.showNext()
                }
            }
            // Referrer follows the same edit, cancel and confirm flow as name.
            txtInputReferrer.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    txtInputReferrer.hint = getString(2131887011) // Set hint to the desired text
                } else {
                    txtInputReferrer.hint = "" // Clear hint when focus is lost
                }
            }

            referrerIconEdit.setOnClickListener {

                if (flipInProgress) {
                    baseToast(2131886225)
                } else {
                    flipInProgress = true
                    referrerLayout.showNext()
                }
            }

            referrerIconCancel.setOnClickListener {
                txtInputReferrer.setText("")
                flipInProgress = false
                referrerLayout.showNext()
                ViewUtils.hideKeyboard(this@ProfileActivity)
                baseToast(2131886224)
            }
            referrerIconConfirm.setOnClickListener { onReferrerSaveClick(this@run) }

            // The overlay starts hidden, and the version label is formatted from a string resource
            // with the version text as its argument.
            ViewUtils.hide(binding.containerLoadingProfile)
            txtVersionName.setText(baseString(2131887211, "3.23.3"))

        }//Fin view
    }

    private fun baseToast(@StringRes id: Int) =
        Toast.makeText(this@ProfileActivity, id, Toast.LENGTH_LONG).show()

    /**
     * With no arguments this is plain getString. Otherwise the arguments fill the resource's
     * format placeholders.
     */
    private fun baseString(@StringRes id: Int, vararg frm: String?) =
        if (frm.isEmpty()) getString(id) else getString(id, *frm)

    /**
     * Skips creating the dialog if one is already showing. Its positive button launches
     * PhotoActivity directly, just as the photo icon does once permission is present. It cannot be
     * cancelled, so that button is the only way out.
     */
    override fun showCameraPermissionDialog() {
        ViewUtils.runWithContext(this@ProfileActivity) {
            if (cameraPermissionDialog?.isShowing == true) return@runWithContext
            cameraPermissionDialog = AlertDialog.Builder(it, 2131951618)
                .setTitle(2131886612)
                .setMessage(2131886611)
                .setCancelable(false)
                .setPositiveButton(2131886610) { _, _ ->
                    cameraPermissionDialog?.dismiss()
                    takePhotoRequested = true
                    startActivityForResult(
                        Intent(this@ProfileActivity, PhotoActivity::class.java),
                        REQUEST_TAKE_PHOTO
                    )
                }
                .create()
            cameraPermissionDialog?.show()
        }
    }


    /**
     * The id is the layout id that the save handler passed to checkField, so the error lands on
     * the field being saved. If no TextInputLayout has that id, nothing shows, but the overlay is
     * still removed.
     */
    override fun showFieldError(@IdRes field: Int, @StringRes message: Int) {
        hideLoading()
        findViewById<TextInputLayout>(field)?.run { error = getString(message) }
    }

    /**
     * Hides the keyboard first so that it does not cover the toast, then removes the overlay.
     */
    override fun showMessage(@StringRes message: Int) {
        ViewUtils.hideKeyboard(this@ProfileActivity)
        baseToast(message)
        hideLoading()
    }

    /**
     * The context handed to the block is cast to Activity for the email and dialer helpers.
     */
    override fun openEmailApp(email: String) {
        ViewUtils.runWithContext(this@ProfileActivity) {
            AppUtils.sendEmail(it as Activity, email)
        }
    }

    override fun openPhoneDialer(phone: String) {
        ViewUtils.runWithContext(this@ProfileActivity) {
            AppUtils.callPhone(it as Activity, phone, 0)
        }
    }

    /**
     * Stores the user and refreshes every row. The photo is reloaded only when no capture is
     * pending and the activity is still alive, because Glide refuses to load into a destroyed
     * activity.
     */
    override fun showUserData(data: User) {
        currentUser = data
        Log.d(TAG, "showUserData: data:${data}")
        binding.run {
            if (!takePhotoRequested && !this@ProfileActivity.isFinishing && !this@ProfileActivity.isDestroyed) {
                if (data.urlPhoto?.isNotBlank() == true) {
                    Glide.with(this@ProfileActivity).load(data.urlPhoto).circleCrop()
                        .placeholder(2131231434).into(profilePhoto)
                } else {
                    Glide.with(this@ProfileActivity).load(2131231434).circleCrop().into(profilePhoto)
                }
            }
            // Shows only the text before the first space. For example, "Ana Maria" becomes "Ana",
            // and a null name shows an empty label.
            userName.text = data.name?.split(" ")?.get(0) ?: ""
            nameText.text = (data.name?.split(" ")?.get(0) ?: "")
            phoneText.text = Validator.maskDigits(data.phone)
            // A null email hides the email row and its divider. Otherwise the masked address is
            // shown.
            data.email?.run {
                emailText.text = Validator.maskDigits(this)
            } ?: run {
                ViewUtils.hide(emailLayout)
                ViewUtils.hide(emailLayoutBottomDivider)
            }
            // A missing birthdate shows placeholder text, and the edit icon appears only if the
            // stored config requires a birthdate. Once a birthdate exists, the whole row is
            // hidden, so it can be set only once from here.
            if (data.birthdate == null) {
                if (configView?.isBirthdateRequired == true) {
                    ViewUtils.show(birthdateIconEdit)
                }
                birthdateText.text = baseString(2131886231)
            } else {
                ViewUtils.hide(birthdateLayout)
                ViewUtils.hide(birthdateDivider)
            }
            // The same two strings are the dropdown options in onPhoneVisibilityClick. That means
            // checkField receives one of these labels.
            phoneVisibilityText.text = baseString(
                if (data.phoneVisibility) {
                    2131886244
                } else {
                    2131886243
                }
            )
            // The gender labels are refreshed only while the row is visible, that is, when
            // applyViewConfig has not hidden it.
            if (genderLayout?.visibility == View.VISIBLE) {
                genderLabel.text = if (data.gender == -1)
                    baseString(2131886235, baseString(2131886233))
                else
                    baseString(2131886233)
                // gender indexes the gender string array; -1 means unset, and any other value
                // outside the array bounds throws.
                genderText.text = if (data.gender == -1) {
                    if (configView?.isGenderRequired == true) {
                        ViewUtils.show(genderIconEdit)
                    }
                    baseString(2131886231)
                } else {
                    val arrayMenu = resources.getStringArray(2130903048)
                    ViewUtils.hide(genderIconEdit)
                    arrayMenu[data.gender]
                }
            }

            // The referrer row is filled only when the config enables it. An existing referrer
            // hides the edit icon, so it cannot be changed.
            if (configView?.isReferrerEnabled == true) {
                if (!data.referrer.isNullOrEmpty()) {
                    referrerText.text = data.referrer
                    ViewUtils.hide(referrerIconEdit)
                } else {
                    ViewUtils.show(referrerIconEdit)
                    referrerText.text = baseString(2131886231)
                }
            }
        }
    }

    /**
     * Hides all edit controls when profile editing is blocked, and hides rows the config does not
     * require. The birthdate and referrer checks read currentUser, so they only take effect if
     * showUserData ran first. The config is stored last so that a later showUserData also follows
     * it.
     */
    override fun applyViewConfig(config: ConfigProfileView) {
        binding.run {
            if (config.isBlockProfileEdit) {
                ViewUtils.hide(genderIconEdit)
                ViewUtils.hide(birthdateIconEdit)
                ViewUtils.hide(nameIconEdit)
                ViewUtils.hide(phoneIconEdit)
                ViewUtils.hide(emailIconEdit)
                ViewUtils.hide(phoneVisibleIconEdit)
                ViewUtils.hide(takePhotoIcon)
                ViewUtils.hide(referrerIconEdit)
            }
            if (!config.isGenderRequired) {
                ViewUtils.hide(genderLayout)
                ViewUtils.hide(genderDivider)
            }
            if (!config.isBirthdateRequired || currentUser?.birthdate != null) {
                ViewUtils.hide(birthdateLayout)
                ViewUtils.hide(birthdateDivider)
            }
            if (config.isReferrerEnabled) {
                ViewUtils.show(referrerLayout)
                ViewUtils.show(phoneVisibilityDivider)
            }
            if (!currentUser?.referrer.isNullOrEmpty()) {
                ViewUtils.hide(referrerIconEdit)
            }
        }
        configView = config
    }

    /**
     * The photo result carries JPEG-like bytes under "result". They are shown at once as a circle
     * and sent to the presenter, with the overlay up. A non-OK result or a missing intent removes
     * the overlay and shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult: requestCode:${requestCode}")
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_TAKE_PHOTO -> {
                if (resultCode == RESULT_OK && data != null) {
                    data.let {
                        showLoading()
                        val result = it.getByteArrayExtra("result")
                        result?.let { byARR ->
                            if (!this@ProfileActivity.isFinishing && !this@ProfileActivity.isDestroyed) {
                                Glide.with(this@ProfileActivity).asBitmap().load(result).circleCrop()
                                    .placeholder(2131231343).into(binding.profilePhoto)
                            }
                            presenter.setPhotoProfile(byARR)
                        }
                    }
                } else {
                    hideLoading()
                    Toast.makeText(this@ProfileActivity, getString(2131886245), Toast.LENGTH_SHORT).show()
                }
            }
            // After verification, the digits of "PHONE_ARG" go to presenter.updatePhone. A cancel
            // removes the overlay, and other result codes are ignored.
            REQUEST_PHONE_VERIFY -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        showLoading()
                        val phone = data.getStringExtra("PHONE_ARG")
                        presenter.updatePhone(MaskUtils.onlyDigits(phone))
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    hideLoading()
                    baseToast(2131886224)
                }
            }
        }
    }

    /**
     * The binding must be inflated and set before setupListeners runs, because every listener is
     * attached through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = ProfilePresenter(
            this@ProfileActivity,
            (application as MobAppsApplication).sessionManager
        )
        setupListeners()
    }

    /**
     * Dismisses the permission dialog so that it does not outlive the activity's window.
     */
    override fun onDestroy() {
        cameraPermissionDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Restores the pending-capture flag so that a recreated activity still keeps the stored photo
     * from overwriting the new one.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        takePhotoRequested = savedInstanceState.getBoolean("takePhotoRequest", false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("takePhotoRequest", takePhotoRequested)
        super.onSaveInstanceState(outState)
    }

    /**
     * Shows a dialog built from a layout resource instead of finishing the activity. Its button
     * calls presenter.editContact, and its cancel text dismisses it and removes the overlay. The
     * !! lookups throw if the layout lacks either view.
     */
    override fun closeScreen() {
        ViewUtils.runWithContext(this@ProfileActivity) {
            ViewUtils.hideKeyboard(this@ProfileActivity)

            if (photoOptionsDialog?.isShowing == true) return@runWithContext

            photoOptionsDialog = DialogBuilder(this@ProfileActivity, layoutInflater).self().apply {
                setContentLayout(2131492965)
                    .run {
                        val txtCancel = findViewById<TextView>(2131296467)!!
                        val btnDelete = findViewById<Button>(2131296454)!!
                        btnDelete.setOnClickListener {
                            presenter.editContact()
                        }
                        txtCancel.setOnClickListener {
                            photoOptionsDialog?.dismiss()
                            hideLoading()
                        }
                    }

            }.createDialog()
            photoOptionsDialog?.show()
        }
    }

    /**
     * Called by the presenter after a field is accepted. Each numeric view id maps to one flipper,
     * which is flipped back. An unknown id flips nothing but still clears the flag.
     */
    override fun showNextField(@IdRes field: Int) {
        flipInProgress = false
        binding.run {
            when (field) {
                2131297404 -> birthdateLayout
                2131297406 -> emailLayout
                2131297407 -> genderLayout
                2131297408 -> nameLayout
                2131297409 -> phoneLayout
                2131297410 -> phoneVisibilityLayout
                2131297411 -> referrerLayout
                else -> null
            }?.showNext()
        }
    }

    /**
     * Flips the phone editor closed and starts SmsActivity with the number and the tag "profile".
     * The outcome comes back under REQUEST_PHONE_VERIFY.
     */
    override fun startSmsVerification(phone: String) {
        binding.phoneLayout.showNext()
        flipInProgress = false
        startActivityForResult(SmsActivity.createIntent(this@ProfileActivity, phone, "profile"), REQUEST_PHONE_VERIFY)
    }

    /**
     * Sends the picked Date with null text. If no date was picked, both values are null.
     */
    private fun onBirthdateSaveClick(binding: ProfileBinding) {
        binding.txtLayoutBirthdate.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutBirthdate.id, null, birthdate)
    }

    private fun onNameSaveClick(binding: ProfileBinding) {
        binding.txtLayoutName.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutName.id, binding.txtInputName.text.toString())
    }

    private fun onEmailSaveClick(binding: ProfileBinding) {
        binding.txtLayoutEmail.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutEmail.id, binding.txtInputEmail.text.toString())
    }




    /**
     * The masked text goes through MaskUtils.onlyDigits, the same conversion used on the number
     * returned by SmsActivity.
     */
    private fun onPhoneSaveClick(binding: ProfileBinding) {
        binding.txtLayoutPhone.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutPhone.id, MaskUtils.onlyDigits(binding.txtInputPhone.text.toString()))
    }

    /**
     * After the guarded advance, the flag is checked again to learn whether the editor actually
     * opened. Only then is the select-only dropdown filled with the two visibility labels.
     */
    private fun onPhoneVisibilityClick(binding: ProfileBinding) {
        if (!flipInProgress) {
            advanceFlipperGuarded(binding.phoneVisibilityLayout)
            if (flipInProgress) {
                binding.txtInputPhoneVisible.setKeyListener(null)
                val optionList = arrayOf(
                    baseString(2131886244),
                    baseString(2131886243)
                )
                binding.txtInputPhoneVisible.setAdapter(ArrayAdapter<String>(
                    this@ProfileActivity,
                    android.R.layout.simple_list_item_1,
                    optionList.toList()
                ))
            }
        }
    }

    private fun onReferrerSaveClick(binding: ProfileBinding) {
        binding.txtLayoutReferrer.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutReferrer.id, binding.txtInputReferrer.text.toString())
    }

    /**
     * Sends the chosen label text, not a boolean. An empty selection goes through as an empty
     * string.
     */
    private fun onPhoneVisibilitySaveClick(binding: ProfileBinding) {
        binding.txtLayoutPhoneVisible.isErrorEnabled = false
        showLoading()
        presenter.checkField(binding.txtLayoutPhoneVisible.id, binding.txtInputPhoneVisible.text.toString())
    }

    /**
     * Clearing only empties the input and closes the editor. The stored email is untouched.
     */
    private fun onEmailClear(binding: ProfileBinding) {
        binding.txtInputEmail.setText("")
        advanceFlipperAfterSave(binding.emailLayout)
    }

    private fun onPhoneVisibilityClear(binding: ProfileBinding) {
        binding.txtInputPhoneVisible.setText("")
        advanceFlipperAfterSave(binding.phoneVisibilityLayout)
    }

    private fun onBirthdateClear(binding: ProfileBinding) {
        binding.txtInputBirthdate.setText("")
        advanceFlipperAfterSave(binding.birthdateLayout)
    }

    /**
     * Maps the selected text back to its index in the gender array. For example, with entries [A,
     * B, C], choosing "B" sends "1". Empty text sends "-1", and text not found in the array also
     * yields -1 from indexOf.
     */
    private fun onGenderSaveClick(binding: ProfileBinding) {
        binding.txtLayoutGenders.isErrorEnabled = false
        showLoading()
        val arrayGender = resources.getStringArray(2130903048)
        val genderIndex = if (binding.txtInputGenders.text.isNullOrEmpty()) -1 else {
            arrayGender.indexOf(binding.txtInputGenders.text.toString())
        }
        presenter.checkField(binding.txtLayoutGenders.id, genderIndex.toString())
    }
}
