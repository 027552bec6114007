/*
 * Receives Firebase Cloud Messaging data messages and turns them into local notifications through
 * AppNotificationManager. A JSON string under the "data" key is parsed first and routed by its
 * "action" to ride-status, payment or booked-ride handling. A top-level "action" of forceUpdate is
 * checked next. Any remaining message with a "body" then triggers a topic subscription, and its
 * NotificationBodyCallback later shows a promo notification and adds it to the in-app list.
 * Booked-ride alerts read the ride from the local Room database, and new FCM tokens are sent to
 * ParseClient.
 */
package com.galnodor.services

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ParseClient
import com.galnodor.data.Ride
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.toModel
import com.galnodor.models.PushNotification
import com.galnodor.ui.notification.NotificationActivity
import org.json.JSONException
import org.json.JSONObject

class NotificationService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "NotificationService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "onMessageReceived: ${remoteMessage.data}")

        // Messages whose data map is empty are ignored, so a payload with only a notification part
        // produces nothing here.
        if (remoteMessage.data.isNotEmpty()) {

            remoteMessage.data.apply {
                // Inside apply, "this" is the message data map, so the key checks below read FCM
                // data fields.
                if (this.containsKey("data")){

                    try {
                        // run makes "this" the JSON string; only JSONException is caught, so a
                        // parse failure or a missing key ends this branch and execution continues
                        // with the top-level checks below.
                        this["data"]!!.run {
                            val jsonDrive = JSONObject(this)
                            if (jsonDrive.has("action")){

                                // Actions are compared ignoring case; the three ride actions share
                                // handleRideAction, which tells rideNotStarted apart from the two
                                // status actions.
                                if (jsonDrive.get("action").toString()
                                        .equals("com.UpdateStatusRace", true)
                                    || jsonDrive.get("action").toString()
                                        .equals("com.CancelamentRace", true)
                                    || jsonDrive.get("action").toString()
                                        .equals("rideNotStarted", true)
                                ) {

                                    handleRideAction(jsonDrive)

                                } else if (jsonDrive.get("action").toString()
                                        .equals("paymentPix", true)
                                ) {

                                    Log.d(TAG, "onMessageReceived: paymentPix ")
                                    val idCorrida = jsonDrive.getString("idCorrida")
                                    val total = jsonDrive.getString("total")
                                    AppNotificationManager.showRideCompletedNotification(
                                        this@NotificationService,
                                        idCorrida,
                                        total.toDouble()
                                    )
                                    // apply and run are inline, so this return leaves
                                    // onMessageReceived itself and skips the forceUpdate and body
                                    // checks.
                                    return

                                } else if (jsonDrive.get("action").toString()
                                        .equals("relateDriverToBookedRace", true)
                                ) {
                                    // A booked-race action without bookedRaceId is dropped without
                                    // any notification.
                                    if (jsonDrive.has("bookedRaceId")) {
                                        val bookedRaceId = jsonDrive.getString("bookedRaceId")
                                        alertBookedRaceAccept(bookedRaceId)
                                    }
                                } else if (jsonDrive.get("action").toString()
                                        .equals("removeDriverFromBookedRace", true)
                                ) {
                                    if (jsonDrive.has("bookedRaceId")) {
                                        val bookedRaceId = jsonDrive.getString("bookedRaceId")
                                        alertBookedRaceCancel(bookedRaceId)
                                    }
                                }

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                // This check also runs after the "data" branch for every action except paymentPix,
                // so one message can both update a ride and force an update.
                if (this.containsKey("action")) {
                    val action = this["action"]
                    if (action != null && action.equals("forceUpdate", true)) {
                        // Either value is null when its key is absent and is passed on unchanged.
                        val intensity = this["intensity"]
                        val versionCode = this["versionCode"]
                        AppNotificationManager.updateRideFromNotification(
                            this@NotificationService,
                            intensity,
                            versionCode
                        )
                        // Returning here keeps a force-update message from also being shown as a
                        // body notification.
                        return
                    }
                }

                if (this["body"] != null) {
                    val context = applicationContext
                    if (context != null) {
                        // The topic subscribed to is the city stored in the session, and the promo
                        // itself is shown only when the callback fires.
                        val application = context as MobAppsApplication
                        AppNotificationManager.subscribeTopic(
                            application.sessionManager.storedCity,
                            remoteMessage,
                            NotificationBodyCallback(remoteMessage, this@NotificationService)
                        )
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken:")
        // Every refreshed token is forwarded straight away, so the backend stays tied to the
        // current device token.
        ParseClient.updateDeviceToken(token)
    }

    private fun handleNotificationWithBody(dados: MutableMap<String, String>){
        Log.d(TAG, "handleNotificationWithBody:")

        // Missing title or body become empty strings, while coupon, image and link stay null in
        // the model.
        val msgNotification = PushNotification(
            title = dados["title"] ?: "",
            message = dados["body"] ?: "",
            coupon = dados["coupon"],
            imageUrl = dados["image"],
            link = dados["link"]
        )

        // The intent opens NotificationActivity with the full message when the promo notification
        // is tapped.
        val bigPictureIntent = NotificationActivity.createIntent(this, msgNotification)

        // Here the image and link fall back to empty strings, unlike in the PushNotification
        // above.
        AppNotificationManager.showPromoNotification(
            context = this,
            title = dados["title"] ?: "",
            message = dados["body"] ?: "",
            image = dados["image"] ?: "",
            link = dados["link"] ?: "",
            intent = bigPictureIntent
        )

        // The same message also goes to the in-app notification list.
        AppNotificationManager.broadcastNewNotification(this, msgNotification)


    }

    private fun alertBookedRaceAccept(bookedRaceId: String) {
        Log.d(TAG,"alertBookedRaceAccept:")
        // Nothing is shown when the ride is not stored locally or the lookup fails.
        findScheduledRide(bookedRaceId)?.also { ride ->
                AppNotificationManager.showScheduleReminder(this, ride.getTimeText(), ride.getDateText())
        }
    }

    private fun alertBookedRaceCancel(bookedRaceId: String) {
        Log.d(TAG,"alertBookedRaceCancel:")
        findScheduledRide(bookedRaceId)?.also { ride ->
            AppNotificationManager.showRideScheduleAlert(this, ride.getTimeText(), ride.getDateText(), false)
        }
    }

    /**
     * Any exception from opening the database, the DAO query or the model conversion is logged and
     * turned into null.
     */
    private fun findScheduledRide(bookedRaceId: String): Ride? =
        try {
            val database = AppRoomDatabase.getInstance(this)
            database.scheduledRideDao.findById(bookedRaceId).toModel()
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }

    /**
     * rideNotStarted needs rideId and reason, while the status actions need idCorrida and status;
     * a missing key throws JSONException, which the caller catches.
     */
    private fun handleRideAction(jsonDrive: JSONObject) {
            if (jsonDrive.get("action").toString().equals("rideNotStarted", true)) {
                val rideId = jsonDrive.getString("rideId")
                val reason = jsonDrive.getString("reason")
                AppNotificationManager.handleRideNotStarted(this, rideId, reason)
            } else {
                val idCorrida = jsonDrive.getString("idCorrida")
                val status = jsonDrive.getString("status")
                AppNotificationManager.updateRideStatus(this, status, idCorrida)

            }
    }

    /**
     * This callback runs after subscribeTopic finishes and then shows the notifications
     * from the original message data.
     */
    class NotificationBodyCallback(
        private val remoteMessage: RemoteMessage,
        private val service: NotificationService
    ) : AppNotificationManager.NotificationCallback {
        /**
         * Reads the data from the message captured at construction, since it runs only after
         * subscribeTopic has finished.
         */
        override fun onDone() {
            Log.d(TAG, "Message Notification Body: ${remoteMessage.data["body"]}")
            service.handleNotificationWithBody(remoteMessage.data)
        }
    }
}
