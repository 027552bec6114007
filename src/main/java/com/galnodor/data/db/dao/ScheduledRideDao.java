/*
 * Room contract for the locally kept scheduled rides: list all, look up one by id, insert or
 * replace, and delete.
 */
package com.galnodor.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galnodor.data.db.models.ScheduledRideEntity;

import java.util.List;

@Dao
public interface ScheduledRideDao {
    @Query("SELECT * FROM scheduled_rides")
    List<ScheduledRideEntity> getAll();

    @Query("SELECT * FROM scheduled_rides WHERE id=:id LIMIT 1")
    ScheduledRideEntity findById(String id);

    /**
     * REPLACE means inserting an id already stored overwrites its time instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScheduledRideEntity ride);

    @Delete
    void delete(ScheduledRideEntity ride);
}
