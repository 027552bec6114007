/*
 * Turns ride status pushes, chat, promo, cashback and schedule events into Android notifications,
 * local broadcasts and, on some devices, direct activity launches. Ride pushes enter through
 * updateRideStatus, which filters them by the session's last ride ID and stored status and then
 * hands each one to a per-status handler. Each handler updates session flags and broadcasts to any
 * open screen. When the app is in the background or the ride screen is closed, it also fetches the
 * ride on an IO coroutine to pick the category icon and text before posting. All posting goes
 * through postNotification with fixed IDs, so a new notification of the same kind replaces the
 * previous one. On API 26 and above, createNotificationChannels must run before anything is
 * posted, because every builder names one of its channel IDs.
 */
package com.galnodor.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import categories.FallbackCategory
import categories.RideCategory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Driver
import com.galnodor.models.PushNotification
import com.galnodor.services.ForegroundService
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.PendingIntentFlags
import com.galnodor.utils.ViewUtils
import com.galnodor.workers.ScheduleRideManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.text.TextUtils

/**
 * Centralized Android notification manager.
 *
 * Handles:
 * - Channel creation (Oreo+)
 * - Full-screen ride lifecycle notifications
 * - Schedule ride reminders / alerts
 * - Chat, promo, cashback notifications
 * - Foreground service notifications (idle, ride-in-progress)
 */
object AppNotificationManager {

    /**
     * Kept across calls for the life of the process. It is looked up again for each accepted
     * ride, and later messages for that ride reuse the same driver details.
     */
    private const val TAG = "AppNotificationManager"
    private var currentRide: Driver? = null

    // Notification channel IDs
    private const val GENERAL_CHANNEL_ID = "RIDEAPP_com.rideapp.client.city"
    /**
     * Used by the plain and full-screen ride alerts and by every foreground-service notification
     * built here. createNotificationChannels gives it IMPORTANCE_HIGH with lights and vibration.
     */
    private const val RIDE_CHANNEL_ID = "RIDE_CHANNEL_IDcom.rideapp.client.city"
    /**
     * Shared by all schedule reminders. It is the only channel whose user-visible name and
     * description come from string resources.
     */
    private const val SCHEDULED_REMINDER_CHANNEL_ID = "SCHEDULED_RIDE_REMINDER_CHANNEL_IDcom.rideapp.client.city"
    private const val DETAILS_CHANNEL_ID = "DETAILS_CHANNEL_IDcom.rideapp.client.city"
    private const val CHAT_CHANNEL_ID = "CHAT_CHANNEL_IDcom.rideapp.client.city"
    private const val CASHBACK_CHANNEL_ID = "CASHBACK_CHANNEL_IDcom.rideapp.client.city"

    // Notification IDs
    private const val PROMO_NOTIFICATION_ID = 320
    /**
     * Fixed IDs mean that notify with an ID already showing replaces that notification rather than
     * adding a second one.
     */
    private const val CASHBACK_NOTIFICATION_ID = 321
    private const val CHAT_NOTIFICATION_ID = 322
    /**
     * Every showNotification call posts under this ID, so only the latest plain ride alert stays
     * visible. handleRideChanged also passes it to its full-screen alert, which replaces that
     * plain alert.
     */
    private const val ALERT_NOTIFICATION_ID = 244
    private const val REMINDER_NOTIFICATION_ID = 342
    /**
     * This has the same value as REMINDER_NOTIFICATION_ID. Reminders, time-up and driver-on-way
     * alerts, schedule alerts and full-screen ride alerts posted without an explicit ID therefore
     * all replace one another.
     */
    private const val SCHEDULED_NOTIFICATION_ID = 342

    // Object id of the payment method that marks a ride as paid by PIX
    private const val PIX_PAYMENT_METHOD_ID = "f42a780b3c"

    /**
     * Implemented by callers of subscribeTopic. onDone runs on the main thread, and only when the
     * topic check lets the message through without an exception.
     */
    interface NotificationCallback {
        fun onDone()
    }

    // ── Standard ride notification ─────────────────────────────────

    private fun showNotification(
        context: Context, title: String, message: String,
        category: RideCategory, intent: Intent
    ) {
        // Posts a tappable, auto-cancelling high-priority alert on the ride channel. The lifecycle
        // handlers use it on the background path for devices below API 29 that are not Xiaomi.
        Log.d(TAG, "showNotification title:$title message:$message")

        // Uses request code 0 with FLAG_CANCEL_CURRENT, so an earlier PendingIntent for an equal
        // intent is cancelled. A tap then always carries this call's extras, not stale ones.
        val pendingIntent = getActivityPendingIntent(
            context, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
        )

        // BigTextStyle lets a long message expand past one line. The small icon comes from the
        // category passed in, which callers usually derive from the fetched ride's service.
        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setContentIntent(pendingIntent)
            .setTicker("com.rideapp.client.city")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(category.icon)

        val notification = builder.build()
        postNotification(context, notification, ALERT_NOTIFICATION_ID)
    }

    // ── Promo notification (with optional image & deep link) ───────

