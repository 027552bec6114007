/*
 * Shows the settings screen with rows for profile, confirmation code, app options, legal links and
 * logout, and leaves config decisions and logout work to SettingsPresenter. The binding has to be
 * inflated before the presenter is used, because the presenter calls straight back into
 * showConfirmationCode and showLegalLinks, and both touch binding. The confirmation code and legal
 * rows are made visible only when the presenter reports them. Logout goes through the presenter,
 * which calls logout here once its own cleanup succeeds, and that clears the local session and
 * starts LoginActivity in a new task.
 */
package com.galnodor.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.galnodor.MobAppsApplication
import com.galnodor.databinding.SettingsBinding
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.configuration.ConfigActivity
import com.galnodor.ui.confirmationcode.ConfirmationCodeActivity
import com.galnodor.utils.ViewUtils

class SettingsActivity : BaseActivity(), SettingsView {

    private lateinit var presenter: SettingsPresenter
    private lateinit var binding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created after setContentView because the next two calls call back at once into view
        // methods that use binding.
        presenter = SettingsPresenter(this, app.sessionManager)
        presenter.showConfirmationCodeIfNeeded()
        presenter.loadLegalLinks()
        setupClickListeners()
    }

    override fun logout() {
        // The Facebook logout is skipped when the SDK was never initialized in this process.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
        (applicationContext as MobAppsApplication?)?.clearSession()
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so Back
        // from the login screen can't return to signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun showConfirmationCode() {
        ViewUtils.show(binding.settingsConfirmationCode)
    }

    override fun showLegalLinks(privacy: String, terms: String) {
        // An empty string means no link, so that row is left as laid out and gets no click
        // listener.
        if (privacy.isNotEmpty()) {
            ViewUtils.show(binding.settingsPrivacy)
            binding.settingsPrivacy.setOnClickListener { openPrivacyPolicy(privacy) }
        }
        if (terms.isNotEmpty()) {
            ViewUtils.show(binding.settingsTerms)
            binding.settingsTerms.setOnClickListener { openTerms(terms) }
        }
    }

    private fun setupClickListeners() {
        binding.backPress.setOnClickListener { onBackClick(it) }
        binding.settingsProfile.setOnClickListener { openProfile(it) }
        binding.settingsConfirmationCode.setOnClickListener { openConfirmationCode(it) }
        binding.settingsOptionsApp.setOnClickListener { openConfig(it) }
        binding.settingsLogout.setOnClickListener { onLogoutClick(it) }
    }

    private fun openPrivacyPolicy(privacy: String) {
        val url = privacy
        // Hands the link to whichever app handles ACTION_VIEW for it, usually a browser; openTerms
        // does the same for the terms link.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    private fun openTerms(terms: String) {
        val url = terms
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        onBackPressed()
    }

    private fun openProfile(@Suppress("UNUSED_PARAMETER") v: View) {
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    private fun openConfirmationCode(@Suppress("UNUSED_PARAMETER") v: View) {
        startActivity(Intent(this, ConfirmationCodeActivity::class.java))
    }

    private fun openConfig(@Suppress("UNUSED_PARAMETER") v: View) {
        startActivity(Intent(this, ConfigActivity::class.java))
    }

    private fun onLogoutClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The presenter signs out of Parse and clears preferences first, then calls logout on
        // success or shows an error message.
        presenter.logout()
    }
}
