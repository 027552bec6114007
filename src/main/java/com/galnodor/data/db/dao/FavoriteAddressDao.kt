/*
 * Room contract for saved favourite routes: exact-route lookup, inserts, update by id, full clear,
 * and listing all favourites or those with an origin inside a box.
 */
package com.galnodor.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.galnodor.data.db.models.FavoriteAddress

@Dao
interface FavoriteAddressDao {
    /**
     * Coordinates are compared with exact equality, so a route matches only when all four doubles
     * equal the stored values; with no match the result is null.
     */
    @Query("SELECT * FROM favoriteAddress WHERE originLat = :originLat AND originLng = :originLng AND destinationLat = :destinationLat AND destinationLng = :destinationLng LIMIT 1")
    fun findByRoute(originLat: Double, originLng: Double, destinationLat: Double, destinationLng: Double): FavoriteAddress?

    @Insert
    fun insert(favorite: FavoriteAddress)

    @Insert
    fun insertAll(vararg favorites: FavoriteAddress)

    @Update
    fun update(favorite: FavoriteAddress)

    @Query("DELETE FROM favoriteAddress")
    fun clear()

    @Query("SELECT * FROM favoriteAddress")
    fun getAll(): List<FavoriteAddress>

    /** Favourites whose origin lies in the box; the longitudes may come in either order. */
    @Query("SELECT * FROM favoriteAddress WHERE originLat BETWEEN :lat1 AND :lat2 AND originLng BETWEEN min(:lon1, :lon2) AND max(:lon1, :lon2)")
    fun getInBounds(lat1: Double, lat2: Double, lon1: Double, lon2: Double): List<FavoriteAddress>
}
