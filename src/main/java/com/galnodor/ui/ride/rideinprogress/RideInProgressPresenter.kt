/*
 * Drives the ride-in-progress screen: it stores GPS track points in the local Room database, runs
 * a boarding-fee countdown whose start time is kept in the session, cancels a ride through its
 * Parse object, and fetches the driver position and route polyline for display. Most work runs
 * inside launch blocks, and view calls go back through launchOnUITFirstSyncAdapter. loadRide sets
 * rideId, which requestDriverLocation and requestPolyLine then read. rideStarted lets
 * notifyRideLoaded show the call button only once. The session's embarked flag, set by
 * enableRideTracking, decides whether requestPolyLine sends and draws stops.
 */
package com.galnodor.ui.ride.rideinprogress

import base.BasePresenter
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.galnodor.core.RideManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.RideStatus
import com.galnodor.data.Waypoint
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Track
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.utils.runOnMain as launchOnUITFirstSyncAdapter
import com.parse.ParseCloud
import com.parse.ParseObject
import kotlinx.coroutines.launch
import java.util.Date

/**
 * MVP Pattern
 */
class RideInProgressPresenter(private val view: RideInProgressView,
                              private val session: PassengerPreferences,
                              private val database: AppRoomDatabase) : BasePresenter() {

    companion object {
        const val TAG = "RideInProgressPresenter"
        const val DRIVER_POSITION_KEY = "driverPosition"
        const val DISPLAYED_POSITIONS_KEY = "displayedPositions"
    }

    /**
     * Set by the first notifyRideLoaded call and never reset in this class.
     */
    private var rideStarted = false
    /**
     * Written only by loadRide; until then requestDriverLocation does nothing and requestPolyLine
     * skips stop waypoints.
     */
    private var rideId: String? = null


    fun addTrackPoint(rid: String?, location: LatLng, type: String) {
        Log.d(TAG, "addTrackPoint")
        // Falls back from rid to the session's last ride id; with both null no point is stored.
        val id = rid ?: session.lastRideId ?: return
        try {
            // Runs on the caller's thread; each point is stamped with the current epoch millis,
            // and any failure is only printed, so that point is lost.
            database.trackDao.insert(Track(lat = location.latitude, lon = location.longitude, createdAt = Date().time, trackId = type, idRace = id))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Only stops that are not yet reached are sent as waypoints (at most two).
    private fun buildWaypoints(stops: List<Waypoint>) : java.util.ArrayList<Map<String, Double>> {
        val wayPoints = ArrayList<Map<String, Double>>()
        val wayPoint0 = linkedMapOf<String, Double>()
        val wayPoint1 = linkedMapOf<String, Double>()
        if (stops.isNotEmpty() && !stops[0].isReached()) {
            wayPoint0["latitude"] = stops[0].getLatitude()
            wayPoint0["longitude"] = stops[0].getLongitude()
            wayPoints.add(wayPoint0)
        }
        // The second stop is checked only when the list has exactly two entries; a longer list
        // contributes only its first stop. Example: [reached A, unreached B] yields just B.
        if (stops.size == 2 && !stops[1].isReached()) {
            wayPoint1["latitude"] = stops[1].getLatitude()
            wayPoint1["longitude"] = stops[1].getLongitude()
            wayPoints.add(wayPoint1)
        }
        return wayPoints
    }

    fun checkBoardingFeeIsActive() {
        Log.d(TAG, "checkBoardingFeeIsActive:")
        launch {
            // Stored start time for the last ride, or -1 when the countdown has not started yet.
            val startCounter = session.getBoardingCounter(session.lastRideId)
            Log.d(TAG, "checkBoardingFeeIsActive: startCounter:$startCounter")
            try {
                val localConfig = session.getLocalConfig()
                val boardingFee = localConfig.getBoardingFee()
                Log.d(TAG, "checkBoardingFeeIsActive: boardingFee:" + boardingFee.isActive())
                // When the fee is inactive, showElapsed is never called.
                if (!boardingFee.isActive()) return@launch
                // Example: 5 minutes gives 300000 ms.
                var millis = boardingFee.getMinutes() * 60L * 1000L/*min to millis*/
                if (startCounter != -1L) {
                    // Elapsed time since the stored start; example: started 120000 ms ago with a
                    // 300000 ms window leaves 180000, and 300000 or more elapsed leaves 0.
                    val from = Date().time - startCounter
                    millis = if (from >= millis) {
                        0L
                    } else {
                        millis - from
                    }
                } else {
                    // The first call records now as the start, so later calls continue the same
                    // countdown instead of restarting it; this call shows the full window.
                    session.setBoardingCounter(Date().time, session.lastRideId)
                }
                launchOnUITFirstSyncAdapter { view.showElapsed(millis) }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun resumeRideIfActive() {
        if (session.isActiveSoundNotification) {
            view.showSafety()
        }
    }

    fun cancelRide(ride: Ride) {
        launch {
            try {
                // Re-fetches the ride, so the decision uses the server's current status rather
                // than the local copy.
                val rideObj: ParseObject = ride.fetch()
                val status = rideObj.getParseObject("status")
                val statusId = status?.objectId
                Log.d(TAG, "cancelRide statusId:$statusId")

                if (statusId == RideStatus.statusWaiting || statusId == RideStatus.statusAccepted) {
                    ride.put("status", RideStatus.canceledByClient())
                    // Saving comes before the session is cleared, so a failed save jumps to the
                    // catch block and the session flags stay as they were.
                    ride.save()

                    session.setStoredFlag(false)
                    session.setCurrentRideService(null)

                    RideManager.getInstance().saveTrackingLog(ride.objectId, database)

                    launchOnUITFirstSyncAdapter {
                        view.showContact(rideObj.objectId, RideStatus.statusCanceledByClient)
                        view.showDriverName(rideObj.objectId)
                    }
                } else if (statusId == RideStatus.statusCanceledByClient) {
                    session.setStoredFlag(false)
                    session.setCurrentRideService(null)

                    launchOnUITFirstSyncAdapter {
                        view.showContact(rideObj.objectId, RideStatus.statusCanceledByClient)
                        view.showDriverName(rideObj.objectId)
                    }
                } else {
                    // Every other status ends in the catch block, which hides the call button.
                    throw (Exception("Not is possible to cancel the ride"))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                launchOnUITFirstSyncAdapter {
                    view.hideCallButton()
                }
            }
        }
    }


    fun loadRide(rideId: String) {
        this.rideId = rideId
        launch {
            try {
                // A missing ride counts as an error and so leads to showArrived below.
                val ride = RideManager.getInstance().fetchRideObject(rideId) ?: throw Exception("ride is null")
                Log.d(TAG, "startMarkerAnimation:")
                // Any status other than canceled starts polling the driver's position unless
                // realtime updates bring it.
                if (ride.status?.objectId != RideStatus.statusCanceled) {
                    launchOnUITFirstSyncAdapter {
                        // The config is read inside the UI block; with realtime enabled a
                        // non-canceled ride triggers no view call here.
                        if (!session.getLocalConfig().isRealtimeEnabled()) {
                            view.showArrived()
                        }
                    }
                } else {
                    launchOnUITFirstSyncAdapter {
                        view.showCancelled()
                    }
                }
            } catch (ex: Exception) {
                // Any failure, including a missing ride, shows the same arrived state as the
                // non-realtime path.
                ex.printStackTrace()
                launchOnUITFirstSyncAdapter {
                    view.showArrived()
                }
            }
        }
    }


    fun notifyRideLoaded() {
        if (!rideStarted) {
            rideStarted = true
            view.showCallButton()
        }
    }

    fun requestDriverLocation() {
        Log.d(TAG, "requestDriverLocation:")
        launch {
            // Each step stops quietly on null: no rideId, no ride, no driver, no driver record, or
            // no location.
            val rideObj = RideManager.getInstance().fetchRideObject(rideId ?: return@launch) ?: return@launch
            val driverId = rideObj.driver?.objectId ?: return@launch
            // Only the "localizacao" key is fetched for the driver.
            val driverWithoutFotoId = Driver.fetchDriver(driverId, listOf("localizacao")) ?: return@launch
            val location = driverWithoutFotoId.location ?: return@launch
            Log.d(TAG, "requestDriverLocation: location:$location")
            // Rotation is always 0 here.
            launchOnUITFirstSyncAdapter { view.showPosition(location.latitude, location.longitude, 0.0/*rotationDegree*/) }
        }
    }

    fun requestPolyLine(driverPosition: LatLng,
                        userPosition: LatLng,
                        wayPoint0: LatLng? = null,
                        stops: List<Waypoint>? = null) {
        Log.d(TAG, "requestPolyLine:")
        launch {
            try {

                val showMarkers = session.isClientEmbarked()
                val params = hashMapOf<String, Any?>("lat1" to driverPosition.latitude,
                        "lng1" to driverPosition.longitude,
                        "lat2" to userPosition.latitude,
                        "lng2" to userPosition.longitude)
                // A single waypoint is sent as a JSON array string.
                if (wayPoint0 != null) {
                    val l = wayPoint0
                    val wayPoints = arrayOf<Map<String, Any>>(mapOf("latitude" to l.latitude, "longitude" to l.longitude))
                    params["waypoints"] = Gson().toJson(wayPoints)
                }
                // With a rideId and an embarked client, the stop list replaces the wayPoint0
                // entry; if every stop is reached, "[]" is sent.
                if (stops != null && stops.isNotEmpty()) {
                    if (rideId != null) {
                        if (showMarkers!!) {
                            params["waypoints"] = Gson().toJson(buildWaypoints(stops))
                        }
                    }
                }

                // A null result leaves the view unchanged.
                val result = ParseCloud.callFunction<HashMap<String, Any?>>("getPolyline", params)
                if (result != null) {
                    val polyLine = result["overviewPolyline"]?.toString()
                    val points = if(result.containsKey("points")) result["points"] as ArrayList<HashMap<String, Double>> else null
                    val time = if (result.containsKey("timeText")) result["timeText"].toString() else null
                    val distance = if (result.containsKey("distanceText") && result["distanceText"] != null) result["distanceText"].toString() else null
                    // Both values are parsed from their text, so any value whose text is not an
                    // integer goes to the catch block.
                    val t = if (result.containsKey("distance")) result["distance"].toString().toInt() else null
                    val date = if (result.containsKey("time")) result["time"].toString().toInt() else null
                    // The encoded overviewPolyline wins over raw points; a point missing a
                    // coordinate gets 0.0 for it.
                    val array: ArrayList<LatLng>? = if (polyLine != null) {
                        ArrayList(PolyUtil.decode(polyLine))
                    } else if (points != null) {
                        ArrayList(points.map { LatLng(it["latitude"] ?: 0.0, it["longitude"] ?: 0.0) })
                    } else {
                        null
                    }
                    launchOnUITFirstSyncAdapter {
                        view.showRoute(true, array, time, distance, t, date)
                        // Stops are drawn only for an embarked client and a non-null list.
                        if (showMarkers && stops != null) {
                            view.showStops(stops)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // On any failure the route is shown as failed with no data.
                launchOnUITFirstSyncAdapter {
                    view.showRoute(false, null, null, null, null, null)
                }
            }
        }
    }

    fun enableRideTracking() {
        // Once set, requestPolyLine starts sending and drawing stops.
        if (!session.isClientEmbarked()) {
            session.setClientEmbarked(true)
        }
    }

}