    fun showPromoNotification(
        context: Context,
        title: String = "",
        message: String = "",
        image: String = "",
        link: String = "",
        intent: Intent
    ) {
        // Tapping the body opens the caller's intent. A non-empty link adds a second action button
        // that opens the link.
        val pendingIntent = getActivityPendingIntent(
            context, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
        )

        // On API 26 and above, vibration and importance come from the general channel rather than
        // from these builder calls. The vibrate pattern alternates off and on durations in
        // milliseconds, starting with no delay.
        val builder = NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_logo)
            .setVibrate(longArrayOf(0, 250, 500, 1000, 100, 100, 100))
            .setContentIntent(pendingIntent)

        // Add "Open Link" action
        if (link.isNotEmpty()) {
            // The link is parsed as given with ACTION_VIEW, so whichever app handles that URI
            // scheme opens it.
            val linkIntent = Intent(Intent.ACTION_VIEW, link.toUri())
            // Both PendingIntents use request code 0. As long as the caller's intent differs from
            // this ACTION_VIEW intent in action, data or component, they remain two separate
            // PendingIntents.
            val linkPI = getActivityPendingIntent(
                context, linkIntent, PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
            )
            builder.addAction(
                android.R.drawable.ic_menu_view,
                context.getString(R.string.abrir_link),
                linkPI
            )
        }

