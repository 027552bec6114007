/*
 * Room row for a saved origin and destination, each stored as an address plus latitude and
 * longitude, with an integer recurrence count; the exposed fields also serve Gson.
 */
package com.galnodor.data.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

@Entity(tableName = "favoriteAddress")
class FavoriteAddress {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @Expose
    @ColumnInfo(name = "originAddress")
    var originAddress: String? = null

    @Expose
    @ColumnInfo(name = "originLat")
    var originLat: Double = 0.0

    @Expose
    @ColumnInfo(name = "originLng")
    var originLng: Double = 0.0

    @Expose
    @ColumnInfo(name = "destinationAddress")
    var destinationAddress: String? = null

    @Expose
    @ColumnInfo(name = "destinationLat")
    var destinationLat: Double = 0.0

    @Expose
    @ColumnInfo(name = "destinationLng")
    var destinationLng: Double = 0.0

    @Expose
    @ColumnInfo(name = "recurrence")
    var recurrence: Int = 0

}
