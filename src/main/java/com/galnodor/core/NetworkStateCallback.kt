/*
 * Turns connectivity callbacks into a single available or unavailable signal for one observer by
 * tracking the networks currently up.
 */
package com.galnodor.core

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

class NetworkStateCallback(private val observer: NetworkObserver) :
    ConnectivityManager.NetworkCallback() {
    companion object NetworkCallbackCompanion {
        private const val TAG: String = "NetworkManager"
    }

    interface NetworkObserver {
        fun onNetworkStateChanged(available: Boolean)
    }

    private val networks = ArrayList<Network>()

    /**
     * Reports true on every new network, even if another was already up, so the observer may hear
     * true repeatedly.
     */
    override fun onAvailable(network: Network) {
        networks.add(network)
        Log.d(TAG, "networks Available-> $networks")
        observer.onNetworkStateChanged(true)
    }

    override fun onLost(network: Network) {
        networks.remove(network)
        Log.d(TAG, "network lost-> $network")
        Log.d(TAG, "networks Available-> $networks")
        // False is reported only once the last tracked network is lost.
        if (networks.size == 0) {
            observer.onNetworkStateChanged(false)
        }
    }

    override fun onUnavailable() {
        observer.onNetworkStateChanged(false)
    }
}
