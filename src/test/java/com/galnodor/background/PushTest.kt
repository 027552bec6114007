/*
 * Feeds FCM-shaped RemoteMessage objects straight into NotificationService. Each test checks what
 * follows: stored ride state in the session manager, local broadcasts, posted notifications,
 * dialogs or saved device tokens. Before each test the app is marked as in the background and the
 * LocalBroadcastManager singleton is reset, so one fresh receiver records every action of interest
 * in heard. push delivers one message, then idles the main looper so posted work has run before
 * asserting. statusPush wraps a ride status change in the JSON data field.
 */
package com.galnodor.background

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galnodor.AppDriver
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ParseClient
import com.galnodor.data.RideStatus
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.toModel
import com.galnodor.ride.Rides
import com.galnodor.services.NotificationService
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.notification.NotificationActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.utils.ParseKeys
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Push messages handed to NotificationService as FCM delivers them. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Read through getters, so each test reaches the application and services of its own
     * Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val prefs get() = app.sessionManager
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Actions heard by the receiver registered before each test, in arrival order. JUnit makes a
     * new instance per test, so the list starts empty each time.
     */
    private val heard = mutableListOf<String>()

    @Before
    fun inBackgroundListening() {
        MobAppsApplication.isForeground = false
        // Screens left open by earlier test classes in this JVM: the ride screen's static flag, and their receivers
        // on the process-wide LocalBroadcastManager, would also hear these pushes.
        TrafficCorrida.isRaceScreenOpen = false
        // Clearing the static singleton field makes getInstance build a new manager, which drops
        // every receiver registered earlier in the JVM.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val filter = IntentFilter().apply {
            listOf(ParseKeys.ACTION_RIDE_STARTED, ParseKeys.ACTION_RIDE_CANCELLED, ParseKeys.ACTION_DRIVER_ON_SITE,
                ParseKeys.ACTION_RIDE_UPDATED, "NEW_NOTIFICATION").forEach(::addAction)
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { heard += i!!.action!! }
        }, filter)
    }

    private fun push(vararg data: Pair<String, String>) {
        // Each pair becomes one entry of the message's data map, which is what onMessageReceived
        // is handed.
        val msg = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()
        // A new service is created per message and its callback called directly, in place of FCM
        // delivery.
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(msg)
        // Runs what the service posted to the main thread, so broadcasts and stored state are in
        // place when push returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Status pushes carry their payload as a JSON string under the single key data, naming the
     * ride and its new status.
     */
    private fun statusPush(status: String, ride: String) =
        push("data" to """{"action":"com.UpdateStatusRace","idCorrida":"$ride","status":"$status"}""")

    /**
     * Notifications are compared by EXTRA_TEXT, the body text set on them.
     */
    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun rideStartedPushMovesRideOnAndNotifies() {
        // The push names the stored ride and moves it from ACCEPTED to STARTED. The status is
        // stored, the passenger counts as embarked and exactly one ride-started broadcast is
        // heard.
        prefs.lastRideId = "rideStart01"
        prefs.storeRideValue(RideStatus.ACCEPTED)
        statusPush(RideStatus.STARTED, "rideStart01")
        assertEquals(RideStatus.STARTED, prefs.storedRideValue)
        assertTrue(prefs.isClientEmbarked)
        assertEquals(listOf(ParseKeys.ACTION_RIDE_STARTED), heard)
        // Waited on rather than checked at once, since the notification may be posted after push
        // returns.
        assertTrue(AppDriver.waitUntil(10_000) { nm.allNotifications.any { text(it) == app.getString(R.string.race_started_notification_body) } })
    }

    @Test
    fun eachAcceptedRideNotifiesItsOwnDriver() {
        // Two rides in turn, each with its own driver and plate. Each round's notification must
        // carry the plate of the ride just accepted, not the previous round's.
        for ((driver, plate) in listOf("drvCarro01" to "ABC1D23", "drvCarro02" to "DEF4G56")) {
            val ride = Rides.create(RideStatus.ACCEPTED, driver)
            prefs.lastRideId = ride
            // Each round resets the stored state to a saved ride waiting for a driver before that
            // ride's accepted push arrives.
            prefs.isSettingFlag = true
            prefs.storeRideValue(RideStatus.WAITING_DRIVER)
            statusPush(RideStatus.ACCEPTED, ride)
            assertTrue(plate, AppDriver.waitUntil(10_000) { nm.allNotifications.any { text(it).contains(plate) } })
        }
    }

    @Test
    fun statusRoutingRules() {
        prefs.lastRideId = "rideRules01"
        prefs.storeRideValue(RideStatus.STARTED)
        statusPush(RideStatus.STARTED, "rideRules01")           // repeated status: ignored
        statusPush(RideStatus.CANCELED, "otherRide01")          // another ride: ignored
        assertTrue(heard.isEmpty())
        assertEquals(RideStatus.STARTED, prefs.storedRideValue)
        statusPush(RideStatus.DRIVER_ON_SITE.lowercase(), "rideRules01") // on-site matched ignoring case; screen closed: no broadcast
        assertEquals(RideStatus.DRIVER_ON_SITE.lowercase(), prefs.storedRideValue)
        // Cancelling the stored ride is the only push here that is broadcast, and it clears the
        // embarked flag.
        statusPush(RideStatus.CANCELED, "rideRules01")
        assertEquals(listOf(ParseKeys.ACTION_RIDE_CANCELLED), heard)
        assertTrue(!prefs.isClientEmbarked)
    }

    @Test
    fun promoPushShowsNotificationOpeningItsDetail() {
        // A push carrying only title, body and coupon is expected to post the notification under
        // id 320 with the body as its text, and to broadcast NEW_NOTIFICATION.
        push("title" to "Promo", "body" to "Use BEMVINDO10", "coupon" to "BEMVINDO10")
        assertTrue(AppDriver.waitUntil(5000) { nm.getNotification(320) != null })
        val n = nm.getNotification(320)
        assertEquals("Use BEMVINDO10", text(n))
        assertTrue("NEW_NOTIFICATION" in heard)
        // savedIntent is the intent inside the notification's PendingIntent, so starting it opens
        // the screen a tap would.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, open.component!!.className)
        val screen = AppDriver.start(open)
        assertTrue(AppDriver.visibleTexts(screen.window.decorView).containsAll(listOf("Promo", "Use BEMVINDO10")))
    }

    @Test
    fun forceUpdatePushPromptsTheUpdateOnTheOpenHomeAndLater() {
        ParseUser.logIn("11999990000", "galnodor123")
        val home = AppDriver.launch()
        // Counts only prompts titled as an update; dialogs shown earlier in the test stay in the
        // list, so before is taken first.
        fun prompts() = ShadowAlertDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .count { shadowOf(it).title == app.getString(R.string.update_required_title) }
        val before = prompts()
        heard.clear()
        // A force-update push is broadcast as a ride update and raises one prompt on the open home
        // screen. Starting MainActivity again raises another, so the requirement outlives the
        // push.
        push("action" to "forceUpdate", "intensity" to "force", "versionCode" to "99", "body" to "not shown")
        assertEquals(listOf(ParseKeys.ACTION_RIDE_UPDATED), heard)
        assertEquals(before + 1, prompts())
        AppDriver.start(Intent(home, MainActivity::class.java))
        assertEquals(before + 2, prompts())
    }

    @Test
    fun bookedRaceDriverPushesNotify() {
        // Three hours ahead: 3 × 3,600,000 = 10,800,000 ms added to the current time.
        val at = System.currentTimeMillis() + 3 * 3600_000L
        // The booked ride is inserted with raw SQL as two values, its id and time, so it exists
        // locally before the driver push names it.
        AppRoomDatabase.getInstance(app).openHelper.writableDatabase
            .execSQL("INSERT INTO scheduled_rides VALUES(?,?)", arrayOf<Any>("booked01", at))
        push("data" to """{"action":"relateDriverToBookedRace","bookedRaceId":"booked01"}""")
        // The expected texts use the stored row's own time and date texts, so they match however
        // the app formats them.
        val ride = AppRoomDatabase.getInstance(app).scheduledRideDao.findById("booked01")
.toModel()
        assertEquals(app.getString(R.string.schedule_notification_body, ride.getTimeText(), ride.getDateText()), text(nm.allNotifications.last()))
        // Removing the driver from the same booked race posts a further notification with the
        // alert wording.
        push("data" to """{"action":"removeDriverFromBookedRace","bookedRaceId":"booked01"}""")
        assertEquals(app.getString(R.string.schedule_notification_body_alert, ride.getTimeText(), ride.getDateText()),
            text(nm.allNotifications.last()))
    }

    @Test
    fun newTokenIsSavedOnTheProfile() {
        ParseClient.loadProfile("noProfile") // no profile cached by an earlier test's passenger
        ParseUser.logIn("11999990000", "galnodor123")
        runBlocking { ParseClient.initialize() }
        // The nanoTime suffix makes the token differ from any value stored before, so the wait
        // cannot pass on an old one.
        val token = "tok-" + System.nanoTime()
        Robolectric.buildService(NotificationService::class.java).create().get().onNewToken(token)
        // Polls the test user's Cliente on the server until device_token holds the new token.
        assertTrue(AppDriver.waitUntil(10_000) {
            ParseQuery.getQuery<ParseObject>("Cliente").get("cliTeste01").getString("device_token") == token
        })
    }

    @Test
    fun tokenArrivingSignedOutIsSavedOnceSignedIn() {
        ParseUser.logOut()
        ParseClient.loadProfile("noProfile")
        val token = "tok-" + System.nanoTime()
        // The token arrives while signed out. Only after signing in does the second initialize run
        // with a user, so the token has to be kept in between.
        Robolectric.buildService(NotificationService::class.java).create().get().onNewToken(token)
        runBlocking { ParseClient.initialize() }
        ParseUser.logIn("11999990000", "galnodor123")
        runBlocking { ParseClient.initialize() }
        assertTrue(AppDriver.waitUntil(10_000) {
            ParseQuery.getQuery<ParseObject>("Cliente").get("cliTeste01").getString("device_token") == token
        })
    }
}
