/*
 * Runs a password-recovery screen that the presenter drives through the PasswordRecoveryView
 * callbacks, which show dialogs or toasts, load a server-hosted page into a WebView, or return to
 * MainActivity. A touch-blocking loading overlay is raised by showReset and lowered by
 * hideLoading2, which several callbacks call first. The web page reaches the presenter through the
 * JsBridge object registered as "Android". An SMS step runs in SmsActivity, and its result goes to
 * presenter.startVerification. The visited page URL, whether the password panel is visible and
 * whether SMS was requested all survive recreation, and decide whether the panel is shown again or
 * the presenter rechecks SMS state.
 */
package com.galnodor.ui.passwordrecovery

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnodor.MobAppsApplication
import com.galnodor.BuildConfig
import com.galnodor.R
import com.galnodor.core.config.AppConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.PasswordRecoveryBinding
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.ViewUtils

class ForgotPasswordActivity : AppCompatActivity(), PasswordRecoveryView {

    private lateinit var binding: PasswordRecoveryBinding
    /**
     * Last URL the WebView reported through showEmailSent. showLoading reopens it only when it has
     * the server's origin, and it is saved under KEY_SECOND_PART.
     */
    private var webUrl: String? = null
    /**
     * Turned on when the SMS screen is launched. After recreation it makes the password panel
     * appear instead of asking the presenter to recheck.
     */
    private var smsRequested = false
    private lateinit var presenter: ForgotPasswordPresenter

