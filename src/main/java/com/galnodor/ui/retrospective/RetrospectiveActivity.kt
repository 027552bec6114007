/*
 * Shows a web page that is given the signed-in user's id, session token and the app's two theme
 * colours, and lets that page send back images to share. onCreate builds the presenter and shows
 * the loading overlay, then presenter.loadWebView calls back into showCaption, which builds the
 * page URL and loads it. The page calls Android.onResult, which goes through showTitle to
 * presenter.processImages. That ends in showPhotos (a share chooser) or showShareFailMessage. The
 * binding and presenter are both set in onCreate, so no callback may arrive before it runs.
 */
package com.galnodor.ui.retrospective

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galnodor.BuildConfig
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.databinding.WebViewLoadingViewBinding
import com.galnodor.utils.ViewUtils
import java.util.Locale

class RetrospectiveActivity : AppCompatActivity(), RetrospectiveView {

    private lateinit var binding: WebViewLoadingViewBinding
    private lateinit var presenter: RetrospectivePresenter

    private fun hideLoading() {
        Log.d(TAG, "hideLoading")
        ViewUtils.hide(binding.containerLoadingCancel)
        // Undoes the flag set by showLoading; if this is skipped, the screen stays unresponsive
        // after the page loads.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // Blocks touches on the window while the page loads
    private fun showLoading() {
        Log.d(TAG, "showLoading")
        ViewUtils.show(binding.containerLoadingCancel)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun showShareFailMessage() {
        Log.d(TAG, "showShareFailMessage:")
        ViewUtils.runWithContext(this) {
            Toast.makeText(
                this@RetrospectiveActivity,
                R.string.there_was_an_error_with_your_share,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun showPhotos(images: ArrayList<Uri>) {
        Log.d(TAG, "share:")
        LogManager.logEvent("retrospective_2024_click_to_share", emptyMap())
        // Multiple images
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.putParcelableArrayListExtra(
            Intent.EXTRA_STREAM,
            images
        )
        intent.type = "image/*"
        // With a null title, createChooser still shows the system chooser, so the user picks a
        // target each time.
        startActivity(
            Intent.createChooser(
                intent, null
            )
        )
    }

    /**
     * Reached from WebAppInterface.onResult, which the WebView calls on its own background thread,
     * so this only passes the JSON on to the presenter.
     */
    override fun showTitle(imagesJson: String) {
        Log.d(TAG, "onResult: $imagesJson")
        presenter.processImages(imagesJson)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun showCaption(clientId: String, sessionToken: String) {
        // Load URL in a WebView
        val webView = binding.webView
        Log.d(TAG, "showWebView: clientId=$clientId")

        // The suffix matches how the configured URL is written. If it contains "/parse/", that
        // whole piece is removed. Otherwise "/parse" is removed. Either way the base ends just
        // before "parse", so PAGE_PATH can be appended.
        val parseSuffix = if (!BuildConfig.PARSE_SERVER_URL.contains("/parse/")) "/parse" else "/parse/"

        val baseUrl: String = BuildConfig.PARSE_SERVER_URL.replace(parseSuffix, "")

        val primaryColor = ContextCompat.getColor(webView.context, R.color.primaryColor)
        // The colour int is ARGB. For an opaque colour such as 0xFF1A2B3C, toHexString gives
        // "ff1a2b3c", and substring(2) drops the alpha byte, leaving "1A2B3C".
        var primaryColorHex = Integer.toHexString(primaryColor).substring(2)
            .uppercase(Locale.getDefault()) // Obtener el valor en formato hexadecimal
        // "%23" is the URL-encoded '#', so the query carries "#1A2B3C" without the browser reading
        // it as a fragment.
        primaryColorHex = "%23$primaryColorHex"

        val secondaryColor = ContextCompat.getColor(webView.context, R.color.secondaryColor)
        var secondaryColorHex = Integer.toHexString(secondaryColor).substring(2)
            .uppercase(Locale.getDefault()) // Obtener el valor en formato hexadecimal
        secondaryColorHex = "%23$secondaryColorHex"

        // JavaScript must be on for the "Android" bridge to be callable, and DOM storage gives the
        // page localStorage and sessionStorage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideLoading()
                super.onPageFinished(view, url)
            }

            // Every navigation shows the overlay on start and hides it on finish, so touches stay
            // blocked only while a page is loading.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                showLoading()
                super.onPageStarted(view, url, favicon)
            }
        }
        // Exposes the interface to page scripts as window.Android. Only methods marked
        // @JavascriptInterface are callable from there.
        webView.addJavascriptInterface(WebAppInterface(this), "Android")
        webView.loadUrl("$baseUrl$PAGE_PATH?&userId=$clientId&device=android&type=client&sessionToken=$sessionToken&primaryColor=$primaryColorHex&secondaryColor=$secondaryColorHex")
    }

    /**
     * Holds only the RetrospectiveView, and forwards the page's JSON image array to showTitle.
     */
    class WebAppInterface(private val view: RetrospectiveView) {
        @JavascriptInterface
        fun onResult(imagesJson: String) {
            Log.d(TAG, "WebAppInterface onResult")
            view.showTitle(imagesJson)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        binding = WebViewLoadingViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast requires the manifest to use MobAppsApplication, because it supplies the
        // session preferences.
        val application = application as MobAppsApplication
        this.presenter = RetrospectivePresenter(
            this,
            application.sessionManager,
            application.contentResolver
        )
        // Shown before loading starts so that nothing can be tapped until the first page finishes.
        this.showLoading()
        this.presenter.loadWebView()
    }

    companion object {
        private const val TAG = "RetrospectiveActivity"
        private const val PAGE_PATH = "/public/web/retrospective.html";
    }
}
