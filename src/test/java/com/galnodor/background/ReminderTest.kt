/*
 * Covers booked-ride reminders through the system services Robolectric shadows. It checks the
 * notification channels, the alarm RideReminderScheduler sets and the notification that alarm
 * leads to. It also checks that stored bookings are re-armed on boot. Because the shadow alarm
 * manager only records alarms, an alarm is fired by broadcasting its saved intent. Exact alarms
 * are allowed before each test.
 */
package com.galnodor.background

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galnodor.AppDriver
import com.galnodor.R
import com.galnodor.core.RideReminderScheduler
import com.galnodor.data.Ride
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.workers.ScheduleRideStateWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Date

/** Booked-ride reminders: the alarm and its notification, re-arming after a reboot, and the channels. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val nm get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Each test runs with the scheduler allowed to set exact alarms.
     */
    @Before
    fun exactAlarmsAllowed() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    @Test
    fun channelsExistFromTheStart() {
        val ids = nm.notificationChannels.map { it.id }
        // Channel ids are matched by prefix, so any suffix on them doesn't matter.
        listOf("RIDEAPP_", "RIDE_CHANNEL_ID", "SCHEDULED_RIDE_REMINDER_CHANNEL_ID", "DETAILS_CHANNEL_ID", "CHAT_CHANNEL_ID", "CASHBACK_CHANNEL_ID")
            .forEach { p -> assertTrue(p, ids.any { it.startsWith(p) }) }
    }

    @Test
    fun reminderAlarmFiresNotification() {
        val ride = Ride("booked03", Date(System.currentTimeMillis() + 2 * 3600_000L), "", "", 0.0)
        // A ride two hours ahead gets one reminder 30 minutes before it: a ride at T + 7,200,000
        // ms gives a trigger at T + 5,400,000 ms.
        assertEquals(listOf(ride.date.time - 30 * 60_000L), ride.reminders.map { it.triggerTime })
        RideReminderScheduler(app).scheduleReminders(ride.getDateText(), ride.getTimeText(), ride.reminders)
        // single() also fails if the scheduler set more than one alarm.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(ride.reminders[0].triggerTime, alarm.triggerAtTime)
        // The alarm's saved intent is broadcast by hand, and the main looper is idled so the
        // receiver runs.
        shadowOf(alarm.operation).savedIntent.let { app.sendBroadcast(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val n = shadowOf(nm).allNotifications.last()
        assertEquals(app.getString(R.string.ride_schedule_notification, ride.getTimeText(), ride.getDateText()),
            n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        RideReminderScheduler(app).cancelReminders(ride.reminders)
        // Cancelling the same reminders must remove the alarm.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun bootReArmsStoredBookings() {
        AppDriver.installProviders()
        val at = System.currentTimeMillis() + 3 * 3600_000L
        // The Room instance outlives each test's application in this JVM: only this booking is stored.
        AppRoomDatabase.getInstance(app).openHelper.writableDatabase.apply { execSQL("DELETE FROM scheduled_rides") }
            .execSQL("INSERT INTO scheduled_rides VALUES(?,?)", arrayOf<Any>("booked02", at))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // A booking 10,800,000 ms ahead must come back as one alarm 9,000,000 ms ahead, 30 minutes
        // earlier.
        assertEquals(at - 30 * 60_000L, alarms.scheduledAlarms.single().triggerAtTime)
        val works = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ScheduleRideStateWorker.uniqueWorkName("booked02")).get()
        // There are two works under the booking's unique name. BLOCKED is accepted because a
        // chained work waits for the one before it.
        assertEquals(2, works.size)
        assertTrue(works.all { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.BLOCKED })
    }
}
