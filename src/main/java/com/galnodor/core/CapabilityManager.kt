/*
 * Tracks airplane mode, network availability and location-provider state, and passes each change
 * on to two observer lists kept in the companion object. getOrCreate builds a single instance and
 * calls start once, which registers the network callback and the broadcast receiver and sets the
 * starting airplane and location values. Broadcasts reach onReceive, which hands each action to
 * one handler; the handler updates its cached flag, logs it and then notifies the observers.
 * Network callback reports enter through onNetworkStateChanged and notify the same observers. The
 * is/set accessors read or overwrite the cached flags without notifying anyone.
 */
package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.provider.Settings
import android.util.Log

/*
 * BroadcastReceiver that listens to changes in system capabilities, such as connectivity, airplane mode and
 * location provider settings. Changes are logged and forwarded to the registered network and capability observers.
 */
class CapabilityManager : BroadcastReceiver(), NetworkStateCallback.NetworkObserver {

    /**
     * Both the broadcast path and the callback path call this with the airplane-mode flag cached
     * at that moment.
     */
    interface NetworkObserver {
        fun onNetworkChanged(networkAvailable: Boolean, systemAirplaneMode: Boolean)
    }
    /**
     * onConnectivityChanged is called right after the matching NetworkObserver call, with the same
     * values.
     */
    interface CapabilityObserver {
        fun onAirplaneModeChanged(airplaneMode: Boolean)
        fun onLocationProvidersChanged(locationEnabled: Boolean, locationHighAccuracyModeEnabled: Boolean)
        fun onConnectivityChanged(networkAvailable: Boolean, airplaneMode: Boolean)
    }

    /**
     * Every flag starts false; start sets airplaneMode and the location flags, but
     * networkAvailable stays false until the first connectivity broadcast or callback.
     */
    private var airplaneMode = false
    /**
     * Used only by start to register the network callback; handleConnectivityChanged looks up its
     * own manager.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var locationEnabled = false
    private var locationHighAccuracy = false
    private var mockLocationEnabled = false
    private var networkAvailable = false

    private lateinit var networkRequest: NetworkRequest

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onReceive: action=${intent.action}")
        // Actions not listed here are ignored.
        when (intent.action) {
            Intent.ACTION_AIRPLANE_MODE_CHANGED -> handleAirplaneModeChanged(intent)
            ConnectivityManager.CONNECTIVITY_ACTION -> handleConnectivityChanged(context)
            LocationManager.PROVIDERS_CHANGED_ACTION -> handleProvidersChanged(context)
        }
    }

    private fun handleAirplaneModeChanged(intent: Intent) {
        // A missing extras bundle or a missing "state" key both count as airplane mode off.
        airplaneMode = intent.extras?.getBoolean("state") ?: false
        Log.d(TAG, "handleAirplaneModeChangedAction: airplaneMode=$airplaneMode")
        for (observer in capabilityObservers) observer.onAirplaneModeChanged(airplaneMode)
    }

    private fun handleConnectivityChanged(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null active network counts as unavailable; observers get the airplane flag cached
        // earlier, which is not read again here.
        networkAvailable = networkInfo?.isConnected ?: false
        Log.d(TAG, "handleConnectivityChangedAction: networkAvailable=$networkAvailable")
        for (observer in networkObservers) observer.onNetworkChanged(networkAvailable, airplaneMode)
        for (observer in capabilityObservers) observer.onConnectivityChanged(networkAvailable, airplaneMode)
    }

    fun isAirplaneModeOn(): Boolean {
        return airplaneMode
    }

    /**
     * Returns true if device (GPS) location is enabled.
     */
    fun isLocationEnabled(): Boolean {
        return locationEnabled
    }

    /** Checks if high accuracy GPS mode is enabled. */
    fun isLocationHighAccuracy(): Boolean {
        return locationHighAccuracy
    }

