/*
 * Loads what the add-card web page needs and reports the outcome to AddCardView on the main
 * thread. start reads the current user's session token and the profile from ParseClient inside a
 * coroutine; any exception, including a missing token or profile, ends in showLoadError. onBack
 * passes the page's finish request back to the view.
 */
package com.galnodor.ui.wallet.addCard

import base.BasePresenter
import android.util.Log
import com.galnodor.core.ParseClient
import com.galnodor.utils.ViewUtils
import com.parse.ParseUser
import kotlinx.coroutines.launch

class AddCardPresenter(
    private val view: AddCardView
) : BasePresenter() {
    companion object {
        private const val TAG = "AddCardPresenter"
    }

    fun start() {
        Log.d(TAG, "init:")
        launch {
            try {
                // If there is no current user, the property access throws, and the catch below
                // handles it too.
                val sessionToken = ParseUser.getCurrentUser().sessionToken ?: throw Exception("No have Session")
                val client = ParseClient.initialize().profile ?: throw Exception("No have client")
                ViewUtils.runOnMain {
                    view.showWebView(sessionToken, client.objectId)
                }
            }catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showLoadError()
                }
            }
        }
    }

    fun onBack() {
        Log.d(TAG, "onBack:")
        // Called from the WebView's JavaScript thread, so it hands off to the main thread before
        // touching the view.
        launch {
            ViewUtils.runOnMain {
                view.onBack()
            }
        }
    }
}
