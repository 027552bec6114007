/*
 * Schedules and cancels exact wall-clock alarms that fire ScheduledRideReminderReceiver for a
 * ride's reminders. Each reminder's PendingIntent uses the reminder's hashCode as its request
 * code, so cancelReminders finds an alarm only for reminders whose hash codes match those that
 * were scheduled.
 */
package com.galnodor.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.galnodor.data.RideReminder

class RideReminderScheduler(private val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Intent matching ignores extras, so this intent without date and time still identifies the
     * PendingIntent that scheduleReminders created with the same request code.
     */
    fun cancelReminders(reminders: List<RideReminder>) {
        reminders.forEach {
            val requestCode: Int = it.hashCode()
            alarmManager.cancel(
                    PendingIntent.getBroadcast(
                            context, requestCode,
                            Intent(context, ScheduledRideReminderReceiver::class.java),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
    }

    fun scheduleReminders(rideDateString: String, rideTimeString: String, reminders: List<RideReminder>) {
        Log.d(TAG, "schedule")
        for (rideReminder in reminders) {
            val broadcastIntent = Intent(context, ScheduledRideReminderReceiver::class.java)
            broadcastIntent.putExtra("date", rideDateString)
            broadcastIntent.putExtra("time", rideTimeString)

            // Returns from the whole method, not just this iteration, so on API 31+ without
            // exact-alarm access no reminder is scheduled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                Log.d(TAG, "schedule: can't schedule alarms")
                return
            }
            try {
                // An existing alarm with the same request code is replaced, and
                // FLAG_UPDATE_CURRENT refreshes its extras. A SecurityException is logged and the
                // loop moves on to the next reminder.
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, rideReminder.triggerTime,
                        PendingIntent.getBroadcast(
                                context, rideReminder.hashCode(), broadcastIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                )
            } catch (ex: SecurityException) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "ScheduledRideReminder"
    }
}
