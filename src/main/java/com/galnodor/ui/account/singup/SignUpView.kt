/*
 * Callbacks the sign-up presenter makes: reveal optional fields, feed city suggestions, report
 * errors by a key string or a string resource, and move on to the SMS, photo or verification
 * steps.
 */
package com.galnodor.ui.account.singup

import androidx.annotation.StringRes
import java.util.Date

/** The sign-up screen as SignUpPresenter drives it. */
interface SignUpView {
    fun showName(name: String?)
    fun showSmsCodeScreen()
    fun showSelectedCity()
    fun showMotherNameField()
    fun showCpfField()
    fun showBirthDatePicker()
    fun showGenderField()
    fun showReferrerField()
    fun showTerms(termsUrl: String, privacyUrl: String)
    fun setCityNames(names: List<String>)
    fun showMessage(@StringRes message: Int)
    fun showFieldError(key: String, @StringRes message: Int)
    fun showBirthDate(date: Date?, pattern: String?)
    fun showPhotoPrompt()
    fun showPhoneVerification(phone: String)
    fun showEmailVerification(phone: String)
}
