/*
 * Checks whether a date lies beyond now plus an offset, so 60000 means more than a minute ahead.
 */
package com.galnodor.utils

import java.util.Date

fun Date.isAfterFromNow(timeInMillis: Long): Boolean {
    val now = Date()
    return this.after(Date(now.time + timeInMillis))
}