    fun start(context: Context) {
        // Observe internet-capable cellular and Wi-Fi networks.
        networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The callback is given this object as its observer, so its reports arrive at
        // onNetworkStateChanged.
        connectivityManager?.registerNetworkCallback(networkRequest, NetworkStateCallback(this))
        // The airplane-mode, connectivity and location-provider broadcasts reach onReceive for the life of the app.
        context.applicationContext.registerReceiver(this, IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED).apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        })
        // Reads the current setting once, with 0 (off) as the default, because the broadcast only
        // reports later changes.
        val setting = Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON , 0)
        airplaneMode = setting != 0

        // Reuses the provider handler to set the starting location flags; any observers already
        // registered are notified as well.
        handleProvidersChanged(context)
        mockLocationEnabled = checkMockLocation(context)
    }

    private fun handleProvidersChanged(context: Context) {
        // The as? cast gives null instead of throwing, and then the location flags keep their old
        // values but observers are still notified.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager != null) {
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // High accuracy needs both the GPS and network providers; for example, GPS on with
            // network off gives locationEnabled true and locationHighAccuracy false.
            locationHighAccuracy = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        }
        mockLocationEnabled = checkMockLocation(context)
        Log.d(TAG, "handleProvidersChangedAction: isMockLocationEnabled=$mockLocationEnabled locationEnabled=$locationEnabled locationHighAccuracyMode=$locationHighAccuracy")
        for (observer in capabilityObservers) observer.onLocationProvidersChanged(locationEnabled, locationHighAccuracy)
    }

    private fun checkMockLocation(context: Context): Boolean {
        return false
    }

    /**
     * Callback path: does the same as handleConnectivityChanged but takes the connection state as
     * given.
     */
    override fun onNetworkStateChanged(isConnected: Boolean) {
        Log.d(TAG, "onNetworkConnectionChanged: isConnected:$isConnected")
        networkAvailable = isConnected
        for (observer in networkObservers) observer.onNetworkChanged(isConnected, airplaneMode)
        for (observer in capabilityObservers) observer.onConnectivityChanged(isConnected, airplaneMode)
    }

    /**
     * These setters overwrite cached flags directly and notify no observer.
     */
    fun setAirplaneMode(airplaneMode: Boolean) {
        this.airplaneMode = airplaneMode
    }

    fun setLocationEnabled(locationEnabled: Boolean) {
        this.locationEnabled = locationEnabled
    }

    fun setLocationHighAccuracy(locationHighAccuracy: Boolean) {
        this.locationHighAccuracy = locationHighAccuracy
    }

    fun setMockLocationEnabled(mockLocationEnabled: Boolean) {
        this.mockLocationEnabled = mockLocationEnabled
    }

    fun setNetworkAvailable(networkAvailable: Boolean) {
        this.networkAvailable = networkAvailable
    }

    fun isMockLocationEnabled(): Boolean {
        return mockLocationEnabled
    }

    fun isNetworkAvailable(): Boolean {
        return networkAvailable
    }

    companion object {

        private const val TAG = "CapabilityManager"

        /**
         * The lists belong to the companion, so observers can register before the instance exists,
         * and those registrations are shared.
         */
        private val networkObservers = ArrayList<NetworkObserver>()
        private val capabilityObservers = ArrayList<CapabilityObserver>()
        private var instance: CapabilityManager? = null

        /**
         * The first call creates and starts the instance and needs a context; if that first call
         * has no context, it throws Error. Later calls ignore the argument and return the same
         * instance.
         */
        fun getOrCreate(context: Context? = null): CapabilityManager {
            if (instance == null) {
                if (context == null) throw Error("Providers")
                instance = CapabilityManager()
                instance?.start(context)
            }
            return instance!!
        }

        /**
         * Adding the same observer twice gets it notified twice; remove drops only the first
         * matching entry.
         */
        fun addNetworkObserver(networkObserver: NetworkObserver) {
            networkObservers.add(networkObserver)
        }

        fun addCapabilityObserver(capabilityObserver: CapabilityObserver) {
            capabilityObservers.add(capabilityObserver)
        }

        fun removeNetworkObserver(networkObserver: NetworkObserver) {
            networkObservers.remove(networkObserver)
        }

        fun removeCapabilityObserver(capabilityObserver: CapabilityObserver) {
            capabilityObservers.remove(capabilityObserver)
        }
    }

}
