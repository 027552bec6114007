/*
 * Turns a ride reminder broadcast into a notification by passing the intent's "time" and "date"
 * string extras to AppNotificationManager.
 */
package com.galnodor.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class ScheduledRideReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive:")
        if (context == null || intent == null) return

        // If either extra is missing, no notification is shown.
        val date = intent.getStringExtra("date") ?: return
        val time = intent.getStringExtra("time") ?: return
        AppNotificationManager.showScheduleRideNotification(context, time, date)
    }

    companion object {
        private const val TAG = "ScheduledRideReminderReceiver"
    }
}
