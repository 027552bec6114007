package com.galnodor.data.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Data entity representing a scheduled ride.
 */
@Entity(tableName = "scheduled_rides")
data class ScheduledRideEntity (
    @PrimaryKey var id: String,
    var dateInMillis: Long
)
