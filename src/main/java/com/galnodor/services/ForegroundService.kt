/*
 * Keeps a foreground service alive while a ride is tracked. On each start it picks a notification
 * from the stored ride status, promotes itself to the foreground with a location type, and
 * subscribes to the realtime consumer for the last ride id. Local broadcasts switch the
 * notification between the request and in-progress states, and also trigger outgoing status
 * publishes. Incoming realtime messages are filtered by ride id and turned into status updates,
 * driver-location broadcasts and stored track points. The fields subscribed, lastRideId and
 * currentAction are shared by the receiver, the start path and the realtime callbacks, and they
 * decide when to resubscribe or rebuild the notification.
 */
package com.galnodor.services

import android.app.ActivityManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ChatManager
import com.galnodor.core.ParseClient
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.Track
import com.galnodor.services.realtime.MessageClient
import com.galnodor.utils.runOnMain
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

class ForegroundService : Service(), CoroutineScope, MessageClient.MessageObserver, MessageClient.ConnectionObserver, ChatManager.ChatListener {

    /**
     * A SupervisorJob lets one failing subscribe or publish coroutine fail without cancelling the
     * others. All launches here run on Dispatchers.Default.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Holds the last notification state applied, with "" meaning the default notification. The
     * receiver compares against it so that a repeated broadcast of the same action does not
     * rebuild the notification.
     */
    private var currentAction: String = ""
    override val coroutineContext = serviceJob + Dispatchers.Default

    /**
     * Read lazily on first use, so nothing touches the application object while the service is
     * being constructed.
     */
    private val rideRepositoryLazy = lazy {
        (application as MobAppsApplication?)?.sessionManager
    }

