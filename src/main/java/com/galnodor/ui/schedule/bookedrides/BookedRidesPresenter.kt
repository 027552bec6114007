/*
 * Loads, starts and cancels the passenger's booked rides through Parse cloud functions. Each cloud
 * call runs inside a coroutine started with launch, and list results and errors reach the view
 * through runOnMain. Cancelling reloads the list afterwards. Starting a ride checks its status,
 * pins it locally and writes session flags before the view opens it.
 */
package com.galnodor.ui.schedule.bookedrides

import android.content.Context
import android.util.Log
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.Ride
import com.galnodor.data.RideStatus
import com.galnodor.utils.runOnMain
import com.parse.ParseCloud
import com.parse.ParseObject
import java.util.Date
import kotlinx.coroutines.launch
import base.BasePresenter

class BookedRidesPresenter(private val view: BookedRidesView, private val sessionManager: PassengerPreferences) : BasePresenter() {

    companion object {
        private const val TAG = "BookedRidesPresenter"
    }

    /**
     * If any ride lacks a required field, the whole load fails and the view shows the loading
     * error, not a partial list. onComplete runs on the main thread either way.
     */
    fun loadBookedRaces(onlyTodayRaces: Boolean = false, onComplete: () -> Unit = {}) {
        launch {
            try {
                val rides = ParseCloud.callFunction<Iterable<ParseObject>>(
                    "getPassengerBookedRaces", mapOf(
                        "onlyTodayRaces" to onlyTodayRaces,
                        "availableForDrivers" to false,
                        "clientId" to sessionManager.getClientId()
                    )
                )

                val list = arrayListOf<Ride>()

                // Values are parsed from their text form. A whenToCallRaceMs of 5000 becomes
                // Date(5000), and an estimatedPrice of "12.5" becomes 12.5. Non-numeric text
                // throws a NumberFormatException, which the catch below handles.
                rides.forEach {
                    val id = it.objectId ?: throw Exception("ObjectId is null")
                    val time = it["whenToCallRaceMs"] ?: throw Exception("whenToCallRaceMs is null")
                    val origin = it["originText"] ?: throw Exception("originText is null")
                    val destination = it["destinyText"] ?: throw Exception("destinyText is null")
                    val price = it["estimatedPrice"] ?: throw Exception("estimatedPrice is null")

                    list.add(
                        Ride(
                            id,
                            Date(time.toString().toLong()),
                            origin.toString(),
                            destination.toString(),
                            price.toString().toDouble()
                        )
                    )
                }

                runOnMain {
                    view.showRides(list)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain {
                    view.showLoadingError()
                }
            } finally {
                runOnMain { onComplete() }
            }
        }
    }

    fun startBookedRace(bookedRaceId: String, context: Context) {
        launch {
            try {
                val response =
                    ParseCloud.callFunction<HashMap<String, Any>>(
                        "bookedRaceStatus", mapOf(
                            "bookedRaceId" to bookedRaceId
                        )
                    )

                // This is true only when the key exists and its text is not "true", ignoring case.
                // For example, "false" gives true and "TRUE" gives false.
                val isBookedRaceActive =
                    (response.containsKey("isBooked")
                            && !response["isBooked"].toString().toBoolean())

                Log.d("BookedRidesPresenter", "startBookedRace: $isBookedRaceActive")
                if (isBookedRaceActive && response.containsKey("race")) {
                    // If "race" is not a ParseObject, the cast throws and the catch below only
                    // prints the stack trace.
                    val ride = response["race"] as ParseObject
                    // resetBookedRace runs in the pin callback after pinning finishes. The
                    // callback's argument is not read.
                    ride.pinInBackground {
                        resetBookedRace(ride.objectId)
                    }
                } else {
                    runOnMain {
                        view.showEmpty()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun cancelBookedRace(bookedRaceId: String, onComplete: () -> Unit = {}) {
        launch {
            try {
                ParseCloud.callFunction<Any>(
                    "cancelBookedRace", mapOf(
                        "bookedRaceId" to bookedRaceId,
                        "clientId" to sessionManager.getClientId()
                    )
                )
                // This starts a separate coroutine, so the finally block's onComplete can run
                // before the refreshed list arrives.
                loadBookedRaces()
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMain {
                    view.showLoadingError()
                }
            } finally {
                runOnMain {
                    onComplete()
                }
            }
        }
    }

    /**
     * Marks this ride as the stored booked ride in the session, then opens it. The call comes from
     * the pin callback, and view.openRide is not wrapped in runOnMain.
     */
    private fun resetBookedRace(bookedRaceId: String) {
        sessionManager.setSettingFlag(false)
        sessionManager.setStoredFlag(true)
        sessionManager.storeRideValue(RideStatus.BOOKED)
        sessionManager.setLastRideId(bookedRaceId)
        sessionManager.setCurrentRidePayment(false)
        view.openRide(bookedRaceId)
    }
}
