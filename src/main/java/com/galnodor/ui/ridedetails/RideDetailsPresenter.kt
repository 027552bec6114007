/*
 * Presenter for the ride details screen. It loads a ride and its driver in coroutines and passes
 * results to the view through ViewUtils.runOnMain. The loaded ride is cached in currentRide, which
 * the route, rating and help methods read. Those methods act only after loadRideData has
 * succeeded. Ratings go to Parse, either by updating the ride's linked rating object or by
 * creating a new one and linking it.
 */
package com.galnodor.ui.ridedetails

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.ui.ridehelp.web.RideHelpWeb
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseObject
import kotlinx.coroutines.launch

class RideDetailsPresenter(
    private val view: RideDetailsView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {
    /**
     * Set only by loadRideData. Until a fetch succeeds, showRideDetails and saveRating do nothing
     * and checkUserEmail takes its fallback branch.
     */
    private var currentRide: Ride? = null

    fun loadRideData(rideId: String) {
        if (sessionManager.clientId.isNotBlank()) {
            view.hideLoading()
        }
        Log.d(TAG, "requestRideData:")
        launch {
            try {
                // The ride is fetched again only when the requested id differs from the cached
                // one. A repeat call with the same id reuses the ride but still fetches the
                // driver.
                if (currentRide?.objectId != rideId) {
                    currentRide = Ride.fetchRideById(rideId)
                }
                val ride = currentRide ?: throw Exception("ride is null")
                // Null when the ride has no driver pointer, and the view then receives a null
                // driver.
                val driver = ride.driver?.let { Driver.fetchDriver(it.objectId) }
                ViewUtils.runOnMain { view.showRideInfo(ride, driver) }
            } catch (e: Exception) {
                ViewUtils.runOnMain { view.showLoading() }
            }
        }
    }

    fun showRideDetails() {
        currentRide?.let { ride ->
            view.showRoute(ride.originGeoPoint, ride.destinationPoint)
        }
    }

    fun saveRating(rating: Float) {
        Log.d(TAG, "checkRatingSave: rating:$rating")
        launch {
            try {
                currentRide?.let { ride ->
                    if (!(rating > 0f)) return@launch
                    val currentRating = ride.rating
                    if (currentRating != null) {
                        // An existing rating is only written when it has not been set yet
                        val savedRating =
                            currentRating.getNumber("avaliacao_passageiro_mototaxista")
                        if (savedRating == null || savedRating == 0) {
                            currentRating.put("avaliacao_passageiro_mototaxista", rating)
                            currentRating.save()
                        }
                    } else {
                        // The new rating object is saved before the ride points to it. The ride is
                        // saved last so it stores the link to the saved object.
                        val ratingObject =
                            ParseObject.create(ParseKeys.RATING_CLASS).apply {
                                put(ParseKeys.RATING_FIELD, rating)
                                put("rideId", ride.objectId)
                                save()
                            }
                        ride.setRating(ratingObject)
                        ride.save()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "checkRatingSave: error : ${e.message} ")
            }
        }
    }

    fun checkUserEmail() {
        launch {
            // With no profile, the method stops without telling the view.
            val profile = ParseClient.initialize().profile ?: return@launch
            if (profile.getEmail().isNullOrBlank()) {
                ViewUtils.runOnMain { view.showToast(R.string.toast_error_msg) }
                return@launch
            }
            ViewUtils.runOnMain {
                // The cached ride is read on the main thread, after the profile has been fetched.
                currentRide?.let { ride ->
                    val rideInfo = RideHelpWeb.RideInfo(
                        orderId = ride.objectId,
                        email = profile.getEmail().orEmpty(),
                        name = profile.getName().orEmpty(),
                        phone = profile.getTelefone().orEmpty(),
                        uid = sessionManager.clientId,
                        orderDate = ride.createdAt.time.toString(),
                        pickUpLocation = ride.origin.orEmpty(),
                        dropOffLocation = ride.finalDestinationText.orEmpty()
                    )
                    view.showHelpOption(rideInfo, ride.status?.objectId)
                } ?: run {
                    view.showLoading()
                }
            }
        }
    }


    companion object {
        const val TAG = "RideDetailsPresenter"
    }
}
