/*
 * Shows a web-hosted help form for one ride question and returns to the main screen when the page
 * reports it is done. onCreate reads the ride id, title resource and question type from the
 * intent. It passes these, with the ride info, to RideHelpWeb, which was built with this activity
 * and the session manager. showWebView then builds the form URL from the session token and
 * Base64-encoded ride fields, enables JavaScript and tracks page loads. The page's script calls
 * WebAppInterface.finish, which leads to showMainActivity.
 */
package com.galnodor.ui.ridehelp.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galnodor.BuildConfig
import com.galnodor.R
import com.galnodor.databinding.HelpWebViewBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.hide
import com.galnodor.utils.show

class RideHelpWebActivity : BaseActivity(), RideHelpWebView {

    private lateinit var binding: HelpWebViewBinding
    private lateinit var presenter: RideHelpWeb

    private var rideId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HelpWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val preferences = app.sessionManager
        presenter = RideHelpWeb(this, preferences)

        rideId = intent.getStringExtra("rideId")

        // Get question title and type from intent
        val questionTitleResId = intent.getIntExtra("questionTitle", -1)
        val questionType = intent.getStringExtra("questionType")

        // The toolbar always shows the generic help title
        binding.pageToolbarTitle.text = getString(R.string.need_help)
        // Zero is never a valid resource id, so both 0 and -1 fall back to the generic help text.
        val questionTitle = if (questionTitleResId != -1 && questionTitleResId != 0) {
            getString(questionTitleResId)
        } else {
            getString(R.string.need_help)
        }

        val rideInfo = intent.getParcelableExtra<RideHelpWeb.RideInfo>("rideInfo")
        presenter.loadHelpForm(rideId, questionTitle, rideInfo, questionType)
        initViews()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showWebView(sessionToken: String, rideId: String, rideInfo: RideHelpWeb.RideInfo) {
        Log.d(TAG, "showWebView")
        val serverAddress = BuildConfig.PARSE_SERVER_URL
        // Removes the parse path from the server URL. If the URL contains /parse/, that segment
        // and its slash are removed; otherwise only /parse is removed. Either way, a URL ending in
        // /parse or /parse/ loses that ending entirely.
        val baseUrl = serverAddress.replace(if (!serverAddress.contains("/parse/")) "/parse" else "/parse/", "")
        // Text fields are Base64 encoded without padding or line breaks, while rideId,
        // sessionToken and orderDate are appended as they are.
        val urlParams = "&rideId=$rideId" +
                "&appPackage=com.example.rides.client" +
                "&sessionToken=$sessionToken" +
                "&email=${base64Encode(rideInfo.email)}" +
                "&name=${base64Encode(rideInfo.name)}" +
                "&phone=${base64Encode(rideInfo.phone)}" +
                "&type=${base64Encode(rideInfo.type)}" +
                "&ownerEmail=${base64Encode(rideInfo.ownerEmail)}" +
                "&problemTitle=${base64Encode(rideInfo.problemTitle)}" +
                "&rideDate=${rideInfo.orderDate}" +
                "&origin=${base64Encode(rideInfo.pickUpLocation)}" +
                "&destination=${base64Encode(rideInfo.dropOffLocation)}"
        binding.webView.loadUrl("$baseUrl/public/web/help-form.html?$urlParams")

        binding.webView.settings.javaScriptEnabled = true
        // Each page start shows the loading cover and blocks touches, and each page finish undoes
        // both.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                showContent()
                super.onPageFinished(webView, url)
            }

            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                showLoading()
                super.onPageStarted(webView, url, favicon)
            }
        }
        // Exposes the finish method to page script under the name Android.
        binding.webView.addJavascriptInterface(WebAppInterface(this), "Android")
    }

    private fun base64Encode(input: String): String {
        return Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_PADDING or Base64.NO_WRAP) ?: ""
    }

    private fun showLoading() {
        binding.loadingContainer.show()
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until showContent clears the flag.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun showContent() {
        binding.loadingContainer.hide()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun initViews() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun showMainActivity() {
        Log.d(TAG, "showMainActivity")
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity, and finish then closes
        // this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    class WebAppInterface(private val view: RideHelpWebView) {

        @JavascriptInterface
        fun finish() {
            Log.d(TAG, "WebAppInterface finish")
            view.showMainActivity()
        }
    }

    companion object {
        const val TAG = "RideHelpWebActivity"
    }
}
