/*
 * Handles a passenger's ride request screen. Each action runs its network or database work in a
 * coroutine from `launch`, then switches to the main thread through `runOnMainThread` before it
 * touches the view. The state shared between actions is the `PassengerPreferences` session, above
 * all `lastRideId` and the stored ride status value, plus the `Ride` objects the caller passes in.
 * Cancelling saves a canceled status, re-fetches the ride to see what status the server kept, and
 * maps certain `ParseException` codes to screen states.
 */
package com.galnodor.ui.riderequest

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.LocationManager2
import com.galnodor.core.LogManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.PaymentMethods
import com.galnodor.models.Ride
import com.galnodor.services.realtime.MessageClient
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.runOnMain as runOnMainThread
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.launch
import org.json.JSONObject

class RideRequestPresenter(
    val view: RideRequestView,
    private val session: PassengerPreferences
) : BasePresenter() {

    companion object {
        /**
         * These server error codes are checked only in the `ParseException` branch of
         * `cancelRequest`: 271 and 267 store a finished ride status, and 270 reverts and
         * re-fetches the ride.
         */
        const val ERROR_CODE_RACE_CLOSED = 271
        const val ERROR_CODE_DRIVER_CANCELED = 267
        const val ERROR_CODE_OBJECT_REVERTED = 270
        const val TAG = "RideRequestPresenter"
    }

    fun checkActiveRequest() {
        // The retry prompt appears only when this session flag is set; otherwise nothing happens.
        if (session.isActiveSoundNotification) {
            view.showRetry()
        }
    }

    fun saveFavoriteAddress(database: AppRoomDatabase, item: FavoriteAddress) {
        launch {
            try {
                // Any failure is printed and swallowed, so the caller gets no signal that the save
                // failed.
                FavoriteRepository.addFavorite(database, item)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun requestAddressByLocation(
        latitude: Double?,
        longitude: Double?,
        token: String
    ) {
        Log.d(TAG, "requestAddressByLocation:")
        launch {
            // If either coordinate is null, the coroutine ends and the view is never updated.
            val lat = latitude ?: return@launch
            val lon = longitude ?: return@launch
            val address =
                LocationManager2.requestAddressByLocation(lat, lon, token)

            runOnMainThread {
                view.showQuote(address)
            }
        }
    }

    fun updateAccelerateSearch(ride: Ride, newPrice: Double) {
        Log.d(TAG, "${RideRequestPresenter.TAG}:")
        // This compares the parsed estimated price with the new price by exact double equality,
        // before any coroutine starts.
        if (ride.estimatedPrice.toDouble() == newPrice) {
            view.showBadge(R.string.ride_request_same_price_alert)
            return
        }
        // Because the floor is 0.0, a negative price is rejected but a price of zero is accepted.
        val minimumPrice = 0.0
        if (newPrice < minimumPrice) {
            view.showBadge(R.string.ride_request_price_min_alert)
            return
        }

        launch {
            val cons = ride
            try {
                val pv = cons.paymentVariation
                var accl = JSONObject()
                // An existing `accelerateSearch` object is reused, so its `originalPrice` stays
                // the price from before the first acceleration.
                if (pv.has("accelerateSearch")) {
                    accl = pv.getJSONObject("accelerateSearch")
                }
                // Example: with an estimate of 20, raising to 25 stores `originalPrice` 20 and
                // `addedValue` 5. A later raise to 30 keeps 20 and stores `addedValue` 10, not 5.
                val originalPrice = if (accl.has("originalPrice")) accl.getDouble("originalPrice") else cons.estimatedPrice.toDouble()
                if (!accl.has("originalPrice")) {
                    accl.put("originalPrice", originalPrice)
                }

                val addedValue = newPrice - originalPrice
                accl.put("addedValue", addedValue)
                pv.put("accelerateSearch", accl)
                cons.setPaymentVariation(pv)
                cons.setEstimatedPrice(newPrice.toString())
                cons.save()

                // Submit is enabled only after the save succeeds, and any failure above disables
                // it.
                runOnMainThread { view.setSubmitEnabled(true) }

            } catch (e: Exception) {
                Log.d(TAG, "${RideRequestPresenter.TAG} error:" + e.message)
                e.printStackTrace()

                runOnMainThread {
                    view.setSubmitEnabled(false)
                }
            }
        }
    }

    fun fetchMethodName(methodId: String, callback: (name: String?) -> Unit) {
        launch {
            // The callback receives whatever name is resolved, possibly null, and it always runs
            // on the main thread.
            val name = PaymentMethods.resolvePaymentId(methodId)
            runOnMainThread {
                callback(name)
            }
        }
    }

    fun refreshRide(ride: Ride) {
        launch {
            try {
                // When the fetch returns null, the view is left unchanged, while an exception
                // shows the fetch-error badge.
                val fetchedRide: Ride? = ride.fetch() as Ride?

                if (fetchedRide != null) {
                    runOnMainThread {
                        view.showPrice(fetchedRide.estimatedPrice.toDouble())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread {
                    view.showBadge(R.string.ride_table_error_fetch)
                }
            }
        }
    }

    fun cancelRequest(
        ride: Ride?,
        silent: Boolean,
        onCanceled: () -> Unit
    ) {
        Log.d(TAG, "cancelRequest:")
        // When no ride is passed, the ride is rebuilt from the session's last ride id. A null or
        // blank id leaves `cons` null.
        val cons = ride ?: session.lastRideId.let { lastRideId ->
            if (!lastRideId.isNullOrBlank()) Ride.fromId(lastRideId) else null
        }

        launch {
            try {
                // Only the ride whose id matches `lastRideId`, ignoring case, is cancelled. Any
                // other ride, or none, ends the coroutine silently.
                if (cons == null || !cons.objectId.equals(session.lastRideId, true)) {
                    return@launch
                }

                // The closed state and the callback run before the save, so the screen updates
                // even if the save later fails.
                runOnMainThread {
                    view.showClosed()
                    onCanceled.invoke()
                }

                cons.put("status", RideStatus.getStatusCanceled())
                cons.save()

                // The ride is re-fetched to read the status the server actually holds after the
                // save.
                val unwrapped = (cons.fetch() as Ride)
                val statusId = unwrapped.status?.objectId

                // A driver is assigned and the status is neither driver-canceled nor closed, so
                // the cancellation did not take effect.
                if (unwrapped.driver != null && statusId != RideStatus.driverCanceledStatusId &&
                    statusId != RideStatus.closedStatusId
                ) {
                    runOnMainThread {
                        view.showConfirmed()
                    }
                    return@launch
                }
                // Given the check above, this case means a driver is assigned and the status is
                // driver-canceled.
                if (unwrapped.driver != null && statusId != RideStatus.closedStatusId) {
                    runOnMainThread {
                        view.showSearching()
                    }
                    return@launch
                }

                // The session records a passenger cancellation only when no driver is attached or
                // the ride is closed.
                session.setSettingFlag(false)
                session.storeRideValue(RideStatus.passengerCanceledStatusId)

                if (!silent) {
                    // The ACL is reset to the current user and saved in the background without
                    // waiting for the result.
                    unwrapped.acl = ParseACL(ParseUser.getCurrentUser())
                    unwrapped.saveInBackground()

                    LogManager.logEvent("race_request_canceled")
                    val enable = session.localConfig.isCancellationReasonEnabled()
                    Log.d(TAG, "DialogCancellationReason Enable=" + enable)
                    runOnMainThread {
                        view.showNoDrivers()
                        if (enable) {
                            view.showCancel()
                        }
                    }
                } else {
                    // The silent path skips the ACL update, the analytics event and the dialogs,
                    // and goes straight back to the main screen.
                    runOnMainThread {
                        view.goToMain(false)
                    }
                }
            } catch (e: ParseException) {
                Log.d(TAG, "cancelRequest code:" + e.code + " error:" + e.message)
                e.printStackTrace()
                // Codes other than the three constants are only logged.
                when (e.code) {
                    ERROR_CODE_RACE_CLOSED, ERROR_CODE_DRIVER_CANCELED -> {
                        val raceStatus =
                            if (e.code == ERROR_CODE_DRIVER_CANCELED) {
                                LogManager.logEvent("race_canceled_driver")
                                RideStatus.driverCanceledStatusId
                            } else {
                                LogManager.logEvent("race_canceled_passanger")
                                RideStatus.passengerCanceledStatusId
                            }
                        session.storeRideValue(raceStatus)

                        runOnMainThread {
                            view.showNoDrivers()
                        }
                    }
                    ERROR_CODE_OBJECT_REVERTED -> {
                        try {
                            // `revert` discards local unsaved changes such as the canceled status
                            // set above, and `fetch` reloads the server copy. A failure here is
                            // ignored, and the view still shows the confirmed state.
                            cons?.let {
                                it.revert()
                                it.fetch()
                            }

                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        runOnMainThread {
                            view.showConfirmed()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun startRealtimeService() {
        launch {
            try {
                // Connection errors are printed only, and the caller is not told whether the
                // connection request succeeded.
                MessageClient.getInstance().requestConnection(null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }
}
