/*
 * Fetches the passenger's booked rides from a Parse cloud function, turns each returned object
 * into a Ride, and hands the list to the view on the main thread. Cancelling a booking calls a
 * second cloud function and then reloads the list. Both methods run in coroutines started through
 * BasePresenter, and both report failures by showing the empty state.
 */
package com.galnodor.ui.schedule.availablerides

import base.BasePresenter
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.Ride
import com.galnodor.utils.runOnMain as onMain
import com.parse.ParseCloud
import com.parse.ParseObject
import kotlinx.coroutines.launch
import java.util.Date

class AvailableRidesPresenter(
    private val view: AvailableRidesView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {

    companion object {
        private const val TAG = "AvailableRidesPresenter"
    }

    fun loadRides(onlyTodayRaces: Boolean = false, onComplete: () -> Unit = {}) {
        launch {
            try {
                val rides = ParseCloud.callFunction<Iterable<ParseObject>>(
                    "getPassengerBookedRaces",
                    mapOf(
                        "onlyTodayRaces" to onlyTodayRaces,
                        "availableForDrivers" to true,
                        "clientId" to sessionManager.clientId
                    )
                )

                // Mapping is all-or-nothing: one missing field or unparsable number throws, and
                // the catch below shows the empty view instead of a partial list.
                val rideList = rides.map { parseObject ->
                    Ride(
                        id = parseObject.objectId ?: throw Exception("ObjectId is null"),
                        date = Date(
                            parseObject.get("whenToCallRaceMs")?.toString()?.toLong()
                                ?: throw Exception("whenToCallRaceMs is null")
                        ),
                        origin = parseObject.get("originText")?.toString()
                            ?: throw Exception("originText is null"),
                        destination = parseObject.get("destinyText")?.toString()
                            ?: throw Exception("destinyText is null"),
                        price = parseObject.get("estimatedPrice")?.toString()?.toDouble()
                            ?: throw Exception("estimatedPrice is null")
                    )
                }
                onMain {
                    view.showRides(rideList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onMain {
                    view.showEmpty()
                }
            } finally {
                // Runs after both success and failure, so callers can reliably clear loading
                // indicators.
                onMain { onComplete() }
            }
        }
    }

    fun cancelBooking(ride: Ride, onComplete: () -> Unit = {}) {
        launch {
            try {
                ParseCloud.callFunction<ParseObject?>(
                    "cancelBookedRace",
                    mapOf(
                        "bookedRaceId" to ride.id,
                        "clientId" to sessionManager.clientId
                    )
                )

                // loadRides starts its own coroutine and returns at once, so this coroutine's
                // onComplete can fire before the refreshed list arrives. The reload also uses the
                // defaults: all rides and no callback.
                loadRides()

            } catch (e: Exception) {
                e.printStackTrace()
                // A failed cancellation clears the list rather than keeping the rides shown
                // before.
                onMain {
                    view.showEmpty()
                }
            } finally {
                onMain { onComplete() }
            }
        }
    }
}
