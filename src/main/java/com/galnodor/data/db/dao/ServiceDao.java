/*
 * Declares Room access to the `services` table: a bulk insert, a delete of every row, a lookup by
 * id, a filter by type and a full read, each running the SQL in its annotation.
 */
package com.galnodor.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.galnodor.data.db.models.ServiceEntity;

import java.util.List;

@Dao
public interface ServiceDao {
    @Insert
    void insertAll(List<ServiceEntity> services);

    @Query("DELETE FROM services")
    void clear();

    @Query("SELECT * FROM services WHERE id=:id LIMIT 1")
    ServiceEntity findById(String id);

    @Query("SELECT * FROM services WHERE type=:type")
    List<ServiceEntity> findByType(String type);

    @Query("SELECT * FROM services")
    List<ServiceEntity> getAll();
}
