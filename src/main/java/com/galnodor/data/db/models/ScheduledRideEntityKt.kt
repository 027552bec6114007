@file:JvmName("ScheduledRideEntityKt")

package com.galnodor.data.db.models

import com.galnodor.data.Ride

import java.util.Date

/**
 * Convert the entity model to app internal model.
 */
fun ScheduledRideEntity.toModel(): Ride {
    // Only id and date are stored, so the remaining Ride fields get empty strings and 0.0.
    return Ride(
        id,
        Date(dateInMillis),
        "",
        "",
        0.0
    )
}
