/*
 * Stops realtime messaging and the chat listener, then chooses the cancellation path based on
 * whether a Parse session token exists.
 */
package com.galnodor.ui.ridecancel

import base.BasePresenter
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.services.realtime.MessageClient
import com.parse.ParseUser
import kotlinx.coroutines.launch

class CancelRidePresenter(private val view: RideCancelView) : BasePresenter() {

    fun cancelRide(rideId: String) {
        // Runs asynchronously, so the steps below do not wait for the connection to close.
        launch {
            MessageClient.getInstance().closeConnection()
            ChatManager.stopListener()
        }
        val sessionToken = ParseUser.getCurrentUser()?.sessionToken
        // With no current user or no token, the page cannot be authorized, so the view shows a
        // message and leaves.
        if (sessionToken != null) {
            view.showReasonError(sessionToken, rideId)
        } else {
            view.showBadge(R.string.blocked_driver_count)
            view.showCancelled()
        }
    }
}