    /**
     * Undoes showReset. Clearing FLAG_NOT_TOUCHABLE matters: without it the window keeps ignoring
     * touches after the overlay is hidden.
     */
    private fun hideLoading2() {
        ViewUtils.hide(binding.loadingContainer)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun isSameOrigin(url: Uri, origin: Uri): Boolean =
        url.scheme.equals(origin.scheme, ignoreCase = true) &&
            url.host.equals(origin.host, ignoreCase = true) &&
            url.port == origin.port

    private fun openExternally(url: Uri) {
        try {
            // If no installed app can open the link, the exception is swallowed and the tap does
            // nothing.
            startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (e: ActivityNotFoundException) {
            // No application can handle this link
        }
    }

    override fun showProgress(title: Int, message: Int) {
        // Lowers the overlay before the non-cancelable dialog, whose OK button only dismisses it.
        hideLoading2()
        AlertDialog.Builder(this, R.style.PBDialogRounded)
            .setTitle(getString(title))
            .setCancelable(false)
            .setMessage(getString(message))
            .setPositiveButton(R.string.ok, null)
            .create().show()
    }

    override fun showSuccess() {
        AlertDialog.Builder(this, R.style.PBDialogRounded)
            .setTitle(getString(R.string.success_label))
            .setCancelable(false)
            .setMessage(getString(R.string.recovery_password_code_login))
            .setPositiveButton(R.string.ok) { _, _ ->
                val phone = intent?.extras?.getString("PHONE_ARG")
                // Without a PHONE_ARG extra in the launching intent, OK just dismisses the dialog
                // and no SMS step starts.
                if (phone != null) {
                    // Set before the launch, so recreation while SmsActivity is open restores the
                    // password panel.
                    smsRequested = true
                    startActivityForResult(
                        SmsActivity.createIntent(this, phone, "forgotPassword"),
                        REQUEST_CODE_SMS
                    )
                }
            }
            .setNegativeButton(R.string.close) { _, _ ->
                finish()
            }
            .create().show()
    }

    override fun showLoading() {
        hideLoading2()
        ViewUtils.show(binding.webViewContainer)
        ViewUtils.hide(binding.passwordContainer)
        // Server address without the Parse mount path
        val baseUrl = BuildConfig.PARSE_SERVER_URL.replace(
            if (!BuildConfig.PARSE_SERVER_URL.contains("/parse/")) "/parse" else "/parse/",
            ""
        )

        // The origin is the configured server's scheme, host and port.
        val allowedOrigin = Uri.parse(baseUrl)

        if (!webUrl.isNullOrBlank() && isSameOrigin(Uri.parse(webUrl), allowedOrigin)) {
            binding.webView.loadUrl(webUrl!!)
        } else {
            binding.webView.loadUrl("$baseUrl/public/web/send_email_reset.html?&addr=$baseUrl&appPackage=com.example.rides")
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView follow same-origin links itself. Any other URL goes
            // to an external app, and returning true stops the WebView from loading it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val target = Uri.parse(url)
                if (isSameOrigin(target, allowedOrigin)) {
                    return false
                }
                openExternally(target)
                return true
            }
        }
        // Page scripts reach the presenter as window.Android.isSecondPart and
        // window.Android.loginInApp.
        binding.webView.addJavascriptInterface(JsBridge(presenter), "Android")
    }

    override fun showReset() {
        // Paired with hideLoading2, which both hides the overlay and restores touch input.
        ViewUtils.show(binding.loadingContainer)
        // Block touches while the loading overlay is shown
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun showBadge(message: Int) {
        hideLoading2()
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

    /**
     * Field keys other than the two listed are ignored, but the overlay is still lowered.
     */
    override fun showFieldError(field: String, message: Int) {
        hideLoading2()
        when (field) {
            "ERROR_PASSWORD" -> {
                binding.passwordLayout.setError(getString(message))
                binding.passwordLayout.requestFocus()
            }
            "ERROR_PASSWORD_CONFIRM" -> {
                binding.confirmPasswordLayout.setError(getString(message))
                binding.confirmPasswordLayout.requestFocus()
            }
        }
    }

    override fun showRetry() {
        hideLoading2()
        ViewUtils.show(binding.passwordContainer)
    }

    override fun showEmailSent() {
        // Records the current page so a later showLoading or a recreation resumes there.
        webUrl = binding.webView.url
    }

    override fun hideLoading() {
        val startMainActivity = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // removed. This screen finishes either way.
        startMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(startMainActivity)
        finish()
    }

    private fun setupListeners() {
        binding.sendButtonCard.setOnClickListener {
            // The overlay goes up and old errors are cleared before the presenter validates.
            // Failures come back through showFieldError, which lowers the overlay.
            showReset()
            binding.confirmPasswordLayout.setErrorEnabled(false)
            binding.passwordLayout.setErrorEnabled(false)
            presenter.resetPassword(binding.passwordInput.text.toString(), binding.confirmPasswordInput.text.toString())
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        // The web container stays hidden until showLoading reveals it.
        ViewUtils.hide(binding.webViewContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PasswordRecoveryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The overlay is raised before the presenter exists and stays up until a callback or
        // restored state lowers it.
        showReset()
        val app = application as MobAppsApplication
        val sha = AppUtils.getAppSignature(app)
        val config = AppConfigProvider.create(app.sessionManager)
        val sessionManager = app.sessionManager
        val database = AppRoomDatabase.getInstance(app)

        // Must be built before setupListeners and checkSmsState, since both use presenter.
        presenter = ForgotPasswordPresenter(this, sha, config, sessionManager, database)
        setupToolbar()
        setupListeners()

        // On first launch the presenter decides from the intent extras, and with no extras the
        // overlay stays up. On recreation the overlay is lowered, webUrl is restored, and
        // onRestoreInstanceState handles the panel.
        if (savedInstanceState == null) {
            intent?.extras?.let { presenter.checkSmsState(it) }
        } else {
            hideLoading2()
            webUrl = savedInstanceState.getString(KEY_SECOND_PART, null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_SECOND_PART, webUrl)
        outState.putBoolean(KEY_PASSWORD, binding.passwordContainer.getVisibility() == View.VISIBLE)
        outState.putBoolean(KEY_SMS_REQUEST, smsRequested)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Acts only when both flags written by onSaveInstanceState are present.
        if (savedInstanceState.containsKey(KEY_PASSWORD) && savedInstanceState.containsKey(KEY_SMS_REQUEST)) {
            smsRequested = savedInstanceState.getBoolean(KEY_SMS_REQUEST, false)
            val passwordVisible = savedInstanceState.getBoolean(KEY_PASSWORD, false)

            // If the panel was visible or SMS was requested, the panel returns. Otherwise the
            // presenter rechecks, treating the saved bundle like intent extras.
            if (passwordVisible || smsRequested) {
                ViewUtils.show(binding.passwordContainer)
            } else {
                presenter.checkSmsState(savedInstanceState)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_SMS -> {
                // The phone is reduced to digits, and the code defaults to 0 when CODE_KEY is
                // absent. Other outcomes, such as RESULT_OK with null data, change nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    showReset()

                    val phone = data.getStringExtra("PHONE_ARG")
                    val phoneFormatted = MaskUtils.onlyDigits(phone)

                    presenter.startVerification(phoneFormatted, data.getIntExtra("CODE_KEY", 0))
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel the panel is hidden. Retry reopens the success dialog, whose OK
                    // launches SMS again, and Close ends the screen.
                    hideLoading2()
                    ViewUtils.hide(binding.passwordContainer)
                    AlertDialog.Builder(this, R.style.PBDialogRounded)
                        .setTitle(getString(R.string.warning_label))
                        .setCancelable(false)
                        .setMessage(getString(R.string.sms_not_received))
                        .setPositiveButton(R.string.reintentar) { _, _ ->
                            showSuccess()
                        }
                        .setNegativeButton(R.string.close) { _, _ ->
                            finish()
                        }
                        .create()
                        .show()
                }
            }
        }
    }

    class JsBridge(private val presenter: ForgotPasswordPresenter) {
        @JavascriptInterface
        fun isSecondPart(password: String?) {
            presenter.onPhoneVerified(password)
        }

        @JavascriptInterface
        fun loginInApp(phone: String?, password: String?) {
            presenter.logIn(phone, password)
        }
    }

    companion object {
        /**
         * Links onActivityResult to the SMS launch in showSuccess. The string constants name the
         * Bundle entries used in onSaveInstanceState and restore.
         */
        private const val REQUEST_CODE_SMS = 2
        private const val KEY_SMS_REQUEST = "SMS_KEY_REQUEST"
        private const val KEY_SECOND_PART = "SECOND_PART_KEY"
        private const val KEY_PASSWORD = "PASSWORD_KEY"
    }
}
