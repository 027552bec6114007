/*
 * Fetches a ride and then its driver's Pix key on a coroutine. It hands the key and the ride's
 * total to the view on the main thread, or shows a loading error if any step fails. The payment
 * choice is stored in the passenger preferences before the view moves to the rating screen, and
 * cancel takes the same path as an unpaid proceed.
 */
package com.galnodor.ui.pix

import base.BasePresenter
import com.galnodor.core.RideManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Driver
import com.galnodor.utils.runOnMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the driver's Pix key and the ride total for PixActivity, and records whether the ride was
 * paid before the rating screen opens.
 */
class PixPresenter(private val view: PixView, private val sessionManager: PassengerPreferences) : BasePresenter() {

    fun loadPayment(rideId: String) {
        launch {
            try {
                // Both lookups throw on a missing ride or driver, so the single catch below turns
                // either case into the loading error.
                val ride = RideManager.getInstance().fetchRideObject(rideId) ?: throw Exception("ride $rideId not found")
                val driverId = ride.driver?.objectId ?: throw Exception("ride $rideId has no driver")
                // Only the driver fetch moves to the IO dispatcher. A driver that is not found
                // yields a null key, which is not an error but takes the no-key branch.
                val pixKey = withContext(Dispatchers.IO) { Driver.fetchDriver(driverId)?.pixKey }
                runOnMain {
                    // Without a key there is nothing to pay here; the alert leads on to the rating.
                    if (pixKey.isNullOrEmpty()) view.showKeyCopied() else view.showAmount(pixKey, ride.getDouble("total"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain { view.showLoadingError() }
            }
        }
    }

    fun proceed(paid: Boolean) {
        sessionManager.setCurrentRidePayment(paid)
        sessionManager.setCurrentRidePayment(paid)
        view.openRating()
    }

    /** Back leaves for the rating with the payment still pending. */
    fun cancel() = proceed(false)
}