    /**
     * Registered for exactly three actions in onCreate and unregistered in onDestroy.
     */
    private val rideActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "broadcastReceiver onReceive: action:${intent?.action}")
            // A null intent or a null action returns without doing anything.
            when (intent?.action ?: return) {
                ACTION_NEW_RIDE_REQUEST -> {
                    // Only a change of state swaps the notification; a repeated request broadcast
                    // skips straight to the subscription check.
                    if (currentAction != ACTION_NEW_RIDE_REQUEST) {
                        currentAction = ACTION_NEW_RIDE_REQUEST
                        AppNotificationManager.setRideRequestOnService(this@ForegroundService)
                    }
                    // Resubscribes only when no subscription is flagged or the ride changed. For
                    // example, if lastRideId is "A" and the repository now returns "B", it stores
                    // "B" and subscribes to "Brideco".
                    getRideRepository()?.getLastRideId()?.let { rideId ->
                        if (!subscribed || lastRideId != rideId) {
                            lastRideId = rideId
                            subscribeLocationConsumer()
                        }
                    }
                }
                ACTION_RIDE_IN_PROGRESS -> {
                    if (currentAction != ACTION_RIDE_IN_PROGRESS) {
                        currentAction = ACTION_RIDE_IN_PROGRESS
                        AppNotificationManager.handleRideInProgressOnService(this@ForegroundService)
                    }
                    getRideRepository()?.getLastRideId()?.let { rideId ->
                        if (!subscribed || lastRideId != rideId) {
                            lastRideId = rideId
                            subscribeLocationConsumer()
                        }
                    }
                }
                ACTION_SEND_STATUS_RIDE -> {
                    intent.extras?.let {
                        // A broadcast without rideId is dropped. A missing status is passed to
                        // JSONObject.put as null, which leaves the "status" key out of the
                        // payload.
                        val idRide = it.getString("rideId")?:return
                        val status = it.getString("status")
                        val payload = JSONObject()
                        payload.put("type", "status")
                        payload.put("status", status)
                        payload.put("rideId", idRide)
                        // For rideId "42" the key is "status-42rideco". The onMessage filter
                        // accepts any routing key that contains the ride id.
                        payload.put("ROUTING_KEY", "status-${idRide}rideco")
                        Log.d(TAG, "send status update idRide:$idRide payload:$payload")
                        sendRealtimePayload(payload)
                    }
                }
            }
        }
    }

    /**
     * Set optimistically before the subscribe coroutine finishes, overwritten by the subscribe
     * result or by connection changes, and reset to false on errors.
     */
    private var subscribed = false
    private var lastRideId: String? = null

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind: ")
        // We don't provide binding, so return null
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate: ")
        // Each registration here is paired with an unregistration in onDestroy.
        MessageClient.registerObserver(this)
        MessageClient.registerConnectionObserver(this)
        ChatManager.registerListener(this)
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_SEND_STATUS_RIDE)
            addAction(ACTION_NEW_RIDE_REQUEST)
            addAction(ACTION_RIDE_IN_PROGRESS)
        }

        LocalBroadcastManager.getInstance(this@ForegroundService)
                .registerReceiver(rideActionReceiver, intentFilter)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        // Closing the connection and stopping chat run asynchronously on the service scope, so
        // they may finish after onDestroy has returned.
        launch {
            MessageClient.getInstance().closeConnection()
            ChatManager.stopListener()
            subscribed = false
        }
        MessageClient.unregisterObserver(this)
        MessageClient.unregisterConnectionObserver(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideActionReceiver)
        super.onDestroy()
        // With a session manager available, the chat subscription is dropped as well; otherwise
        // only the listener is removed.
        getRideRepository()?.let {
            ChatManager.unregisterListenerAndUnsubscribe(this, it)
        } ?: ChatManager.unregisterListener(this)
    }

    private fun getRideRepository() = rideRepositoryLazy.value

    /**
     * Every start command rebuilds the notification and rechecks the subscription.
     * START_REDELIVER_INTENT asks the system to restart the service and redeliver the last intent
     * if the process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand: ")
        startForegroundNotification()
        return START_REDELIVER_INTENT
    }

    private fun startForegroundNotification() {
        try {
            // The branches are checked in order. "Searching" requires both isSettingFlag and a
            // stored status equal to statusSearching, ignoring case. Otherwise an in-progress
            // status wins, and anything else gets the default notification. currentAction is set
            // to match, so a later broadcast of the same state is ignored.
            val notification = when {
                getRideRepository()?.isSettingFlag == true
                        && getRideRepository()?.getStoredRideValue().equals(RideStatus.statusSearching, true) -> {
                    currentAction = ACTION_NEW_RIDE_REQUEST
                    AppNotificationManager.buildSearchingDriverNotification(this@ForegroundService)
                }
                RideStatus.isInProgress(getRideRepository()?.getStoredRideValue()) -> {
                    currentAction = ACTION_RIDE_IN_PROGRESS
                    AppNotificationManager.buildRideInProgressNotification(this@ForegroundService)
                }
                else -> {
                    currentAction = ""
                    AppNotificationManager.buildServiceDefaultNotification(this@ForegroundService)
                }
            }
            // From Android Q on, the location foreground type is declared; earlier versions pass
            // 0.
            ServiceCompat.startForeground(
                    this@ForegroundService, SERVICE_FOREGROUND_ID,
                    notification,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
            )
            // Uses the same resubscription rule as the broadcast receiver.
            getRideRepository()?.getLastRideId()?.let { rideId ->
                Log.d(TAG, "startForeground: lastRideId is valid!")
                if (!subscribed || lastRideId != rideId) {
                    lastRideId = rideId
                    subscribeLocationConsumer()
                }
            } ?: Log.d(TAG, "startForeground: lastRideId is null!")

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.d(TAG, "startForeground: Fail!")
            stopSelf()
        }
    }

    private fun subscribeLocationConsumer() {
        // Realtime is skipped only when a config exists and reports it disabled; a missing config
        // falls through.
        getRideRepository()?.getLocalConfig()?.let {
            if (!it.isRealtimeEnabled()) {
                Log.d(TAG, "realTime is not enable!")
                return
            }
        }
        val currentRideId = lastRideId
        if (currentRideId == null) {
            Log.d(TAG, "Current Ride is null!")
            return
        }
        // The consumer name is the ride id followed by "rideco", for example "42rideco".
        val consumerName = "${currentRideId}rideco"
        // Returns early only when the flag and the client both report a live subscription, so a
        // stale true flag does not block a resubscribe.
        if (subscribed && MessageClient.getInstance().isSubscribed(consumerName)) {
            Log.d(TAG, "Consumer already on!")
            return
        }
        Log.d(TAG, "subscribeLocationConsumer:")
        // Flagged before the coroutine runs, so callers arriving in the meantime see a
        // subscription in progress.
        subscribed = true
        launch {
            try {
                val profile = ParseClient.initialize().profile
                profile?.let {
                    val client = MessageClient.getInstance()
                    if (!client.isSubscribed(consumerName)) {
                        val params = hashMapOf(
                                "SERVER_URL_KEY" to getRideRepository()?.getLocalConfig()?.getRealtimeServerUrl(),
                                "CONNECTION_NAME" to "${profile.objectId}-rideco",
                                "HEARTBEAT_INTERVAL" to getRideRepository()?.getLocalConfig()?.getHeartbeatInterval().toString(),
                                "NETWORK_RECOVERY_INTERVAL" to getRideRepository()?.getLocalConfig()?.getNetworkRecoveryInterval().toString()
                        )
                        // Connects, creates a consumer named after the profile objectId, and then
                        // subscribes to the ride's consumer name. The subscribe result becomes the
                        // flag.
                        client.requestConnection(params)
                        client.createConsumer("${profile.objectId}-rideco")
                        subscribed = client.subscribe(consumerName)
                    }
                }
            } catch (e: java.lang.Exception) {
                // A failure clears the flag so the next start, broadcast or reconnect tries again.
                subscribed = false
                Log.d(TAG, "subscribeLocationConsumer Error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebroadcasts the connection state on the main thread for UI listeners.
     */
    override suspend fun onConnectionChanged(isConnected: Boolean) {
        Log.d(TAG, "realTimeConnectionChanged:")
        runOnMain {
            LocalBroadcastManager.getInstance(this@ForegroundService).sendBroadcast(Intent(ACTION_CONNECTION_CHANGED).apply {
                putExtra("isConnected", isConnected)
            })
        }
        // After a reconnect while unsubscribed, the consumer is restored. The following line then
        // sets the flag to true, and on disconnect it becomes false, so the next reconnect
        // triggers a subscribe.
        if (isConnected && !subscribed) {
            subscribeLocationConsumer()
        }
        subscribed = isConnected
    }

    override suspend fun onMessage(routingKey: String, payload: JSONObject) {
        Log.d(TAG, "onReceived key:$routingKey payload:$payload")
        // Any received message counts as proof of a live subscription.
        subscribed = true
        lastRideId?.let { rideId ->
            if (!routingKey.contains(rideId)) {
                Log.d(TAG, "onReceived: payload received is from another ride!")
                return
            }
        }
        if (payload.has("type")) {

            // Messages with an unknown type, or without a type, are ignored.
            when (payload["type"]) {

                // Acceptance is recorded under the fixed accepted status, not from a payload
                // field.
                RIDE_ACCEPTED_TYPE -> {
                    lastRideId?.let {
                        AppNotificationManager.updateRideStatus(this, RideStatus.statusAccepted, it)
                    }
                }

                STATUS_TYPE -> {
                    runOnMain { lastRideId?.let { AppNotificationManager.updateRideStatus(this, payload["status"].toString(), it) } }
                }

                LOCATION_TYPE -> {
                    runOnMain {
                        // Reads coordinates, type and rotation from the payload, broadcasts them,
                        // and then may store a point, all on the main thread.
                        val lat: Double = payload["lat"] as Double
                        val lng: Double = payload["lng"] as Double
                        val type: String = payload["type"] as String
                        LocalBroadcastManager.getInstance(this@ForegroundService)
                                .sendBroadcast(Intent(ACTION_DRIVER_LOCATION_UPDATE).apply {
                                    putExtra("lat", lat)
                                    putExtra("lng", lng)
                                    putExtra("type", type)
                                    putExtra("rotation", payload["rotation"] as Double)
                                })
                        lastRideId?.let {
                            val ridePhase = getRideRepository()?.getStoredRideValue()
                            // Track points are stored only while the stored phase is accepted or
                            // started.
                            if (ridePhase == RideStatus.statusAccepted || ridePhase == RideStatus.statusStarted) {
                                addTrackPoint(it, lat, lng)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one row per location update, timestamped with the current epoch milliseconds, under
     * the fixed trackId "driverPosition" and linked to the ride through idRace. Insert failures
     * are only printed.
     */
    private fun addTrackPoint(lastRideId: String, lat: Double, lng: Double) {
        Log.d("RideInProgressPresenter", "addTrackPoint")
        try {
            AppRoomDatabase.getInstance(this)
                    .trackDao
                    .insert(
                            Track(
                                    lat = lat,
                                    lon = lng,
                                    createdAt = Date().time,
                                    trackId = "driverPosition",
                                    idRace = lastRideId
                            )
                    )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs in a new scope built on the service context. It publishes only when realtime is enabled
     * and a profile exists, and it requests the connection with the server URL and connection name
     * before publishing.
     */
    private fun sendRealtimePayload(payload: JSONObject) = CoroutineScope(coroutineContext).launch {
        try {
            val account = getRideRepository()?.getLocalConfig()
            if (account?.isRealtimeEnabled() == true) {
                Log.d(TAG, "realTimeSend: payload info: $payload")
                val profile = ParseClient.initialize().profile
                profile?.let {
                    val params = hashMapOf(
                            "SERVER_URL_KEY" to getRideRepository()?.getLocalConfig()?.getRealtimeServerUrl(),
                            "CONNECTION_NAME" to "${profile.objectId}-rideco"
                    )
                    MessageClient.getInstance().requestConnection(params).publish(payload)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "realTimeSend Fail message:${e.message}")
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(message: ChatManager.ChatMessage) {
        Log.d(TAG, "onNewMessage: ")
        // Only incoming messages raise a notification; sent ones are ignored.
        if (message.status == ChatManager.MessageDirection.RECEIVED) {
            AppNotificationManager.showChatNotification(this@ForegroundService, message.message)
        }
    }

    companion object {

        private const val TAG = "ForegroundService"
        private const val RIDE_ACCEPTED_TYPE = "ride_accepted"
        private const val STATUS_TYPE = "status"
        private const val LOCATION_TYPE = "location"

        /**
         * Notification id passed to startForeground.
         */
        const val SERVICE_FOREGROUND_ID = 102

        const val ACTION_DRIVER_LOCATION_UPDATE = "DRIVER_LOCATION_UPDATE"
        const val ACTION_CONNECTION_CHANGED = "CONNECTION_CHANGED"
        const val ACTION_SEND_STATUS_RIDE = "SEND_STATUS_RIDE"
        const val ACTION_NEW_RIDE_REQUEST = "ACTION_NEW_RIDE_REQUEST"
        const val ACTION_RIDE_IN_PROGRESS = "ACTION_RIDE_IN_PROGRESS"

        const val STATUS_CANCELLED = "STATUS_CANCELLED"

        /**
         * Matches running services by this class's name. Any exception leaves the result false.
         */
        fun isServiceRunning(context: Context): Boolean {
            Log.d(TAG, "isRunning:")
            var running = false
            try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                running = manager.getRunningServices(Integer.MAX_VALUE)
                        .any { ForegroundService::class.java.name == it.service.className }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d(TAG, "isRunning: $running")
            return running
        }

        /**
         * From Android O on, startForegroundService requires the service to call startForeground
         * soon after, which onStartCommand does through startForegroundNotification.
         */
        fun start(instance: MobAppsApplication) {
            Log.d(TAG, "startForegroundService: ")
            val intent = Intent(instance, ForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) instance.startForegroundService(intent)
            else instance.startService(intent)
        }

        fun stop(context: Context) {
            Log.d(TAG, "stopService:")
            // Skips stopService when the service is not found running.
            if (!isServiceRunning(context)) return
            Log.d(TAG, "stopService: requesting stop!")
            context.stopService(Intent(context, ForegroundService::class.java))
        }

    }

}
