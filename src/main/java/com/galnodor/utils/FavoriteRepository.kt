/*
 * Keeps a local table of favorite routes and reads it back by proximity to a position. addFavorite
 * stores a new route or raises the recurrence count of a matching one. syncFromServer fills the
 * table once from a cloud function through fetchTopDestinations, guarded by a preference flag.
 * getNearbyFavorites narrows stored rows with a box about 10 km around an origin, then a true
 * radius check, then orders them by recurrence. The geometry helpers and comparators exist for
 * that query, and each suspend function moves its work onto the IO dispatcher.
 */
package com.galnodor.utils

import android.location.Location
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.parse.ParseCloud
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FavoriteRepository {
    private val TAG = "FavoriteUtils"

    /**
     * Computes a destination point given a start point, distance (m), and bearing (degrees).
     */
    private fun destinationPoint(start: LatLng, distance: Double, bearing: Double) : LatLng {
        // Spherical Earth with a mean radius in metres, so distance is in metres and d is the
        // angular distance in radians.
        val R = 6371000.0 //radius of the Earth
        val lat1 = Math.toRadians(start.latitude)
        val lon1 = Math.toRadians(start.longitude)
        val brng = Math.toRadians(bearing)
        val d = distance / R

        // Great-circle destination formula; with bearing 0 it reduces to lat2 = lat1 + d, so 10 km
        // north adds about 0.0899 degrees of latitude.
        val lat2 = Math.asin(
            Math.sin(lat1)*Math.cos(d) + Math.cos(lat1)*Math.sin(d)*Math.cos(brng))
        val lon2 = lon1 + Math.atan2(Math.sin(brng)*Math.sin(d)*Math.cos(lat1), Math.cos(d)-Math.sin(lat1)*Math.sin(lat2))

        // Wraps longitudes that pass 180 degrees back to the other side, for example 181 degrees
        // becomes -179.
        return LatLng(Math.toDegrees(lat2), Math.toDegrees(((lon2 + Math.PI) % (2*Math.PI)) - Math.PI))
    }

    // Computes shortest distance between two points on the planet
    private fun distanceMeters(b1: LatLng, b2: LatLng): Double {
        val R = 6371000.0
        val dLLat = Math.toRadians(b2.latitude - b1.latitude)
        val dLon = Math.toRadians(b2.longitude - b1.longitude)
        val spotLat1 = Math.toRadians(b1.latitude)
        val spotLat2 = Math.toRadians(b2.latitude)
        // Haversine term; c is the central angle, so R * c is the great-circle distance in metres.
        val a = Math.sin(dLLat / 2) * Math.sin(dLLat / 2) +
                Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(spotLat1) * Math.cos(spotLat2)
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c
    }

    // Verifies if one point is within the range of another
    private fun isWithinRadius(b1: LatLng, b2: LatLng, radius: Double): Boolean {
        // A point exactly at the radius counts as inside.
        return distanceMeters(b1,b2) <= radius
    }

    /**
     * Orders favorites by the distance from each destination to origin, nearest first, using
     * Location.distanceTo, which gives float metres.
     */
    class DistanceComparator(private val origin: LatLng) : Comparator<FavoriteAddress> {
        override fun compare(o1: FavoriteAddress, o2: FavoriteAddress): Int {
            val a: Location = Location("").apply {
                latitude = o1.destinationLat
                longitude = o1.destinationLng
            }

            val b: Location = Location("").apply {
                latitude = origin.latitude
                longitude = origin.longitude
            }

            val distA = a.distanceTo(b)
            val c: Location = Location("").apply {
                latitude = o2.destinationLat
                longitude = o2.destinationLng
            }
            val d: Location = Location("").apply {
                latitude = origin.latitude
                longitude = origin.longitude
            }
            val distB = c.distanceTo(d)
            return distA.compareTo(distB)
        }
    }

    class RecurrenceComparator : Comparator<FavoriteAddress> {
        override fun compare(o1: FavoriteAddress, o2: FavoriteAddress): Int {
            // Operands are swapped so that higher recurrence sorts first.
            val diffA = o2.recurrence
            val diffB = o1.recurrence
            return diffA.compareTo(diffB)
        }
    }

    suspend fun addFavorite(database: AppRoomDatabase, favorite: FavoriteAddress) = withContext(Dispatchers.IO) {
        Log.d(TAG, "addFavorite:")
        try {
            val favoriteDao = database.favoriteAddressDao
            // When findByRoute returns nothing, the route is inserted; otherwise the stored row is
            // kept and only its count goes up by one.
            val exists = database.favoriteAddressDao.findByRoute(
                favorite.originLat,
                favorite.originLng,
                favorite.destinationLat,
                favorite.destinationLng
            )
            if (exists == null) {
                Log.d(TAG, "addFavorite: not exist Elements!")
                favoriteDao.insert(favorite)
            } else {
                val recurrenceNumber = exists.recurrence + 1
                exists.recurrence = recurrenceNumber

                favoriteDao.update(exists)
            }
        } catch (e: Exception) {
            Log.d(TAG, "addFavorite error: ${e.message}")
            e.printStackTrace()
        }
        return@withContext
    }

    suspend fun fetchTopDestinations(passengerId: String? = null, currentPosition: LatLng? = null): List<FavoriteAddress> = withContext(Dispatchers.IO){
        val params: HashMap<String, Any> = HashMap()
        if(!passengerId.isNullOrBlank()) params["passengerId"] = passengerId
        if(currentPosition != null) params["origin"] = mapOf(
            "longitude" to currentPosition.longitude,
            "latitude" to currentPosition.latitude
        )
        // A null reply throws here; syncFromServer catches it, but direct callers must handle it.
        val endResult = ParseCloud.callFunction<ArrayList<HashMap<String, Any>>>("getPassengerTopDestinations", params)
            ?: throw Exception("getPassengerTopDestinations null result")
        val destinations = endResult.map {
            val favorite = FavoriteAddress()
            favorite.destinationAddress = it["destinationAddress"].toString()
            favorite.originAddress = it["originAddress"].toString()
            // Unchecked casts; a missing or differently shaped origin or destination entry throws.
            val dest = it["destination"] as HashMap<String, Any>
            val origin = it["origin"] as HashMap<String, Any>
            // Going through toString accepts any boxed number type; a missing key becomes the text
            // null and fails to parse.
            favorite.destinationLat = dest["latitude"].toString().toDouble()
            favorite.destinationLng = dest["longitude"].toString().toDouble()
            favorite.originLat = origin["latitude"].toString().toDouble()
            favorite.originLng = origin["longitude"].toString().toDouble()
            // The server's order count becomes the local recurrence, so server rows rank like
            // locally counted ones.
            favorite.recurrence = it["orders"].toString().toInt()
            return@map favorite
        }
        return@withContext destinations
    }

    suspend fun syncFromServer(passengerId: String, database: AppRoomDatabase, passengerPreferences: PassengerPreferences) = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "syncFromServer:")
            // Once the flag is set the sync never runs again, so it succeeds at most once.
            if (passengerPreferences.isSyncedFavorites) {
                Log.d(TAG, "syncFromServer: Complete!")
                return@withContext
            }

            val favorites: List<FavoriteAddress> = fetchTopDestinations(passengerId)
            // An empty reply leaves local rows untouched, yet the flag below is still set.
            if (favorites.isNotEmpty()) {
                val favoriteDao = database.favoriteAddressDao
                // Clearing first makes the server list replace local data rather than merge with
                // it.
                favoriteDao.clear()
                favoriteDao.insertAll(*favorites.toTypedArray())
            }

            // Reached only without an exception, so a failed fetch is retried on the next call.
            passengerPreferences.isSyncedFavorites = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun getNearbyFavorites(
        database: AppRoomDatabase,
        origin: LatLng,
        all: Boolean = false,
        limit: Int = -1
    ): List<FavoriteAddress> = withContext(Dispatchers.IO) {
        val dao = database.favoriteAddressDao

        // all skips every geographic filter and the recurrence ordering.
        val exists = if (all) {
            dao.getAll()
        } else {
            val latLngNorth= LatLng(origin.latitude, origin.longitude)
            val distanceInM = 10000.0 // 10km
            val northBound = destinationPoint(latLngNorth, distanceInM, 0.0)
            val eastBound = destinationPoint(latLngNorth, distanceInM, 90.0)
            val southBound = destinationPoint(latLngNorth, distanceInM, 180.0)
            val westBound = destinationPoint(latLngNorth, distanceInM, 270.0)

            // The box spans 10 km each way from origin, about 0.0899 degrees of latitude north and
            // south.
            val favorites = dao.getInBounds(
                lat1 = southBound.latitude,
                lat2 = northBound.latitude,
                lon1 = eastBound.longitude,
                lon2 = westBound.longitude
            ).sortedWith(DistanceComparator(origin = origin))

            // The box corners lie about 14 km away, so this drops rows whose origin falls outside
            // the 10 km circle; it tests each favorite's origin, not its destination.
            val contains = favorites.filter { isWithinRadius(
                b1 = LatLng(it.originLat, it.originLng),
                b2 = latLngNorth,
                radius = distanceInM
            )}

            // sortedWith is stable, so favorites with equal recurrence keep their distance order
            // from the earlier sort.
            contains.sortedWith(RecurrenceComparator())
        }

        // -1 means no limit; with limit 3 and five rows, the first three are returned.
        if (limit != -1) {
            return@withContext if (exists.size > limit) exists.subList(0, limit) else exists
        }

        return@withContext exists
    }
}
