/*
 * Hosts the web page where the user registers a payment method or bank account, with
 * AddCardPresenter supplying its data. onCreate inflates the layout, then creates and starts the
 * presenter, which calls back either showWebView with the session token and client id or
 * showLoadError. showWebView builds the page address from build config and session values, and its
 * WebViewClient shows a touch-blocking loading overlay while each page loads. The page can call
 * Android.finish() from JavaScript, which goes through the presenter to onBack to close the
 * screen.
 */
package com.galnodor.ui.wallet.addCard

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnodor.MobAppsApplication
import com.galnodor.BuildConfig
import com.galnodor.R
import com.galnodor.databinding.WebPageBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.ViewUtils

class AddCardActivity : BaseActivity(), AddCardView {
    companion object {
        const val TAG = "AddCardActivity"
    }
    /**
     * Set in onCreate before start() runs, so presenter callbacks can reach it.
     */
    private lateinit var presenter: AddCardPresenter
    private lateinit var binding: WebPageBinding
    /**
     * Kept so that repeated load failures reuse the open dialog instead of stacking new ones.
     */
    private var errorDialog: AlertDialog? = null

    /**
     * Resolved on first use in showWebView; the application object must be a MobAppsApplication or
     * the cast throws.
     */
    private val dataComponent by lazy { (this.application as MobAppsApplication).sessionManager }

    private fun hideLoading() {
        Log.d(TAG, "hideLoading")
        binding.run {
            ViewUtils.hide(containerLoadingAddCard!!)
            // Restores touch input blocked by showLoading.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun showLoading() {
        Log.d(TAG, "showLoading")
        binding.run {
            ViewUtils.show(containerLoadingAddCard!!)
            // Blocks all touches on the window until onPageFinished calls hideLoading.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    private fun initViews() {
        Log.d(TAG, "initViews")
        binding.run {
            backPress.setOnClickListener { onBackPressed() }
        }
    }

    /**
     * Reached when the web page calls finish(), via WebAppInterface and the presenter.
     */
    override fun onBack() {
        Log.d(TAG, "onBack:")
        super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showWebView(
        sessionToken: String,
        clientId: String
    ) {
        Log.d(TAG, "showWebView")
        val parseServer = BuildConfig.PARSE_SERVER_URL
        // Strips the Parse mount path to get the site root; for example a base ending in "/parse/"
        // loses that segment, otherwise every "/parse" is removed.
        val url = parseServer.replace(
            when {
                parseServer.contains("/parse/") -> "/parse/"
                else -> "/parse"
            },
            ""
        )
        val key = BuildConfig.PARSE_APP_ID
        // Starts with "&" because each page path below already ends in "?".
        val urlPart = "&clientId=$clientId&appId=$key&sessionToken=$sessionToken"
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.javaScriptEnabled = true

        // Exposed to page scripts as window.Android; only methods marked @JavascriptInterface are
        // callable.
        binding.webView.addJavascriptInterface(WebAppInterface(presenter), "Android")

        binding.webView.webViewClient =  object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Page load has finished
                hideLoading()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Page load has started
                showLoading()
                super.onPageStarted(view, url, favicon)
            }
        }

        // The local config picks which registration page is loaded.
        val page =
                if ( dataComponent.localConfig.isStripePaymentMethod())
                    "/public/stripe/payment-method-register.html?"
                else
                    "/public/bank-account-register.html?"

        binding.webView.loadUrl("$url$page$urlPart")
    }

    override fun showLoadError() {
        Log.d(TAG, "showLoadError:")
        ViewUtils.runWithContext(this) { context ->
            if (errorDialog == null || errorDialog?.isShowing == false) {
                val builder = AlertDialog.Builder(context, R.style.AppThemeDialog)
                builder.setTitle(R.string.failed_to_load)
                // Not cancelable, so the OK button, which leaves the screen, is the only way out.
                builder.setCancelable(false)
                builder.setMessage(R.string.failed_to_load_detail)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    onBackPressed()
                }
                errorDialog = builder.create()
                errorDialog?.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pageToolbarTitle.text = getString(R.string.register_card)

        // Created after binding is set, because start() can end in showWebView or showLoadError,
        // which both use the view.
        presenter = AddCardPresenter(this)
        presenter.start()

        initViews()
    }

    /**
     * Nested rather than inner, so it holds only the presenter and not the activity.
     */
    class WebAppInterface(private val presenter: AddCardPresenter) {
        @JavascriptInterface
        fun finish() {
            Log.d(TAG,"WebAppInterface finish")
            presenter.onBack()
        }
    }
}
