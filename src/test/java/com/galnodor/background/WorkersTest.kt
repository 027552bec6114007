/*
 * Runs ScheduleRideStateWorker and SyncRideWorker the way WorkManager would: WorkerParameters are
 * built by hand and doWork is called inside runBlocking. The workers run against the local server,
 * with a client signed in and the app in the background. Bookings are made through the bookRace
 * cloud function and started through the server's bookings endpoint. The tests then check the
 * workers' results, the stored session values and where the notifications lead. A retry result
 * means there is still something to wait for; success means the booking or ride is settled.
 */
package com.galnodor.background

import android.app.NotificationManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.galnodor.MobAppsApplication
import com.galnodor.core.ParseClient
import com.galnodor.data.RideStatus
import com.galnodor.ride.Rides
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.workers.ScheduleRideManager
import com.galnodor.workers.ScheduleRideStateWorker
import com.galnodor.workers.SyncRideWorker
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors

/** The workers run as WorkManager runs them (its parameters, then doWork) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app get() = RuntimeEnvironment.getApplication() as MobAppsApplication
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun signedInInBackground() {
        ParseUser.logIn("11999990000", "galnodor123")
        runBlocking { ParseClient.initialize() }
        MobAppsApplication.isForeground = false
    }

    /**
     * Each call builds parameters with a random id, the given string inputs, no tags, run attempt
     * 0 and a single-thread executor. The progress and foreground callbacks raise an error, so a
     * worker calling either one fails the test.
     */
    private fun params(vararg input: Pair<String, String>): WorkerParameters {
        val pool = Executors.newSingleThreadExecutor()
        return WorkerParameters(UUID.randomUUID(), Data.Builder().apply { input.forEach { putString(it.first, it.second) } }.build(),
            emptyList(), WorkerParameters.RuntimeExtras(), 0, pool, WorkManagerTaskExecutor(pool),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
    }

    /**
     * Books a ride two hours ahead for the test client and service. Only the origin latitude comes
     * from the caller; the booking id is the objectId of the returned bookedRace.
     */
    private fun book(lat: Double): String = ParseCloud.callFunction<Map<String, Any>>("bookRace", mapOf(
        "clientId" to "cliTeste01", "serviceId" to "svcCarro01", "whenToCallRaceMs" to System.currentTimeMillis() + 2 * 3600_000L,
        "originCoordinates" to listOf(lat, -46.63), "destinyCoordinates" to listOf(-23.56, -46.64))).let { (it["bookedRace"] as ParseObject).objectId }

    private fun check(id: String) = runBlocking {
        // The date and time inputs are fixed strings; only the booking id varies.
        ScheduleRideStateWorker(app, params("workName" to ScheduleRideManager.AT_TIME_OF_EVENT_WORK_NAME, "id" to id,
            "date" to "01/01/2030", "time" to "10:00")).doWork()
    }

    @Test
    fun bookedRideChecks() {
        assertEquals(ListenableWorker.Result.retry(), check(book(10.0)))   // no driver near: alert opening the scheduled rides
        // The no-driver alert is the last notification, and it opens the scheduled rides screen.
        val alert = shadowOf(nm.allNotifications.last().contentIntent).savedIntent
        assertEquals(RideScheduleActivity::class.java.name, alert.component!!.className)

        val booking = book(-23.5505)
        // The server starts the booking as a ride and answers with JSON; the ride id is cut out
        // from between "rideId":" and the next quote.
        val ride = (URL("http://127.0.0.1:1337/stub/bookings/$booking/start").openConnection() as HttpURLConnection)
            .run { requestMethod = "POST"; inputStream.reader().readText() }.substringAfter("\"rideId\":\"").substringBefore('"')
        assertEquals(ListenableWorker.Result.success(), check(booking))
        // A started booking makes its ride the session's last ride, and the notification for it
        // opens the ride screen.
        assertEquals(ride, app.sessionManager.lastRideId)
        assertEquals(TrafficCorrida::class.java.name, shadowOf(nm.allNotifications.last().contentIntent).savedIntent.component!!.className)

        // A searching status is stored before the sync, so any later value comes from the worker.
        app.sessionManager.storeRideValue(RideStatus.statusSearching)
        // Reads the id of the Corrida's status pointer, which is the form storedRideValue is
        // compared in.
        fun status() = ParseObject.createWithoutData("Corrida", ride).fetch<ParseObject>().getParseObject("status")!!.objectId
        val before = status()
        val result = runBlocking { SyncRideWorker(app, params()).doWork() }
        val stored = app.sessionManager.storedRideValue   // the drivers' side may move the ride on meanwhile
        // The sync must leave either the status seen before it ran or the one current after it.
        assertTrue(stored, stored == before || stored == status())
        // The expected result is success only when the stored status is FINISHED_ID, and retry for
        // any other status.
        assertEquals(if (stored == RideStatus.FINISHED_ID) ListenableWorker.Result.success() else ListenableWorker.Result.retry(), result)
    }

    @Test
    fun aCancelledBookingEndsItsChecks() {
        val booking = book(-23.5505)
        ParseCloud.callFunction<Any>("cancelBookedRace", mapOf("bookedRaceId" to booking, "clientId" to "cliTeste01"))
        // A cancelled booking needs no further checks, so the worker must succeed.
        assertEquals(ListenableWorker.Result.success(), check(booking))
    }

    @Test
    fun rideSyncEndsOnACancelledRide() {
        // Both ways a ride can be cancelled must end the sync with success.
        for (cancelled in listOf(RideStatus.CANCELED_BY_DRIVER, RideStatus.statusCanceledByClient)) {
            app.sessionManager.lastRideId = Rides.create(cancelled)
            assertEquals(ListenableWorker.Result.success(), runBlocking { SyncRideWorker(app, params()).doWork() })
        }
    }
}
