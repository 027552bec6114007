/*
 * Loads the current ride and its driver from the backend, caching one of each, and uploads locally
 * stored track points for a ride as encoded polylines. Callers get the single RideManagerImpl
 * through getInstance, so its two private fields, the last fetched Ride and Driver, are shared by
 * every caller. getRideById goes through fetchRideObject first, so a change of ride id refreshes
 * the ride before the driver is compared.
 */
package com.galnodor.core

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.parse.ParseCloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

interface RideManager {
    suspend fun getRideById(rideId: String): Driver?
    fun saveTrackingLog(rideId: String, database: AppRoomDatabase)
    suspend fun getCurrentRide(): Ride?
    suspend fun fetchRideObject(rideId: String): Ride?

    class RideManagerImpl : RideManager {
        // fetchRideObject refetches the ride only when the id differs. The driver is refetched
        // only when the cached driver's objectId differs from the ride's driver id, so repeated
        // calls for the same ride fetch nothing new. Any exception yields null.
        override suspend fun getRideById(rideId: String): Driver? {
            return try {
                // The returned value only serves the null check; the following lines read
                // currentRideObject directly.
                fetchRideObject(rideId) ?: return null

                if (cachedRide?.objectId == null || cachedRide?.objectId != currentRideObject?.driver?.objectId) {
                    if (currentRideObject?.driver?.objectId != null) {
                        cachedRide = Driver.fetchDriver(currentRideObject!!.driver!!.objectId!!)
                    }
                }
                cachedRide

            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

        // Launches in a new IO scope and returns at once, so the caller gets no result and errors
        // are only logged.
        override fun saveTrackingLog(rideId: String, database: AppRoomDatabase) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    Log.d(TAG, "saveTrackingLog:")
                    val tracksByTypeDriver = database.trackDao.findByRaceAndTrackId(rideId, "driverPosition")
                    val tracksByTypePassanger = database.trackDao.findByRaceAndTrackId(rideId, "displayedPositions")

                    val resultJsonArray = JSONArray()
                    // Each type is uploaded under its own type label.
                    val listPointDriver = tracksByTypeDriver.map { item -> LatLng(item.lat, item.lon) }
                    val listPointPassanger = tracksByTypePassanger.map { item -> LatLng(item.lat, item.lon) }

                    // Each non-empty type becomes one JSON object holding its label, the createdAt
                    // of the first row returned and a polyline encoded by PolyUtil. For example,
                    // three driver rows and no passenger rows yield an array of one element.
                    if (listPointDriver.isNotEmpty()) {
                        val driverPositionJSON = JSONObject().apply {
                            this.put("type", "driverPosition")
                            this.put("createdAt", tracksByTypeDriver[0].createdAt)
                            this.put("polyline", PolyUtil.encode(listPointDriver))
                        }
                        resultJsonArray.put(driverPositionJSON)
                    }

                    if (listPointPassanger.isNotEmpty()) {
                        val passangerPositionJSON = JSONObject().apply {
                            this.put("type", "displayedPositions")
                            this.put("createdAt", tracksByTypePassanger[0].createdAt)
                            this.put("polyline", PolyUtil.encode(listPointPassanger))
                        }
                        resultJsonArray.put(passangerPositionJSON)
                    }

                    // When both queries are empty, the cloud function is not called and the table
                    // is not cleared.
                    if (resultJsonArray.length() == 0) {
                        return@launch
                    }

                    // callFunction blocks until the server replies and throws on failure, so
                    // clear() runs only after a successful call; on failure the rows stay.
                    ParseCloud.callFunction<Any>("createRideTrack",
                            mapOf(
                                    "rideId" to rideId,
                                    "trackClient" to resultJsonArray.toString()))
                    database.trackDao.clear()
                    Log.d(TAG, "saveTrackingLog Success!")
                } catch (ex: Exception) {
                    Log.d(TAG, "saveTrackingLog ERROR:${ex.message}")
                    ex.printStackTrace()
                }
            }
        }

        override suspend fun getCurrentRide(): Ride? {
            return currentRideObject
        }

        override suspend fun fetchRideObject(rideId: String): Ride? {
            try {
                // Fetches only when nothing is cached or the cached ride has another id. A null
                // result from fetchRideById replaces the cache with null, while an exception keeps
                // the previous cache and returns null.
                if (currentRideObject == null || currentRideObject!!.objectId != rideId) {
                    currentRideObject = Ride.fetchRideById(rideId)
                }
                return currentRideObject

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        private var currentRideObject: Ride? = null
        private var cachedRide: Driver? = null
    }

    companion object {
        private var instance: RideManagerImpl? = null

        @Synchronized
        fun getInstance(): RideManager {
            if (instance == null) {
                instance = RideManagerImpl()
            }
            return instance!!
        }

        const val TAG = "RideManager"
    }
}
