/*
 * A booked ride as shown on the schedule screens, with helpers that format its date in the
 * device's default locale and time zone and turn it into the stored entity.
 */
package com.galnodor.data

import android.content.Context
import com.galnodor.R
import com.galnodor.data.db.models.ScheduledRideEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A booked (scheduled) ride as the schedule screens show it. */
data class Ride(val id: String, val date: Date, val origin: String, val destination: String, val price: Double) {

    /** One reminder, half an hour before the ride. */
    val reminders: List<RideReminder>
        get() = listOf(RideReminder(date.time - 30 * 60_000L))

    fun getDateText(): String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)

    fun getTimeText(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)

    fun getFormattedDate(context: Context): String =
        SimpleDateFormat(context.getString(R.string.date_format_day_month_time), Locale.getDefault()).format(date)
}

/**
 * Only the id and epoch milliseconds are stored; origin, destination and price do not survive the
 * trip through the database.
 */
fun Ride.toEntity(): ScheduledRideEntity = ScheduledRideEntity(id, date.time)
