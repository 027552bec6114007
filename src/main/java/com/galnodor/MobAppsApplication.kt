/*
 * Holds process-wide setup and session state for the passenger app. onCreate builds the
 * preferences store, registers the Parse model subclasses, starts Parse with the local datastore,
 * creates notification channels and the CapabilityManager, and starts counting visible activities.
 * Later calls hold the signed-in client object, load its profile in the background and broadcast
 * when done, and clear everything on sign-out.
 */
package com.galnodor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.FacebookSdk
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.CapabilityManager
import com.galnodor.core.LogManager
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Achievement
import com.galnodor.models.City
import com.galnodor.models.Client
import com.galnodor.models.PushNotification
import com.galnodor.models.Ride
import com.galnodor.models.Wallet
import com.galnodor.utils.ParseKeys
import com.parse.Parse
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MobAppsApplication : Application() {

    lateinit var sessionManager: PassengerPreferences
        private set

    /**
     * Held in memory only; it is null until setClient or onUserLoggedIn sets it, and again after
     * clearSession.
     */
    private var client: ParseObject? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        sessionManager = PassengerPreferences(this)

        // The subclasses are registered before Parse.initialize, the order the Parse SDK expects
        // for ParseObject subclasses.
        ParseObject.registerSubclass(Client::class.java)
        ParseObject.registerSubclass(Ride::class.java)
        ParseObject.registerSubclass(City::class.java)
        ParseObject.registerSubclass(Wallet::class.java)
        ParseObject.registerSubclass(Achievement::class.java)
        ParseObject.registerSubclass(PushNotification::class.java)
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(BuildConfig.PARSE_APP_ID)
                .server(BuildConfig.PARSE_SERVER_URL)
                .enableLocalDataStore()
                .build()
        )

        AppNotificationManager.createNotificationChannels(this)
        CapabilityManager.getOrCreate(this)
        registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    fun setClient(user: ParseObject?) {
        client = user
    }

    fun getClientObject(): ParseObject? = client

    /** Loads the signed-in passenger's profile, then tells the waiting screens. */
    fun onUserReady() {
        // The broadcast is sent after ParseClient.initialize whether it finished or threw, so
        // receiving it does not prove the profile loaded.
        scope.launch {
            try {
                ParseClient.initialize()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LocalBroadcastManager.getInstance(this@MobAppsApplication)
                .sendBroadcast(Intent(ParseKeys.ACTION_CLIENT_LOADED))
        }
    }

    fun onUserLoggedIn() {
        client = ParseClient.profile
    }

    /** Signs the passenger out and forgets what was stored for the session. */
    fun clearSession() {
        ParseClient.unpin()
        ParseUser.logOut()
        sessionManager.clearAllSettings()
        client = null
    }

    /** The Facebook SDK is started with the keys the server's config brings. */
    fun setApiKeys(apiKey: String, clientToken: String) {
        // An empty key or an SDK that is already running makes this a no-op, so LogManager.init
        // also runs at most once through here.
        if (apiKey.isEmpty() || FacebookSdk.isInitialized()) return
        FacebookSdk.setApplicationId(apiKey)
        FacebookSdk.setClientToken(clientToken)
        FacebookSdk.sdkInitialize(this)
        LogManager.init(this)
    }

    /**
     * Counts activities that have started but not stopped. For example, A starts (1) and B starts
     * (2); A stops (1), so isForeground stays true; B stops (0), so it becomes false. Pause and
     * resume are ignored, so a paused yet visible activity still counts.
     */
    private class ForegroundTracker : ActivityLifecycleCallbacks {
        private var started = 0
        override fun onActivityStarted(activity: Activity) {
            isForeground = ++started > 0
        }

        override fun onActivityStopped(activity: Activity) {
            isForeground = --started > 0
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * JvmStatic lets Java code read and write the flag as a static member of
         * MobAppsApplication.
         */
        @JvmStatic
        var isForeground = false

        @JvmStatic
        var suppressDriverAlerts = false
    }
}
