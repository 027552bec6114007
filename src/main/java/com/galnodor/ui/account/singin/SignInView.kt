/*
 * Callbacks the sign-in presenter makes on its screen, from errors keyed by an input name, through
 * the password flows, to the result of loading the country config.
 */
package com.galnodor.ui.account.singin

import androidx.annotation.StringRes
import com.galnodor.models.CountryConfig

/** The sign-in screen as SignInPresenter drives it. */
interface SignInView {
    fun showFacebookLogin()
    fun showHelpButton()
    fun openHelp(number: String)
    fun showError(@StringRes messageCode: Int)
    fun showFieldError(focusInput: String, @StringRes messageCode: Int)
    fun goToMain()
    /**
     * Both arguments default to null, so a caller passes only the values it knows.
     */
    fun openSignUp(countryIsoCode: String? = null, phoneCode: String? = null)
    fun openSignUpWithFacebook()
    fun showForceResetPassword(hasSms: Boolean)
    fun showPasswordRecovery(hasSms: Boolean)
    fun showDriverPasswordInput()
    fun showPasswordField()
    fun showSignUpUnavailable()
    fun onCountryConfigLoaded(countryConfig: CountryConfig)
    fun onCountryLoadFailed()
}
