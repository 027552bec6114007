/*
 * Room data-access interface for the track table: it reads one race's track points, inserts single
 * points, and empties the table.
 */
package com.galnodor.data.db.dao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.galnodor.data.db.models.Track;

import java.util.List;

@Dao
public interface TrackDao {
    /**
     * Returns points in ascending id order. A null raceId binds NULL and then matches no rows.
     */
    @Query("SELECT * FROM track WHERE idRace=:raceId AND track_id = :trackId ORDER BY id ASC")
    @NotNull
    java.util.List<Track> findByRaceAndTrackId(@Nullable String raceId, @NotNull String trackId);

    /**
     * Returns the row id Room assigns. No conflict strategy is set, so an insert that breaks a
     * constraint throws.
     */
    @Insert
    long insert(@NotNull Track track);

    /**
     * WHERE 1=1 matches every row, so this empties the whole table.
     */
    @Query("DELETE FROM track WHERE 1=1")
    void clear();
}
