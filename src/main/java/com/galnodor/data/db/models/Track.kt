/*
 * Room entity for table track: one recorded position per row, with its time and the ids of its
 * track and race.
 */
package com.galnodor.data.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

@Entity(tableName = "track")
data class Track(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @Expose
    @ColumnInfo(name = "lat")
    var lat: Double = 0.0,

    @Expose
    @ColumnInfo(name = "lon")
    var lon: Double = 0.0,

    @Expose
    @ColumnInfo(name = "created_at")
    var createdAt: Long = 0,

    @ColumnInfo(name = "track_id")
    var trackId: String = "",

    @Expose
    @ColumnInfo(name = "idRace")
    var idRace: String = "",
)
