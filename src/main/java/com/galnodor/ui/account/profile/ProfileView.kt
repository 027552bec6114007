/*
 * Callbacks the profile presenter makes on its screen: apply a view config, fill in the user,
 * report field errors by view id and string resource, and hand off to the dialer, email, SMS
 * verification or closing.
 */
package com.galnodor.ui.account.profile

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.galnodor.ui.account.profile.ProfilePresenter.ConfigProfileView
import com.galnodor.ui.account.profile.ProfilePresenter.User

/** The profile screen as ProfilePresenter drives it. */
interface ProfileView {
    fun applyViewConfig(config: ConfigProfileView)
    fun showUserData(data: User)
    fun showCameraPermissionDialog()
    fun openPhoneDialer(phone: String)
    fun openEmailApp(email: String)
    fun showFieldError(@IdRes field: Int, @StringRes message: Int)
    fun startSmsVerification(phone: String)
    fun showNextField(@IdRes field: Int)
    fun showMessage(@StringRes message: Int)
    fun closeScreen()
}
