/*
 * Supplies the web page with session details and turns the page's JSON image list into gallery
 * images ready to share. Both public methods do their work inside BasePresenter's launch and
 * switch to ViewUtils.runOnMain before calling the view. loadWebView comes first, because the page
 * it opens is what later produces the JSON for processImages.
 */
package com.galnodor.ui.retrospective

import android.content.ContentResolver
import android.net.Uri
import com.galnodor.data.PassengerPreferences
import com.galnodor.utils.AppUtils
import com.galnodor.utils.ImageUtils
import com.galnodor.utils.ViewUtils
import com.parse.ParseUser
import base.BasePresenter
import kotlinx.coroutines.launch
import org.json.JSONArray

class RetrospectivePresenter(
    private val view: RetrospectiveView,
    private val sessionManager: PassengerPreferences,
    private val contentResolver: ContentResolver
) : BasePresenter() {

    /**
     * Each array element is read as a base64 string, decoded and saved, so ["a","b"] yields two
     * URIs in the same order. Any failure (bad JSON, a failed decode, a save error) drops the
     * whole batch and shows the failure message instead.
     */
    fun processImages(imagesJson: String) {
        launch {
            try {
                val imagesArray = JSONArray(imagesJson)
                val uriList = ArrayList<Uri>()

                for (i in 0 until imagesArray.length()) {
                    val imageBase64 = imagesArray.get(i).toString()
                    val bitmap = AppUtils.decodeIcon(imageBase64)
                    // A null bitmap from decoding throws here and is caught below.
                    val uri = ImageUtils.saveBitmapToGallery(contentResolver, bitmap!!)
                    uriList.add(uri)
                }
                ViewUtils.runOnMain {
                    view.showPhotos(uriList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showShareFailMessage()
                }
            }
        }
    }

    fun loadWebView() = launch {
        // The current user's session token goes into the page URL so the page can act as that
        // user.
        val sessionToken = ParseUser.getCurrentUser().sessionToken
        val clientId = sessionManager.getClientId()

        ViewUtils.runOnMain {
            view.showCaption(clientId, sessionToken)
        }
    }
}
