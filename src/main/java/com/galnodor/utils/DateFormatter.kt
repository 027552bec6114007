/*
 * Formats millisecond timestamps, Date values and Calendar values as text in the default locale.
 * formatDate puts the Date into a Calendar and hands it to formatDateTime, which fills the
 * date_time_formatted string resource with the day, full month name, year, hour and minute.
 */
package com.galnodor.utils

import com.galnodor.R
import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun formatTimestamp(timestamp: Long, pattern: String): String {
        val format : DateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date: Calendar = Calendar.getInstance()
        date.timeInMillis = timestamp
        return format.format(date.time)
    }

    fun formatDateTime(context: Context, calendar: Calendar): String {
        var month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
        if (month != null && month.isNotEmpty()) {
            // Capitalises just the first character, since some locales give month names in lower
            // case; for example "marzo" becomes "Marzo".
            month = month.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
        return context.resources.getString(
            R.string.date_time_formatted,
            calendar.get(Calendar.DATE).toString().padStart(2, '0'),
            month,
            calendar.get(Calendar.YEAR).toString(),
            calendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0'),
            calendar.get(Calendar.MINUTE).toString().padStart(2, '0')
        )
    }

    fun formatDate(context: Context, date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return formatDateTime(context, calendar)
    }
}
