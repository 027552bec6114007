/*
 * Runs once the device reports boot completed: it reads every stored scheduled ride from the Room
 * database, then registers the ride's reminders and its ride work again.
 */
package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.toModel
import com.galnodor.workers.ScheduleRideManager

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive:")
        // Any other action, or a null context or intent, leaves the schedule untouched.
        if(intent == null || intent.action != Intent.ACTION_BOOT_COMPLETED || context == null) return

        val dao = AppRoomDatabase.getInstance(context).scheduledRideDao
        for (scheduledRideEntity in dao.getAll()) {
            val ride = scheduledRideEntity.toModel()
            // A new scheduler is created for each ride and gets the ride's date text, time text
            // and reminder list.
            RideReminderScheduler(context).scheduleReminders(ride.getDateText(), ride.getTimeText(), ride.reminders)
            ScheduleRideManager.scheduleRideWork(context, ride)
        }
    }

    companion object {
        private const val TAG = "BootBroadcastReceiver"
    }
}