        // Load image if provided
        if (image.isNotBlank()) {
            // Glide loads the image asynchronously, and only onResourceReady posts. With an image
            // URL nothing appears until the bitmap arrives, and if the load fails nothing is
            // posted, because CustomTarget's default onLoadFailed does nothing.
            Glide.with(context)
                .asBitmap()
                .load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The bitmap is shown as the large icon while collapsed. Passing null to
                        // bigLargeIcon hides it in the expanded view, so the picture is not shown
                        // twice.
                        builder.setLargeIcon(resource)
                            .setStyle(
                                NotificationCompat.BigPictureStyle()
                                    .bigPicture(resource)
                                    .bigLargeIcon(null as Bitmap?)
                            )
                        val notification = builder.build()
                        postNotification(context, notification, PROMO_NOTIFICATION_ID)
                    }
                    // Only the built notification holds the bitmap after posting, so nothing here
                    // needs releasing.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            // Without an image the notification is posted at once, using the same ID as the image
            // path.
            val notification = builder.build()
            postNotification(context, notification, PROMO_NOTIFICATION_ID)
        }
    }

    // ── Full-screen ride notification ──────────────────────────────

    private fun showFullScreenNotification(
        context: Context, title: String, message: String,
        category: RideCategory, intent: Intent, notificationId: Int? = null
    ) {
        // Posts a call-category alert whose full-screen intent can bring the target screen up
        // directly, for example over the lock screen. Handlers use it on API 29 and above and on
        // Xiaomi devices. Without notificationId it posts under SCHEDULED_NOTIFICATION_ID.
        Log.d(TAG, "showNotificationWithFullScreen:")

        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and swaps in this intent's
        // extras. One PendingIntent serves as the full-screen intent, the tap target and the
        // action button.
        val fullScreenPendingIntent = getActivityPendingIntent(
            context, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        // PRIORITY_MAX and CATEGORY_CALL govern below API 26; from API 26 the ride channel's
        // importance applies. Disabling system-generated contextual actions stops the system from
        // adding its own suggested buttons.
        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setSmallIcon(category.icon)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .setContentIntent(fullScreenPendingIntent)
            .setAllowSystemGeneratedContextualActions(false)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 250, 500, 1000, 100, 100, 100))

        // Adds a single action that opens the same screen as tapping the notification body.
        builder.addAction(
            R.drawable.ic_arrow_forward,
            context.getString(R.string.ir),
            fullScreenPendingIntent
        )

        val notification = builder.build()
        // Example: handleRideChanged passes ALERT_NOTIFICATION_ID (244) and so replaces a plain
        // ride alert. The other callers pass nothing and post under 342, replacing any schedule
        // reminder.
        postNotification(context, notification, notificationId ?: SCHEDULED_NOTIFICATION_ID)
    }

    // ── Scheduled ride reminders ───────────────────────────────────

    fun showScheduleReminder(context: Context, hour: String, date: String) {
        // The hour and date are formatted into the body string as given. The reminder has no
        // content intent, so tapping it opens nothing.
        val bodyMessage = context.getString(R.string.schedule_notification_body, hour, date)
        val title = context.getString(R.string.lembrete_corrida)
        val notification = buildReminderBuilder(context, title, bodyMessage).build()
        // Any exception from posting is printed and swallowed, so the caller is never interrupted
        // by a failed notify. The schedule methods below use the same pattern.
        try {
            postNotification(context, notification, SCHEDULED_NOTIFICATION_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts under REMINDER_NOTIFICATION_ID, which equals SCHEDULED_NOTIFICATION_ID, so it replaces
     * an earlier reminder for the scheduled ride.
     */
    fun showScheduleStarted(context: Context, hour: String, date: String) {
        val title = context.getString(R.string.schedule_notification_body_on_way)
        val bodyMessage = context.getString(
            R.string.schedule_notification_body_driver_on_way, hour, date
        )
        val notification = buildReminderBuilder(context, title, bodyMessage).build()
        try {
            postNotification(context, notification, REMINDER_NOTIFICATION_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showScheduleTimeUp(context: Context, hour: String, date: String) {
        // Unlike the plain reminder, this one opens TrafficCorrida when tapped. The PendingIntent
        // request code is 0 with FLAG_CANCEL_CURRENT.
        val intent = TrafficCorrida.newIntent(context)
        val pendingIntent = getActivityPendingIntent(
            context, intent,
            PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        val title = context.getString(R.string.lembrete_corrida)
        val bodyMessage = context.getString(R.string.schedule_notification_body_time_up, hour, date)
        val notification = buildReminderBuilder(context, title, bodyMessage)
            .setContentIntent(pendingIntent)
            .build()
        try {
            postNotification(context, notification, REMINDER_NOTIFICATION_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isPix, hour and date are forwarded to RideScheduleActivity together with
     * RIDE_WITHOUT_DRIVER_STATE, so tapping opens the schedule screen in that state.
     */
    fun showRideScheduleAlert(context: Context, hour: String, date: String, isPix: Boolean) {
        val title = context.getString(R.string.lembrete_corrida)
        val bodyMessage = context.getString(R.string.schedule_notification_body_alert, hour, date)
        val builder = buildReminderBuilder(context, title, bodyMessage)

        val intent = RideScheduleActivity.createIntent(
            context, hour, date, isPix,
            ScheduleRideManager.RideWorkerState.RIDE_WITHOUT_DRIVER_STATE
        )
        builder.setContentIntent(
            getActivityPendingIntent(
                context, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
            )
        )
        val notification = builder.build()
        try {
            postNotification(context, notification, REMINDER_NOTIFICATION_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built directly, without buildReminderBuilder, but with the same channel, style, priority and
     * icon. It has no tap action and no auto-cancel.
     */
    fun showScheduleRideNotification(context: Context, time: String, date: String) {
        val body = context.getString(R.string.ride_schedule_notification, time, date)

        val notification = NotificationCompat.Builder(context, SCHEDULED_REMINDER_CHANNEL_ID)
            .setContentTitle(context.getString(R.string.lembrete_corrida))
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ctr_ride_scheduled_accepted)
            .build()

        try {
            postNotification(context, notification, SCHEDULED_NOTIFICATION_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Ride lifecycle notifications ────────────────────────────────

    private fun handleRideAccepted(
        context: Context, application: MobAppsApplication, rideId: String
    ) {
        // Reached from updateRideStatus only while isSettingFlag is true. The category starts from
        // the stored categoryId and is replaced by the ride's own service once the fetch succeeds.
        Log.d(TAG, "rideAccept:  isForeground:${MobAppsApplication.isForeground}")
        var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)
        val prefs = application.sessionManager
        // The flags change synchronously, before the network fetch, so a second ACCEPTED push sees
        // the searching flag off right away.
        prefs.setStoredFlag(true)
        prefs.isSettingFlag = false
        prefs.storeRideValue(RideStatus.ACCEPTED)

        // The coroutine is not tied to any lifecycle, so the network fetch and the lookup run off
        // the main thread to completion. Everything after them in this block waits for both.
        CoroutineScope(Dispatchers.IO).launch {
            val ride = RideManager.getInstance().fetchRideObject(rideId)
            ride?.service?.let {
                category = AppUtils.createStrategy(context, AppUtils.parseService(it))
            }
            ride?.let {
                // The flag is true only when the payment method's objectId equals
                // PIX_PAYMENT_METHOD_ID. A ride without a payment method gives false, and a failed
                // fetch leaves the flag unchanged.
                application.sessionManager.isUsePixInRide = it.paymentMethod?.objectId == PIX_PAYMENT_METHOD_ID
            }
            // Overwritten for every accepted ride. A null result means no driver details, which
            // selects the shorter message below.
            currentRide = RideManager.getInstance().getRideById(rideId)

            // With a driver, the message names the category, motorcycle model and plate; without
            // one, it names only the category.
            val message = if (currentRide != null) {
                context.getString(
                    R.string.ride_accepted_notification_body,
                    category.textFor(R.array.category_name),
                    currentRide?.motorcycleModel,
                    currentRide?.licensePlate
                )
            } else {
                context.getString(
                    R.string.ride_accepted_notification_body_without_driver,
                    category.textFor(R.array.category_name)
                )
            }
            // Set only after the fetch. From then on, updateRideStatus drops every status whose
            // ride ID differs from this one.
            application.sessionManager.lastRideId = rideId
            // Sent whether or not the app is in the foreground, so any listening screen can switch
            // to its ride-in-progress state.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_RIDE_IN_PROGRESS"))

            // There are three paths. In the foreground only the racingAccepted broadcast goes out.
            // In the background on a non-Xiaomi device below API 29, a plain alert is posted and
            // ConfirmActivity is launched directly. Otherwise a full-screen alert is posted and
            // the broadcast is still sent.
            if (MobAppsApplication.isForeground) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("racingAccepted"))
            } else if (!android.os.Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
            ) {
                val intent = TrafficCorrida.newIntent(context).apply { putExtra("finishRace", false) }
                showNotification(context, context.getString(R.string.ride_accepted), message, category, intent)
                // The direct launch runs only on API levels below 29. From API 29 the platform
                // restricts activity starts from the background, and the other branch relies on
                // the full-screen intent instead.
                application.startActivity(ConfirmActivity.newIntent(context, "racingAccepted"))
            } else {
                val trackingIntent = ConfirmActivity.newIntent(context, "racingAccepted")
                showFullScreenNotification(context, context.getString(R.string.ride_accepted), message, category, trackingIntent)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("racingAccepted"))
            }
        }
    }

    private fun handleDriverOnSite(
        context: Context, application: MobAppsApplication, rideId: String
    ) {
        // Handles the driver-on-site status, which updateRideStatus matches without regard to
        // letter case.
        Log.d(TAG, "driverOnSite rideId:$rideId")
        var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)

        // Sent only while the ride screen is open, regardless of foreground state, so that screen
        // can update in place.
        if (TrafficCorrida.isRaceScreenOpen) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ParseKeys.ACTION_DRIVER_ON_SITE))
        }
        if (!MobAppsApplication.isForeground) {
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.service?.let {
                    category = AppUtils.createStrategy(context, AppUtils.parseService(it))
                }
                // A FallbackCategory, meaning no usable service, ends the coroutine without
                // posting anything.
                if (category is FallbackCategory) return@launch
                // Looks the driver up only when none is stored. Otherwise it reuses the driver
                // kept by handleRideAccepted. Unlike the accepted message, this one includes the
                // driver's name.
                if (currentRide == null) currentRide = RideManager.getInstance().getRideById(rideId)
                val message = context.getString(
                    R.string.driver_is_on_site_notification_body,
                    category.textFor(R.array.category_name),
                    currentRide?.name,
                    currentRide?.motorcycleModel,
                    currentRide?.licensePlate
                )
                val intent = TrafficCorrida.newIntent(context)
                showNotification(context, context.getString(R.string.driver_is_on_site), message, category, intent)
            }
        }
    }

    fun handleDriverOnTheWay(
        context: Context, application: MobAppsApplication, rideId: String
    ) {
        // updateRideStatus has no branch for this status, so this handler is only called directly.
        // It posts only while the app is in the background, and it uses the app name as the title.
        Log.d(TAG, "driverOnTheWay rideId:$rideId")
        var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)
        if (!MobAppsApplication.isForeground) {
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.service?.let {
                    category = AppUtils.createStrategy(context, AppUtils.parseService(it))
                }
                val title = context.getString(R.string.app_name)
                val message = context.getString(
                    R.string.driver_is_on_the_way_notification_body,
                    category.textFor(R.array.category_name)
                )
                showNotification(context, title, message, category, TrafficCorrida.newIntent(context))
            }
        }
    }

    private fun handleRideStart(
        context: Context, application: MobAppsApplication, rideId: String
    ) {
        val intentReload = Intent(ParseKeys.ACTION_RIDE_STARTED).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Embarked is set before the broadcast, so receivers reading the session already see the
        // client on board.
        application.sessionManager.setClientEmbarked(true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentReload)

        var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)
        if (!MobAppsApplication.isForeground) {
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.service?.let {
                    category = AppUtils.createStrategy(context, AppUtils.parseService(it))
                }
                // Real categories get the ride-started text; a FallbackCategory gets the
                // race-started text.
                val message = if (category !is FallbackCategory)
                    context.getString(R.string.ride_started_notification_body)
                else
                    context.getString(R.string.race_started_notification_body)
                showNotification(context, context.getString(R.string.app_name), message, category, TrafficCorrida.newIntent(context))
            }
        }
    }

    private fun handleRideCancelledByDriver(
        context: Context, application: MobAppsApplication, rideId: String
    ) {
        Log.d(TAG, "rideCancelByDriver rideId:$rideId")
        // Clears the Pix and embarked flags before broadcasting, so receivers see the ride as
        // ended.
        application.sessionManager.isUsePixInRide = false
        application.sessionManager.setClientEmbarked(false)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ParseKeys.ACTION_RIDE_CANCELLED))
        // Passes rideId and the Room database to RideManager.saveTrackingLog before any
        // notification work.
        RideManager.getInstance().saveTrackingLog(rideId, AppRoomDatabase.getInstance(application))

        // Notifies unless the app is in the foreground with the ride screen open. Example: in the
        // foreground with that screen closed, the condition is true and a notification is posted.
        if (!MobAppsApplication.isForeground || !TrafficCorrida.isRaceScreenOpen) {
            var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.service?.let {
                    category = AppUtils.createStrategy(context, AppUtils.parseService(it))
                }
                val title = context.getString(R.string.ride_canceled_notification_title)
                val message = context.getString(
                    R.string.ride_canceled_notification_body,
                    category.textFor(R.array.category_name)
                )
                // This intent is only started directly on the older-device path.
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context.
                val intent = Intent(context, TrafficCorrida::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra(ParseKeys.EXTRA_OPEN_RACE, true)
                    putExtra(ParseKeys.EXTRA_FROM_NOTIFICATION, true)
                }
                if (!android.os.Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                    && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                ) {
                    showNotification(context, title, message, category, TrafficCorrida.newIntent(context))
                    context.startActivity(intent)
                } else {
                    // The full-screen path uses a plain TrafficCorrida intent, not the one above
                    // with the open-race and from-notification extras.
                    showFullScreenNotification(context, title, message, category, TrafficCorrida.newIntent(context))
                }
            }
        }
    }

    private fun handleRideChanged(
        context: Context, rideId: String, application: MobAppsApplication
    ) {
        // Embarked is cleared even when the early return below skips everything else.
        application.sessionManager.setClientEmbarked(false)
        // showRideCompletedNotification stores the ride ID here. Example: after a completed
        // notification for ride r1, a FINISHED status for r1 stops at this line, with no
        // broadcast, no service stop, no log and no notification.
        if (application.sessionManager.pixNotification == rideId) return

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ParseKeys.ACTION_RIDE_CHANGED))
        // Stops the foreground service before the notification work, so its ongoing notification
        // is no longer needed for this ride.
        ForegroundService.stop(context)
        RideManager.getInstance().saveTrackingLog(rideId, AppRoomDatabase.getInstance(application))

        if (!MobAppsApplication.isForeground || !TrafficCorrida.isRaceScreenOpen) {
            var category = AppUtils.createStrategyById(application, application.sessionManager.categoryId)
            CoroutineScope(Dispatchers.IO).launch {
                val ride = RideManager.getInstance().fetchRideObject(rideId)
                ride?.service?.let { category = AppUtils.createStrategy(context, AppUtils.parseService(it)) }
                ride?.let {
                    application.sessionManager.isUsePixInRide = it.paymentMethod?.objectId == PIX_PAYMENT_METHOD_ID
                }
                val title = context.getString(R.string.finished_race)
                val message = context.getString(R.string.race_finished_notification_body)
                // With SINGLE_TOP, an instance already on top receives these extras through
                // onNewIntent instead of a new instance being created.
                val intent = Intent(context, TrafficCorrida::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("finishRace", true)
                    putExtra("idCorrida", rideId)
                }
                if (!android.os.Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                    && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                ) {
                    showNotification(context, title, message, category, intent)
                    context.startActivity(intent)
                } else {
                    showFullScreenNotification(context, title, message, category, intent, ALERT_NOTIFICATION_ID)
                }
            }
        }
    }

    // ── Chat notification ──────────────────────────────────────────

    fun showChatNotification(context: Context, message: String) {
        // The sound and vibration set here apply below API 26. From API 26 the chat channel's
        // settings govern.
        val builder = NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setContentTitle(context.resources.getString(R.string.chat_notification_title))
            .setTicker(message)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.ic_message)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(0, 150))

        // Only with an active chat session does tapping open ChatActivity. Otherwise the
        // notification has no tap target.
        val chatKey = ChatManager.session
        if (chatKey != null) {
            val chatIntent = ChatActivity.newIntent(context, chatKey)
            builder.setContentIntent(
                getActivityPendingIntent(
                    context, chatIntent, PendingIntentFlags.resolve(PendingIntent.FLAG_CANCEL_CURRENT)
                )
            )
        }

        val notification = builder.build()
        postNotification(context, notification, CHAT_NOTIFICATION_ID)

        // Tell the UI that a chat message arrived
        val appContext = context.applicationContext
        // The cast assumes the application class is MobAppsApplication and throws otherwise. The
        // broadcast goes out after posting, so an open chat screen can refresh.
        if (appContext != null) {
            val app = appContext as MobAppsApplication
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_NEW_MESSAGE_CHAT"))
        }
    }

    // ── In-app notification broadcast ──────────────────────────────

    fun broadcastNewNotification(context: Context, notification: PushNotification) {
        // Posts no system notification. It only forwards the PushNotification as the
        // "notification" extra to local receivers of "NEW_NOTIFICATION".
        val appContext = context.applicationContext
        if (appContext != null) {
            val app = appContext as MobAppsApplication
            val intent = Intent("NEW_NOTIFICATION")
            intent.putExtra("notification", notification)
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
        }
    }

    // ── Cashback notification ──────────────────────────────────────

    fun showCashbackNotification(context: Context, message: String) {
        // No title is set, and no tap target either. Sound and vibration come from the cashback
        // channel as it was configured when first created.
        val builder = NotificationCompat.Builder(context, CASHBACK_CHANNEL_ID)
            .setTicker("com.rideapp.client.city")
            .setContentText(message)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSmallIcon(R.drawable.ic_stat_cashback)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notification = builder.build()
        postNotification(context, notification, CASHBACK_NOTIFICATION_ID)
    }

    // ── Ride completed notification ────────────────────────────────

    fun showRideCompletedNotification(context: Context, rideId: String, total: Double) {
        // The same intent serves as the local broadcast carrying ACTION_RIDE_COMPLETED, as the tap
        // target, and as the direct launch on older devices. rideId and total ride along in each
        // case.
        val intent = Intent(context, TrafficCorrida::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("rideId", rideId)
            putExtra("total", total)
            action = ParseKeys.ACTION_RIDE_COMPLETED
        }

        val app = context.applicationContext as MobAppsApplication
        // Stored before anything else, so a later FINISHED status for this ride returns early in
        // handleRideChanged instead of posting a second finished alert.
        app.sessionManager.pixNotification = rideId
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        if (!MobAppsApplication.isForeground || !TrafficCorrida.isRaceScreenOpen) {
            var category = AppUtils.createStrategyById(app, app.sessionManager.categoryId)
            // The ride fetch here updates isUsePixInRide from its payment method, as in the other
            // handlers.
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.let { ride ->
                    ride.service?.let { category = AppUtils.createStrategy(context, AppUtils.parseService(it)) }
                    app.sessionManager.isUsePixInRide = ride.paymentMethod?.objectId == PIX_PAYMENT_METHOD_ID
                }
            }

            val title = context.getString(R.string.finished_race)
            val message = context.getString(R.string.ride_completed_notification_body)
            if (!android.os.Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
            ) {
                showNotification(context, title, message, category, intent)
                context.startActivity(intent)
            } else {
                showFullScreenNotification(context, title, message, category, intent)
            }
        }
    }

    // ── Update ride status handler ─────────────────────────────────

    fun updateRideFromNotification(context: Context, rideId: String?, status: String?) {
        // Acts only on a non-empty status. Without both rideId and status, it still broadcasts
        // ACTION_RIDE_UPDATED but leaves localConfig unchanged.
        if (!TextUtils.isEmpty(status)) {
            val appContext = context.applicationContext ?: return
            val app = appContext as MobAppsApplication
            if (rideId != null && status != null) {
                // Requires localConfig to be set. The parsed status and the rideId go in as the
                // first two copy arguments; example: "5" gives 5, and a non-numeric "x" gives 272.
                app.sessionManager.localConfig = app.sessionManager.localConfig!!.copy(
                    status.toIntOrNull() ?: 272,
                    rideId
                )
            }
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ParseKeys.ACTION_RIDE_UPDATED))
        }
    }

    fun updateRideStatus(context: Context, status: String, rideId: String) {
        // Main entry point for ride status pushes. Statuses for a ride other than lastRideId are
        // ignored.
        Log.d(TAG, "updateStatusRace - RideId:$rideId Status:$status")
        val appContext = context.applicationContext ?: return
        val app = appContext as MobAppsApplication

        // Deduplicate
        val currentStatusId = app.sessionManager.lastRideId
        // Example: with stored ACCEPTED and lastRideId r1, (ACCEPTED, r1) returns here. (STARTED,
        // r1) is stored and dispatched. (STARTED, r2) returns on the next line without being
        // stored.
        if (app.sessionManager.storedRideValue == status && currentStatusId == rideId) return
        if (currentStatusId != rideId) return
        // The status is stored before dispatch, so a redelivery of the same push while a handler
        // is still running is dropped.
        app.sessionManager.storeRideValue(status)

        when {
            // Statuses are compared exactly, except DRIVER_ON_SITE, which ignores letter case. A
            // status matching no branch is stored but triggers nothing.
            status == RideStatus.CANCELED -> handleRideCancelledByDriver(context, app, rideId)
            // currentStatusId equals rideId at this point, because the check above returned for
            // any other ID.
            status == RideStatus.FINISHED -> handleRideChanged(context, currentStatusId!!, app)
            status == RideStatus.STARTED -> handleRideStart(context, app, rideId)
            status == RideStatus.ACCEPTED -> {
                // ACCEPTED is acted on only while a search is running. handleRideAccepted clears
                // the searching flag, so a second ACCEPTED for the ride is ignored.
                if (app.sessionManager.isSettingFlag) handleRideAccepted(context, app, rideId)
            }
            status.equals(RideStatus.DRIVER_ON_SITE, ignoreCase = true) ->
                handleDriverOnSite(context, app, rideId)
        }
    }

    // ── Ride not started handler ───────────────────────────────────

    fun handleRideNotStarted(context: Context, rideId: String, reason: String) {
        // The reason string is used both as the broadcast action and as the extra passed to
        // ConfirmActivity on the full-screen path.
        Log.d(TAG, "handlerRideNotStarted - RideId:$rideId Reason:$reason")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(reason))

        if (!MobAppsApplication.isForeground) {
            // Returning here still leaves the broadcast above sent.
            val appContext = context.applicationContext ?: return
            val app = appContext as MobAppsApplication
            var category = AppUtils.createStrategyById(app.applicationContext, app.sessionManager.categoryId)
            CoroutineScope(Dispatchers.IO).launch {
                RideManager.getInstance().fetchRideObject(rideId)?.service?.let {
                    category = AppUtils.createStrategy(appContext, AppUtils.parseService(it))
                }
                val title = appContext.getString(R.string.ride_autocancelled_notification_title)
                val message = appContext.getString(R.string.ride_autocancelled_notification_body)
                val intent = Intent(appContext, TrafficCorrida::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra(ParseKeys.EXTRA_OPEN_RACE, true)
                    putExtra(ParseKeys.EXTRA_FROM_NOTIFICATION, true)
                }
                if (!android.os.Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                    && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
                ) {
                    showNotification(appContext, title, message, category, TrafficCorrida.newIntent(appContext))
                    appContext.startActivity(intent)
                } else {
                    val fullIntent = ConfirmActivity.newIntent(appContext, reason)
                    showFullScreenNotification(appContext, title, message, category, fullIntent)
                }
            }
        }
    }

    // ── Notification Channel setup ─────────────────────────────────

    fun createNotificationChannels(context: Context) {
        // Notification channels exist only from API 26, so older versions return without doing
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        Log.d(TAG, "initialize: creating channel")
        // Recreating a channel with an existing ID only updates its name and description.
        // Importance, sound and vibration set below take effect only when the channel is first
        // created.
        val mNotifyManager = context.getSystemService(NotificationManager::class.java)

        // General notification channel
        var importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(
            GENERAL_CHANNEL_ID,
            "push_service",
            importance
        ).apply {
            // VISIBILITY_PRIVATE shows only a redacted version of these notifications on a secure
            // lock screen.
            this.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            this.lightColor = Color.BLUE
        }
        mNotifyManager?.createNotificationChannel(mChannel)

        // Ride notification channel
        importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(
            RIDE_CHANNEL_ID,
            "ride_channel",
            importance
        ).apply {
            this.enableLights(true)
            this.enableVibration(true)
            this.lightColor = Color.BLUE
        }
        mNotifyManager?.createNotificationChannel(channel)

        // Chat notification channel
        importance = NotificationManager.IMPORTANCE_HIGH
        val channelChat = NotificationChannel(
            CHAT_CHANNEL_ID,
            "chat_notification",
            importance
        )
        mNotifyManager?.createNotificationChannel(channelChat)

        // Details notification channel
        importance = NotificationManager.IMPORTANCE_HIGH
        val channelDetails = NotificationChannel(
            DETAILS_CHANNEL_ID,
            "details_notification",
            importance
        )
        mNotifyManager?.createNotificationChannel(channelDetails)

        // Cashback notification channel
        importance = NotificationManager.IMPORTANCE_HIGH
        val channelCashback = NotificationChannel(
            CASHBACK_CHANNEL_ID,
            "cashback_notification",
            importance
        )
        val application = context.applicationContext as MobAppsApplication
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // The sound is attached only if the preference is on when the channel is first created.
        // Toggling the preference later does not change an existing channel.
        if (application.sessionManager.isActiveSoundCashbackNotification) {
            // Builds an android.resource URI of the form scheme, package name, then raw resource
            // ID.
            val soundUri: Uri = (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + R.raw.cashback).toUri()
            channelCashback.enableVibration(true)
            channelCashback.setSound(soundUri, audioAttributes)
        }
        mNotifyManager?.createNotificationChannel(channelCashback)

        // Scheduled ride reminder channel
        importance = NotificationManager.IMPORTANCE_HIGH
        // The only channel here with a localized name and a description shown in system settings.
        val scheduledChannel = NotificationChannel(
            SCHEDULED_REMINDER_CHANNEL_ID,
            context.getString(R.string.channel_name_scheduled_ride_reminder),
            importance
        ).apply {
            this.description = context.getString(R.string.channel_description_scheduled_ride_reminder)
        }
        mNotifyManager?.createNotificationChannel(scheduledChannel)
    }

    // ── Foreground service notifications ─────────────────────────────

    fun handleRideInProgressOnService(context: Context) {
        // The ride-in-progress, searching and confirmation notifications all post under 102, so
        // each replaces whichever of them is currently showing.
        Log.d(TAG, "setRideInProgressNotificationOnService: ")
        postNotification(context, buildRideInProgressNotification(context), 102)
    }

    fun setRideRequestOnService(context: Context) {
        Log.d(TAG, "setRideRequestNotificationOnService: ")
        postNotification(context, buildSearchingDriverNotification(context), 102)
    }

    fun showOngoingConfirmation(context: Context, category: RideCategory) {
        val intent = Intent(context, ConfirmActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Builds its own PendingIntent instead of using getActivityPendingIntent. Below API 31 the
        // flags are 0, meaning no extra behavior.
        val flags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE
        } else 0
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, flags)

        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
        builder.setContentTitle(category.textFor(R.array.service_status_to_accept))
        builder.setContentText(category.textFor(R.array.ride_details_status_head))
        builder.setSmallIcon(category.icon)
        builder.setContentIntent(pendingIntent)
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        // Ongoing, so the user cannot swipe it away while the confirmation is pending.
        builder.setOngoing(true)

        val notification = builder.build()
        postNotification(context, notification, 102)
    }

    // ── Notification builders ──────────────────────────────────────

    fun buildServiceDefaultNotification(context: Context): Notification {
        // Returns the notification without posting it, leaving posting to the caller, such as a
        // foreground service start.
        Log.d(TAG, "serviceDefaultNotification")
        val appName = context.getString(R.string.app_name)
        return NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setTicker(context.getString(R.string.monitoring_your_rides, appName))
            .setContentTitle(context.getString(R.string.monitoring_your_rides, appName))
            .setWhen(System.currentTimeMillis()).setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.ic_logo)
            .build()
    }

    fun buildSearchingDriverNotification(context: Context): Notification {
        Log.d(TAG, "searchingDriverNotification")
        // Neither ongoing nor tappable. The title is set twice to the same string.
        return NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setTicker(context.getString(R.string.ride_searching_driver))
            .setContentTitle(context.getString(R.string.ride_searching_driver))
            .setContentText(context.getString(R.string.ride_searching_driver_details))
            .setWhen(System.currentTimeMillis())
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(context.getString(R.string.ride_searching_driver))
            .build()
    }

    fun buildRideInProgressNotification(context: Context): Notification {
        Log.d(TAG, "getRideInProgressNotification:")
        val builder = NotificationCompat.Builder(context, RIDE_CHANNEL_ID)
            .setTicker(context.resources.getString(R.string.ride_in_progress))
            .setContentTitle(context.getString(R.string.ride_in_progress))
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOngoing(true)
            .setContentText(context.getString(R.string.ride_in_progress_details))
            .setWhen(System.currentTimeMillis())

        // Uses the icon of the stored ride service's category only when that service has a
        // vehicleType. Example: no stored service, or one with a null vehicleType, gives ic_logo.
        var smallIconResId: Int? = null
        val application = context.applicationContext as MobAppsApplication
        val currentRide = application.sessionManager.currentRideService
        if (currentRide != null && currentRide.vehicleType != null) {
            smallIconResId = AppUtils.createStrategy(context, currentRide).icon
        }
        builder.setSmallIcon(smallIconResId ?: R.drawable.ic_logo)
        builder.setContentTitle(context.getString(R.string.ride_in_progress))

        val intent = TrafficCorrida.newIntent(context)
        // Request code 1 keeps this PendingIntent separate from the request-code-0 ones that may
        // wrap an equal TrafficCorrida intent. FLAG_CANCEL_CURRENT elsewhere therefore cannot
        // cancel this notification's tap target.
        builder.setContentIntent(
            getActivityPendingIntent(
                context, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT), 1
            )
        )
        return builder.build()
    }

    // ── FCM topic subscription ─────────────────────────────────────

    fun subscribeTopic(topic: String?, message: RemoteMessage, callback: NotificationCallback) {
        // Runs on an IO coroutine and, unless the message is dropped, reports back through the
        // callback on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (topic != null && message.from != null) {
                    // Example: a sender of "/topics/a_b" splits into "", "topics" and "a_b",
                    // giving three parts. A fourth part, when present, is used instead of the
                    // third.
                    val parts = message.from!!.split("/")
                    if (parts.isNotEmpty() && parts.size >= 3 && parts[2].isNotEmpty()) {
                        // The suffix is "_" plus the text after the first underscore, so "a_b"
                        // gives "_b". A part with no underscore throws here; the catch below
                        // handles it, and the callback never runs.
                        val suffix = if (parts.size >= 4) "_" + parts[3].split("_")[1]
                        else "_" + parts[2].split("_")[1]
                        // If the sender does not contain the expected topic but carries
                        // TOPIC_SUFFIX, the app unsubscribes from that sender topic and drops the
                        // message without calling back. The unsubscribe task is not awaited.
                        if (!message.from!!.contains(topic) && suffix.equals(ParseKeys.TOPIC_SUFFIX, ignoreCase = true)) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(if (parts.size >= 4) parts[3] else parts[2])
                            return@launch
                        }
                    }
                }
                ViewUtils.runOnMain { callback.onDone() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────

    private fun getActivityPendingIntent(
        context: Context, intent: Intent, flags: Int, requestCode: Int = 0
    ): PendingIntent {
        // Every activity PendingIntent in this object, except the one in showOngoingConfirmation,
        // is built here. The request code defaults to 0.
        Log.d(TAG, "getActivityPendingIntent:")
        var addFlags = flags
        // From API 31 a PendingIntent must declare its mutability. Adding FLAG_IMMUTABLE means the
        // system cannot fill in extra data when it sends the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addFlags = addFlags or PendingIntent.FLAG_IMMUTABLE
        }
        Log.d(TAG, "getActivityPendingIntent: flags:$addFlags")
        return PendingIntent.getActivity(
            context, requestCode, intent, addFlags
        )
    }

    private fun buildReminderBuilder(
        context: Context, title: String, message: String
    ): NotificationCompat.Builder {
        // Returns the builder unbuilt, so callers can add a content intent first. It sets no
        // auto-cancel.
        return NotificationCompat.Builder(context, SCHEDULED_REMINDER_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ctr_ride_scheduled_accepted)
    }

    private fun postNotification(context: Context, notification: Notification, id: Int) {
        // notify replaces any notification already showing under the same id instead of adding
        // another.
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(id, notification)
    }
}
