/*
 * Fetches notification pages for the current profile's city and user inside launch and reports
 * each result to a NotificationListView through ViewUtils.runOnMain. Once a later page comes back
 * empty the empty flag is set and every further call returns at once.
 */
package com.galnodor.ui.notification

import android.util.Log
import com.galnodor.core.ParseClient
import com.galnodor.models.PushNotification
import com.galnodor.utils.ViewUtils
import base.BasePresenter
import kotlinx.coroutines.launch

class NotificationsPresenter(private val view: NotificationListView) : BasePresenter() {
    companion object {
        private const val TAG = "NotificationsPresenter"
    }

    private var empty = false
    fun loadNotifications(page: Int) {

        Log.d(TAG, "loadNotifications: ")
        // The flag is never reset, so after the last page this presenter stops querying.
        if (empty) {
            Log.d(TAG, "loadNotifications: isEmpty!")
            return
        }

        launch {
            try {
                val profile = ParseClient.profile
                if (profile != null) {

                    val cidade = profile.getCidade()?.objectId
                    val user = profile.getUser()?.objectId
                    val notifications = PushNotification.getNotifications(page, cidade, user)
                    // An empty first page shows the loading state and then still falls through to
                    // appendNotifications with the empty list.
                    if (notifications.isEmpty() && page == 0) {
                        ViewUtils.runOnMain {
                            view.showLoading()
                        }
                    }
                    // An empty later page means there is nothing more to load
                    if (notifications.isEmpty() && page != 0) {
                        empty = true
                        return@launch
                    }
                    // Non-empty later pages go to showNotifications; a first page, empty or not,
                    // goes to appendNotifications.
                    if (notifications.isNotEmpty() && page != 0) {
                        ViewUtils.runOnMain {
                            view.showNotifications(notifications)
                        }

                    } else {
                        ViewUtils.runOnMain {
                            view.appendNotifications(notifications)
                        }
                    }
                } else {
                    // A missing profile lands in the same catch as a failed query, which calls
                    // showLoading and then showEmpty.
                    throw Exception("Client is null")
                }
            } catch (ex: Exception) {
                ViewUtils.runOnMain {
                    view.showLoading()
                    view.showEmpty()
                }
            }
        }
    }
}
