/*
 * Tracks the device position through the fused location client, passes each fix to registered
 * observers, and turns coordinates into addresses. initializeLocationSettings must run first: only
 * after the settings check succeeds does it create the single instance and register it for updates
 * on the main looper. A failed check stops any running instance and may start the system
 * resolution dialog. The instance stores the latest fix in lastLocation, and the companion helpers
 * read it through instance. Observers live in the companion, so they survive stopLocationUpdates
 * and a later re-initialisation.
 */
package com.galnodor.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import com.galnodor.models.Address2
import com.galnodor.services.connect.RetrofitClient
import com.galnodor.utils.reverseGeocode
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class LocationManager2 private constructor(val activity: Activity) : LocationCallback() {
    interface LocationObserver {
        fun onLocationChanged(latitude: Double, longitude: Double, bearing: Float)
        fun onMockLocation()
    }

    companion object LocationManagerCompanion {
        private const val logTag = "LocationManager"
        /**
         * Set only inside the settings success listener and cleared by stopLocationUpdates; every
         * companion accessor treats null as not started.
         */
        private var instance: LocationManager2? = null

        /**
         * Shared by every instance; as a plain list, the same observer added twice is notified
         * twice, and removeObserver drops one entry per call.
         */
        private val observers: ArrayList<LocationObserver> = ArrayList()

        private const val resolutionRequestCode = 1000

        fun initializeLocationSettings(activity: Activity) {
            Log.d(logTag, "initializeLocationSettings: activity=$activity")
            val locationRequest = createLocationRequest()
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            val client: SettingsClient = LocationServices.getSettingsClient(activity)

            client
                .checkLocationSettings(builder.build())
                .addOnSuccessListener(activity) {
                    Log.d(logTag, "initializeLocationSettings: onSuccess")
                    // The null check keeps a second successful check from registering another
                    // callback, so calling this again while running changes nothing.
                    if (instance == null) {
                        instance = LocationManager2(activity)
                        instance?.locationClient?.requestLocationUpdates(
                            createLocationRequest(),
                            instance!!,
                            Looper.getMainLooper()
                        )
                    }
                }
                .addOnFailureListener(activity) { exception ->
                    Log.d(logTag, "initializeLocationSettings: onFailure")
                    // Any running instance is stopped first, so after a failure isInitialized() is
                    // false until a later check succeeds.
                    stopLocationUpdates()
                    if (exception is ResolvableApiException) {
                        try {
                            // Only resolvable failures show the system dialog; other failures are
                            // only logged.
                            exception.startResolutionForResult(activity, resolutionRequestCode)
                        } catch (sendEx: IntentSender.SendIntentException) {
                            sendEx.printStackTrace()
                        }
                    }
                }
        }

        // Funções para interagir com o LocationManager
        suspend fun getAddressByLocation(lat: Double, lon: Double): Address? =
            suspendCoroutine { continuation ->
                Log.d(logTag, "getAddressByLocation:")
                // Resumes with whatever address reverseGeocode passes to its callback, or with
                // null right away when no instance exists, because the Geocoder is built from the
                // instance's activity.
                instance?.let {
                    reverseGeocode(Geocoder(it.activity, Locale.getDefault()), lat, lon) { address ->
                        Log.d(logTag, "getAddressByLocation: address:$address")
                        continuation.resume(address)
                    }
                } ?: continuation.resume(null)
            }

        /**
         * Returns null when not initialised, when no fix has arrived yet, when geocoding yields no
         * address, or when an exception is thrown; otherwise the country code of the latest fix's
         * address.
         */
        suspend fun getCountryCode(): String? {
            val instance = instance ?: return null
            Log.d(logTag, "getCountryCode:")
            try {
                val lastLocation = instance.lastLocation
                lastLocation?.let {
                    val address = getAddressByLocation(it.latitude, it.longitude)
                    return address?.countryCode
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun getCurrentLocation(): Location? {
            return instance?.lastLocation
        }

        fun isInitialized(): Boolean {
            return instance != null
        }


        fun addObserver(observer: LocationObserver) {
            observers.add(observer)
        }

        // Endereço por lat/lon
        suspend fun requestAddressByLocation(
            lat: Double,
            lon: Double,
            api: String
        ): Address2? =
            withContext(Dispatchers.IO) {
                Log.d(logTag, "requestAddressByLocation:")
                // Stays null unless one of the two lookups fills it.
                var address2: Address2? = null
                try {
                    val address = getAddressByLocation(lat, lon)
                    if (address != null) {
                        address2 = Address2()
                        address2.id = address.thoroughfare
                        address2.city = address.adminArea
                        address2.neighborhood = address.subAdminArea
                        address2.reference = address.subLocality
                        address2.street = address.subThoroughfare
                        address2.name = address.getAddressLine(0)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    try {
                        // The HTTP reverse-geocode fallback runs only when the device geocoder
                        // path throws IOException; a null address or any other exception skips it.
                        // execute() runs synchronously on the IO dispatcher thread.
                        val resp = RetrofitClient.createLocationIqApi(api).reverseGeocode(
                            lat, lon
                        ).execute()

                        if (resp.isSuccessful && resp.body() != null) {

                            val location = resp.body()
                            val result = Address2()
                            if (location?.displayName != null) {
                                // id is the text before the first comma of the display name, e.g.
                                // "Main Street, 10, Downtown" gives "Main Street"; a name with no
                                // comma is used whole.
                                result.id = location.displayName.split(",")[0]
                                result.city = location.address.city

                                // When the nested address is present, its city replaces the one
                                // read above and the other three fields are filled from it.
                                location.address?.let {
                                    result.reference = it.suburb
                                    result.city = it.city
                                    result.neighborhood = it.neighbourhood
                                    result.street = it.road
                                }

                                address2 = result
                            }

                        }

                    } catch (geocodingException: Exception) {
                        geocodingException.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.d(logTag, "requestAddressByLocation: result:$address2")
                // Both lookup paths get the requested coordinates here; a null result stays null.
                address2?.location = LatLng(lat, lon)
                address2
            }

        /**
         * Sends GPS extra commands only when the device is online and the fix is more than five
         * minutes old; otherwise it only logs.
         */
        fun resetGpsIfStale(context: Context, location: Location) {
            Log.d(logTag, "checkIsOldLocation:")
            val capabilityManager = CapabilityManager.getOrCreate(context)
            val isOnline = capabilityManager.isNetworkAvailable()
            val age = getLocationAgeMillis(location)
            // 1000 * 60 * 5 = 300,000 ms. Example: a fix at 500,000 ms of elapsed realtime checked
            // at 900,000 ms is 400,000 ms old, so reset is true if online; checked at 700,000 ms
            // it is 200,000 ms old and nothing happens.
            val reset = isOnline && age > 1000 * 60 * 5 // 5 min

            Log.d(logTag, "resetGps reset:$reset age:$age")

            if (reset) {
                try {
                    val gpsOption = "gps"
                    val locationManager =
                        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                    locationManager?.apply {
                        // The three commands go to the "gps" provider in this order; exceptions
                        // are caught below and only logged.
                        sendExtraCommand(gpsOption, "delete_aiding_data", null)
                        sendExtraCommand(gpsOption, "force_xtra_injection", Bundle())
                        sendExtraCommand(gpsOption, "force_time_injection", Bundle())
                    }
                    Log.d(logTag, "resetGps: Success!")
                } catch (e: Exception) {
                    Log.d(logTag, "resetGps: Fail! Message:${e.message}")
                    e.printStackTrace()
                }

            }

        }

        // Parar a atualização de localização
        fun stopLocationUpdates() {
            // Unregisters the callback and drops the instance, so lastLocation and the geocoding
            // helpers fall back to null; observers stay registered.
            Log.d(logTag, "stopLocationUpdates: isInitialized=${isInitialized()}")
            if (instance != null) {
                instance?.locationClient?.removeLocationUpdates(instance!!)
                instance = null
            }
        }


        fun removeObserver(observer: LocationObserver) {
            observers.remove(observer)
        }

        /**
         * Both clocks count elapsed realtime, so wall-clock changes do not affect the age; each
         * value is truncated to milliseconds before subtracting.
         */
        private fun getLocationAgeMillis(location: Location): Long {
            // Obter o tempo decorrido da localização
            val elapsedRealtimeNanos = location.elapsedRealtimeNanos
            // Obter o tempo decorrido atual
            val currentElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // Calcular a idade da localização em milissegundos
            return currentElapsedRealtimeNanos / 1000000 - elapsedRealtimeNanos / 1000000
        }

        // Função auxiliar para criar o LocationRequest
        private fun createLocationRequest(): LocationRequest {
            // Used both for the settings check and for the update request, so the checked settings
            // match what is requested: high accuracy, about every 30 s, no faster than every 5 s.
            return LocationRequest.create()
                .setInterval(30000) // Intervalo para atualizações regulares (30 segundos)
                .setFastestInterval(5000) // Intervalo mais rápido para atualizações de localização (5 segundos)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
    }

    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(activity)

    private var lastLocation: Location? = null

    override fun onLocationResult(locationResult: LocationResult) {
        Log.d(logTag, "onLocationResult: $locationResult")
        super.onLocationResult(locationResult)
        // Only the result's last location is handled; a result without one is ignored.
        locationResult.lastLocation?.also {
            var mockLocation: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mockLocation = it.isMock
            } else {
                @Suppress("DEPRECATION")
                mockLocation = it.isFromMockProvider
            }
            // A fix counts as mock if the location is flagged (isMock from Android 12, the
            // deprecated flag before) or CapabilityManager reports mock locations enabled.
            // Observers hear of it first but still receive the position below.
            if (mockLocation || (CapabilityManager.getOrCreate().isMockLocationEnabled())) {
                for (obs in observers) {
                    obs.onMockLocation()
                }
            }
            for (obs in observers) {
                obs.onLocationChanged(it.latitude, it.longitude, it.bearing)
            }
            // Stored after notifying, so an observer calling getCurrentLocation() from its
            // callback still sees the previous fix.
            lastLocation = it
        }
    }

}
