/*
 * Cancels a ride through a web page and then returns to MainActivity. onCreate clears all
 * notifications and passes the rideId extra to CancelRidePresenter, which calls back either
 * showReasonError or showBadge followed by showCancelled. showReasonError loads the cancellation
 * page with the session token and ride id. A loading overlay blocks touches while each page loads.
 * The page calls Android.finish() through WebAppInterface to reach showCancelled, and back and up
 * navigation lead there too.
 */
package com.galnodor.ui.ridecancel

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.galnodor.BuildConfig
import com.galnodor.R
import com.galnodor.databinding.CancelWebViewBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.hide
import com.galnodor.utils.show

class CancelRideActivity : BaseActivity(), RideCancelView {

    private val presenter = CancelRidePresenter(this)
    private lateinit var binding: CancelWebViewBinding

    override fun showBadge(messageCode: Int) {
        Toast.makeText(this, messageCode, Toast.LENGTH_LONG).show()
    }

    private fun hideLoadingOverlay() {
        binding.containerLoadingCancel.hide()
        // Undoes the flag set in showLoadingOverlay; without this the window would keep ignoring
        // touches after the page loads.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // Blocks touches on the window while the page is loading
    private fun showLoadingOverlay() {
        binding.containerLoadingCancel.show()
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showReasonError(sessionToken: String, rideId: String) {
        // Strips the "/parse" path segment to get the server root: "x/parse/" becomes "x" by
        // removing "/parse/", and "x/parse" becomes "x" by removing "/parse".
        val baseUrl = BuildConfig.PARSE_SERVER_URL.replace("/parse".let {
            if (BuildConfig.PARSE_SERVER_URL.contains("/parse/")) "/parse/" else it
        }, "")
        binding.webView.loadUrl(
            "$baseUrl/public/web/justification-cancel.html?" +
                    "&rideId=$rideId" +
                    "&type=client" +
                    "&appPackage=com.example.client.app" +
                    "&sessionToken=$sessionToken"
        )
        // JavaScript must run so the page can call the "Android" bridge added below.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideLoadingOverlay()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showLoadingOverlay()
                super.onPageStarted(view, url, favicon)
            }
        }
        // Only methods annotated with @JavascriptInterface are reachable from the page; finish is
        // the only such method here.
        binding.webView.addJavascriptInterface(WebAppInterface(this), "Android")
    }

    override fun showCancelled() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP drops any activities stacked above an existing MainActivity in the task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Back never just pops this screen; it always goes through showCancelled.
     */
    override fun onBackPressed() {
        showCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CancelWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setActionBarTitle(R.string.cancel_title)
        setupActionBar()
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancelAll()
        val rideId = intent.getStringExtra("rideId")
        // When the intent has no rideId, nothing loads and the web view stays empty.
        rideId?.let { presenter.cancelRide(it) }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    class WebAppInterface(private val view: RideCancelView) {
        @JavascriptInterface
        fun finish() {
            Log.d(TAG, "WebAppInterface finish")
            view.showCancelled()
        }
    }

    companion object {
        const val TAG = "CancelRideActivity"
    }
}
