/*
 * Adds the immutability bit to the caller's PendingIntent flags only on API levels that define it.
 */
package com.galnodor.utils

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {
    /** Adds FLAG_IMMUTABLE where the platform has it (API 23+). */
    fun resolve(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags
}
